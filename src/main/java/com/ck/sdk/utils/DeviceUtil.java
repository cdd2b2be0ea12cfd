/*
 * Reads two facts from a Context: the current locale as language_country, and whether an active
 * network is connected.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/** 设备信息 */
public class DeviceUtil {
    /** 语言_国家，如zh_CN */
    public static String getlanCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale with no country gives a trailing underscore; for example, English with no
        // country gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
