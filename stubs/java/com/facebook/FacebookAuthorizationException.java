package com.facebook;

/** Stand-in for the Facebook SDK's FacebookAuthorizationException: the user's authorization failed. */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
