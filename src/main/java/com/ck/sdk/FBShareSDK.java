/*
 * Shares links to Facebook through the Facebook share dialog. Construction initializes the
 * Facebook SDK with the app id from the CKSDK parameters and creates a callback manager and a
 * dialog bound to the activity. It also registers an activity callback that forwards activity
 * results to that manager. The dialog's outcome is then reported to the CKShare singleton: success
 * as a successful share, and cancel or error as a failed one.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ck.sdk.adapter.CKShareAdapter;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.utils.LogUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FBShareSDK extends CKShareAdapter {
	private static final String TAG = FBShareSDK.class.getSimpleName();
	private static String FackBooKAappId = "";
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	private Activity mContext;
	public FBShareSDK(Activity context) {
		this.mContext = context;
		initSDK(context, CKSDK.getInstance().getSDKParams());
	}

	/**
	 * 初始化Facebook分享组件
	 */
	public void initSDK(Activity context, SDKParams params) {
		this.mContext = context;
		parseSDKParams(params);
		initShareSDK(context);
		setActivityCallBack();
	}

	private void parseSDKParams(SDKParams params) {
		FackBooKAappId = params.getString("FackBooKAappId");
	}

	private void setActivityCallBack() {
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Share dialog results return through onActivityResult, and forwarding them here
				// is what fires the callbacks registered in initShareSDK.
				callbackManager.onActivityResult(requestCode, resultCode, data);

			}

		});

	}
	private void initShareSDK(Activity context){
		//初始化
		LogUtil.iT(TAG,"FB初始化");
		FackBooKAappId = CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		FacebookSdk.setApplicationId(FackBooKAappId);
		FacebookSdk.sdkInitialize(context.getApplication());
		AppEventsLogger.activateApp(context.getApplication());
		callbackManager = CallbackManager.Factory.create();
		// Bound to mContext, which initSDK assigns before calling this method.
		shareDialog = new ShareDialog(mContext);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			// Cancel and error are both reported to CKShare as a failed share.
			@Override
			public void onCancel() {
				LogUtil.iT(TAG,"shareDialog.registerCallback onCancel");
				CKShare.getInstance().onShareFail();
			}

			@Override
			public void onError(FacebookException exception) {
				LogUtil.iT(TAG,"shareDialog.registerCallback onError");
				CKShare.getInstance().onShareFail();
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				LogUtil.iT(TAG, "shareDialog.registerCallback onSuccess");
				CKShare.getInstance().onShareSuccess();
			}
		});
	}
	public void share(ShareParams params, CKShare.ShareCallback listener) {
		LogUtil.iT(TAG,"FB share");
		// When no link dialog can be shown, the share fails at once.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			// Description, title and url are taken from the share params. The link is shown in
			// feed mode, and its result reaches CKShare through the dialog callback once the
			// dialog finishes.
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentDescription(params.getContent())
					.setContentTitle(params.getTitle())
					.setContentUrl(Uri.parse(params.getUrl()))
					.build();
			shareDialog.show(linkContent, ShareDialog.Mode.FEED);
		} else {
			CKShare.getInstance().onShareFail();
		}
	}
}
