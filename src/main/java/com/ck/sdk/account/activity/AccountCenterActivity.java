/*
 * Shows the SDK's account center, a screen that switches between an account panel (email, phone,
 * password, logout and real-name prompt) and an embedded support web page. onCreate inflates the
 * layout. initViewAndData then wires the views, picks which rows show from the login type and area
 * held by CKAccountCenter, loads the page built by getKefuUrl, and registers a receiver that
 * refreshes the real-name prompt. Image uploads requested by the page go through a system chooser,
 * and onActivityResult hands the result to whichever pending ValueCallback is set. onResume
 * refreshes the bound email for CKHD logins, and onDestroy unregisters the receiver and restores
 * the floating view unless logout ran.
 */
package com.ck.sdk.account.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.CKAccountCenter.LoginType;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.account.widget.BaseWebView;
import com.ck.sdk.account.widget.BindIdCardTipDialog;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 类名:账号中心
 *
 */
public class AccountCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the chooser started by openImageChooserActivity to its result;
     * onActivityResult ignores every other code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Registered in initViewAndData and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private RealNameBroadCastReceiver realNameBroadCastReceiver;
    private ImageView imageCkAccountBack;
    private TextView tvCkRealName;
    /**
     * btnLeft shows the support web view and btnRight the account panel; the selected state marks
     * the active tab.
     */
    private Button btnLeft, btnRight;
    private View layoutCkAccount;
    private BaseWebView layoutCkKefu;

    private TextView tvCkAccountUsername, tvCkAccountEmail, tvCkAccountPhone, tvCkAccountPassword, tvForum;
    private Button btnCkAccountLongout;
    private ProgressDialog progressDialog;
    private ArrayList<String> users, passwords;
    private String email;
    private String currentUsername, currentPassword;
    /**
     * Set by switchBindEmailOrUnbindEmail from the last fetched email; onClick uses it to choose
     * the unbind or bind screen.
     */
    private boolean hasEmailFlag = false;
    /**
     * Set to true by logout so that onDestroy does not show the floating view again.
     */
    private boolean isLogoutSucc = false;
    /**
     * Pending callback for the openFileChooser overloads; it is set to null once a result is
     * delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback for onShowFileChooser; onActivityResultAboveL delivers to it and then sets
     * it to null.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private LinearLayout llDealWithUserInfo;
    private LinearLayout llThirdBindCKAccount;
    private TextView tvThirdBindCKAccountUsername;
    private TextView tvThirdBindCKAccountPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through ResourceUtils at runtime
        // rather than through R constants.
        setContentView(ResourceUtils.getLayoutId(this, "activity_ck_account_center"));
        // Must exist before any getBindEmail request, because that request's onBefore and onAfter
        // show and dismiss it.
        progressDialog = new ProgressDialog(this);
        initViewAndData();

    }

    private void initViewAndData() {
        btnLeft = findViewById(ResourceUtils.getId(this, "btn_left"));
        btnRight = findViewById(ResourceUtils.getId(this, "btn_right"));
        layoutCkAccount = findViewById(ResourceUtils.getId(this, "layoutCkAccount"));
        layoutCkKefu = findViewById(ResourceUtils.getId(this, "layoutCkKefu"));
        imageCkAccountBack = findViewById(ResourceUtils.getId(this, "imageCkAccountBack"));
        llDealWithUserInfo = findViewById(ResourceUtils.getId(this, "llDealWithUserInfo"));
        tvCkAccountUsername = findViewById(ResourceUtils.getId(this, "tvCkAccountUsername"));//账户名
        tvCkAccountEmail = findViewById(ResourceUtils.getId(this, "tvCkAccountEmail"));//绑定或解绑邮箱
        tvCkAccountPhone = findViewById(ResourceUtils.getId(this, "tvCkAccountPhone"));//绑定手机
        tvCkAccountPassword = findViewById(ResourceUtils.getId(this, "tvCkAccountPassword"));//修改密码
        btnCkAccountLongout = findViewById(ResourceUtils.getId(this, "btnCkAccountLongout"));//注销
        // The username stored by SPUtil is shown as the account name; showFbBindCKAccount reads
        // the same value.
        tvCkAccountUsername.setText(SPUtil.getUsername(this));

        llThirdBindCKAccount = findViewById(ResourceUtils.getId(this, "fbBindCKAccount"));
        tvThirdBindCKAccountUsername = findViewById(ResourceUtils.getId(this, "fbBindCKAccountUsername"));
        tvThirdBindCKAccountPassWord = findViewById(ResourceUtils.getId(this, "fbBindCKAccountPassWord"));
        //在用第三方的登陆的时候才会显示绑定的账户(手机，邮箱)和密码(手机，密码)
        showFbBindCKAccount();
        tvCkAccountEmail.setOnClickListener(this);
        tvCkAccountPhone.setOnClickListener(this);
        tvCkAccountPassword.setOnClickListener(this);
        btnCkAccountLongout.setOnClickListener(this);
        imageCkAccountBack.setOnClickListener(this);
        // Marks the left (support) tab as selected at start; the panels' starting visibility comes
        // from the layout.
        btnLeft.setSelected(true);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);


        // Page name suffix of app id and sub app id; for example, ckAppId 100 and sub id 2 give
        // "100_2", which fills the %s of the template.
        String endStr = CKAccountCenter.getInstance().getInitParam().getCkAppId() + "_"
                + CKAccountCenter.getInstance().getInitParam().getCkSubAppId();
        String kefuapi = "http://dl.vendor-cn.example/kefu/index_%s.html";
        String url_kefu = String.format(kefuapi, endStr);
        // Area 2 hides phone binding and formats the same page name against the alternate host.
        if (CKAccountCenter.getInstance().getInitParam().getArea() == 2) {
            tvCkAccountPhone.setVisibility(View.GONE);
            kefuapi = "http://dl.vendor-hk.example/kefu/index_%s.html";
            url_kefu = String.format(kefuapi, endStr);
        }
        // Non-CKHD logins hide the account-management rows. FB, GOOGLE and TWITTER show the
        // bound-account box filled by showFbBindCKAccount, other logins show neither, and CKHD
        // shows the management rows with the box hidden.
        if (CKAccountCenter.getInstance().getLoginType() != LoginType.CKHD.index) {
            llDealWithUserInfo.setVisibility(View.GONE);
            if (CKAccountCenter.getInstance().getLoginType() == LoginType.FB.index
                    || CKAccountCenter.getInstance().getLoginType() == LoginType.GOOGLE.index
                    || CKAccountCenter.getInstance().getLoginType() == LoginType.TWITTER.index) {
                llThirdBindCKAccount.setVisibility(View.VISIBLE);
            } else {
                llThirdBindCKAccount.setVisibility(View.GONE);
            }
        } else {
            llDealWithUserInfo.setVisibility(View.VISIBLE);
            llThirdBindCKAccount.setVisibility(View.GONE);
        }

        //切换为客户中心
        String url = getKefuUrl();
        LogUtil.iT("kefuUrl url=",url);
        LogUtil.iT("kefu url=",url_kefu);
        // The page loaded is the one from getKefuUrl, which is the empty string when CKUser has no
        // extra data.
        loadkefu(url);

        ///监听实名认证“请绑定实名认证”
        tvCkRealName = findViewById(ResourceUtils.getId(this, "tvCkRealName"));
        tvCkRealName.setOnClickListener(this);
        // Sets the prompt's first state; a broadcast with the action below runs initRealName again
        // through the receiver.
        initRealName();
        realNameBroadCastReceiver = new RealNameBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ckhd.action.realname");
        registerReceiver(realNameBroadCastReceiver, intentFilter);


    }


    @SuppressLint("SetJavaScriptEnabled")
    private void loadkefu(String url) {
        assert layoutCkKefu != null;
        final WebSettings settings = layoutCkKefu.getSettings();
        // Wide viewport together with overview mode fits the page to the screen width; JavaScript
        // is needed both by the page and by the kefu bridge.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);


        // The openFileChooser overloads carry no @Override because they are not public
        // WebChromeClient API; older WebView releases look them up by signature, while
        // onShowFileChooser serves API 21 and later.
        layoutCkKefu.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                Log.i("test", "openFileChooser,valueCallback:" + valueCallback);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                Log.i("test", "openFileChooser,valueCallback:" + valueCallback
                        + ",acceptType:" + acceptType);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType, String capture) {
                uploadMessage = valueCallback;
                Log.i("test", "openFileChooser,valueCallback:" + valueCallback
                        + ",acceptType:" + acceptType + ",capture:" + capture);
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true commits to calling filePathCallback later, which
                // onActivityResultAboveL does with the picked URIs or null.
                uploadMessageAboveL = filePathCallback;
                Log.i("test",
                        "onShowFileChooser,fileChooserParams:"
                                + fileChooserParams + ",filePathCallback:"
                                + filePathCallback);
                openImageChooserActivity();
                return true;
            }
        });
        // Returning false lets this WebView load the link itself instead of handing it to another
        // app.
        layoutCkKefu.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                //应在Activity当前WebView中打开链接
                return false;
            }
        });

        // Passing true also clears disk-cached files, so the page is fetched again from the
        // network.
        layoutCkKefu.clearCache(true);
        layoutCkKefu.loadUrl(url);
        // Exposes this activity to the page's JavaScript as "kefu"; only methods annotated
        // @JavascriptInterface, such as callAppMethod, can be called from it.
        layoutCkKefu.addJavascriptInterface(this, "kefu");
    }

    private void openImageChooserActivity() {
        // GET_CONTENT with CATEGORY_OPENABLE asks for images that can be opened as a stream;
        // createChooser shows a picker instead of going straight to a default app.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent, "Image Chooser"),
                FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("test", "requestCode:" + requestCode + ",resultCode:" + resultCode
                + ",data:" + intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is pending when neither callback is set, so the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL)
                return;
            // Null stands for a cancelled pick or a result without data; handing null back lets
            // the WebView treat it as a cancel.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            // The newer array callback is served first; the single-Uri callback receives a result
            // only when no array callback is pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        }
    }

    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent data) {
        Log.i("test", "requestCode:" + requestCode + ",resultCode:" + resultCode
                + ",intent:" + data);
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null)
            return;
        // Stays null on cancel or when no data came back, and the WebView reads null as a
        // cancelled pick.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selection arrives as ClipData, with one Uri for each item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string replaces any clip items with a one-element array; for example, a
                // pick with 3 clip items and a data string delivers only that one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Cleared so that a later result is not sent to a callback that has already been used.
        uploadMessageAboveL = null;
    }

    private String getKefuUrl() {
        UserExtraData extraData = CKUser.getInstance().getExtraData();
        // The URL needs role and server ids, so with no extra data on CKUser the method returns
        // "".
        if (extraData == null) {
            return "";
        }
        String lan = DeviceUtil.getlanCountry(this);
        LogUtil.iT("", "country:" + lan);
        // Locale strings such as "zh_CN" become "zh-CN".
        boolean hasUnderLine = lan.contains("_");
        if (hasUnderLine == true) {
            lan = lan.replace("_", "-");
        }

        String kefuapi = CKSDK.getInstance().getOLHost() + "/kf/index.html";
        StringBuilder url = new StringBuilder(kefuapi);
        //客服页面地址，带上应用、渠道、用户、角色、区服和语言参数
        url.append('?').append("ckAppId").append('=').append(CKAccountCenter.getInstance().getInitParam().getCkAppId())
                .append('&').append("ckAppChildId").append('=').append(CKSDK.getInstance().getSubCKAppId())
                .append('&').append("channelId").append('=').append(CKAccountCenter.getInstance().getInitParam().getCkChannel())
                .append('&').append("userId").append('=').append(CKUser.getUserId())
                .append('&').append("roleId").append('=').append(extraData.getRoleID())
                .append('&').append("serverId").append('=').append(extraData.getServerID())
                .append('&').append("language").append('=').append(lan);

        // The result has the form
        // "<host>/kf/index.html?ckAppId=100&ckAppChildId=2&channelId=…&userId=…&roleId=…&serverId=…&language=zh-CN".
        return url.toString();
    }

    private void showFbBindCKAccount() {
        String fbUsername = SPUtil.getUsername(this);
        // The password is read from preferences under the username as key, and is "" when nothing
        // is stored.
        String fbPassword = SPUtil.getString(this, fbUsername, "");
        String accountTemplate = getResources().getString(ResourceUtils.getStringId(this, "ck_account_fb_bind_account"));
        // The string resource's placeholder is filled with the username; the password line below
        // is built the same way.
        String account = String.format(accountTemplate, fbUsername);
        LogUtil.iT("account", accountTemplate);
        LogUtil.iT("showAccount", account);
        tvThirdBindCKAccountUsername.setText(account);


        String passwordTemplate = getResources().getString(ResourceUtils.getStringId(this, "ck_account_fb_bind_password"));
        String password = String.format(passwordTemplate, fbPassword);
        LogUtil.iT("password", passwordTemplate);
        tvThirdBindCKAccountPassWord.setText(password);

        //判断fb的或者WX的账户和密码是否有值
        if (TextUtils.isEmpty(fbUsername)) {
            // Each row is hidden when its value is empty, even though its text was already set
            // above.
            tvThirdBindCKAccountUsername.setVisibility(View.GONE);
        } else {
            tvThirdBindCKAccountUsername.setVisibility(View.VISIBLE);
        }


        if (TextUtils.isEmpty(fbPassword)) {
            tvThirdBindCKAccountPassWord.setVisibility(View.GONE);
        } else {
            tvThirdBindCKAccountPassWord.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 手机装有facebook时用facebook打开，没装时打开网页版
     */

    @JavascriptInterface
    public void callAppMethod(String url) {
        // Runs when the page's JavaScript calls it through the "kefu" bridge, on a WebView
        // background thread rather than the UI thread.
        Log.i("test", "callAppMethod");
        Log.i("test", "url=" + url);
        // Only http or https URLs are opened; anything else returns without doing anything.
        if (!isWebUrl(url)) {
            return;
        }
        Intent intent = newFacebookIntent(url);
        startActivity(intent);
    }

    private boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 打开facebook 或者url
     */
    public Intent newFacebookIntent(String url) {
        Uri uri;
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is missing;
            // otherwise the web URL is wrapped in that app's deep-link scheme.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * 打开twitter
     *
     * @param screenName Twitter screen_name
     */
    private Intent getTwitterIntent(String screenName) {
        Uri uri;
        try {
            LogUtil.iT("test000", "screen_name:" + screenName);
            // Same lookup as newFacebookIntent for the Twitter app; any exception selects the web
            // profile address.
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            LogUtil.iT("test111", "screen_name:" + screenName);
            uri = Uri.parse("twitter://user?screen_name=" + screenName);
        } catch (Exception e) {
            LogUtil.iT("test222", "screen_name:" + screenName);
            uri = Uri.parse("https://twitter.com/#!/" + screenName);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only CKHD accounts have an email to show here; refreshing on each resume brings the
        // label up to date after returning from the bind or unbind screens.
        if (CKAccountCenter.getInstance().getLoginType() == LoginType.CKHD.index) {
            if (DeviceUtil.isNetWorkAvailable(AccountCenterActivity.this)) {
                getBindEmail();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any close without logout shows the floating view again; after logout it stays as logout
        // left it.
        if (!isLogoutSucc) {
            CKAccountCenter.getInstance().showFloatingView();
        }

        // Pairs with the registerReceiver call in initViewAndData.
        unregisterReceiver(realNameBroadCastReceiver);
    }

    private void getBindEmail() {
        String username = SPUtil.getUsername(this);
        String token = SPUtil.getToken(this);
        // The progress dialog is shown in onBefore and dismissed in onAfter around this request.
        ApiClient.getBindEmail(username, token, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.resultCode;
                // 2000 is the success code here, as in logout; any other code is turned into a
                // message by getErrorMsg and shown as a toast.
                if (code == 2000) {
                    email = response.user.email;
                    LogUtil.iT("email", email);
                    SPUtil.setEmail(AccountCenterActivity.this, email);
                    // The email is saved before the label is switched, so later reads of SPUtil
                    // see the same value.
                    switchBindEmailOrUnbindEmail();
                    String mobile = response.user.mobile;
                    // A non-empty mobile number hides the phone-binding row.
                    if (!TextUtils.isEmpty(mobile)) {
                        tvCkAccountPhone.setVisibility(View.GONE);
                    }
                } else {
                    String errorMsg = ApiClient.getErrorMsg(AccountCenterActivity.this, code);
                    Toast.makeText(AccountCenterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged; the label keeps whatever it showed before.
                LogUtil.iT("onError()", e.toString());
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                progressDialog.show();

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    private void switchBindEmailOrUnbindEmail() {
        // A null or empty email gives the bind label, and any other value gives the unbind label.
        hasEmailFlag = !TextUtils.isEmpty(email);
        LogUtil.iT("hasEmailFlag", hasEmailFlag);
        if (hasEmailFlag) {
            tvCkAccountEmail.setText(ResourceUtils.getStringId(this, "ck_account_center_unbind_emial"));
        } else {
            tvCkAccountEmail.setText(ResourceUtils.getStringId(this, "ck_account_center_bind_emial"));
        }
    }

    //注销
    private void logout() {
        // The flag is persisted as true at once; the request callbacks below may later overwrite
        // it.
        com.ck.sdk.utils.files.SPUtil.setBoolean(this, "isLogoutSucc", true);
        UserResult userResult = new UserResult();
        // The SDK's user callback receives a result whose code is 3.
        userResult.code = 3;
        CKAccountCenter.getInstance().senduserCallback(userResult);
        // Keeps onDestroy from showing the floating view again.
        isLogoutSucc = true;
        if (CKAccountCenter.getInstance().getLoginType() != LoginType.CKHD.index) {
            // WX logins also remove the stored WX user id and auth time.
            if (CKAccountCenter.getInstance().getLoginType() == LoginType.WX.index) {
                com.ck.sdk.utils.files.SPUtil.remove(this, "USER_ID_WX");
                com.ck.sdk.utils.files.SPUtil.remove(this, "WX_AUTH_TIME");
            }
            finish();
        } else {
            // Username and token are read before the token is removed, so the request still
            // carries them.
            String username = SPUtil.getUsername(this);
            String token = SPUtil.getToken(this);
            SPUtil.remove(this, "ckaccount_user_token");
            // The screen closes before the request is sent; the callbacks use the activity only as
            // a Context for SPUtil.
            finish();
            ApiClient.logout(username, token, new GsonCallback() {
                @Override
                public void onResponse(ResponseResult response, int id) {
                    int code = response.result.resultCode;
                    // On success the floating view is hidden and the flag stays true; a failure
                    // code or an error sets it to false.
                    if (code == 2000) {
                        CKAccountCenter.getInstance().hideFloatingView();
                        LogUtil.iT("logout", "true");
                        com.ck.sdk.utils.files.SPUtil.setBoolean(AccountCenterActivity.this, "isLogoutSucc", true);
                    } else {
                        LogUtil.iT("logout", "false");
                        com.ck.sdk.utils.files.SPUtil.setBoolean(AccountCenterActivity.this, "isLogoutSucc", false);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtil.iT("onError()", e.toString());
                    Log.i("logout", "false");
                    com.ck.sdk.utils.files.SPUtil.setBoolean(AccountCenterActivity.this, "isLogoutSucc", false);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch resolves its id by name at click time and compares it with the clicked
        // view's id.
        if (id == ResourceUtils.getId(this, "tvCkAccountEmail")) {
            // Before getBindEmail has finished, hasEmailFlag is still false, so the bind screen
            // opens.
            if (hasEmailFlag) {
                //解绑邮箱
                Intent intent = new Intent(this, UnBindEmailOneActivity.class);
                startActivity(intent);
            } else {
                //绑定邮箱
                Intent intent = new Intent(this, BindEmailActivity.class);
                startActivity(intent);
            }
        } else if (id == ResourceUtils.getId(this, "tvCkAccountPhone")) {
            //绑定手机号
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivity(intent);
        } else if (id == ResourceUtils.getId(this, "tvCkAccountPassword")) {
            //修改密码
            Intent intent = new Intent(this, ModifyPasswordActivity.class);
            startActivity(intent);
        } else if (id == ResourceUtils.getId(this, "btnCkAccountLongout")) {
            //注销
            logout();
        } else if (id == ResourceUtils.getId(this, "imageCkAccountBack")) {
            finish();
        } else if (id == ResourceUtils.getId(this, "btn_left")) {
            // The two tab buttons swap selection and show only one of the two panels.
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            layoutCkAccount.setVisibility(View.GONE);
            layoutCkKefu.setVisibility(View.VISIBLE);
        } else if (id == ResourceUtils.getId(this, "btn_right")) {
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            layoutCkAccount.setVisibility(View.VISIBLE);
            layoutCkKefu.setVisibility(View.GONE);
        } else if (id == ResourceUtils.getId(this, "tvCkRealName")) {
            // 实名认证
            int userAuthControl = Integer.valueOf(SPUtil.getUserAuthControl(this));
            BindIdCardTipDialog bindIdCardTipDialog = new BindIdCardTipDialog(this, userAuthControl, null);
            bindIdCardTipDialog.show();
        }
    }

    /**
     * 实名认证
     */
    private void initRealName() {
        String userAuthStatus = SPUtil.getUserAuthStatus(this);
        String userAuthControl = SPUtil.getUserAuthControl(this);
        // A control value of "0" hides the prompt. Otherwise it is hidden only when the status is
        // non-empty and not 0; for example, status "1" hides it, while status "0" or an empty
        // status leaves its current visibility.
        if ("0".equals(userAuthControl)) {
            tvCkRealName.setVisibility(View.GONE);
        } else {
            LogUtil.iT("userAuthStatus", userAuthStatus);
            if (!TextUtils.isEmpty(userAuthStatus)) {
                int authStatus = Integer.valueOf(userAuthStatus);
                if (authStatus != 0) {
                    tvCkRealName.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * An inner, non-static class so that it can call initRealName, which reads the stored auth
     * values again on each broadcast.
     */
    public class RealNameBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.iT("", "RealNameBroadCastReceiver");
            initRealName();
        }
    }

    private void showFBBindAccountDialog() {
    }

    private void getFbBindCKAccountPassWord() {
    }

}
