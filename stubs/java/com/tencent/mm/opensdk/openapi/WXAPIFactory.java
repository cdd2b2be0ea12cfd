package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/** Stand-in for the WeChat Open SDK's factory: makes the API that talks to the WeChat app. */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored here; the SDK uses it to check WeChat's signature.
        return new WXApiImpl(context, appId);
    }
}
