/*
 * Hands a remote payment result to the caller's ICallback by unpacking the NduoPayVo fields into
 * onCallback arguments. CallbackStub posts it to the main looper, so the callback runs on the UI
 * thread.
 */
package com.teltenor.pay.lib;

import android.content.Context;

import com.teltenor.pay.aidl.NduoPayVo;

final class CallbackRunnable implements Runnable {

	private final ICallback callback;
	private final NduoPayVo payVo;
	private final Context context;

	CallbackRunnable(CallbackStub callbackStub, ICallback callback, Context context, NduoPayVo payVo) {
		this.callback = callback;
		this.context = context;
		this.payVo = payVo;
	}

	@Override
	public final void run() {
		// A null callback silently drops the result. payVo itself is read without a check, so it
		// must be non-null.
		if (this.callback != null) {
			callback.onCallback(this.context, this.payVo.optionName, this.payVo.params, this.payVo.success, this.payVo.status, this.payVo.message);
		}
	}

}
