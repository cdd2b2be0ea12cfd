package com.facebook;

/** Stand-in for the Facebook SDK's AccessToken: the token and user id a login brought back. */
public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
