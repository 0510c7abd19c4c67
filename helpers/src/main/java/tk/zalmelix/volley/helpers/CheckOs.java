/*
 * Static checks of the running Android API level against fixed version thresholds, plus a check
 * that the first entry of a permission request result was granted.
 */
package tk.zalmelix.volley.helpers;

import android.content.pm.PackageManager;
import android.os.Build;

public class CheckOs {

    public static boolean checkForJellyBean() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean checkForNogout() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    public static boolean checkBuildForLolipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * An empty array yields false, and only index 0 is read, so any further permissions in the
     * same result are ignored.
     */
    public static boolean permissionRequestResult(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
