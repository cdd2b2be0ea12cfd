/*
 * Reads Wi-Fi or cellular signal strength through the application context stored by
 * InitNetworkSignalUtil, which must run first.
 */
package com.jalvalia.utilities;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Signal strength of the active network as a level from 0 (none) to 4 (full).
 */
public class NetworkSignalUtil
{
	private static Context mContext = null;

	public static void InitNetworkSignalUtil(Context context)
	{
		// Keeping the application context, not the given one, avoids holding an Activity in this
		// static field.
		mContext = context.getApplicationContext();
	}

	public static int getNetworkSignalStrength(boolean isWifi)
	{
		try {
			if (isWifi) {
				WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				// calculateSignalLevel with 5 levels buckets the RSSI of the current Wi-Fi
				// connection.
				return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
			}
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			SignalStrength strength = tm.getSignalStrength();
			// A null SignalStrength gives 0. Any exception also returns 0, including the null
			// context hit when init was never called.
			return strength == null ? 0 : strength.getLevel();
		} catch (Exception e) {
			return 0;
		}
	}
}
