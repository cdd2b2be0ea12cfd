/*
 * Subclasses override the empty onPostExecute to act on the reply. Each run posts its bean through
 * HttpPostUtil.doHttpPostForm.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.os.AsyncTask;

import com.ck.sdk.bean.RequestBean;

/** 后台提交RequestBean，结果（JSONObject，失败为null）回到主线程的onPostExecute */
public class HttpAsyncTask<T> extends AsyncTask<RequestBean, Void, T> {
    protected Context mContext;

    public HttpAsyncTask(Context context) {
        this.mContext = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T doInBackground(RequestBean... beans) {
        // Only beans[0] is sent, and executing with no bean throws; the result is always a
        // JSONObject or null, whatever T is.
        return (T) HttpPostUtil.doHttpPostForm(beans[0].getApiUrl(), beans[0].getParams());
    }

    @Override
    protected void onPostExecute(T result) {
    }
}
