/*
 * Keeps the process-wide installer that checks for, fetches and installs the payment plugin APK,
 * plus hashing and file helpers used across this package. getInstance builds it once and reads the
 * channel id. start() sets the static installing flag and runs VerifyThread, which reports through
 * the handler or calls downloadPlugin or promptInstall. Progress and outcomes travel as integer
 * messages to InstallerHandler, and the flag blocks new runs until a final message, a dialog
 * cancel or release() clears it.
 */
package com.teltenor.pay.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import com.teltenor.pay.lib.util.StringCodec;

public final class PluginInstaller {
    private static final String CHANNEL_ID = "channel_id";

    private static final String APK_NAME = "nmarket.apk";

    static final String NMARKET_PACKAGE_NAME = "com.nduoa.nmarket";

    private static PluginInstaller instance;

    /**
     * While true, getInstance returns null and start() does nothing.
     */
    private static boolean installing = false;

    /**
     * Accepts the fixed prefix, a run of digits and .apk; the digits are the bundled copy's
     * version.
     */
    private static Pattern apkNamePattern = Pattern.compile("^nmarket_[0-9]+\\.apk$");

    /**
     * release() sets this to null; the listeners and the receiver check for that before sending.
     */
    Handler handler;

    /**
     * Rebound on each successful getInstance, so results reach the latest caller's callback and
     * context.
     */
    PluginUpdater callback;

    Context context;

    /**
     * Filled in by getAssetVersion, which must run before the asset is opened.
     */
    String assetName;

    private int cachedAssetVersion = 0;

    DialogInterface.OnCancelListener cancelListener = new CancelListener(this);

    static String channelId;

    /**
     * Non-null means registered; promptInstall registers a receiver only when this is null.
     */
    static PackageAddedReceiver packageReceiver;

    /**
     * Builds the singleton on the first call and caches the channel id in preferences, so the host
     * APK's file comment is read only once. Returns null while a run is in progress; otherwise it
     * rebinds context and callback.
     */
    public static PluginInstaller getInstance(Context context, PluginUpdater callback) {
        if (instance == null) {
            instance = new PluginInstaller();
            instance.handler = new InstallerHandler(instance);
            SharedPreferences config = context.getSharedPreferences("nduo_pay_sp", Context.MODE_PRIVATE);
            String cid = config.getString(CHANNEL_ID, null);
            if (cid == null) {
                String source = context.getPackageResourcePath();
                // A missing comment is stored as an empty string, so the lookup is not repeated on
                // later calls.
                if (TextUtils.isEmpty(cid = PluginUpdater.readFileComment(source))) cid = "";
                else cid = StringCodec.decodeString(cid);
                SharedPreferences.Editor editor = config.edit();
                editor.putString(CHANNEL_ID, cid);
                editor.commit();
            }
            channelId = cid;
        }
        if (!installing) {
            instance.context = context;
            instance.callback = callback;
            return instance;
        }
        return null;
    }

    public static boolean isInstalling() {
        return installing;
    }

    /**
     * Unregisters the receiver, drops the singleton and clears the flag; the next getInstance
     * builds a fresh instance and handler.
     */
    public static void release(Context context) {
        if (packageReceiver != null && context != null) {
            try {
                context.unregisterReceiver(packageReceiver);
            } catch (Exception ignored) {
            }
            packageReceiver = null;
        }
        if (instance != null) {
            instance.handler = null;
            instance = null;
        }
        installing = false;
    }

    public static void setInstalling(boolean value) {
        installing = value;
    }

    /**
     * Reflection reaches Environment.isExternalStorageEmulated, which exists only above API 10;
     * any failure counts as not emulated.
     */
    private static boolean isStorageEmulated() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Class<?> envClz = Class.forName("android.os.Environment");
                Method method = envClz.getMethod("isExternalStorageEmulated");
                return (Boolean) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the external storage root only when that storage is emulated; otherwise it uses the
     * app's private files directory, under the same fixed name that writeStreamToFile uses.
     */
    static File getApkFile(Context context) {
        File apk = new File(Environment.getExternalStorageDirectory() + "/nmarket.apk");
        if (!isStorageEmulated()) apk = context.getFileStreamPath(APK_NAME);
        return apk;
    }

    /**
     * Returns an empty string when the file cannot be opened; computeMd5 closes the stream.
     */
    static String md5OfFile(String filePath) {
        try {
            return computeMd5(new FileInputStream(new File(filePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public final void start() {
        // The flag is set before the thread starts, so a second call in the meantime does nothing.
        if (!installing) {
            installing = true;
            System.currentTimeMillis();
            new VerifyThread(this).start();
        }
    }

    /**
     * Scans the root assets once and caches the number and name of the first match. With no match,
     * or on an error, it returns 0, so the scan repeats on the next call.
     */
    final int getAssetVersion() {
        try {
            if (cachedAssetVersion == 0) {
                String[] files = context.getAssets().list("");
                for (int i = 0, l = files.length; i < l; ++i) {
                    if (apkNamePattern.matcher(files[i]).find()) {
                        String name = files[i];
                        Pattern pattern = Pattern.compile("[0-9]+");
                        Matcher matcher = pattern.matcher(name);
                        if (matcher.find()) {
                            cachedAssetVersion = Integer.parseInt(matcher.group());
                            assetName = name;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedAssetVersion;
    }

    /**
     * Keeps an existing APK whose MD5 equals sign and whose version code is at least version.
     * Otherwise it downloads url into a temp file, resuming from the file's length, and moves it
     * into place only if the whole file hashes to sign. It then prompts installation if the APK
     * exists, or else sends -1; network errors propagate to VerifyThread.
     */
    void downloadPlugin(String sign, String url, int version) throws Exception {
        File apk = getApkFile(context);
        boolean needDownload = true;
        if (apk.exists()) {
            try {
                String fileSign = md5OfFile(apk.getAbsolutePath());
                // An unparsable archive returns null here, and the resulting exception counts as
                // needing a download.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (version <= packageInfo.versionCode && fileSign.equals(sign)) {
                    needDownload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                needDownload = true;
            }
        }
        if (needDownload) {
            boolean downloadSuccess;
            if (apk.exists()) apk.delete();
            sendProgress(0);
            // The version in the temp name keeps a partial file of another version from being
            // resumed; version 7 adds .temp7 to the path.
            File temp = new File(apk.getAbsolutePath() + ".temp" + version);
            if (!temp.getParentFile().exists()) makeDirs(temp.getParentFile());
            if (!temp.exists()) temp.createNewFile();
            URL fileUrl = new URL(url);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            // The HEAD request confirms the resource exists and reads Content-Length before any
            // body is fetched.
            HttpHead headRequest = new HttpHead(url);
            HttpResponse headResponse = httpClient.execute(headRequest);
            if (headResponse.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("resource is not exists! url=" + url);
            }
            Header[] headers = headResponse.getHeaders("Content-Length");
            long fileSize = -1;
            if (headers.length > 0) {
                fileSize = Long.valueOf(headers[0].getValue());
            }
            headRequest.abort();
            int progress = 0;
            long readSize = 0;
            // Without a positive length nothing is fetched; the old APK was deleted above, so the
            // call ends with -1.
            if (fileSize > 0) {
                HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("User-Agent", "NetFox");
                readSize = temp.length();
                // For example, 300000 bytes already in temp of a 1200000 byte file gives 25 and
                // the range 300000-1199999.
                progress = (int) (readSize * 100 / fileSize);
                sendProgress(progress);
                // resume from what the temp file already holds
                conn.setRequestProperty("RANGE", "bytes=" + readSize + "-" + (fileSize - 1));
                conn.connect();
                downloadSuccess = writeResumable(temp, conn.getInputStream(), fileSize, readSize);
                if (downloadSuccess) {
                    // A hash mismatch deletes the temp file so the next run starts over; a failed
                    // transfer keeps it for resuming.
                    if (md5OfFile(temp.getAbsolutePath()).equals(sign)) {
                        temp.renameTo(apk);
                        chmodApk(apk);
                    } else {
                        temp.delete();
                    }
                }
            }
            if (apk.exists()) promptInstall(apk);
            else handler.sendEmptyMessage(-1);
        } else if (apk.exists()) promptInstall(apk);
        else handler.sendEmptyMessage(-1);
    }

    /**
     * Writes from offset, sends progress against size after each chunk, and closes both streams.
     * It returns true when reading ended without an exception; completeness is left to the
     * caller's MD5 check.
     */
    private boolean writeResumable(File file, InputStream input, long size, long offset) {
        boolean success = false;
        RandomAccessFile output = null;
        try {
            output = new RandomAccessFile(file, "rw");
            output.seek(offset);
            byte[] bytes = new byte[8 * 1024];
            int n = -1;
            long pos = offset;
            while ((n = input.read(bytes)) > 0) {
                output.write(bytes, 0, n);
                pos += n;
                sendProgress((int) (pos * 100 / size));
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Registers the package receiver once, then sends -2 and queues the dialog. Both go through
     * the same handler queue, so -2 is handled first.
     */
    void promptInstall(File apk) {
        if (packageReceiver == null) {
            packageReceiver = new PackageAddedReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            try {
                // The error is ignored; this call only makes sure the receiver is not registered
                // twice.
                context.unregisterReceiver(packageReceiver);
            } catch (Exception ignored) {
            }
            context.registerReceiver(packageReceiver, filter);
        }
        handler.sendEmptyMessage(-2);
        handler.post(new InstallPromptDialog(this, apk));
    }

    private void sendProgress(int progress) {
        handler.sendMessage(handler.obtainMessage(2, progress, 0));
    }

    /**
     * Runs under the class lock. Mode 755 is set only on the directory passed in, and only when
     * this call created it.
     */
    private static void makeDirs(File f) {
        synchronized (PluginInstaller.class) {
            if (f.mkdirs()) {
                chmodApk(f);
            }
        }
    }

    /**
     * A failure to launch chmod is only logged, and its exit status is not read.
     */
    private static void chmodApk(File apk) {
        try {
            Runtime.getRuntime().exec("chmod 755 " + apk.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream to its end and closes it, then returns 32 lowercase hex digits with a zero
     * before each byte below 16. Any error yields an empty string.
     */
    static String computeMd5(InputStream input) {
        String md5 = "";
        byte[] buffer = new byte[16 * 1024];
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            int n = -1;
            while ((n = input.read(buffer)) != -1) {
                digester.update(buffer, 0, n);
            }
            input.close();
            byte[] bits = digester.digest();
            StringBuilder sb = new StringBuilder("");
            if (bits == null || bits.length <= 0) return "";
            for (int i = 0; i < bits.length; i++) {
                int v = bits[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            md5 = sb.toString();
        } catch (Exception ignored) {
        }
        return md5;
    }

    /**
     * Uses the same format over the string's default-charset bytes and returns null on error;
     * adding 256 turns byte -1 into ff.
     */
    static String md5String(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input.getBytes());
            byte b[] = md5.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the stream into apk and closes both streams. A path inside the files directory is
     * written through openFileOutput under the fixed name in world-readable mode; other paths get
     * their parent folders created first. Errors are only logged, so callers must check that the
     * file exists.
     */
    static void writeStreamToFile(Context context, File apk, InputStream input) {
        FileOutputStream output = null;
        try {
            if (apk.exists()) {
                apk.delete();
            }
            if (apk.getAbsolutePath().startsWith(context.getFilesDir().getPath())) {
                output = context.openFileOutput(APK_NAME, Context.MODE_WORLD_READABLE);
            } else {
                if (!apk.getParentFile().exists()) {
                    apk.getParentFile().mkdirs();
                }
                apk.createNewFile();
                output = new FileOutputStream(apk);
            }
            byte[] buffer = new byte[8 * 1024];

            int count = 0;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
