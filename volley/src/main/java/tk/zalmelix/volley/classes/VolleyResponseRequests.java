/*
 * Sends a Volley request that reports the reply's HTTP status code through one listener and then
 * signals completion through a second one. The status code goes to the network listener while the
 * reply is parsed, before delivery. The parsed result is null, so the StringRequest listener is
 * called with null. The body is encoded in VolleyValues.PROTOCOL_CHARSET, headers come from
 * VolleyNeeds, and errors are parsed by VolleyErrorExceptions. The GET and POST constructors
 * forward to the six-argument one.
 */
package tk.zalmelix.volley.classes;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import tk.zalmelix.volley.helpers.VolleyErrorExceptions;
import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyResponse;
import tk.zalmelix.volley.helpers.VolleyValues;

public class VolleyResponseRequests extends Request<StringRequest> {

    private final VolleyResponse.Listener<StringRequest> mListener;
    private final VolleyResponse.Listener<Integer> mNetworkListner;
    private final String mRequestBody;

    public VolleyResponseRequests(String url, VolleyResponse.Listener<StringRequest> stringRequestListener,
                                  VolleyResponse.Listener<Integer> networkItemListener, final VolleyResponse.ErrorListener errorListener) {
        this(Method.GET,url, null, stringRequestListener, networkItemListener, errorListener);
    }

    public VolleyResponseRequests(int method, String url, String stringData,
                                  VolleyResponse.Listener<StringRequest> stringItemListener, VolleyResponse.Listener<Integer>
                                                                   networkItemListener, final VolleyResponse.ErrorListener errorListener){
        // The caller's error listener is called without a null check, so it must be non-null.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(VolleyErrorExceptions.getInstance().getVolleyErrorStatusCode(error),
                        VolleyErrorExceptions.getInstance().getVolleyErrorMessage(error));
            }
        });
        mListener = stringItemListener;
        mNetworkListner = networkItemListener;
        mRequestBody = stringData;
    }

    public VolleyResponseRequests(String url, String stringData, VolleyResponse.Listener<StringRequest> stringItemListener,
                                  VolleyResponse.Listener<Integer> networkItemListener, VolleyResponse.ErrorListener errorListener){
        this(Method.POST, url, stringData, stringItemListener, networkItemListener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return VolleyNeeds.getInstance().setVolleyHeader();
    }

    @Override
    public byte[] getBody() {
        try{
            // On an encoding failure the request is sent without a body rather than failing.
            return mRequestBody == null ? null : mRequestBody.getBytes(VolleyValues.PROTOCOL_CHARSET);
        }catch (UnsupportedEncodingException uee){
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, VolleyValues.PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    protected Response<StringRequest> parseNetworkResponse(NetworkResponse response) {
        // Volley runs this on its worker thread, so the network listener is called off the main
        // thread and before deliverResponse; it must be non-null.
        mNetworkListner.onResponse(response.statusCode);
        // The reply body is not read: the success value is null, and only the cache entry is taken
        // from the headers.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(StringRequest response) {
        // The response here is the null returned by parseNetworkResponse, so this listener only
        // learns that the request finished.
        mListener.onResponse(response);
    }
}
