/*
 * Starts the Adjust SDK when the proxy application is created and then forwards every activity's
 * pause and resume to Adjust. The app token comes from the global SDK params key "AdjustAppToken".
 * The sandbox environment is chosen only when SDKParams.isTest() returns exactly 1; 0 or any other
 * value keeps production.
 */
package com.ck.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.ck.sdk.utils.LogUtil;

public class AdjustApplication implements IApplicationListener{
	
	protected static final String TAG = AdjustApplication.class.getSimpleName();
	
	@SuppressLint("NewApi")
	@Override
	public void onProxyCreate() {
		
		Context app = CKSDK.getInstance().getApplication();
		String appToken = CKSDK.getInstance().getSDKParams().getString("AdjustAppToken");

		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		if (SDKParams.isTest() == 1) {
			environment = AdjustConfig.ENVIRONMENT_SANDBOX;
		}
		AdjustConfig config = new AdjustConfig(app, appToken, environment);
		// Logging is verbose in both sandbox and production.
		config.setLogLevel(LogLevel.VERBOSE);
		Adjust.onCreate(config);

		// The callbacks are registered only after Adjust.onCreate, so the first resume forwarded
		// to Adjust comes after its configuration has been set.
		CKSDK.getInstance().getApplication()
				.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {

	}

	@Override
	public void onProxyConfigurationChanged(Configuration config) {

	}
	
	/**
	 * Only pause and resume reach Adjust; activity creation is just logged and the other callbacks
	 * are empty.
	 */
	@SuppressLint("NewApi")
	private static final class AdjustLifecycleCallbacks implements
			Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity,
				Bundle savedInstanceState) {
			LogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityCreated");
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// This is called for each activity, so switching from one activity to another gives
			// Adjust a pause followed by a resume.
			Adjust.onPause();
			LogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityPaused");
		}

		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
			LogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityResumed");
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			
		}

		@Override
		public void onActivityStarted(Activity activity) {
			
		}

		@Override
		public void onActivityStopped(Activity activity) {
			
		}

	}

}
