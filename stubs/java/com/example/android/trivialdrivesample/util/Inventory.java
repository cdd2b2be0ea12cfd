package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the TrivialDrive billing helper's Inventory: the owned purchases and product details of one query. */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.sku, details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.sku, purchase);
    }

    public Map<String, SkuDetails> getmSkuMap() {
        return mSkuMap;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }
}
