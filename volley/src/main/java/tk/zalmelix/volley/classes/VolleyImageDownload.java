package tk.zalmelix.volley.classes;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import tk.zalmelix.volley.helpers.VolleyResponse;
import tk.zalmelix.volley.main.VolleySingleton;

/**
 * Helpers that load images through the ImageLoader of VolleySingleton. Volley's ImageLoader.get
 * must be called on the main thread, so these methods must be too.
 */
public class VolleyImageDownload {

    private static VolleyImageDownload volleyImageDownload;

    /**
     * Side length in pixels of the square thumbnail made by downloadImageWithCompression; 500
     * unless changed.
     */
    private int compressionSize = 500;

    /**
     * @return instance (create new one if not exists)
     */
    public static VolleyImageDownload getInstance() {
        if (volleyImageDownload == null) {
            volleyImageDownload = new VolleyImageDownload();
        }
        return volleyImageDownload;
    }

    /**
     * set compression size used by downloadImageWithCompression
     *
     * @param compressionSize width and height of the produced thumbnail
     */
    public void setCompressionSize(int compressionSize) {
        this.compressionSize = compressionSize;
    }

    /**
     * download method that uses VolleySingleton
     *
     * @param downloadUrl       to download picture
     * @param imageView         to put the picture in
     * @param errorImageListener to check for errors
     */
    public void downloadImage(final String downloadUrl, final ImageView imageView,
                              final VolleyResponse.ErrorImageListener errorImageListener) {
        // NOW START DOWNLOAD
        VolleySingleton.getInstance().getImageLoader().get(downloadUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // PASS DOWNLOADED IMAGE TO IMAGEVIEW
                if (response.getBitmap() != null)
                    imageView.setImageBitmap(response.getBitmap());

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageListener != null)
                    // CALLED IN CASE OF FAILED DOWNLOADING
                    errorImageListener.onErrorResponse();
            }
        });
    }

    /**
     * download method that uses VolleySingleton and hands the bitmap to a listener
     *
     * @param downloadUrl          to download picture
     * @param bitmapListener     to get the picture in
     * @param errorImageListener to check for errors
     */
    public void downloadImage(final String downloadUrl, final VolleyResponse.Listener<Bitmap> bitmapListener,
                              final VolleyResponse.ErrorImageListener errorImageListener) {
        // NOW START DOWNLOAD
        VolleySingleton.getInstance().getImageLoader().get(downloadUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // PASS DOWNLOADED IMAGE TO LISTENER
                if (response.getBitmap() != null)
                    bitmapListener.onResponse(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageListener != null)
                    // CALLED IN CASE OF FAILED DOWNLOADING
                    errorImageListener.onErrorResponse();
            }
        });
    }

    /**
     * download method that uses VolleySingleton
     *
     * @param downloadUrl       to download picture
     * @param imageView         to put the picture in
     * @param errorImageListener to check for errors
     */
    public void downloadImageWithCompression(final String downloadUrl, final ImageView imageView,
                                             final VolleyResponse.ErrorImageListener errorImageListener) {
        // NOW START DOWNLOAD
        VolleySingleton.getInstance().getImageLoader().get(downloadUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // PASS DOWNLOADED IMAGE TO IMAGEVIEW
                if (response.getBitmap() != null)
                    imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(response.getBitmap(),
                            compressionSize, compressionSize));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageListener != null)
                    // CALLED IN CASE OF FAILED DOWNLOADING
                    errorImageListener.onErrorResponse();
            }
        });
    }

    /**
     * same download method but with resource as back place holder
     *
     * @param downloadUrl          to download picture
     * @param imageView            to put the picture in
     * @param backPlaceHolder imageplacholder in case download didn't work
     */
    public void downloadImage(final String downloadUrl, final ImageView imageView, final int backPlaceHolder) {
        // The placeholder is set only on failure; while loading, the view keeps whatever it showed
        // before.
        downloadImage(downloadUrl, imageView, new VolleyResponse.ErrorImageListener() {
            @Override
            public void onErrorResponse() {
                // CALL BACK PLACE HOLDER IF DOWNLOADING FAILED
                imageView.setImageResource(backPlaceHolder);
            }
        });
    }

    /**
     * same download method but with resource as back place holder, using NetworkImageView
     *
     * @param downloadUrl     to download picture
     * @param imageView       to put the picture in
     * @param backPlaceHolder imageplacholder in case download didn't work
     */
    public void downloadImage(String downloadUrl, NetworkImageView imageView, int backPlaceHolder) {
        // backPlaceHolder serves as both the default and the error image. setImageUrl then has the
        // NetworkImageView load through the same ImageLoader.
        VolleySingleton.getInstance().getImageLoader().get(downloadUrl, ImageLoader.getImageListener(imageView, backPlaceHolder, backPlaceHolder));
        imageView.setImageUrl(downloadUrl, VolleySingleton.getInstance().getImageLoader());
    }
}
