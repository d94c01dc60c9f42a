/*
 * Downloads a URL on a background thread to an .mp4 file in the app's external movies folder,
 * while a horizontal progress dialog is shown. Back on the UI thread it dismisses the dialog and
 * toasts either the saved path or a failure message.
 */
package com.galtevan.zidingyi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载: 带进度对话框, 保存到应用的视频目录
 */
public class Voide_Download {
    private final Activity activity;

    public Voide_Download(Activity activity) {
        this.activity = activity;
    }

    public void showDownloadDialog(final String url, final String fileName) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载");
        dialog.show();
        new Thread(() -> {
            // The file is named fileName plus .mp4 and is overwritten if it already exists.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), fileName + ".mp4");
            boolean ok = false;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // getContentLength returns -1 when the server sends no length, and the bar then
                // stays at zero.
                int length = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // done is a long, so done * 100 cannot overflow for large files. With
                        // 500,000 of 2,000,000 bytes read, this sets 25.
                        if (length > 0) dialog.setProgress((int) (done * 100 / length));
                    }
                }
                // Reached only after the whole body is written and both streams are closed; any
                // exception leaves ok false.
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into a final local so the UI lambda can read it.
            final boolean saved = ok;
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                Toast.makeText(activity, saved ? "已保存到" + file.getPath() : "下载失败", Toast.LENGTH_SHORT).show();
            });
        }).start();
    }
}
