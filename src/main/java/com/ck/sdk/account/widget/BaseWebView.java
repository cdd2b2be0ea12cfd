/*
 * WebView subclass with only the constructor used when inflating from XML.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 账号中心客服页的WebView，设置由AccountCenterActivity完成 */
public class BaseWebView extends WebView {
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
