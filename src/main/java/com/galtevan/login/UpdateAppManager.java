/*
 * Drives an in-app update: showNoticeDialog shows a non-cancelable image dialog, and tapping the
 * image starts showDownloadDialog. Its AsyncTask downloads the APK to a fixed file on external
 * storage while updating a progress dialog. When the download ends, onPostExecute either shows a
 * failure toast or calls openFile. openFile hands the file to the system installer only if it
 * carries this app's package name and the same signatures, and deletes it otherwise.
 * progressDialog is shared between showDownloadDialog and the task.
 */
package com.galtevan.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galtevan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 整个类只为实现下载noticeDialog
 */
public class UpdateAppManager {
    private Context context;
    //保存的路径
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/AutoUpdate/";
    /**
     * FILE_PATH ends with a slash, so the file name can be joined directly.
     */
    private static final String FILE_NAME = FILE_PATH + "com.galtevan.apk";
    //APK网络路径
    private String apk_path = "http://erp.vendor.example/app-release.apk";
    private ProgressDialog progressDialog;
    private static final int INSTALL_TOKEN = 1;
    private View view;
    private static final String TAG = "Update_log";

    public UpdateAppManager(Context context) {
        this.context = context;
    }

    public void showNoticeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_translucent).create();
        dialog.show();
        view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        ImageView image_updeta = (ImageView) view.findViewById(R.id.updata_img);
        // Disk and memory caching are off, so the image is fetched again each time the dialog
        // appears.
        Glide.with(context).load("http://study.vendor.example/UploadFiles/Guide/updeta_img.png").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image_updeta);
        image_updeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        // Set after show, because AlertDialog installs its own content when first shown and would
        // replace a view set earlier.
        dialog.setContentView(view);
        // Back presses do not close it; only tapping the image dismisses it.
        dialog.setCancelable(false);
    }

    /**
     * 下载
     */
    public void showDownloadDialog() {
        // Created before the task so onPreExecute and onProgressUpdate can use it; its default
        // maximum of 100 matches the percentages published.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadAsyncTask task = new downloadAsyncTask();
        task.execute();
    }

    /**
     * 安装
     */
    public void openFile() {
        // 核心是下面几句代码
        File file = new File(FILE_NAME);
        // A missing, unparsable or differently signed file is deleted and nothing is installed.
        if (!isSignedAsThisApp(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //大于7.0使用此方法
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private boolean isSignedAsThisApp(File apk) {
        if (!apk.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Without signatures from the archive there is nothing to compare, so the file is
        // rejected.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so the
            // package name and every signature must match.
            return context.getPackageName().equals(archive.packageName)
                    && installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载新版本的异步任务
     */
    private class downloadAsyncTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) new URL(apk_path).openConnection();
                is = conn.getInputStream();
                // getContentLength returns -1 when the length is unknown; then no progress is
                // published and the loop reads to the end of the stream.
                long total = conn.getContentLength();
                //判断文件目录是否存在
                File file = new File(FILE_PATH);
                if (!file.exists()) {
                    // mkdir creates only the last directory level, which sits directly under the
                    // external storage root.
                    file.mkdir();
                }
                File apkFile = new File(FILE_NAME);
                fos = new FileOutputStream(apkFile);
                byte[] buf = new byte[1024 * 1024];
                int len;
                long current = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    current += len;
                    if (total > 0) {
                        // Percentage of bytes received, e.g. 500000 of 2000000 bytes gives 25.
                        publishProgress((int) ((float) current / total * 100));
                    }
                    if (total > 0 && current >= total) {
                        break;
                    }
                }
                fos.flush();
                // Set only after the loop and flush succeed; an exception leaves null, which
                // onPostExecute treats as a failed download.
                result = 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //更新进度条
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            //取消进度条，打开文件
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            openFile();
        }
    }
}
