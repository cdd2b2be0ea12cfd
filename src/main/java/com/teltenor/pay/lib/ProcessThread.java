/*
 * Runs one request away from the caller's thread: it binds the remote service, then passes payVo
 * and the callback stub to process, which reports back through the stub itself.
 */
package com.teltenor.pay.lib;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.teltenor.pay.aidl.INduoPayCallback;
import com.teltenor.pay.aidl.NduoPayVo;

/** 处理线程 */
final class ProcessThread extends Thread {

	private Context context;
	private NduoPayVo payVo;
	private INduoPayCallback callback;

	public ProcessThread(Context context, INduoPayCallback callback, NduoPayVo payVo) {
		this.context = context;
		this.callback = callback;
		this.payVo = payVo;
	}

	@Override
	public final void run() {
		// Makes at most two passes. A DeadObjectException clears service and loops to bind once
		// more. Any other exception breaks out to the failure report below.
		for (int i = 0; i < 2; i++) {
			try {
				NduoPay.bindServiceAndWait(this.context);
				if (NduoPay.service != null) {
					try {
						NduoPay.service.process(this.payVo, this.callback);
						return;
					} catch (DeadObjectException e) {
						// 远程服务已失效，重新绑定后重试
						NduoPay.service = null;
						continue;
					}
				} else {
					// No service after the wait: report failure, offer to uninstall an unofficial
					// package that answered the bind, and drop the binding.
					this.payVo.success = false;
					this.callback.onCallback(this.payVo);
					if (NduoPay.unofficialPluginBound && NduoPay.servicePackage != null && !"com.nduoa.nmarket".equals(NduoPay.servicePackage)) {
						NduoPay.showUninstallWarning(this.context, NduoPay.servicePackage);
					}
					NduoPay.unbindService(this.context);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Reached after two dead-service attempts or an exception, and reports failure through the
		// same stub.
		try {
			this.payVo.success = false;
			this.callback.onCallback(this.payVo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
