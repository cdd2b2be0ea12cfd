/*
 * Callbacks the game implements and passes to CKSDK.setSDKListener. CKSDK relays init, login,
 * logout, pay and generic results only while a listener is set.
 */
package com.ck.sdk;

/** SDK结果回调，由游戏实现 */
public interface ICKSDKListener {
    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onSwitchAccount();

    void onSwitchAccount(LoginResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onBindResult(long bindStatusCode);

    void onAuthResult(boolean success, int status, String content, String uid);
}
