/*
 * Opens the measurement order list page in a MyWebView and passes the signed-in user's id and
 * staff name, read through SPUtil, as URL-encoded query parameters. The page can call
 * Android.backToApp() through the injected WebAppInterface to close this screen. File uploads
 * follow the same flow: the chrome client stores the page's callback and launches the system
 * content picker with request code 0, and onActivityResult hands the result back and clears the
 * field.
 */
package com.galtevan.wode.celiang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.galtevan.R;
import com.galtevan.login.BaseActivity;
import com.galtevan.utli.MyWebView;
import com.galtevan.zidingyi.ParamUtil;
import com.galtevan.zidingyi.SPUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 测量订单网页，提供Android与js交互的接口
 */
public class CeLiangActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_zhuang_xiu);
        // spUtil must exist before loadUrl reads the stored UserId and StaffName; a missing key
        // yields an empty parameter value.
        spUtil = new SPUtil(this, ParamUtil.SPName);
        webView = (MyWebView) findViewById(R.id.aty_zx_webView);
        // Registered before loadUrl so the page sees the Android object from its first load.
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        init();
        // Uri.encode escapes characters such as spaces or & in the stored values, so they cannot
        // split or end the query parameters.
        webView.loadUrl("http://erp.example/Measure/MasterWorker/Order_List.aspx?UserId="+Uri.encode(spUtil.getString("UserId",""))+"&UserName="+Uri.encode(spUtil.getString("StaffName","")));
    }

        public class WebAppInterface {
        // 供js调用，返回App
        @JavascriptInterface
        public void backToApp() {
            finish();
        }
    }

    // 上传文件
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    private MyWebView webView;
    private SPUtil spUtil;

    private void init() {
        webView.setWebChromeClient(new WebChromeClient() {
            // 单文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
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
                // This is the multi-file entry point; returning true means the app will answer
                // valueCallback itself.
                uploadFiles = valueCallback;
                openFileChooseProcess();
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
        // Cancel answers null to both callbacks whatever the request code is; other result codes
        // leave them waiting.
        if(resultCode == Activity.RESULT_OK) { // RESULT_OK = -1
            if(requestCode == 0) { // 接收文件后，因是在WebChromeClient中打开，须回调给js进行上传
                if(uploadFile != null) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if(uploadFiles != null) {
                    Uri result = intent == null ? null : intent.getData();
                    // Only intent.getData() is read, so the Uri[] callback receives a one-element
                    // array.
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
