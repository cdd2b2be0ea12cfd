/*
 * Receives a payment outcome: context, operation name, parameter map, success flag, status code
 * and message.
 */
package com.teltenor.pay.lib;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

/** N多支付结果回调（由调用方传入） */
public interface ICallback {
	void onCallback(Context context, String optionName, HashMap<String, Serializable> params, boolean success, int status, String message);
}
