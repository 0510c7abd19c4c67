/*
 * Changes only the sending side of Volley's StringRequest. Headers come from VolleyNeeds when
 * Volley asks for them, and the body is the stored text encoded in PROTOCOL_CHARSET. Parsing and
 * delivering the reply stay with StringRequest.
 */
package tk.zalmelix.volley.classes;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyValues;

/**
 * String request that carries the headers from VolleyNeeds and sends data as the body, none when
 * data is null.
 */
public class VolleyStringRequest extends StringRequest {
    private final String mRequestBody;

    public VolleyStringRequest(int method, String url, String data,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mRequestBody = data;
    }

    @Override
    public Map<String, String> getHeaders() {
        return VolleyNeeds.getInstance().setVolleyHeader();
    }

    @Override
    public byte[] getBody() {
        try {
            // Volley calls this when it writes the request. For example, "a=1" becomes three
            // encoded bytes.
            return mRequestBody == null ? null : mRequestBody.getBytes(VolleyValues.PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            // Logs the text and the charset name, then the request goes out with no body.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, VolleyValues.PROTOCOL_CHARSET);
            return null;
        }
    }
}
