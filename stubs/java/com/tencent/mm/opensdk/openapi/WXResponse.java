package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat Open SDK's answers: an answer of the command type WeChat names. */
final class WXResponse extends BaseResp {
    private final int type;

    WXResponse(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
