package com.facebook;

/** Stand-in for the Facebook SDK's FacebookException: an error the SDK reports to a callback. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
