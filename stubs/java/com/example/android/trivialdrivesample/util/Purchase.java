package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TrivialDrive billing helper's Purchase: one in-app purchase, read from the
 * store's purchase JSON (orderId, productId, purchaseToken, developerPayload) and its signature.
 */
public class Purchase {
    final String orderId;
    final String sku;
    final String token;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        orderId = o.optString("orderId");
        // Missing productId throws here; TrivialDrive's Purchase uses optString instead.
        sku = o.getString("productId");
        token = o.getString("purchaseToken");
        developerPayload = o.optString("developerPayload");
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
