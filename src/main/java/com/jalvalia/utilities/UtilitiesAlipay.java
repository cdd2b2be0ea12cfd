/*
 * Starts an Alipay payment from an order JSON and reports the outcome to native code as a "pay"
 * ResultData. init must run first with an Activity context, because the worker thread casts it to
 * Activity for PayTask. showPay runs payV2 on a new thread, then hands the result map to a static
 * Handler. The Handler turns the status into success, cancel or failure JSON and passes it to
 * JniBridge.onJsonToCpp.
 */
package com.jalvalia.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilitiesAlipay extends DotClass {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private static Context mContext = null;

	public static void init(Context context) {
		mContext = context;
	}

	public static void showPay(JSONObject orderJson) {
		try {
			// If the "alipay" key is missing or not a string, getString throws JSONException. It
			// is swallowed, so no thread starts and no result is ever sent.
			final String orderInfo = orderJson.getString("alipay");
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask((Activity)mContext);
					Map<String, String> result = alipay.payV2(orderInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// Posting through mHandler moves the result from the worker thread to the
					// handler's thread before it reaches native code.
					mHandler.sendMessage(msg);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (JSONException e) {
		}
	}

	/**
	 * The Handler is built with no Looper argument, so it binds to the looper of the thread that
	 * first loads this class.
	 */
	private static Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ResultData result = new ResultData();
					result.setSuccess(true);
					result.setResultCommand("pay");
					JniBridge.onJsonToCpp(result.toString());
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					if (TextUtils.equals(resultStatus, "6001")) {
						ResultData result = new ResultData();
						result.setSuccess(false);
						result.setResultCommand("pay");
						result.setMessage("支付取消。");
						JniBridge.onJsonToCpp(result.toString());
					} else {
						ResultData result = new ResultData();
						result.setSuccess(false);
						result.setResultCommand("pay");
						result.setMessage("支付失败：" + payResult.getMemo());
						JniBridge.onJsonToCpp(result.toString());
					}
				}
				break;
			}
			// Auth results only show a toast and are never forwarded to native code. Success needs
			// both status "9000" and result code "200".
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();
				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(mContext, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

}
