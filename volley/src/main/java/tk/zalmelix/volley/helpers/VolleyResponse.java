package tk.zalmelix.volley.helpers;

/**
 * Callback types for request results: a typed success value, or an error code with an optional
 * message. Image errors carry no detail.
 */
public interface VolleyResponse {

    /**
     * Callback interface for delivering parsed responses
     *
     * @param <T> is the type of response that is expected
     */
    public interface Listener<T> {
        /**
         * Called when response comes successfully.
         *
         * @param response a parsed class response
         */
        public void onResponse(T response);
    }

    /**
     * Callback interface for delivering errors.
     */
    interface ErrorListener {
        /**
         * Callback method that an error has occurred with the provided error code and optional user-readable message.
         */
        public void onErrorResponse(int errorCode, String errorMessage);
    }

    /**
     * Error image listening interface
     */
    interface ErrorImageListener {
        /**
         * Called when an error occurs.
         */
        public void onErrorResponse();
    }
}
