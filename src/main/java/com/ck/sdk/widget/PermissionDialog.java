/*
 * The caller sets the title and text. Each of the two buttons dismisses the dialog first, then
 * calls the matching listener method if a listener is set.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;

/** 申请权限前的说明：允许交给onAgree，不允许交给onCancel */
public class PermissionDialog extends Dialog {
	private TextView tvTitle;
	private TextView tvContent;
	private OnAgreeClickListener listener;

	public interface OnAgreeClickListener {
		void onAgree(Dialog dialog);

		void onCancel(Dialog dialog);
	}

	public PermissionDialog(Activity activity) {
		super(activity, UniR.getStyleId("CustomDialog"));
		// Back press and outside touches do nothing, so only the two buttons close the dialog.
		setCancelable(false);
		setContentView(UniR.getLayoutId("dialog_ck_permission"));
		tvTitle = findViewById(UniR.getViewID("tvCkPermissionTitle"));
		tvContent = findViewById(UniR.getViewID("tvCkPermissionContent"));
		findViewById(UniR.getViewID("btnCkPermissionAgree")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onAgree(PermissionDialog.this);
				}
			}
		});
		findViewById(UniR.getViewID("btnCkPermissionCancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onCancel(PermissionDialog.this);
				}
			}
		});
	}

	/**
	 * The views are looked up in the constructor, so the title and content can be set at any time
	 * after construction.
	 */
	public void setPermissionTitle(String title) {
		tvTitle.setText(title);
	}

	public void setPermissionContent(String content) {
		tvContent.setText(content);
	}

	public void setOnAgreeClickListener(OnAgreeClickListener listener) {
		this.listener = listener;
	}
}
