package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterLoginButton. A click runs the app's own click listener, then
 * starts the Twitter app (package com.twitter.android) for a result with REQUEST_CODE. That result,
 * handed to onActivityResult, reaches the callback: RESULT_OK with the extras "user_id",
 * "screen_name", "token" and "secret" gives success; an "error" extra, RESULT_CANCELED or a
 * missing user id gives failure.
 */
public class TwitterLoginButton extends Button {
    /**
     * This differs from Twitter Kit's request code, so code that compares against the kit's value
     * would miss these results.
     */
    public static final int REQUEST_CODE = 0x7E00;
    static final String ACTION_AUTHORIZE = "com.twitter.android.AUTHORIZE";
    static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String TAG = "Twitter";
    private Callback<TwitterSession> callback;
    private OnClickListener appListener;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this::logIn);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        appListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        String error = data == null ? null : data.getStringExtra("error");
        Long userId = data == null ? null : longExtra(data.getExtras(), "user_id");
        Log.i(TAG, "login result " + resultCode + " user_id=" + userId + " error=" + error);
        if (error != null) {
            callback.failure(new TwitterException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else if (resultCode != Activity.RESULT_OK || userId == null) {
            callback.failure(new TwitterException("Authorization answered " + resultCode + " without a user id"));
        } else {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret"));
            callback.success(new Result<>(new TwitterSession(token, userId, data.getStringExtra("screen_name"))));
        }
    }

    private void logIn(View view) {
        if (appListener != null) {
            appListener.onClick(view);
        }
        if (callback == null) {
            throw new IllegalStateException("TwitterLoginButton has no callback: call setCallback first");
        }
        Activity activity = activity();
        if (activity == null) {
            callback.failure(new TwitterException("TwitterLoginButton is not in an activity"));
            return;
        }
        Log.i(TAG, "authorize");
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage(TWITTER_PACKAGE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Without the Twitter app this stub fails, while Twitter Kit falls back to signing in
            // through a web page.
            callback.failure(new TwitterException("The Twitter app is not installed"));
        }
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static Long longExtra(Bundle extras, String key) {
        Object value = extras == null ? null : extras.get(key);
        try {
            return value == null ? null : Long.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
