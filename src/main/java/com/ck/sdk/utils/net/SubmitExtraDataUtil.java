/*
 * Each upload builds a bean holding user, behavior type and time, then hands it to submit on a new
 * thread. That thread loads the stored list, appends the new record and posts every record in
 * turn. Only the records whose post returned null are saved back. A lock on the class makes
 * concurrent submits run one after another.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** 行为数据上传；发送失败的保存下来，下次上传时补发 */
public class SubmitExtraDataUtil {
    private static final String TAG = "SubmitExtraDataUtil";
    private static final String PENDING = "ck_pending_behaviors";

    public static void submitOrSaveData(int behaviorType) {
        // The one-argument form fills roleId, serverId, code, msg and extension with null values.
        submitOrSaveData(null, behaviorType, null, null, null, null);
    }

    public static void submitOrSaveData(String roleId, int behaviorType, String serverId, String code, String msg, String extension) {
        RequestBean bean = newBean(behaviorType);
        bean.addParam("roleId", roleId);
        bean.addParam("serverId", serverId);
        bean.addParam("code", code);
        bean.addParam("msg", msg);
        bean.addParam("extension", extension);
        submit(bean);
    }

    /** 上传角色数据 */
    public static void submitExtraData(UserExtraData data, int behaviorType) {
        RequestBean bean = newBean(behaviorType);
        bean.addParam("roleId", data.getRoleID());
        bean.addParam("roleName", data.getRoleName());
        bean.addParam("roleLevel", data.getRoleLevel());
        bean.addParam("serverId", data.getServerID());
        bean.addParam("serverName", data.getServerName());
        bean.addParam("zoneId", data.getZoneId());
        bean.addParam("roleCTime", data.getRoleCTime());
        submit(bean);
    }

    private static RequestBean newBean(int behaviorType) {
        RequestBean bean = RequestParamUtil.getBaseRequestBean("/behavior/submit");
        bean.addParam("userId", CKUser.getUserId());
        bean.addParam("behaviorType", behaviorType);
        // time is the moment the record was built, so a retried record keeps its first timestamp.
        bean.addParam("time", System.currentTimeMillis());
        return bean;
    }

    private static void submit(final RequestBean bean) {
        // The context is read on the calling thread, before the worker starts.
        final Context context = CKSDK.getInstance().getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without this lock, two workers could read the same stored list, and the second
                // save would drop the first one's leftovers.
                synchronized (SubmitExtraDataUtil.class) {
                    JSONArray pending = pending(context);
                    // The new record goes last, so older pending records are posted first.
                    pending.put(new JSONObject(bean.getParams()));
                    JSONArray left = new JSONArray();
                    for (int i = 0; i < pending.length(); i++) {
                        JSONObject item = pending.optJSONObject(i);
                        // Every record, old or new, is posted to the current bean's URL, with the
                        // fields it had when it was stored.
                        JSONObject result = HttpPostUtil.doHttpPostForm(bean.getApiUrl(), toMap(item));
                        // Any non-null JSON reply counts as sent, whatever it contains.
                        if (result == null) {
                            left.put(item);
                        }
                    }
                    LogUtil.iT(TAG, "behavior " + bean.getParams().get("behaviorType") + ", unsent " + left.length());
                    // Overwrites the stored list with only the failures; for example, 3 pending
                    // plus 1 new record with 2 failing stores those 2, and all succeeding stores
                    // "[]".
                    SPUtil.setString(context, PENDING, left.toString());
                }
            }
        }, "ck-behavior").start();
    }

    private static JSONArray pending(Context context) {
        try {
            // A missing key gives an empty list through the "[]" default, and corrupt stored text
            // also yields an empty list.
            return new JSONArray(SPUtil.getString(context, PENDING, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values keep their JSON types here and only become text when the form encoder calls
            // String.valueOf.
            map.put(key, json.opt(key));
        }
        return map;
    }
}
