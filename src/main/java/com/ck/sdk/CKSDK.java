/*
 * Central singleton that holds the SDK config, the game Activity, the game's ICKSDKListener and
 * two listener lists, and passes events between them. The host Application calls
 * onAppAttachBaseContext first, which loads ck_sdk.properties into SDKParams and builds the
 * application proxies; onAppCreate and onAppConfigurationChanged then forward to those proxies.
 * The game calls init with its Activity, which starts the user, pay, events and share plugins.
 * After that, the Activity lifecycle methods fan out to every registered IActivityCallback, and
 * the result methods relay to the listener while one is set.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.widget.OperatingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** SDK中心：保存配置、游戏Activity和监听，并分发生命周期 */
public class CKSDK {
    private static final String TAG = "CKSDK";
    static final String SDK_CONFIG = "ck_sdk.properties";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static CKSDK instance;

    private Application application;
    /**
     * The game Activity given to init. It is null before init, so getAID and initActivitiesList
     * depend on init having run.
     */
    private Activity context;
    /**
     * Set in onAppAttachBaseContext. The int and string getters below dereference it, so they
     * throw NullPointerException if called before that.
     */
    private SDKParams sdkParams;
    private ICKSDKListener listener;
    /**
     * Registration order is dispatch order. setActivityCallback rejects duplicates.
     */
    private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
    private final List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();

    public static CKSDK getInstance() {
        if (instance == null) {
            instance = new CKSDK();
        }
        return instance;
    }

    /** 读取配置并创建配置中的Application代理监听（ApplicationListeners，逗号分隔） */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        this.sdkParams = new SDKParams(SDKTools.getAssetPropConfig(base, SDK_CONFIG));
        // Clearing first means a repeated attach rebuilds the list instead of adding the proxies
        // twice.
        applicationListeners.clear();
        String names = sdkParams.getString("ApplicationListeners");
        if (!TextUtils.isEmpty(names)) {
            // Example: "a.B, c.D" creates a.B then c.D through their no-argument constructors. A
            // class that fails to load, construct or cast is logged and skipped, and the rest
            // still load.
            for (String name : names.split(",")) {
                try {
                    applicationListeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
                } catch (Exception e) {
                    LogUtil.iT(TAG, "application listener " + name + " failed: " + e);
                }
            }
        }
        // Proxies get the attach call only after all of them are built, in config order.
        for (IApplicationListener l : applicationListeners) {
            l.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate() {
        for (IApplicationListener l : applicationListeners) {
            l.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        for (IApplicationListener l : applicationListeners) {
            l.onProxyConfigurationChanged(newConfig);
        }
    }

    public void init(Activity activity) {
        // Set before the plugin singletons start, so anything they reach through getContext, such
        // as PluginFactory.initPlugin, sees this Activity.
        this.context = activity;
        CKUser.getInstance().init();
        CKPay.getInstance().init();
        CKAppEvents.getInstance().init();
        CKShare.getInstance().init();
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setSDKListener(ICKSDKListener listener) {
        this.listener = listener;
    }

    /** 添加一个生命周期回调，已添加的保留 */
    public void setActivityCallback(IActivityCallback callback) {
        // Null and already-registered callbacks (compared by equals) are ignored, so registering
        // the same object twice still dispatches to it once.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void onResult(int code, String msg) {
        LogUtil.iT(TAG, "onResult " + code + " " + msg);
        // Events that arrive before setSDKListener are only logged. They are dropped, not queued.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onInitResult(InitResult result) {
        if (listener != null) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(LoginResult result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onPayResult(PayResult result) {
        if (listener != null) {
            listener.onPayResult(result);
        }
    }

    public int getCKAppID() {
        // A missing or blank key gives 0 through SDKParams.getInt. A non-numeric value throws
        // NumberFormatException.
        return sdkParams.getInt("CKAppID");
    }

    public int getSubCKAppId() {
        return sdkParams.getInt("SubCKAppId");
    }

    public int getCurrChannel() {
        return sdkParams.getInt("CurrChannel");
    }

    public String getOLHost() {
        return sdkParams.getString("OLHost");
    }

    public String getSdkSwichUrl() {
        return sdkParams.getString("SdkSwichUrl");
    }

    /** 设备标识：ANDROID_ID，没有时生成一个并保存 */
    public String getAID() {
        // Prefers the system ANDROID_ID, read through the stored Activity, so init must have run.
        String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(aid)) {
            // Fallback: the id saved under "ck_aid", or else a new random UUID with its dashes
            // removed (32 hex characters). The new value is saved so later calls return the same
            // id.
            aid = SPUtil.getString(context, "ck_aid", null);
            if (aid == null) {
                aid = UUID.randomUUID().toString().replace("-", "");
                SPUtil.setString(context, "ck_aid", aid);
            }
        }
        return aid;
    }

    /** 从服务器拉取运营活动列表并按活动id保存；show为true且列表含id时打开该活动 */
    public void initActivitiesList(final boolean show, final String id) {
        RequestBean bean = new RequestBean();
        bean.setApiUrl(getOLHost() + "/activity/list");
        bean.addParam("ckAppId", getCKAppID());
        bean.addParam("channelId", getCurrChannel());
        // The response is handled in onPostExecute. mContext is the context given to the task,
        // here the game Activity.
        new HttpAsyncTask<JSONObject>(context) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A null response, or one without a "result" array, is logged; nothing is stored
                // or shown.
                JSONArray list = result == null ? null : result.optJSONArray("result");
                if (list == null) {
                    LogUtil.iT(TAG, "activity list failed: " + result);
                    return;
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject activity = list.optJSONObject(i);
                    // Each activity's JSON is stored under its activityId, overwriting any earlier
                    // copy. The check below reads id from this same store.
                    SPUtil.setString(mContext, activity.optString("activityId"), activity.toString());
                }
                // The dialog opens only when show is true and some entry, from this fetch or an
                // earlier one, is saved under id.
                if (show && !TextUtils.isEmpty(SPUtil.getString(mContext, id, ""))) {
                    new OperatingDialog(context, id).show();
                }
            }
        }.execute(bean);
    }

    public void exitGame(ExitIAPListener listener) {
        CKUser.getInstance().exit(listener);
    }

    /** 释放SDK：统计插件退出，不再转发生命周期 */
    public void release() {
        // After clearing, lifecycle calls reach no callbacks until new ones register. The
        // application proxies are untouched.
        CKAppEvents.getInstance().exit();
        activityCallbacks.clear();
    }

    /**
     * Dispatch iterates over a copy, so a callback that registers another one, or calls release,
     * during dispatch does not disturb the loop.
     */
    private List<IActivityCallback> callbacks() {
        return new ArrayList<IActivityCallback>(activityCallbacks);
    }

    /**
     * Every registered callback receives every result and must filter by its own requestCode, as
     * GoogleLogin does with RC_SIGN_IN.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback c : callbacks()) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback c : callbacks()) {
            c.onConfigurationChanged(newConfig);
        }
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback c : callbacks()) {
            c.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback c : callbacks()) {
            c.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onStart() {
        for (IActivityCallback c : callbacks()) {
            c.onStart();
        }
    }

    public void onRestart() {
        for (IActivityCallback c : callbacks()) {
            c.onRestart();
        }
    }

    public void onResume() {
        for (IActivityCallback c : callbacks()) {
            c.onResume();
        }
    }

    public void onPause() {
        for (IActivityCallback c : callbacks()) {
            c.onPause();
        }
    }

    public void onStop() {
        for (IActivityCallback c : callbacks()) {
            c.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityCallback c : callbacks()) {
            c.onDestroy();
        }
    }
}
