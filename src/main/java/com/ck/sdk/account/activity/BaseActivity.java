/*
 * Base for the account-center screens. It finds views and strings by resource name through
 * ResourceUtils, reads the saved username and token, and shows a shared progress dialog.
 * Subclasses call setContentView before using view, initBack or text, and they send account
 * requests with an AccountCallback. That callback shows the dialog from onBefore to onAfter,
 * passes resultCode 2000 to onSuccess, and turns any other code or a network error into a toast.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

/** 账号中心各页面的基类：返回按钮、提示和账号接口的公共回调 */
public class BaseActivity extends Activity {
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so every AccountCallback in a subclass can show and dismiss the same
        // dialog. Requests must therefore start after super.onCreate.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getString(ResourceUtils.getStringId(this, "ck_account_loading")));
    }

    /** 按名称找到视图；布局中有ivCkBack时点击关闭页面 */
    protected View view(String idName) {
        // The named view must exist in the layout set by setContentView for initBack and text to
        // work.
        return findViewById(ResourceUtils.getId(this, idName));
    }

    protected void initBack() {
        view("ivCkBack").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected String text(String idName) {
        // Trimmed, so input of only spaces counts as empty in the subclasses' TextUtils.isEmpty
        // checks.
        return ((TextView) view(idName)).getText().toString().trim();
    }

    protected void toast(String stringName) {
        Toast.makeText(this, getString(ResourceUtils.getStringId(this, stringName)), Toast.LENGTH_SHORT).show();
    }

    protected String username() {
        return SPUtil.getUsername(this);
    }

    protected String token() {
        return SPUtil.getToken(this);
    }

    /** 2000交给onSuccess，其他错误码和网络错误提示出来 */
    protected abstract class AccountCallback extends GsonCallback {
        protected abstract void onSuccess(ResponseResult response);

        @Override
        public void onResponse(ResponseResult response, int id) {
            // The status is read from response.result.resultCode. 2000 is the only success; any
            // other code shows ApiClient's message for that code.
            int code = response.result.resultCode;
            LogUtil.iT(getClass().getSimpleName(), "resultCode " + code);
            if (code == 2000) {
                onSuccess(response);
            } else {
                Toast.makeText(BaseActivity.this, ApiClient.getErrorMsg(BaseActivity.this, code), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT("onError()", e.toString());
            toast("ck_account_network_anomaly");
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // Shown as each request starts and dismissed in onAfter.
            mProgress.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            mProgress.dismiss();
        }
    }
}
