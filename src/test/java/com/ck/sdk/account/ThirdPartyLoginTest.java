/*
 * Drives the game's login dialog through Facebook, Google, Twitter and WeChat sign-in under
 * Robolectric, and checks what reaches the game, the test server and local storage. Each test
 * starts from a cleared GameRecord and a freshly launched host with the game activity on top. A
 * sign-in is simulated in two halves. A click must send an intent whose package names the other
 * app. Then the game gets an activity result, or for WeChat a started WXEntryActivity, carrying
 * the extras that app would return. Outcomes are read back from the game's last JSON message, the
 * latest toast, behaviors recorded by CkServer and saved preferences.
 */
package com.ck.sdk.account;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ck.sdk.GoogleLogin;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.account.widget.ShowFBBindAccountDialog;
import com.facebook.login.LoginManager;
import com.jalvalia.mississippi.mississippi;
import com.jalvalia.utilities.JniBridge;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import host.ck.AccountApi;
import host.ck.CkServer;
import nativegame.GameRecord;
import play.Host;

/** The login dialog's Facebook, Google, Twitter and WeChat logins and the bound account's card. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private Host host;
    /**
     * The game activity. setUp casts host.top() to mississippi, so the host must open with the
     * game on top.
     */
    private mississippi game;

    @Before
    public void setUp() {
        // Starts the record empty so that checks such as received().isEmpty() only count messages
        // from this test.
        GameRecord.clear();
        host = Host.launch();
        game = (mississippi) host.top();
    }

    /**
     * The nanosecond clock gives a fresh user id on each call, so the server sees a sign-in it has
     * not met before.
     */
    private static String newId() {
        return Long.toString(System.nanoTime());
    }

    /**
     * Opens the login dialog through the bridge and accepts the clause, which every test does
     * before touching a sign-in button.
     */
    private void openLogin() {
        JniBridge.showLogin();
        click("btnCkAgreeClause");
    }

    /**
     * Looks the view up by its resource-name id and fails with "shows <id>" if it never appears.
     */
    private void click(String id) {
        assertTrue("shows " + id, Host.await(() -> host.find(id) != null));
        host.find(id).performClick();
    }

    /**
     * Uses the same wait as click. The view must be a TextView or the cast throws.
     */
    private String text(String id) {
        assertTrue("shows " + id, Host.await(() -> host.find(id) != null));
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Resolves a string resource by name in the game's package and formats it, so expected text
     * follows the app's own resources. For example, str("ck_account_fb_bind_account_des",
     * "Google") fills that resource's placeholder with Google. An unknown name gives id 0, and
     * getString then throws.
     */
    private String str(String name, Object... args) {
        return String.format(game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName())), args);
    }

    /**
     * Only the newest toast is compared, so an earlier toast with the same text does not satisfy
     * the wait.
     */
    private void awaitToast(String text) {
        assertTrue(text, Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Waits until the last message the game received contains "login" in quotes, then parses that
     * message as JSON. A login followed by any other message would not match.
     */
    private JSONObject awaitLogin() throws Exception {
        assertTrue("game got login", Host.await(() -> GameRecord.last() != null && GameRecord.last().contains("\"login\"")));
        return new JSONObject(GameRecord.last());
    }

    /** The other app answers the game activity, which hands the result to every callback. */
    private void answer(int requestCode, int resultCode, String... extras) {
        Intent data = new Intent();
        // Extras are read as key, value pairs. For example, ("id", "7", "id_token", "t") sets id=7
        // and id_token=t. An odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // Delivers the result straight to the game's onActivityResult, so the other app never
        // runs.
        shadowOf(game).callOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the package of the last intent host.follow() lists, or null when it lists none.
     * Tests use this to tell which app a click tried to open.
     */
    private String outsidePackage() {
        List<Intent> outside = host.follow();
        return outside.isEmpty() ? null : outside.get(outside.size() - 1).getPackage();
    }

    /**
     * Both the type and the message are matched with equals, so a recorded message with extra text
     * does not count.
     */
    private static boolean reported(String type, String msg) {
        return Host.await(() -> CkServer.start().behaviors().stream()
                .anyMatch(b -> type.equals(b.get("behaviorType")) && msg.equals(b.get("msg"))));
    }

    /**
     * Expects the hand-off to go to the Facebook app, then answers with success and the access
     * token "tok" followed by the user id.
     */
    private void facebookLogin(String userId) {
        click("layoutFBLogin");
        assertEquals("com.facebook.katana", outsidePackage());
        answer(LoginManager.REQUEST_CODE, RESULT_OK, "user_id", userId, "access_token", "tok" + userId);
    }

    @Test
    public void facebookLoginIsVerifiedAndTheNewAccountIsSavedAndShown() throws Exception {
        // Seeds one saved entry in the list's account:password; format, so the new account's
        // position can be checked.
        SPUtil.setString(game, "ckaccount_user_list", "alice1:pw1111;");
        openLogin();
        facebookLogin(newId());
        JSONObject login = awaitLogin();
        assertTrue(login.getBoolean("success"));
        // The 7 and 1001 at the end are the channelId and ckAppId that CKUserTest expects in the
        // activity URL.
        assertTrue(login.getString("userName").endsWith("_7_1001"));
        // The card's views carry fixed "Account: " and "Password: " labels, which are stripped
        // here.
        String account = text("tvAccount").substring("Account: ".length());
        String password = text("tvPassWord").substring("Password: ".length());
        // The test server must hold the MD5 of the password on the card for the account on the
        // card, so the card shows the real credentials.
        assertEquals(AccountApi.md5(password), AccountApi.account(account).md5);
        // New entries go in front. For account a and password p, the list becomes "a:p;" followed
        // by the seeded entry.
        assertEquals(account + ":" + password + ";alice1:pw1111;", SPUtil.getString(game, "ckaccount_user_list", ""));
        assertEquals(account, SPUtil.getUsername(game));
        // Exactly one message reached the game, so the login was reported once.
        assertEquals(1, GameRecord.received().size());
    }

    @Test
    public void facebookCancelAndErrorsFailAndAServerErrorIsToasted() {
        // Sends three Facebook answers in a row: a cancel, an authorization error, and a success
        // with an empty token. None of them may log in.
        openLogin();
        click("layoutFBLogin");
        answer(LoginManager.REQUEST_CODE, RESULT_CANCELED);
        assertTrue(reported("134", "FB授权取消"));
        // Emptied here so the logOut check below only sees entries written after the cancel.
        ShadowLog.clear();
        answer(LoginManager.REQUEST_CODE, RESULT_OK, "error", "denied", "error_type", "authorization");
        assertTrue(reported("134", "FB授权失败_denied"));
        // An authorization error must also sign the Facebook session out, which shows up as a
        // logOut entry under the Facebook tag.
        assertTrue(ShadowLog.getLogsForTag("Facebook").stream().anyMatch(l -> l.msg.equals("logOut")));
        // A successful result with a user id but an empty access token.
        answer(LoginManager.REQUEST_CODE, RESULT_OK, "user_id", newId(), "access_token", "");
        awaitToast("fb token is empty");
        // The play-game button can still be found, so the failed sign-in left the login dialog
        // open.
        assertNotNull(host.find("btnCkAccountPlayGame"));
        assertTrue(GameRecord.received().isEmpty());
    }

    @Test
    public void googleSignInIsVerifiedAndSigningInAgainFindsTheBoundAccount() throws Exception {
        String id = newId();
        openLogin();
        click("ll_google");
        assertEquals("com.google.android.gms", outsidePackage());
        // A cancelled result carrying status 12501 must not produce a login.
        answer(GoogleLogin.RC_SIGN_IN, RESULT_CANCELED, "status", "12501");
        // Lets pending work run before checking that nothing reached the game.
        Host.settle();
        assertTrue(GameRecord.received().isEmpty());
        answer(GoogleLogin.RC_SIGN_IN, RESULT_OK, "id", id, "id_token", "gtok");
        String userName = awaitLogin().getString("userName");
        // A new Google account gets the bind card, with Google filled into its description.
        assertEquals(str("ck_account_fb_bind_account_des", "Google"), text("tvShowBindFBAccount"));
        String password = text("tvPassWord").substring("Password: ".length());

        // Clears the record and the saved password so the second sign-in has to restore them from
        // the server.
        GameRecord.clear();
        SPUtil.setPassword(game, "");
        // The same Google id with a new token must land on the same account and put the account's
        // password back into preferences.
        answer(GoogleLogin.RC_SIGN_IN, RESULT_OK, "id", id, "id_token", "gtok2");
        assertEquals(userName, awaitLogin().getString("userName"));
        assertEquals(password, SPUtil.getPassword(game));
    }

    @Test
    public void twitterLoginGoesThroughTheButtonOnceAndFailureIsReportedWithItsMessage() throws Exception {
        openLogin();
        // Hands off through the Twitter login button view.
        click("twitter_login_button");
        assertEquals("com.twitter.android", outsidePackage());
        answer(TwitterLoginButton.REQUEST_CODE, RESULT_CANCELED);
        // A cancelled result is reported as behavior 138, with the Twitter library's cancel text
        // appended to the failure message.
        assertTrue(reported("138", "Twitter授权失败_Authorization failed, request was canceled."));
        answer(TwitterLoginButton.REQUEST_CODE, RESULT_OK, "user_id", newId(), "screen_name", "tw", "token", "t", "secret", "s");
        assertTrue(awaitLogin().getBoolean("success"));
        assertEquals(str("ck_account_fb_bind_account_des", "Twitter"), text("tvShowBindFBAccount"));
        // After settling, exactly one message has reached the game, so the successful answer
        // produced a single login.
        Host.settle();
        assertEquals(1, GameRecord.received().size());
    }

    private void weChatAnswers(int errCode, String code) {
        // Starts the app's own WXEntryActivity the way the WeChat app would, with a send-auth
        // response's type, error code and auth code.
        host.start(new Intent().setClassName(game, game.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra("type", ConstantsAPI.COMMAND_SENDAUTH).putExtra("errCode", errCode).putExtra("code", code));
    }

    @Test
    public void weChatSignsInThroughWXEntryActivityAndTheSavedUserLogsInAgain() throws Exception {
        openLogin();
        click("btnCkAccountWXLogin");
        // Without the WeChat package installed, the click only shows the install toast.
        awaitToast(str("ck_account_install_wx"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        click("btnCkAccountWXLogin");
        assertEquals("com.tencent.mm", outsidePackage());
        // A user cancel with no code must leave the dialog up with its WeChat button.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        Host.settle();
        assertNotNull(host.find("btnCkAccountWXLogin"));
        click("btnCkAccountWXLogin");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "c" + newId());
        String userName = awaitLogin().getString("userName");
        // This SPUtil is the SDK's preference helper, not the account one imported above. A
        // successful sign-in stores WX_AUTH_TIME in it.
        assertNotNull(com.ck.sdk.utils.files.SPUtil.getString(game, "WX_AUTH_TIME", null));
        assertEquals(CKAccountCenter.LoginType.WX.index, CKAccountCenter.getInstance().getLoginType());

        GameRecord.clear();
        // Consumes the earlier WeChat hand-off so that the null check at the end only sees this
        // round.
        host.follow();
        JniBridge.showLogin();
        // The saved WeChat user logs in again without any intent being sent to WeChat.
        click("btnCkAccountWXLogin");
        assertEquals(userName, awaitLogin().getString("userName"));
        assertNull(outsidePackage());
    }

    @Test
    public void anUnknownSavedWeChatUserIsToastedAndForgotten() {
        // Saves a WeChat user id the test server has never seen.
        com.ck.sdk.utils.files.SPUtil.setString(game, "USER_ID_WX", "o" + newId());
        openLogin();
        click("btnCkAccountWXLogin");
        awaitToast("unknown weixin user, sign in with WeChat again");
        // After the toast the saved id is removed, and no login reaches the game.
        assertNull(com.ck.sdk.utils.files.SPUtil.getString(game, "USER_ID_WX", null));
        assertTrue(GameRecord.received().isEmpty());
    }

    @Test
    public void bindDialogAsksForStorageFirstSavesTheCardAndExplainsARefusal() throws Exception {
        openLogin();
        facebookLogin(newId());
        awaitLogin();
        assertEquals(str("ck_account_fb_bind_account_des", "FaceBook"), text("tvShowBindFBAccount"));
        // The card shows the support address next to the bind description.
        assertEquals("support@mississippi.example", text("tv_show_email"));
        click("bt_ck_bind_ok");
        // Saving the card first shows the app's storage explanation. Agreeing leads to a system
        // permission request, which is answered below.
        click("btnCkPermissionAgree");
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Plays the system's answer to request code 2 with a denial.
        game.onRequestPermissionsResult(2, write, new int[] {PackageManager.PERMISSION_DENIED});
        // After a refusal, the explanation is shown with the app name filled in.
        assertEquals(str("ck_permission_des", "Mississippi"), text("bt_permission_des"));
        click("ckBtenter");
        // Two hundred milliseconds of main-looper time are enough for the dialog to close after
        // confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(host.find("bt_ck_bind_ok"));

        // Opens a bind card directly for the Twitter login type, this time with storage permission
        // granted before saving.
        new ShowFBBindAccountDialog(game, CKAccountCenter.LoginType.TWITTER.index).show();
        click("ivCkAccountClose");
        shadowOf(game.getApplication()).grantPermissions(write);
        click("ckBtScreenshot");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The saved toast must appear, and the first file in the public Pictures directory must be
        // non-empty.
        awaitToast(str("ck_account_image_saved"));
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(pictures.length > 0 && pictures[0].length() > 0);
        assertNull(host.find("ivCkAccountClose"));
    }
}
