/*
 * Tests the CKUser singleton against a launched host: the store prompt, server-driven operating
 * activities, sending a CP user id to the test CkServer, and getters backed by preferences. State
 * lives in the singleton and in shared preferences, so tests set what they later read.
 */
package com.ck.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.OperatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.ck.CkServer;
import play.Host;

@RunWith(RobolectricTestRunner.class)
public class CKUserTest {
    private Host host;

    @Before
    public void setUp() {
        host = Host.launch();
    }

    /**
     * Opens the store prompt, settles so it appears, clicks the given button, and returns the next
     * activity the application started, or null if there is none.
     */
    private Intent startedAfterClick(String button) {
        CKUser.getInstance().goToAppMarket();
        Host.settle();
        host.find(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void goToAppMarketOpensThePlayStoreOrItsWebPage() {
        // With no store package installed, the prompt opens the web details page.
        Intent web = startedAfterClick("bt_gotoStore_ok");
        assertEquals("http://play.google.com/store/apps/details?id=com.jalvalia.mississippi", web.getDataString());

        // Once com.android.vending is installed, a market: URI aimed at that package is used
        // instead.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        Intent market = startedAfterClick("bt_gotoStore_ok");
        assertEquals("market://details?id=com.jalvalia.mississippi", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        // The cancel button starts nothing.
        assertEquals(null, startedAfterClick("bt_gotostore_cancel"));
    }

    @Test
    public void anUnknownActivityIsFetchedThenShownWithThePlayersParameters() {
        // Activity a7 exists only on the test server, so CKUser has to fetch it before showing it.
        CkServer.start().addActivity("a7", "http://127.0.0.1:18480/act", "Spring");
        UserExtraData role = new UserExtraData();
        // The role and server ids set here must come back as roleId and serverId in the page URL.
        role.setRoleID("r9");
        role.setServerID("s3");
        CKUser.getInstance().setExtraData(role);

        CKUser.getInstance().operatingActivities("a7");
        assertTrue(Host.await(() -> Host.dialog() instanceof OperatingDialog));
        WebView page = (WebView) host.find("web_operation");
        String url = shadowOf(page).getLastLoadedUrl();
        // The userId varies between runs, so only the fixed start and end of the query are
        // compared. The app, channel and user parameters come first, and the role, server and
        // language come last.
        assertTrue(url, url.startsWith("http://127.0.0.1:18480/act?ckAppId=1001&subCkAppId=1&channelId=7&userId="));
        assertTrue(url, url.endsWith("&roleId=r9&serverId=s3&language=en-US"));
        host.find("iv_operation_close").performClick();
        // Clicking the close icon leaves no dialog showing.
        assertFalse(Host.dialog() != null);
    }

    @Test
    public void sendUserDataGoesToTheCkServerThroughTheUserPlugin() {
        List<String> results = new ArrayList<>();
        SendUserDataCallBack callback = new SendUserDataCallBack() {
            @Override
            public void sendUserDataSuccess() {
                results.add("ok");
            }

            @Override
            public void sendUserDataFail(String msg) {
                results.add(msg);
            }
        };
        // An empty CP id must fail through the callback, while "cp1" succeeds. The list keeps
        // arrival order, so the failure is expected first.
        CKUser.getInstance().sendUserDataToCkServer(host.top(), "", null, callback);
        CKUser.getInstance().sendUserDataToCkServer(host.top(), "cp1", null, callback);
        assertTrue(Host.await(() -> results.size() == 2));
        assertEquals(List.of("处理失败,传入的数据为空!", "ok"), results);
        // After success, the user id is the one the test server assigns to cp1 for app 1001.
        assertEquals(CkServer.start().uidFor("1001", "cp", "cp1"), CKUser.getUserId());
    }

    @Test
    public void gameTypeLoginToCpAndUserId() {
        // Game type 2 is stored under game_type, and with it isLoginToCp is false.
        CKUser.getInstance().setGameType(2);
        assertEquals(2, SPUtil.getInt(host.top(), "game_type", 0));
        assertFalse(CKUser.getInstance().isLoginToCp());
        SPUtil.setString(host.top(), "USER_ID", "u5");
        assertEquals("u5", CKUser.getUserId());
        SPUtil.remove(host.top(), "USER_ID");
        // Without a saved USER_ID, the getter falls back to the literal "unknow".
        assertEquals("unknow", CKUser.getUserId());
        assertNotNull(CKSDK.getInstance().getSDKParams());
    }
}
