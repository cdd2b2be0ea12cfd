package com.tencent.mm.opensdk.constants;

/** Stand-in for the WeChat Open SDK's constants: the command types of requests and answers. */
public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}
