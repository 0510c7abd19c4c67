/*
 * Adapts Volley's JsonArrayRequest to the library's listener types. On success the parsed
 * JSONArray goes to the caller's listener unchanged. On failure the VolleyError becomes a status
 * code and a message through VolleyErrorExceptions. Headers are read from VolleyNeeds when Volley
 * asks for them, not when the request is built.
 */
package tk.zalmelix.volley.classes;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import java.util.Map;

import tk.zalmelix.volley.helpers.VolleyErrorExceptions;
import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyResponse;

/**
 * JSON request that carries the headers from VolleyNeeds and reports errors as a code and message.
 */
public class VolleyJsonArrayRequest extends JsonArrayRequest {

    public VolleyJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                                  final VolleyResponse.Listener<JSONArray> listener,
                                  final VolleyResponse.ErrorListener errorListener) {
        // Volley's listener interfaces are wrapped here, so callers depend only on the
        // VolleyResponse types.
        super(method, url, jsonRequest, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The code is 0 when no server reply exists, as with a timeout. The message is the
                // reply's text, or else the error's own description.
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
