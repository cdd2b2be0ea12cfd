/*
 * Sets up the WeChat open API and submits payment requests built from an order JSON. "start"
 * stores the app id from "wxpay" and creates and registers the API, so it must run before showPay;
 * WXPayEntryActivityBase also reads the stored id. showPay checks that WeChat is installed and new
 * enough, then copies the order fields into a PayReq. Pay responses are handled by
 * WXPayEntryActivityBase.
 */
package com.jalvalia.utilities;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilitiesWeChat extends DotClass {
	private static Context mContext = null;
	private static IWXAPI mWeChatApi = null;
	/**
	 * Public so that WXPayEntryActivityBase can create its own API with the same app id.
	 */
	public static String mAppkey;

	public static void init(Context context) {
		mContext = context;
	}

	public static void dispatchCommand(JSONObject command) {
		try {
			String func = command.getString("func");
			if (func.equals("start")) {
				JSONObject params = command.getJSONObject("params");
				JSONObject p1 = params.getJSONObject("p1");
				// If "start" fails before this line, mAppkey and mWeChatApi keep their earlier
				// values.
				mAppkey = p1.getString("wxpay");
				mWeChatApi = WXAPIFactory.createWXAPI(mContext, mAppkey, true);
				mWeChatApi.registerApp(mAppkey);
			}
		} catch (JSONException e) {
		}
	}

	public static void showPay(JSONObject orderJson) {
		try {
			// Needs a prior successful "start", since mWeChatApi is null until then.
			mWeChatApi.registerApp(mAppkey);
			if (!mWeChatApi.isWXAppInstalled()) {
				JniBridge.showToast("您还未安装微信，无法使用微信支付。");
				return;
			}
			// 最低支持支付的微信 API 版本
			boolean isSupport = mWeChatApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
			if (!isSupport) {
				JniBridge.showToast("您的微信版本过旧，无法使用微信支付，请先更新微信。");
				return;
			}
			JSONObject order = orderJson.getJSONObject("wxpay");
			PayReq req = new PayReq();
			req.appId = mAppkey;
			String partnerId = order.getString("partnerid");
			String prepayId = order.getString("prepayid");
			String packageValue = order.getString("package");
			String nonceStr = order.getString("noncestr");
			// The timestamp is read as a long and sent as its decimal string, so 123456 becomes
			// "123456".
			Long timeStamp = order.getLong("timestamp");
			String sign = order.getString("sign");
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.packageValue = packageValue;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp.toString();
			req.sign = sign;
			mWeChatApi.sendReq(req);
		} catch (JSONException e) {
			ResultData resultData = new ResultData();
			resultData.setSuccess(false);
			resultData.setResultCommand("pay");
			resultData.setMessage("支付失败：" + e.getMessage());
			JniBridge.onJsonToCpp(resultData.toString());
		}
	}

}
