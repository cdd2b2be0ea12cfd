/*
 * Shows an alert dialog with a warning text and one button, whose click listener gets this
 * runnable, the context and the package name.
 */
package com.teltenor.pay.lib;

import android.app.AlertDialog;
import android.content.Context;

/** 提示卸载非官方的插件包 */
final class UninstallWarningRunnable implements Runnable {
	private final Context context;
	private final String packageName;

	UninstallWarningRunnable(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		// Any exception from building or showing the dialog is only printed, so run never throws.
		try {
			new AlertDialog.Builder(context).setTitle("危险提示")
					.setMessage("检测到您安装的Acme支付插件不是官方版本，为了您的账号安全，请卸载后安装官方版插件。").setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("立即卸载", new UninstallClickListener(this, context, packageName)).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
