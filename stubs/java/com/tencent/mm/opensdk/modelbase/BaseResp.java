package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat Open SDK's answer base: WeChat's answer to a request. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    /**
     * Names only two codes; the SDK's ErrCode also names others, such as ERR_AUTH_DENIED.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
