/*
 * Singleton that loads the payment plugin in init and routes each pay request to it. Before
 * handing the request over, it records the params and reports payStart to CKAppEvents. It also
 * holds the listener for product price lookups, and onCurrencySuccess relays the result to that
 * listener.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.interfaces.IPay;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONObject;

/** 支付入口，转发给支付插件（类型2） */
public class CKPay {
    private static final String TAG = "CKPay";
    private static CKPay instance;
    private IPay payPlugin;
    /**
     * This is set on every pay call, even when no plugin exists, so getPayParams returns the most
     * recently requested payment.
     */
    private PayParams payParams;
    private CurrencyListener currencyListener;

    /** 商品价格查询结果：商品id对应价格，code为币种 */
    public interface CurrencyListener {
        void onCurrencySuccess(JSONObject currency);
    }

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
        // params is dereferenced here, so a null argument throws before anything is stored.
        LogUtil.iT(TAG, "pay " + params.getProductId() + " " + params.getPrice());
        this.payParams = params;
        if (payPlugin == null) {
            LogUtil.iT(TAG, "no pay plugin");
            return;
        }
        // The analytics event is sent only when a pay plugin exists, and always before the plugin
        // starts the payment.
        CKAppEvents.getInstance().payStart(params);
        payPlugin.pay(params);
    }

    /** 当前这笔支付的参数 */
    public PayParams getPayParams() {
        return payParams;
    }

    /** 支付插件初始化时查询商品价格，结果交给此监听 */
    public void setCurrencyListener(CurrencyListener listener) {
        this.currencyListener = listener;
    }

    public CurrencyListener getCurrencyListener() {
        return currencyListener;
    }

    public void onCurrencySuccess(JSONObject currency) {
        if (currencyListener != null) {
            currencyListener.onCurrencySuccess(currency);
        }
    }
}
