package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's DefaultLogger: the logger that writes to android.util.Log at a level. */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public String toString() {
        return "DefaultLogger(level " + logLevel + ")";
    }
}
