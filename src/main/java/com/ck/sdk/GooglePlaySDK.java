/*
 * Connects the host SDK's payment calls to Google Play in-app billing through IabHelper, using one
 * lazily created shared instance. initSDK stores the activity, reads the public key and game type,
 * registers activity callbacks and starts billing setup. When setup succeeds, it replays any
 * unconsumed purchase and sends the store prices of the server's pay codes to the currency
 * listener. pay asks the server for an order, and parseOrderInfo launches the purchase with
 * "orderId;callBackUrl" as the developer payload. For online games the finished purchase is posted
 * to that callback URL, consumed once the server accepts it, and only then reported as paid; other
 * games report success and consume at once.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaySDK extends CKSDKAdapter {
    private static GooglePlaySDK instance;
    /**
     * Computed once, when the class loads, from the host and the "DomainSuffix" param, falling
     * back to "ck" when that param is null, so CKSDK must already hold its params before this
     * class is first used.
     */
    private static final String BASE_URL = CKSDK.getInstance().getOLHost() + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "ck" : CKSDK.getInstance().getSDKParams().getString("DomainSuffix"));
    // The helper object
    public static IabHelper mHelper;
    // (arbitrary) request code for the purchase flow
    final static int RC_REQUEST = 10001;
    private static final String PaySDKName = "googleplay";
    static final String currencyNameKey = "currencyName";
    static final String TAG = GooglePlaySDK.class.getSimpleName();
    private Activity mActivity;
    /**
     * Read from shared preferences key "game_type" with default 0; only TYPE_ONLINE (1) is
     * accepted by pay and selects server verification in the listeners.
     */
    private int gameType;
    /**
     * Params of the latest pay call, read later by parseOrderInfo and the purchase and consume
     * listeners, so a new pay call replaces what those listeners report.
     */
    private PayParams mParam;
    /**
     * Set only when billing setup succeeds; it gates pay, the inventory query and disposal on
     * destroy.
     */
    private boolean iap_is_ok = false;
    /**
     * Lets callBackCurrency retry once: the first failure raises it to 1 and repeats the request,
     * and a second failure resets it to 0 and stops.
     */
    private int currencyRetries = 0;
    private static final int TYPE_ONLINE = 1;
    /**
     * Latest server pay-code list; each element is read for "payCode" (the store SKU) and
     * "productid" (the key reported to the listener).
     */
    JSONArray payCodeArray;
    BroadcastReceiver myBroadcastReceiver;
    private String advertisingId;
    /**
     * Taken from the "publicKey" param and handed to IabHelper, which uses it to check purchase
     * signatures.
     */
    private String base64EncodedPublicKey = "";
    private HashMap<String, HashMap<String, String>> goodsHashMap = new HashMap<String, HashMap<String, String>>();

    private GooglePlaySDK() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GooglePlaySDK getInstance() {
        if (instance == null) {
            instance = new GooglePlaySDK();
        }
        return instance;
    }

    private void parseSDKParams(SDKParams params) {
        // The game type comes from shared preferences, not from the params passed in.
        gameType = SPUtil.getInt(CKSDK.getInstance().getContext(), "game_type", 0);
        base64EncodedPublicKey = params.getString("publicKey");
    }

    /**
     * Order matters: the key must be parsed before the helper is built, and the activity callback
     * must be in place before a purchase result can come back through onActivityResult.
     */
    public void initSDK(Activity context, SDKParams params) {
        mActivity = context;
        parseSDKParams(params);
        setActivityCallback();
        initChannelSDK(context);
    }

    private void initChannelSDK(Activity context) {
        // Setup finishes asynchronously, so iap_is_ok stays false until the listener below reports
        // success.
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);
        LogUtil.iT(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    LogUtil.i("test", "初始化google支付失败" + result);
                } else if (mHelper != null) {
                    // Set before the query because queryInventoryAsync checks this flag.
                    iap_is_ok = true;
                    LogUtil.i("test", "初始化google支付成功");
                    // Replays any purchase that was left unconsumed, for example after a crash
                    // during an earlier payment.
                    queryInventoryAsync();
                    callBackCurrency();

                }
            }
        });
        // Reported right away, whatever the billing setup result, because startSetup only
        // completes later in its listener.
        CKSDK.getInstance().onInitResult(new InitResult());

    }


    /**
     * 回调币种
     */
    protected void callBackCurrency(){
        // Fetches the server's pay codes, looks up their store prices, and posts a JSON of
        // productid to price plus the currency "code" to the currency listener; without a listener
        // no request is made.
        if(CKPay.getInstance().getCurrencyListener() == null){
            LogUtil.iT(TAG,"CurrencyListener is null ,please setCurrencyListener");
            return;
        }
        RequestBean requestBean = new RequestBean();
        // Sends the advertising id with fixed payType and isPayCode values to the app init
        // endpoint.
        requestBean.addParam("idfa", CKSDK.getInstance().getAID());
        requestBean.addParam("payType",141);
        requestBean.addParam("isPayCode",1);
        requestBean.setApiUrl(BASE_URL + "/online/app/init");
        LogUtil.iT(TAG, "开始获取初始化参数，url=" + requestBean.getApiUrl());
        new HttpAsyncTask<JSONObject>(mActivity) {
            @Override
            protected void onPostExecute(final JSONObject result) {
                // Success needs a nested "result" object with code 0; a missing code reads as -1
                // and falls through to the retry path.
                if (result != null && result.optJSONObject("result")!= null && result.optJSONObject("result").optInt("code",-1) == 0) {
                    currencyRetries = 0;
                    payCodeArray = result.optJSONArray("payCode");
                    List<String> payCodeList = new ArrayList<String>();
                    if (payCodeArray != null && payCodeArray.length() > 0) {
                        for (int i = 0; i < payCodeArray.length(); i++) {
                            payCodeList.add(payCodeArray.optJSONObject(i).optString("payCode"));
                        }
                        // the query blocks on the billing service, so it runs off the main thread
                        final IabHelper helper = mHelper;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Asks for SKU details of the listed pay codes, with no
                                    // subscription list, and blocks until the billing service
                                    // replies.
                                    Inventory inventory = helper.queryInventory(true, payCodeList, null);
                                    if (inventory != null) {
                                        Map<String, SkuDetails> skuMap = inventory.getmSkuMap();
                                        if (skuMap.size() <= 0) {
                                            LogUtil.iT(TAG, "SkuDetails map 对象为空 ");

                                            return;
                                        }
                                        JSONObject currencyJson = new JSONObject();
                                        String currencyCode = null;
                                        // Walks the server list rather than the store map so each
                                        // price is keyed by the server's productid, and SKUs that
                                        // the store did not return are skipped.
                                        for (int i = 0; i<payCodeArray.length(); i++) {
                                            String payCode = payCodeArray.optJSONObject(i).optString("payCode");
                                            String productId = payCodeArray.optJSONObject(i).optString("productid");
                                            if (skuMap.get(payCode) != null) {

                                                // Store prices are in micros, e.g. 4990000 /
                                                // 1000000.0 = 4.99, which is stored as "4.99".
                                                double  price = skuMap.get(payCode).getPriceAmountMicros() / 1000000.0;
                                                currencyJson.put(productId,String.format("%.2f",price));
                                                // Every matched SKU overwrites this, so the code
                                                // reported is the one from the last matched SKU.
                                                currencyCode = skuMap.get(payCode).getPriceCurrencyCode();
                                            }

                                        }
                                        //将币种信息回调给cp
                                        if(currencyCode != null) {
                                            // Only added, and the listener only called, when at
                                            // least one SKU matched.
                                            currencyJson.put("code",currencyCode);
                                            LogUtil.iT(TAG,"货币单位查询响应to cp："+currencyJson.toString());
                                            // The listener is called on the main thread, not on
                                            // this worker thread.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CKPay.getInstance().onCurrencySuccess(currencyJson);
                                                }
                                            });
                                        }


                                    }else {
                                        LogUtil.iT(TAG, "Inventory 为空");

                                    }
                                } catch (IabException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    // the activity was destroyed and the helper disposed of meanwhile
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }else{
                        LogUtil.iT(TAG, "解析payCode 异常");

                    }
                } else {
                    LogUtil.iT(TAG, "获取初始化参数失败");
                    // Retries the whole request once; the counter is reset either way so a later
                    // call starts fresh.
                    if(currencyRetries < 1) {
                        currencyRetries ++;
                        callBackCurrency();
                    } else{
                        currencyRetries = 0;
                    }
                }

            }
        }.execute(requestBean);
    }

    /**
     * Does nothing until setup has succeeded; if another async billing call is running, the query
     * is skipped and only logged.
     */
    private void queryInventoryAsync() {
        LogUtil.iT(TAG, "查询未消耗 mHelper.queryInventoryAsync 方法");
        try {
            if(iap_is_ok && mHelper != null){
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.iT(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void pay(PayParams data) {
        LogUtil.iT(TAG, "id=" + data.getProductId() + ";price=" + data.getPrice());
        // Stored before the checks so parseOrderInfo can attach the server order id to these
        // params.
        mParam = data;
        if (!iap_is_ok || mActivity == null || mHelper == null) {
            LogUtil.iT(TAG, "初始化失败");
            onPayFail("初始化失败");
            return;
        }

        if (gameType == TYPE_ONLINE) {
            // Builds the order request for this SDK name, adding a notify URL built from the host,
            // SDK name and a fixed path segment; parseOrderInfo reads the payCode, orderId and
            // callBackUrl from the order result.
            RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, 141, mParam);
            String notifyUrl = CKSDK.getInstance().getOLHost() + "/netpay/callback/" + PaySDKName + "/1.3.0/";
            requestBean.addParam("notifyUrl", notifyUrl);
            new GetOrderHttpAsyncTask(mActivity, requestBean).execute(requestBean);
        } else {
            onPayFail("game type is not online");
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Handles only the first owned purchase; after that one is consumed, the consume listener
        // queries again, so leftovers are processed one per round. Outside online games, leftovers
        // are consumed without a success callback.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Is it a failure?
            if (result.isFailure()) {
                LogUtil.iT("", "Failed to query inventory: " + result.getMessage());
                return;
            } else {

                LogUtil.iT(TAG, "Query inventory finished. inventory.getAllPurchases() " + inventory.getAllPurchases());
                LogUtil.iT(TAG, "Query inventory was successful");
                if (inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0) {
                    Purchase purchase = inventory.getAllPurchases().get(0);
                    if (gameType == TYPE_ONLINE) {
                        sendPurchaseDataToServer(purchase);
                    } else {
                        consumeAsync(purchase);
                    }
                }
            }
        }
    };


    /**
     * The payload "orderId;callBackUrl", e.g. "A1;cb", returns with the purchase and is split on
     * ';' in sendPurchaseDataToServer; a ';' inside either part gives more than two pieces and the
     * server notification is skipped.
     */
    @Override
    public void parseOrderInfo(RequestBean chargeChannel, HashMap<String, String> result) {
        String payCode = result.get("payCode");
        String orderId = result.get("orderId");
        String callBackUrl = result.get("callBackUrl");
        if (mParam != null) {
            mParam.setOrderID(orderId);
        }
        if (TextUtils.isEmpty(payCode)) {
            LogUtil.iT(TAG, "服务端返回payCode 为空，请检查计费点是否配置");
            onPayFail("payCode is null");
        } else {
            payGoogleBilling(payCode, orderId + ";" + callBackUrl);
            // 调用 payGoogleBilling 计费
        }
    }

    /**
     * The result does not come back from this call: it arrives through onActivityResult, which
     * passes it to IabHelper, which then calls mPurchaseFinishedListener.
     */
    private void payGoogleBilling(String productId, String exterDAta) {
        LogUtil.iT("sku", productId);
        try {
            mHelper.launchPurchaseFlow(mActivity, productId, RC_REQUEST, mPurchaseFinishedListener, exterDAta);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            onPayFail(e.getMessage());
        }
    }


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Online games get no success callback here; it is sent only after the server accepts the
        // purchase and consumption succeeds.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i("test", "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                // Handle error
                onPayFail("pay fail result.isFailure()");
                return;
            }
            if (gameType == TYPE_ONLINE) {
                // 购买成功处理
                sendPurchaseDataToServer(purchase);
            } else {
                onPaySuccess(mParam);
                consumeAsync(purchase);
            }
        }
    };

    /**
     * If another async billing call is running, the purchase stays unconsumed and is found again
     * by the next inventory query.
     */
    private void consumeAsync(Purchase purchase) {
        LogUtil.iT("sku", "开始去调用gp消耗方法consumeAsync");
        try {
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * A payload with exactly two parts is posted to its callback URL; any other payload is
     * consumed without notifying the server.
     */
    private void sendPurchaseDataToServer(Purchase purchase) {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        String[] developerPayload = purchase.getDeveloperPayload().split(";");
        LogUtil.iT(TAG, "developerPayload " + developerPayload);
        if (developerPayload.length == 2) {
            LogUtil.iT(TAG, "new PayRunnable ");

            // Runs on its own thread because the HTTP post blocks.
            new Thread(new PayRunnable(developerPayload[1], mActivity, purchase)).start();

        } else {
            consumeAsync(purchase);
        }
    }

    /**
     * For online games, success is reported only here, after consumption, and only if a pay call
     * set mParam; a failed consume reports failure.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                LogUtil.iT("成功消耗", "可以发道具啦");
                if (gameType == TYPE_ONLINE && mParam != null) {
                    onPaySuccess(mParam);
                }

                // Queries again so any further unconsumed purchase is handled in turn.
                queryInventoryAsync();
            } else {
                // handle error
                onPayFail("消耗失败");
            }

        }
    };


    private void setActivityCallback() {
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (mHelper == null) {
                    return;
                }
                // Purchase results for RC_REQUEST reach mPurchaseFinishedListener through this
                // call.
                if (mHelper.handleActivityResult(requestCode,
                        resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode,
                            data);
                }
            }

            @Override
            public void onResume() {

                // The receiver is registered on resume and removed on pause, so registration and
                // removal stay paired while it is non-null.
                if (myBroadcastReceiver != null && mActivity != null) {
                    IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(myBroadcastReceiver, promoFilter);
                }

            }

            @Override
            public void onPause() {
                if (myBroadcastReceiver != null && mActivity != null) {
                    mActivity.unregisterReceiver(myBroadcastReceiver);
                }

            }


            @Override
            public void onDestroy() {
                // Disposed only when setup succeeded; clearing mHelper makes pay, the queries and
                // onActivityResult stop. The currency thread keeps its own reference and catches
                // the IllegalStateException this can cause.
                if (mHelper != null && iap_is_ok) {
                    try {
                        mHelper.dispose();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    mHelper = null;
                }
            }

        });
    }

    /**
     * Posts the purchase's original JSON and signature to the callback URL, rescheduling itself on
     * its own executor while the server asks to retry or does not answer.
     */
    class PayRunnable implements Runnable {
        public String mCallBack;
        public Context mContext;
        Purchase mPurchase;
        HashMap<String, String> mRequestKeyMap;
        /**
         * Each runnable owns its executor; it is shut down on success, on an error, or after the
         * last retry.
         */
        private ScheduledExecutorService schedule = Executors.newScheduledThreadPool(Runtime.getRuntime()
                .availableProcessors());
        /**
         * Delay in seconds before the next try: a failed first try raises it to 2, and later
         * failures wait 3, 4 and 5 s; the fifth failure raises it to 6 and stops, so there are at
         * most five tries.
         */
        private long time = 1;
        private JSONObject returnJson = null;

        public PayRunnable(String callBack, Context context, Purchase purchase) {
            this.mCallBack = callBack;
            this.mContext = context;
            this.mPurchase = purchase;
        }

        @Override
        public void run() {
            try {
                LogUtil.iT(TAG, "mCallBack " + mCallBack);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("validation", mPurchase.getOriginalJson());
                jsonObject.put("sign", mPurchase.getSignature());
                LogUtil.iT(TAG, "jsonObject.toString() == " + jsonObject.toString());

                returnJson = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, mCallBack, jsonObject.toString());
                if (returnJson != null) {
                    int resultCode = returnJson.getInt("resultCode");
                    // -1 asks for a retry and 0 means accepted; any other code ends the tries
                    // without consuming the purchase.
                    if (resultCode == -1) {
                        System.out.println("time=" + time);
                        time++;
                        Log.i("test", "间隔" + time + "秒在请求");
                        if (time >= 6) {
                            schedule.shutdown();
                            schedule = null;
                        } else {
                            schedule.schedule(this, time, TimeUnit.SECONDS);
                        }
                    } else if (resultCode == 0) {
                        Log.i("test","通知服务器成功");
                        schedule.shutdown();
                        // Consumption is posted to the main thread, where the billing helper's
                        // other calls in this class are made.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                consumeAsync(mPurchase);
                            }
                        });

                    }
                } else {
                    // A null response is retried on the same schedule as resultCode -1.
                    LogUtil.iT(TAG, "server error;returnJson is null，重新定时发送");
                    time++;
                    if (time >= 6) {
                        schedule.shutdown();
                        schedule = null;
                    } else {
                        LogUtil.iT(TAG, "间隔" + time + "秒在请求");
                        schedule.schedule(this, time, TimeUnit.SECONDS);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a response without "resultCode", ends the tries.
                schedule.shutdown();
            }
        }
    }
}
