/*
 * Waits for the plugin package to be added. When it arrives, the receiver unregisters itself,
 * clears the installer's shared receiver reference, sends message 0 and deletes the APK file.
 */
package com.teltenor.pay.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

final class PackageAddedReceiver extends BroadcastReceiver {
    private PluginInstaller installer;

    PackageAddedReceiver(PluginInstaller installer) {
        super();
        this.installer = installer;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The filter also admits removal broadcasts; only additions are acted on.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The data string has the form package:<name>, so cutting off the scheme prefix leaves
            // the package name.
            String packageName = intent.getDataString().substring("package:".length());
            if (PluginInstaller.packageReceiver != null && PluginInstaller.NMARKET_PACKAGE_NAME.equals(packageName)) {
                context.unregisterReceiver(this);
                PluginInstaller.packageReceiver = null;
                if (installer.handler != null) {
                    installer.handler.sendEmptyMessage(0);
                }
                File apk = PluginInstaller.getApkFile(context);
                if (apk.exists()) apk.delete();
            }
        }
    }
}
