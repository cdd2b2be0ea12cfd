/*
 * All instances share one static store, so what any helper or test hook changes is seen by all;
 * the real helper asks the Play billing service over a bound connection.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TrivialDrive billing helper's IabHelper, in front of a pretend Play Store.
 * Setup always succeeds. The store owns and describes only what a test gives it (addOwnedPurchase,
 * addSkuDetails). A purchase starts the store's purchase screen for a result and answers unpaid,
 * unless a test called setNextPurchaseSucceeds(true) and the screen answers RESULT_OK: then the
 * store makes the purchase (generated order id and token; the signature is a SHA-256 digest of
 * the purchase JSON, not Google's) and owns it until it is consumed.
 */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    static final String STORE_PACKAGE = "com.android.vending";
    private static final String TAG = "IabHelper";

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();
    private static boolean nextPurchaseSucceeds;
    private static int orders;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String packageName;
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;
    private String asyncOperation;
    private int purchaseRequestCode;
    private String purchaseSku;
    private String purchasePayload;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The public key is ignored; the real helper keeps it to check each purchase signature, so no
     * signature is verified here.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        packageName = ctx.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        // Setup is posted to the main looper and never fails, where the real helper binds the
        // billing service and can report that billing is unavailable.
        handler.post(() -> {
            if (disposed) {
                return;
            }
            setupDone = true;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                    + asyncOperation + ") is in progress.");
        }
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        if (isOwned(sku)) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED,
                    "Unable to buy item " + sku), null);
            return;
        }
        // The real helper gets a buy intent from the billing service and starts it with
        // startIntentSenderForResult; here a plain intent for the store package is started, and
        // ownership is checked locally above.
        Intent intent = new Intent(ACTION_PURCHASE).setPackage(STORE_PACKAGE)
                .putExtra("sku", sku)
                .putExtra("item_type", "inapp")
                .putExtra("developer_payload", extraData);
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchasePayload = extraData;
        purchaseListener = listener;
        logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
        try {
            act.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            purchaseListener = null;
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        // The returned intent's data is ignored, unlike the real helper, which reads the response
        // code, purchase JSON and signature from it; every unpaid outcome, even RESULT_OK without
        // the test flag, is reported as user-cancelled.
        if (resultCode == Activity.RESULT_OK && takeNextPurchaseSucceeds()) {
            Purchase purchase = newPurchase(purchaseSku, purchasePayload);
            addOwnedPurchase(purchase);
            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            logDebug("Purchase not paid. Result code: " + resultCode);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        return inventory(querySkuDetails, moreItemSkus, moreSubsSkus);
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Inventory is built on the main thread, whereas the real helper queries on a worker
        // thread and posts only the result.
        handler.post(() -> {
            Inventory inventory = inventory(false, null, null);
            flagEndAsync();
            if (listener != null) {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        handler.post(() -> {
            // Consuming succeeds only when the store holds a purchase for that sku with the same
            // token; nothing is sent to a billing service.
            IabResult result = removeOwned(purchase)
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.sku)
                    : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.sku);
            logDebug(result.toString());
            flagEndAsync();
            if (listener != null) {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** Test hook: the store owns this purchase (not yet consumed). */
    public static synchronized void addOwnedPurchase(Purchase purchase) {
        owned.put(purchase.sku, purchase);
    }

    /** Test hook: the store describes this product. */
    public static synchronized void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.sku, details);
    }

    /** Test hook: the next purchase screen that answers RESULT_OK makes a paid purchase. */
    public static synchronized void setNextPurchaseSucceeds(boolean succeeds) {
        nextPurchaseSucceeds = succeeds;
    }

    /** Test hook: what the store owns now. */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned.values());
    }

    /** Test hook: an empty store. */
    public static synchronized void resetStore() {
        owned.clear();
        skuDetails.clear();
        nextPurchaseSucceeds = false;
    }

    private static synchronized boolean takeNextPurchaseSucceeds() {
        boolean succeeds = nextPurchaseSucceeds;
        nextPurchaseSucceeds = false;
        return succeeds;
    }

    private static synchronized boolean isOwned(String sku) {
        return owned.containsKey(sku);
    }

    private static synchronized boolean removeOwned(Purchase purchase) {
        Purchase own = owned.get(purchase.sku);
        if (own == null || !own.token.equals(purchase.token)) {
            return false;
        }
        owned.remove(purchase.sku);
        return true;
    }

    private static synchronized Inventory inventory(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus) {
        Inventory inventory = new Inventory();
        for (Purchase purchase : owned.values()) {
            inventory.addPurchase(purchase);
        }
        if (querySkuDetails) {
            Set<String> skus = new LinkedHashSet<>(owned.keySet());
            if (moreItemSkus != null) {
                skus.addAll(moreItemSkus);
            }
            if (moreSubsSkus != null) {
                skus.addAll(moreSubsSkus);
            }
            for (String sku : skus) {
                SkuDetails details = skuDetails.get(sku);
                if (details != null) {
                    inventory.addSkuDetails(details);
                }
            }
        }
        return inventory;
    }

    private Purchase newPurchase(String sku, String payload) {
        int order;
        synchronized (IabHelper.class) {
            order = ++orders;
        }
        try {
            String json = new JSONObject()
                    .put("orderId", String.format("GPA.0000-0000-0000-%05d", order))
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", payload)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.getEncoder().encodeToString(digest));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
