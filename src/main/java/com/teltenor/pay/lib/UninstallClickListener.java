/*
 * Dialog button handler that opens the system uninstall screen for the given package through
 * NduoPay.uninstallPackage. The constructor's first argument is not kept.
 */
package com.teltenor.pay.lib;

import android.content.Context;
import android.content.DialogInterface;

final class UninstallClickListener implements DialogInterface.OnClickListener {
	
	private final Context context;
	private final String packageName;
	
	UninstallClickListener(UninstallWarningRunnable uninstallWarningRunnable, Context context, String servicePackage) {
		this.context = context;
		this.packageName = servicePackage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is ignored, so any button given this listener starts the uninstall.
		NduoPay.uninstallPackage(this.context, this.packageName);
	}

}
