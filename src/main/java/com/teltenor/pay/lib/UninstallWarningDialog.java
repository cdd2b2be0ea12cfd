/*
 * Runnable posted by VerifyThread when the installed plugin's signature digest does not match. It
 * shows a warning whose button leads to uninstalling, and cancelling goes to the shared cancel
 * listener.
 */
package com.teltenor.pay.lib;

import android.app.AlertDialog;
import android.app.Dialog;

final class UninstallWarningDialog implements Runnable {
    PluginInstaller installer;

    UninstallWarningDialog(PluginInstaller installer) {
        this.installer = installer;
    }

    @Override
    public final void run() {
        try {
            Dialog dialog = new AlertDialog.Builder(installer.context).setTitle("危险提示")
                    .setMessage("检测到您安装的Acme支付插件不是官方版本，为了您的账号安全，请卸载后安装官方版插件。").setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("立即卸载", new PluginUninstallClickListener(this)).create();
            dialog.setOnCancelListener(installer.cancelListener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If the dialog cannot be shown, the cancel path runs directly so the installing flag
            // is still cleared.
            installer.cancelListener.onCancel(null);
        }
    }
}
