/*
 * The first getInstance builds the queue: no cache, BasicNetwork over HurlStack, and started at
 * once so its dispatcher threads begin taking requests. The image loader shares that queue and
 * keeps decoded bitmaps in a small in-memory LRU cache, so a repeated URL can be answered without
 * the network. Nothing resets the static instance once it is created.
 */
package tk.zalmelix.volley.main;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

/**
 * Holds the one request queue and image loader that every request of the library goes through.
 * No Context is handed in, so the queue has no disk cache.
 */
public class VolleySingleton {

    /**
     * Number of bitmaps the image loader keeps in memory.
     */
    private static final int IMAGE_CACHE_SIZE = 20;

    private static VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleySingleton() {
        // NoCache stores nothing, so every request goes to the network.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // Without start, requests added to the queue would never be dispatched.
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the limit counts entries: at most 20 bitmaps, whatever
            // their pixel size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * @return instance (create new one if not exists)
     */
    public static VolleySingleton getInstance() {
        if (volleySingleton == null) {
            volleySingleton = new VolleySingleton();
        }
        return volleySingleton;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
