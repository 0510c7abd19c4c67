package tk.zalmelix.volley.helpers;

import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tk.zalmelix.volley.classes.VolleyJsonArrayRequest;
import tk.zalmelix.volley.classes.VolleyJsonObjectRequest;
import tk.zalmelix.volley.classes.VolleyMultipartRequest;
import tk.zalmelix.volley.classes.VolleyNetworkRequest;
import tk.zalmelix.volley.classes.VolleyStringRequest;
import tk.zalmelix.volley.main.VolleySingleton;
import tk.zalmelix.volley.model.ModelHeader;

/**
 * Sets the retry policy of requests from the connection times in VolleyValues
 * and adds them to the request queue. Also holds the request headers.
 */
@SuppressWarnings("ALL")
public class VolleyNeeds {

    /**
     * Headers shared by every request through the singleton. The list stays null until
     * setUpHeaders is called.
     */
    private ArrayList<ModelHeader> headerArrayList;
    private static VolleyNeeds volleyNeeds;


    /**
     * Created on the first call and reused afterwards.
     */
    public static VolleyNeeds getInstance() {
        if (volleyNeeds == null)
            volleyNeeds = new VolleyNeeds();
        return volleyNeeds;
    }

    public boolean checkResponseCode(Integer responseCode) {
        // True only for codes 200 to 299. A null code throws when unboxed.
        return responseCode > 199 && responseCode < 300;
    }

    /**
     * Other responsibility of this class is to add a request queue,
     * so we set this and then add the the request queue and app is ready to go.
     *
     * @param volleyNetworkRequest the options that user want
     */
    public void setVolleyExtraCalls(VolleyNetworkRequest volleyNetworkRequest) {
        // The timeout is read from VolleyValues on every call, so a changed value affects only
        // requests queued afterwards. Retry count and backoff use Volley's defaults.
        volleyNetworkRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyValues.getInstance().getDefaultRequestTime(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding to the queue starts the request, so the retry policy must be set before this
        // line.
        VolleySingleton.getInstance().getRequestQueue().add(volleyNetworkRequest);
    }
    /**
     * Other responsibility of this class is to add a request queue,
     * so we set this and then add the the request queue and app is ready to go.
     *
     * @param volleyJsonObjectRequest the options that user want
     */
    public void setVolleyExtraCalls(VolleyJsonObjectRequest volleyJsonObjectRequest) {
        volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyValues.getInstance().getDefaultRequestTime(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(volleyJsonObjectRequest);
    }

    /**
     * Other responsibility of this class is to add a request queue,
     * so we set this and then add the the request queue and app is ready to go.
     *
     * @param multipartRequest the options that user want
     */
    public void setVolleyExtraCalls(VolleyMultipartRequest multipartRequest) {
        // Uploads use the longer file timeout, 180000 ms by default, instead of 10000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyValues.getInstance().getDefaultRequestTimeForUploadingFile(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(multipartRequest);
    }

    /**
     * Other responsibility of this class is to add a request queue,
     * so we set this and then add the the request queue and app is ready to go.
     *
     * @param volleyStringRequest the options that user want
     */

    public void setVolleyExtraCalls(VolleyStringRequest volleyStringRequest) {
        volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyValues.getInstance().getDefaultRequestTime(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(volleyStringRequest);

    }

    public void setVolleyExtraCalls(VolleyJsonArrayRequest volleyJsonArrayRequest) {
        volleyJsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyValues.getInstance().getDefaultRequestTime(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(volleyJsonArrayRequest);
    }

    /**
     * We return a map of the header KEY/VALUE pairs
     *
     * @return A map of KEY/VALUE pairs, empty if no headers are set
     */
    public Map<String, String> setVolleyHeader() {

        // A new map is returned every time, so callers may add to it without changing the stored
        // list.
        if (headerArrayList == null || headerArrayList.isEmpty())
            return new HashMap<>();

        Map<String, String> headers = new HashMap<>();
        // If two headers share a key, the later one wins.
        for (ModelHeader header : headerArrayList)
            headers.put(header.getKey(), header.getValue());

        return headers;
    }

    public ArrayList<ModelHeader> getUpHeaders() {
        // Returns the stored list itself, so changes to it appear in later headers.
        return headerArrayList;
    }

    public void setUpHeaders(ArrayList<ModelHeader> headers) {
        headerArrayList = headers;
    }

}
