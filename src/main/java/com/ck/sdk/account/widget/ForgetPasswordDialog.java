/*
 * Password reset screen. It shows the username taken from the login dialog, asks for the bound
 * email and calls resetPassword. It shows the loading dialog while the request runs. On result
 * code 2000, or when the user presses back, it closes and shows the login dialog again.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

/** 忘记密码：输入绑定的邮箱，服务器把新密码发到该邮箱，然后回到登录框 */
public class ForgetPasswordDialog extends BaseDialog {
    private static final String TAG = "ForgetPasswordDialog";
    /** 登录框中填写的用户名，打开前设置 */
    public static String username;

    private EditText etEmail;

    public ForgetPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_forget_password");
    }

    @Override
    protected void initView() {
        TextView tvUsername = rootView.findViewById(ResourceUtils.getId(mContext, "tvCkForgetUsername"));
        tvUsername.setText(username);
        etEmail = rootView.findViewById(ResourceUtils.getId(mContext, "etCkForgetEmail"));
        rootView.findViewById(ResourceUtils.getId(mContext, "btnCkForgetBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
        rootView.findViewById(ResourceUtils.getId(mContext, "btnCkForgetSubmit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void resetPassword() {
        String email = etEmail.getText().toString().trim();
        // The email is checked only for being non-empty. The server checks whether it matches the
        // account.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(mContext, mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_email_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        // Returns before any request when no network is available.
        if (networkErrToast()) {
            return;
        }
        ApiClient.resetPassword(username, email, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.resultCode;
                LogUtil.iT(TAG, "resetPassword " + code);
                if (code == 2000) {
                    Toast.makeText(mContext, mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_reset_password_sent")), Toast.LENGTH_SHORT).show();
                    backToLogin();
                } else {
                    Toast.makeText(mContext, ApiClient.getErrorMsg(mContext, code), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, "onError()=" + e);
                showNetworkErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // onBefore and onAfter are paired by ApiClient. onAfter runs after both success
                // and error, so the loading dialog always closes.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    private void backToLogin() {
        dismiss();
        // Reuses the existing LoginDialog.INSTANCE when it is set, and otherwise builds and shows
        // a new LoginDialog.
        if (LoginDialog.INSTANCE == null) {
            new LoginDialog(mContext).show();
        } else {
            LoginDialog.INSTANCE.show();
        }
    }
}
