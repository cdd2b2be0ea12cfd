package com.facebook.login;

/** Stand-in for the Facebook SDK's LoginBehavior: how a login is carried out (the default only). */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
