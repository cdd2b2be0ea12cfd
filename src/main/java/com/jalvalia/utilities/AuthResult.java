package com.jalvalia.utilities;

import java.util.Map;

/**
 * Alipay's answer to an auth request: resultStatus, and result_code and auth_code taken from the
 * "key=value&..." result; removeBrackets strips the quotes around those values.
 */
public class AuthResult
{
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets)
	{
		// A null map leaves all three fields null.
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		// E.g. result_code="200"&auth_code="abc" with removeBrackets gives resultCode 200 and
		// authCode abc.
		for (String pair : result.split("&")) {
			// Splits at the first '=', so values may contain '='; pairs with no '=' are skipped.
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			// Length over 1, so a lone quote is left as is.
			if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			String key = pair.substring(0, eq);
			// A repeated key overwrites the earlier value.
			if (key.equals("result_code")) {
				resultCode = value;
			} else if (key.equals("auth_code")) {
				authCode = value;
			}
		}
	}

	public String getResultStatus()
	{
		return resultStatus;
	}

	public String getResultCode()
	{
		return resultCode;
	}

	public String getAuthCode()
	{
		return authCode;
	}
}
