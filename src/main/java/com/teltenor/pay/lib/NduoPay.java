/*
 * Entry point for the payment plugin. The public calls first run a plugin check through
 * PluginInstaller, and a ReprocessCallback then forwards the request through processRemote to a
 * ProcessThread. That thread binds the remote service with bindServiceAndWait, which blocks on the
 * shared lock until NduoPayServiceConnection sets service or unofficialPluginBound and notifies.
 * All connection state lives in static fields shared by these classes, so one binding serves the
 * whole process. onDestroy clears that state and releases the installer.
 */
package com.teltenor.pay.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.teltenor.pay.aidl.INduoPayService;
import com.teltenor.pay.aidl.NduoPayVo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * N多支付外部调用类
 */
public class NduoPay {
	/**
	 * Monitor for the bind handshake: bindServiceAndWait waits on it and onServiceConnected
	 * notifies it.
	 */
	static final Object lock = new Object();
	/**
	 * Set when a package other than com.nduoa.nmarket answered the bind. It ends the wait without
	 * giving a usable service.
	 */
	static boolean unofficialPluginBound = false;
	/**
	 * Time of the last bind attempt, used to space rebinds more than 300 ms apart. It is reset to
	 * 0 on connect or disconnect so the next wait can bind at once.
	 */
	static long lastBindTime = 0;
	static String servicePackage;
	/**
	 * Non-null only after a bind answered by com.nduoa.nmarket.
	 */
	static INduoPayService service;
	static ServiceConnection serviceConnection = new NduoPayServiceConnection();
	
	public static final String OPTION_KEY = "optionKey";
	/**
	 * Total milliseconds bindServiceAndWait waits before giving up.
	 */
	static final long BIND_TIMEOUT = 5000;
	
	// 关闭进度框
	static void dismissDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			// dismiss can throw if the dialog's window is no longer attached; the error is only
			// logged.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 绑定服务并等待连接结果，超过BIND_TIMEOUT仍未连接则返回（service为null）
	static void bindServiceAndWait(Context context) {
		synchronized (lock) {
			// Cleared first so an unofficial bind from an earlier call does not end this wait at
			// once.
			unofficialPluginBound = false;
			long deadline = System.currentTimeMillis() + BIND_TIMEOUT;
			while (true) {
				if (unofficialPluginBound || service != null)
					break;
				long currentTimeMillis = System.currentTimeMillis();
				if (currentTimeMillis >= deadline)
					break;
				// Binds only if no attempt started in the last 300 ms, so repeated or concurrent
				// callers do not call bindService back to back. With lastBindTime 0, any current
				// time passes this test.
				if (currentTimeMillis - lastBindTime > 300 && service == null) {
					lastBindTime = currentTimeMillis;
					// Drops any earlier connection before binding again, which also nulls service.
					unbindService(context);
					Intent intent = new Intent("com.teltenor.pay.NduoPayService");
					intent.setPackage("com.nduoa.nmarket"); // from Android 5 a service intent must be explicit
					context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
					// Also starting the service keeps it running beyond this binding.
					context.startService(intent);
				}
				try {
					// The wait releases lock so onServiceConnected can enter and notifyAll. It is
					// bounded by the time left before the deadline. An interrupt is logged and the
					// loop checks again.
					lock.wait(deadline - currentTimeMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// 在主线程提示卸载非官方插件
	static void showUninstallWarning(Context context, String packageName) {
		new Handler(Looper.getMainLooper()).post(new UninstallWarningRunnable(context, packageName));
	}
	
	// 组装请求并交给远程服务处理
	static void processRemote(Context context, String optionName, HashMap params, ICallback callback) {
		NduoPayVo payVo = new NduoPayVo();
		payVo.optionName = optionName;
		payVo.pkgName = context.getPackageName();
		try {
			// If the lookup fails, pkgVersion keeps its default and the request still goes out.
			payVo.pkgVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null map is replaced so channel_id can always be added. A non-null caller map is
		// modified in place.
		if (params == null) {
			params = new HashMap();
		}
		params.put("channel_id", PluginInstaller.channelId);
		payVo.params = params;
		// The stub brings the result back on the main thread. The new thread does the blocking
		// bind away from the caller's thread.
		new ProcessThread(context, new CallbackStub(callback, context), payVo).start();
	}
	
	// 卸载指定包
	static void uninstallPackage(Context context, String packageName) {
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE);
		// Required when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(packageUri);
		context.startActivity(intent);
	}
	
	// 释放绑定
	static void unbindService(Context context) {
		// Unbinding a connection that is not bound throws; that is ignored, and service is nulled
		// either way.
		try {
			if (serviceConnection != null) {
				try {
					context.unbindService(serviceConnection);
				} catch (Exception e) {
				}
			}
			service = null;
		} catch (Exception e) {
		}
	}
	
	// 显示登录(外部接口）
	public static void showLogin(Context context, ICallback callback) {
		// Shows the progress dialog but, unlike processOption, adds no Toast wrapper.
		checkPluginThenRun(context, "option_login", null, callback, true);
	}
	
	// 支付
	public static void pay(Context context, String userToken, String userName, String subject, String body, int price, String appKey, String uniqueID, int server, String roleName, ICallback callback) {
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("subject", subject);
		params.put("body", body);
		params.put("price", price);
		params.put("app_key", appKey);
		params.put("app_trade_no", uniqueID);
		params.put("server", server);
		params.put("server_name", roleName);
		params.put("userToken", userToken);
		params.put("username", userName);
		// Going through processOption means a failure that carries a message is also shown as a
		// Toast.
		processOption(context, "option_pay", params, callback);
	}
	
	// 注销（登出)
	public static void logout(Context context, String userToken, String userName, ICallback callback) {
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("userToken", userToken);
		params.put("username", userName);
		// Logout runs with no progress dialog and no Toast wrapper.
		checkPluginThenRun(context, "option_logout", params, callback, false);
	}

	public static void processOption(Context context, String optionName, HashMap<String, Serializable> params, ICallback callback) {
		checkPluginThenRun(context, optionName, params, new ToastCallback(callback), true);
	}

	private static void checkPluginThenRun(Context context, String optionName, HashMap<String, Serializable> params, ICallback callback, boolean showProgress) {
		// The installer reports through this wrapper. On success it triggers processRemote with
		// these arguments; on failure it passes the error straight to callback.
		ReprocessCallback reprocessCallback = new ReprocessCallback(context, optionName, params, callback);
		ProgressDialog progressDialog = null;
		if (showProgress) {
			try {
				// Showing the dialog can fail, for example with a context that is not an Activity.
				// The check then goes on without a dialog.
				progressDialog = ProgressDialog.show(context, null, "正在检测N多支付插件…");
				progressDialog.setCancelable(true);
			} catch (Exception e) {
			}
		}
		// The dialog is handed to PluginUpdater, and it is dismissed here only when no installer
		// is returned.
		PluginInstaller installer = PluginInstaller.getInstance(context, new PluginUpdater(reprocessCallback, progressDialog, context));
		if (installer != null) {
			installer.start();
		} else {
			dismissDialog(progressDialog);
		}
	}

	/**
	 * 销毁方法
	 * @param context
	 */
	public static void onDestroy(Context context) {
		// Resets all shared binding state so the next call binds afresh.
		unbindService(context);
		unofficialPluginBound = false;
		servicePackage = null;
		PluginInstaller.release(context);
	}
	
}
