package com.facebook.login;

/** Stand-in for the Facebook SDK's DefaultAudience: who sees what the app posts (the default only). */
public enum DefaultAudience {
    FRIENDS
}
