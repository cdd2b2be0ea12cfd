/*
 * Base for account request callbacks. Subclasses must implement onError and onResponse, and may
 * override onBefore and onAfter.
 */
package com.ck.sdk.account.callback;

import com.ck.sdk.account.bean.ResponseResult;

import okhttp3.Call;
import okhttp3.Request;

/** 账号接口回调，都在主线程：onBefore，onResponse或onError，onAfter */
public abstract class GsonCallback {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(ResponseResult response, int id);
}
