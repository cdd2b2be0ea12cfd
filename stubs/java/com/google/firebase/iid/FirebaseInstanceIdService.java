package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase's FirebaseInstanceIdService: started with the action
 * com.google.firebase.INSTANCE_ID_EVENT, it calls onTokenRefresh, which subclasses override.
 */
public class FirebaseInstanceIdService extends Service {
    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public FirebaseInstanceIdService() {
    }

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Firebase calls onTokenRefresh when the token changes, but here only this intent action
        // does.
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            Log.i("Firebase", "onTokenRefresh");
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
