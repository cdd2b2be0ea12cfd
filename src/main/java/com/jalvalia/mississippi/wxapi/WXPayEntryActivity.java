package com.jalvalia.mississippi.wxapi;

import com.jalvalia.utilities.WXPayEntryActivityBase;

/** WeChat delivers the pay result to <package>.wxapi.WXPayEntryActivity; the base class handles it. */
public class WXPayEntryActivity extends WXPayEntryActivityBase {
}
