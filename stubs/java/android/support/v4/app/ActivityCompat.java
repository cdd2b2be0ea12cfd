package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the Android Support Library's ActivityCompat: passes straight to the framework. */
public class ActivityCompat {
    /**
     * Unlike the real ActivityCompat, there is no API-level check here, and these Activity calls
     * exist only from Android 6.0.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
