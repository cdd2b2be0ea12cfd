package com.ck.sdk.account.utils;

import android.content.Context;

import com.ck.sdk.utils.net.HttpAsyncTask;

import org.json.JSONObject;

/** 微信登录验证请求；loginType为登录类型（2微信），autoLogin为用已保存的微信用户标识登录 */
public class WXLoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
    protected final int loginType;
    protected final boolean autoLogin;

    public WXLoginHttpAsyncTask(Context context, int loginType, boolean autoLogin) {
        super(context);
        this.loginType = loginType;
        this.autoLogin = autoLogin;
    }
}
