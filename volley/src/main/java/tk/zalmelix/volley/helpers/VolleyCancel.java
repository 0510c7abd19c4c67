/*
 * Cancels requests through static overloads, one for each of six request types, which Java picks
 * at compile time from the argument's declared type.
 */
package tk.zalmelix.volley.helpers;

import tk.zalmelix.volley.classes.VolleyJsonArrayRequest;
import tk.zalmelix.volley.classes.VolleyJsonObjectRequest;
import tk.zalmelix.volley.classes.VolleyMultipartRequest;
import tk.zalmelix.volley.classes.VolleyNetworkRequest;
import tk.zalmelix.volley.classes.VolleyResponseRequests;
import tk.zalmelix.volley.classes.VolleyStringRequest;

/**
 * One overload per request type, each ignoring null, so callers can cancel a field without
 * checking it first.
 */
public class VolleyCancel {

    /**
     * A field declared as one of these request classes reaches its matching overload, even if the
     * object it holds is a subclass.
     */
    public static void closeDefaultObject(VolleyStringRequest tempVolleyStringRequest) {
        if (tempVolleyStringRequest != null) {
            // The request itself handles the cancel. Nothing else here changes its state.
            tempVolleyStringRequest.cancel();
        }
    }

    /**
     * A field that was never assigned is null, so calling this before the request is built does
     * nothing.
     */
    public static void closeDefaultObject(VolleyNetworkRequest tempVolleyNetworkRequest) {
        if (tempVolleyNetworkRequest != null) {
            tempVolleyNetworkRequest.cancel();
        }

    }

    /**
     * Cancelling is left entirely to the request's own cancel method, as in the other overloads.
     */
    public static void closeDefaultObject(VolleyResponseRequests tempVolleyResponseRequests) {
        if (tempVolleyResponseRequests != null) {
            tempVolleyResponseRequests.cancel();
        }
    }

    public static void closeDefaultObject(VolleyJsonArrayRequest tempVolleyJsonArrayRequest) {
        if (tempVolleyJsonArrayRequest != null) {
            tempVolleyJsonArrayRequest.cancel();
        }
    }

    public static void closeDefaultObject(VolleyJsonObjectRequest tempVolleyJsonObjectRequest) {
        if (tempVolleyJsonObjectRequest != null) {
            tempVolleyJsonObjectRequest.cancel();
        }
    }

    /**
     * Uploads are cancelled the same way. No upload data or file is touched here.
     */
    public static void closeDefaultObject(VolleyMultipartRequest tempVolleyMultipartRequest) {
        if (tempVolleyMultipartRequest != null) {
            tempVolleyMultipartRequest.cancel();
        }
    }

}
