/*
 * Routes analytics commands from a JSON envelope to the TalkingData game analytics SDK. Each
 * command names an action in "func" and carries its arguments under "params", either as a nested
 * "p1" object or as plain "p1", "p2", "p3" values. init must supply the context before "start"
 * initialises the SDK with it. "account" stores the account that "levelup" later uses. Unknown
 * func values do nothing, and a JSONException from a missing key ends the command silently.
 */
package com.jalvalia.utilities;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilitiesTalkingData extends DotClass {
	private static Context mContext = null;
	/**
	 * Set by the "account" command. Until then, "levelup" commands are ignored.
	 */
	private static TDGAAccount mAccount = null;

	public static void init(Context context) {
		mContext = context;
	}

	public static void dispatchCommand(JSONObject command) {
		try {
			String func = command.getString("func");
			if (func.equals("start")) {
				JSONObject params = command.getJSONObject("params");
				JSONObject p1 = params.getJSONObject("p1");
				String tdKey = p1.getString("tdkey");
				String channel = p1.getString("channel");
				TalkingDataGA.init(mContext, tdKey, channel);
			} else if (func.equals("account")) {
				JSONObject params = command.getJSONObject("params");
				JSONObject p1 = params.getJSONObject("p1");
				String accountId = p1.getString("account_id");
				String server = p1.getString("server_id");
				// The name is optional; if it is absent or empty, the account name is left unset.
				String accountName = "";
				if (p1.has("name")) {
					accountName = p1.getString("name");
				}
				/* 设置帐号id。 */
				TDGAAccount account = TDGAAccount.setAccount(accountId);
				mAccount = account;
				/* 设置游戏服务器。 */
				account.setGameServer(server);
				if (!accountName.isEmpty()) {
					/* 设置帐号的名称。 */
					account.setAccountName(accountName);
				}
			} else if (func.equals("levelup")) {
				JSONObject params = command.getJSONObject("params");
				String level = params.getString("p1");
				/* 设置帐号的等级。 */
				if (mAccount != null) {
					// parseInt throws NumberFormatException for a non-numeric level, and the
					// JSONException catch does not handle it.
					mAccount.setLevel(Integer.parseInt(level));
				}
			} else if (func.equals("recharge_start")) {
				JSONObject params = command.getJSONObject("params");
				String orderId = params.getString("p1");
				JSONObject p2 = params.getJSONObject("p2");
				String iapId = p2.getString("id");
				// Price and gold arrive as strings and are parsed to doubles, so "6" becomes 6.0.
				// A non-numeric value throws NumberFormatException past the catch.
				Double currencyAmount = Double.parseDouble(p2.getString("price"));
				String currencyType = p2.getString("currencyType");
				Double virtualCurrencyAmount = Double.parseDouble(p2.getString("gold"));
				String paymentType = p2.getString("releaseChannel");
				TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
			} else if (func.equals("recharge")) {
				JSONObject params = command.getJSONObject("params");
				JSONObject p1 = params.getJSONObject("p1");
				String orderId = p1.getString("oid");
				TDGAVirtualCurrency.onChargeSuccess(orderId);
			} else if (func.equals("stage")) {
				JSONObject params = command.getJSONObject("params");
				String stage = params.getString("p1");
				TDGAMission.onCompleted(stage);
			} else if (func.equals("event")) {
				Map<String, Object> kvParams = new HashMap<String, Object>();
				JSONObject params = command.getJSONObject("params");
				String event = params.getString("p1");
				// Every key in params, including "p1" itself, is copied into the event map as a
				// string. For example, params {"p1":"login","lv":3} sends event "login" with
				// {p1:"login", lv:"3"}.
				Iterator<String> iterator = params.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = params.getString(key);
					kvParams.put(key, value);
				}
				TalkingDataGA.onEvent(event, kvParams);
			} else if (func.equals("cost")) {
				JSONObject params = command.getJSONObject("params");
				String itemId = params.getString("p1");
				// Both the item count and the virtual-currency price are parsed from strings.
				// Non-numeric text throws NumberFormatException.
				Integer itemNumber = Integer.parseInt(params.getString("p2"));
				Double priceInVirtualCurrency = Double.parseDouble(params.getString("p3"));
				TDGAItem.onPurchase(itemId, itemNumber, priceInVirtualCurrency);
			} else if (func.equals("pause")) {
				// Both pause and resume cast the context to Activity, so init must have been given
				// one.
				TalkingDataGA.onPause((Activity)mContext);
			} else if (func.equals("resume")) {
				TalkingDataGA.onResume((Activity)mContext);
			}
		} catch (JSONException e) {
		}
	}
}
