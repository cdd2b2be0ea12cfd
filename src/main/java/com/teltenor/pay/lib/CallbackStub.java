/*
 * Receives results from the remote payment service through the binder interface and moves them to
 * the main thread. onCallback can arrive on a binder thread or on ProcessThread's worker thread.
 */
package com.teltenor.pay.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltenor.pay.aidl.INduoPayCallback;
import com.teltenor.pay.aidl.NduoPayVo;

/** 回调Stub类，用于跨进程数据 */
final class CallbackStub extends INduoPayCallback.Stub {

	private final ICallback callback;
	private final Context context;

	CallbackStub(ICallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public final void onCallback(NduoPayVo payVo) {
		// Each result becomes one CallbackRunnable on the main looper, whichever thread delivered
		// it.
		new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, callback, context, payVo));
	}

}
