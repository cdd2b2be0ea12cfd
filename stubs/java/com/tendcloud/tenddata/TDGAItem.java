package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData game analytics' item events: each call is written to the log. */
public class TDGAItem {
    public static void onPurchase(String item, int number, double priceInVirtualCurrency) {
        Log.i(TalkingDataGA.TAG, "onPurchase " + item + " x" + number + " price=" + priceInVirtualCurrency);
    }
}
