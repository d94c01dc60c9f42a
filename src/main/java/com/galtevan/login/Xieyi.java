/*
 * Shows the service agreement page in a WebView with JavaScript enabled, keeps every followed link
 * inside that WebView, and closes the screen from its button.
 */
package com.galtevan.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.galtevan.R;

/**
 * des:服务协议
 */
public class Xieyi extends BaseActivity {
    private WebView webView;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyi);
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("http://www.vendor.example/clause.html");
        //支持加载JS脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //不调用系统浏览器,而是自己的应用程序中有WebView加载这个URL

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing the link to an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        button = (Button) findViewById(R.id.xieyi_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
