package com.appsflyer;

/** Stand-in for the AppsFlyer SDK's conversion listener: only the member the project calls. */
public interface AppsFlyerConversionListener {
    void onAttributionFailure(String error);
}
