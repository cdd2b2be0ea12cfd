/*
 * Receives bind results for NduoPay's shared connection. It accepts the binder only from
 * com.nduoa.nmarket, and otherwise flags an unofficial plugin. Either way it wakes any thread
 * blocked in bindServiceAndWait.
 */
package com.teltenor.pay.lib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.teltenor.pay.aidl.INduoPayService;

/** N多支付ServiceConnection */
final class NduoPayServiceConnection implements ServiceConnection {

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (NduoPay.lock) {
			NduoPay.servicePackage = name.getPackageName();
			if ("com.nduoa.nmarket".equals(NduoPay.servicePackage)) {
				NduoPay.service = INduoPayService.Stub.asInterface(service);
			} else {
				NduoPay.unofficialPluginBound = true;
			}
			NduoPay.lock.notifyAll();
			// Zeroed so the next bind attempt is not held back by the 300 ms spacing.
			NduoPay.lastBindTime = 0;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// This runs without the lock. ProcessThread binds again on its next request.
		NduoPay.service = null;
		NduoPay.lastBindTime = 0;
	}

}
