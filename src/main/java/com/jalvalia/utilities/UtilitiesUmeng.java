/*
 * Routes "start", "pause" and "resume" commands from the JSON envelope to the UMeng game analytics
 * helper, using the context stored by init. "start" reads "umkey" and "channel" from params.p1.
 * Any other func is ignored, and JSON errors are dropped silently.
 */
package com.jalvalia.utilities;

import android.content.Context;

import com.umeng.analytics.mobclick.game.MobClickCppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilitiesUmeng extends DotClass {
	private static Context mContext = null;

	public static void init(Context context) {
		mContext = context;
	}

	public static void dispatchCommand(JSONObject command) {
		try {
			String func = command.getString("func");
			if (func.equals("start")) {
				JSONObject params = command.getJSONObject("params");
				JSONObject p1 = params.getJSONObject("p1");
				String umKey = p1.getString("umkey");
				String channel = p1.getString("channel");
				MobClickCppHelper.init(mContext, umKey, channel);
			} else if (func.equals("pause")) {
				MobClickCppHelper.onPause(mContext);
			} else if (func.equals("resume")) {
				MobClickCppHelper.onResume(mContext);
			}
		} catch (JSONException e) {
		}
	}
}
