/*
 * Handles the reply to a WeChat login request. A missing reply or a non-zero resultCode shows a
 * toast and reports failure to CKAccountCenter. On success it saves the uid, and after a fresh
 * login also the WeChat user id and auth time. It then reports success to the account center and
 * passes a LoginResult to CKSDK.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;

import org.json.JSONObject;

/** 微信登录验证请求；loginType为登录类型（2微信），autoLogin为用已保存的微信用户标识登录 */
public class WXLoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
    private static final String TAG = "WXLoginHttpAsyncTask";
    /**
     * Passed unchanged to every thirdLoginResult and thirdLoginResultSuc call.
     */
    protected final int loginType;
    protected final boolean autoLogin;

    public WXLoginHttpAsyncTask(Context context, int loginType, boolean autoLogin) {
        super(context);
        this.loginType = loginType;
        this.autoLogin = autoLogin;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (result == null) {
            // A null result is reported to the user as a network problem.
            Toast.makeText(mContext, mContext.getString(UniR.getStringId("ck_account_network_anomaly")), Toast.LENGTH_SHORT).show();
            CKAccountCenter.getInstance().thirdLoginResult(loginType, false, false);
            return;
        }
        // A missing resultCode reads as -1 and follows the failure path.
        int resultCode = result.optInt("resultCode", -1);
        if (resultCode != 0) {
            LogUtil.iT(TAG, "微信登录失败 " + resultCode);
            Toast.makeText(mContext, result.optString("errMsg"), Toast.LENGTH_SHORT).show();
            if (autoLogin) {
                // 保存的微信用户已不能登录，下次重新微信授权
                SPUtil.remove(mContext, "USER_ID_WX");
                SPUtil.remove(mContext, "WX_AUTH_TIME");
            }
            CKAccountCenter.getInstance().thirdLoginResult(loginType, false, false);
            return;
        }
        JSONObject jsonResult = result.optJSONObject("result");
        String uid = jsonResult.optString("uid");
        String token = jsonResult.optString("token");
        LogUtil.iT(TAG, "uid:" + uid);
        SPUtil.setString(mContext, "USER_ID", uid);
        if (!autoLogin) {
            // Only a fresh login stores the WeChat user id and the time in milliseconds. An
            // automatic login keeps the values it was started with.
            SPUtil.setString(mContext, "USER_ID_WX", jsonResult.optString("wxuid"));
            SPUtil.setString(mContext, "WX_AUTH_TIME", String.valueOf(System.currentTimeMillis()));
        }
        CKAccountCenter.getInstance().thirdLoginResultSuc(uid, loginType, false);
        // The channel and app id are turned into strings by appending "".
        LoginResult loginResult = new LoginResult(uid, CKSDK.getInstance().getCurrChannel() + "", token, CKSDK.getInstance().getCKAppID() + "");
        CKSDK.getInstance().onLoginResult(loginResult);
    }
}
