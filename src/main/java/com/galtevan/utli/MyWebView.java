/*
 * WebView subclass from the com.tencent.smtt SDK, usable from XML layouts, that enables JavaScript
 * and DOM storage and keeps link loads inside the view.
 */
package com.galtevan.utli;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 网页控件: 开启 JavaScript 与 DOM 存储, 链接在本控件内打开
 */
public class MyWebView extends WebView {
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
