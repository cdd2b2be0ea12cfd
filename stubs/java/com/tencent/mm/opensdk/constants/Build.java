package com.tencent.mm.opensdk.constants;

/** Stand-in for the WeChat Open SDK's version constants: the first WeChat API level that pays. */
public final class Build {
    public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
}
