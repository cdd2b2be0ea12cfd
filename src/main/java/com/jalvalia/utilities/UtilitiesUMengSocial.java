/*
 * Configures UMeng social sharing and sends share requests, driven by the same JSON command
 * envelope. "start" registers keys for whichever of wx, qq and sina appear under "umshare", then
 * obtains the share API with the stored context. "share" builds an image from a file path, maps a
 * platform number to a share target, and launches a ShareAction on the context cast to Activity,
 * so init needs an Activity. JSON errors end either command silently.
 */
package com.jalvalia.utilities;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilitiesUMengSocial extends DotClass {
	private static Context mContext = null;

	public static void init(Context context) {
		mContext = context;
	}

	public static void dispatchCommand(JSONObject command) {
		try {
			String func = command.getString("func");
			if (func.equals("start")) {
				JSONObject params = command.getJSONObject("params");
				JSONObject p1 = params.getJSONObject("p1");
				JSONObject umShare = p1.getJSONObject("umshare");
				// Each platform block is optional. A block that is present must have "key" and
				// "sec" (plus "redirect" for sina), or the JSONException skips the rest of the
				// setup, including obtaining the share API.
				if (umShare.has("wx")) {
					JSONObject wx = umShare.getJSONObject("wx");
					PlatformConfig.setWeixin(wx.getString("key"), wx.getString("sec"));
				}
				if (umShare.has("qq")) {
					JSONObject qq = umShare.getJSONObject("qq");
					PlatformConfig.setQQZone(qq.getString("key"), qq.getString("sec"));
				}
				if (umShare.has("sina")) {
					JSONObject sina = umShare.getJSONObject("sina");
					PlatformConfig.setSinaWeibo(sina.getString("key"), sina.getString("sec"), sina.getString("redirect"));
				}
				/* 初始化分享 API。 */
				UMShareAPI shareApi = UMShareAPI.get(mContext);
			} else if (func.equals("share")) {
				JSONObject params = command.getJSONObject("params");
				JSONObject p1 = params.getJSONObject("p1");
				int platform = p1.getInt("platform");
				String text = p1.getString("txt");
				String title = p1.getString("title");
				String imagePath = p1.getString("img");
				Boolean isWebPage = p1.getBoolean("web");
				File imageFile = new File(imagePath);
				UMImage image = new UMImage(mContext, imageFile);
				UMImage thumb = new UMImage(mContext, imageFile);
				thumb.compressStyle = UMImage.CompressStyle.SCALE;
				// Every callback is empty, so share outcomes are never reported back to native
				// code.
				UMShareListener listener = new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
					}
				};
				ShareAction shareAction = new ShareAction((Activity)mContext);
				// WEIXIN is the default, so any platform number outside 0 to 6 shares to WeChat;
				// for example, 9 behaves the same as 1.
				SHARE_MEDIA to = SHARE_MEDIA.WEIXIN;
				switch (platform) {
				case 0:
					to = SHARE_MEDIA.SINA;
					break;
				case 1:
					to = SHARE_MEDIA.WEIXIN;
					break;
				case 2:
					to = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;
				case 3:
					to = SHARE_MEDIA.WEIXIN_FAVORITE;
					break;
				case 4:
					to = SHARE_MEDIA.QQ;
					break;
				case 5:
					to = SHARE_MEDIA.QZONE;
					break;
				case 6:
					to = SHARE_MEDIA.TENCENT;
					break;
				}
				// The text, title and image from "img" are all attached before the share is
				// launched.
				shareAction.setPlatform(to).withText(text).withSubject(title).withMedia(image).setCallback(listener).share();
			}
		} catch (JSONException e) {
		}
	}
}
