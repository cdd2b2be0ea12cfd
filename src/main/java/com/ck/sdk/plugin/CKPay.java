package com.ck.sdk.plugin;

import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.interfaces.IPay;
import com.ck.sdk.utils.LogUtil;

/** 支付入口，转发给支付插件（类型2） */
public class CKPay {
    private static final String TAG = "CKPay";
    private static CKPay instance;
    private IPay payPlugin;
    private PayParams payParams;

    public static CKPay getInstance() {
        if (instance == null) {
            instance = new CKPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
    }

    public void pay(PayParams params) {
        LogUtil.iT(TAG, "pay " + params.getProductId() + " " + params.getPrice());
        this.payParams = params;
        if (payPlugin == null) {
            LogUtil.iT(TAG, "no pay plugin");
            return;
        }
        payPlugin.pay(params);
    }

    /** 当前这笔支付的参数 */
    public PayParams getPayParams() {
        return payParams;
    }
}
