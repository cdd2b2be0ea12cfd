/*
 * Each SDKBridge call is forwarded to the context given to the constructor, by casting it to
 * NativeBridge and calling the method of the same name with the same argument.
 */
package com.jalvalia.utilities;

import android.content.Context;

public class ShineZoneBridge implements SDKBridge {

    /**
     * The field is static, so the newest instance's context serves every instance. A context that
     * is not a NativeBridge makes each call throw ClassCastException.
     */
    private static Context mContext;

    public ShineZoneBridge(Context context) {
        mContext = context;
    }

    public void initSDK() {
        ((NativeBridge)mContext).initSDK();
    }

    public void showLogin() {
        ((NativeBridge)mContext).showLogin();
    }

    public void showLogout() {
        ((NativeBridge)mContext).showLogout();
    }

    public void showPay(String payInfo) {
        ((NativeBridge)mContext).showPay(payInfo);
    }

    public void getToken() {
        ((NativeBridge)mContext).getToken();
    }

    public void jsonFromCpp(String command) {
        ((NativeBridge)mContext).jsonFromCpp(command);
    }

    public String getNativeVariable(String key) {
        return ((NativeBridge)mContext).getNativeVariable(key);
    }

    public void gameNotify(String eventName) {
        ((NativeBridge)mContext).gameNotify(eventName);
    }

}
