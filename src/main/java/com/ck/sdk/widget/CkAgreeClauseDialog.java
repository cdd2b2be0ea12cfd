/*
 * Non-cancelable dialog whose style, layout and button are found by name through UniR.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

/** 首次登录前的用户条款，同意后交给OnAgreeClickListener */
public class CkAgreeClauseDialog extends Dialog {
	private static final String TAG = "CkAgreeClauseDialog";
	private OnAgreeClickListener listener;

	public interface OnAgreeClickListener {
		void onAgree(Dialog dialog);
	}

	public CkAgreeClauseDialog(Context context) {
		super(context, UniR.getStyleId("CustomDialog"));
		// Back press and outside touches cannot close it, so the button is the only way out.
		setCancelable(false);
		setContentView(UniR.getLayoutId("dialog_ck_agree_clause"));
		findViewById(UniR.getViewID("btnCkAgreeClause")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG, "agree");
				// Dismisses before the callback and passes the dialog itself to the listener; with
				// no listener set, a click only closes the dialog.
				dismiss();
				if (listener != null) {
					listener.onAgree(CkAgreeClauseDialog.this);
				}
			}
		});
	}

	public void setOnAgreeClickListener(OnAgreeClickListener listener) {
		this.listener = listener;
	}
}
