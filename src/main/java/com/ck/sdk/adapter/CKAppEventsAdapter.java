/*
 * Implements every IAppEvents method as an empty body. An analytics plugin extends it and
 * overrides only the events it reports.
 */
package com.ck.sdk.adapter;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;

/** 统计插件基类，未覆盖的事件不处理 */
public abstract class CKAppEventsAdapter implements IAppEvents {
    @Override
    public void init() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void login(String userId) {
    }

    @Override
    public void register(String userId) {
    }

    @Override
    public void payStart(PayParams params) {
    }

    @Override
    public void paySucess(PayParams params) {
    }

    @Override
    public void payFail(PayParams params) {
    }

    @Override
    public void setEvent(String event) {
    }

    @Override
    public void setEvent(UserExtraData extraData) {
    }

    @Override
    public void toOLStore() {
    }
}
