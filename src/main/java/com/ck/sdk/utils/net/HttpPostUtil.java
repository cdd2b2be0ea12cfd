/*
 * Sends a blocking HTTP POST and parses the reply as one JSON object. doHttpPostForm URL-encodes a
 * map into a form body, and doHttpPostReturnJsonObjects posts a JSON string as is. Both go through
 * post, which turns each exception, each non-200 status and each unparseable body into null.
 * Android forbids network calls on the main thread, so callers run these from a worker.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** 同步POST请求，返回JSON，失败时返回null */
public class HttpPostUtil {
    private static final String TAG = "HttpPostUtil";

    public static JSONObject doHttpPostReturnJsonObjects(Context context, String url, String json) {
        return post(url, "application/json; charset=utf-8", json);
    }

    /** 以表单方式提交参数 */
    public static JSONObject doHttpPostForm(String url, Map<String, Object> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // A separator goes before every pair but the first; for example, {a=1, b="x y"}
                // becomes a=1&b=x+y. An empty map posts an empty body.
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as the text "null", because String.valueOf of a null Object
                // returns that word.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
        return post(url, "application/x-www-form-urlencoded; charset=utf-8", body.toString());
    }

    private static JSONObject post(String url, String contentType, String body) {
        LogUtil.iT(TAG, url + " <- " + body);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait at most 10 seconds before throwing, and that throw
            // ends as null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Only exactly 200 counts as success, so other 2xx codes such as 201 also give null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.iT(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // Reads the body in 4 KB chunks into memory until the stream ends.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
            }
            String text = data.toString("UTF-8");
            LogUtil.iT(TAG, url + " -> " + text);
            // Throws, and so yields null, when the body is not a JSON object; an array or empty
            // text both fail here.
            return new JSONObject(text);
        } catch (Exception e) {
            LogUtil.iT(TAG, url + " failed: " + e);
            return null;
        } finally {
            // The finally block disconnects on every path, including the early return for a
            // non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
