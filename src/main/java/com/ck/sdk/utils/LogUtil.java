/*
 * Thin wrappers over Log.i; iT logs String.valueOf of any object, so null prints as "null".
 */
package com.ck.sdk.utils;

import android.util.Log;

/** 日志 */
public class LogUtil {
    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
