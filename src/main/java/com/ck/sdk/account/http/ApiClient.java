/*
 * Static client for the account endpoints. Each public method names a path and its form fields and
 * hands them to post(). post() merges them into the base parameters from RequestParamUtil, sends a
 * form POST through one shared OkHttpClient, and parses the body into ResponseResult with Gson.
 * Exactly one of onResponse or onError is then posted to the main looper, followed by onAfter.
 * Callers read result.resultCode, where 2000 means success, and turn any other code into text with
 * getErrorMsg.
 */
package com.ck.sdk.account.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** CK账号接口（OLHost/account/...）：表单提交，应答由Gson解析为ResponseResult，回调在主线程 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    /**
     * One client and one Gson instance serve every request. Connecting and reading each time out
     * after 15 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();

    public static void login(String username, String password, GsonCallback callback) {
        post("/login", callback, "userName", username, "password", password);
    }

    public static void logout(String username, String token, GsonCallback callback) {
        post("/logout", callback, "userName", username, "token", token);
    }

    public static void getBindEmail(String username, String token, GsonCallback callback) {
        post("/bindEmailInfo", callback, "userName", username, "token", token);
    }

    /** 一键注册信息：服务器生成的用户名和密码 */
    public static void getQuickRegisterInfo(GsonCallback callback) {
        // No fields are added, so only the base parameters from RequestParamUtil are sent.
        post("/quickRegisterInfo", callback);
    }

    public static void oneQuickRegister(String username, String password, GsonCallback callback) {
        post("/register", callback, "userName", username, "password", password);
    }

    public static void bindEmail(String username, String token, String email, GsonCallback callback) {
        post("/bindEmail", callback, "userName", username, "token", token, "email", email);
    }

    public static void unbindEmail(String username, String token, String password, GsonCallback callback) {
        post("/unbindEmail", callback, "userName", username, "token", token, "password", password);
    }

    public static void bindPhone(String username, String token, String mobile, GsonCallback callback) {
        post("/bindPhone", callback, "userName", username, "token", token, "mobile", mobile);
    }

    public static void modifyPassword(String username, String token, String oldPassword, String newPassword, GsonCallback callback) {
        post("/modifyPassword", callback, "userName", username, "token", token, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    /** 新密码发到绑定的邮箱 */
    public static void resetPassword(String username, String email, GsonCallback callback) {
        post("/resetPassword", callback, "userName", username, "email", email);
    }

    public static void bindIdCard(String username, String token, String realName, String idCard, GsonCallback callback) {
        post("/bindIdCard", callback, "userName", username, "token", token, "realName", realName, "idCard", idCard);
    }

    /** 错误码对应的提示（字符串ck_account_error_错误码），没有时为通用提示 */
    public static String getErrorMsg(Context context, int code) {
        // For example, code 2001 looks up the string resource ck_account_error_2001. If that
        // resource is missing, the id is 0 and the generic string is used, with the code as its
        // format argument.
        int id = ResourceUtils.getStringId(context, "ck_account_error_" + code);
        if (id != 0) {
            return context.getString(id);
        }
        return context.getString(ResourceUtils.getStringId(context, "ck_account_error_unknown"), code);
    }

    private static void post(String path, final GsonCallback callback, String... keyValues) {
        // The path is prefixed, so "/login" becomes "/account/login" inside the base request bean,
        // which supplies the URL and the common parameters.
        RequestBean bean = RequestParamUtil.getBaseRequestBean("/account" + path);
        // keyValues is read as key, value pairs. With 4 entries the loop adds (0,1) and (2,3). A
        // trailing key without a value is dropped, because i + 1 must stay below the length.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bean.addParam(keyValues[i], keyValues[i + 1]);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : bean.getParams().entrySet()) {
            // Parameters whose value is null are left out of the form. All other values are sent
            // as their String.valueOf text.
            if (param.getValue() != null) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        final Request request = new Request.Builder().url(bean.getApiUrl()).post(form.build()).build();
        LogUtil.iT(TAG, "post " + bean.getApiUrl());
        // onBefore runs synchronously on the caller's thread, before the request is queued.
        // Callers use it to show progress.
        callback.onBefore(request, 0);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status is thrown as an IOException, so it reaches the same onError
                    // path as a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    LogUtil.iT(TAG, "answer " + body);
                    // Gson returns null for an empty body. A missing result object is also treated
                    // as an error, so onResponse always receives a non-null result.
                    final ResponseResult result = gson.fromJson(body, ResponseResult.class);
                    if (result == null || result.result == null) {
                        throw new IOException("no result in " + body);
                    }
                    // OkHttp calls back on a background thread. Posting to the main looper lets
                    // callbacks touch views and show toasts.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                            callback.onAfter(0);
                        }
                    });
                } catch (Exception e) {
                    error(call, e);
                } finally {
                    // Closes the response on every path, after the body has been read or after an
                    // exception.
                    response.close();
                }
            }

            // Logs the failure, then delivers onError and onAfter together on the main thread.
            // Exceptions thrown while parsing end up here as well.
            private void error(final Call call, final Exception e) {
                LogUtil.iT(TAG, "error " + e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                        callback.onAfter(0);
                    }
                });
            }
        });
    }
}
