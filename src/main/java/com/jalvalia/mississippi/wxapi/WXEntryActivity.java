/*
 * Receives WeChat callbacks through IWXAPI and turns an auth response into a CK server login. On
 * success it puts the auth code into verifyInfo, builds a weixin login bean and runs
 * WXLoginHttpAsyncTask. On failure it reports a failed WX login to CKAccountCenter. The activity
 * finishes after every response, and also when handleIntent rejects an intent.
 */
package com.jalvalia.mississippi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.utils.WXLoginHttpAsyncTask;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/** 微信登录授权的结果由微信发到这里：授权成功后用code向CK服务器登录 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the SDK params under WX_APPID; the false argument turns off the
        // WeChat SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, CKSDK.getInstance().getSDKParams().getString("WX_APPID"), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.iT(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            // Any code other than ERR_OK, such as a user cancel or a denial, takes the failure
            // branch.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                JSONObject verifyInfo = new JSONObject();
                try {
                    verifyInfo.put("wxLoginType", "authLogin");
                    verifyInfo.put("code", ((SendAuth.Resp) resp).code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo, "weixin");
                requestBean.addParam("payType", 121);
                // The login runs on CKSDK's context rather than this activity, which finishes
                // right after this call.
                new WXLoginHttpAsyncTask(CKSDK.getInstance().getContext(), CKAccountCenter.LoginType.WX.index, false)
                        .execute(requestBean);
            } else {
                CKAccountCenter.getInstance().thirdLoginResult(CKAccountCenter.LoginType.WX.index, false, false);
            }
        }
        // finish runs for every response, whether it is an auth response or not.
        finish();
    }
}
