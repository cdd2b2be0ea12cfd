/*
 * Handles the install button of the install prompt. If the APK file still exists, it opens the
 * system package installer on it; otherwise it sends message -1 to the installer's handler so the
 * failure is reported.
 */
package com.teltenor.pay.lib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class InstallClickListener implements DialogInterface.OnClickListener {
    private InstallPromptDialog promptDialog;

    private final File apkFile;

    InstallClickListener(InstallPromptDialog promptDialog, File apk) {
        this.promptDialog = promptDialog;
        apkFile = apk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file URI and the package-archive MIME type let the system route this view intent
            // to the package installer.
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            promptDialog.installer.context.startActivity(intent);
        } else {
            if (promptDialog.installer.handler != null) {
                promptDialog.installer.handler.sendEmptyMessage(-1);
            }
        }
    }
}
