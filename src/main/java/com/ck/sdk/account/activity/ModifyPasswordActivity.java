/*
 * Screen that changes the account password. Both fields must be filled, and the new password must
 * pass AppUtil.checkPassword, before the MD5 hashes of the old and new passwords go to the server.
 * On success it updates the saved password and the matching entry in the saved account list, then
 * closes.
 */
package com.ck.sdk.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;

/** 修改密码：成功后更新保存的密码和帐号列表 */
public class ModifyPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "activity_ck_modify_password"));
        initBack();
        view("btnCkSubmit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String oldPassword = text("etCkOldPassword");
                final String newPassword = text("etCkNewPassword");
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                    toast("ck_account_modify_password_empty");
                } else if (!AppUtil.checkPassword(newPassword)) {
                    toast("ck_account_modify_password_format_incorrect");
                } else {
                    // Only the MD5 hashes go to the server. The plain strings stay in the closure
                    // for savePassword.
                    ApiClient.modifyPassword(username(), token(), MD5.md5(oldPassword), MD5.md5(newPassword), new AccountCallback() {
                        @Override
                        protected void onSuccess(ResponseResult response) {
                            savePassword(oldPassword, newPassword);
                            toast("ck_account_password_modified");
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void savePassword(String oldPassword, String newPassword) {
        SPUtil.setPassword(this, newPassword);
        // The list is stored as user:password entries separated by semicolons. The added leading
        // ";" gives the first entry a delimiter too. Example: "a:1;b:2;" becomes ";a:1;b:2;".
        String list = ";" + SPUtil.getString(this, "ckaccount_user_list", "");
        // Only an exact user:oldPassword entry changes. Continuing the example, user b changing 2
        // to 3 gives ";a:1;b:3;". With no match, the list is written back as it was.
        list = list.replace(";" + username() + ":" + oldPassword + ";", ";" + username() + ":" + newPassword + ";");
        // substring(1) drops the added leading ";", so the example is stored as "a:1;b:3;" and an
        // empty list stays empty.
        SPUtil.setString(this, "ckaccount_user_list", list.substring(1));
    }
}
