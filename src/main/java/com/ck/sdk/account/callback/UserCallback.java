/*
 * Single-method listener that receives the finished login outcome.
 */
package com.ck.sdk.account.callback;

/** 账号登录结果回调 */
public interface UserCallback {
    void onFinish(UserResult userResult);
}
