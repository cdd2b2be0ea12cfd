/*
 * Target type that ApiClient hands to Gson for each account reply. The nested Result, User and
 * Session classes mirror the JSON objects of the same names.
 */
package com.ck.sdk.account.bean;

/** 账号服务器的应答：result.resultCode为2000时成功 */
public class ResponseResult {
    public Result result;
    /**
     * Gson leaves user and session null when the reply has no such objects. ApiClient checks only
     * that result is present.
     */
    public User user;
    public Session session;

    public static class Result {
        public int resultCode;
    }

    public static class User {
        public String userName;
        public String nickName;
        /** 一键注册时服务器生成的密码 */
        public String password;
        public String email;
        public String mobile;
        /** 实名认证状态，0为未认证 */
        public int authStatus;
        /** 实名强制状态，0为不强制 */
        public int authControl;
    }

    public static class Session {
        public String token;
    }
}
