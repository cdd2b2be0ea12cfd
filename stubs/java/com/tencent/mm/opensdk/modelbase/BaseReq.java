package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat Open SDK's request base: a request the app sends to WeChat. */
public abstract class BaseReq {
}
