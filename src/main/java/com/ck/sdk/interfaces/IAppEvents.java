/*
 * Each analytics plugin implements this contract; CKAppEvents loads it as plugin type 5 and
 * forwards its calls.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;

/** 统计插件 */
public interface IAppEvents {
    void init();

    void exit();

    void login(String userId);

    void register(String userId);

    void payStart(PayParams params);

    void paySucess(PayParams params);

    void payFail(PayParams params);

    void setEvent(String event);

    void setEvent(UserExtraData extraData);

    void toOLStore();
}
