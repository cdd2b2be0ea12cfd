/*
 * Checks the game activity mississippi and its JniBridge under Robolectric: splash timing, native
 * variable queries, commands sent as JSON, Alipay and WeChat pay answers, bridge helpers and the
 * fan-out of activity callbacks. Each test starts from a cleared GameRecord and a launched host
 * with the game on top. Messages the bridge sends to the game are read back as JSON through
 * awaitGame. Pay tests feed canned answers either through PayTask.setNextResult or by starting
 * WXPayEntryActivity with the extras WeChat would send.
 */
package com.jalvalia.mississippi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.alipay.sdk.app.PayTask;
import com.ck.sdk.SplashActivity;
import com.jalvalia.mississippi.wxapi.WXPayEntryActivity;
import com.jalvalia.utilities.JniBridge;
import com.jalvalia.utilities.UtilitiesAlipay;
import com.jalvalia.utilities.UtilitiesWeChat;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nativegame.GameRecord;
import play.Host;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private Host host;
    private mississippi game;

    @Before
    public void setUp() {
        GameRecord.clear();
        host = Host.launch();
        game = (mississippi) host.top();
    }

    /**
     * Waits until the last game message contains the command name in quotes. For example,
     * awaitGame("pay") matches a message holding "pay", which is then parsed. An earlier match
     * followed by another message does not count.
     */
    private JSONObject awaitGame(String cmd) throws Exception {
        assertTrue("game got " + cmd, Host.await(() -> GameRecord.last() != null && GameRecord.last().contains("\"" + cmd + "\"")));
        return new JSONObject(GameRecord.last());
    }

    @Test
    public void splashWaitsTwoSecondsThenTheGameStartsBridgeAndSdk() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The hand-off comes at two seconds: after 1900 ms nothing has started, and 100 ms more
        // starts mississippi.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(mississippi.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        assertNotNull(Cocos2dxGLSurfaceView.getInstance());
        // Once the game has started, the GL view instance exists and the activity's private mInit
        // flag is true.
        assertTrue(ReflectionHelpers.getField(game, "mInit"));
    }

    @Test
    public void anUnknownChannelSetsNoBridge() {
        // initSDKBridge reads game.channel. Clearing it in finally keeps the unknown channel out
        // of later tests, even if initSDKBridge throws.
        System.setProperty("game.channel", "nowhere");
        try {
            JniBridge.initSDKBridge();
        } finally {
            System.clearProperty("game.channel");
        }
        assertTrue(ShadowLog.getLogsForTag("JniBridge").stream().anyMatch(l -> l.msg.contains("channelID = nowhere")));
    }

    @Test
    public void nativeVariablesAreAnsweredOnTheDevice() {
        // The memory value contains a comma, and uuid is non-empty and the same on a second call.
        assertTrue(JniBridge.getNativeVariable("memory").contains(","));
        String uuid = JniBridge.getNativeVariable("uuid");
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, JniBridge.getNativeVariable("uuid"));
        assertTrue(JniBridge.getNativeVariable("isWifi").matches("true|false"));
        assertTrue(JniBridge.getNativeVariable("isCharging").matches("true|false"));
        // These parses throw unless the values are numeric, which fails the test.
        Integer.parseInt(JniBridge.getNativeVariable("signal_level"));
        Float.parseFloat(JniBridge.getNativeVariable("battery_level"));
        // imei and any unrecognized name are answered with an empty string.
        assertEquals("", JniBridge.getNativeVariable("imei"));
        assertEquals("", JniBridge.getNativeVariable("anything_else"));
    }

    @Test
    public void aLoginFailureTellsTheGame() throws Exception {
        // A non-success result code with a message must reach the game as a failed login.
        CKSDK.getInstance().onResult(5, "refused");
        assertFalse(awaitGame("login").getBoolean("success"));
    }

    @Test
    public void logoutAndExitConfirmation() throws Exception {
        JniBridge.showLogout();
        awaitGame("logout");
        // Exiting shows an AlertDialog. Clicking its positive button and settling must not throw.
        game.exit();
        Host.settle();
        AlertDialog dialog = (AlertDialog) Host.dialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    @Test
    public void gameCommands() throws Exception {
        // A Dot start command with umkey k1 must get the key into the log.
        JniBridge.jsonToJava("{\"cmd\":\"Dot\",\"func\":\"start\",\"params\":{\"p1\":{\"umkey\":\"k1\",\"channel\":\"c1\"}}}");
        Host.settle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("k1")));
        // Malformed JSON produces no message to the game.
        JniBridge.jsonToJava("not json");
        Host.settle();
        assertTrue(GameRecord.received().isEmpty());
        // click_exit_game must answer the game with showExit.
        JniBridge.jsonToJava("{\"cmd\":\"Dot\",\"func\":\"click_exit_game\"}");
        awaitGame("showExit");
    }

    @Test
    public void alipayAnswerReachesTheGame() throws Exception {
        JSONObject order = new JSONObject("{\"alipay\":\"app_id=1&biz_content=x\"}");
        // The canned status 9000 must reach the game as a successful pay.
        PayTask.setNextResult("9000", "{}", "");
        UtilitiesAlipay.showPay(order);
        assertTrue(awaitGame("pay").getBoolean("success"));
        GameRecord.clear();
        // A second call with no new canned result set must be reported as a cancel.
        UtilitiesAlipay.showPay(order);
        assertEquals("支付取消。", awaitGame("pay").getString("msg"));
        GameRecord.clear();
        // Status 4000 with memo "busy" gives a failure message that ends in the memo.
        PayTask.setNextResult("4000", "", "busy");
        UtilitiesAlipay.showPay(order);
        assertEquals("支付失败：busy", awaitGame("pay").getString("msg"));
    }

    /**
     * Starts WXPayEntryActivity with a pay response of the given code and errStr "denied",
     * requires it to finish itself, and returns success and msg joined by a space. A success with
     * an empty msg gives "true ".
     */
    private String wechatPayAnswer(int errCode) throws Exception {
        GameRecord.clear();
        Intent answer = new Intent(game, WXPayEntryActivity.class).putExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX).putExtra("errCode", errCode).putExtra("errStr", "denied");
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        JSONObject pay = awaitGame("pay");
        return pay.getBoolean("success") + " " + pay.optString("msg");
    }

    @Test
    public void wechatPayNeedsARecentWeChatAndItsAnswerReachesTheGame() throws Exception {
        // Sets the WeChat app id wx123 through a start command. It later shows up as the appId
        // extra.
        JniBridge.jsonToJava("{\"cmd\":\"Dot\",\"func\":\"start\",\"params\":{\"p1\":{\"wxpay\":\"wx123\"}}}");
        JSONObject order = new JSONObject("{\"wxpay\":{\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":1700000000,\"sign\":\"s1\"}}");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // On the first pass WeChat is absent, so the not-installed toast is expected. The package
        // is then installed one version below PAY_SUPPORTED_SDK_INT, so the second pass expects
        // the too-old toast.
        for (String toast : new String[] {"您还未安装微信，无法使用微信支付。", "您的微信版本过旧，无法使用微信支付，请先更新微信。"}) {
            Host.settle();
            UtilitiesWeChat.showPay(order);
            Host.settle();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            wechat.versionCode = Build.PAY_SUPPORTED_SDK_INT - 1;
            shadowOf(game.getPackageManager()).installPackage(wechat);
        }
        // At exactly PAY_SUPPORTED_SDK_INT the order is sent to the WeChat package. Its appId,
        // prepayId, timeStamp and sign extras come from the order JSON and the start command.
        wechat.versionCode = Build.PAY_SUPPORTED_SDK_INT;
        shadowOf(game.getPackageManager()).installPackage(wechat);
        UtilitiesWeChat.showPay(order);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("wx123 pre1 1700000000 s1", sent.getStringExtra("appId") + " " + sent.getStringExtra("prepayId") + " "
                + sent.getStringExtra("timeStamp") + " " + sent.getStringExtra("sign"));

        // The pay entry activity must be exported in the manifest so that another app can start
        // it.
        assertTrue(game.getPackageManager().getActivityInfo(new ComponentName(game, game.getPackageName() + ".wxapi.WXPayEntryActivity"), 0).exported);
        assertEquals("true ", wechatPayAnswer(BaseResp.ErrCode.ERR_OK));
        assertEquals("false 支付取消。", wechatPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("false 支付失败：denied", wechatPayAnswer(-1));
    }

    @Test
    public void bridgeHelpers() throws Exception {
        JniBridge.showToast("hello");
        Host.settle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        JniBridge.openURL("http://127.0.0.1/x");
        assertEquals("http://127.0.0.1/x", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        JniBridge.copyToClipboard("code42");
        Host.settle();
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code42", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The obb name is "main.1." followed by the package name and ".obb".
        assertEquals("main.1.com.jalvalia.mississippi.obb", JniBridge.getObbFileName());
        File obb = new File(game.getFilesDir(), JniBridge.getObbFileName());
        // Validation fails for a missing file and passes once a single byte is written.
        assertFalse(JniBridge.checkObbFileValid(obb.getPath()));
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(1);
        }
        assertTrue(JniBridge.checkObbFileValid(obb.getPath()));

        List<String> threads = new ArrayList<>();
        // One task runs on the thread named GL and the other on the main looper's thread. Waiting
        // for the size lets either finish first.
        JniBridge.runOnGLThread(() -> threads.add(Thread.currentThread().getName()));
        JniBridge.runOnMainThread(() -> threads.add(Thread.currentThread().getName()));
        assertTrue(Host.await(() -> threads.size() == 2));
        assertTrue(threads.contains("GL"));
        assertTrue(threads.contains(Looper.getMainLooper().getThread().getName()));
    }

    @Test
    public void everyRegisteredCallbackGetsTheGameLifecycle() {
        List<String> calls = new ArrayList<>();
        // Both callbacks are registered on the SDK, and each must receive the result and the
        // pause, in registration order.
        for (String name : new String[] {"a", "b"}) {
            CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    calls.add(name + requestCode);
                }

                @Override
                public void onPause() {
                    calls.add(name + "pause");
                }
            });
        }
        shadowOf(game).callOnActivityResult(7, 0, null);
        // onPause is protected, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(game, "onPause");
        assertEquals(List.of("a7", "b7", "apause", "bpause"), calls);
    }
}
