/*
 * Bound service that hands its own instance to clients through a local Binder. Clients in the same
 * process call getService() on the returned binder.
 */
package com.ck.sdk.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** 浮标服务：绑定者通过FloatViewServiceBinder拿到服务 */
public class FloatViewService extends Service {
    private final FloatViewServiceBinder binder = new FloatViewServiceBinder();

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
