/*
 * Acts as the SDK's user facade: a lazily created singleton holds an optional user plugin from the
 * plugin factory, and most calls either forward to that plugin on the host activity's UI thread
 * or, when no plugin is loaded, fall back to local behaviour such as a device-ID login or a test
 * dialog. Role data given to submitExtraData is cached, turned into numbered behaviour submissions
 * and passed to the app-events singleton. sendUserDataToCkServer stores the caller's callback in a
 * shared field that the nested async task and the test dialog read when they fire, so a second
 * call before the first finishes replaces the callback for both. init must run first; until then
 * userPlugin is null and the plugin-dependent methods act as if no plugin were loaded.
 */
package com.ck.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.interfaces.SendUserDataCallBack;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.OperatingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CKUser {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static CKUser instance;
	public static final String USERFIRSTSTARTTIME = "userFirstStartTime";

	public static int ASYNACTION_TYPE0 = 0;
	static final String TAG = CKUser.class.getSimpleName();
	/**
	 * Null before init or when the factory returns no plugin; most methods branch on this null to
	 * choose a fallback or to do nothing.
	 */
	private IUser userPlugin;//用户插件

	private CKUser() {

	}

	public void init() {
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);//初始化用户插件
		// With no plugin, init is still reported to the SDK with a default InitResult, and a
		// localized tip is shown.
		if(userPlugin==null){
			CKSDK.getInstance().onInitResult(new InitResult());
			Toast.makeText(CKSDK.getInstance().getContext(), CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_init_tips")), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取单例
	 * @return
	 */
	public static CKUser getInstance() {
		// Lazy creation with no locking.
		if (instance == null) {
			instance = new CKUser();
		}
		return instance;
	}

	/**
	 * 用户登录
	 */
	public void login() {
		LogUtil.iT(TAG, "login called" + "; userPlugin==" + userPlugin);
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Fallback login: the SDK's AID is saved under USER_ID, which getUserId later
            	// returns, and a LoginResult built from the AID, the channel and the app ID as
            	// strings is reported straight to the SDK.
            	if(userPlugin == null){
        			SPUtil.setString(CKSDK.getInstance().getContext(), "USER_ID", CKSDK.getInstance().getAID());
        			LoginResult loginResult = new LoginResult(CKSDK.getInstance().getAID(),CKSDK.getInstance().getCurrChannel()+"",
        		    		CKSDK.getInstance().getAID(), CKSDK.getInstance().getCKAppID()+"");
        			CKSDK.getInstance().onLoginResult(loginResult);
        			Toast.makeText(CKSDK.getInstance().getContext(), CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_login_tips")), Toast.LENGTH_SHORT).show();
        		}else{
        			//用户登录提交行为数据
        			SubmitExtraDataUtil.submitOrSaveData(205);
        			GameState.gameLastState = "login";//游戏状态为登录
        	    	userPlugin.login();//登陆
        		}
            }
        });
	}

	public void login(final String customData) {
		LogUtil.iT(TAG, "login called ");
		// Unlike login(), this overload does nothing at all when no plugin is loaded.
		if(userPlugin!=null){
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
		        	userPlugin.login(customData);//登陆
	            }
	        });
		}
	}

	/**
	 * 判断用户账号是否可以注销
	 * @return
	 */
	public boolean isSupportLogout(){
		if (userPlugin == null)
			return false;
		return userPlugin.isSupportLogout();
	}

	/**
	 *  用户注销
	 */
	public void logout() {
		LogUtil.iT(TAG, "logout called ");
		if (userPlugin != null)
			userPlugin.logout();
	}

	/**
	 * Last non-null role data given to submitExtraData, or whatever setExtraData stored;
	 * getExtraData returns it.
	 */
	private UserExtraData extraData;

	/**
	 * 提交角色数据，此数据非常关键
	 * @param extraData
	 */
	public void submitExtraData(final UserExtraData extraData) {
		LogUtil.iT(TAG, "submitExtraData called");
		if (userPlugin == null)
		{
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		// The plugin call is posted to the UI thread and runs later, while the bookkeeping below
		// runs at once on the calling thread. The plugin receives extraData even when it is null;
		// only the local steps check for null.
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
		userPlugin.submitExtraData(extraData);//提交用户数据
        }
    });
		if (extraData != null) {
			this.extraData = extraData;
			LogUtil.iT(TAG, "CallType=" + extraData.getCallType());
			// Each call type maps to its own behaviour codes. Type 0 sends code 2; type 3
			// sends 101 and 1; type 2 sends 1001 and 10; type 1 sends 11 and 1101. Type 101 and
			// any other value send nothing here but still reach setEvent below.
			if (extraData.getCallType() == 0) {//开始游戏行为提交
				SubmitExtraDataUtil.submitExtraData(extraData, 2);//行为数据上传
				GameState.gameLastState = "play";
			}
			else if(extraData.getCallType() == 3){//进入服务器事件上传
				GameState.gameLastState = "play";
				SubmitExtraDataUtil.submitOrSaveData(101);
				SubmitExtraDataUtil.submitExtraData(extraData, 1);  //行为数据上传
			} else if (extraData.getCallType() == 2){
				//有角色创建事件
				SubmitExtraDataUtil.submitOrSaveData(1001);
				SubmitExtraDataUtil.submitExtraData(extraData, 10);
			} else if (extraData.getCallType() == 1) {
				//升级事件
				SubmitExtraDataUtil.submitExtraData(extraData, 11);
				SubmitExtraDataUtil.submitOrSaveData(1101);
			} else if (extraData.getCallType() == 101) {
				//角色详情（战斗力、角色名、余额、法庭、vip等级发生改变）有上传，不做处理
			}
			// Runs for every non-null call type, including 101 and unknown values.
			CKAppEvents.getInstance().setEvent(extraData);//提交行为数据
		} else {
			LogUtil.iT(TAG, "extraData is null");
		}
	}


	//事件上传，非常规事件上传
	/**
	 * 提交非常规事件
	 * @param type 游戏状态（int类型，不能为null）
     * @param event1 可以为NULL
     */
	public void submitOlExtraEvent(int type, String event1) {
		LogUtil.iT(TAG, "submitOlExtraEvent called");
		if (userPlugin == null)
		{
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		LogUtil.iT(TAG, "type=" + type);
		// Only the type and event1 are filled; the other four arguments are null. The plugin gates
		// this call but is not used by it.
		SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, event1, null);
	}

	/**
	 * 提交CP自定义事件
	 * @param eventName
	 */
	public void submitCustomEvent(String eventName) {
		LogUtil.iT(TAG, "submitCustomEvent called");
		if (userPlugin == null)
		{
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		LogUtil.iT(TAG, "eventName=" + eventName);
		// A null name is ignored; names are lowercased, so "LevelUp" and "levelup" reach setEvent
		// as the same event.
		if (eventName != null) {
			CKAppEvents.getInstance().setEvent(eventName.toLowerCase());
		}
	}

	public void exit(final ExitIAPListener exitIAPListener) {
		LogUtil.iT(TAG, "exit called ");
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
		// Without a plugin the listener's showExit is called directly, so exitIAPListener must not
		// be null.
		if(userPlugin == null){
			exitIAPListener.showExit();
		}else{
		userPlugin.exit(exitIAPListener);}
            }
        });
	}
	/**
	 * 该接口是个废弃的接口，请参考最新文档重新接入
	 * @param gameType
	 */
	@Deprecated
	public void setGameType(int gameType){
		LogUtil.iT(TAG, "setGameType:这是废弃接口，请参考最新文档重新接入" + gameType );
		// Writes the same "game_type" key as the overload below, using the SDK's activity as
		// context, so the last call of either wins.
		SPUtil.setInt(CKSDK.getInstance().getContext(),"game_type",gameType);
	}
	/**
	 * 设置游戏类型
	 * @param gameType
	 * @param context
	 */
	public void setGameType(int gameType,Context context){
		LogUtil.iT(TAG, "setGameType:" + gameType );
		SPUtil.setInt(context,"game_type",gameType);
	}

	/**
	 * 读取SDK参数LoginToCp，未配置时返回false
	 * @return
	 */
	public boolean isLoginToCp(){
		// A missing LoginToCp parameter yields false instead of unboxing a null Boolean.
		return CKSDK.getInstance().getSDKParams().getBoolean("LoginToCp") == null ? false:CKSDK.getInstance().getSDKParams().getBoolean("LoginToCp");
	}

	public void toOLStore() {
		LogUtil.iT(TAG, "toOLStore called ");
		// The store call goes to the app-events singleton; the plugin only decides whether it
		// runs.
		if (userPlugin != null)
			CKAppEvents.getInstance().toOLStore();
	}


	private SendUserDataCallBack sendUserDataCallBack;

	/**
	 * 	*在用户通过自己APP完成登录成功后，请调用该接口上传用户信息
	 * @param context		上下文
	 * @param userId		CP的用户id参数
	 * @param userName		CP的用户名
	 * @param sendUserDataCallBack	CP的回调结果
	 */
	public void sendUserDataToCkServer(Context context,String userId,String userName,SendUserDataCallBack sendUserDataCallBack) {
		// Stored before any check, because the test dialog and the async task read this field
		// later, not the parameter.
		this.sendUserDataCallBack = sendUserDataCallBack;
		LogUtil.iT("CKUser", "sendUserDataToCkServer called " + "userId = " +userId + ";userName=" +userName);
		if (userPlugin==null){
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendUserResultTest();
				}
			});
		}else {
			// A null or empty userId fails at once, on the calling thread, and no request is sent.
			if (TextUtils.isEmpty(userId)){
				sendUserDataCallBack.sendUserDataFail("处理失败,传入的数据为空!");
			}else{
		        JSONObject verifyInfo = new JSONObject();
		        try {
		            verifyInfo.put("userId", userId);
		            // A null userName falls back to userId, so userId "42" with no name sends "42"
		            // for both. A JSONException is only printed, and the request is still built
		            // from whatever was put.
		            verifyInfo.put("userName", userName!=null?userName:userId);
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		        // Request code "10001" with loginType "2" marks this as a login sent on the game's
		        // behalf.
		        RequestBean loginRequestBean = RequestParamUtil.getLoginRequestBean("10001",verifyInfo);
		        loginRequestBean.addParam("loginType", "2");

		        // Only for app ID 1064 is the API URL replaced with the switch URL plus the
		        // login-auth suffix; other apps keep the URL that getLoginRequestBean set.
		        if (CKSDK.getInstance().getCKAppID()==1064){
		            LogUtil.iT("CKUser", "大航海时代");
		            loginRequestBean.setApiUrl(CKSDK.getInstance().getSdkSwichUrl()+ Constants.getloginAuthSuffix());
		        }
		        new SendUserDataToCkServerHttpAsyncTask(context).execute(loginRequestBean);
			}


		}
	}

	/**
	 * Shown only when no plugin is loaded. The negative button triggers success and the positive
	 * one triggers failure, both through the stored callback.
	 */
	private void sendUserResultTest(){
		AlertDialog.Builder builder = new AlertDialog.Builder(CKSDK.getInstance().getContext()).setMessage("点击\"成功测试\"，会收到发送用户信息成功回调;点击\"失败测试\"，会收到发送用户信息回调").setNegativeButton("成功测试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendUserDataCallBack.sendUserDataSuccess();
			}
		}).setPositiveButton("失败测试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendUserDataCallBack.sendUserDataFail("模拟发送失败");
			}
		});
		builder.create().show();
	}

	/**
	 * 用户绑定
	 */
	public void bindAccount() {
		LogUtil.iT(TAG, "bindLogin called ");
		if (userPlugin != null){
			CKSDK.getInstance().getContext()
			.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.bindAccount();
				}
			});
		}
	}

	public UserExtraData getExtraData() {
		return this.extraData;
	}
	/**
	 * 判断是否支持账号中心
	 */
	public boolean isSupportAccountCenter() {
		LogUtil.iT(TAG, "isSupportAccountCenter called ");
		if (userPlugin == null)
			return false;
		return userPlugin.isSupportAccountCenter();
	}
	/**
	 * 显示账号界面
	 */
	public boolean showAccountCenter() {
		LogUtil.iT("CKUser", "showAccount called ");
		// True only means a plugin was present to receive the call, not that a center was shown.
		boolean result = false;
		if (userPlugin != null) {
			userPlugin.showAccountCenter();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static String getUserId(){
		// "unknow" is returned until USER_ID is written, either by the fallback login (the AID) or
		// by a successful server reply (the uid).
		return SPUtil.getString(CKSDK.getInstance().getContext(), "USER_ID", "unknow");
	}

	//setter
	public void setExtraData(UserExtraData extraData) {
		this.extraData = extraData;
	}

	public void showForum() {
		LogUtil.iT(TAG, "showForum called ");
		if (userPlugin != null) {
			userPlugin.showForum();
		}
	}

	public boolean isSupportForum() {
		if (userPlugin == null)
			return false;
		return userPlugin.isSupportForum();
	}

	public void goToAppMarket(){
		final Activity context = CKSDK.getInstance().getContext();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final AlertDialog dialog = builder.create();
				// Back presses and outside taps cannot close the dialog; only the two buttons can.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				View view = View.inflate(context,UniR.getLayoutId("ck_goto_playstore"), null);
				Button bt_gotoStore_ok = view.findViewById(UniR.getViewID("bt_gotoStore_ok"));
				Button bt_gotoStore_cancel = view.findViewById(UniR.getViewID("bt_gotostore_cancel"));
				bt_gotoStore_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						try {
							// getPackageInfo throws when the Play Store app is not installed,
							// which jumps to the catch block and opens the web page in a browser
							// instead; a failing startActivity also lands there.
							context.getPackageManager().getPackageInfo("com.android.vending",0);
							Uri uri = Uri.parse("market://details?id="+context.getPackageName());
							Intent intent = new Intent("android.intent.action.VIEW", uri);
							intent.setPackage("com.android.vending");
							// Needed because the launch is started from a click handler; the
							// market intent is restricted to the store app by setPackage.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							LogUtil.iT(TAG, "addFlags");
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.iT(TAG, "" + e.getMessage());
							Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="+context.getPackageName());
							LogUtil.iT(TAG, ""+uri.toString());
							Intent intent = new Intent("android.intent.action.VIEW", uri);
							context.startActivity(intent);
						}
					}
				});
				bt_gotoStore_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
				// Content is set after show because AlertDialog installs its own layout while it
				// is first shown, which would replace a view set earlier.
				dialog.setContentView(view);
			}
		});
	}

	public void operatingActivities(final String id){
		CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty stored value for the id means the activity is not cached yet, so the
				// SDK is asked to load the list for it instead of showing a dialog.
				if (TextUtils.isEmpty(SPUtil.getString(CKSDK.getInstance().getContext(),id,""))){
					LogUtil.iT(TAG,"没有这个活动id："+id);
					CKSDK.getInstance().initActivitiesList(true,id);
				}else{
					OperatingDialog dialog = new OperatingDialog(CKSDK.getInstance().getContext(), id);
					dialog.show();
				}

			}
		});
	}



	//CP向CK发送用户数据
	protected class SendUserDataToCkServerHttpAsyncTask extends HttpAsyncTask<JSONObject>{

		/**
		 * Kept for the toasts and for writing USER_ID in onPostExecute.
		 */
		private Context context;

		public SendUserDataToCkServerHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result is treated as a network failure: a localized toast is shown and the
			// callback gets a failure message.
			if (result==null){
				Toast.makeText(this.context,context.getResources().getString(UniR.getStringId("cksdk_pay_req_too_frequently")), Toast.LENGTH_SHORT).show();
				sendUserDataCallBack.sendUserDataFail("网络异常");
			}else{
				JSONObject jsonObject = result;
				try {
					int resultCode = jsonObject.getInt("resultCode");
					// A nonzero resultCode passes errMsg to both a toast and the callback. Zero
					// stores the uid from "result" as USER_ID, so getUserId returns it from then
					// on.
					if (resultCode!=0){
						String errorMsg = jsonObject.getString("errMsg");
						Toast.makeText(this.mContext, errorMsg, Toast.LENGTH_SHORT).show();
						sendUserDataCallBack.sendUserDataFail(errorMsg);
					}else{
						JSONObject jsonResult = jsonObject.optJSONObject("result");
						String uid = jsonResult.optString("uid");
	                    SPUtil.setString(context, "USER_ID", uid);//SP存储UserId
	                    sendUserDataCallBack.sendUserDataSuccess();
	                    LogUtil.iT("CKUser", "cp send user data success");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					sendUserDataCallBack.sendUserDataFail("数据解析异常");
				}
			}
		}
	}

}
