/*
 * Google sign-in that turns a Google account into a CK login. login opens the Google sign-in
 * screen for a result. The result comes back through CKSDK's activity callbacks to the adapter
 * registered in the constructor, which passes RC_SIGN_IN results to onSignInResult. That method
 * sends the Google id and id token to the CK server through LoginHttpAsyncTask, which reports to
 * the GoogleLoginCallback and, on success, hands a LoginResult to CKSDK. Each getInstance call
 * replaces the stored Activity and callback, so the latest caller receives the outcome.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/** Google登录：登录结果交给GoogleLoginCallback（与FBLoginSDK同样的用法） */
public class GoogleLogin {
    private static final String TAG = "GoogleLogin";
    /** Google登录界面的requestCode */
    public static final int RC_SIGN_IN = 9001;
    private static final String SDKName = "google";
    private static GoogleLogin instance;
    private Activity mActivity;
    private GoogleLoginCallback callback;

    public interface GoogleLoginCallback {
        /** userId、token为CK服务器的结果，account、password为绑定的CK账号（密码为空时账号早已绑定） */
        void onSuccess(String userId, String token, String account, String password);

        void onFailed();
    }

    /** 每次调用都换成最新的Activity和回调 */
    public static GoogleLogin getInstance(Activity activity, GoogleLoginCallback callback) {
        if (instance == null) {
            instance = new GoogleLogin();
        }
        // Replaced on every call, so a sign-in already in progress reports to the callback passed
        // most recently.
        instance.mActivity = activity;
        instance.callback = callback;
        return instance;
    }

    private GoogleLogin() {
        // Registered once, when the singleton is created; later getInstance calls do not register
        // again.
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (requestCode == RC_SIGN_IN) {
                    // This only fires if the game's Activity forwards onActivityResult to CKSDK.
                    onSignInResult(data);
                }
            }
        });
    }

    /** 打开Google登录界面，结果回到onActivityResult */
    public void login() {
        LogUtil.iT(TAG, "Google登录");
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(CKSDK.getInstance().getSDKParams().getString("GoogleClientId"))
                .build();
        // Needs the Activity supplied by getInstance. The result returns through the adapter
        // registered in the constructor.
        mActivity.startActivityForResult(GoogleSignIn.getClient(mActivity, options).getSignInIntent(), RC_SIGN_IN);
    }

    private void onSignInResult(Intent data) {
        GoogleSignInAccount account;
        try {
            // getResult throws ApiException when sign-in fails or is cancelled. That path reports
            // onFailed and sends nothing to the server.
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            LogUtil.iT(TAG, "Google登录失败 statusCode=" + e.getStatusCode());
            callback.onFailed();
            return;
        }
        LogUtil.iT(TAG, "userId = " + account.getId());
        JSONObject verifyInfo = new JSONObject();
        try {
            verifyInfo.put("userId", account.getId());
            verifyInfo.put("token", account.getIdToken());
            // ckBind "1" is sent with every Google login. The reply may then carry a bound CK
            // account and password for onSuccess.
            verifyInfo.put("ckBind", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // RequestParamUtil builds the request URL and parameters from the verify info and the sdk
        // name "google".
        RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo, SDKName);
        // Uses CKSDK's game Activity, not mActivity, as the task context.
        new LoginHttpAsyncTask(CKSDK.getInstance().getContext()).execute(requestBean);
    }

    /** CK服务器验证Google登录 */
    protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {

        public LoginHttpAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A null result means no parsed response, which is shown as a network error.
            if (result == null) {
                Toast.makeText(mContext, mContext.getString(UniR.getStringId("ck_account_network_anomaly")), Toast.LENGTH_SHORT).show();
                callback.onFailed();
                return;
            }
            // A missing resultCode defaults to -1, so it counts as a failure and errMsg is shown.
            int resultCode = result.optInt("resultCode", -1);
            if (resultCode != 0) {
                Toast.makeText(mContext, result.optString("errMsg"), Toast.LENGTH_SHORT).show();
                callback.onFailed();
                return;
            }
            JSONObject jsonResult = result.optJSONObject("result");
            // On success, the CK uid and token come from "result", and the uid is saved under
            // USER_ID.
            String uid = jsonResult.optString("uid");
            String ckToken = jsonResult.optString("token");
            SPUtil.setString(mContext, "USER_ID", uid);
            // The caller's onSuccess runs before CKSDK.onLoginResult, so the game listener hears
            // about the login second.
            callback.onSuccess(uid, ckToken, jsonResult.optString("ckAccount"), jsonResult.optString("ckPass"));
            // Channel and game id are the config ints turned into strings; for example,
            // CurrChannel 3 becomes "3".
            LoginResult loginResult = new LoginResult(uid, CKSDK.getInstance().getCurrChannel() + "", ckToken, CKSDK.getInstance().getCKAppID() + "");
            CKSDK.getInstance().onLoginResult(loginResult);
        }
    }
}
