/*
 * Mutable record of one login outcome, filled in and passed on to callbacks.
 */
package com.ck.sdk.account.callback;

/** 登录结果：code 0成功，2关闭登录框，3注销 */
public class UserResult {
    public int code;
    public String msg;
    public String username;
    public String token;
    public int user_auth_status;
}
