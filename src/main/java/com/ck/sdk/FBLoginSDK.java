/*
 * Runs Facebook login and exchanges the resulting access token for a game account on the CKSDK
 * server. A shared instance initializes the Facebook SDK, registers a login result callback and
 * forwards activity results to its callback manager. login() opens the Facebook dialog, and the
 * success callback posts the Facebook user id and token to the server. The async task's answer
 * then reaches the caller's FBLoginCallback and CKSDK. Each stage reports a status code through
 * SubmitExtraDataUtil: 130, 132 or 134 around authorization, and 230, 232 or 234 around the server
 * login.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginSDK {
	private static FBLoginSDK instance;
	private static String FackBooKAappId = "";
	protected static final String TAG = FBLoginSDK.class.getSimpleName();
	private Activity context;
	private static final String PERMISSION = "public_profile";

	AppEventsLogger logger;
	private FBLoginCallback callback;
	public static final int TYPE_FB_AUTH = 130;// 第三方授权请求(第三方sdk授权前)传 网络的跳过
	public static final int TYPE_FB_AUTH_SUC = 132;// 第三方授权请求成功 （第三方sdk授权成后）传
	public static final int TYPE_FB_AUTH_FAIL = 134;// 第三方授权授权失败（第三方sdk授权成后）
	public static final int TYPE_FB_LOGIN = 230;// 登录服务器请求前
	public static final int TYPE_FB_LOGIN_SUC = 232;// 登录服务器请求成功
	public static final int TYPE_FB_LOGIN_FAIL = 234;// 登录服务器请求失败
	private static final String SDKName = "fb";
	CallbackManager callbackManager;
	/**
	 * Cleared by login() and set by the first success callback, so each login() call sends at most
	 * one server request even if success is delivered again.
	 */
	private boolean loginCallbackDone;

	/**
	 * Each call hands over the newest activity and login dialog callback.
	 */
	public static FBLoginSDK getInstance(Activity context, FBLoginCallback callback) {
		// Only the first call builds the instance and so runs init through the constructor. Later
		// calls just swap in the newest activity and callback.
		if (instance == null) {
			instance = new FBLoginSDK(context, callback);
		}
		instance.context = context;
		instance.callback = callback;
		return instance;
	}

	private FBLoginSDK(Activity context, FBLoginCallback callback) {
		this.context = context;
		this.callback = callback;
		init();
	}

	private void setActivityCallBack() {
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Facebook login results come back through onActivityResult. Forwarding them to
				// the callback manager is what triggers the callback registered in init.
				callbackManager.onActivityResult(requestCode, resultCode, data);

			}

		});

	}

	public void init() {
		LogUtil.iT(TAG,"FB初始化");
		FackBooKAappId = CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		LogUtil.iT(TAG,"FackBooKAappId ==" + FackBooKAappId);
		FacebookSdk.setApplicationId(FackBooKAappId);
		FacebookSdk.sdkInitialize(context.getApplication());
		AppEventsLogger.activateApp(context.getApplication());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
			@Override
			public void onSuccess(com.facebook.login.LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				String userId  = accessToken.getUserId();
				String token  = accessToken.getToken();
				LogUtil.iT(TAG,"loginCallbackDone ="+loginCallbackDone);
				if (!loginCallbackDone) {
					loginCallbackDone = true;
					LogUtil.iT(TAG,"FB登录回调");
					LogUtil.iT(TAG,"userId = " + userId);
					SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_AUTH_SUC);
					// The server login body carries the Facebook user id, its access token and
					// ckBind set to 1.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("userId", userId);
						jsonObject.put("token", token);
						jsonObject.put("ckBind", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_LOGIN);
					// The request is tagged with the sdk name fb and executed on the CKSDK context
					// rather than the login activity.
					RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(jsonObject,
							SDKName);
					new LoginHttpAsyncTask(CKSDK.getInstance().getContext()).execute(requestBean);
				}
			}

			@Override
			public void onCancel() {
				LogUtil.iT(TAG,"FB登录回调 onCancel");
				callback.onFailed();
				// A cancelled dialog fails the callback and reports status 134 with code -1.
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_AUTH_FAIL,null,"-1","FB授权取消",null);
			}

			@Override
			public void onError(FacebookException exception) {
				LogUtil.iT(TAG,"FB登录回调 onError");
				LogUtil.iT(TAG,"FB登录回调 exception " + exception.toString());
				callback.onFailed();
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_AUTH_FAIL, null,"-1","FB授权失败_" + exception.getMessage(),null);
				// An authorization error also logs out of Facebook, clearing the stored session so
				// the next login() asks for authorization again.
				if (exception instanceof FacebookAuthorizationException) {
					LoginManager.getInstance().logOut();
				}

			}
		});
		setActivityCallBack();
	}

	public void login() {
		LogUtil.iT(TAG,"FB登录");
		LogUtil.iT(TAG,"!isFBAvilible(context):" + !isFBAvilible(context));
		try {
			// Reset before each attempt so the success callback for this attempt is acted on.
			loginCallbackDone = false;
			SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_AUTH);
			LoginManager loginManager = LoginManager.getInstance();
			loginManager.setDefaultAudience(loginManager.getDefaultAudience());
			loginManager.setLoginBehavior(loginManager.getLoginBehavior());
			// Only the public_profile read permission is requested. The outcome arrives later
			// through the activity callback set in init.
			loginManager.logInWithReadPermissions(context,
					Arrays.asList(PERMISSION));
		} catch (Exception e) {
			// Any exception while starting login lands here and only shows a toast asking to
			// install the Facebook client. No FBLoginCallback method or status report follows on
			// this path.
			Toast.makeText(context,"请先安装FaceBook客户端",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scans every installed package for com.facebook.katana and returns false when the list is
	 * null or has no match. login() only logs this result and does not let it block the attempt.
	 */
	public boolean isFBAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;
				if (packageName.equals("com.facebook.katana")) {
					return true;
				}
			}
		}
		return false;
	}
	protected class LoginHttpAsyncTask extends
			HttpAsyncTask<JSONObject> {

		private Context context;

		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result is treated as a network failure: a localized toast, status 234 with an
			// empty code, then onFailed.
			if (result == null) {
				Toast.makeText(context, context.getResources().getString(UniR.getStringId("ck_account_network_anomaly")),
						Toast.LENGTH_SHORT).show();
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_LOGIN_FAIL, null,"","网络异常",null);
				callback.onFailed();
				return;
			} else {
				JSONObject jsonObject = result;
				// A body without resultCode reads as -1, so only an explicit 0 counts as success.
				// Any other code is reported with status 234, and errMsg is shown to the user.
				int resultCode = jsonObject.optInt("resultCode", -1);
				if (resultCode != 0) {
					String errorMsg = jsonObject.optString("errMsg");
					SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_LOGIN_FAIL, null, resultCode +"", "服务器返回数据异常_" + errorMsg,null);
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					callback.onFailed();
				} else {
					JSONObject jsonResult = jsonObject.optJSONObject("result");
					SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_LOGIN_SUC);
					String account = jsonResult.optString("uid");
					String ckToken = jsonResult.optString("token");
					String ckAccount = jsonResult.optString("ckAccount");
					String ckPass = jsonResult.optString("ckPass");
					// The uid is stored under USER_ID before the caller and CKSDK are told about
					// the login.
					SPUtil.setString(context,"USER_ID",account);
					callback.onSuccess(account,ckToken,ckAccount,ckPass);
					// Channel and CK app id are converted to strings for the SDK login result
					// handed back to the host project.
					LoginResult loginResult = new LoginResult(account, CKSDK.getInstance().getCurrChannel() + "", ckToken, CKSDK.getInstance().getCKAppID() + "");
					CKSDK.getInstance().onLoginResult(loginResult);//把登录结果回调给主工程
				}
			}
		}
	}
	/**
	 * Supplied through getInstance. The callback given most recently receives the result of the
	 * server login or the Facebook failure.
	 */
	public interface FBLoginCallback{
		/**
		 * 登录成功
		 */
		public void onSuccess(String account, String token, String ckAccount, String ckPass);
		/**
		 * 登录失败
		 */
		public void onFailed();

	}
}
