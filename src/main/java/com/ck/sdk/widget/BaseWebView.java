/*
 * The only constructor is the XML one, and it turns on JavaScript and DOM storage; the plain
 * WebViewClient keeps link navigation inside this view instead of handing it to a browser.
 */
package com.ck.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 活动页面的WebView：开启JS，链接在本视图内打开 */
public class BaseWebView extends WebView {
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
