package com.tencent.mm.opensdk.constants;

/** Stand-in for the WeChat Open SDK's constants: the command type of a pay request and answer. */
public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
