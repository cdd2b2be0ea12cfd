/*
 * Robolectric tests of the analytics and share plugins in a launched game activity, checked mostly
 * through log lines read back under the Adjust, Facebook and Firebase tags. The analytics test
 * follows app start, pause, resume and a push-token refresh. The events test drives CKAppEvents
 * with registration, store, role and payment calls and compares each plugin's complete ordered
 * log. The share test finds the share screen opened for the Facebook app and feeds it three
 * different answers.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKShare;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import play.Host;

@RunWith(RobolectricTestRunner.class)
public class EventsAndShareTest {
    private Activity game;

    @Before
    public void setUp() {
        // Firebase apps live in static state, so they are cleared before each launch; the single
        // initializeApp log asserted below relies on this.
        FirebaseApp.resetApps();
        game = Host.launch().top();
    }

    private static List<String> logs(String tag, String prefix) {
        // The app-id suffix is removed so the expected strings do not depend on it; only messages
        // starting with prefix are kept, in log order.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg.replace(" app=com.jalvalia.mississippi", ""))
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void analyticsStartWithTheAppAndFollowItsActivities() {
        // Launch alone must already have logged Adjust's onCreate once with the sandbox setup and
        // set the Facebook application id.
        assertEquals(List.of("onCreate appToken=placeholder0 environment=sandbox logLevel=VERBOSE"),
                logs("Adjust", "onCreate"));
        assertEquals("000000000000001", FacebookSdk.getApplicationId());
        CKAppEvents.getInstance().init();
        assertEquals(1, logs("Firebase", "initializeApp").size());

        // The count before pausing is kept so the check after resume can show a further install
        // event was logged.
        int installs = logs("Facebook", "logEvent ck_install").size();
        // onPause and onResume are protected, so the test calls them by reflection.
        ReflectionHelpers.callInstanceMethod(game, "onPause");
        ReflectionHelpers.callInstanceMethod(game, "onResume");
        List<String> adjust = logs("Adjust", "on");
        // Only the last two lifecycle lines are compared, since onCreate and any earlier lines
        // come before them.
        assertEquals(List.of("onPause", "onResume"), adjust.subList(adjust.size() - 2, adjust.size()));
        assertTrue(logs("Facebook", "logEvent ck_install").size() > installs);

        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(game.getPackageName());
        // Resolving the intent shows the manifest routes the instance-id refresh action to
        // MyFirebaseInstanceIDService before the service is started directly.
        assertEquals(MyFirebaseInstanceIDService.class.getName(), game.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // The service must pass the current Firebase token to Adjust exactly once.
        assertEquals(List.of("setPushToken " + FirebaseInstanceId.getInstance().getToken()), logs("Adjust", "setPushToken"));
    }

    private static UserExtraData role(int callType, String level) {
        UserExtraData role = new UserExtraData();
        role.setCallType(callType);
        role.setRoleID("r1");
        role.setRoleLevel(level);
        return role;
    }

    @Test
    public void eachPluginSendsTheEventsItHandles() {
        // Logs from launch are cleared so the lists below hold only events caused by this test.
        ShadowLog.clear();
        CKAppEvents events = CKAppEvents.getInstance();
        events.register("u1");
        events.toOLStore();
        // Eight call types, skipping 4, each with role level 3; the expected lists show that only
        // some of them produce an event in each plugin.
        for (int type : new int[] {0, 1, 2, 3, 5, 6, 7, 8}) {
            events.setEvent(role(type, "3"));
        }
        // Type 10 with levels 5, 10 and 22: Adjust sends adjlv5 and adjl22 but nothing for 10,
        // while Facebook sends a level event for each and an extra standard event after 5 and
        // after 10.
        for (String level : new String[] {"5", "10", "22"}) {
            events.setEvent(role(10, level));
        }
        PayParams noCurrency = new PayParams();
        noCurrency.setPrice(600);
        // A price of 600 with no currency reaches Adjust as revenue 6.0 CNY and 99 becomes 0.99,
        // so prices are in hundredths and CNY is the default; payFail gives adjcan.
        events.paySucess(noCurrency);
        events.payFail(noCurrency);
        PayParams gold = new PayParams();
        gold.setPrice(99);
        gold.setCurrency("gold");
        events.paySucess(gold);
        assertEquals(List.of("trackEvent adjreg", "trackEvent adjsto", "trackEvent adjent", "trackEvent adjtut", "trackEvent adjcru",
                "trackEvent adjlv5", "trackEvent adjl22", "trackEvent adjpur revenue=6.0 CNY", "trackEvent adjcan",
                "trackEvent adjpur revenue=0.99 gold"), logs("Adjust", "track"));
        // Facebook logs nothing for payFail and reports the gold purchase as 0.99 CNY, whereas
        // Adjust above keeps the gold currency.
        assertEquals(List.of("logEvent fb_mobile_complete_registration", "logEvent ck_to_store",
                "logEvent fb_mobile_tutorial_completion {fb_content_id=1, fb_success=1}",
                "logEvent ck_create_user {fb_content_type=3, fb_level=3}",
                "logEvent ck_unlock_cell {fb_content_type=r1}", "logEvent ck_unlock_yamen {fb_content_type=r1}",
                "logEvent ck_join_group {fb_content_type=r1}", "logEvent ck_world_chat {fb_content_type=r1}",
                "logEvent ck_important_level_5 {fb_content_type=10, fb_level=5}", "logEvent fb_mobile_achievement_unlocked",
                "logEvent ck_important_level_10 {fb_content_type=10, fb_level=10}", "logEvent fb_mobile_level_achieved",
                "logEvent ck_important_level_22 {fb_content_type=10, fb_level=22}", "logPurchase 6.00 CNY",
                "logPurchase 0.99 CNY"), logs("Facebook", "log"));
    }

    /** What CKShare's callback heard for one answer of the Facebook app (every plugin built so far hears it). */
    private Set<String> answer(List<String> results, int requestCode, int resultCode, Intent data) {
        // Results from earlier answers are cleared first, and the set turns repeated reports of
        // one outcome into a single entry.
        results.clear();
        shadowOf(game).callOnActivityResult(requestCode, resultCode, data);
        return new HashSet<>(results);
    }

    @Test
    public void shareShowsTheLinkAndTheAnswerReachesCKShare() {
        List<String> results = new ArrayList<>();
        CKShare.getInstance().share(new ShareParams("Mississippi", "Come play", "http://127.0.0.1/game"), new CKShare.ShareCallback() {
            @Override
            public void onShareSuccess() {
                results.add("ok");
            }

            @Override
            public void onShareFail() {
                results.add("fail");
            }
        });
        IntentForResult share;
        // The share call can start other activities first; each one is taken off the queue until
        // one targets the com.facebook.katana package.
        do {
            share = shadowOf(game).getNextStartedActivityForResult();
        } while (!"com.facebook.katana".equals(share.intent.getPackage()));
        assertEquals("http://127.0.0.1/game", share.intent.getStringExtra("url"));
        assertEquals("Mississippi", share.intent.getStringExtra("title"));
        // OK without data counts as success; a cancel, or OK with an error extra, counts as
        // failure, all on the same request code.
        assertEquals(Set.of("ok"), answer(results, share.requestCode, Activity.RESULT_OK, null));
        assertEquals(Set.of("fail"), answer(results, share.requestCode, Activity.RESULT_CANCELED, null));
        assertEquals(Set.of("fail"), answer(results, share.requestCode, Activity.RESULT_OK, new Intent().putExtra("error", "offline")));
    }
}
