package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's TwitterAuthToken: the user's OAuth token and secret. */
public class TwitterAuthToken {
    private final String token;
    private final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    @Override
    public String toString() {
        return "token=" + token + ",secret=" + secret;
    }
}
