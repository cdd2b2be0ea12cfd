package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Adjust SDK's Adjust: each call is written to the log (tag "Adjust"); events
 * tracked before onCreate are dropped, as the SDK drops them.
 */
public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate " + adjustConfig);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "trackEvent " + event + " dropped: onCreate was not called");
            return;
        }
        Log.i(TAG, "trackEvent " + event);
    }

    public static void setPushToken(String token, Context context) {
        Log.i(TAG, "setPushToken " + token + " app=" + context.getPackageName());
    }
}
