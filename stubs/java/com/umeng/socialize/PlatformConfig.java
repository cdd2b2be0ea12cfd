package com.umeng.socialize;

import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UMeng share SDK's platform keys: keeps each platform's app id and logs it. */
public class PlatformConfig {
    private static final Map<String, String> APP_IDS = new HashMap<>();

    /**
     * The secret is dropped, as are setQQZone's appKey and setSinaWeibo's secret, while UMeng
     * keeps them for each platform.
     */
    public static void setWeixin(String appId, String secret) {
        keep("weixin", appId);
    }

    public static void setQQZone(String appId, String appKey) {
        keep("qq", appId);
    }

    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
        keep("sina", appKey);
        Log.i(UMShareAPI.TAG, "sina redirect " + redirectUrl);
    }

    private static synchronized void keep(String group, String appId) {
        APP_IDS.put(group, appId);
        Log.i(UMShareAPI.TAG, "config " + group + " " + appId);
    }

    static synchronized String appIdFor(SHARE_MEDIA platform) {
        if (platform == null) {
            return null;
        }
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
            case WEIXIN_FAVORITE:
                return APP_IDS.get("weixin");
            case QQ:
            case QZONE:
                return APP_IDS.get("qq");
            case SINA:
                return APP_IDS.get("sina");
            default:
                return null;
        }
    }
}
