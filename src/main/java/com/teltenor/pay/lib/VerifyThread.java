/*
 * Worker thread started by PluginInstaller.start that decides whether the payment plugin must be
 * installed, and how. It first compares a digest of the installed plugin's signatures with a fixed
 * value and posts the uninstall warning on a mismatch. It then fetches version info from the
 * server and compares the installed, bundled and server versions. Depending on the result, it
 * reports success (1), downloads over HTTP through downloadPlugin, or copies the bundled asset and
 * calls promptInstall; problems reach the handler as -4 or -1.
 */
package com.teltenor.pay.lib;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class VerifyThread extends Thread {
    private PluginInstaller installer;

    VerifyThread(PluginInstaller installer) {
        super();
        this.installer = installer;
    }

    @Override
    public final void run() {
        try {
            // Stays null when the plugin package is not installed, which skips the signature check
            // and leaves verCode at 0.
            PackageInfo nplusPack = null;
            try {
                nplusPack = installer.context.getPackageManager().getPackageInfo(PluginInstaller.NMARKET_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (nplusPack != null) {
                Signature[] sigs = nplusPack.signatures;
                StringBuilder sb = new StringBuilder();
                if (sigs != null) {
                    int numsigs = sigs.length;
                    // The digest input is the signature count followed by each signature's chars
                    // string; with null signatures the input is empty.
                    sb.append(numsigs);
                    for (int j = 0; j < numsigs; j++) {
                        sb.append(sigs[j].toCharsString());
                    }
                }
                // an installed package not signed with the expected certificate must be removed first
                String sign = PluginInstaller.md5String(sb.toString());
                if (!"8c859c02f1c1145bbffcdf6e081c5051".equals(sign)) {
                    installer.handler.post(new UninstallWarningDialog(installer));
                    return;
                }
            }
            VersionInfo versionInfo = PluginUpdater.fetchVersionInfo(PluginInstaller.channelId);
            // A missing result or any code other than 0 is reported as a check failure (-4).
            if (versionInfo == null || versionInfo.code != 0) {
                installer.handler.sendEmptyMessage(-4);
                return;
            }
            int verCode = 0;
            boolean needInstall = false;
            switch (versionInfo.code) {
                case 0:
                    int assetVersionCode = installer.getAssetVersion();
                    // The downloaded flag set here later picks pluginUrl and pluginSign over url
                    // and fileSign.
                    versionInfo.setDownloaded(versionInfo.optional);
                    if (nplusPack != null) {
                        String verName = nplusPack.versionName;
                        String pluginSuffix = "_plugin";
                        verCode = nplusPack.versionCode;
                        // An installed version name ending in _plugin forces a reinstall when the
                        // update is not optional; any other version name clears the downloaded
                        // flag.
                        if (verName != null && verName.endsWith(pluginSuffix)) {
                            needInstall = !versionInfo.optional;
                        } else {
                            versionInfo.setDownloaded(false);
                        }
                    }
                    // For example, installed code 5 and server version 7 set needInstall; with no
                    // package installed verCode stays 0, so any positive server version sets it
                    // too.
                    if (!needInstall && verCode < versionInfo.version) {
                        needInstall = true;
                    }
                    if (needInstall) {
                        // Bit 1 of flags holds the install decision and is read back below.
                        versionInfo.flags |= 1;
                    } else {
                        versionInfo.flags &= ~1;
                    }
                    if (needInstall) {
                        boolean downloadOverHttp = false;
                        // HTTP is chosen when the downloaded flag is set or the bundled asset is
                        // older than the server version; for example, asset 6 and server 7 means
                        // download.
                        if (versionInfo.isDownloaded()) {
                            downloadOverHttp = true;
                        } else if (assetVersionCode < versionInfo.version) {
                            downloadOverHttp = true;
                        }
                        versionInfo.setDownloadOverHttp(downloadOverHttp);
                    }
                    boolean shouldInstall = (versionInfo.flags & 1) == 1;
                    if (shouldInstall) {
                        // Bit 2 of flags selects HTTP over the bundled asset.
                        boolean http = (versionInfo.flags & 2) == 2;
                        if (http) {
                            try {
                                if (versionInfo.isDownloaded()) {
                                    installer.downloadPlugin(versionInfo.pluginSign, versionInfo.pluginUrl, versionInfo.version);
                                } else {
                                    installer.downloadPlugin(versionInfo.fileSign, versionInfo.url, versionInfo.version);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                installer.handler.sendEmptyMessage(-4);
                            }
                        } else {
                            // install the copy bundled in the assets
                            File apk = PluginInstaller.getApkFile(installer.context);
                            try {
                                // assetName was set by the getAssetVersion call above, and stays
                                // null when no asset matched.
                                InputStream input = installer.context.getAssets().open(installer.assetName);
                                boolean needCopy = true;
                                if (apk.exists()) {
                                    String assetSign = PluginInstaller.computeMd5(input);
                                    // hashing read the asset to its end and closed it; the copy needs a fresh stream
                                    input = installer.context.getAssets().open(installer.assetName);
                                    String apkSign = PluginInstaller.md5OfFile(apk.getAbsolutePath());
                                    PackageInfo apkInfo = installer.context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(),
                                            PackageManager.GET_ACTIVITIES);
                                    // The existing file is kept only when its version code equals
                                    // the asset's and both hashes match; otherwise it is replaced
                                    // from the asset.
                                    if (apkInfo != null && installer.getAssetVersion() == apkInfo.versionCode && assetSign.equals(apkSign)) needCopy = false;
                                }
                                if (needCopy) {
                                    apk.delete();
                                    PluginInstaller.writeStreamToFile(installer.context, apk, input);
                                } else input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (apk.exists()) {
                                installer.promptInstall(apk);
                            } else installer.handler.sendEmptyMessage(-1);
                        }
                    } else {
                        // Nothing to install, so message 1 reports success.
                        installer.handler.sendEmptyMessage(1);
                    }
                    break;
                case 1:
                case 2:
                default:
                    installer.handler.sendEmptyMessage(-4);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any unexpected error clears the flag and reports failure.
            PluginInstaller.setInstalling(false);
            if (installer.handler != null) {
                installer.handler.sendEmptyMessage(-1);
            }
        }
    }
}
