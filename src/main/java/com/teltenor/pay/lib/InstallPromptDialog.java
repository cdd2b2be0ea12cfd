/*
 * Runnable posted to the installer's handler, so the install prompt is shown on that handler's
 * thread. Its button installs the given APK, and cancelling goes to the installer's shared cancel
 * listener.
 */
package com.teltenor.pay.lib;

import android.app.AlertDialog;
import android.app.Dialog;

import java.io.File;

final class InstallPromptDialog implements Runnable {
    PluginInstaller installer;

    private final File apkFile;

    InstallPromptDialog(PluginInstaller installer, File apk) {
        this.installer = installer;
        apkFile = apk;
    }

    @Override
    public final void run() {
        // Errors while building or showing the dialog are swallowed, and no handler message is
        // sent then.
        try {
            Dialog dialog = new AlertDialog.Builder(installer.context).setTitle("安装提示")
                    .setMessage("已经准备好安装最新版Acme游戏服务框架，立即安装以进入游戏。").setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("立即安装", new InstallClickListener(this, apkFile)).create();
            dialog.setOnCancelListener(installer.cancelListener);
            dialog.show();
        } catch (Exception ignored) {
        }
    }
}
