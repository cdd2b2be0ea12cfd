/*
 * Forwards game SDK events to the Facebook app events logger. init reads the Facebook app id from
 * the CKSDK parameters, initializes the Facebook SDK and creates the logger. It then logs the
 * install event and registers an activity callback that logs that event again on each resume. The
 * payment, store, registration and in-game event methods each turn their input into named events,
 * some with parameter bundles. Every logging method uses the logger field that init assigns, so
 * init has to run before any of them.
 */
package com.ck.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FBAppEventsSDK extends CKAppEventsAdapter {
	protected static final String TAG = FBAppEventsSDK.class.getSimpleName();
	private static FBAppEventsSDK instance;
	private Activity context;
	AppEventsLogger logger;
	private String Version = "2018/1/31";
	protected static String CK_Unlock_Cell = "ck_unlock_cell";// 解锁牢房
	protected static String CK_Unlock_Yamen = "ck_unlock_yamen";// 解锁衙门
	protected static String CK_JoinGroup = "ck_join_group";// 加入帮派
	protected static String CK_WorldChat = "ck_world_chat";//世界聊天

	// facebook开后台的时候填写的事件
	private static String CK_EVENTTYPE_CK_Install = "ck_install";// 激活程序
	private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";// 创建角色
	private static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
	private static String CK_EVENTTYPE_STORE = "ck_to_store";
	private static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";// 特殊等级点
	private static String FackBooKAappId = "";

	private PayParams mParam;

	public FBAppEventsSDK(Activity context) {
		this.context = context;
	}
	

	private void setActivityCallBack() {

		// The resume hook logs the install event whenever the host activity resumes, on top of the
		// one logged directly in init.
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onPause() {
				super.onPause();
			}

			@Override
			public void onResume() {
				super.onResume();
				logger.logEvent(CK_EVENTTYPE_CK_Install);// 激活程序事件统计
			}
		});
	}

	@Override
	public void init() {
		LogUtil.iT(TAG,"FB初始化");
		LogUtil.iT(TAG,"context ==  " + context);
		// The id is read afresh on every init and handed to the Facebook SDK before it is
		// initialized and before the logger is created.
		FackBooKAappId = CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		FacebookSdk.setApplicationId(FackBooKAappId);
		FacebookSdk.sdkInitialize(context.getApplication());
		AppEventsLogger.activateApp(context.getApplication());
		logger = AppEventsLogger.newLogger(context);// 激活app事件统计

		logger.logEvent(CK_EVENTTYPE_CK_Install);// 激活程序事件统计
		setActivityCallBack();
	}

	@Override
	public void login(String accountId) {
		LogUtil.iT(TAG,"FB登录");
	}

	@Override
	public void register(String accountId) {
		LogUtil.iT(TAG,"FB注册");
		logger.logEvent("fb_mobile_complete_registration");
	}
	@Override
	public void payStart(PayParams data) {
	}

	/**
	 * Sends the given level string unchanged as the fb_level parameter of the standard level
	 * achieved event.
	 */
	public void exitLevel(String level) {
		Bundle parameters = new Bundle();
		parameters.putString("fb_level",level);
		logger.logEvent("fb_mobile_level_achieved", parameters);
	}
	/**
	 * The price arrives in cents and is logged as a decimal with scale 2, so a price of 648 is
	 * reported as 6.48 in the chosen currency. The float copy is only written to the debug log.
	 */
	@Override
	public void paySucess(PayParams data) {
		// 价格以分为单位
		float currencyAmount = (float) (data.getPrice() * 0.01);
		LogUtil.iT("currencyAmount",currencyAmount);
		String currency = "CNY";
		try {
			 // An empty or null currency code, or one that is not an ISO 4217 code (then
			 // Currency.getInstance throws), falls back to CNY.
			 if(TextUtils.isEmpty(data.getCurrency())){
				 currency = "CNY";
			 }else{
				 currency = Currency.getInstance(data.getCurrency()).getCurrencyCode();
			 }
		} catch (Exception e) {
			
		}
		LogUtil.iT(TAG,"currency:" + currency);
		LogUtil.iT(TAG,"FB统计支付成功");
		logger.logPurchase(BigDecimal.valueOf(data.getPrice(), 2),
				Currency.getInstance(currency));
	}
	@Override
	public void payFail(PayParams data) {
		
	}

	@Override
	public void toOLStore() {
		logger.logEvent(CK_EVENTTYPE_STORE);
		LogUtil.iT(TAG,"FB统计进入商城");
	}

	/**
	 * Picks the event by call type. For example, call type 10 at role level 30 logs
	 * ck_important_level_30 with fb_level 30 and fb_content_type 10. Level 5 also logs an
	 * achievement event, and level 10 logs a level event. Call types other than 2, 3, 5, 6, 7, 8
	 * and 10 log nothing but the debug line.
	 */
	@Override
	public void setEvent(UserExtraData userExtraData) {
		int callType = userExtraData.getCallType();
		String roleLevel = userExtraData.getRoleLevel();
		Bundle params = new Bundle();
		params.putString("fb_level",roleLevel);
		params.putString("fb_content_type",String.valueOf(callType));
		// The tutorial event discards the level bundle built above and sends a fixed success flag
		// and content id instead.
		if (callType == 2) {
			params = new Bundle();
			params.putInt("fb_success",1);
			params.putString("fb_content_id", "1");
			logger.logEvent("fb_mobile_tutorial_completion",params);
		} else if (callType == 3) {//游戏中创建角色
			logger.logEvent(CK_EVENTTYPE_CREATE_USER,params);
		} else if (callType == 10) {//等级提升
			logger.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL + "_" + roleLevel, params);
			if ("5".equals(roleLevel)) {
				logger.logEvent("fb_mobile_achievement_unlocked");
			} else if ("10".equals(roleLevel)) {
				logger.logEvent("fb_mobile_level_achieved");
			}

		}else if (callType == 5){
			// For call types 5 to 8 the bundle is rebuilt with the role id as fb_content_type,
			// dropping level and call type.
			params = new Bundle();
			params.putString("fb_content_type",userExtraData.getRoleID());
			logger.logEvent(CK_Unlock_Cell,params);
		}else if(callType == 6) {
			params = new Bundle();
			params.putString("fb_content_type",userExtraData.getRoleID());
			logger.logEvent(CK_Unlock_Yamen,params);
		}else if (callType == 7){
			params = new Bundle();
			params.putString("fb_content_type",userExtraData.getRoleID());
			logger.logEvent(CK_JoinGroup,params);
		}else if (callType == 8){
			params = new Bundle();
			params.putString("fb_content_type",userExtraData.getRoleID());
			logger.logEvent(CK_WorldChat,params);
		}
		LogUtil.iT(TAG,"FB统计进入事件统计 callType="+callType);
	}

}
