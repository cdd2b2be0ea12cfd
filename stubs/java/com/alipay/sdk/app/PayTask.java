package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the Alipay SDK's PayTask: no payment is made. payV2 answers the user-cancel
 * status 6001 unless a test has set the next answer with setNextResult (one call only).
 */
public class PayTask {
    private static final String TAG = "Alipay";
    private static final AtomicReference<Map<String, String>> NEXT = new AtomicReference<>();

    /**
     * The activity is ignored; the real PayTask shows its pay screen over it.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 call answers these values (e.g. "9000" for paid). */
    public static void setNextResult(String resultStatus, String result, String memo) {
        NEXT.set(answer(resultStatus, result, memo));
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = NEXT.getAndSet(null);
        if (answer == null) {
            answer = answer("6001", "", "cancelled by user");
        }
        Log.i(TAG, "payV2 " + orderInfo + " -> " + answer);
        return answer;
    }

    private static Map<String, String> answer(String resultStatus, String result, String memo) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", memo);
        return answer;
    }
}
