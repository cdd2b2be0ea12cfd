package com.umeng.analytics.mobclick.game;

import android.content.Context;
import android.util.Log;

/** Stand-in for UMeng game analytics' Cocos2d-x helper: each call is written to the log. */
public class MobClickCppHelper {
    private static final String TAG = "UMeng";

    public static void init(Context context, String appKey, String channel) {
        Log.i(TAG, "init appKey=" + appKey + " channel=" + channel);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }
}
