package com.twitter.sdk.android.core;

import android.util.Log;

/** Stand-in for Twitter Kit's Twitter: initialising the kit, which is written to the log (tag "Twitter"). */
public final class Twitter {
    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
        String key = config.authConfig == null ? null : config.authConfig.consumerKey;
        Log.i("Twitter", "initialize " + config.context.getPackageName() + " consumerKey=" + key
                + " logger=" + config.logger + " debug=" + config.debug);
    }
}
