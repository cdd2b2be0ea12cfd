/*
 * Holds the version string of the account module.
 */
package com.ck.sdk.account.utils;

/** 账号模块版本 */
public class AccountVersion {
    public static String SDK_VERSION = "1.0.0";
}
