/*
 * Process-wide mutable strings that start empty and can be read or written from anywhere.
 */
package com.ck.sdk.utils;

/** 游戏当前状态 */
public class GameState {
    /** login、play、enroll */
    public static String gameLastState = "";
    public static String sdkVersionAccount = "";
}
