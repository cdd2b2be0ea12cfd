/*
 * Shares here always go to the Facebook app and accept only link content, and of the Facebook
 * SDK's dialog modes only FEED exists.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog. show() starts the Facebook app (package
 * com.facebook.katana) for a result with REQUEST_CODE, carrying the link as the extras "title",
 * "description" and "url". That result, handed to the CallbackManager, reaches the registered
 * callback: an "error" extra gives onError, RESULT_CANCELED gives onCancel, RESULT_OK gives onSuccess.
 */
public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB01;
    static final String ACTION_SHARE = "com.facebook.katana.SHARE";
    private static final String TAG = "Facebook";
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use CallbackManager.Factory.create()");
        }
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> deliver(resultCode, data, callback));
    }

    public void show(ShareContent content, Mode mode) {
        if (!(content instanceof ShareLinkContent)) {
            throw new IllegalArgumentException("ShareDialog cannot show " + content);
        }
        ShareLinkContent link = (ShareLinkContent) content;
        Intent intent = new Intent(ACTION_SHARE).setPackage("com.facebook.katana")
                .putExtra("app_id", FacebookSdk.getApplicationId())
                .putExtra("mode", String.valueOf(mode))
                .putExtra("title", link.getContentTitle())
                .putExtra("description", link.getContentDescription())
                .putExtra("url", String.valueOf(link.getContentUrl()));
        Log.i(TAG, "share " + mode + " " + link.getContentUrl());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("The Facebook app is not installed"));
            }
        }
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<Sharer.Result> callback) {
        String error = data == null ? null : data.getStringExtra("error");
        Log.i(TAG, "share result " + resultCode + " error=" + error);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result());
        } else {
            callback.onError(new FacebookException("Share answered " + resultCode));
        }
    }

    public enum Mode {
        FEED
    }
}
