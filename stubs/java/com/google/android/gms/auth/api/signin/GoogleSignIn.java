package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's entry point. The client's sign-in intent goes to Google Play
 * services (package com.google.android.gms); the app starts it for a result and reads the answer
 * intent here: the extras "id" and "id_token" give the signed-in account; without an "id", or with
 * an "error" extra, sign-in failed with the status code in the extra "status" (default 12500,
 * sign-in failed; 12501 is sign-in cancelled).
 */
public final class GoogleSignIn {
    static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity is dropped here; the real client keeps it.
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null || data.getStringExtra("error") != null) {
            Object status = data == null ? null : data.getExtras() == null ? null : data.getExtras().get("status");
            return Task.failed(new ApiException(status == null ? SIGN_IN_FAILED : Integer.parseInt(status.toString())));
        }
        return Task.done(new GoogleSignInAccount(id, data.getStringExtra("id_token")));
    }
}
