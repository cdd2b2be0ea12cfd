/*
 * Robolectric tests of in-app payment started from the game side. JniBridge.showPay begins a
 * purchase, the test answers the store activity through onActivityResult, and the outcome is read
 * from the last JSON the game recorded together with log lines under the Adjust, Facebook and
 * CKSDK tags. PayApi supplies pay codes and orders, and IabHelper's static methods seed owned
 * purchases, SKU details and the next purchase outcome; all of this state is reset before each
 * test.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.jalvalia.utilities.JniBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import host.ck.PayApi;
import nativegame.GameRecord;
import play.Host;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String CALLBACK = "http://127.0.0.1:18480/netpay/callback/googleplay/1.3.0/";
    private Activity game;

    @Before
    public void setUp() {
        // Store, server and listener state outlives a single test, so it is reset before
        // launching; otherwise a purchase or pay code left by an earlier test would change these
        // results.
        IabHelper.resetStore();
        PayApi.reset();
        CKPay.getInstance().setCurrencyListener(null);
        GameRecord.clear();
        game = Host.launch().top();
    }

    private static long logged(String tag, String text) {
        // Counts every message under tag that contains text, so the assertions below pin how many
        // times a line was logged.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static JSONObject payResult() throws Exception {
        // Waits for a recorded message with the pay key, then clears the record so the next call
        // cannot return this same result.
        assertTrue(Host.await(() -> GameRecord.last() != null && GameRecord.last().contains("\"pay\"")));
        JSONObject result = new JSONObject(GameRecord.last());
        GameRecord.clear();
        return result;
    }

    private static void pay(String productId) {
        // The price 99 is what later shows up as revenue 0.99, and productId is the game's id,
        // which a pay code maps to a store SKU.
        JniBridge.showPay("{\"productId\":\"" + productId + "\",\"price\":\"99\",\"name\":\"Gems\",\"ext\":\"x\",\"callback\":\"cb\"}");
    }

    private IntentForResult payGems() {
        pay("gem1");
        // A one-element array holds the match because a lambda cannot assign a local variable;
        // intents for other packages are taken off the queue and skipped.
        IntentForResult[] store = new IntentForResult[1];
        assertTrue(Host.await(() -> (store[0] = shadowOf(game).getNextStartedActivityForResult()) != null
                && "com.android.vending".equals(store[0].intent.getPackage())));
        return store[0];
    }

    @Test
    public void payOrdersBuysVerifiesAndConsumes() throws Exception {
        PayApi.setPayCode("gem1", "gem.p1");
        IntentForResult store = payGems();
        // gem1 was mapped to gem.p1 above, and the store intent carries the SKU, not the game's
        // product id.
        assertEquals("gem.p1", store.intent.getStringExtra("sku"));
        // The developer payload ends with a semicolon and the callback address, the same form the
        // leftover-purchase test builds by hand.
        assertTrue(store.intent.getStringExtra("developer_payload").endsWith(";" + CALLBACK));
        // With no successful purchase prepared, an OK answer still gives a failed pay result and
        // exactly one Adjust cancel event.
        shadowOf(game).callOnActivityResult(store.requestCode, Activity.RESULT_OK, null);
        assertFalse(payResult().getBoolean("success"));
        assertEquals(1, logged("Adjust", "trackEvent adjcan"));

        IabHelper.setNextPurchaseSucceeds(true);
        shadowOf(game).callOnActivityResult(payGems().requestCode, Activity.RESULT_OK, null);
        assertTrue(payResult().getBoolean("success"));
        // A successful purchase is consumed, so nothing stays owned afterwards; the Adjust revenue
        // 0.99 USD comes from the price 99.
        assertTrue(IabHelper.getOwnedPurchases().isEmpty());
        assertEquals(1, logged("Adjust", "trackEvent adjpur revenue=0.99 USD"));
        assertEquals(1, logged("Facebook", "logPurchase 0.99"));
    }

    @Test
    public void payFailsWithoutPayCodeWhileAnotherIsOpenOfflineOrWithoutStoreHelper() throws Exception {
        // gem9 has no pay code, so the request fails at once with result code 11; each case below
        // builds on the state left by the previous one.
        pay("gem9");
        assertFalse(payResult().getBoolean("success"));
        assertEquals(1, logged("CKSDK", "onResult 11 payCode is null"));

        PayApi.setPayCode("gem1", "gem.p1");
        // The purchase flow opened here is never answered, so the next request finds it still
        // running.
        payGems();
        pay("gem1");
        assertFalse(payResult().getBoolean("success"));
        assertEquals(1, logged("CKSDK", "another async operation (launchPurchaseFlow) is in progress"));

        // Game type 2 followed by init makes the next request fail as not online.
        CKUser.getInstance().setGameType(2, game);
        CKPay.getInstance().init();
        pay("gem1");
        assertFalse(payResult().getBoolean("success"));
        assertEquals(1, logged("CKSDK", "onResult 11 game type is not online"));

        // Once the activity is destroyed, the request fails with yet another code-11 message.
        ReflectionHelpers.callInstanceMethod(game, "onDestroy");
        pay("gem1");
        assertFalse(payResult().getBoolean("success"));
        assertEquals(1, logged("CKSDK", "onResult 11 初始化失败"));
    }

    @Test
    public void aPurchaseLeftAtStartIsRetriedUntilTheServerKnowsItsOrder() throws Exception {
        // The payload has the same order-then-callback form as a live purchase, with CK-late as
        // the order the server learns about later.
        String json = new JSONObject().put("orderId", "GPA.1").put("productId", "gem.p1").put("purchaseToken", "t1")
                .put("developerPayload", "CK-late;" + CALLBACK).toString();
        // The signature is the Base64 of the SHA-256 digest of this exact JSON text, so any change
        // to the JSON after this line changes the digest.
        byte[] sign = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
        IabHelper.addOwnedPurchase(new Purchase(json, Base64.getEncoder().encodeToString(sign)));
        CKPay.getInstance().init();
        // Waiting for exactly one matching log line before the order is added makes sure at least
        // one attempt ran while the server lacked the order.
        assertTrue(Host.await(() -> logged("test", "间隔2秒在请求") == 1));
        PayApi.addOrder("CK-late", "gem.p1");
        // Once the order exists, a later attempt must consume the purchase.
        assertTrue(Host.await(() -> IabHelper.getOwnedPurchases().isEmpty()));
    }

    @Test
    public void currencyListenerGetsThePricesOfThePayCodes() throws Exception {
        List<JSONObject> prices = new ArrayList<>();
        CKPay.getInstance().setCurrencyListener(prices::add);
        CKPay.getInstance().init();
        // With no pay codes, init logs the parameter failure twice; settling the looper and
        // counting again shows no further attempt follows.
        assertTrue(Host.await(() -> logged("GooglePlaySDK", "获取初始化参数失败") == 2));
        Host.settle();
        assertEquals(2, logged("GooglePlaySDK", "获取初始化参数失败"));

        PayApi.setPayCode("gem1", "gem.p1");
        // 990000 micros divided by one million gives 0.99, reported under the game id gem1
        // together with the store's currency code.
        IabHelper.addSkuDetails(new SkuDetails("{\"productId\":\"gem.p1\",\"price_amount_micros\":990000,\"price_currency_code\":\"EUR\"}"));
        CKPay.getInstance().init();
        assertTrue(Host.await(() -> !prices.isEmpty()));
        assertEquals("{\"gem1\":\"0.99\",\"code\":\"EUR\"}", prices.get(0).toString());
        // The listener is cleared so it gets no prices from later inits.
        CKPay.getInstance().setCurrencyListener(null);
    }
}
