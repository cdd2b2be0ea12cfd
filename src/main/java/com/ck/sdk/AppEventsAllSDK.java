/*
 * Fans each analytics call out to the event plugins created at construction, in the order their
 * type codes are listed. PluginFactory is asked for type codes 20 to 26, and any type that yields
 * null is skipped, so the list may hold fewer than seven plugins. exit is not forwarded, and the
 * Activity passed in is not kept.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppEventsAllSDK extends CKAppEventsAdapter {
	protected static final String TAG = AppEventsAllSDK.class.getSimpleName();
	/**
	 * The list is filled once in the constructor and only iterated afterwards. Its order is the
	 * order in which plugins receive every call.
	 */
	private List<IAppEvents> appEventPlugins = new ArrayList<IAppEvents>();
	public AppEventsAllSDK(Activity context) {
		// The context argument is neither stored nor handed to the plugins.
		initAppEventPlugin();
	}

	@Override
	public void init() {
		LogUtil.iT(TAG, "统计初始化，统计插件数量 == "+appEventPlugins.size());
		// Plugins are called one after another on the caller's thread, so an exception from one
		// stops the loop and the later plugins miss the call.
		for (IAppEvents plugin : appEventPlugins) {
			plugin.init();
		}
	}

	@Override
	public void exit() {
	}

	@Override
	public void login(String userId) {
		LogUtil.iT(TAG, "统计登录");
		for (IAppEvents plugin : appEventPlugins) {
			plugin.login(userId);
		}
	}

	@Override
	public void register(String userId) {
		LogUtil.iT(TAG, "统计注册");
		for (IAppEvents plugin : appEventPlugins) {
			plugin.register(userId);
		}
	}

	@Override
	public void payStart(PayParams data) {
		LogUtil.iT(TAG, "统计支付开始");
		for (IAppEvents plugin : appEventPlugins) {
			plugin.payStart(data);
		}
	}

	@Override
	public void paySucess(PayParams data) {
		LogUtil.iT(TAG, "统计支付成功");
		for (IAppEvents plugin : appEventPlugins) {
			plugin.paySucess(data);
		}
	}

	@Override
	public void payFail(PayParams data) {
		LogUtil.iT(TAG, "统计支付失败");
		for (IAppEvents plugin : appEventPlugins) {
			plugin.payFail(data);
		}
	}

	@Override
	public void setEvent(String event) {
		LogUtil.iT(TAG, "统计事件 "+event);
		for (IAppEvents plugin : appEventPlugins) {
			plugin.setEvent(event);
		}
	}
	
	@Override
	public void setEvent(UserExtraData userExtraData) {
		LogUtil.iT(TAG, "统计事件 "+userExtraData);
		for (IAppEvents plugin : appEventPlugins) {
			plugin.setEvent(userExtraData);
		}
	}
	@Override
	public void toOLStore() {
		LogUtil.iT(TAG, "toOLStore");
		for (IAppEvents plugin : appEventPlugins) {
			plugin.toOLStore();
		}
	}

	private void initAppEventPlugin() {
		LogUtil.iT(TAG, "统计插件反射初始化");
		// 统计插件类型
		int[] eventTypeArr = new int[] {
				20,
				21,
				22,
				23,
				24,
				25,
				26
				};

		// Plugins are appended in array order, so when type 20 yields a plugin it is always called
		// first.
		for (int i = 0; i < eventTypeArr.length; i++) {
			@SuppressWarnings("unchecked")
			IAppEvents plugin = (IAppEvents) PluginFactory.getInstance()
					.initPlugin(eventTypeArr[i]);
			if (plugin != null) {
				appEventPlugins.add(plugin);
			}
		}
	}

}
