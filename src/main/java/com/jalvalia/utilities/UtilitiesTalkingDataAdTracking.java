/*
 * Routes ad-attribution commands from the same "func"/"params" JSON envelope to the TalkingData
 * AppCpa SDK: start, register, role creation, payment and numbered custom events. init must supply
 * the context before "start", which reads the "tdkey2" key. Unrecognised func values are ignored.
 * A missing or mistyped key ends the command quietly through the JSONException catch.
 */
package com.jalvalia.utilities;

import android.content.Context;

import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilitiesTalkingDataAdTracking extends DotClass {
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
				String tdKey2 = p1.getString("tdkey2");
				String channel = p1.getString("channel");
				TalkingDataAppCpa.init(mContext, tdKey2, channel);
			} else if (func.equals("register")) {
				JSONObject params = command.getJSONObject("params");
				String userId = params.getString("p1");
				TalkingDataAppCpa.onRegister(userId);
			} else if (func.equals("create_role")) {
				JSONObject params = command.getJSONObject("params");
				String userId = params.getString("p1");
				TalkingDataAppCpa.onCreateRole(userId);
			} else if (func.equals("recharge")) {
				JSONObject params = command.getJSONObject("params");
				JSONObject p1 = params.getJSONObject("p1");
				String orderId = p1.getString("oid");
				// account_id is read as a long and passed on as its decimal string, so 12345
				// becomes "12345". af_revenue is read with getInt, so a fractional 9.9 is
				// truncated to 9.
				Long userId = p1.getLong("account_id");
				int amount = p1.getInt("af_revenue");
				String currencyType = p1.getString("currencyType");
				String paymentType = p1.getString("pay_c");
				TalkingDataAppCpa.onPay(userId.toString(), orderId, amount, currencyType, paymentType);
			} else if (func.equals("event_cpa")) {
				JSONObject params = command.getJSONObject("params");
				int eventId = params.getInt("p1");
				// Only event ids 1 to 10 call the SDK; any other id falls through the switch with
				// no effect.
				switch (eventId) {
				case 1:
					TalkingDataAppCpa.onCustEvent1();
					break;
				case 2:
					TalkingDataAppCpa.onCustEvent2();
					break;
				case 3:
					TalkingDataAppCpa.onCustEvent3();
					break;
				case 4:
					TalkingDataAppCpa.onCustEvent4();
					break;
				case 5:
					TalkingDataAppCpa.onCustEvent5();
					break;
				case 6:
					TalkingDataAppCpa.onCustEvent6();
					break;
				case 7:
					TalkingDataAppCpa.onCustEvent7();
					break;
				case 8:
					TalkingDataAppCpa.onCustEvent8();
					break;
				case 9:
					TalkingDataAppCpa.onCustEvent9();
					break;
				case 10:
					TalkingDataAppCpa.onCustEvent10();
					break;
				}
			}
		} catch (JSONException e) {
		}
	}

}
