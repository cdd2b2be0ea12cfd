/*
 * Logins here only start the Facebook app: loginBehavior is merely passed as an extra, so without
 * the app startActivityForResult throws ActivityNotFoundException rather than falling back to a
 * web login as the Facebook SDK does.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. A login starts the Facebook app (package
 * com.facebook.katana) for a result with REQUEST_CODE. That result, handed to the CallbackManager,
 * reaches the registered callback: an "error" extra gives onError (a FacebookAuthorizationException
 * when "error_type" is "authorization"), RESULT_CANCELED gives onCancel, and RESULT_OK with the
 * extras "user_id" and "access_token" gives onSuccess.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xFB00;
    static final String ACTION_LOGIN = "com.facebook.katana.LOGIN";
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String TAG = "Facebook";
    private static LoginManager instance;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> deliver(resultCode, data, callback));
    }

    /**
     * Only logs, whereas the Facebook SDK's logOut also clears the current access token and
     * profile.
     */
    public void logOut() {
        Log.i(TAG, "logOut");
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(FACEBOOK_PACKAGE)
                .putExtra("client_id", FacebookSdk.getApplicationId())
                .putExtra("scope", TextUtils.join(",", permissions))
                .putExtra("default_audience", String.valueOf(defaultAudience))
                .putExtra("login_behavior", String.valueOf(loginBehavior));
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra("error");
        String userId = data == null ? null : data.getStringExtra("user_id");
        String token = data == null ? null : data.getStringExtra("access_token");
        Log.i(TAG, "login result " + resultCode + " user_id=" + userId + " error=" + error);
        if (error != null) {
            callback.onError("authorization".equals(data.getStringExtra("error_type"))
                    ? new FacebookAuthorizationException(error) : new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
            callback.onError(new FacebookException("Login answered " + resultCode + " without an access token"));
        } else {
            // The new token is not made the current access token, as the Facebook SDK does on
            // success.
            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
        }
    }
}
