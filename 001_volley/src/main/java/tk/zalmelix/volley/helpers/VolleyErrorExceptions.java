package tk.zalmelix.volley.helpers;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

/**
 * Turns a VolleyError, or the exception of a RequestFuture that carries one as its cause, into
 * the code and message that VolleyResponse.ErrorListener gets.
 */
public class VolleyErrorExceptions {

    private static VolleyErrorExceptions volleyErrorExceptions;

    public static VolleyErrorExceptions getInstance() {
        if (volleyErrorExceptions == null)
            volleyErrorExceptions = new VolleyErrorExceptions();
        return volleyErrorExceptions;
    }

    /**
     * @return the HTTP status of the server's reply, 0 when there is none
     */
    public int getVolleyErrorStatusCode(Exception exception) {
        NetworkResponse response = getNetworkResponse(exception);
        return response == null ? 0 : response.statusCode;
    }

    /**
     * @return the text of the server's reply, else the error's own description
     */
    public String getVolleyErrorMessage(Exception exception) {
        NetworkResponse response = getNetworkResponse(exception);
        if (response != null && response.data != null) {
            try {
                return new String(response.data, VolleyValues.PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException ignored) {
                // falls through to the description
            }
        }
        Throwable error = exception.getCause() instanceof VolleyError ? exception.getCause() : exception;
        return error.toString();
    }

    private NetworkResponse getNetworkResponse(Exception exception) {
        Throwable error = exception instanceof VolleyError ? exception : exception.getCause();
        return error instanceof VolleyError ? ((VolleyError) error).networkResponse : null;
    }
}
