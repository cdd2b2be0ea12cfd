package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat Open SDK's API: asks the package manager for WeChat, sends requests to
 * it as an intent whose extras carry the request's fields and "type", and reads WeChat's answer
 * from the extras "type", "errCode" and "errStr" of the intent that WeChat starts (a sign-in
 * answer, type 1, also "code" and "state").
 */
final class WXApiImpl implements IWXAPI {
    static final String TAG = "WeChat";
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String ACTION_REQUEST = "com.tencent.mm.opensdk.action.REQUEST";
    static final int COMMAND_SENDAUTH = ConstantsAPI.COMMAND_SENDAUTH;
    static final int ERR_UNREADABLE = -1;

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        Log.i(TAG, "registerApp " + appId);
        // This always succeeds and only stores the id, while the SDK's registerApp registers with
        // WeChat and can return false.
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return wechat() != null;
    }

    @Override
    public int getWXAppSupportAPI() {
        PackageInfo info = wechat();
        // This gives WeChat's package versionCode, or 0 when WeChat is absent, while the SDK
        // reports the API level that WeChat declares.
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("appId", appId)
                .putExtra("callerPackage", context.getPackageName());
        if (req instanceof PayReq) {
            PayReq pay = (PayReq) req;
            intent.putExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX)
                    .putExtra("appId", pay.appId)
                    .putExtra("partnerId", pay.partnerId)
                    .putExtra("prepayId", pay.prepayId)
                    .putExtra("packageValue", pay.packageValue)
                    .putExtra("nonceStr", pay.nonceStr)
                    .putExtra("timeStamp", pay.timeStamp)
                    .putExtra("sign", pay.sign);
        } else if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            intent.putExtra("type", COMMAND_SENDAUTH)
                    .putExtra("scope", auth.scope)
                    .putExtra("state", auth.state);
        }
        Log.i(TAG, "sendReq " + intent.getExtras());
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        // Only answers, marked by errCode, are handled here, while the SDK also passes WeChat's
        // requests to onReq, which this stub never calls.
        if (extras == null || !extras.containsKey("errCode")) {
            return false;
        }
        int type = intValue(extras.get("type"), 0);
        BaseResp resp = new WXResponse(type);
        if (type == COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = extras.getString("code");
            auth.state = extras.getString("state");
            resp = auth;
        }
        resp.errCode = intValue(extras.get("errCode"), ERR_UNREADABLE);
        resp.errStr = extras.getString("errStr");
        Log.i(TAG, "handleIntent type=" + resp.getType() + " errCode=" + resp.errCode);
        handler.onResp(resp);
        return true;
    }

    private static int intValue(Object value, int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private PackageInfo wechat() {
        try {
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
