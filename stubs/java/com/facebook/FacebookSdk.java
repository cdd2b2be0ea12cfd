package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK's FacebookSdk: keeps the application id that logins and shares send. */
public final class FacebookSdk {
    private static String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
        Log.i("Facebook", "setApplicationId " + id);
    }

    public static synchronized void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize " + context.getPackageName() + " appId=" + applicationId);
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }
}
