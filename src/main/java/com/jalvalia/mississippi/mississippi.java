/*
 * Main Cocos2d-x activity that connects the native game code to the CKSDK account and payment SDK.
 * Native code calls the NativeBridge methods here, such as jsonFromCpp, showLogin and showPay, and
 * each is mapped to CKUser, CKPay or the helper dispatchers. SDK outcomes arrive in icksdkListener
 * and go back to native code as ResultData JSON through JniBridge.onJsonToCpp. onCreate registers
 * the listener and starts the SDK, but only when the activity is the task root. Every lifecycle
 * callback is then forwarded to CKSDK after the superclass call.
 */
package com.jalvalia.mississippi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.anysdk.framework.PluginWrapper;
import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.jalvalia.utilities.JniBridge;
import com.jalvalia.utilities.NativeBridge;
import com.jalvalia.utilities.ResultData;
import com.jalvalia.utilities.UtilitiesAlipay;
import com.jalvalia.utilities.UtilitiesTalkingData;
import com.jalvalia.utilities.UtilitiesTalkingDataAdTracking;
import com.jalvalia.utilities.UtilitiesUMengSocial;
import com.jalvalia.utilities.UtilitiesUmeng;
import com.jalvalia.utilities.UtilitiesWeChat;
import com.umeng.socialize.UMShareAPI;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class mississippi extends Cocos2dxActivity implements NativeBridge{

	private static final String TAG = "test";

	/**
	 * Static reference to this activity, assigned only in onCreate when the activity is task root;
	 * it stays null until then.
	 */
	public static Context STATIC_REF;
	/**
	 * Set to true only when the SDK reports a successful init through onInitResult.
	 */
	private boolean mInit;
	/**
	 * Holds the uid from the most recent successful login, taken from the LoginResult.
	 */
	private String userId = null;

	static {
		// Runs once when the class is initialized, before any activity method, so later native
		// calls can resolve; fmodex is loaded before game.
		System.loadLibrary("fmodex");
		System.loadLibrary("game");
	}
	public static Context getContext() {
		return STATIC_REF;
	}
	
	/**
	 * Passed to CKSDK in onCreate. Failure replies for login and pay are built and sent inside
	 * runOnUiThread, while any code not listed in the switch is only logged.
	 */
	ICKSDKListener icksdkListener = new ICKSDKListener() {
		@Override
		public void onResult(int code, String msg) {
			switch (code) {
			case 2:
				// 初始化失败
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					}
				});
				Log.e(TAG, "SDK Init failed, msg : " + msg);
				break;		
			case 5:
				//登陆失败
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// A login reply with success false and the fixed channel id "coolFT" tells
						// native code the login did not succeed.
						ResultData data = new ResultData();
						data.setChannelID("coolFT");
						data.setResultCommand("login");
						data.setSuccess(false);
						JniBridge.onJsonToCpp(data.toString());
					}
				});
				Log.e(TAG, "login falied code  " + code + "msg " + msg);
				break;
			case 11:
				Log.e(TAG, "pay falied code  " + code + "msg " + msg);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ResultData data = new ResultData();
						data.setResultCommand("pay");
						data.setChannelID("coolFT");
						data.setSuccess(false);
						data.setMessage("");
						JniBridge.onJsonToCpp(data.toString());
						
					}
				});
				
				break;
			default:
				Log.e(TAG, "code  " +  code + "msg " + msg);
				break;
			}
		}
		@Override
		public void onLoginResult(LoginResult loginResult) {
			Log.d(TAG, "login finish && Succ ");
			// uid is stored in the field first, and the reply is then built on the UI thread from
			// final copies of the result values.
			userId = loginResult.getUid();
			final String token = loginResult.getToken();
			final String uid = loginResult.getUid();
			final String gameId = loginResult.getGameId();
			final String channelId = loginResult.getChannel();
			Log.d(TAG, "gameid == " + gameId);
			Log.d(TAG, "UID == " + uid);
			Log.d(TAG, "channalId == " + channelId);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ResultData data = new ResultData();
					data.setChannelID("coolFT");
					data.setResultCommand("login");
					data.setSuccess(true);
					// The user name joins uid, channel and game id with underscores; uid "123",
					// channel "7" and game "9" give "123_7_9".
					data.setUserName(uid + "_" + channelId + "_" + gameId);
					data.setUserToken(token);
					Log.d(TAG, "GameId2222 == " + gameId);
					JniBridge.onJsonToCpp(data.toString());
				}
			});
		}

		@Override
		public void onBindResult(long bindStatusCode) {
	
		}

		@Override
		public void onAuthResult(boolean success, int status, String content,
				String uid) {
		}

		@Override
		public void onInitResult(InitResult initResult) {
			mInit = true;
			Log.d(TAG, "Init finish && Succ ");
		}

		@Override
		public void onSwitchAccount() {
		}

		@Override
		public void onSwitchAccount(LoginResult loginResult) {

		}

		@Override
		public void onPayResult(PayResult payResult) {
			Log.d(TAG, "SDK pay succ, msg : " + payResult);
			
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Every pay success sends the same fixed reply, with an empty message and no
					// details from payResult.
					ResultData data = new ResultData();
					data.setResultCommand("pay");
					data.setChannelID("coolFT");
					data.setSuccess(true);
					data.setMessage("");
					JniBridge.onJsonToCpp(data.toString());
				}
			});
		}

		@Override
		public void onLogout() {
			Log.d(TAG, "SDK onLogout succ, msg : 退出登陆 ");
			// Unlike the other replies, the logout reply is sent directly on the calling thread
			// rather than through runOnUiThread.
			ResultData data = new ResultData();
			data.setResultCommand("logout");
			JniBridge.onJsonToCpp(data.toString());
			
	
		}
	};
	/**
	 * Hands the same JSON object to five helper dispatchers, in a fixed order, on the main thread
	 * through JniBridge.
	 */
	private void dispatchDotCommand(final JSONObject json){
		JniBridge.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UtilitiesUmeng.dispatchCommand(json);
				UtilitiesTalkingData.dispatchCommand(json);
				UtilitiesTalkingDataAdTracking.dispatchCommand(json);
				UtilitiesUMengSocial.dispatchCommand(json);
				UtilitiesWeChat.dispatchCommand(json);
			}
		});
	}
	/**
	 * Asks CKSDK to run its exit flow with a listener; a confirmed exit leads to onFinish, which
	 * logs the user out, and cancel does nothing.
	 */
	public void exit() {
	
		CKSDK.getInstance().exitGame(new ExitIAPListener() {

			public void onFinish() {
				CKUser.getInstance().logout();

			}

			@Override
			public void onCancle() {
			}

			public void showExit() {
				new AlertDialog.Builder(mississippi.this).setMessage("退出游戏")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// The positive button calls the listener's own onFinish,
										// so confirming from this dialog logs out the same way the
										// SDK's finish callback does.
										onFinish();
									}
								}).create().show();
			}
		});
		
	}
	@Override
	public void gameNotify(String input) {
	}

	@Override
	public String getNativeVariable(String key) {
		// Returns an empty string for every key.
		return "";
	}

	@Override
	public void getToken() {
	}

	@Override
	public void initSDK() {
		// Initializes six helpers with this activity; UtilitiesAlipay is initialized here but is
		// not among the dispatchers that dispatchDotCommand calls.
		UtilitiesUmeng.init(this);
		UtilitiesTalkingData.init(this);
		UtilitiesTalkingDataAdTracking.init(this);
		UtilitiesUMengSocial.init(this);
		UtilitiesWeChat.init(this);
		UtilitiesAlipay.init(this);
	}

	@Override
	public void jsonFromCpp(String input) {
		// Only cmd "Dot" is acted on, and func picks the branch. A parse error or a missing
		// required key throws JSONException, which is swallowed, so native code gets no reply.
		try {
			final JSONObject jsonObj = new JSONObject(input);
			final String cmd = jsonObj.getString("cmd");
			if (cmd.equals("Dot")) {
				String func = jsonObj.getString("func");
				if (func.equals("click_exit_game")) {
					// CKSDK is released first, and then native code is told to show its own exit
					// UI with a "showExit" command.
					CKSDK.getInstance().release();
					ResultData data = new ResultData();
					data.setResultCommand("showExit");
					JniBridge.onJsonToCpp(data.toString());
				} else if (func.equals("cool_click_userCenter")) {
					// The account center opens only when the SDK reports it is supported;
					// otherwise the click is ignored.
					if (CKUser.getInstance().isSupportAccountCenter()) {
						JniBridge.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								CKUser.getInstance().showAccountCenter();
							}
						});
					}
				} else if (func.equals("account")) {
					// For "account", role data is read from params.p1, and account_id becomes the
					// role ID.
					JSONObject params = jsonObj.getJSONObject("params");
					JSONObject p1 = params.getJSONObject("p1");
					final String account = p1.getString("account_id");
					final String roleName = p1.getString("name");
					final String serverName = p1.getString("server_name");
					final String serverId = p1.getString("server_id");
					final String level = p1.getString("level");
					if(level != null){
						JniBridge.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								UserExtraData extraData = new UserExtraData();
								// Call type 0 marks this submission; create_role uses 3,
								// newbie_guide_OK uses 2 and levelup uses 1, with 10 added for
								// some levels.
								extraData.setCallType(0);
								extraData.setRoleID(account);
								extraData.setRoleName(roleName);
								extraData.setRoleLevel(level);
								extraData.setGameName("魔王身侧之影");
								extraData.setRoleCTime(System.currentTimeMillis());
								extraData.setZoneId(serverId);
								extraData.setZoneName(serverName);
								extraData.setServerID(serverId);
								extraData.setServerName(serverName);
								CKUser.getInstance().submitExtraData(extraData);
							}
						});
					}
				} else if (func.equals("create_role")) {
					JSONObject params = jsonObj.getJSONObject("params");
					JSONObject p1 = params.getJSONObject("p1");
					final String account = p1.getString("rid");
					final String roleName = p1.getString("rname");
					final String serverName = p1.getString("sname");
					final String serverId = p1.getString("sid");
					final String level = p1.getString("level");
					JniBridge.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							UserExtraData extraData = new UserExtraData();
							extraData.setCallType(3);
							extraData.setRoleID(account);
							extraData.setRoleName(roleName);
							extraData.setRoleLevel(level);
							extraData.setGameName("魔王身侧之影");
							extraData.setRoleCTime(System.currentTimeMillis());
							extraData.setZoneId(serverId);
							extraData.setZoneName(serverName);
							extraData.setServerID(serverId);
							extraData.setServerName(serverName);
							CKUser.getInstance().submitExtraData(extraData);
						}
					});
				} else if (func.equals("levelup")) {
					// The levelup payload has its own layout: p1 is the level string, p2 the
					// account and p3 an object with name, serverid and serverName.
					JSONObject params = jsonObj.getJSONObject("params");
					final String level = params.getString("p1");
					final String account = params.getString("p2");
					JSONObject p3 = params.getJSONObject("p3");
					if(p3 == null){
						return;
					}
					final String roleName = p3.getString("name");
					final String serverId = p3.getString("serverid");
					final String serverName = p3.getString("serverName");
					JniBridge.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							UserExtraData extraData = new UserExtraData();
							extraData.setRoleID(account);
							extraData.setRoleName(roleName);
							extraData.setRoleLevel(level);
							extraData.setGameName("魔王身侧之影");
							extraData.setRoleCTime(System.currentTimeMillis());
							extraData.setZoneId(serverId);
							extraData.setZoneName(serverName);
							extraData.setServerID(serverId);
							extraData.setServerName(serverName);
							extraData.setCallType(1);
							CKUser.getInstance().submitExtraData(extraData);
							// The same extraData object is submitted again with only its call type
							// changed. For example, level "22" submits type 1 and then type 10,
							// while "23" submits type 1 only. A non-numeric level makes parseInt
							// throw after the first submission.
							int lv = Integer.parseInt(level);
							if (lv != 0) {
								if (lv == 5 || lv == 22 || lv == 30) {
									extraData.setCallType(10);
									CKUser.getInstance().submitExtraData(extraData);
								}
							}
						}
					});
				} else if (func.equals("newbie_guide_OK")) {
					JSONObject params = jsonObj.getJSONObject("params");
					JSONObject p1 = params.getJSONObject("p1");
					final String account = p1.getString("account_id");
					final String roleName = p1.getString("name");
					final String serverName = p1.getString("server_name");
					final String serverId = p1.getString("server_id");
					final String level = p1.getString("level");
					JniBridge.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							UserExtraData extraData = new UserExtraData();
							extraData.setCallType(2);
							extraData.setRoleID(account);
							extraData.setRoleName(roleName);
							extraData.setRoleLevel(level);
							extraData.setGameName("魔王身侧之影");
							extraData.setRoleCTime(System.currentTimeMillis());
							extraData.setZoneId(serverId);
							extraData.setZoneName(serverName);
							extraData.setServerID(serverId);
							extraData.setServerName(serverName);
							CKUser.getInstance().submitExtraData(extraData);
						}
					});
				} else if (cmd.equals("setGameInfo")) {
					setGameInfo(jsonObj.getJSONObject("param").toString());
				} else {
					// Any other Dot func is passed unchanged to the helper dispatchers.
					dispatchDotCommand(jsonObj);
				}
			}
		} catch (JSONException e) {
		}

	}

	@Override
	public void setGameInfo(String param) {
	}

	@Override
	public void showLogin() {
		CKUser.getInstance().login();
	}
	@Override
	public void showLogout() {
		// Only sends a "logout" reply to native code and makes no CKUser call.
		ResultData data = new ResultData();
		data.setResultCommand("logout");
		JniBridge.onJsonToCpp(data.toString());
	}
	@Override
	public void showPay(final String params) {
		
		// Parsing and the pay call run on the main thread. price arrives as a string and is parsed
		// to an int, so "600" becomes 600, and a non-numeric price throws NumberFormatException,
		// which the JSONException catch does not handle.
		JniBridge.runOnMainThread(new Runnable() {
			
			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(params);
					String productId = json.getString("productId");
					int price = Integer.parseInt(json.getString("price"));
					String name = json.getString("name");
					String ext = json.getString("ext");
					String callback = json.getString("callback");
					PayParams payParams = new PayParams();
					payParams.setProductId(productId);
					payParams.setPrice(price);
					payParams.setProductName(name);
					payParams.setProductDesc(name);
					// Currency is always "USD", and name fills both the product name and the
					// product description.
					payParams.setCurrency("USD");
					payParams.setExtension(ext);
					payParams.setPayNotifyUrl(callback);
					CKPay.getInstance().pay(payParams);
				} catch (JSONException e) {
					e.printStackTrace();
				}
							
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity result goes to the share API first and then to CKSDK.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CKSDK.getInstance().onConfigurationChanged(newConfig);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this activity is not the root of its task, none of the bridge or SDK setup runs and
		// STATIC_REF is left unset.
		if (isTaskRoot()) {
			mississippi.STATIC_REF = this;
			PluginWrapper.init(this);
			PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			JniBridge.init(this);
			JniBridge.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
			
			CKUser.getInstance().setGameType(1, this);
			// The listener is registered before init is called.
			CKSDK.getInstance().setSDKListener(icksdkListener);
			CKSDK.getInstance().init(this);
		}
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// mississippi should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each lifecycle override below calls the superclass first and then forwards the same
		// event to CKSDK.
		CKSDK.getInstance().onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CKSDK.getInstance().onNewIntent(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		CKSDK.getInstance().onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CKSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		CKSDK.getInstance().onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		CKSDK.getInstance().onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		CKSDK.getInstance().onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		CKSDK.getInstance().onStop();
	}
}
