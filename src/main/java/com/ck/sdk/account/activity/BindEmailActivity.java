/*
 * Screen that binds an email to the logged-in account. It checks that the field is not blank and
 * sends the username, token and email through ApiClient.bindEmail. On success it saves the email
 * locally, shows a toast and closes.
 */
package com.ck.sdk.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;

/** 绑定邮箱（忘记密码时新密码发到该邮箱） */
public class BindEmailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "activity_ck_bind_email"));
        initBack();
        view("btnCkSubmit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the success callback saves exactly the address that was sent.
                final String email = text("etCkEmail");
                if (TextUtils.isEmpty(email)) {
                    toast("ck_account_email_empty");
                    return;
                }
                ApiClient.bindEmail(username(), token(), email, new AccountCallback() {
                    @Override
                    protected void onSuccess(ResponseResult response) {
                        // Saved only after the server confirms. UnBindEmailOneActivity later
                        // displays this value and clears it.
                        SPUtil.setEmail(BindEmailActivity.this, email);
                        toast("ck_account_email_bound");
                        finish();
                    }
                });
            }
        });
    }
}
