/*
 * Proxy hooks for the host Application. CKSDK creates them by class name from
 * ApplicationListeners, so each needs an accessible no-argument constructor.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;

/** Application代理监听，由CKApplication按配置创建并转发 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
