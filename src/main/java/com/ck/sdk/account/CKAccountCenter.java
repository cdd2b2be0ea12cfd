/*
 * Drives account login for the SDK through a lazily created singleton that holds the activity,
 * init parameters, loading dialog and login callback. After init, login either replays a saved
 * username and password through ApiClient or shows the manual login dialog. In the manual case the
 * terms dialog comes first when needed. On a reply, gsonCallback stores the session data in SPUtil
 * and passes a UserResult to the caller's UserCallback. Third-party logins report back through
 * thirdLoginResult and thirdLoginResultSuc. init must run before login, loginWX or the dialogs,
 * since each uses mActivity, mInitParam or progressDialog.
 */
package com.ck.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.activity.AccountCenterActivity;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.service.FloatViewService;
import com.ck.sdk.account.utils.AccountVersion;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.account.widget.BindIdCardTipDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.ShowFBBindAccountDialog;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.CkAgreeClauseDialog;
import com.ck.sdk.widget.CustomDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;
import okhttp3.Request;

public class CKAccountCenter {
	private Activity mActivity;

	private CustomDialog progressDialog;

	/**
	 * Numeric codes for the login channel; index is the value kept in loginType and compared in
	 * thirdLoginResult, and the password-login success path records CKHD.
	 */
	public enum LoginType {
		CKHD(1), 
		WX(2), 
		FB(3), 
		GOOGLE(4), 
		TWITTER(5);

		public int index;

		private LoginType(int index) {
			this.index = index;
		}
	}

	/**
	 * Returns the last recorded channel index; it stays 0 until a login sets it, and no LoginType
	 * uses 0.
	 */
	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	private UserCallback userCallback;
	/**登陆类型*/
	private int loginType;

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	private static CKAccountCenter instance;
	
	private InitParam mInitParam;
	protected static final String TAG = CKAccountCenter.class.getSimpleName();
	
	/** 用户名 */
	static String username;
	/** token */
	static String token;
	/** 当前登陆的用户名 */
	private String currentUsername;
	/** 当前登陆的密码 */
	private String currentPassword;
	/** 登陆对话框 */
	public LoginDialog loginDialog;

	private IWXAPI msgApi;
	
	/** 用于管理浮标及展示账号管理界面的服务 */
	private FloatViewService mFloatViewService;
	/**GsonCallback 回调*/
	GsonCallback gsonCallback = new GsonCallback() {

		// Only resultCode 2000 counts as success. That path reports 212, saves the session fields,
		// builds a UserResult with code 0 and records CKHD. The caller is notified when authStatus
		// is nonzero or authControl is 0. Otherwise BindIdCardTipDialog receives the result
		// instead. For example, authStatus 0 with authControl 1 shows the tip dialog.
		@Override
		public void onResponse(ResponseResult response, int id) {
			int code = response.result.resultCode;
			if (code == 2000) {
				// 登录成功后上报数据
				SubmitExtraDataUtil.submitOrSaveData(212);
				LogUtil.iT("onResponse()", response.user.userName);
				LogUtil.iT("onResponse()", response.user.nickName);

				// 保存用户名信息到文件
				SPUtil.setUsername(mActivity, currentUsername);
				// 保存用户email 信息到文件
				SPUtil.setEmail(mActivity, response.user.email);
				// 保存token
				SPUtil.setToken(mActivity, response.session.token);

				// 保存密码
				SPUtil.setPassword(mActivity, currentPassword);
				
				// 保存用户实名认证状态
				SPUtil.setUserAuthStatus(mActivity, String.valueOf(response.user.authStatus));
				SPUtil.setUserAuthControl(mActivity, String.valueOf(response.user.authControl));

				LogUtil.iT("email", response.user.email);

				UserResult userResult = new UserResult();
				userResult.code = 0;
				userResult.username = response.user.userName;
				userResult.token = response.session.token;

				LogUtil.iT("userResult.username", userResult.username);

				CKAccountCenter.getInstance().setLoginType( LoginType.CKHD.index);

				CKAppEvents.getInstance().login(userResult.username);
				userResult.user_auth_status = response.user.authStatus;
				int userAuthControl =  response.user.authControl;
				if (userResult.user_auth_status == 0) {
					if (userAuthControl == 0) {
						// 登录流程结束
						senduserCallback(userResult);
					}else {
						showBindIdCardTipDialog(userAuthControl,userResult);
					}
				} else {
					// 登录流程结束
					senduserCallback(userResult);
				}
			} else {
				// Any other code becomes a message via ApiClient and is reported under 214 with
				// the numeric code. A fresh LoginDialog then opens so the user can enter
				// credentials by hand.
				String errorMsg = ApiClient.getErrorMsg(mActivity, code);
				LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
				
				SubmitExtraDataUtil.submitOrSaveData(null,214,null,code+"",errorMsg,null);
				
				loginDialog = new LoginDialog(mActivity);
				loginDialog.show();
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// A network failure takes the same path as a rejected login: report 214 with a fixed
			// message and reopen the login dialog.
			LogUtil.iT(TAG, "onError()="+e.toString());
			SubmitExtraDataUtil.submitOrSaveData(null,214,null,null,"网络异常",null);
			loginDialog = new LoginDialog(mActivity);
			loginDialog.show();
		}

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			if (progressDialog != null) {
				progressDialog.show();
			}
			
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	};
	/**
	 * bindService in initFloatView fills mFloatViewService; it stays null until connected and
	 * returns to null on disconnect, which is why showFloatingView checks it.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			FloatViewService.FloatViewServiceBinder binder = (FloatViewService.FloatViewServiceBinder) service;
			mFloatViewService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mFloatViewService = null;
			Log.i("test","onServiceDisconnected ");
		}
	};
	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static CKAccountCenter getInstance(){
		if(instance==null){
			instance = new CKAccountCenter();
		}
		return instance;
	}
	private CKAccountCenter(){}
	
	/**
	 * Stores the activity and params, then registers WeChat when enabled. It also creates the
	 * loading dialog with text from the ck_account_loading string resource.
	 */
	public void init(Activity activity, InitParam initParam) {
		this.mActivity = activity;
		this.mInitParam = initParam;
		initWX();
		GameState.sdkVersionAccount = AccountVersion.SDK_VERSION;
		progressDialog = new CustomDialog(mActivity);
		progressDialog.setMessage(mActivity.getString(ResourceUtils.getStringId(mActivity, "ck_account_loading")));
	}
	
	/**
	 * Builds a separate instance holding only the params; its mActivity and progressDialog stay
	 * null and it is not the object getInstance returns.
	 */
	public CKAccountCenter(InitParam initParam) {
		this.mInitParam = initParam;
	}

	/**
	 * 启动并绑定浮标服务
	 */
	private void initFloatView() {
		// Starting the service before binding keeps it running after an unbind until stopService;
		// destroyFloatView undoes both.
		Intent intent = new Intent(this.mActivity, FloatViewService.class);
		this.mActivity.startService(intent);
		this.mActivity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 使用单方接口登录的方法
	 * 由单方SDK实现UserCallback接口，处理UserResult的数据，实现登录成功后的处理
	 * @param userCallback 回调接口对象
	 */
	public void login(UserCallback userCallback) {
		// Stored first because gsonCallback and senduserCallback run later and must reach this
		// caller.
		this.userCallback = userCallback;
		LogUtil.iT("logout", "login："+com.ck.sdk.utils.files.SPUtil.getBoolean(mActivity, "isLogoutSucc", false));
		// When the logout flag is set, saved credentials are ignored and the user goes to the
		// manual login dialog, through the terms dialog when required.
		if(com.ck.sdk.utils.files.SPUtil.getBoolean(mActivity, "isLogoutSucc", false)){
			boolean isAgree = com.ck.sdk.utils.files.SPUtil.getBoolean(mActivity, "isAgree", false);
			// The terms dialog appears only when the user has not agreed and no username is saved.
			// Agreeing stores isAgree true and opens the login dialog, so later calls skip this
			// step.
			if(!isAgree&&TextUtils.isEmpty(com.ck.sdk.account.utils.SPUtil.getUsername(mActivity))){
				LogUtil.iT(TAG, "未同意条款isAgree:"+isAgree);
				CkAgreeClauseDialog agreeClauseDialog = new CkAgreeClauseDialog(mActivity);
				agreeClauseDialog.show();
				agreeClauseDialog.setOnAgreeClickListener(new CkAgreeClauseDialog.OnAgreeClickListener() {
					
					@Override
					public void onAgree(Dialog dialog) {
						LogUtil.iT(TAG, "已同意条款");
						com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity, "isAgree",true);
						loginDialog = new LoginDialog(mActivity);
						loginDialog.show();
					}
				});
				
			}else{
				LogUtil.iT(TAG, "同意条款isAgree:"+isAgree);
				loginDialog = new LoginDialog(mActivity);
				loginDialog.show();
			}
			return;
		}
		String name = SPUtil.getUsername(mActivity);
		String password = SPUtil.getPassword(mActivity);
		LogUtil.iT(TAG, "name:"+name);
		// 判断是否有本地的账号密码
		if (!TextUtils.isEmpty(name)&& !TextUtils.isEmpty(password)) {
			// 用户名
			currentUsername = name;
			// 密码
			currentPassword = password;
			// md5加密密码
			String md5Pwd = MD5.md5(currentPassword);
			SubmitExtraDataUtil.submitOrSaveData(210);
			// 登录请求
			ApiClient.login(currentUsername, md5Pwd, gsonCallback);

		} else {
			boolean isAgree = com.ck.sdk.utils.files.SPUtil.getBoolean(mActivity, "isAgree", false);
			if(!isAgree&&TextUtils.isEmpty(com.ck.sdk.account.utils.SPUtil.getUsername(mActivity))){
				LogUtil.iT(TAG, "未同意条款isAgree:"+isAgree);
				CkAgreeClauseDialog agreeClauseDialog = new CkAgreeClauseDialog(mActivity);
				agreeClauseDialog.show();
				agreeClauseDialog.setOnAgreeClickListener(new CkAgreeClauseDialog.OnAgreeClickListener() {
					
					@Override
					public void onAgree(Dialog dialog) {
						LogUtil.iT(TAG, "已同意条款");
						com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity, "isAgree",true);
						loginDialog = new LoginDialog(mActivity);
						loginDialog.show();
					}
				});
				
			}else{
				LogUtil.iT(TAG, "同意条款isAgree:"+isAgree);
				loginDialog = new LoginDialog(mActivity);
				loginDialog.show();
			}
			
		}
	}

	/**
	 * Passes the result to the callback given to login; when login has not set one, the result is
	 * only logged.
	 */
	public void senduserCallback(UserResult userResult) {
		if(userCallback != null){
			userCallback.onFinish(userResult);
		}else{
			LogUtil.iT(TAG, "userCallback 登陆回调为空");
		}
		
	}
	/**
	 * A loginType of 0 or less keeps the stored type. The loading dialog is cancelled whenever a
	 * login dialog exists, but the login dialog closes only on success. FB, GOOGLE or TWITTER with
	 * isShowFBDialog true open ShowFBBindAccountDialog; WX (2) never does.
	 */
	public void thirdLoginResult(int loginType,boolean isLoginSuccess,boolean isShowFBDialog) {
		if (loginType > 0) {
			this.loginType =loginType;
		}
		if (loginDialog != null) {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			
			if(isLoginSuccess){
				loginDialog.cancel();
			}
			
		} else {
			LogUtil.iT(TAG, "登陆对话框为空");
		}
		LogUtil.iT(TAG, "loginType:"+loginType);
		LogUtil.iT(TAG, "isShowBindFBDialog:"+isShowFBDialog);
		if ((loginType == LoginType.FB.index ||loginType == LoginType.GOOGLE.index || loginType == LoginType.TWITTER.index)&&isShowFBDialog) {
			ShowFBBindAccountDialog showFBBindAccountDialog = new ShowFBBindAccountDialog(mActivity,loginType);
			showFBBindAccountDialog.show();
		}
		
	}

	public void thirdLoginResultSuc(String accountId,int loginType,boolean isShowFBDialog) {
		// Records the account with CKAppEvents, then runs the shared path with isLoginSuccess
		// true.
		CKAppEvents.getInstance().login(accountId);		
		thirdLoginResult( loginType,true,isShowFBDialog);
	}

	/***
	 * 使用透传的方法，登录结果封装成为LoginResult对象，由CKAccountCenter返回结果
	 */
	public void thirdLoginResultSuc( UserResult userResult) {
		
		// Wraps the result in the SDK's LoginResult with the current channel and app ID from CKSDK
		// as strings, then hands it to CKSDK.onLoginResult.
		LoginResult loginResult = new LoginResult(userResult.username,
					String.valueOf(CKSDK.getInstance().getCurrChannel()), userResult.token, String.valueOf(CKSDK.getInstance().getCKAppID()));
		loginResult.setUserAuthStatus(userResult.user_auth_status);
		CKSDK.getInstance().onLoginResult( loginResult);
	}
	private void initWX() {
		LogUtil.iT(TAG, "getOpenWXLogin == "+mInitParam.getOpenWXLogin());
		// msgApi is created only when getOpenWXLogin returns 1; otherwise it stays null, and
		// loginWX dereferences it without a check.
		if (mInitParam.getOpenWXLogin()==1) {// 判断是否开启微信登录
			// 向微信平台注册AppId
			LogUtil.iT(TAG, "WXAppId="+CKSDK.getInstance().getSDKParams().getString("WX_APPID"));
			msgApi = WXAPIFactory.createWXAPI(mActivity, CKSDK.getInstance().getSDKParams().getString("WX_APPID"), true);
			msgApi.registerApp(CKSDK.getInstance().getSDKParams().getString("WX_APPID"));
			LogUtil.iT(TAG, "msgApi == " + msgApi);
			LogUtil.iT(TAG, "msgApi == " + msgApi.toString());
		}
	}

	public void loginWX() {
		LogUtil.iT(TAG, "WXLogin");
		// Without WeChat installed, a toast from the ck_account_install_wx resource appears.
		// Otherwise it sends an authorization request with scope snsapi_userinfo. The loading
		// dialog stays up until thirdLoginResult cancels it, which happens only when a login
		// dialog exists.
		if (!msgApi.isWXAppInstalled()) {
			int stringId = ResourceUtils.getStringId(mActivity, "ck_account_install_wx");
			Toast.makeText(mActivity, mActivity.getString(stringId), Toast.LENGTH_SHORT).show();
		} else {
			// 显示加载对话框并发起微信授权请求
			progressDialog.show();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			msgApi.sendReq(req);
		}
	}

	public void showFloatingView() {
		Log.i("test  mFloatViewService", ""+mFloatViewService);
		// Only logs when the service is bound; nothing is shown here.
		if(mFloatViewService != null) {
			LogUtil.iT("", "展示账号界面(对无法显示浮标的手机提供账号界面展示)");
		}
	}

	public void hideFloatingView() {
	}

	public void onDestroy(){
		destroyFloatView();
	}

	private void destroyFloatView(){
		// Exceptions are swallowed so onDestroy completes even when the service was never bound,
		// since unbindService throws for a connection that is not registered.
		try {
			Intent intent = new Intent(this.mActivity, FloatViewService.class);
			this.mActivity.stopService(intent);
			this.mActivity.unbindService(mServiceConnection);
		}catch (Exception e){
		}
	}

	public InitParam getInitParam() {
		return mInitParam;
	}

	public void showAccountCenter() {
		LogUtil.iT("CKAccountCenter", "showAccountCenter called");
		Intent intent = new Intent(mActivity, AccountCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}

	/**
	 * Replaces the dialog that thirdLoginResult cancels on success and that login overwrites when
	 * it opens a new one.
	 */
	public void setLoginDialog(LoginDialog loginDialog) {
		this.loginDialog = loginDialog;
	}
	
	/**
	 * Passes the auth control value and the pending UserResult to the dialog; gsonCallback calls
	 * this instead of senduserCallback, so this path does not notify the login caller itself.
	 */
	public void showBindIdCardTipDialog(int userAuthControl,UserResult result) {
		BindIdCardTipDialog bindIdCardTipDialog = new BindIdCardTipDialog(mActivity,userAuthControl,result);
		bindIdCardTipDialog.show();
		
	}

}
