package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's Logger: where the kit's messages go. */
public interface Logger {
}
