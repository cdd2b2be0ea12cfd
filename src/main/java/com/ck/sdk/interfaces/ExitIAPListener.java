/*
 * Callbacks through which a user plugin reports how an exit request ended.
 */
package com.ck.sdk.interfaces;

/** 退出游戏监听 */
public interface ExitIAPListener {
    /** 确认退出 */
    void onFinish();

    void onCancle();

    /** 显示游戏自己的退出确认 */
    void showExit();
}
