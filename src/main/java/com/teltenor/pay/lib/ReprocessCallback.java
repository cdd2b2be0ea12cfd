/*
 * Continuation after the plugin check. On success it sends the saved request to the remote service
 * through NduoPay.processRemote. On failure it reports the error to the caller with the saved
 * option name and params.
 */
package com.teltenor.pay.lib;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

/** 重新处理回调 */
final class ReprocessCallback implements ICallback {

	private final Context context;
	private final String optionName;
	private final HashMap params;
	private final ICallback callback;

	ReprocessCallback(Context context, String optionName, HashMap params, ICallback callback) {
		this.context = context;
		this.optionName = optionName;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public final void onCallback(Context context, String optionName, HashMap<String, Serializable> params, boolean success, int errCode, String errMsg) {
		// The context, option name and params passed in are ignored in favour of the values
		// captured at construction.
		if (success) {
			NduoPay.processRemote(this.context, this.optionName, this.params, this.callback);
		} else {
			if (callback != null) {
				callback.onCallback(this.context, this.optionName, this.params, success, errCode, errMsg);
			}
		}
	}

}
