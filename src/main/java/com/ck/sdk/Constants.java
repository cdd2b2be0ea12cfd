/*
 * Holds the login verification path that is appended to SdkSwichUrl.
 */
package com.ck.sdk;

/** SDK常量 */
public class Constants {
    /** CP账号登录验证接口，接在SdkSwichUrl之后 */
    public static String getloginAuthSuffix() {
        return "/user/login";
    }
}
