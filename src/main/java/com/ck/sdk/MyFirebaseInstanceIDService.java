package com.ck.sdk;

import com.adjust.sdk.Adjust;
import com.ck.sdk.utils.LogUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Hands each refreshed Firebase token to Adjust as its push token. CKSDK must already hold a
 * context when this runs.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{
    private static final String TAG = AdjustSDK.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // Gets token from Firebase Instance ID.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Logs successful token refresh.
        LogUtil.iT(TAG, "AdjustSDK Refreshed token: " + refreshedToken);

        // Sets token to Adjust.
        Adjust.setPushToken(refreshedToken, CKSDK.getInstance().getContext());
    }

}
