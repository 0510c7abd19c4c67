/*
 * Wraps Volley's JsonObjectRequest so callers get library listeners. A parsed JSONObject is passed
 * through as it is. A failure is reduced by VolleyErrorExceptions to an int code and a String
 * message. getHeaders asks VolleyNeeds each time Volley calls it, so headers set after
 * construction but before sending are used.
 */
package tk.zalmelix.volley.classes;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

import tk.zalmelix.volley.helpers.VolleyErrorExceptions;
import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyResponse;

/**
 * JSON request that carries the headers from VolleyNeeds and reports errors as a code and message.
 */
public class VolleyJsonObjectRequest extends JsonObjectRequest {

    public VolleyJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                   final VolleyResponse.Listener<JSONObject> listener,
                                   final VolleyResponse.ErrorListener errorListener) {
        // The JSON body given here is serialised by JsonObjectRequest, for example {"q":2} for a
        // JSONObject holding q=2.
        super(method, url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 404 reply with body "gone" reaches the listener as 404 and "gone". A failure
                // with no reply gives 0 and the error's description.
                errorListener.onErrorResponse(VolleyErrorExceptions.getInstance().getVolleyErrorStatusCode(error),
                        VolleyErrorExceptions.getInstance().getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public Map<String, String> getHeaders() {
        return VolleyNeeds.getInstance().setVolleyHeader();
    }
}
