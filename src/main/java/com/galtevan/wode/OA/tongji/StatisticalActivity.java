/*
 * Shows a web page whose address comes from the launching intent's "url" extra, inside a MyWebView
 * with a return button that closes the screen. File inputs on the page go through a
 * WebChromeClient that stores the page's callback in a field and opens the system content picker
 * with request code 0. onActivityResult then hands the picked Uri, or null on cancel, to whichever
 * callback is pending and clears it. The view must be found and given its client before the URL is
 * loaded, and it is destroyed with the activity.
 */
package com.galtevan.wode.OA.tongji;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galtevan.R;
import com.galtevan.login.BaseActivity;
import com.galtevan.utli.MyWebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 统计Activity
 */

public class StatisticalActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout qingjiaLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_statistical);
        initView();
        String url = getIntent().getStringExtra("url");
        Log.e("TAG:", "onCreate: " + url);
        // The web view is assigned here, before init() attaches the chrome client and before
        // loadUrl; calling either earlier would dereference a null field.
        webView = (MyWebView) findViewById(R.id.aty_statistical_webView);
        // Keeps the keyboard closed on entry and lets the window shrink when it opens, so a
        // focused field on the page is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        init();
        webView.loadUrl(url);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        qingjiaLayout = (LinearLayout) findViewById(R.id.aty_statistical_return);
        qingjiaLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aty_statistical_return:
                finish();
                break;
            default:
                break;
        }
    }

    // 上传文件
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callbacks from the page; at most one of each type is held, and a new chooser request
     * replaces the one stored before.
     */
    private ValueCallback<Uri[]> uploadFiles;

    private MyWebView webView;

    private void init() {
        webView.setWebChromeClient(new WebChromeClient() {
            // 单文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                // Each openFileChooser overload takes the single-Uri callback under a different
                // call signature; every overload stores it and opens the same picker.
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            // 多文件选择回调
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFiles = valueCallback;
                openFileChooseProcess();
                // Returning true tells the WebView that the app has taken the callback and will
                // answer it later from onActivityResult.
                return true;
            }
        });
    }

    /**
     * 打开文件选择器
     */
    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 打开文件选择器
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "test"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK with request code 0 delivers a file, and RESULT_CANCELED answers with
        // null; any other result code leaves both callbacks pending.
        if(resultCode == Activity.RESULT_OK) { // RESULT_OK = -1
            if(requestCode == 0) { // 接收文件后，因是在WebChromeClient中打开，须回调给js进行上传
                if(uploadFile != null) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFile.onReceiveValue(result);
                    // Clearing after each reply keeps a later picker result from going to a
                    // callback that was already answered.
                    uploadFile = null;
                }
                if(uploadFiles != null) {
                    Uri result = intent == null ? null : intent.getData();
                    // The single picked Uri is wrapped in a one-element array; if the result
                    // intent is null, the array holds one null element.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if(resultCode == Activity.RESULT_CANCELED) { // RESULT_CANCELED = 0
            if(uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if(uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null)
        {
            webView.destroy();
        }
        super.onDestroy();
    }

}
