/*
 * Contract for a user plugin; callers can check the isSupport methods before calling logout, the
 * account center or the forum.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.bean.UserExtraData;

/** 用户插件 */
public interface IUser {
    void login();

    void login(String customData);

    boolean isSupportLogout();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit(ExitIAPListener listener);

    void bindAccount();

    boolean isSupportAccountCenter();

    void showAccountCenter();

    void showForum();

    boolean isSupportForum();
}
