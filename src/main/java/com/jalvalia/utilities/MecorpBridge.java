/*
 * Channel bridge for the mecorp ID. It relays each SDKBridge method to the context's NativeBridge
 * implementation with the same arguments, and returns getNativeVariable's answer as given.
 */
package com.jalvalia.utilities;

import android.content.Context;

public class MecorpBridge implements SDKBridge
{
	/**
	 * Static, so a newer MecorpBridge replaces the context of older ones. A context that is not a
	 * NativeBridge throws ClassCastException when a method is called, not at construction.
	 */
	private static Context mContext = null;

	public MecorpBridge(Context context)
	{
		this.mContext = context;
	}

	@Override 
	public void gameNotify(String data) {
		((NativeBridge)this.mContext).gameNotify(data);
	}
	
	@Override
	public String getNativeVariable(String name) {
		return ((NativeBridge)this.mContext).getNativeVariable(name);
	}
	
	@Override
	public void getToken() {
		((NativeBridge)this.mContext).getToken();
	}
	
	@Override
	public void initSDK() {
		((NativeBridge)this.mContext).initSDK();
	}
	
	@Override
	public void jsonFromCpp(String command) {
		((NativeBridge)this.mContext).jsonFromCpp(command);
	}
	
	@Override
	public void showLogin() {
		((NativeBridge)this.mContext).showLogin();
	}
	
	@Override
	public void showLogout() {
		((NativeBridge)this.mContext).showLogout();
	}
	
	@Override
	public void showPay(String payInfo)	{
		((NativeBridge)this.mContext).showPay(payInfo);
	}
}
