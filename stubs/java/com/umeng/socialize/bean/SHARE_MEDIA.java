package com.umeng.socialize.bean;

/** Stand-in for the UMeng share SDK's platform list: the platforms the game shares to. */
public enum SHARE_MEDIA {
    /**
     * Holds fewer platforms than the SDK's own enum.
     */
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE,
    TENCENT
}
