/*
 * Screen that loads the URL from the "url" intent extra with JavaScript enabled. Its close button
 * finishes it.
 */
package com.galtevan.utli;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtevan.R;
import com.galtevan.login.BaseActivity;

/**
 * 网页: 打开 extra "url"
 */
public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utli_web);
        WebView webView = (WebView) findViewById(R.id.utli_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.utli_web_esc).setOnClickListener(v -> finish());
    }
}
