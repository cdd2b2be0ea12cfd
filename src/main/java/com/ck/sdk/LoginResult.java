/*
 * Immutable record of a CK login, passed to the game's onLoginResult. GoogleLogin builds it from
 * the server's uid and token plus CurrChannel and CKAppID as strings. Only the auth status can
 * change after construction.
 */
package com.ck.sdk;

/** 登录结果 */
public class LoginResult {
    private final String uid;
    private final String channel;
    private final String token;
    private final String gameId;
    /**
     * Stays 0 until setUserAuthStatus runs.
     */
    private int userAuthStatus;

    public LoginResult(String uid, String channel, String token, String gameId) {
        this.uid = uid;
        this.channel = channel;
        this.token = token;
        this.gameId = gameId;
    }

    public String getUid() {
        return uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getGameId() {
        return gameId;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }
}
