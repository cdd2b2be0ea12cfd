/*
 * Clears the shared installing flag when a prompt dialog is cancelled and sends message -3 to the
 * installer's handler, if one is still set.
 */
package com.teltenor.pay.lib;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    private PluginInstaller installer;

    CancelListener(PluginInstaller installer) {
        this.installer = installer;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        PluginInstaller.setInstalling(false);
        if (installer.handler != null) {
            installer.handler.sendEmptyMessage(-3);
        }
    }
}
