/*
 * Builds a JSON result object field by field. Each public setter writes one fixed key through a
 * typed setJsonValue overload, and toString serializes everything set so far. Setting the same key
 * again keeps only the last value.
 */
package com.jalvalia.utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultData
{
	/**
	 * The class never writes these names itself; a caller passes one, for example, to
	 * setResultCommand.
	 */
	public static final String ANTIADDICTION = "antiaddtiction";
	public static final String TOKEN = "token";
	public static final String LOGIN = "login";
	public static final String LOGOUT = "logout";
	public static final String PAY = "pay";
	public static final String EXIT = "exit";
	public static final String SHOW_EXIT = "showExit";
	public static final String SIGNAL = "signal";
	public static final String SNAIL_RECHARGE = "snail_recharge";

	private JSONObject mJson = new JSONObject();

	/**
	 * A JSONException is printed and swallowed, so the field is simply absent. In org.json a null
	 * value removes the key instead of storing it.
	 */
	private void setJsonValue(String name, String value) {
		try {
			mJson.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setJsonValue(String name, Integer value) {
		try {
			mJson.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setJsonValue(String name, boolean value) {
		try {
			mJson.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setChannelID(String channelID) {
		setJsonValue("channel", channelID);
	}

	public void setErrorCode(Integer errorCode) {
		setJsonValue("errorCode", errorCode);
	}
    
    public void setNickName(String nick) {
        setJsonValue("nickName", nick);
    }    

	public void setMessage(String msg) {
		setJsonValue("msg", msg);
	}

	public void setResultCommand(String cmd) {
		setJsonValue("cmd", cmd);
	}

	public void setSuccess(boolean success) {
		setJsonValue("success", success);
	}

	public void setUserName(String userName) {
		setJsonValue("userName", userName);
	}

	public void setUserToken(String userToken) {
		setJsonValue("userToken", userToken);
	}

	public void setRechargeExtra(String rechargeExtra) {
		setJsonValue("rechargeExtra", rechargeExtra);
	}	
	
	public String toString()
	{
		// For example, after setResultCommand("login") and setSuccess(true), this gives a compact
		// object holding "cmd":"login" and "success":true.
		return mJson.toString();
	}
}
