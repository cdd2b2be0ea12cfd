/*
 * Shows a full-screen dialog whose web view loads an activity page, using a JSON record kept in
 * shared preferences under the id given to the constructor. onCreate sizes the window to the
 * display, makes the close button dismiss the dialog, parses the stored record and passes its
 * activityUrl to getUrl. getUrl appends app, channel, user, role, server and language parameters
 * as a query string. Role and server come from the extra data CKUser holds at that moment, if any.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatingDialog extends Dialog {

	/** 上下文Context */
	private Context context;
	/** 日志标志 */
	private static final String TAG = "OperatingDialog";
	/** 关闭按钮 */
	private ImageButton close;
	private BaseWebView webView;
	private String errorHtml;
	private String id;

	/**
	 * 构造方法
	 */
	public OperatingDialog(Context context, String id) {
		// The dialog style is looked up by resource name through UniR at runtime, so the style
		// must exist in the host app's resources under that name.
		super(context, UniR.getStyleId("Theme_Dialog_Custom"));
		this.context = context;
		this.id = id;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UniR.getLayoutId("ck_operations_dialog"));

		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Width and height are set to the full default display size so the dialog covers the
		// screen; getWidth and getHeight are the deprecated calls that the annotation above
		// suppresses warnings for.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.height =display.getHeight();
		LogUtil.iT("width ", lp.width);
		LogUtil.iT("height ", lp.height);
		getWindow().setAttributes(lp);

		close = findViewById(UniR.getViewID("iv_operation_close"));
		webView = findViewById(UniR.getViewID("web_operation"));
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		errorHtml = "<html><body><h1>Page not find！</h1></body></html>";

		// The default is an empty string, so when nothing is stored under id, new JSONObject
		// throws JSONException, the catch below logs it, and the web view loads nothing.
		String data = SPUtil.getString(context, id, "");
		try {
			JSONObject json = new JSONObject(data);
			String activityId = json.optString("activityId");
			String activityUrl = json.optString("activityUrl");
			String activityName = json.optString("activityName");
			String styleId = json.optString("styleId");

			// optString returns an empty string for a missing key, so a record without activityUrl
			// makes the loaded URL the bare query string built by getUrl.
			webView.loadUrl(getUrl(activityUrl));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends the query with a leading "?" in every case and inserts each value as it is, with no
	 * encoding; without extra data, roleId and serverId stay empty, giving "roleId=&serverId=".
	 */
	private String getUrl(String url) {
		String roleId = "";
		String serverId = "";
		UserExtraData extraData = CKUser.getInstance().getExtraData();
		if (extraData != null) {
			roleId = extraData.getRoleID();
			serverId = extraData.getServerID();
		}
		String language = DeviceUtil.getlanCountry(context);
		LogUtil.iT("", "country:" + language);
		// Turns a locale such as "zh_CN" into "zh-CN" before it is sent as the language parameter.
		if (language.contains("_")) {
			language = language.replace("_", "-");
		}
		StringBuilder sb = new StringBuilder(url);
		// 拼接参数
		sb.append("?")
				.append("ckAppId")
				.append("=")
				.append(CKSDK.getInstance().getCKAppID())
				.append("&")
				.append("subCkAppId")
				.append("=")
				.append(CKSDK.getInstance().getSubCKAppId())
				.append("&")
				.append("channelId")
				.append("=")
				.append(CKSDK.getInstance().getCurrChannel())
				.append("&")
				.append("userId")
				.append("=")
				.append(CKUser.getUserId())
				.append("&")
				.append("roleId")
				.append("=")
				.append(roleId)
				.append("&")
				.append("serverId")
				.append("=")
				.append(serverId)
				.append("&").append("language").append("=").append(language);

		LogUtil.iT(TAG, "sb:" + sb.toString());
		return sb.toString();
	}

}
