package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.utils.LogUtil;

/** Google登录：登录结果交给GoogleLoginCallback（与FBLoginSDK同样的用法） */
public class GoogleLogin {
    private static final String TAG = "GoogleLogin";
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
        instance.mActivity = activity;
        instance.callback = callback;
        return instance;
    }

    /** Google登录流程尚未接入，结果为失败 */
    public void login() {
        LogUtil.iT(TAG, "Google sign-in is not set up in " + mActivity);
        callback.onFailed();
    }
}
