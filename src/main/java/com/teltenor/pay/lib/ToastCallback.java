/*
 * Wraps a caller's callback to show a short Toast with errMsg when a call fails with a non-empty
 * message. It then always forwards the result unchanged.
 */
package com.teltenor.pay.lib;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.Serializable;
import java.util.HashMap;

/** 弹出Toast到达回调 */
final class ToastCallback implements ICallback {

	private final ICallback callback;

	ToastCallback(ICallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onCallback(Context context, String optionName, HashMap<String, Serializable> params, boolean success, int errCode, String errMsg) {
		if (!success && !TextUtils.isEmpty(errMsg)) {
			Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
		}
		// The wrapped callback is called without a null check, so it must be non-null.
		callback.onCallback(context, optionName, params, success, errCode, errMsg);
	}
	
}
