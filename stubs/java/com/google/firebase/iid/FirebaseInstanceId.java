package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

/** Stand-in for Firebase's FirebaseInstanceId: the device's push token, made once and then kept. */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // The token here is a local random UUID, not one from Firebase's servers.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i("Firebase", "getToken " + token);
        return token;
    }
}
