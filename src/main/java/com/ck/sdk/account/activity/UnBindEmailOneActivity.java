/*
 * Screen that removes the bound email. It shows the saved email and asks for the account password.
 * It sends the password's MD5 hash with the saved username and token to ApiClient.unbindEmail. On
 * success it clears the saved email and closes.
 */
package com.ck.sdk.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;

/** 解绑邮箱：输入账号密码确认 */
public class UnBindEmailOneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "activity_ck_unbind_email"));
        initBack();
        ((TextView) view("tvCkEmail")).setText(SPUtil.getEmail(this));
        view("btnCkSubmit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = text("etCkPassword");
                if (TextUtils.isEmpty(password)) {
                    // A blank password reuses the modify-password empty message.
                    toast("ck_account_modify_password_empty");
                    return;
                }
                ApiClient.unbindEmail(username(), token(), MD5.md5(password), new AccountCallback() {
                    @Override
                    protected void onSuccess(ResponseResult response) {
                        // Cleared to an empty string only after the server confirms, so the next
                        // visit shows no email.
                        SPUtil.setEmail(UnBindEmailOneActivity.this, "");
                        toast("ck_account_email_unbound");
                        finish();
                    }
                });
            }
        });
    }
}
