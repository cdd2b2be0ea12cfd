package com.adjust.sdk;

/** Stand-in for the Adjust SDK's LogLevel: how much the SDK logs. */
public enum LogLevel {
    /**
     * Only VERBOSE here; the SDK's enum also has less verbose levels.
     */
    VERBOSE
}
