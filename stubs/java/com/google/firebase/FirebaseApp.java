package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's FirebaseApp: keeps the default app once it is initialised, so getApps
 * answers; each call is written to the log (tag "Firebase").
 */
public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        Log.i("Firebase", "getApps " + apps);
        return new ArrayList<>(apps);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (!apps.isEmpty()) {
            throw new IllegalStateException("The default FirebaseApp already exists");
        }
        FirebaseApp app = new FirebaseApp(options);
        apps.add(app);
        Log.i("Firebase", "initializeApp " + context.getPackageName() + " " + options);
        return app;
    }

    /** Test hook: no app is initialised. */
    public static synchronized void resetApps() {
        apps.clear();
    }

    @Override
    public String toString() {
        return "FirebaseApp[DEFAULT] " + options;
    }
}
