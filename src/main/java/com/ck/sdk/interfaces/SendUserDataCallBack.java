/*
 * Reports whether an upload of game user data succeeded, or why it failed.
 */
package com.ck.sdk.interfaces;

/** CP用户数据上传结果 */
public interface SendUserDataCallBack {
    void sendUserDataSuccess();

    void sendUserDataFail(String msg);
}
