/*
 * Robolectric tests for the static helpers in VolleyHelper and CheckOs. They check JPEG encoding
 * at the quality held in the VolleyValues singleton and round-trip bytes through files. They also
 * check that a failed bitmap decode gives null, and test the SDK and permission-result checks.
 */
package tk.zalmelix.volley.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VolleyHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // VolleyValues is a process-wide singleton, so the quality is reset to 100 after each test
        // to keep the lowered value from leaking into other tests.
        VolleyValues.getInstance().setImageCompressValue(100);
    }

    @Test
    public void bitmapBecomesJpegAtTheSetQuality() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with a varied gradient, so that a lower quality has detail to discard
        // and gives a noticeably smaller output.
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                bitmap.setPixel(x, y, Color.rgb(x * 4, y * 4, (x * y) % 256));
        byte[] best = VolleyHelper.getFileDataFromBitmap(bitmap);
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, which proves the output is
        // JPEG.
        assertEquals((byte) 0xFF, best[0]);
        assertEquals((byte) 0xD8, best[1]);
        VolleyValues.getInstance().setImageCompressValue(5);
        assertTrue(VolleyHelper.getFileDataFromBitmap(bitmap).length < best.length);
    }

    @Test
    public void filesAndBytesConvertBothWays() throws Exception {
        byte[] data = {1, 2, 3, 0, 4};
        File written = VolleyHelper.getFileDataFromFile(data, new File(folder.getRoot(), "data.bin").getPath());
        assertArrayEquals(data, Files.readAllBytes(written.toPath()));
        assertArrayEquals(data, VolleyHelper.getFileDataFromFile(written));
        // Scans this process's open descriptors under /proc/self/fd, which exists only on Linux,
        // to confirm the read left no stream open.
        assertFalse(isOpen(written));
        // With invalid image data disallowed, the shadow BitmapFactory fails to decode the
        // non-image bytes, so the helper is expected to return null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(VolleyHelper.getFileDataFromBitmap(written));
    }

    private static boolean isOpen(File file) throws Exception {
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalFile().equals(file.getCanonicalFile()))
                return true;
        return false;
    }

    @Test
    public void checkOsSeesTheSdkAndTheFirstPermissionResult() {
        // These checks rely on Robolectric's default SDK being at or above each version being
        // tested.
        assertTrue(CheckOs.checkForJellyBean());
        assertTrue(CheckOs.checkForNogout());
        assertTrue(CheckOs.checkBuildForLolipop());
        // Only the first result decides the outcome, so a later denial is ignored, and an empty
        // array counts as not granted.
        assertTrue(CheckOs.permissionRequestResult(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertFalse(CheckOs.permissionRequestResult(new int[]{PackageManager.PERMISSION_DENIED}));
        assertFalse(CheckOs.permissionRequestResult(new int[0]));
    }
}
