package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the UMeng share SDK's share builder: share() sends the text, subject and image to
 * the sharing app for a result, which UMShareAPI.onActivityResult reports to the callback.
 */
public class ShareAction {
    static final String EXTRA_PLATFORM = "platform";
    static final String EXTRA_APP_ID = "appId";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private String subject;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        // Any app that handles ACTION_SEND may answer, not the chosen platform, while UMeng shares
        // through that platform's own SDK.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_PLATFORM, String.valueOf(platform));
        intent.putExtra(EXTRA_APP_ID, PlatformConfig.appIdFor(platform));
        if (media != null && media.getFile() != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media.getFile()));
        } else {
            intent.setType("text/plain");
        }
        UMShareAPI.get(activity).start(activity, intent, platform, listener);
    }
}
