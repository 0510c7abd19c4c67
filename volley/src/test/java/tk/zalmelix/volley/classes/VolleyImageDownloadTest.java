/*
 * Serves a 16 by 16 blue PNG and a 404 from LocalServer. It checks each way VolleyImageDownload
 * delivers: into an ImageView, to a bitmap listener, into a NetworkImageView, as a compressed
 * thumbnail, and on failure to an error callback or a placeholder drawable. Each wait pumps the
 * main looper until the view or listener shows a change.
 */
package tk.zalmelix.volley.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import tk.zalmelix.volley.LocalServer;
import tk.zalmelix.volley.R;

@RunWith(RobolectricTestRunner.class)
public class VolleyImageDownloadTest {
    /**
     * A shared instance. tearDown sets the compression size back to 500 so the 4 used by the
     * thumbnail test does not carry over.
     */
    private final VolleyImageDownload download = VolleyImageDownload.getInstance();
    private LocalServer server;
    private String imageUrl;
    private String missingUrl;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Uses the byte[] overload with zero delay, since the PNG is binary.
        imageUrl = server.answer("/image.png", 200, "image/png", png.toByteArray(), 0);
        missingUrl = server.answer("/missing.png", 404, "text/plain", "gone");
    }

    @After
    public void tearDown() {
        server.stop();
        download.setCompressionSize(500);
    }

    private ImageView newImageView() {
        return new ImageView(RuntimeEnvironment.getApplication());
    }

    private static Bitmap shown(ImageView view) {
        // Null until a bitmap drawable has been set, which is what waitFor polls for.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void imageReachesTheViewAndTheListener() {
        ImageView view = newImageView();
        download.downloadImage(imageUrl, view, null);
        LocalServer.waitFor(() -> shown(view) != null);
        assertEquals(16, shown(view).getWidth());

        List<Bitmap> delivered = new ArrayList<>();
        // Each later download appends a query, so the URL differs and an earlier result for the
        // same URL cannot be reused. The server still matches the path.
        download.downloadImage(imageUrl + "?again", delivered::add, null);
        LocalServer.waitFor(() -> !delivered.isEmpty());
        assertEquals(16, delivered.get(0).getHeight());
    }

    @Test
    public void failedDownloadCallsTheErrorListenerOrShowsThePlaceholder() {
        boolean[] failed = {false};
        // A one-element array lets the lambda set the flag, which a local boolean could not.
        download.downloadImage(missingUrl, newImageView(), () -> failed[0] = true);
        LocalServer.waitFor(() -> failed[0]);

        ImageView view = newImageView();
        download.downloadImage(missingUrl + "?again", view, R.drawable.icon_notification);
        LocalServer.waitFor(() -> view.getDrawable() != null);
        // The placeholder is checked by the resource id Robolectric recorded when the drawable was
        // created.
        assertEquals(R.drawable.icon_notification, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void networkImageViewShowsTheImage() {
        NetworkImageView view = new NetworkImageView(RuntimeEnvironment.getApplication());
        download.downloadImage(imageUrl + "?network", view, R.drawable.icon_notification);
        // Requiring width 16 tells the downloaded bitmap apart from any placeholder drawable shown
        // first.
        LocalServer.waitFor(() -> shown(view) != null && shown(view).getWidth() == 16);
    }

    @Test
    public void compressionMakesASquareThumbnail() {
        download.setCompressionSize(4);
        ImageView view = newImageView();
        download.downloadImageWithCompression(imageUrl + "?small", view, null);
        LocalServer.waitFor(() -> shown(view) != null);
        // A 16 by 16 source with compression size 4 comes out 4 by 4.
        assertEquals(4, shown(view).getWidth());
        assertEquals(4, shown(view).getHeight());
    }
}
