/*
 * Drives the account screens as a user would: helpers find views by resource-id name, wait for
 * them through Host.await, type, click and compare toasts by string-resource name. AccountApi
 * holds the server-side accounts the tests create and inspect, and GameRecord holds the JSON
 * messages sent back to the game. Each test launches a fresh host and game activity, and names
 * from newName keep the accounts of different tests apart. recordEvents swaps the events plugin
 * for a recorder so a test can check what analytics receive.
 */
package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.account.activity.AccountCenterActivity;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.account.widget.BindIdCardTipDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKUser;
import com.jalvalia.mississippi.mississippi;
import com.jalvalia.utilities.JniBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import host.ck.AccountApi;
import host.ck.CkServer;
import nativegame.GameRecord;
import play.Host;

/** The CK account as the user plugin: login, saved accounts, register, real name, account center, role data. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Host host;
    private mississippi game;

    @Before
    public void setUp() {
        // Earlier messages to the game are dropped so awaitGame cannot match a message from
        // another test.
        GameRecord.clear();
        host = Host.launch();
        game = (mississippi) host.top();
    }

    private static String newName() {
        // Base 36 of the nanosecond clock gives a short name that differs per call; the leading p
        // keeps it valid, since a name starting with a digit is rejected.
        return "p" + Long.toString(System.nanoTime(), 36);
    }

    private View view(String id) {
        // Fails with the id in the message if the view does not appear within Host.await.
        assertTrue("shows " + id, Host.await(() -> host.find(id) != null));
        return host.find(id);
    }

    private void click(String id) {
        view(id).performClick();
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String str(String name) {
        // Looks the string up by resource name in the game's package, for example
        // ck_account_error_2003.
        return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
    }

    private void awaitToast(String name) {
        String text = str(name);
        // Only the latest toast is compared, so an older toast with the same text does not count
        // once a newer one is shown.
        assertTrue(text, Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    private JSONObject awaitGame(String cmd) throws Exception {
        // Matches the command as a quoted string anywhere in the last recorded JSON, such as login
        // or logout, then parses that whole message.
        assertTrue("game got " + cmd, Host.await(() -> GameRecord.last() != null && GameRecord.last().contains("\"" + cmd + "\"")));
        return new JSONObject(GameRecord.last());
    }

    private void passTime(long millis) {
        // Runs the main-looper tasks that fall due within the given time, for delayed steps such
        // as the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Activity follow() {
        // Lets the host move to the activity started next and returns whatever is now on top.
        host.follow();
        return host.top();
    }

    /** What the events plugins are told, as "method argument" (role data: its call type). */
    private static List<String> recordEvents() {
        List<String> events = new ArrayList<>();
        // The proxy replaces the private plugin field of the CKAppEvents singleton, so every later
        // event call in the test is captured.
        ReflectionHelpers.setField(CKAppEvents.getInstance(), "plugin", Proxy.newProxyInstance(IAppEvents.class.getClassLoader(),
                new Class<?>[] {IAppEvents.class}, (proxy, method, args) -> {
                    // A call without arguments records as its name followed by a space; role data
                    // is reduced to its call type, and any other first argument appears as it is.
                    Object arg = args == null ? "" : args[0] instanceof UserExtraData ? ((UserExtraData) args[0]).getCallType() : args[0];
                    events.add(method.getName() + " " + arg);
                    return null;
                }));
        return events;
    }

    @Test
    public void loginDialogChecksTheInputLogsInAndTheNextStartLogsInByItself() throws Exception {
        String name = newName();
        // Creates the server account with password secret1.
        AccountApi.add(name, "secret1");
        JniBridge.showLogin();
        click("btnCkAgreeClause");
        // Closing the dialog after agreeing reports a failed login to the game.
        click("ivCkAccountClose");
        assertFalse(awaitGame("login").getBoolean("success"));

        JniBridge.showLogin();
        // The clicks below check the rules in turn: an empty name, a name starting with a digit, a
        // five-character password, then a wrong password refused by the server with error 2003.
        click("btnCkAccountPlayGame");
        awaitToast("ck_account_modify_username_hint");
        type("etCkAccountLoginUsername", "1" + name);
        click("btnCkAccountPlayGame");
        awaitToast("ck_account_register_username_hint1");
        type("etCkAccountLoginUsername", name);
        type("etCkAccountLoginPassword", "12345");
        click("btnCkAccountPlayGame");
        awaitToast("ck_account_modify_password_format_incorrect");
        type("etCkAccountLoginPassword", "secret2");
        click("btnCkAccountPlayGame");
        awaitToast("ck_account_error_2003");
        // Cleared so awaitGame cannot match the failed login reported earlier.
        GameRecord.clear();
        type("etCkAccountLoginPassword", "secret1");
        click("btnCkAccountPlayGame");
        JSONObject login = awaitGame("login");
        assertTrue(login.getBoolean("success"));
        // The game receives the name with a _7_1001 suffix, not the name that was typed.
        assertEquals(name + "_7_1001", login.getString("userName"));
        // Saved accounts are stored as name:password pairs, each ended by a semicolon.
        assertEquals(name + ":secret1;", SPUtil.getString(game, "ckaccount_user_list", ""));
        assertEquals(login.getString("userToken"), SPUtil.getToken(game));
        assertEquals("0", SPUtil.getUserAuthStatus(game));

        GameRecord.clear();
        // With the account saved, this login finishes without the dialog: the game gets success
        // and LoginDialog.INSTANCE stays null.
        JniBridge.showLogin();
        assertTrue(awaitGame("login").getBoolean("success"));
        assertNull(LoginDialog.INSTANCE);
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() {
        // Two saved pairs in stored order; the name field starts with the username set here,
        // bob222, while the list shows both entries.
        SPUtil.setString(game, "ckaccount_user_list", "alice1:pw1111;bob222:pw2222;");
        SPUtil.setUsername(game, "bob222");
        JniBridge.showLogin();
        TextView user = (TextView) view("etCkAccountLoginUsername");
        TextView password = (TextView) view("etCkAccountLoginPassword");
        assertEquals("bob222", user.getText().toString());
        click("ivCkAccountSelect");
        ListView list = (ListView) view("lv_account_list");
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the name in the first row, alice1, fills both fields from its saved pair.
        row(list, "tv_account_list_username").performClick();
        assertEquals("alice1", user.getText().toString());
        assertEquals("pw1111", password.getText().toString());

        click("ivCkAccountSelect");
        ListView accounts = (ListView) view("lv_account_list");
        // Deleting the entry shown in the field clears the name field and leaves one row with the
        // list still open; deleting the last one closes the list and leaves an empty saved string.
        row(accounts, "iv_account_list_delete").performClick();
        assertEquals("", user.getText().toString());
        assertEquals(1, accounts.getAdapter().getCount());
        assertNotNull(host.find("lv_account_list"));
        row(accounts, "iv_account_list_delete").performClick();
        assertTrue(Host.await(() -> host.find("lv_account_list") == null));
        assertEquals("", SPUtil.getString(game, "ckaccount_user_list", null));
    }

    private View row(ListView list, String id) {
        // Row 0 is built straight from the adapter with no recycled view, and its child is found
        // by resource-id name.
        View row = list.getAdapter().getView(0, null, list);
        return row.findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    @Test
    public void registerFillsTheSuggestionLogsInAndSavesTheAccountCard() throws Exception {
        JniBridge.showLogin();
        click("btnCkAgreeClause");
        // Opening the register form fills in a suggested name; going back and opening it again
        // must fill one in again.
        click("btCkAccountRegister");
        assertTrue(Host.await(() -> !text("etCkAccountUser").isEmpty()));
        click("btnCkAccountBack");
        click("btnCkAccountRegister");
        assertTrue(Host.await(() -> !text("etCkAccountUser").isEmpty()));
        String name = text("etCkAccountUser");
        // The suggested password must pass the same rule tested in inputRulesAndErrorMessages.
        assertTrue(AppUtil.checkPassword(text("etCkAccountPassword")));
        type("etCkAccountUser", "");
        click("btnCkAccountRegister");
        awaitToast("ck_account_username_empty");
        type("etCkAccountUser", name);
        // The recorder is installed only now, so the register event it sees comes from this click.
        List<String> events = recordEvents();
        click("btnCkAccountRegister");

        assertTrue(awaitGame("login").getBoolean("success"));
        assertNotNull(AccountApi.account(name));
        assertTrue(events.contains("register " + name));
        // After registering, a storage-permission dialog appears whose title names the app.
        assertEquals("Mississippi asks for the storage permission", text("tvCkPermissionTitle"));
        click("btnCkPermissionAgree");
        // Agreeing requests storage with request code 2; the test answers with a denial itself,
        // and the screenshot button then shows the permission tip filled with the app name.
        assertEquals(2, shadowOf(game).getLastRequestedPermission().requestCode);
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        game.onRequestPermissionsResult(2, write, new int[] {PackageManager.PERMISSION_DENIED});
        click("ckBtScreenshot");
        assertEquals(String.format(str("ck_permission_tips"), "Mississippi"), ShadowToast.getTextOfLatestToast());

        // Once permission is granted, the clock is advanced 200 ms before the saved toast is
        // awaited, and a non-empty file must be in the public Pictures folder.
        shadowOf(game.getApplication()).grantPermissions(write);
        click("ckBtScreenshot");
        passTime(200);
        awaitToast("ck_account_image_saved");
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(pictures.length > 0 && pictures[0].length() > 0);
        // The register form is gone once the account card is saved.
        assertNull(host.find("etCkAccountUser"));
    }

    @Test
    public void forgotPasswordMailsANewOneToTheBoundEmail() {
        String name = newName();
        AccountApi.Account account = AccountApi.add(name, "secret1");
        // The bound email is set directly on the server account, and md5 is kept to show later
        // that the password was replaced.
        account.email = name + "@mail.test";
        String md5 = account.md5;
        // The one-character name x fails the name rule, so the first forgot-password click shows
        // the name hint instead of opening the form.
        SPUtil.setUsername(game, "x");
        JniBridge.showLogin();
        click("tvCkAccountForgetPassword");
        awaitToast("ck_account_register_username_hint1");
        type("etCkAccountLoginUsername", name);
        click("tvCkAccountForgetPassword");
        assertEquals(name, text("tvCkForgetUsername"));
        // A different email is refused with error 2008; the bound one sends the mail, returns to
        // the login screen and changes the stored hash.
        type("etCkForgetEmail", "other@mail.test");
        click("btnCkForgetSubmit");
        awaitToast("ck_account_error_2008");
        type("etCkForgetEmail", account.email);
        click("btnCkForgetSubmit");
        awaitToast("ck_account_reset_password_sent");
        assertNotNull(view("btnCkAccountPlayGame"));
        assertTrue(account.mail.startsWith("Your new password"));
        assertFalse(md5.equals(account.md5));
    }

    @Test
    public void realNameIsAskedAfterLoginAndBoundFromTheAccountCenter() throws Exception {
        String name = newName();
        AccountApi.Account account = AccountApi.add(name, "secret1");
        // authControl 1 makes the real-name dialog appear after login with a skip button, and
        // skipping still completes the login.
        account.authControl = 1;
        // The saved username and password let showLogin log in without the login dialog.
        SPUtil.setUsername(game, name);
        SPUtil.setPassword(game, "secret1");
        JniBridge.showLogin();
        click("btnCkIdCardSkip");
        assertTrue(awaitGame("login").getBoolean("success"));

        // This Dot command opens the account center, and Host.settle lets that activity start
        // before follow.
        JniBridge.jsonToJava("{\"cmd\":\"Dot\",\"func\":\"cool_click_userCenter\"}");
        Host.settle();
        assertTrue(follow() instanceof AccountCenterActivity);
        // btn_right shows the account tab, where the real-name entry is.
        click("btn_right");
        click("tvCkRealName");
        type("etCkRealName", "Li Lei");
        // This number differs from the accepted one only in its last character and is refused with
        // error 2010.
        type("etCkIdCard", "110105194912310021");
        click("btnCkBindIdCard");
        awaitToast("ck_account_error_2010");
        type("etCkIdCard", "11010519491231002X");
        click("btnCkBindIdCard");
        awaitToast("ck_account_id_card_bound");
        // After binding, the real-name entry is hidden and the server account has authStatus 1.
        assertTrue(Host.await(() -> view("tvCkRealName").getVisibility() == View.GONE));
        assertEquals(1, account.authStatus);
    }

    @Test
    public void realNameControlDecidesWhetherItMayBeSkipped() {
        int skip = game.getResources().getIdentifier("btnCkIdCardSkip", "id", game.getPackageName());
        // Control 1 shows the skip button and 2 hides it, unless no callback is passed, in which
        // case it stays visible.
        assertEquals(View.VISIBLE, new BindIdCardTipDialog(game, 1, new UserResult()).findViewById(skip).getVisibility());
        assertEquals(View.GONE, new BindIdCardTipDialog(game, 2, new UserResult()).findViewById(skip).getVisibility());
        assertEquals(View.VISIBLE, new BindIdCardTipDialog(game, 2, null).findViewById(skip).getVisibility());
    }

    @Test
    public void accountCenterBindsUnbindsChangesPasswordAndLogsOut() throws Exception {
        String name = newName();
        AccountApi.Account account = AccountApi.add(name, "secret1");
        SPUtil.setUsername(game, name);
        SPUtil.setPassword(game, "secret1");
        JniBridge.showLogin();
        awaitGame("login");
        // After the login above, showAccountCenter returns true and starts the center, which
        // follow makes current.
        assertTrue(CKUser.getInstance().showAccountCenter());
        Activity center = follow();
        click("btn_right");
        // Each tab button hides the other tab's layout: btn_right hides layoutCkKefu and btn_left
        // hides layoutCkAccount.
        assertEquals(View.GONE, view("layoutCkKefu").getVisibility());
        click("btn_left");
        assertEquals(View.GONE, view("layoutCkAccount").getVisibility());

        // The email entry shows the bind label while no email is bound and the unbind label once
        // one is.
        assertTrue(Host.await(() -> str("ck_account_center_bind_emial").equals(text("tvCkAccountEmail"))));
        click("tvCkAccountEmail");
        follow();
        type("etCkEmail", "nobody");
        // An invalid address such as nobody is refused with error 2007.
        click("btnCkSubmit");
        awaitToast("ck_account_error_2007");
        type("etCkEmail", name + "@mail.test");
        click("btnCkSubmit");
        awaitToast("ck_account_email_bound");
        // Binding closes the email screen and returns to the same center instance.
        assertEquals(center, follow());
        assertTrue(Host.await(() -> str("ck_account_center_unbind_emial").equals(text("tvCkAccountEmail"))));
        click("tvCkAccountEmail");
        follow();
        assertEquals(name + "@mail.test", text("tvCkEmail"));
        // Unbinding asks for the account password and clears the server email to an empty string.
        type("etCkPassword", "secret1");
        click("btnCkSubmit");
        awaitToast("ck_account_email_unbound");
        assertEquals("", account.email);

        // Each follow after a toast returns to the center before the next entry is clicked.
        follow();
        click("tvCkAccountPhone");
        follow();
        type("etCkPhone", "13800138000");
        click("btnCkSubmit");
        awaitToast("ck_account_phone_bound");
        assertEquals("13800138000", account.mobile);

        follow();
        click("tvCkAccountPassword");
        follow();
        type("etCkOldPassword", "secret1");
        type("etCkNewPassword", "secret2");
        click("btnCkSubmit");
        awaitToast("ck_account_password_modified");
        // The server keeps the MD5 of the new password and the locally saved password becomes
        // secret2, which is why the login dialog after logout is prefilled with it.
        assertEquals(AccountApi.md5("secret2"), account.md5);
        assertEquals("secret2", SPUtil.getPassword(game));

        follow();
        // Logging out sends logout to the game and finishes the center.
        click("btnCkAccountLongout");
        awaitGame("logout");
        assertTrue(center.isFinishing());
        JniBridge.showLogin();
        assertEquals("secret2", text("etCkAccountLoginPassword"));
    }

    @Test
    public void roleDataReachesThePluginTheServerAndTheEventsPlugins() {
        List<String> events = recordEvents();
        String role = newName();
        // p1 is the role JSON that several Dot funcs share; levelup instead takes the new level,
        // the role id and a server object as p1, p2 and p3.
        String p1 = "{\"account_id\":\"" + role + "\",\"name\":\"n\",\"server_name\":\"s\",\"server_id\":\"1\",\"level\":\"3\"}";
        JniBridge.jsonToJava("{\"cmd\":\"Dot\",\"func\":\"account\",\"params\":{\"p1\":" + p1 + "}}");
        JniBridge.jsonToJava("{\"cmd\":\"Dot\",\"func\":\"create_role\",\"params\":{\"p1\":{\"rid\":\"" + role
                + "\",\"rname\":\"n\",\"sname\":\"s\",\"sid\":\"1\",\"level\":\"1\"}}}");
        JniBridge.jsonToJava("{\"cmd\":\"Dot\",\"func\":\"newbie_guide_OK\",\"params\":{\"p1\":" + p1 + "}}");
        JniBridge.jsonToJava("{\"cmd\":\"Dot\",\"func\":\"levelup\",\"params\":{\"p1\":\"5\",\"p2\":\"" + role
                + "\",\"p3\":{\"name\":\"n\",\"serverid\":\"1\",\"serverName\":\"s\"}}}");
        // The four commands give four server behaviors for the role, of types 2, 1, 10 and 11 in
        // any order, while the events plugin gets five setEvent calls in the listed order, so one
        // command yields two.
        assertTrue(Host.await(() -> reported(role).size() == 4));
        assertEquals(Set.of("2", "1", "10", "11"), new HashSet<>(reported(role)));
        assertEquals(List.of("setEvent 0", "setEvent 3", "setEvent 2", "setEvent 1", "setEvent 10"), events);
        // The account SDK keeps the latest role data, and its role id is the one sent.
        UserExtraData last = ReflectionHelpers.getField(CKAccountSDK.getInstance(), "extraData");
        assertEquals(role, last.getRoleID());
    }

    private static List<String> reported(String role) {
        // Collects the behaviorType of each behavior the server recorded for the role id.
        return CkServer.start().behaviors().stream().filter(b -> role.equals(b.get("roleId")))
                .map(b -> b.get("behaviorType")).collect(Collectors.toList());
    }

    @Test
    public void inputRulesAndErrorMessages() {
        // Rejected names: null, a leading digit, five characters, a space, 22 characters and a
        // colon; player_1 passes.
        assertTrue(AppUtil.checkUserName("player_1"));
        for (String bad : new String[] {null, "1player", "pl4yr", "player 1", "p234567890123456789012", "player:1"}) {
            assertFalse(bad, AppUtil.checkUserName(bad));
        }
        assertTrue(AppUtil.checkPassword("abc123"));
        // Rejected passwords: null, five characters, a colon, semicolon or space, and 21
        // characters; colon and semicolon are the separators of the saved account list.
        for (String bad : new String[] {null, "abc12", "abc:123", "abc;123", "abc 123", "a23456789012345678901"}) {
            assertFalse(bad, AppUtil.checkPassword(bad));
        }
        // A known code maps to its message; an unknown code such as 999 falls back to a generic
        // text that includes the code.
        assertEquals("Wrong password", ApiClient.getErrorMsg(game, 2003));
        assertEquals("Request failed (error 999)", ApiClient.getErrorMsg(game, 999));
    }
}
