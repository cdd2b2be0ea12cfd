/*
 * An Activity that receives WeChat callbacks and turns payment responses into "pay" ResultData
 * JSON for native code. onCreate and onNewIntent pass each incoming intent to an API created with
 * UtilitiesWeChat.mAppkey, which calls back into onReq or onResp. Only pay-type responses are
 * reported, as success, cancel or failure with the error text, and the activity then finishes.
 */
package com.jalvalia.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivityBase extends Activity implements IWXAPIEventHandler {
	private final String TAG = "WeChatPay";
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Relies on UtilitiesWeChat having stored the app id during its "start" command.
		api = WXAPIFactory.createWXAPI(this, UtilitiesWeChat.mAppkey, true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);
		int result = resp.errCode;
		// Responses of other types are not reported, but they still close the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (result == BaseResp.ErrCode.ERR_OK) {
				ResultData resultData = new ResultData();
				resultData.setSuccess(true);
				resultData.setResultCommand("pay");
				JniBridge.onJsonToCpp(resultData.toString());
			} else if (result == BaseResp.ErrCode.ERR_USER_CANCEL) {
				ResultData resultData = new ResultData();
				resultData.setSuccess(false);
				resultData.setResultCommand("pay");
				resultData.setMessage("支付取消。");
				JniBridge.onJsonToCpp(resultData.toString());
			} else {
				ResultData resultData = new ResultData();
				resultData.setSuccess(false);
				resultData.setResultCommand("pay");
				resultData.setMessage("支付失败：" + resp.errStr);
				JniBridge.onJsonToCpp(resultData.toString());
			}
		}

		// Runs after every response, whatever its type or result.
		finish();
	}
}
