/*
 * Loads a file address into a WebView and shows a name as the title. show takes that name from the
 * part after &_& when there is one, and otherwise from the text after the last slash.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.chakan_wenjian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.login.BaseActivity;

/**
 * 查看文件: path 为文件地址, 或 "地址&_&文件名"
 */
public class FileDisplayActivity extends BaseActivity {
    public static void show(Context context, String path) {
        // For example, "u/x.pdf&_&Report" gives path u/x.pdf and name Report, while "u/x.pdf"
        // alone gives name x.pdf. A path with no slash keeps the whole string as its name, since
        // lastIndexOf returns -1.
        String[] file = path.split("&_&");
        context.startActivity(new Intent(context, FileDisplayActivity.class).putExtra("path", file[0])
                .putExtra("name", file.length > 1 ? file[1] : file[0].substring(file[0].lastIndexOf('/') + 1)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_display);
        findViewById(R.id.file_display_return).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.file_display_title)).setText(getIntent().getStringExtra("name"));
        WebView webView = findViewById(R.id.file_display_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("path"));
    }
}
