/*
 * Static helpers that check username and password formats and open this app's system details
 * screen.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** 账号输入规则和应用设置页 */
public class AppUtil {

    /** 用户名：字母开头，6-20位字母、数字或下划线 */
    public static boolean checkUserName(String userName) {
        // The pattern is a first letter plus 5 to 19 more characters, 6 to 20 in total. "a1234"
        // fails because it has only 5 characters, and null returns false.
        return userName != null && userName.matches("[A-Za-z][A-Za-z0-9_]{5,19}");
    }

    /** 密码：6-20位字母或数字（帐号列表以":"和";"分隔，密码中不能出现） */
    public static boolean checkPassword(String password) {
        // Only letters and digits match, so any password containing ":" or ";" is rejected.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /** 打开本应用的系统设置页，用户可在其中开启权限 */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is added so the screen can be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
