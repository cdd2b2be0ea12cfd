/*
 * Contract for a payment plugin, which CKPay loads as plugin type 2.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.PayParams;

/** 支付插件 */
public interface IPay {
    void pay(PayParams params);
}
