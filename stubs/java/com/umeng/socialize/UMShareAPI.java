package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the UMeng share SDK's API: starts the sharing app for a result and reports the
 * answer (RESULT_OK shared, RESULT_CANCELED cancelled, anything else an error) to the callback.
 */
public class UMShareAPI {
    static final String TAG = "UMShare";
    static final int REQUEST_CODE = 0x5348;

    private static UMShareAPI instance;
    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void start(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
        Log.i(TAG, "share to " + platform + " " + intent.getExtras());
        pendingPlatform = platform;
        pendingListener = listener;
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        pendingListener = null;
        Log.i(TAG, "share result " + platform + " " + resultCode);
        // Only the result code counts here, and data is never read.
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new IllegalStateException("share failed, result " + resultCode));
        }
    }
}
