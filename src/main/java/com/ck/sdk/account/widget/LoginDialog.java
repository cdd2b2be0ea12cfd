/*
 * Shows the account login dialog. It fills the username and password fields from stored
 * preferences, checks the input, and sends the account name with an MD5 of the password to the
 * account server. It also offers WX, FB, Google and Twitter logins, each shown or hidden by its
 * InitParam flag. Successful logins go through gsonCallback or thirdLoginSuccess, which store the
 * account in SPUtil and then report to CKAccountCenter. That storage includes a
 * "ckaccount_user_list" string of "user:password;" entries, which getUserList, getPassWord,
 * saveUser and saveUsers parse and rebuild. The static INSTANCE, currentUsername and
 * currentPassword fields carry state between the dialog, its callbacks and the account center.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.FBLoginSDK;
import com.ck.sdk.GoogleLogin;
import com.ck.sdk.LoginResult;
import com.ck.sdk.SDKParams;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.account.utils.WXLoginHttpAsyncTask;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements OnClickListener {

    /**
     * Set in the constructor and cleared in dismiss. The activity-result callback forwards results
     * only while this field still points to the dialog that registered it, so a dismissed or newer
     * dialog stops older callbacks.
     */
    public static LoginDialog INSTANCE;

    private static final String TAG = LoginDialog.class.getSimpleName();

    private EditText etUsername;
    private EditText etPassword;

    private TextView btnRegister;
    private Button btnPlayGame;
    private Button btRegister;
    private TextView tvForgetPassword;
    private TextView ckAccountKefuQQ;
    private TextView ckAccountKefuEmail;
    private ImageView ivCkAccountSelect;
    private ImageView ivCkAccountClose;
    /**
     * Hold the account being logged in. login() sets them before the request and gsonCallback
     * reads them on success; thirdLoginSuccess sets them from provider results. Because they are
     * static, every LoginDialog shares them.
     */
    public static String currentUsername;
    public static String currentPassword;
    /**
     * users and passwords are parallel lists: index i of each belongs to the same saved account.
     * Any removal must hit the same index in both, as the delete handler does. getUserList and
     * getPassWord replace them with new lists.
     */
    private List<String> users;
    private List<String> passwords;
    private AlertDialog accountListDialog;
    private boolean isFirstShow;
    //添加微信登录
    private ImageButton btnCkAccountWXLogin;
    private LinearLayout llAbroadThirdLogin;
    private View bottomLine;
    private RelativeLayout rlCkAccountWXLogin;
    //FB
    private LinearLayout llCkAccountFBLogin;
    private FBLoginSDK fbLoginSDK;
    /**
     * Set to true by thirdLoginSuccess when the provider returned a password and false otherwise,
     * then passed to CKAccountCenter.thirdLoginResultSuc.
     */
    public boolean isShowBindFBDialog = false;
    //Google
    private GoogleLogin mGoogleLogin;
    //google登录按钮
    private ImageButton google_Login_button;
    private LinearLayout ll_google;
    private LinearLayout rl_twitter;
    private TextView tvFBLoginTitle;
    private TextView tvGGLoginTitle;

    private String keFuQQ;
    private String keFuEmail;

    private Activity mActivity;

    private IWXAPI msgApi;

    private InitParam initParam;

    /**
     * Event types passed to SubmitExtraDataUtil.submitOrSaveData for the Twitter flow: 136 to 138
     * mark authorization start, success and failure, and 236 to 238 mark the server login step.
     */
    public static final int TYPE_TW_AUTH = 136;
    public static final int TYPE_TW_AUTH_SUC = 137;
    public static final int TYPE_TW_AUTH_FAIL = 138;
    public static final int TYPE_TW_LOGIN = 236;
    public static final int TYPE_TW_LOGIN_SUC = 237;
    public static final int TYPE_TW_LOGIN_FAIL = 238;

    public LoginDialog(Context context) {
        super(context);
        INSTANCE = this;
        // The cast requires an Activity as context; any other Context throws ClassCastException
        // here.
        mActivity = (Activity) context;

        // These values are shown in initView only when non-empty; otherwise the layout's own text
        // stays.
        keFuQQ = CKSDK.getInstance().getSDKParams().getString("KeFuQQ");
        keFuEmail = CKSDK.getInstance().getSDKParams().getString("KeFuEmail");

        // Dereferenced right away and again in the activity-result callback, so CKAccountCenter
        // must already hold an init param when the dialog is built.
        initParam = CKAccountCenter.getInstance().getInitParam();
        if (initParam.getOpenTwitterLogin() == 1) {
            LogUtil.iT(TAG, "Twitter初始化");
            initTwitter();
        }

        CKAccountCenter.getInstance().setLoginDialog(this);

        // Installs an activity callback on the SDK that hands results to the Twitter login button,
        // which needs onActivityResult to finish its authorization.
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Forwards only when the button was bound, Twitter login is enabled, and this
                // dialog is still the current INSTANCE.
                if (btnTwitterLogin != null && initParam.getOpenTwitterLogin() == 1 && INSTANCE == LoginDialog.this) {
                    LogUtil.iT(TAG, "Twitter初始化");
                    btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
                }

            }
        });


    }

    /**
     * Builds a TwitterConfig from the Twitter_key and Twitter_sercert SDK params, with a
     * debug-level logger and debug output off, and initialises the Twitter library with it. The
     * constructor calls this only when Twitter login is enabled.
     */
    private void initTwitter() {
        //Twitter集成
        //初始化
        SDKParams sdkParams = CKSDK.getInstance().getSDKParams();
        String twitterKey = sdkParams.getString("Twitter_key");
        String twitterSercert = sdkParams.getString("Twitter_sercert");
        TwitterConfig config = new TwitterConfig.Builder(mActivity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSercert))
                .debug(false)
                .build();
        Twitter.initialize(config);
    }


    @Override
    protected int getLayoutId() {
        // The layout is resolved by name at runtime through ResourceUtils, as are all views below.
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_login");
    }

    @Override
    protected void initView() {
        // Binds every view by name, fills the support contacts, styles the provider titles, sets
        // up the third-party logins and routes clicks to onClick.
        LogUtil.iT("users---------", users);
        isFirstShow = true;
        LogUtil.iT("users---------", isFirstShow);

        ckAccountKefuQQ = rootView.findViewById(ResourceUtils.getId(mContext, "ckAccountKefuQQ"));
        if (!TextUtils.isEmpty(keFuQQ)) {
            ckAccountKefuQQ.setText(keFuQQ);
        }
        ckAccountKefuEmail = rootView.findViewById(ResourceUtils.getId(mContext, "ckAccountKefuEmail"));
        if (!TextUtils.isEmpty(keFuEmail)) {
            ckAccountKefuEmail.setText(keFuEmail);
        }

        etUsername = rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountLoginUsername"));
        etPassword = rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountLoginPassword"));

        etPassword.setTypeface(Typeface.SANS_SERIF);

        btnRegister = rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountRegister"));
        btnPlayGame = rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountPlayGame"));
        btRegister = rootView.findViewById(ResourceUtils.getId(mContext, "btCkAccountRegister"));
        tvForgetPassword = rootView.findViewById(ResourceUtils.getId(mContext, "tvCkAccountForgetPassword"));
        ivCkAccountSelect = rootView.findViewById(ResourceUtils.getId(mContext, "ivCkAccountSelect"));
        ivCkAccountClose = rootView.findViewById(ResourceUtils.getId(mContext, "ivCkAccountClose"));
       
        tvForgetPassword = rootView.findViewById(ResourceUtils.getId(mContext, "tvCkAccountForgetPassword"));
        ivCkAccountSelect = rootView.findViewById(ResourceUtils.getId(mContext, "ivCkAccountSelect"));
        bottomLine = rootView.findViewById(ResourceUtils.getId(mContext, "bottomLine"));
        llAbroadThirdLogin = rootView.findViewById(ResourceUtils.getId(mContext, "ll_abroad_third_login"));
        //添加微信登录
        btnCkAccountWXLogin = rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountWXLogin"));
        rlCkAccountWXLogin = rootView.findViewById(ResourceUtils.getId(mContext, "rl_wx"));

        //FB添加
        btnCkAccountFBLogin = rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountFBLogin"));
        llCkAccountFBLogin = rootView.findViewById(ResourceUtils.getId(mContext, "layoutFBLogin"));
        //Google按钮
        google_Login_button = rootView.findViewById(ResourceUtils.getId(mContext, "google_Login_button"));
        //google登录布局
        ll_google = rootView.findViewById(ResourceUtils.getId(mContext, "ll_google"));
        //twitter登录布局
        rl_twitter = rootView.findViewById(ResourceUtils.getId(mContext, "rl_twitter"));
        //FB登录标题
        tvFBLoginTitle = rootView.findViewById(ResourceUtils.getId(mContext, "tvFBLoginTitle"));
        //google登录标题
        tvGGLoginTitle = rootView.findViewById(ResourceUtils.getId(mContext, "tvGGLoginTitle"));
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        tvFBLoginTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimensionPixelSize(UniR.getDimenId("ck_login_text_size")));
        tvGGLoginTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimensionPixelSize(UniR.getDimenId("ck_login_text_size")));
        tvFBLoginTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvGGLoginTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // Must run before initThirdLogin, because twitterLogin reads btnTwitterLogin and returns
        // early when it is null.
        initTwitterView();
        initThirdLogin();

        // The Twitter button is not registered here; twitterLogin gives it its own listener. FB
        // clicks come through llCkAccountFBLogin rather than btnCkAccountFBLogin.
        btRegister.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnPlayGame.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        ivCkAccountSelect.setOnClickListener(this);
        ivCkAccountClose.setOnClickListener(this);
        btnCkAccountWXLogin.setOnClickListener(this);
        llCkAccountFBLogin.setOnClickListener(this);
        ll_google.setOnClickListener(this);

    }

    /**
     * Binds the TwitterLoginButton and gives it the same pixel text size as the FB and Google
     * titles.
     */
    private void initTwitterView() {
        //twitter登录按钮
        btnTwitterLogin = rootView.findViewById(ResourceUtils.getId(mContext, "twitter_login_button"));
        btnTwitterLogin.setText(ResourceUtils.getStringId(mActivity, "twitter"));
        btnTwitterLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(UniR.getDimenId("ck_login_text_size")));
    }

    /**
     * Reads a local InitParam and shows or hides each provider's views based on whether its flag
     * equals 1; enabled providers also get their callbacks. If no flag equals 1, the whole
     * third-party area and its divider are hidden and no provider is set up. For example, FB=1
     * with the rest 0 shows only the FB views and runs initFBLogin, while mGoogleLogin stays null.
     */
    private void initThirdLogin() {
        InitParam initParam = CKAccountCenter.getInstance().getInitParam();

        LogUtil.iT(TAG, "getOpenFBLogin == " + initParam.getOpenFBLogin());
        LogUtil.iT(TAG, "getOpenGoogleLogin == " + initParam.getOpenGoogleLogin());
        LogUtil.iT(TAG, "getOpenTwitterLogin == " + initParam.getOpenTwitterLogin());
        if (initParam.getOpenFBLogin() == 1 || initParam.getOpenWXLogin() == 1 ||
                initParam.getOpenGoogleLogin() == 1 || initParam.getOpenTwitterLogin() == 1) {
            if (initParam.getOpenWXLogin() == 1) {
                btnCkAccountWXLogin.setVisibility(View.VISIBLE);
                rlCkAccountWXLogin.setVisibility(View.VISIBLE);

            } else {
                btnCkAccountWXLogin.setVisibility(View.GONE);
                rlCkAccountWXLogin.setVisibility(View.GONE);
            }

            if (initParam.getOpenFBLogin() == 1) {
                btnCkAccountFBLogin.setVisibility(View.VISIBLE);
                llCkAccountFBLogin.setVisibility(View.VISIBLE);
                initFBLogin();
            } else {
                btnCkAccountFBLogin.setVisibility(View.GONE);
                llCkAccountFBLogin.setVisibility(View.GONE);
            }

            //Google登录集成
            if (initParam.getOpenGoogleLogin() == 1) {
                ll_google.setVisibility(View.VISIBLE);
                initGoogleLogin();
            } else {
                ll_google.setVisibility(View.GONE);
            }
            //Twitter登录集成
            if (initParam.getOpenTwitterLogin() == 1) {
                rl_twitter.setVisibility(View.VISIBLE);
                twitterLogin();
            } else {
                rl_twitter.setVisibility(View.GONE);
            }

        } else {
            llAbroadThirdLogin.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }


    /**
     * Obtains the FB helper with a callback that passes success to thirdLoginSuccess as an FB
     * login. Failure is only logged, so the dialog stays open for another attempt.
     */
    private void initFBLogin() {
        FBLoginSDK.FBLoginCallback fbLoginCallback = new FBLoginSDK.FBLoginCallback() {
            @Override
            public void onSuccess(String userId, String token, String account, String password) {
                LogUtil.iT(TAG, "fbLoginCallback onSuccess");
                thirdLoginSuccess(userId, account, password, CKAccountCenter.LoginType.FB.index);
            }

            @Override
            public void onFailed() {
                LogUtil.iT(TAG, "fbLoginCallback onFailed");
            }
        };
        fbLoginSDK = FBLoginSDK.getInstance(mActivity, fbLoginCallback);

    }

    /**
     * btnCkAccountFBLogin is only shown or hidden; btnTwitterLogin is bound in initTwitterView and
     * drives the Twitter flow.
     */
    private ImageButton btnCkAccountFBLogin;
    private TwitterLoginButton btnTwitterLogin;

    //twitter登录
    private void twitterLogin() {
        // Returns when initTwitterView found no Twitter button, leaving the Twitter flow unwired.
        if (btnTwitterLogin==null)
        {
            LogUtil.iT(TAG,"Twitter登录未集成");
            return;
        }
        btnTwitterLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the authorization-start event when the button is tapped.
                SubmitExtraDataUtil.submitOrSaveData(TYPE_TW_AUTH);
            }
        });

        // On success, collects the session id, user id, name and auth token into verifyInfo with
        // ckBind set to "1". It then reports auth success and login start and posts the request
        // built for sdk name "twitter". On failure it reports TYPE_TW_AUTH_FAIL with code "-1" and
        // the exception message.
        btnTwitterLogin.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                LogUtil.iT(TAG, "twitterLoginsuccess");
                TwitterSession twitterSession = result.data;
                TwitterAuthToken authToken = twitterSession.getAuthToken();
                long id = twitterSession.getId();
                long userId = twitterSession.getUserId();
                String userName = twitterSession.getUserName();
                SubmitExtraDataUtil.submitOrSaveData(TYPE_TW_AUTH_SUC);
                LogUtil.iT(TAG, "id:" + id);
                LogUtil.iT(TAG, "userId:" + userId);
                LogUtil.iT(TAG, "userName:" + userName);

                JSONObject verifyInfo = new JSONObject();
                try {
                    verifyInfo.put("userId", userId);
                    verifyInfo.put("id", id);
                    verifyInfo.put("userName", userName);
                    verifyInfo.put("authToken", authToken);
                    verifyInfo.put("ckBind", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SubmitExtraDataUtil.submitOrSaveData(TYPE_TW_LOGIN);
                RequestBean requestBean = RequestParamUtil
                        .getLoginRequesBeanBySdkName(verifyInfo, "twitter");
                new TwitterLoginHttpAsyncTask(CKSDK.getInstance().getContext())
                        .execute(requestBean);
            }

            @Override
            public void failure(TwitterException e) {
                LogUtil.iT(TAG, "twitterLoginfailure:" + e.getMessage());
                SubmitExtraDataUtil.submitOrSaveData(null,TYPE_TW_AUTH_FAIL,null, "-1", "Twitter授权失败_" + e.getMessage(),null);
            }
        });
    }

    /**
     * Handles the server reply to the Twitter login request. A null result means a network
     * problem: it shows a toast, reports the failure and tells CKAccountCenter the Twitter login
     * failed. A non-zero resultCode shows errMsg and reports failure in the same way. Code 0
     * stores the uid, hands a LoginResult to CKSDK and finishes through thirdLoginSuccess.
     */
    class TwitterLoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
        private Context context;

        public TwitterLoginHttpAsyncTask(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result == null) {
                int netAnomaly = UniR.getStringId("ck_account_network_anomaly");
                Toast.makeText(context, context.getString(netAnomaly), Toast.LENGTH_SHORT).show();
                SubmitExtraDataUtil.submitOrSaveData(null, TYPE_TW_LOGIN_FAIL,null, "","网络异常",null);
                CKAccountCenter.getInstance().thirdLoginResult(CKAccountCenter.LoginType.TWITTER.index, false, false);
            } else {
                // optInt falls back to -1, so a reply without resultCode is treated as an error.
                int resultCode = result.optInt("resultCode", -1);
                if (resultCode != 0) {
                    String errMsg = result.optString("errMsg");
                    //有错误
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    SubmitExtraDataUtil.submitOrSaveData(null, TYPE_TW_LOGIN_FAIL,null, resultCode +"","服务器返回数据异常_" + errMsg, null);
                    CKAccountCenter.getInstance().thirdLoginResult(CKAccountCenter.LoginType.TWITTER.index, false, false);
                } else {
                    JSONObject jsonResult = result.optJSONObject("result");
                    SubmitExtraDataUtil.submitOrSaveData(TYPE_TW_LOGIN_SUC);

                    String uid = jsonResult.optString("uid");
                    String token = jsonResult.optString("token");
                    String account = jsonResult.optString("ckAccount");
                    String password = jsonResult.optString("ckPass");
                    LogUtil.iT(TAG, "uid:" + uid);
                    LogUtil.iT(TAG, "account:" + account);
                    SPUtil.setString(context, "USER_ID", uid);
                    //sdk接口回调
                    LoginResult loginResult = new LoginResult(uid, CKSDK.getInstance().getCurrChannel() + "", token, CKSDK.getInstance().getCKAppID() + "");
                    CKSDK.getInstance().onLoginResult(loginResult);
                    // ckPass may be empty, in which case thirdLoginSuccess looks up a stored
                    // password instead.
                    thirdLoginSuccess(uid, account, password, CKAccountCenter.LoginType.TWITTER.index);
                }
            }
        }
    }


    /**
     * Same pattern as initFBLogin: success goes to thirdLoginSuccess as a Google login, and
     * failure is only logged.
     */
    private void initGoogleLogin() {
        GoogleLogin.GoogleLoginCallback googleLoginCallback = new GoogleLogin.GoogleLoginCallback() {
            @Override
            public void onSuccess(String userId, String token, String account, String password) {
                LogUtil.iT(TAG, "GoogleLoginLoginsuccess");
                thirdLoginSuccess(userId, account, password, CKAccountCenter.LoginType.GOOGLE.index);
            }

            @Override
            public void onFailed() {
                LogUtil.iT(TAG, "GoogleLoginonFailed");
            }
        };
        mGoogleLogin = GoogleLogin.getInstance(
                mActivity,
                googleLoginCallback);
    }

    /**
     * Stores the returned account as the last username. A non-empty provider password marks the
     * bind prompt, saves the password in three places and registers the account with CKAppEvents.
     * An empty one reuses a stored password instead. Either way it resets the logout flag and
     * reports success to CKAccountCenter.
     */
    private void thirdLoginSuccess(String userId, String account, String password, int loginType) {
        currentUsername = account;
        currentPassword = password;
        LogUtil.iT("currentUsername", currentUsername);
        LogUtil.iT("loginType", loginType+"");
        SPUtil.setUsername(mContext, currentUsername);
        if (!TextUtils.isEmpty(currentPassword)) {
            isShowBindFBDialog = true; //绑定对话框消失后提示是否绑定FB
            SPUtil.setPassword(mContext, currentPassword);

            CKAppEvents.getInstance().register(currentUsername);

            //将密码存入SP
            SPUtil.setString(mContext, currentUsername , password);
            //将用户信息直接存入本地，不需要弹出提示框
            saveUser(currentPassword);
        } else {
            isShowBindFBDialog = false;
            // Looks first under the account-named key and then in the saved list. For account
            // "abc" with no such key and a list "abc:pw1;x:y;", the result is "pw1"; with no match
            // at all it is "".
            currentPassword = TextUtils.isEmpty(SPUtil.getString(mContext, currentUsername, "")) ? getPassWord(currentUsername) : SPUtil.getString(mContext, currentUsername, "");
            SPUtil.setPassword(mContext, currentPassword);
        }
        //将安全中心退出标识还原
        com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity, "isLogoutSucc", false);
        CKAccountCenter.getInstance().thirdLoginResultSuc(userId, loginType, isShowBindFBDialog);
    }

    /**
     * Trims both fields and stops with a toast at the first failing check: empty username, then
     * username format, then password format. Only when all pass does it record the account, report
     * event 210 and send the request. The password is saved only later, on a successful response.
     */
    private void login() {
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            int hintId = ResourceUtils.getStringId(mContext, "ck_account_modify_username_hint");
            Toast.makeText(mContext, mContext.getString(hintId), Toast.LENGTH_SHORT).show();
        } else if (checkUserNameOrToast(username)) {
            if (!AppUtil.checkPassword(password)) {
                int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
                Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            } else {
                currentUsername = username;
                currentPassword = password;
                // Only the MD5 of the password goes to the server; the plain value stays in
                // currentPassword so gsonCallback can save it.
                String passwordMD5 = MD5.md5(password);
                SubmitExtraDataUtil.submitOrSaveData(210);
                LogUtil.iT(TAG, "登陆");
                ApiClient.login(currentUsername, passwordMD5, gsonCallback);
            }
        }
    }

    /**
     * 检查用户名是否符合格式,如果不符合就提示
     *
     * @param userName 用户名
     * @return 返回true说明符合格式,返回false说明不符合格式
     */
    private boolean checkUserNameOrToast(String userName) {
        // Toasts the register-username hint when AppUtil rejects the name.
        boolean valid = false;
        if (!AppUtil.checkUserName(userName)) {
            int hintId = ResourceUtils.getStringId(mContext, "ck_account_register_username_hint1");
            Toast.makeText(mContext, mContext.getString(hintId), Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Shows a picker of saved accounts, and does nothing when the list is empty. Cancel closes it
     * and writes back any deletions through saveUsers.
     */
    private void accountSelect() {
        LogUtil.iT("users", users);

        LogUtil.iT("users", users);
        if (!users.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            int select = ResourceUtils.getStringId(mContext, "ck_account_select_user");
            int cancel = ResourceUtils.getStringId(mContext, "ck_account_cancel");
            accountListDialog = builder.create();
            // Back and outside taps cannot close it, so closing always goes through cancel, a row
            // tap or deleting the last row. Each of these calls saveUsers.
            accountListDialog.setCancelable(false);
            accountListDialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "dialog_ck_account_list"), null);
            TextView tvTitle = view.findViewById(ResourceUtils.getId(mActivity, "tv_account_list_title"));
            tvTitle.setText(mContext.getString(select));
            TextView tvCancel = view.findViewById(ResourceUtils.getId(mActivity, "tv_account_list_cancel"));
            tvCancel.setText(mContext.getString(cancel));
            tvCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountListDialog.cancel();
                    saveUsers(users, passwords);
                }
            });
            ListView listView = view.findViewById(ResourceUtils.getId(mActivity, "lv_account_list"));
            listView.setAdapter(new AccountListAdapter());
            // Cleared on each open, so saveUsers writes only deletions made in this picker
            // session.
            isRemove = false;
            accountListDialog.show();
            // The content view is set after show() because an AlertDialog installs its own layout
            // when first shown, which would replace a view set earlier.
            accountListDialog.setContentView(view);
        }
    }

    /**
     * 选择帐号或者清空帐号列表后，保存ListView里面的帐号密码
     *
     * @param users
     * @param passwords
     */
    private void saveUsers(List<String> users, List<String> passwords) {
        if (!isRemove) {
            LogUtil.i(TAG, "没有删除帐号");
        } else {
            isRemove = false;
            if (users.size() == 0) {
                LogUtil.iT("test", "帐号密码已经删除完");
                SPUtil.setString(mActivity, "ckaccount_user_list", "");
            } else {
                //构建list
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < users.size(); i++) {
                    sb.append(users.get(i) + ":" + passwords.get(i) + ";");
                }

                //存入sp
                SPUtil.setString(mContext, "ckaccount_user_list", sb.toString());
            }

            return;
        }
    }

    @Override
    public void show() {
        // The list is reloaded on every show, so logins and deletions since the last show appear.
        // The fields are then prefilled with the last stored username and password.
        super.show();
        LogUtil.iT("LoginDialog", "show");
        getUserList();

        etUsername.setText(SPUtil.getUsername(mContext));
        etPassword.setText(SPUtil.getPassword(mActivity));

        if (GameState.gameLastState != "enroll") {
            SubmitExtraDataUtil.submitOrSaveData(206);
        }
        // Records login as the last game state in the shared GameState field.
        GameState.gameLastState = "login";

    }


    /**
     * Returns the password saved for userName in the list, or "" when none matches. The first
     * matching entry wins. As a side effect it replaces users and passwords with new empty lists,
     * so accountSelect shows nothing until getUserList runs again.
     */
    public String getPassWord(String userName) {
        users = new ArrayList<String>();
        passwords = new ArrayList<String>();

        String savedUserList = SPUtil.getString(mContext, "ckaccount_user_list", "");
        // Splitting "" gives a single empty element, which has no ':' and is skipped, so an empty
        // store yields no entries.
        String[] usernameAndPasswords = savedUserList.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT("length", length);
        String passWord = "";

        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {

                // Splitting at the last ':' lets a username contain ':' but not a password:
                // "a:b:1" parses as user "a:b", password "1".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                LogUtil.iT(TAG, "uName:" + uName);
                if (userName.equals(uName)) {
                    passWord = pWord;
                    return passWord;
                }
            }
        }
        return passWord;
    }

    /**
     * 读取本地保存的帐号密码列表
     */
    private void getUserList() {
        users = new ArrayList<String>();
        passwords = new ArrayList<String>();


        String savedUserList = SPUtil.getString(mContext, "ckaccount_user_list", "");
        String[] usernameAndPasswords = savedUserList.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT("length", length);

        for (int i = 0; i < length; i++) {

            if (usernameAndPasswords[i].contains(":")) {

                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                //去除重复的帐号密码
                boolean isDuplicate = false;
                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (!isDuplicate) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }

        }
    }

    /**
     * 保存帐号密码到SP
     *
     * @param password
     */
    private void saveUser(String password) {
        boolean isUserExist = false;
        //ListView中的帐号密码
        StringBuilder sb = new StringBuilder();
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).equals(currentUsername)) {
                    sb.append(users.get(i) + ":" + password + ";");
                    isUserExist = true;
                } else {
                    sb.append(users.get(i) + ":" + passwords.get(i) + ";");
                }
            }
            //如果该用户不存在
            if (!isUserExist) {
                //将当前用户信息放进SP
                String spString = currentUsername + ":" + password + ";";
                SPUtil.setString(mContext, "ckaccount_user_list", spString + sb.toString());

            } else {
                SPUtil.setString(mContext, "ckaccount_user_list", sb.toString());

            }
        }
        //ListView为空的情况
        else {
            //将当前用户信息放进SP
            String spString = currentUsername + ":" + password + ";";
            SPUtil.setString(mContext, "ckaccount_user_list", spString);

        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click. Close and account select work without a network;
        // every other action runs only when networkErrToast() returns false.
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "ivCkAccountClose")) {
            UserResult userResult = new UserResult();
            userResult.code = 2;
            // Sends a UserResult with code 2 to the account center's user callback before closing.
            CKAccountCenter.getInstance().senduserCallback(userResult);
            dismiss();
        } else if (id == ResourceUtils.getId(mContext, "ivCkAccountSelect")) {
            accountSelect();
        } else if (!networkErrToast()) {
            if (id == ResourceUtils.getId(mContext, "btnCkAccountRegister")) {
                LogUtil.iT(TAG, "btnCkAccountRegister");
                RegisterDialog registerDialog = new RegisterDialog(mContext);
                registerDialog.show();
                dismiss();
            } else if (id == ResourceUtils.getId(mContext, "btnCkAccountPlayGame")) {
                login();
            } else if (id == ResourceUtils.getId(mContext, "tvCkAccountForgetPassword")) {
                if (checkUserNameOrToast(etUsername.getText().toString())) {
                    ForgetPasswordDialog.username = etUsername.getText().toString();
                    ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(mContext);
                    forgetPasswordDialog.show();
                    // hide() rather than dismiss(), so INSTANCE stays set and this dialog can be
                    // shown again. The username reaches ForgetPasswordDialog through its static
                    // field, untrimmed, unlike login().
                    hide();
                }
            } else if (id == ResourceUtils.getId(mContext, "btnCkAccountWXLogin")) {
                //登陆
                String wxuid = com.ck.sdk.utils.files.SPUtil.getString(mContext, "USER_ID_WX", null);
                LogUtil.iT(TAG, "wxuid=" + wxuid);
                if (wxuid != null) {
                    JSONObject verifyInfo = new JSONObject();
                    try {
                        verifyInfo.put("wxLoginType", "autoLogin"); //常规登录
                        verifyInfo.put("wxuid", wxuid); //用户标识
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBean requestBean = RequestParamUtil
                            .getLoginRequesBeanBySdkName(verifyInfo, "weixin");
                    requestBean.addParam("payType", 121);
                    new WXLoginHttpAsyncTask(CKSDK.getInstance().getContext(), CKAccountCenter.LoginType.WX.index, true)
                            .execute(requestBean);
                } else {
                    SubmitExtraDataUtil.submitOrSaveData(120);
                    CKAccountCenter.getInstance().loginWX();
                }

            } else if (id == ResourceUtils.getId(mContext, "layoutFBLogin")) {
                // fbLoginSDK and mGoogleLogin exist only when their provider is enabled; otherwise
                // their layouts are GONE and cannot be tapped.
                fbLoginSDK.login();
            } else if (id == ResourceUtils.getId(mContext, "ll_google")) {
                mGoogleLogin.login();
            }
            else if (id == ResourceUtils.getId(mContext, "btCkAccountRegister")) {
                LogUtil.iT(TAG, "register");
                RegisterDialog registerDialog = new RegisterDialog(mContext);
                registerDialog.show();
                dismiss();
            }
        }

    }

    /**
     * Set by the delete handler, cleared by accountSelect on open and by saveUsers after writing;
     * saveUsers writes only while it is true.
     */
    boolean isRemove = false;

    /**
     * Lists the saved usernames by position in users. getItem returns null, so rows read the lists
     * directly. The viewHolder field is overwritten on each bind.
     */
    class AccountListAdapter extends BaseAdapter {
        ViewHolder viewHolder = null;

        class ViewHolder {
            TextView tvUsername;
            ImageView ivDelete;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "adapter_ck_account_list"), null);

                viewHolder.tvUsername = view.findViewById(ResourceUtils.getId(mActivity, "tv_account_list_username"));
                viewHolder.ivDelete = view.findViewById(ResourceUtils.getId(mActivity, "iv_account_list_delete"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Rows are recycled, so flags turned off by an earlier tap on a reused view are turned
            // back on at each bind.
            viewHolder.tvUsername.setEnabled(true);
            viewHolder.tvUsername.setClickable(true);
            viewHolder.ivDelete.setEnabled(true);
            viewHolder.ivDelete.setClickable(true);
            viewHolder.tvUsername.setText(users.get(position));
            final ViewHolder holder = viewHolder; // this row's views; the field moves on to the next row bound

            // Disables the name so a deleted row cannot be picked, then removes that index from
            // both lists and refreshes the rows. If the removed name equals the trimmed username
            // field, it blanks the fields and the stored username and password. Removing the last
            // entry writes the empty list and closes the picker. Otherwise the write waits until
            // cancel or a row selection.
            viewHolder.ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除帐号
                    holder.tvUsername.setClickable(false);
                    holder.tvUsername.setEnabled(false);
                    Log.i("test", "position:" + position);
                    Log.i("test", "username:" + users.get(position));
                    Log.i("test", "etUsrname.getText().toString().trim():" + etUsername.getText().toString().trim());
                    String username = users.get(position);
                    //更改列表
                    isRemove = true;
                    users.remove(position);
                    passwords.remove(position);
                    notifyDataSetChanged();
                    if (username.equals(etUsername.getText().toString().trim())) {
                        //将当前用户删除，判断条件是EditText中的内容与删除的用户名相等
                        Log.i("test", "删除当前帐号:" + username);
                        etUsername.setText("");
                        etPassword.setText("");
                        SPUtil.setUsername(mContext, "");
                        SPUtil.setPassword(mActivity, "");
                    }
                    //如果帐号全部被删除
                    if (users.size() == 0) {
                        etUsername.setText("");
                        etPassword.setText("");
                        saveUsers(users, passwords);
                        //将整个对话框取消
                        accountListDialog.cancel();
                    }


                }
            });

            // Selecting fills the fields with that account's name and saved password, writes back
            // any earlier deletions and closes the picker. It does not start a login.
            viewHolder.tvUsername.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i("test", "textView:" + users.get(position));
                    holder.ivDelete.setClickable(false);
                    holder.ivDelete.setClickable(false);
                    //选择帐号登录
                    etUsername.setText(users.get(position));
                    etPassword.setText(passwords.get(position));
                    saveUsers(users, passwords);
                    accountListDialog.cancel();
                }
            });

            return view;
        }

    }


    @Override
    public void dismiss() {
        // Clearing INSTANCE stops the activity-result callback from forwarding to this dialog.
        super.dismiss();
        INSTANCE = null;
    }

    /**
     * Blanks the stored username and password, the same reset the delete handler applies when the
     * current account is removed.
     */
    private void cleanAccount() {
        SPUtil.setUsername(mContext, "");
        SPUtil.setPassword(mActivity, "");
    }

    /**
     * Handles the server reply to login(). onBefore and onAfter show and hide the progress dialog
     * around the request. Result code 2000 stores the session and account data, reports event 212
     * and notifies the account center. Any other code is mapped to a message by
     * ApiClient.getErrorMsg, reported as event 214 and shown as a toast. Transport errors also
     * report 214 and show the network toast.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.resultCode;
            if (code == 2000) {
                SubmitExtraDataUtil.submitOrSaveData(212);
                LogUtil.iT("onResponse()", response.user.userName);
                LogUtil.iT("onResponse()", response.user.nickName);
                // dismiss() clears INSTANCE but keeps the users and passwords lists, which
                // saveUser reads next.
                dismiss();
                saveUser(currentPassword);
                SPUtil.setUsername(mContext, currentUsername);
                SPUtil.setEmail(mContext, response.user.email);
                SPUtil.setToken(mContext, response.session.token);

                //登录成功，缓存密码
                SPUtil.setPassword(mContext, currentPassword);
                //用户认证状态
                SPUtil.setUserAuthStatus(mContext, String.valueOf(response.user.authStatus));
                //用户认证强制状态
                SPUtil.setUserAuthControl(mContext, String.valueOf(response.user.authControl));

                com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity, "isLogoutSucc", false);

                LogUtil.iT("email", response.user.email);
                UserResult userResult = new UserResult();
                userResult.code = 0;
                userResult.username = response.user.userName;
                userResult.token = response.session.token;
                LogUtil.iT("userResult.username", userResult.username);
                CKAccountCenter.getInstance().setLoginType(CKAccountCenter.LoginType.CKHD.index);
                CKAppEvents.getInstance().login(userResult.username);
                userResult.user_auth_status = response.user.authStatus; //用户实名认证状态，0为未认证
                int userAuthControl = response.user.authControl; //实名强制状态，0为不强制
                // Status 0 with control 0 sends the result directly; status 0 with a non-zero
                // control, such as 1, goes to the ID-card tip dialog with that control value. Any
                // non-zero status sends the result directly.
                if (userResult.user_auth_status == 0) {
                    if (userAuthControl == 0) {
                        CKAccountCenter.getInstance().senduserCallback(userResult);
                    } else {
                        CKAccountCenter.getInstance().showBindIdCardTipDialog(userAuthControl, userResult);
                    }
                } else {
                    CKAccountCenter.getInstance().senduserCallback(userResult);
                }
            } else {
                String errMsg = ApiClient.getErrorMsg(mContext, code);
                LogUtil.iT(TAG, "登陆错误信息：" + errMsg);
                // Reports the failure as event 214 with the server code and mapped message.
                SubmitExtraDataUtil.submitOrSaveData(null, 214, null, code + "", errMsg, null);
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitExtraDataUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            showNetworkErrToast();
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
    };
}
