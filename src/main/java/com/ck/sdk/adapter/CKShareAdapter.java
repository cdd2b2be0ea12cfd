/*
 * Each share plugin extends this type; share receives the content and the caller's result
 * callback.
 */
package com.ck.sdk.adapter;

import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.plugin.CKShare;

/** 分享插件基类 */
public abstract class CKShareAdapter {
    public abstract void share(ShareParams params, CKShare.ShareCallback callback);
}
