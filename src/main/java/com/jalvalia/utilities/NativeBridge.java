/*
 * Methods that the host context must implement; each channel bridge casts its context to this
 * interface and forwards each call.
 */
package com.jalvalia.utilities;

public interface NativeBridge
{
	public String getNativeVariable(String name);
	public void getToken();
	public void initSDK();
	public void jsonFromCpp(String command);
	public void setGameInfo(String gameInfo);
	public void showLogin();
	public void showLogout();
	public void showPay(String payInfo);
	public void gameNotify(String data);
}
