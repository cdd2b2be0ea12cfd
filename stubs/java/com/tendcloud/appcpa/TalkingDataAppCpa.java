/*
 * Nothing is sent to TalkingData's servers, so the log line is the whole effect of every call.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/** Stand-in for TalkingData's ad-tracking (AppCpa) SDK: each call is written to the log. */
public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel);
    }

    public static void onRegister(String accountId) {
        Log.i(TAG, "onRegister " + accountId);
    }

    public static void onCreateRole(String accountId) {
        Log.i(TAG, "onCreateRole " + accountId);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType,
            String payType) {
        Log.i(TAG, "onPay " + accountId + " order=" + orderId + " amount=" + amount + " "
                + currencyType + " payType=" + payType);
    }

    public static void onCustEvent1() {
        custEvent(1);
    }

    public static void onCustEvent2() {
        custEvent(2);
    }

    public static void onCustEvent3() {
        custEvent(3);
    }

    public static void onCustEvent4() {
        custEvent(4);
    }

    public static void onCustEvent5() {
        custEvent(5);
    }

    public static void onCustEvent6() {
        custEvent(6);
    }

    public static void onCustEvent7() {
        custEvent(7);
    }

    public static void onCustEvent8() {
        custEvent(8);
    }

    public static void onCustEvent9() {
        custEvent(9);
    }

    public static void onCustEvent10() {
        custEvent(10);
    }

    private static void custEvent(int number) {
        Log.i(TAG, "onCustEvent" + number);
    }
}
