/*
 * Singleton that loads the share plugin (type 4) in init and passes each share request and its
 * callback to that plugin. The callback of the latest request is kept, and onShareSuccess and
 * onShareFail report to it. A new share replaces the stored callback, so an earlier caller no
 * longer hears later results.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.PluginFactory;
import com.ck.sdk.adapter.CKShareAdapter;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.utils.LogUtil;

/** 分享入口，结果交给本次分享的回调 */
public class CKShare {
    private static final String TAG = "CKShare";
    private static CKShare instance;
    private CKShareAdapter sharePlugin;
    private ShareCallback callback;

    public interface ShareCallback {
        void onShareSuccess();

        void onShareFail();
    }

    public static CKShare getInstance() {
        if (instance == null) {
            instance = new CKShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (CKShareAdapter) PluginFactory.getInstance().initPlugin(4);
    }

    public void share(ShareParams params, ShareCallback callback) {
        if (sharePlugin == null) {
            LogUtil.iT(TAG, "no share plugin");
            return;
        }
        // Without a plugin, the method returns before this line, so the callback is never stored
        // and never called.
        this.callback = callback;
        sharePlugin.share(params, callback);
    }

    public void onShareSuccess() {
        if (callback != null) {
            callback.onShareSuccess();
        }
    }

    public void onShareFail() {
        if (callback != null) {
            callback.onShareFail();
        }
    }
}
