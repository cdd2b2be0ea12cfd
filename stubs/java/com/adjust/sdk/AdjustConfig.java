/*
 * Keeps only the values that Adjust's log line prints via toString; the SDK's AdjustConfig takes
 * many more settings.
 */
package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust SDK's AdjustConfig: the app token, environment and log level Adjust starts with. */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    private final String packageName;
    private final String appToken;
    private final String environment;
    private LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.packageName = context.getPackageName();
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public String toString() {
        return "app=" + packageName + " appToken=" + appToken + " environment=" + environment + " logLevel=" + logLevel;
    }
}
