/*
 * Sends game milestones to Adjust as events. init loads event tokens from adjust_event.properties,
 * reads Firebase settings from the global CKSDK params, creates a default Firebase app if none
 * exists yet, and logs the Firebase instance token a second later. Each other callback picks one
 * token and tracks an AdjustEvent only when that token is non-empty, so a missing or empty entry
 * switches that event off. The tokens live in static fields, so every instance shares the values
 * from whichever init ran last.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.Map;

public class AdjustSDK extends CKAppEventsAdapter {
	private static final String TAG = AdjustSDK.class.getSimpleName();
	
	/**
	 * The properties file is read from both assets and meta-info. Keys name game events, and
	 * values are passed to AdjustEvent as event tokens.
	 */
	private static final String AdjustEventFileName = "adjust_event.properties";
	/**
	 * Set only in init. setEvent reads level tokens from it at call time, so init must run before
	 * any level event.
	 */
	private SDKParams sdkParams;
	
	private String Version = "2018/1/31";
	
	private static String Unique_Completed_registration = "";// 完成注册
	private static String Unique_Create_User = "";// 创建角色
	private static String Unique_Login_in = "";// 登入
	private static String Unique_Enter_Game = "";// 进入游戏
	private static String Unique_Tutorial_Completed = "";// 完成教程
	private static String Unique_import_LV5 = "";// 玩家到达重要等级，请指明
	private static String Unique_import_LV22 = "";// 玩家到达重要等级，请指明
	private static String Unique_import_LV30 = "";// 玩家到达重要等级，请指明
	private static String Unique_to_store = "";// 玩家进入商店
	private static String Unique_purchased = "";// 购买成功
	private static String purchased = "";// 计算金额
	private static String Unique_Purchase_Canceled = "";// 购买取消
	
	/**
	 * These Firebase settings come from the global CKSDK params, not from adjust_event.properties.
	 */
	private static String google_app_id = "";
	private static String google_api_key = "";
	private static String google_storage_bucket = "";
	private static String gcm_defaultSenderId = "";
	private static String firebase_database_url = "";
	private static String project_id = "";
	
	/**
	 * The Activity is used both to load the properties and as the Context for Firebase
	 * initialisation.
	 */
	private Activity context;

	public AdjustSDK(Activity context) {
		this.context = context;
	}

	@Override
	public void init() {
		LogUtil.iT(TAG, "AdjustSDK init");
		// This must come first, because every token read below comes from the merged map it
		// returns.
		sdkParams = getSDKParams(context);
		Unique_Completed_registration = sdkParams.getString("Unique_Completed_registration");
		Unique_Create_User = sdkParams.getString("Unique_Create_User");
		Unique_Login_in = sdkParams.getString("Unique_Login_in");
		Unique_Enter_Game = sdkParams.getString("Unique_Enter_Game");
		Unique_Tutorial_Completed = sdkParams.getString("Unique_Tutorial_Completed");
		Unique_to_store = sdkParams.getString("Unique_to_store");
		Unique_purchased = sdkParams.getString("Unique_purchased");
		purchased = sdkParams.getString("purchased");
		Unique_Purchase_Canceled = sdkParams.getString("Unique_Purchase_Canceled");
		
		google_app_id = CKSDK.getInstance().getSDKParams().getString("google_app_id");
		google_api_key = CKSDK.getInstance().getSDKParams().getString("google_api_key");
		google_storage_bucket = CKSDK.getInstance().getSDKParams().getString("google_storage_bucket");
		gcm_defaultSenderId = CKSDK.getInstance().getSDKParams().getString("gcm_defaultSenderId");
		firebase_database_url = CKSDK.getInstance().getSDKParams().getString("firebase_database_url");
		project_id = CKSDK.getInstance().getSDKParams().getString("project_id");

		// Firebase is initialised only when no FirebaseApp exists yet, so an app already set up
		// elsewhere keeps its own options.
		List<FirebaseApp> firebaseApps = FirebaseApp.getApps(context);
        if (firebaseApps.isEmpty()) {
        	LogUtil.iT(TAG, "AdjustSDK initializeApp ");
        	
        	FirebaseOptions.Builder firebaseOptions = new FirebaseOptions.Builder();
            firebaseOptions.setApiKey(google_api_key);
            firebaseOptions.setApplicationId(google_app_id);
            firebaseOptions.setDatabaseUrl(firebase_database_url);
            firebaseOptions.setGcmSenderId(gcm_defaultSenderId);
            firebaseOptions.setStorageBucket(google_storage_bucket);
            firebaseOptions.setProjectId(project_id);
            
            FirebaseOptions options = firebaseOptions.build();
            
			FirebaseApp.initializeApp(context, options);
			LogUtil.iT(TAG, "AdjustSDK initializeApp after ");
		}
        
        // new Handler() binds to the calling thread's Looper, so init needs a thread that has one.
        // The token is read after 1000 ms and is only logged.
        Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {

    		public void run() {
    			String token = FirebaseInstanceId.getInstance().getToken();
                LogUtil.iT(TAG, "AdjustSDK init token "+token);
    		}
    	}, 1000);
		
	}

	@Override
	public void exit() {
	}

	@Override
	public void login(String state) {
		LogUtil.iT(TAG, "AdjustSDK登录 Unique_Login_in "+Unique_Login_in);
		
	}

	@Override
	public void register(String state) {
		LogUtil.iT(TAG, "AdjustSDK注册 Unique_Completed_registration "+Unique_Completed_registration);
		if (!TextUtils.isEmpty(Unique_Completed_registration)) {
			AdjustEvent eventUnique = new AdjustEvent(Unique_Completed_registration);
			Adjust.trackEvent(eventUnique);
		}
		
	}

	@Override
	public void paySucess(PayParams data) {
		// The currency falls back to CNY when getCurrency() returns null or empty. The catch also
		// keeps CNY if reading the currency throws.
		String currency = "CNY";
		try {
			if (TextUtils.isEmpty(data.getCurrency())) {
				currency = "CNY";
			}else {
				currency = data.getCurrency();
			}
			
		} catch (Exception e) {
		}
		LogUtil.iT(TAG, "currency："+currency);
		LogUtil.iT(TAG, "AdjustSDK支付成功 Unique_purchased "+Unique_purchased);
		if (!TextUtils.isEmpty(Unique_purchased)) {
			AdjustEvent eventUnique = new AdjustEvent(Unique_purchased);
			// getPrice() is treated as hundredths of the currency unit, so a price of 648 becomes
			// a revenue of 6.48 in the chosen currency.
			double revenue = data.getPrice()*0.01;
			eventUnique.setRevenue(revenue, currency);
			Adjust.trackEvent(eventUnique);
		}
		
	}

	@Override
	public void payFail(PayParams data) {
		// Every payment failure is reported with the cancel token; no reason is passed on.
		LogUtil.iT(TAG, "AdjustSDK支付失败 Unique_Purchase_Canceled "+Unique_Purchase_Canceled);
		if (!TextUtils.isEmpty(Unique_Purchase_Canceled)) {
			AdjustEvent eventUnique = new AdjustEvent(Unique_Purchase_Canceled);
			Adjust.trackEvent(eventUnique);
		}
		
	}

	@Override
	public void setEvent(String state) {
	}
	
	@Override
	public void toOLStore() {
		LogUtil.iT(TAG, "AdjustSDK进入商城 Unique_to_store "+Unique_to_store);
		if (!TextUtils.isEmpty(Unique_to_store)) {
			AdjustEvent eventUnique = new AdjustEvent(Unique_to_store);
			Adjust.trackEvent(eventUnique);
		}
		
	}

	@Override
	public void setEvent(UserExtraData userExtraData) {
		// callType chooses the event: 0 is enter game, 10 is an important level, 2 is tutorial
		// completed and 3 is role created. Any other value tracks nothing.
		int callType = userExtraData.getCallType();
		
		String roleLevel = userExtraData.getRoleLevel();
		if (callType == 0) {
			LogUtil.iT(TAG, "AdjustSDK进入游戏 Unique_Enter_Game "+Unique_Enter_Game);
			if (!TextUtils.isEmpty(Unique_Enter_Game)) {
				AdjustEvent eventUnique = new AdjustEvent(Unique_Enter_Game);
				Adjust.trackEvent(eventUnique);
			}
		} else if (callType == 10) {
			// The key is built from the role level text, so a level of "22" looks up
			// "Unique_import_LV22" in the properties. When the lookup gives a null or empty token,
			// nothing is tracked.
			String key = "Unique_import_LV"+roleLevel;
			LogUtil.iT(TAG, "AdjustSDK事件 重要等级 "+key);
			String eventToken = sdkParams.getString(key);
			LogUtil.iT(TAG, "AdjustSDK事件 重要等级 "+key+" == "+eventToken);
			if (!TextUtils.isEmpty(eventToken)) {
				AdjustEvent eventUnique = new AdjustEvent(eventToken);
				Adjust.trackEvent(eventUnique);
			}
		}else if (callType == 2) {
			LogUtil.iT(TAG, "AdjustSDK事件 过新手 Unique_Tutorial_Completed "+Unique_Tutorial_Completed);
			if (!TextUtils.isEmpty(Unique_Tutorial_Completed)) {
				AdjustEvent eventUnique = new AdjustEvent(Unique_Tutorial_Completed);
				Adjust.trackEvent(eventUnique);
			}
		} else if (callType == 3) {
			LogUtil.iT(TAG, "AdjustSDK事件 创建角色 Unique_Create_User "+Unique_Create_User);
			if (!TextUtils.isEmpty(Unique_Create_User)) {
				AdjustEvent eventUnique = new AdjustEvent(Unique_Create_User);
				Adjust.trackEvent(eventUnique);
			}
		}
	}

	
	/**
	 * Merges the two copies of the properties file. When one copy is null, the other is used
	 * alone.
	 */
	private SDKParams getSDKParams(Context context) {
		Map<String, String> configs = SDKTools.getAssetPropConfig(context, AdjustEventFileName);
		Map<String, String> metaInfoconfigs = SDKTools.getMetaInfoPropConfig(context, AdjustEventFileName);
		if (metaInfoconfigs == null) {
			return new SDKParams(configs);
		}
		if (configs == null) {
			return new SDKParams(metaInfoconfigs);
		}
		// putAll writes into the asset map, so meta-info values win. For example,
		// Unique_purchased=A in assets and Unique_purchased=B in meta-info gives B.
		configs.putAll(metaInfoconfigs);
		return new SDKParams(configs);
	}
	
}
