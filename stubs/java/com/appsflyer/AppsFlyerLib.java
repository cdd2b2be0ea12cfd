package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's main class: only the members that AppsFlyerLib$1 uses. It must
 * declare no anonymous class, whose class file would clash with AppsFlyerLib$1.
 */
public class AppsFlyerLib {
    static final String PREFS = "appsflyer-stub";

    /** The conversion listener the app registered, or null. */
    public static AppsFlyerConversionListener ˏॱ;

    /** Attribution data arrived. */
    static void access$8000(Map<String, String> data) {
        Log.i("AppsFlyer", "attribution " + data);
    }

    /** Persists one value in the SDK's preferences. */
    static void access$6400(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        Log.i("AppsFlyer", "saved " + key + "=" + value);
    }
}
