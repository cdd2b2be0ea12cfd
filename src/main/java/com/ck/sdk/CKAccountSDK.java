/*
 * Connects the game to the account center through a lazily created singleton. initSDK builds the
 * account center's InitParam from the global SDK params, reports an init result to CKSDK, and
 * installs an activity callback that shows or hides the floating view. login turns account center
 * results into a CKSDK login, logout or failure, while logout sends a code-3 result through the
 * account center and clears stored data according to the login type. The in-memory isLogoutSucc
 * flag is set by logout and by a code-3 result and cleared by a successful login; it decides
 * whether onResume shows the floating view again.
 */
package com.ck.sdk;

import android.app.Activity;
import android.util.Log;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 
 * <功能详细描述> 账号SDK（逻辑层）
 * 
 */
public class CKAccountSDK extends CKSDKAdapter {

	private static CKAccountSDK instance;

	private Activity context;

	private UserExtraData extraData;

	private String CkAppId;
	private String CkChannel;
	
	/**
	 * This flag is held in memory only. The "isLogoutSucc" preference that logout writes is a
	 * separate value and is not read in this class.
	 */
	private boolean isLogoutSucc = false;

	private CKAccountSDK() {
		extraData = new UserExtraData();
	}

	public static CKAccountSDK getInstance() {
		if (instance == null) {
			instance = new CKAccountSDK();
		}
		return instance;
	}

	/**
	 * 解析配置参数
	 * 
	 * @param params
	 */
	private void parseSDKParams(SDKParams params) {
		LogUtil.iT("CkAppId", CKSDK.getInstance().getCKAppID());
		LogUtil.iT("CkChannel", CKSDK.getInstance().getCurrChannel());

		CkAppId = String.valueOf(CKSDK.getInstance().getCKAppID());
		CkChannel = String.valueOf(CKSDK.getInstance().getCurrChannel());
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param params
	 *            渠道额外信息
	 */
	public void initSDK(Activity context, SDKParams params) {
		// The order matters: parseSDKParams fills CkAppId and CkChannel before initChannelSDK
		// copies them into InitParam. The context stored here is what login and logout later use
		// for preferences.
		this.context = context;
		parseSDKParams(params);
		initChannelSDK(context);
		setActivityCallBack();
	}

	/**
	 * 初始化SDK
	 * 
	 */
	private void initChannelSDK(Activity context) {
		InitParam initParam = new InitParam();
		initParam.setCkAppId(CkAppId);
		initParam.setCkChannel(CkChannel);

		initParam.setCkSubAppId(CKSDK.getInstance().getSubCKAppId() + "");
		initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams()
				.getInt("openWXLogin"));
		initParam.setOpenFBLogin(CKSDK.getInstance().getSDKParams()
				.getInt("openFBLogin"));
		initParam.setOpenGoogleLogin(CKSDK.getInstance().getSDKParams()
				.getInt("openGoogleLogin"));
		initParam.setOpenTwitterLogin(CKSDK.getInstance().getSDKParams()
				.getInt("openTwitterLogin"));
		initParam.setOpenNaver(CKSDK.getInstance().getSDKParams()
				.getInt("openNaver"));
		initParam.setArea(CKSDK.getInstance().getSDKParams()
				.getInt("LoginArea"));
		initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams()
				.getInt("openWXLogin"));

		CKAccountCenter.getInstance().init(context, initParam);
		// The init result is reported right after the account center's init call, without waiting
		// for any result from it.
		CKSDK.getInstance().onInitResult(new InitResult());
	}

	/**
	 * 设置Activity生命周期回掉
	 */
	private void setActivityCallBack() {
		// Pause and stop both hide the floating view, and resume shows it again only while no
		// logout is recorded.
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onCreate() {
				super.onCreate();
			}

			@Override
			public void onResume() {
				super.onResume();
				LogUtil.iT("onResume", "onResume");
				// The floating view comes back on resume only while no logout has been recorded;
				// a later successful login clears the flag.
				if (!isLogout()) {
					CKAccountCenter.getInstance().showFloatingView();
				}
			}

			@Override
			public void onPause() {
				super.onPause();
				CKAccountCenter.getInstance().hideFloatingView();
				LogUtil.iT("onPause", "onPause");
			}

			@Override
			public void onStop() {
				super.onStop();
				CKAccountCenter.getInstance().hideFloatingView();

				LogUtil.iT("onStop", "onStop");
			}

			@Override
			public void onDestroy() {
				// The account center is torn down before the adapter's own onDestroy runs.
				CKAccountCenter.getInstance().onDestroy();

				super.onDestroy();
			}

		});
	}

	@Override
	public void login() {
		LogUtil.iT("CKAccountSDK", "login");

		// Code 0 means success and code 3 means logout. Any other code is reported as a failed
		// login, with a message saying the user closed the dialog.
		CKAccountCenter.getInstance().login(new UserCallback() {

			@Override
			public void onFinish(UserResult userResult) {
				LogUtil.iT("userResult", userResult.code);
				LogUtil.iT("userResult", userResult.msg);
				LogUtil.iT("userResult", userResult.username);
				LogUtil.iT("userResult", userResult.token == null ? "token: null" : "token: ***");
				if (userResult.code == 0) {
					isLogoutSucc = false;
					CKAccountCenter.getInstance().showFloatingView();
					// The username is saved under "USER_ID" before CKSDK is told of the login.
					SPUtil.setString(context, "USER_ID", userResult.username);
					LoginResult loginResult = new LoginResult(
							userResult.username,
							CKSDK.getInstance().getCurrChannel() + "",
							userResult.token, CKSDK.getInstance().getCKAppID()
									+ "");
					loginResult.setUserAuthStatus(userResult.user_auth_status);
					CKSDK.getInstance().onLoginResult(loginResult);
				} else if (userResult.code == 3) {
					LogUtil.iT("userResult", "内部注销");
					isLogoutSucc = true;
					CKSDK.getInstance().onLogout();
				} else {
					LogUtil.iT("userResult", "登陆失败");
					onLoginFail("用户关闭对话框_登陆失败");
				}

			}
		});
	}
	
	
	private boolean isLogout() {
		return isLogoutSucc;
	}

	
	public void submitExtraData(UserExtraData extraData) {
		this.extraData = extraData;
		LogUtil.iT("guangdiantong", "submitExtraData called");
	}

	@Override
	public boolean isSupportAccountCenter() {
		return true;
	}

	// 调用用户中心
	public void showAccountCenter() {
		CKAccountCenter.getInstance().showAccountCenter();
	}

	
	public void logout() {
		UserResult userResult = new UserResult();
		// 用户成功注销
		userResult.code = 3;
		CKAccountCenter.getInstance().senduserCallback(userResult);
		// The flag is set at once, whatever the outcome of the server logout below.
		isLogoutSucc = true;
		// 账号中心注销
		if (CKAccountCenter.getInstance().getLoginType() != CKAccountCenter.LoginType.CKHD.index) {
			if (CKAccountCenter.getInstance().getLoginType() == CKAccountCenter.LoginType.WX.index) {
				// 删除微信用户信息
				SPUtil.remove(context, "USER_ID_WX");
				SPUtil.remove(context, "WX_AUTH_TIME");
			}

		} else {

			// The username and token are read before the stored token is removed, because the
			// server logout call needs both.
			String username = com.ck.sdk.account.utils.SPUtil.getUsername(context);
			String token = com.ck.sdk.account.utils.SPUtil.getToken(context);
			com.ck.sdk.account.utils.SPUtil.remove(context,
					"ckaccount_user_token");

			// The stored flag starts as false and becomes true only when the response code is
			// 2000. Any other code or a request error leaves it false.
			SPUtil.setBoolean(context, "isLogoutSucc", false);
			ApiClient.logout(username, token, new GsonCallback() {
				@Override
				public void onResponse(ResponseResult response, int id) {
					if (response.result.resultCode == 2000) {
						CKAccountCenter.getInstance().hideFloatingView();
						LogUtil.iT("logout", "true");
						// 成功注销
						SPUtil.setBoolean(context, "isLogoutSucc", true);
					} else {
						LogUtil.iT("logout", "false");
						// 注销失败
						SPUtil.setBoolean(context, "isLogoutSucc", false);
					}
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					LogUtil.iT("onError()", e.toString());
					Log.i("logout", "false");
					// 注销失败
					SPUtil.setBoolean(context, "isLogoutSucc", false);
				}

				@Override
				public void onBefore(Request request, int id) {
					super.onBefore(request, id);
				}

				@Override
				public void onAfter(int id) {
					super.onAfter(id);
				}

			});
		}
	}

	

}
