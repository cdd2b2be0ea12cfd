/*
 * Host Application that hands its attach, create and configuration steps to the CKSDK singleton,
 * which forwards them to the configured IApplicationListener proxies.
 */
package com.ck.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/** 宿主Application：启动SDK并转发给各Application代理监听 */
public class CKApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is already set. This is where CKSDK reads its
        // config and builds the proxies that onAppCreate calls next.
        CKSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CKSDK.getInstance().onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CKSDK.getInstance().onAppConfigurationChanged(newConfig);
    }
}
