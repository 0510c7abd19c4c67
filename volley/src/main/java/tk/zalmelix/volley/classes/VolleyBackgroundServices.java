package tk.zalmelix.volley.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import tk.zalmelix.volley.helpers.VolleyCancel;
import tk.zalmelix.volley.helpers.VolleyErrorExceptions;
import tk.zalmelix.volley.helpers.VolleyHelper;
import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyResponse;
import tk.zalmelix.volley.helpers.VolleyValues;
import tk.zalmelix.volley.model.ModelByPart;

/**
 * Blocking wrappers around Volley: each call queues a request and waits on a RequestFuture until
 * the reply or the time limit, so callers are held for up to that limit.
 */
public class VolleyBackgroundServices {

    /**
     * Created lazily on the first getInstance call and kept in a static field after that.
     */
    private static VolleyBackgroundServices volleyBackgroundServices;

    /**
     * Only the latest request of each kind is kept; each new call replaces the reference, so
     * stopServices reaches only the most recent ones.
     */
    private VolleyStringRequest volleyStringRequest;
    private VolleyMultipartRequest multipartRequest;

    /**
     * @return instance (create new one if not exists)
     */
    public static VolleyBackgroundServices getInstance() {
        if (volleyBackgroundServices == null) {
            volleyBackgroundServices = new VolleyBackgroundServices();
        }
        return volleyBackgroundServices;
    }


    /**
     * volley operation method for Posting data
     *
     * @param path          to send data to
     * @param data          String format of data to be sent
     * @param errorListener to check for errors
     * @return data produced after volley operation in String
     */
    public String volleyToSendData(String path, String data, VolleyResponse.ErrorListener errorListener) {
        return volleyToGetPostData(Request.Method.POST, path, data, errorListener);
    }

    /**
     * to create request future and use .get on it
     *
     * @param method        Volley request method
     * @param path          to send or get the data from
     * @param data          String format of data to be used if data not needed set with Request.Method.GET
     * @param errorListener to check for errors
     * @return data produced after volley operation in String
     */
    public String volleyToGetPostData(int method, String path, String data, VolleyResponse.ErrorListener errorListener) {
        // Future used to wait for the response synchronously (call from a worker thread)
        RequestFuture<String> futureRequest = RequestFuture.newFuture();
        // NOW START VOLLEY REQUEST
        volleyStringRequest = new VolleyStringRequest(method, path, data, futureRequest, futureRequest);
        // ADD VOLLEYSTRINGREQUEST TO VOLLEYREQUESTQUEUE LOADED ALREADY
        VolleyNeeds.getInstance().setVolleyExtraCalls(volleyStringRequest);
        // A timeout, an interruption or a failed request all end in the catch below.
        try {
            // CHECK IF RESPONSE IS ARRIVED OR NO
            return futureRequest.get(VolleyValues.getInstance().getDefaultRequestTimeMax(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (errorListener != null)
                // PARSE ERROR ACCORDINGLY
                errorListener.onErrorResponse(VolleyErrorExceptions.getInstance().getVolleyErrorStatusCode(e),
                        VolleyErrorExceptions.getInstance().getVolleyErrorMessage(e));
        }
        return null;
    }

    /**
     * to create request future and use .get on it
     *
     * @param path          to send or get the data from
     * @param errorListener to check for errors
     * @return data produced after volley operation in String
     */
    public String volleyToGetData(String path, VolleyResponse.ErrorListener errorListener) {
        // NO DATA TO POST TO VOLLEY
        // CALLED METHOD USED WITH NULL DATA (TYPE IS GET)
        return volleyToGetPostData(Request.Method.GET, path, null, errorListener);
    }

    /**
     * method to send file using as multi part
     *
     * @param file          for sending
     * @param url           to post file to
     * @param tagName       name of the multipart field
     * @param errorListener to check for errors
     * @return data produced after volley operation in String
     */
    public String volleyToSendFile(final File file, String url, final String tagName, VolleyResponse.ErrorListener errorListener) {
        // Future used to wait for the response synchronously (call from a worker thread)
        RequestFuture<String> futureRequest = RequestFuture.newFuture();
        // NOW START MULTIPART VOLLEY REQUEST
        multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, futureRequest, futureRequest) {
            // Builds the single upload part, keyed by tagName.
            @Override
            protected Map<String, ModelByPart> getByteData() {
                Map<String, ModelByPart> params = new HashMap<>();
                // FILE DATA IS CONVERTED FROM BITMAP
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                String fileName = file.getName();
                // The text after the last dot, lower-cased, becomes the MIME subtype: "Photo.JPG"
                // gives "image/jpg". With no dot, lastIndexOf is -1, so the whole name is used:
                // "photo" gives "image/photo".
                String fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                // TAG NAME AND DATA INPUTTED (FILE NAME AND DATA BYTES AND DATA TYPE)
                params.put(tagName, new ModelByPart(fileName,
                        VolleyHelper.getFileDataFromBitmap(bitmap), "image/" + fileType));
                return params;
            }
        };
        // ADD MULTIPARTVOLLEYSTRINGREQUEST TO VOLLEYREQUESTQUEUE LOADED ALREADY
        VolleyNeeds.getInstance().setVolleyExtraCalls(multipartRequest);

        try {
            // CHECK IF RESPONSE IS ARRIVED OR NO
            return futureRequest.get(VolleyValues.getInstance().getDefaultRequestTimeForUploadingFileMax(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (errorListener != null)
                // PARSE ERROR ACCORDINGLY
                errorListener.onErrorResponse(VolleyErrorExceptions.getInstance().getVolleyErrorStatusCode(e),
                        VolleyErrorExceptions.getInstance().getVolleyErrorMessage(e));
        }
        return null;
    }

    /**
     * to stop any server call running
     */
    public void stopServices() {
        // Cancels the last string and multipart requests started here; earlier ones are no longer
        // referenced.
        VolleyCancel.closeDefaultObject(volleyStringRequest);
        VolleyCancel.closeDefaultObject(multipartRequest);
    }
}
