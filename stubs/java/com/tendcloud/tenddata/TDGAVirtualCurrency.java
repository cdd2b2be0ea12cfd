package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData game analytics' recharge events: each call is written to the log. */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
            String currencyType, double virtualCurrencyAmount, String paymentType) {
        Log.i(TalkingDataGA.TAG, "onChargeRequest " + orderId + " iap=" + iapId + " amount="
                + currencyAmount + " " + currencyType + " virtual=" + virtualCurrencyAmount
                + " payment=" + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TalkingDataGA.TAG, "onChargeSuccess " + orderId);
    }
}
