/*
 * Shows the notice that appears after a third-party login has been bound. It fills in the platform
 * name, the first saved account and its password, and a support email. Both the close icon and the
 * OK button go through closeDialog, which checks WRITE_EXTERNAL_STORAGE. With the permission it
 * calls saveCurrentImage and then dismisses the dialog. Without it, one of two explanation dialogs
 * is shown, and the answer to the request with code 2 comes back through the activity callback
 * that the two-argument constructor registers. Each show() reloads the saved account list and may
 * report a login event.
 */
package com.ck.sdk.account.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.PermissionDialog;

import java.util.ArrayList;

/**
 * 绑定FB账号 成功
 */
public class ShowFBBindAccountDialog extends BaseDialog {
    /**
     * 类名
     */
    private static final String TAG = "ShowFBBindAccountDialog";
    private ImageView ivCkAccountClose;
    private Button bt_ck_bind_ok;
    private TextView tvShowThirdBindCKAccount;
    private TextView tvAccount;
    private TextView tvPassword;
    private TextView tv_show_email;

    private Activity mActivity;
    private int loginType;

    /**
     * Leaves mActivity and loginType unset, while initView, closeDialog and the permission dialogs
     * read mActivity, so only the two-argument constructor sets up everything those paths use.
     */
    public ShowFBBindAccountDialog(Context context) {
        super(context);
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException; type is
     * compared against the LoginType indexes in initView to pick the platform name.
     */
    public ShowFBBindAccountDialog(Context context, int type) {
        super(context);
        mActivity = (Activity) context;
        loginType = type;
        // This adds a callback to the SDK's list, beside those already registered; request code 2
        // matches the WRITE_EXTERNAL_STORAGE requests made in this class.
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
                switch (requestCode) {
                    case 2:
                        // An empty result array leaves this dialog open with nothing done; only
                        // the first entry is checked because each request in this class asks for
                        // one permission.
                        if (grantResults.length > 0) {
                            LogUtil.iT(TAG, "write权限请求完成");
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                LogUtil.iT(TAG, "设备信息 已经获取对应权限");
                                // Saving runs at once, while dismissal waits 100 ms inside
                                // closed().
                                saveCurrentImage();
                                closed();

                            } else {
                                LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                                //权限未打开
                                showPermissionDes();
                            }
                        }

                        break;
                }
            }
        });
    }

    /**
     * 权限说明弹框
     */
    private void showPermissionDes() {
        // Explanation shown when the permission is still denied and the system will no longer show
        // its own rationale; the user may retry the request or continue without saving.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final AlertDialog permissionDesDialog = builder.create();
        permissionDesDialog.setCancelable(false);
        permissionDesDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "dialog_permission_des"), null);
        TextView tvPermissionDes = view.findViewById(ResourceUtils.getId(mContext, "bt_permission_des"));
        String des = mContext.getString(ResourceUtils.getStringId(mContext, "ck_permission_des"));
        String appName = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
        String content = String.format(des, appName);
        tvPermissionDes.setText(content);
        Button ckBtGTPermissionSetting = view.findViewById(ResourceUtils.getId(mActivity, "ckBtGTPermissionSetting"));
        ckBtGTPermissionSetting.setVisibility(View.GONE);
        Button ckBtScreenshot = view.findViewById(ResourceUtils.getId(mActivity, "ckBtScreenshot"));
        Button ckBtenter = view.findViewById(ResourceUtils.getId(mActivity, "ckBtenter"));
        permissionDesDialog.show();
        permissionDesDialog.setContentView(view);
        ckBtGTPermissionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "进入权限设置页");
                AppUtil.getAppDetailSettingIntent(mActivity);

            }
        });
        ckBtenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "直接进入");
                permissionDesDialog.cancel();
                closed();

            }
        });
        ckBtScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "重新截图");
                // Retry path: a request is only possible while the system still allows the
                // rationale, otherwise a toast with the app name is all the user gets.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShow);
                    if (shouldShow) {
                        permissionDesDialog.cancel();
                        LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShow);
                        LogUtil.iT("", "弹窗申请WRITE_EXTERNAL_STORAGE");
                        // Request code 2 sends the answer to the callback registered in the
                        // constructor, which saves and closes on grant or reopens this explanation
                        // on denial.
                        ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else {
                        LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
                        String tips = mContext.getString(ResourceUtils.getStringId(mActivity, "ck_permission_tips"));
                        Toast.makeText(mActivity, String.format(tips, appName), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    permissionDesDialog.cancel();
                    // The save is posted for 50 ms after the explanation is cancelled, and
                    // closed() dismisses at 100 ms, so the order is cancel, save, then dismiss.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveCurrentImage();

                        }
                    }, 50);


                    closed();
                }


            }
        });
    }

    /**
     * Dismisses 100 ms later on the main thread, after any save that was started synchronously or
     * posted with a shorter delay.
     */
    private void closed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG,"dismiss");
                dismiss();

            }
        }, 100);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_fb_account");
    }

    @Override
    protected void initView() {
        ivCkAccountClose = rootView.findViewById(ResourceUtils.getId(mContext, "ivCkAccountClose"));
        tvShowThirdBindCKAccount = rootView.findViewById(ResourceUtils.getId(mContext, "tvShowBindFBAccount"));
        tvAccount = rootView.findViewById(ResourceUtils.getId(mContext, "tvAccount"));
        tvPassword = rootView.findViewById(ResourceUtils.getId(mContext, "tvPassWord"));
        tv_show_email = rootView.findViewById(ResourceUtils.getId(mContext, "tv_show_email"));
        bt_ck_bind_ok = rootView.findViewById(ResourceUtils.getId(mActivity, "bt_ck_bind_ok"));
        // If KeFuEmail is empty or missing, the text from the layout stays as it is.
        String keFuEmail = CKSDK.getInstance().getSDKParams().getString("KeFuEmail");
        if (!TextUtils.isEmpty(keFuEmail)){
            tv_show_email.setText(keFuEmail);
        }
        // Stays empty when loginType matches none of the three platforms, so the formatted
        // description then has an empty name in it.
        String platformName = "";
        if (loginType == CKAccountCenter.LoginType.FB.index) {
            platformName = "FaceBook";
        } else if (loginType == CKAccountCenter.LoginType.GOOGLE.index) {
            platformName = "Google";
        } else if (loginType == CKAccountCenter.LoginType.TWITTER.index) {
            platformName = "Twitter";
        }

        String des = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "ck_account_fb_bind_account_des"));
        // For example, with loginType equal to the GOOGLE index, the placeholder in the template
        // is filled with "Google".
        String showDes = String.format(des, platformName);
        LogUtil.iT("des", des);
        LogUtil.iT("inside", platformName);
        LogUtil.iT("showDes", showDes);
        tvShowThirdBindCKAccount.setText(showDes);
        ivCkAccountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        bt_ck_bind_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();

            }
        });


    }

    /**
     * 当前用户名 与 密码
     */
    private String currentUsername;
    /**
     * users and passwords are parallel lists: the entry at index i in one belongs to the entry at
     * index i in the other.
     */
    private String currentPassword;
    private ArrayList<String> users;
    private ArrayList<String> passwords;

    @Override
    public void show() {
        super.show();

        LogUtil.iT(TAG, "show");

        // The lists are rebuilt on every show, and only the entry at index 0 is displayed.
        getUserList();
        int size = users.size();
        LogUtil.iT(TAG, "size:" + size);
        if (size > 0) {
            currentUsername = users.get(0);
            currentPassword = passwords.get(0);
            LogUtil.iT(TAG, currentUsername);

            String accountTemplate = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "ck_account_fb_bind_account"));
            String showAccount = String.format(accountTemplate, currentUsername);
            LogUtil.iT(TAG, "account:" + accountTemplate);
            LogUtil.iT(TAG, "showAccount:" + showAccount);
            tvAccount.setText(showAccount);


            // An empty password clears the field instead of showing the template with nothing
            // filled in.
            if (!TextUtils.isEmpty(currentPassword)) {
                String passwordTemplate = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "ck_account_fb_bind_password"));
                String showPassword = String.format(passwordTemplate, currentPassword);
                LogUtil.iT(TAG, "password:" + passwordTemplate);
                tvPassword.setText(showPassword);

            } else {
                tvPassword.setText("");
            }


        }


        //游戏角色登录
        if (GameState.gameLastState != "enroll") {
            // Event 206 is submitted unless the last state is "enroll"; the state is then set to
            // "login", so a later show() submits the event again.
            SubmitExtraDataUtil.submitOrSaveData(206);
        }

        GameState.gameLastState = "login";


    }

    /**
     * 把保存在sp文本中以;分割的字符串的对象取出存放到集合中
     */
    private void getUserList() {
        // Given "a:1;b:c:2;a:3;", split drops the trailing empty piece and yields "a:1", "b:c:2"
        // and "a:3". With lastIndexOf, "b:c:2" becomes user "b:c" with password "2", and the
        // repeat of "a" keeps its first password "1". An empty stored string splits to one piece
        // with no colon, so both lists stay empty.
        users = new ArrayList<>();
        passwords = new ArrayList<>();
        String savedUserList = SPUtil.getString(mContext, "ckaccount_user_list", "");
        //保存登录过的账号,格式：username:password;username:password;username:password;
        LogUtil.iT(TAG, "spTmp length:" + savedUserList.length());
        String[] usernameAndPasswords = savedUserList.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT(TAG, "length:" + length);
        for (int i = 0; i < length; i++) {

            // Pieces without a colon are skipped, so they never upset the pairing of the two
            // lists.
            if (usernameAndPasswords[i].contains(":")) {
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                boolean isDuplicate = false;
                // A linear scan keeps the first occurrence of each username and drops later ones
                // together with their passwords.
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
     * 关闭对话框
     */
    public void closeDialog() {
        //先检读写权限
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            LogUtil.iT(TAG,"没有write权限");
            // The flag is true until the explanation is first shown here; with no stored value, the first
            // call counts as first.
            boolean isFirstRequestWrite = com.ck.sdk.utils.files.SPUtil.getBoolean(mActivity,"isFirstRequestWrite",true);
            //第一次
            if (isFirstRequestWrite){
                LogUtil.iT(TAG,"第一次，直接申请READ_PHONE_STATE");
                // The flag is cleared before the explanation is shown, so the next call takes the
                // rationale branch; cancelling the explanation sets it back to true.
                com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity,"isFirstRequestWrite",false);
                showWritePermissionContent(mActivity);
            }else {
                // On later calls the system decides: while its rationale is allowed the
                // explanation and request are offered again, otherwise showPermissionDes offers a
                // retry or closing without saving.
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShow);
                if (shouldShow) {
                    LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShow);
                    LogUtil.iT("", "弹窗申请WRITE_EXTERNAL_STORAGE");
                    LogUtil.iT(TAG,"非第一次，弹窗申请READ_PHONE_STATE");
                    showWritePermissionContent(mActivity);
                } else {
                    LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");

                    showPermissionDes();
                }

            }

                } else {
                    // With the permission already granted, the save runs before the delayed
                    // dismissal.
                    LogUtil.iT(TAG,"有write权限");

                    saveCurrentImage();

                    closed();

                }

    }
    /**
     * The title is formatted with the app name only when it holds the "%1$s" placeholder, and the
     * text is set after the dialog is already showing.
     */
    private void showWritePermissionContent(Activity context){
        LogUtil.iT(TAG,"弹出write权限说明框");
        PermissionDialog permissionDialog = new PermissionDialog(context);
        permissionDialog.show();
        String content = context.getString(UniR.getStringId("write_external_storage_permission"));
        String title = context.getString(UniR.getStringId("write_premisson_title"));
        String appName = context.getString(UniR.getStringId("app_name"));
        LogUtil.iT(TAG, "title:" + title);
        LogUtil.iT(TAG, "appName:" + appName);
        if (title.contains("%1$s")) {
            title = String.format(title, appName);
            LogUtil.iT(TAG, "title:" + title);
        }
        LogUtil.iT(TAG, "title:" + title);
        LogUtil.iT(TAG, "content:" + content);
        permissionDialog.setPermissionTitle(title);
        permissionDialog.setPermissionContent(content);
        permissionDialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
            @Override
            public void onAgree(Dialog dialog) {
                // Code 2 routes the answer to the callback from the constructor, which saves and
                // closes or shows the description dialog.
                ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

            }

            @Override
            public void onCancel(Dialog dialog) {
                // Cancelling resets the first-request flag, so the next close starts over with
                // this explanation, and then dismisses without saving.
                com.ck.sdk.utils.files.SPUtil.setBoolean(mActivity,"isFirstRequestWrite",true);
                closed();
            }
        });

    }
}
