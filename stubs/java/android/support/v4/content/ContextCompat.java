package android.support.v4.content;

import android.content.Context;

/** Stand-in for the Android Support Library's ContextCompat: passes straight to the framework. */
public class ContextCompat {
    /**
     * The real ContextCompat calls checkPermission with this process's ids, which also works below
     * Android 6.0.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
