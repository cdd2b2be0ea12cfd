package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TrivialDrive billing helper's SkuDetails: a product as the store describes it,
 * read from the store's JSON (productId, price_amount_micros, price_currency_code).
 */
public class SkuDetails {
    final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        json = jsonSkuDetails;
        // Missing fields throw here, unlike TrivialDrive's optString/optLong reads.
        sku = o.getString("productId");
        priceAmountMicros = o.getLong("price_amount_micros");
        priceCurrencyCode = o.getString("price_currency_code");
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
