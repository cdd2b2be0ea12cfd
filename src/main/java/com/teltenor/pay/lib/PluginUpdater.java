/*
 * Queries a version endpoint for plugin update data, reads the trailing zip comment of a file, and
 * reports outcomes through a callback. fetchVersionInfo sends its request through requestJson,
 * which turns a parameter map into slash-separated path segments and uses the shared client from
 * HttpClientHolder. readFileComment loads at most the last 8 KB of a file and hands it to
 * readZipComment. The instance methods share the callback and dialog given to the constructor:
 * notifyInit and notifyResult dismiss the dialog after calling back, while setProgress only
 * changes its message.
 */
package com.teltenor.pay.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.teltenor.pay.lib.util.HttpClientHolder;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a payment plugin's version, reads the zip comment of the app's own APK, and reports init
 * and download results to the callback while driving the progress dialog.
 */
public class PluginUpdater {
  private final ICallback callback;
  private final ProgressDialog dialog;
  private final Context context;

  /**
   * Package-private; callback is checked for null before each callback, and setProgress checks the
   * dialog before touching it.
   */
  PluginUpdater(ICallback callback, ProgressDialog dialog, Context context) {
    super();
    this.callback = callback;
    this.dialog = dialog;
    this.context = context;
  }

  /**
   * 获取插件的最新版本信息
   */
  public static VersionInfo fetchVersionInfo(String channelId) {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("channel_id", channelId);
    VersionInfo version_info = null;

    // When the system property is set it replaces the default base; the request goes to base +
    // "version_pay" followed by /channel_id/<id>.
    String url_base = System.getProperty("nduopay.versionServer", "https://pay.acme.example/open/EntranceFree/index/action/");

    // At most two attempts are made: a null response or a JSONException moves on to the next one,
    // and if both fail the method returns null.
    for (int i = 0; i < 2; i++) {
      JSONObject versionJson = PluginUpdater.requestJson(url_base + "version_pay", params);
      if (versionJson != null) {
        try {
          int code = versionJson.getInt("code");

          int version = 0;
          String url = "";
          String file_sign = "";
          String plugin_url = "";
          String plugin_sign = "";
          boolean force = false;

          // A non-zero code still yields a VersionInfo carrying that code, with version 0, empty
          // strings and force false, so callers must check code.
          if (code == 0) { // 获取成功
            JSONObject data = versionJson.optJSONObject("data");
            if (data != null) { // 有版本数据
              version = data.optInt("version");
              url = data.optString("url");
              file_sign = data.optString("file_sign");
              plugin_url = data.optString("plugin_url");
              plugin_sign = data.optString("plugin_sign");
              force = data.optInt("force")==1;
            }
          }

          // The last argument is the inverse of force, so VersionInfo.optional is true when the
          // update is not forced.
          version_info = new VersionInfo(code, version, url, file_sign, plugin_url, plugin_sign, !force);
          break; // 收到响应后不再重试
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // 请求或解析失败，进行重试
    }
    return version_info;
  }
  
  private static String readZipComment(byte buf[], int len) {
    byte[] magicDirEnd = {0x50, 0x4b, 0x05, 0x06};
    int buffLen = Math.min(buf.length, len);
    // Scans backwards from the last position where a full 22-byte end-of-central-directory record
    // (signature included) still fits, so the comment closest to the end is found first.
    for (int i = buffLen - 22; i >= 0; i--) {
      boolean isMagicStart = true;
      for (int k = 0; k < magicDirEnd.length; k++) {
        if (buf[i + k] != magicDirEnd[k]) {
          isMagicStart = false;
          break;
        }
      }
      if (isMagicStart) {
        // Magic Start found!
        // the comment length: two unsigned bytes, little-endian, at offset 20 of the record
        int commentLen = (buf[i + 20] & 0xff) + ((buf[i + 21] & 0xff) << 8);
        // Clamps the comment to the bytes present: buffLen 100 and a record at i = 70 leave
        // realLen 8, so a declared length of 20 yields only 8 bytes, decoded with the platform
        // default charset.
        int realLen = buffLen - i - 22;
        return new String(buf, i + 22, Math.min(commentLen, realLen));
      }
    }
    return null;
  }

  /**
   * 发送GET请求，返回解析后的JSON对象
   */
  public static JSONObject requestJson(String url, Map<String, Object> param) {
    JSONObject json = null;
    if (param != null) {
      StringBuilder url_buffer = new StringBuilder(url);
      // Each entry becomes /key/value, and a null value gives an empty segment; order follows
      // HashMap iteration, so {channel_id=7} turns base into base/channel_id/7.
      for (String key : param.keySet()) {
        Object value = param.get(key);
        url_buffer.append("/").append(key).append("/").append((value == null) ? "" : value);
      }
      url = url_buffer.toString();
    }
    
    Log.i("request", url);

    // The timeout is set on the shared client, so it also applies to other users of
    // HttpClientHolder; a non-200 status leaves json null, and any exception, including a body
    // that is not JSON, is logged and null is returned.
    try {
      // 构造GET请求
      HttpGet get = new HttpGet(url);
      // 获取共享的HttpClient对象
      HttpClient httpclient = HttpClientHolder.getClient();
      // 设置超时时间为5秒
      httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Integer.valueOf(5000));
      // 获得HTTP响应
      HttpResponse response = httpclient.execute(get);
      // 判断状态码是否为200
      if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
        // 解析数据
        String result = EntityUtils.toString(response.getEntity(), "UTF-8");
        Log.i("request", result);
        json = new JSONObject(result);
      }
      // 释放链接
      get.abort();
    } catch (Exception e) {
      Log.e("request", "request error!", e);
    }
    return json;
  }

  /**
   * 读取文件的zip说明
   */
  public static String readFileComment(String filename) {
    String comment = null;
    try {
      File file = new File(filename);
      // Only the last min(length, 8192) bytes are read, so a 20000-byte file skips 11808 bytes;
      // one read may fill less, so readLen is passed on as the bound.
      int fileLen = (int) file.length();
      FileInputStream stream = new FileInputStream(file);
      byte[] buf = new byte[Math.min(fileLen, 8192)];
      stream.skip(fileLen - buf.length);
      int readLen = stream.read(buf);
      comment = readLen > 0 ? readZipComment(buf, readLen) : null;
      stream.close();
    } catch (Exception err) {
      err.printStackTrace();
    }
    return comment;
  }

  /**
   * 回调初始化结果（状态码1），并关闭对话框
   */
  public void notifyInit() {
    if (this.callback != null) {
      // Init is reported with success false and status 1, using the context stored at
      // construction.
      this.callback.onCallback(this.context, "init", null, false, 1, "");
    }
    NduoPay.dismissDialog(this.dialog);
  }

  /**
   * 显示当前下载进度
   * 
   * @param percent
   */
  public void setProgress(int percent) {
    // Messages only go to a dialog that is still showing, so updates that arrive after dismissal
    // are dropped.
    if (this.dialog != null && this.dialog.isShowing()) {
      try {
        this.dialog.setMessage("正在更新Acme支付插件…"+percent+"%");
      } catch (Exception err) {
        err.printStackTrace();
      }
    }
  }

  /**
   * 通知完成下载
   * 
   * @param success 是否成功
   * @param error 错误信息
   */
  public void notifyResult(Context context, boolean success, String error) {
    if (this.callback != null) {
      // Uses the context argument rather than the stored one; status is 0 on success and -1 on
      // failure, and error is passed through.
      this.callback.onCallback(context, "init", null, success, success ? 0 : -1, error);
    }
    NduoPay.dismissDialog(this.dialog);
  }
}
