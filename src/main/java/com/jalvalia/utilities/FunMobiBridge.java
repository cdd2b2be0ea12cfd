/*
 * Channel bridge for the funmobi and funmobi3 IDs. It passes each SDKBridge call, with its
 * arguments, to the matching method of its context seen as a NativeBridge. The host Activity must
 * implement that interface.
 */
package com.jalvalia.utilities;

import android.content.Context;

public class FunMobiBridge implements SDKBridge
{
	/**
	 * Shared by all instances because it is static; the latest constructor call wins. The
	 * NativeBridge cast is made per call, so a mismatched context only fails when a method is
	 * first used.
	 */
	private static Context mContext = null;

	public FunMobiBridge(Context context)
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
