/*
 * Events and purchases only go to the Android log here, unlike the Facebook SDK, which sends them
 * to Facebook's servers.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

/** Stand-in for the Facebook SDK's AppEventsLogger: each event is written to the log (tag "Facebook"). */
public class AppEventsLogger {
    private static final String TAG = "Facebook";
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        Log.i(TAG, "newLogger " + context.getPackageName());
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName + " app=" + packageName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder("{");
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, "logEvent " + eventName + " " + text.append('}') + " app=" + packageName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency.getCurrencyCode() + " app=" + packageName);
    }
}
