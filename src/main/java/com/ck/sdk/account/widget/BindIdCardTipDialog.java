/*
 * Dialog that asks for a real name and ID card number and sends them to the bindIdCard endpoint.
 * It uses the username and token saved in SPUtil. On success it stores auth status "1", broadcasts
 * ACTION_REALNAME to this package only, and closes. When opened with a UserResult, both skipping
 * and a successful bind hand that result to CKAccountCenter.senduserCallback.
 */
package com.ck.sdk.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

import okhttp3.Call;

/**
 * 实名认证（绑定身份证）。登录时打开的（result不为空）在绑定或跳过后结束登录；
 * userAuthControl为1时可以跳过，其他值必须绑定；从账号中心打开的（result为空）总可以关闭。
 * 绑定成功后发出广播com.ckhd.action.realname。
 */
public class BindIdCardTipDialog extends Dialog {
    private static final String TAG = "BindIdCardTipDialog";
    public static final String ACTION_REALNAME = "com.ckhd.action.realname";
    private Context mContext;
    /**
     * Null when opened from the account center. Then neither skip nor bind sends any login
     * callback.
     */
    private UserResult result;
    private EditText etRealName;
    private EditText etIdCard;

    public BindIdCardTipDialog(Context context, int userAuthControl, UserResult result) {
        super(context, UniR.getStyleId("CustomDialog"));
        this.mContext = context;
        this.result = result;
        setCancelable(false);
        setContentView(ResourceUtils.getLayoutId(context, "dialog_ck_bind_id_card"));
        etRealName = findViewById(ResourceUtils.getId(context, "etCkRealName"));
        etIdCard = findViewById(ResourceUtils.getId(context, "etCkIdCard"));
        View skip = findViewById(ResourceUtils.getId(context, "btnCkIdCardSkip"));
        // For example, control 2 with a login result hides the skip button, so the user must bind.
        // Control 1, or a null result, shows it.
        skip.setVisibility(userAuthControl == 1 || result == null ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "skip");
                dismiss();
                finishLogin();
            }
        });
        findViewById(ResourceUtils.getId(context, "btnCkBindIdCard")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindIdCard();
            }
        });
    }

    private void bindIdCard() {
        String realName = etRealName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        // Both fields are trimmed, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            toast(mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_id_card_empty")));
            return;
        }
        ApiClient.bindIdCard(SPUtil.getUsername(mContext), SPUtil.getToken(mContext), realName, idCard, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.resultCode;
                LogUtil.iT(TAG, "bindIdCard " + code);
                if (code == 2000) {
                    SPUtil.setUserAuthStatus(mContext, "1");
                    // setPackage limits the broadcast to receivers inside this app.
                    mContext.sendBroadcast(new Intent(ACTION_REALNAME).setPackage(mContext.getPackageName()));
                    toast(mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_id_card_bound")));
                    dismiss();
                    if (result != null) {
                        // The status is updated before finishLogin, so the login callback sees 1.
                        result.user_auth_status = 1;
                    }
                    finishLogin();
                } else {
                    // On any code other than 2000 the dialog stays open with the server's message,
                    // so the user can correct the input and try again.
                    toast(ApiClient.getErrorMsg(mContext, code));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, "onError()=" + e);
                // Network and parse failures also leave the dialog open.
                toast(mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_network_anomaly")));
            }
        });
    }

    private void finishLogin() {
        if (result != null) {
            CKAccountCenter.getInstance().senduserCallback(result);
        }
    }

    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
