/*
 * Both public methods first unwrap the exception with getVolleyError. A VolleyError passed
 * directly and one wrapped as the cause of another exception therefore give the same answers. The
 * status comes from the error's NetworkResponse, and the message prefers that response's body over
 * the error's description. getInstance hands out one shared instance, which holds no other state.
 */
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
        // For example, a 404 reply gives 404, and a timeout with no reply gives 0.
        return response == null ? 0 : response.statusCode;
    }

    /**
     * @return the text of the server's reply, else the error's own description
     */
    public String getVolleyErrorMessage(Exception exception) {
        NetworkResponse response = getNetworkResponse(exception);
        // An empty reply body counts the same as no reply, so the message falls back to the
        // description instead of being blank.
        if (response != null && response.data != null && response.data.length > 0) {
            try {
                return new String(response.data, VolleyValues.PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException ignored) {
                // falls through to the description
            }
        }
        // toString gives the error's class name plus any message. For a timeout the result
        // contains "TimeoutError".
        return getVolleyError(exception).toString();
    }

    /**
     * @return the VolleyError that a RequestFuture's exception carries as its cause, else the
     * exception itself
     */
    private Throwable getVolleyError(Exception exception) {
        // Only one level is unwrapped. An exception whose cause is anything other than a
        // VolleyError is returned as it is.
        return exception.getCause() instanceof VolleyError ? exception.getCause() : exception;
    }

    private NetworkResponse getNetworkResponse(Exception exception) {
        Throwable error = getVolleyError(exception);
        // An exception that is not a VolleyError, or a VolleyError without a reply, yields null.
        return error instanceof VolleyError ? ((VolleyError) error).networkResponse : null;
    }
}
