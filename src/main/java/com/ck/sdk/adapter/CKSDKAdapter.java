/*
 * Default base for channel plugins that implement both IUser and IPay. Feature queries return
 * false and most actions do nothing until a subclass overrides them. The shared helpers report
 * login and pay results to CKSDK and CKAppEvents. The inner task requests an order from the server
 * and passes the order fields to parseOrderInfo.
 */
package com.ck.sdk.adapter;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IPay;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** 用户插件和支付插件的基类：未覆盖的功能不支持，结果统一交给CKSDK */
public abstract class CKSDKAdapter implements IUser, IPay {
    private static final String TAG = "CKSDKAdapter";

    @Override
    public void login() {
    }

    @Override
    public void login(String customData) {
        // The custom data is dropped, and the call goes to the no-argument login.
        login();
    }

    @Override
    public boolean isSupportLogout() {
        return false;
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    /** 没有渠道退出界面时，由游戏自己确认退出 */
    @Override
    public void exit(ExitIAPListener listener) {
        listener.showExit();
    }

    @Override
    public void bindAccount() {
    }

    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void showForum() {
    }

    @Override
    public boolean isSupportForum() {
        return false;
    }

    @Override
    public void pay(PayParams params) {
    }

    /** 服务器下单成功：result含payCode、orderId、callBackUrl */
    public void parseOrderInfo(RequestBean requestBean, HashMap<String, String> result) {
    }

    public void onLoginFail(String msg) {
        // Passes result code 5 and the message to CKSDK.onResult.
        CKSDK.getInstance().onResult(5, msg);
    }

    public void onPaySuccess(PayParams params) {
        // Analytics hears of the payment before CKSDK passes the result to the game.
        CKAppEvents.getInstance().paySucess(params);
        CKSDK.getInstance().onPayResult(new PayResult(params.getProductId(), params.getOrderID()));
    }

    public void onPayFail(String msg) {
        // Uses the params held by CKPay, not any passed in, because only a message is given.
        // Result code 11 goes to CKSDK.
        CKAppEvents.getInstance().payFail(CKPay.getInstance().getPayParams());
        CKSDK.getInstance().onResult(11, msg);
    }

    /** 向CK服务器下单，成功后交给parseOrderInfo */
    protected class GetOrderHttpAsyncTask extends HttpAsyncTask<JSONObject> {
        private final RequestBean requestBean;

        /**
         * requestBean is kept so that it reaches parseOrderInfo with the order fields.
         */
        public GetOrderHttpAsyncTask(Context context, RequestBean requestBean) {
            super(context);
            this.requestBean = requestBean;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            LogUtil.iT(TAG, "order: " + result);
            // A null reply and a resultCode other than 0 both end in onPayFail, and parseOrderInfo
            // is not called. A missing resultCode reads as -1.
            if (result == null) {
                onPayFail("network error");
                return;
            }
            if (result.optInt("resultCode", -1) != 0) {
                onPayFail(result.optString("errMsg"));
                return;
            }
            JSONObject order = result.optJSONObject("result");
            HashMap<String, String> info = new HashMap<String, String>();
            // Each field of the result object is copied as its optString text, so nested objects
            // arrive as JSON text. A missing result object gives an empty map, which is still
            // passed on.
            if (order != null) {
                for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    info.put(key, order.optString(key));
                }
            }
            parseOrderInfo(requestBean, info);
        }
    }
}
