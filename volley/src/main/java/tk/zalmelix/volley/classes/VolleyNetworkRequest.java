/*
 * Sends a Volley request whose only result is the HTTP status code of the reply, handed to a
 * VolleyResponse.Listener<Integer> on delivery. When a body is given, it is a string encoded with
 * VolleyValues.PROTOCOL_CHARSET and labelled application/json, and headers come from VolleyNeeds.
 * Failures are turned into a status code and message by VolleyErrorExceptions before they reach
 * the caller's ErrorListener. The GET and POST constructors both forward to the five-argument one.
 */
package tk.zalmelix.volley.classes;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import tk.zalmelix.volley.helpers.VolleyErrorExceptions;
import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyResponse;
import tk.zalmelix.volley.helpers.VolleyValues;

public class VolleyNetworkRequest extends Request<NetworkResponse>{
    private final VolleyResponse.Listener<Integer> mListener;
    private final String mRequestBody;

    public VolleyNetworkRequest(String url,
                                VolleyResponse.Listener<Integer> listener, final VolleyResponse.ErrorListener errorListener) {
        this(Method.GET,url, null, listener, errorListener);
    }

    public VolleyNetworkRequest(int method, String url, String stringData,
                                VolleyResponse.Listener<Integer> listener, final VolleyResponse.ErrorListener errorListener){
        // Volley's own error callback is wrapped so the caller's listener receives a parsed code
        // and message; errorListener is used without a null check, so it must be non-null.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(VolleyErrorExceptions.getInstance().getVolleyErrorStatusCode(error),
                        VolleyErrorExceptions.getInstance().getVolleyErrorMessage(error));
            }
        });
        mListener = listener;
        mRequestBody = stringData;
    }

    public VolleyNetworkRequest(String url, String stringData, VolleyResponse.Listener<Integer> listener,
                                VolleyResponse.ErrorListener errorListener){
        this(Method.POST, url, stringData, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return VolleyNeeds.getInstance().setVolleyHeader();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response){
        try{
            // The NetworkResponse is passed on unchanged, and any exception while reading cache
            // headers becomes a ParseError sent down the error path.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        }catch (Exception e){
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public byte[] getBody() {
        try{
            // A null body, as the GET constructor sets, means no body is sent.
            return mRequestBody == null ? null : mRequestBody.getBytes(VolleyValues.PROTOCOL_CHARSET);
        }catch (UnsupportedEncodingException uee){
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, VolleyValues.PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Only the status code leaves this class, so a reply with 201 delivers 201 and its body is
        // dropped.
        mListener.onResponse(response.statusCode);
    }
}
