/*
 * Shows the account registration dialog and carries a new account from form input to a signed-in
 * session. initView loads the saved name/password pairs, wires the back and register buttons, and
 * prefills the form from the server when the network is up. A successful oneQuickRegister stores
 * the credentials and session, fires login and register events, and routes the user by real-name
 * status. It then starts the write-storage permission flow, which ends in saveCurrentImage and a
 * delayed dismiss. Permission answers come back through the activity callback set in the
 * constructor, matched on request code 2.
 */
package com.ck.sdk.account.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.CustomDialog;
import com.ck.sdk.widget.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 账号注册Dialog
 */
public class RegisterDialog extends BaseDialog {
	protected static final String TAG = "RegisterDialog";
	
	private EditText etUsername;
	private EditText etPassword;
	private CheckBox cbAgreeTerms;
	private TextView btnBack;
	private Button btnRegister;
	private String password;

	/**
	 * users and passwords are parallel lists: entry i of one pairs with entry i of the other.
	 * getUserList fills both and saveUser reads both, so they must always grow together.
	 */
	private List<String> users = new ArrayList<String>();
	private List<String> passwords = new ArrayList<String>();

	private Activity mActivity;


	public RegisterDialog(Context context) {
		super(context);
		// The cast throws ClassCastException when the dialog is built with a Context that is not
		// an Activity.
		mActivity=(Activity) context;

		// Replaces the SDK-wide activity callback, so permission results routed through CKSDK
		// reach this dialog. Request code 2 matches both requestPermissions calls in this class.
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
				switch (requestCode) {

					case 2:
						// An empty grantResults array is ignored and the dialog stays open. A
						// grant saves the image and then closes; a denial reopens the explanation
						// dialog.
						if(grantResults.length>0){
							if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								LogUtil.iT(TAG, "设备信息 已经获取对应权限");
								saveCurrentImage();
								closed();

							} else {
								LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
								showPermissionDes();
							}
						}
						break;
				}
			}
		});
	}

	/**
	 * 弹出权限说明框
	 */
	private void showPermissionDes() {
		LogUtil.iT(TAG,"弹出权限说明框");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// The explanation dialog cannot be cancelled by back or an outside touch, so it leaves
		// only through one of its buttons.
		final AlertDialog permissionDesDialog = builder.create();
		permissionDesDialog.setCancelable(false);
		permissionDesDialog.setCanceledOnTouchOutside(false);

		View view = View.inflate(mContext, ResourceUtils.getLayoutId(mActivity,"dialog_permission_des"), null);
		TextView tvPermissionDes = view.findViewById(ResourceUtils.getId(mContext, "bt_permission_des"));
		String des = mContext.getString(ResourceUtils.getStringId(mContext, "ck_permission_des"));
		final String appName = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
		// The first format specifier in the ck_permission_des string receives the app name.
		String content = String.format(des, appName);
		tvPermissionDes.setText(content);


		Button ckBtGTPermissionSetting = view.findViewById(ResourceUtils.getId(mContext, "ckBtGTPermissionSetting"));
		// The settings button is hidden, so only the screenshot and enter buttons are reachable.
		ckBtGTPermissionSetting.setVisibility(View.GONE);

		Button ckBtScreenshot = view.findViewById(ResourceUtils.getId(mActivity, "ckBtScreenshot"));
		Button ckBtenter = view.findViewById(ResourceUtils.getId(mActivity, "ckBtenter"));
		permissionDesDialog.show();
		// The custom view is installed after show(), replacing the layout the AlertDialog set up
		// when shown.
		permissionDesDialog.setContentView(view);

		ckBtGTPermissionSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG,"进入权限设置页");
				AppUtil.getAppDetailSettingIntent(mActivity);
			}
		});

		ckBtenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG,"直接进入");
				permissionDesDialog.cancel();
				closed();
			}
		});
		ckBtScreenshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG,"重新截图");
				//检查权限
				if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
					//申请sd卡写入权限
					boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
							mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					// The permission is still denied here. If the system will show a rationale,
					// the explanation dialog closes and the permission is requested again with
					// code 2. Otherwise the system prompt would not appear, so only a toast with
					// the app name is shown.
					LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShow);
					//判断是否需要 向用户解释，为什么要申请该权限
					if (shouldShow) {
						permissionDesDialog.cancel();
						LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShow);
						LogUtil.iT("", "弹窗申请WRITE_EXTERNAL_STORAGE");
						ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					} else {
						LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
						String tips = mContext.getString(ResourceUtils.getStringId(mActivity, "ck_permission_tips"));
						Toast.makeText(mActivity, String.format(tips, appName), Toast.LENGTH_SHORT).show();
					}
				}else{
					// The permission is already held. saveCurrentImage runs 50 ms after the
					// explanation dialog is cancelled, and closed() dismisses at 100 ms, so the
					// save is posted to run before the dismiss.
					permissionDesDialog.cancel();
					//延时保存图片
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							saveCurrentImage();
						}
					}, 50);

					closed();
				}

			}
		});
	}

	/**
	 * 关闭界面
	 */
	private void closed() {
		// Dismissal is posted 100 ms later on the main looper, so it runs on the UI thread and
		// after work already queued with a shorter delay.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.iT(TAG, "dismiss");
				dismiss();
			}
		}, 100);
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_register_new");
	}

	@Override
	protected void initView() {

		// Records event 100 and marks the game state as "enroll" each time the view is built.
		SubmitExtraDataUtil.submitOrSaveData(100);
		GameState.gameLastState="enroll";

		// Loads the saved pairs before any click can reach saveUser.
		getUserList();
		etUsername = rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountUser"));
		etPassword = rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountPassword"));
		cbAgreeTerms = rootView.findViewById(ResourceUtils.getId(mContext, "cbCkAccountAgreeTerms"));
		btnBack = rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountBack"));
		btnRegister = rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountRegister"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records event 207, then reuses the existing LoginDialog.INSTANCE or creates a
				// new LoginDialog.
				SubmitExtraDataUtil.submitOrSaveData(207);
				dismiss();
				if (LoginDialog.INSTANCE == null) {
					new LoginDialog(mContext).show();
				} else {
					LoginDialog.INSTANCE.show();
				}
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty username, username format, empty password, password
				// format, network. The first failing check shows a toast and stops. Registration
				// starts only when networkErrToast returns false.
				String username = etUsername.getText().toString();
				if (TextUtils.isEmpty(username)) {
					int empty=ResourceUtils.getStringId(mContext,"ck_account_username_empty");
					Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
				} else if(!AppUtil.checkUserName(username)){
					int hintId=ResourceUtils.getStringId(mContext,"ck_account_register_username_hint1");
					Toast.makeText(mContext, mContext.getString(hintId), Toast.LENGTH_SHORT).show();
				}
				else {
					password = etPassword.getText().toString();
					if (TextUtils.isEmpty(password)){
						int empty=ResourceUtils.getStringId(mContext,"ck_account_modify_password_empty");
						Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
					}
					else if(!AppUtil.checkPassword(password)){
						int incorrect=ResourceUtils.getStringId(mContext,"ck_account_modify_password_format_incorrect");
						Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
					}
					else if(!networkErrToast()){
						oneQuickRegister(username, password);
					}
				}
			}
		});
		if(DeviceUtil.isNetWorkAvailable(mContext)){
			getQuickRegisterInfo();
		}
	}

	/**
	 * 获取用户列表
	 */
	private void getUserList() {
		// Parses entries in the form "name:password;". For "alice:pw1;bob:x:y;" the split gives
		// two entries, and lastIndexOf makes the second one name "bob:x" with password "y". An
		// empty stored value splits to one entry with no colon, so nothing is added. Entries
		// without a colon are skipped.
		String savedUserList = SPUtil.getString(mContext, "ckaccount_user_list", "");
		String[] usernameAndPasswords = savedUserList.split(";");
		int length = usernameAndPasswords.length;
		LogUtil.iT("length", length);
		for (int i = 0; i < length; i++) {
			if (usernameAndPasswords[i].contains(":")) {
				int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
				String uName = usernameAndPasswords[i].substring(0, lastIndex);
				String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());

				boolean isDuplicate = false;
				// Linear scan keeps only the first pair for each name, so a later duplicate is
				// dropped.
				for (int j = 0; j < users.size(); j++) {
					if (uName.equals(users.get(j))) {
						isDuplicate = true;
						break;
					}
				}
				if (!isDuplicate) {
					users.add(uName);
					passwords.add(pWord);
				}
			}
		}
	}

	/**
	 * 保存用户名和密码
	 * @param username
	 * @param password
	 */
	private void saveUser(String username, String password) {
		// Writes the new pair first, then the loaded pairs. With users [alice] and a new bob:pw
		// the stored value becomes "bob:pw;alice:pw1;". A name already in the list is not removed
		// here, but the next getUserList keeps only the first, newest pair.
		StringBuilder sb = new StringBuilder();
		if (!users.isEmpty()) {
			for (int i = 0; i < users.size(); i++) {
				sb.append(users.get(i) + ":" + passwords.get(i) + ";");
			}

			String spString = username + ":" + password + ";";
			LogUtil.iT("spString", username);
			SPUtil.setString(mContext, "ckaccount_user_list", spString + sb.toString());
		} else {
			String spString = username + ":" + password + ";";
			LogUtil.iT("spString", username);
			SPUtil.setString(mContext, "ckaccount_user_list", spString);
		}
	}
	
	/**
	 * 获取一键注册信息
	 */
	private void getQuickRegisterInfo() {
		ApiClient.getQuickRegisterInfo(new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				// resultCode 2000 means success. The form is then filled with the server-suggested
				// username and password and event 102 is recorded. Any other code records event
				// 104 with that code and shows a toast.
				int code = response.result.resultCode;
				if (code == 2000) {
					etUsername.setText(response.user.userName);
					etPassword.setText(response.user.password);

					SubmitExtraDataUtil.submitOrSaveData(102);
				} else {
					SubmitExtraDataUtil.submitOrSaveData(null,
							104,
							null,
							code+"",
							"获取注册信息失败",
							null);

					int fail=ResourceUtils.getStringId(mContext,"ck_account_get_info_fail");
					Toast.makeText(mContext, mContext.getString(fail), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());
				showNetworkErrToast();

				// A transport failure records event 104 with no result code.
				SubmitExtraDataUtil.submitOrSaveData(null, 104, null, null, "网络异常", null);

			}
			
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				LogUtil.iT("onBefore()", "");
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				LogUtil.iT("onAfter()", "");
				// Dismisses the loading dialog that show() opened.
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 一键注册
	 * @param username
	 * @param password
	 */
	private void oneQuickRegister(final String username, final String password) {
		SubmitExtraDataUtil.submitOrSaveData(110);
		// Only the MD5 digest goes to the server. The password as typed is kept in the closure for
		// the local writes in saveUser and SPUtil.setPassword.
		String passwordMD5 = MD5.md5(password);
		ApiClient.oneQuickRegister(username, passwordMD5, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.resultCode;
				if (code == 2000) {

					SubmitExtraDataUtil.submitOrSaveData(112);

					// Shadows the parameter, so storage and events use the name the server returns
					// rather than the typed one.
					String username = response.user.userName;
					com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity,"isLogoutSucc", false);
					saveUser(username, password);
					//保存好，申请写入权限
					requestPermissionWrite();
					SPUtil.setUsername(mContext, username);
					SPUtil.setEmail(mContext, response.user.email);
					SPUtil.setToken(mContext, response.session.token);
					SPUtil.setPassword(mContext, password);
					LogUtil.iT("email", response.user.email);
					UserResult userResult = new UserResult();
					userResult.code = 0;
					userResult.username = username;
					userResult.token = response.session.token;

					// Marks the session as a CKHD account login.
					CKAccountCenter.getInstance().setLoginType(CKAccountCenter.LoginType.CKHD.index);

					CKAppEvents.getInstance().login(userResult.username);
					//当前首次注册
					CKAppEvents.getInstance().register(username);

					SPUtil.setUserAuthStatus(mContext, String.valueOf(response.user.authStatus));
					SPUtil.setUserAuthControl(mContext, String.valueOf(response.user.authControl));

					userResult.user_auth_status = response.user.authStatus;
					int userAuthControl = response.user.authControl;
					// Routing: authStatus 0 with authControl 0 reports success directly.
					// authStatus 0 with any other control value opens the ID-binding tip with that
					// value. Any non-zero authStatus reports success directly.
					if(userResult.user_auth_status==0){
						//未实名，按实名控制回调登录成功或弹窗
						if(userAuthControl==0){
							CKAccountCenter.getInstance().senduserCallback(userResult);
						}else{
							//进入绑定实名流程
							CKAccountCenter.getInstance().showBindIdCardTipDialog(userAuthControl,userResult);
						}

					}else{
						CKAccountCenter.getInstance().senduserCallback(userResult);
					}
				} else {

					SubmitExtraDataUtil.submitOrSaveData(null,
							114,
							null,
							code+"",
							"注册失败",
							null);

					// The toast text is looked up from the server's result code.
					String errorMsg = ApiClient.getErrorMsg(mContext, code);
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());

				SubmitExtraDataUtil.submitOrSaveData(null, 114, null, null, "网络异常", null);

				showNetworkErrToast();
			}
			
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				// The loading dialog covers the request and is dismissed in onAfter.
				progressDialog.show();
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Each show() creates a new loading dialog and replaces the earlier reference. The
		// quick-register callback's onAfter is what dismisses it.
		progressDialog = new CustomDialog(mContext, UniR.getStyleId("CustomDialog"));
		progressDialog.setMessage(mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_loading")));
		progressDialog.show();
	}

	/**
	 * 请求写权限
	 */
	private void requestPermissionWrite() {
		// When write access is held, the image is saved and the dialog closes. When it is denied
		// and isFirstRequestWrite is unset (default true), or a rationale is allowed, the app's
		// explanation dialog opens. Otherwise showPermissionDes opens, because the system would
		// not prompt again.
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

			LogUtil.iT("", "没有write权限");
			boolean isFirst = com.ck.sdk.utils.files.SPUtil.getBoolean(mActivity,  "isFirstRequestWrite", true);
			if (isFirst) {
				//第一次直接弹出write权限说明框

				LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
				showWritePermissionContent(mActivity);

			} else {

				//申请sd卡写入权限
				boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
						mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShow);
				//判断是否需要 向用户解释，为什么要申请该权限
				if (shouldShow) {
					LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShow);
					LogUtil.iT("", "弹窗申请WRITE_EXTERNAL_STORAGE");
					LogUtil.iT(TAG, "非第一次，弹窗申请READ_PHONE_STATE");
					showWritePermissionContent(mActivity);
				} else {
					LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
					showPermissionDes();
				}
			}
		} else {


			LogUtil.iT("", "有write权限");
			saveCurrentImage();

			closed();

		}
	}


	private void showWritePermissionContent(final Activity context) {
		LogUtil.iT(TAG, "弹出write权限说明框");

		// The dialog is shown first, then given its title and content.
		PermissionDialog dialog = new PermissionDialog(context);
		dialog.show();

		String content = context.getString(UniR.getStringId("write_external_storage_permission"));
		String title = context.getString(UniR.getStringId("write_premisson_title"));
		String appName = context.getString(UniR.getStringId("app_name"));
		LogUtil.iT(TAG, "title:" + title);
		LogUtil.iT(TAG, "appName:" + appName);
		// The app name is inserted only when the title holds the "%1$s" placeholder; otherwise the
		// title is used as is.
		if (title.contains("%1$s")) {
			title = String.format(title, appName);
			LogUtil.iT(TAG, "title:" + title);

		}
		LogUtil.iT(TAG, "title:" + title);
		LogUtil.iT(TAG, "content:" + content);
		dialog.setPermissionTitle(title);
		dialog.setPermissionContent(content);
		dialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
			@Override
			public void onAgree(Dialog dialog) {
				//同意，申请写入权限
				com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity,"isFirstRequestWrite", false);
				ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}

			@Override
			public void onCancel(Dialog dialog) {
				//拒绝
				com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity,"isFirstRequestWrite", true);
				closed();
			}
		});
	}

}
