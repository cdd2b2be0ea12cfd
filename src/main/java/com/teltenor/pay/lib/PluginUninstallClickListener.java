/*
 * Handles the uninstall button of the warning dialog. It opens the system uninstall screen for the
 * plugin package, then sends -1 so the callback reports failure and the installing flag is
 * cleared.
 */
package com.teltenor.pay.lib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PluginUninstallClickListener implements DialogInterface.OnClickListener {

    private UninstallWarningDialog warningDialog;

    PluginUninstallClickListener(UninstallWarningDialog warningDialog) {
        this.warningDialog = warningDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("package:com.nduoa.nmarket");
        Intent uninstall = new Intent(Intent.ACTION_DELETE);
        uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uninstall.setData(uri);
        warningDialog.installer.context.startActivity(uninstall);
        // Failure is reported at once, without waiting for the uninstall to finish.
        if (warningDialog.installer.handler != null) {
            warningDialog.installer.handler.sendEmptyMessage(-1);
        }
    }
}
