/*
 * Builds RequestBeans for the CK server. The base bean carries app, sub-app, channel and aid
 * fields, and the login and order variants add their own fields after those. Each URL is the
 * OLHost value followed by a path.
 */
package com.ck.sdk.utils.net;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKUser;

import org.json.JSONObject;

/** 组装CK服务器的请求 */
public class RequestParamUtil {

    /** 带应用、渠道和设备参数的请求，path接在OLHost之后 */
    public static RequestBean getBaseRequestBean(String path) {
        CKSDK sdk = CKSDK.getInstance();
        RequestBean bean = new RequestBean();
        // The path is appended as is, with no slash handling; for example, a host plus
        // "/user/login".
        bean.setApiUrl(sdk.getOLHost() + path);
        bean.addParam("ckAppId", sdk.getCKAppID());
        bean.addParam("subCkAppId", sdk.getSubCKAppId());
        bean.addParam("channelId", sdk.getCurrChannel());
        bean.addParam("aid", sdk.getAID());
        return bean;
    }

    /** 按登录类型（如10001：CP账号）验证登录 */
    public static RequestBean getLoginRequestBean(String sdkType, JSONObject verifyInfo) {
        RequestBean bean = getBaseRequestBean("/user/login");
        bean.addParam("sdkType", sdkType);
        // verifyInfo is sent as its JSON text in a single form field, and a null verifyInfo throws
        // here.
        bean.addParam("verifyInfo", verifyInfo.toString());
        return bean;
    }

    /** 按第三方SDK名称（fb、google、twitter、weixin）验证登录 */
    public static RequestBean getLoginRequesBeanBySdkName(JSONObject verifyInfo, String sdkName) {
        RequestBean bean = getBaseRequestBean("/user/login");
        // This variant names the provider in the sdk field, while getLoginRequestBean uses
        // sdkType; both post to /user/login.
        bean.addParam("sdk", sdkName);
        bean.addParam("verifyInfo", verifyInfo.toString());
        return bean;
    }

    /** 向服务器下单 */
    public static RequestBean getPayRequesBeanBySdkName(String sdkName, int payType, PayParams params) {
        RequestBean bean = getBaseRequestBean("/pay/order");
        bean.addParam("sdk", sdkName);
        bean.addParam("payType", payType);
        // userId is read from CKUser when the bean is built, not when it is sent.
        bean.addParam("userId", CKUser.getUserId());
        bean.addParam("productId", params.getProductId());
        bean.addParam("productName", params.getProductName());
        bean.addParam("price", params.getPrice());
        bean.addParam("currency", params.getCurrency());
        bean.addParam("extension", params.getExtension());
        return bean;
    }
}
