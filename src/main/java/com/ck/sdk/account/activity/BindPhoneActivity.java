/*
 * Screen that binds a phone number to the logged-in account. A blank field shows a toast;
 * otherwise the number goes with the saved username and token to ApiClient.bindPhone, and success
 * closes the screen. Unlike the email screen, this one does not save the number locally.
 */
package com.ck.sdk.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.ResourceUtils;

/** 绑定手机号 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "activity_ck_bind_phone"));
        initBack();
        view("btnCkSubmit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness after trimming is checked here; the format is not checked.
                String phone = text("etCkPhone");
                if (TextUtils.isEmpty(phone)) {
                    toast("ck_account_phone_empty");
                    return;
                }
                ApiClient.bindPhone(username(), token(), phone, new AccountCallback() {
                    @Override
                    protected void onSuccess(ResponseResult response) {
                        toast("ck_account_phone_bound");
                        finish();
                    }
                });
            }
        });
    }
}
