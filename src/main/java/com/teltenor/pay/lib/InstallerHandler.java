/*
 * Maps integer message codes from the worker thread and the dialogs to calls on the installer's
 * callback. It clears the static installing flag once an outcome is final. It holds the installer
 * only weakly, so messages that arrive after the installer is collected are dropped.
 */
package com.teltenor.pay.lib;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class InstallerHandler extends Handler {
    private WeakReference<PluginInstaller> installerRef;

    public InstallerHandler(PluginInstaller installer) {
        installerRef = new WeakReference<PluginInstaller>(installer);
    }

    @Override
    public final void handleMessage(Message msg) {
        PluginInstaller installer = installerRef.get();
        // Messages are ignored when the installer is gone or has no callback; -3 from a cancel has
        // no case here and does nothing.
        if (installer != null && installer.callback != null) {
            switch (msg.what) {
                case 2:
                    // download progress in percent
                    installer.callback.setProgress(msg.arg1);
                    break;
                case 1:
                    installer.callback.notifyResult(installer.context, true, "");
                    PluginInstaller.setInstalling(false);
                    break;
                // -2 is sent just before the install prompt is queued.
                case -2:
                    installer.callback.notifyInit();
                    PluginInstaller.setInstalling(false);
                    break;
                case -1:
                    installer.callback.notifyResult(installer.context, false, "Acme支付插件安装失败");
                    PluginInstaller.setInstalling(false);
                    break;
                case -4:
                    installer.callback.notifyResult(installer.context, false, "Acme支付插件检测失败，请检查网络");
                    PluginInstaller.setInstalling(false);
                    break;
                case 0:
                    // Success is reported only while the installing flag is still set.
                    if (PluginInstaller.isInstalling()) {
                        installer.callback.notifyResult(installer.context, true, "Acme支付插件安装成功");
                        PluginInstaller.setInstalling(false);
                    }
                    break;
            }
        }
    }
}
