/*
 * Loads the "url" extra into a WebView with JavaScript and DOM storage on, and puts the "title"
 * extra in the bar. Both the bar's back button and the system back key go through onBackPressed.
 * That method steps back through the page history first and closes the screen only when no history
 * is left.
 */
package com.galtevan.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.widget.NavigationBarView;

/**
 * 网页, 参数 title 与 url
 */
public class WebActivity extends BaseActivity {
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        NavigationBarView web_bar = findViewById(R.id.web_bar);
        web_bar.setTitle(getIntent().getStringExtra("title"));
        web_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                // Going through onBackPressed makes the bar button follow the same history rule as
                // the system back key.
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this view, so they build the history
        // that goBack uses.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // After two followed links, the first two back presses return through the pages, and only
        // the third finishes the screen.
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
