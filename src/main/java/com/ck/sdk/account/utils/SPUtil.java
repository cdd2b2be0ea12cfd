/*
 * Keeps the current account's username, password, email, token and real-name flags in one private
 * preferences file. The typed getters and setters are thin wrappers over setString and getString
 * with fixed keys.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 账号模块的SharedPreferences：当前账号、密码、邮箱、token和实名状态 */
public class SPUtil {
    private static final String NAME = "ck_account";
    private static final String USERNAME = "ckaccount_user_name";
    private static final String PASSWORD = "ckaccount_user_password";
    private static final String EMAIL = "ckaccount_user_email";
    private static final String TOKEN = "ckaccount_user_token";
    private static final String AUTH_STATUS = "ckaccount_user_auth_status";
    private static final String AUTH_CONTROL = "ckaccount_user_auth_control";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but reads from the same SharedPreferences object
        // see the new value immediately.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void setUsername(Context context, String username) {
        setString(context, USERNAME, username);
    }

    public static String getUsername(Context context) {
        // Returns "" when no value has been saved.
        return getString(context, USERNAME, "");
    }

    public static void setPassword(Context context, String password) {
        setString(context, PASSWORD, password);
    }

    public static String getPassword(Context context) {
        return getString(context, PASSWORD, "");
    }

    public static void setEmail(Context context, String email) {
        setString(context, EMAIL, email);
    }

    public static String getEmail(Context context) {
        return getString(context, EMAIL, "");
    }

    public static void setToken(Context context, String token) {
        setString(context, TOKEN, token);
    }

    public static String getToken(Context context) {
        // Unlike the other getters, this one returns null rather than "" when no token has been
        // saved.
        return getString(context, TOKEN, null);
    }

    /**
     * Auth status and control are stored as strings. BindIdCardTipDialog writes "1" after a
     * successful bind.
     */
    public static void setUserAuthStatus(Context context, String status) {
        setString(context, AUTH_STATUS, status);
    }

    public static String getUserAuthStatus(Context context) {
        return getString(context, AUTH_STATUS, "");
    }

    public static void setUserAuthControl(Context context, String control) {
        setString(context, AUTH_CONTROL, control);
    }

    /** 没有记录时为"0"（不要求实名） */
    public static String getUserAuthControl(Context context) {
        return getString(context, AUTH_CONTROL, "0");
    }
}
