/*
 * Non-cancelable loading dialog whose style, layout and message view are found by name through
 * UniR.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;

/** 加载中对话框：进度圈和一行提示 */
public class CustomDialog extends Dialog {
	private TextView tvMessage;

	public CustomDialog(Context context) {
		// The single-argument constructor uses the CustomDialog style from the host package.
		this(context, UniR.getStyleId("CustomDialog"));
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(false);
		setContentView(UniR.getLayoutId("ck_custom_dialog"));
		tvMessage = findViewById(UniR.getViewID("tvCkLoadingMessage"));
	}

	public void setMessage(String message) {
		// The message view is found in the constructor, so the text can be set before or after
		// show.
		tvMessage.setText(message);
	}
}
