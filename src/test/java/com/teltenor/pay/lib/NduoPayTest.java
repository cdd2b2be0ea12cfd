/*
 * Tests NduoPay's plugin flow: a version check against an HTTP server, download and install of the
 * plugin APK, a certificate check, and handing pay requests to the plugin's bound service. Each
 * outcome reaches the recording ICallback. setUp points the nduopay.versionServer property at a
 * port that has already been closed, so only tests that call serve reach a working server.
 * tearDown releases NduoPay, clears the installing flag and stops any server.
 */
package com.teltenor.pay.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import host.nduopay.PayService;
import host.nduopay.VersionServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NduoPayTest {
    /**
     * The plugin package that is checked, installed, bound and uninstalled.
     */
    private static final String PLUGIN = "com.nduoa.nmarket";

    private final List<String> calls = new ArrayList<>();
    /**
     * Each call is flattened into one string, for example "option_pay true 0 paid true order-2".
     * The fifth field is whether the callback ran on the main looper's thread. The last field is
     * app_trade_no: it is left off when params is null and reads "null" when params lacks it.
     */
    private final ICallback callback = (context, option, params, success, status, message) -> calls.add(option + " "
            + success + " " + status + " " + message + " " + Looper.getMainLooper().isCurrentThread()
            + (params == null ? "" : " " + params.get("app_trade_no")));
    private Activity activity;
    private VersionServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Takes a free loopback port and closes it at the end of the try, leaving a URL that
        // refuses connections.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("nduopay.versionServer", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    @After
    public void tearDown() {
        NduoPay.onDestroy(activity);
        PluginInstaller.setInstalling(false);
        System.clearProperty("nduopay.versionServer");
        if (server != null) server.stop();
    }

    /**
     * Starts a server offering the given APK bytes as the given version, and points NduoPay at it.
     */
    private void serve(byte[] plugin, int version) throws Exception {
        server = new VersionServer(plugin, version);
        System.setProperty("nduopay.versionServer", server.base());
    }

    /**
     * Idles the main looper every 10 ms so that work posted to the main thread runs while other
     * threads progress. It gives up after ten seconds and then fails the final assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the title of the newest AlertDialog, or null if none has been shown.
     */
    private static String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void missingPluginIsDownloadedResumedCheckedAndOffered() throws Exception {
        // A seeded random 50000-byte APK is served as version 5. Its first 20000 bytes are left as
        // the .temp5 file, and the finished file must equal all 50000 bytes.
        byte[] apk = new byte[50000];
        new Random(7).nextBytes(apk);
        serve(apk, 5);
        File partial = new File(PluginInstaller.getApkFile(activity) + ".temp5");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(apk, 20000));

        NduoPay.showLogin(activity, callback);
        waitFor(() -> !calls.isEmpty() && "安装提示".equals(latestDialogTitle()));

        // The login fails with status 1 and an empty message, on the main thread, while the
        // install dialog is offered.
        assertEquals(List.of("option_login false 1  true"), calls);
        File downloaded = PluginInstaller.getApkFile(activity);
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        // Confirming starts an ACTION_VIEW intent for the downloaded APK's file URI.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file://" + downloaded.getAbsolutePath()), install.getData());

        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // Once the plugin is installed and PACKAGE_ADDED is broadcast, the downloaded APK is
        // deleted.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PLUGIN)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(downloaded.exists());
    }

    @Test
    public void pluginWithAnotherCertificateGetsUninstallWarning() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN;
        // Installs the plugin under a certificate other than the expected one.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(activity.getPackageManager()).installPackage(info);

        NduoPay.logout(activity, "token", "player", callback);
        waitFor(() -> "危险提示".equals(latestDialogTitle()));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // After onDestroy, a second logout must show a new warning dialog rather than reuse the
        // first.
        NduoPay.onDestroy(activity);
        NduoPay.logout(activity, "token", "player", callback);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !calls.isEmpty());

        // Confirming the warning asks to uninstall the plugin, and the logout fails with -1.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PLUGIN, uninstall.getDataString());
        assertEquals(List.of("option_logout false -1 Acme支付插件安装失败 true null"), calls);
    }

    @Test
    public void unreachableVersionServerAsksToCheckNetwork() throws Exception {
        // With the version server unreachable, pay fails with -1 and the same text is toasted.
        NduoPay.processOption(activity, "option_pay", new HashMap<>(), callback);
        waitFor(() -> !calls.isEmpty());

        assertEquals(List.of("option_pay false -1 Acme支付插件检测失败，请检查网络 true null"), calls);
        assertEquals("Acme支付插件检测失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noInstallNeededHandsPayToRemoteService() throws Exception {
        // The server offers version 0 and no install follows, so pay goes straight to the service
        // bound below.
        serve(new byte[] {1}, 0);
        PayService service = new PayService();
        // Binding the plugin's service action returns this in-process PayService.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.teltenor.pay.NduoPayService").setPackage(PLUGIN), new ComponentName(PLUGIN, PLUGIN + ".PayService"), service);

        NduoPay.pay(activity, "token", "player", "gems", "100 gems", 600, "key", "order-1", 1, "hero", callback);
        waitFor(() -> calls.size() == 1);
        // An unpaid answer fails with -1 and is toasted, and the order number is passed back.
        assertEquals("option_pay false -1 unpaid true order-1", calls.get(0));
        assertEquals("unpaid", ShadowToast.getTextOfLatestToast());

        // Once the service reports paid, the second order succeeds with status 0.
        service.setPaid(true);
        NduoPay.pay(activity, "token", "player", "gems", "100 gems", 600, "key", "order-2", 1, "hero", callback);
        waitFor(() -> calls.size() == 2);
        assertEquals("option_pay true 0 paid true order-2", calls.get(1));
    }

    @Test
    public void refusedBindingEndsInAFailedPay() throws Exception {
        serve(new byte[] {1}, 0);
        // Refuses every bind to the service action, so pay fails with status 0 and a null message.
        shadowOf(activity.getApplication()).declareActionUnbindable("com.teltenor.pay.NduoPayService");

        NduoPay.pay(activity, "token", "player", "gems", "100 gems", 600, "key", "order-1", 1, "hero", callback);
        waitFor(() -> !calls.isEmpty());
        assertEquals("option_pay false 0 null true order-1", calls.get(0));
    }

    @Test
    public void channelIdCommentIsReadFromTheZipEndRecord() throws Exception {
        File zip = File.createTempFile("app", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            // ZipOutputStream writes the comment as UTF-8 into the end-of-central-directory
            // record, and readFileComment must return it unchanged.
            out.setComment("渠道");
        }
        assertEquals("渠道", PluginUpdater.readFileComment(zip.getPath()));
    }
}
