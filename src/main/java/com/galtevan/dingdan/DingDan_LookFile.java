/*
 * Lists the attachment URLs in Gup.ordersList_file as rows, reusing a LitePal FileBean record when
 * its local file still exists, otherwise creating an undownloaded bean named from the URL. Tapping
 * a row's download control opens the file when the bean is marked downloaded, or starts a
 * downloadAsyncTask that streams the URL into FILE_PATH under the bean's name while driving a
 * horizontal ProgressDialog. Only on success does the task mark the bean downloaded, store its
 * local path, save it and refresh the list, so a later visit finds it again through initDate. The
 * look button opens ChaKan_img when drawings exist.
 */
package com.galtevan.dingdan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.utli.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DingDan_LookFile extends BaseActivity implements View.OnClickListener {

    private ImageView imgReturn, imgPicture;
    private TextView tvLook;
    private RecyclerView recyclerView;
    private FileAdapter adapter;
    private List<FileBean> beanList;
    /**
     * Created lazily on the first download request and then reused by every later download task.
     */
    private ProgressDialog progressDialog;
    private static final int INSTALL_TOKEN = 1;


    /**
     * Download folder; every downloaded file is written directly inside it using the bean's name.
     */
    private static final String FILE_PATH =
            Environment.getExternalStorageDirectory() + "/AutoUpdate/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_dingdanlookfile);
        initView();
        initDate();
        initEvent();
    }


    private void initView() {
        imgReturn = findViewById(R.id.aty_look_file_img_return);
        imgPicture = findViewById(R.id.aty_file_img_picture);
        tvLook = findViewById(R.id.aty_file_tv_look);
        recyclerView = findViewById(R.id.aty_file_recyclerView);
        // A grey placeholder picture signals that there are no drawings before the user taps the
        // look button.
        if (Gup.ordersList_tuzhi.length <= 0){
            imgPicture.setImageResource(R.mipmap.img_picture_hui);
        }
        imgReturn.setOnClickListener(this);
        tvLook.setOnClickListener(this);
        beanList = new ArrayList<>();
        // The adapter shares beanList itself, so initDate and onPostExecute only need to notify it
        // after changing the list or its beans.
        adapter = new FileAdapter(this, R.layout.item_file, beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initDate() {
        // Builds one row per URL starting from index 1, so the entry at index 0 never becomes a
        // row.
        for (int i = 1; i <Gup.ordersList_file.length;i++){

            //先从数据库获取FileBean对象
            Log.e("TAG", Gup.ordersList_file[i].length()+"initDate: "+Gup.ordersList_file[i] );
            // Looks up a cached record by its server URL, reading only the four columns the row
            // needs; findFirst returns null when none matches.
            FileBean fileBean = LitePal.select("servicePath", "path", "name",
                    "download").where("servicePath=?", Gup.ordersList_file[i]).findFirst(FileBean.class);
            if (fileBean != null){
                Log.e("TAG", "fileBean1initDate前: "+fileBean.toString() );
            }
            //查询本地，如果存在则使用本地路径，不存在则网络请求下载
            if (fileBean != null && FileUtils.fileIsExists(fileBean.getPath())) {
                Log.e("TAG", "fileBean1initDate: "+fileBean.toString() );
                //直接使用该bean进行适配
                //如果数据库缓存有，但是本地文件已经被删除，则同时删除数据库该数据
            } else {
                if (fileBean != null){
                    // Removes every record with this URL so a stale entry is not found again on
                    // the next visit.
                    int delete = LitePal.deleteAll(FileBean.class, "servicePath=?", fileBean.getServicePath());
                    Log.e("TAG", "initDate: delete"+delete );
                }
                //本地没有可用的记录，则创建fileBean
                fileBean = new FileBean();
                fileBean.setDownload(false);
                fileBean.setServicePath(Gup.ordersList_file[i]);

                //处理文件名字，取 "&" 之后第三位起的部分
                fileBean.setName(Gup.ordersList_file[i].substring(Gup.ordersList_file[i].indexOf("&")+3 , Gup.ordersList_file[i].length()));
            }
            beanList.add(fileBean);
        }
        adapter.notifyDataSetChanged();
    }

    private void initEvent() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_file_tv_download) {
                    // The download flag decides the action: a true flag opens the stored local
                    // path, a false one starts a new download for this bean.
                    if (beanList.get(position).isDownload()) {//已下载
                        FileUtils.openFile(DingDan_LookFile.this, beanList.get(position).getPath());//打开
                    } else {//未下载，开启下载
                        showDownloadDialog(beanList.get(position));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.aty_file_tv_look:
                // Opens the image viewer only when there is at least one drawing, since the
                // viewer's pager and counter are sized from that array.
                if (Gup.ordersList_tuzhi.length > 0) {
                    Intent intent = new Intent(DingDan_LookFile.this, ChaKan_img.class);
                    intent.putExtra("mianze","123");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无图纸", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.aty_look_file_img_return:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 开始下载
     */
    private void showDownloadDialog(FileBean fileBean) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("正在下载...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        /**
         * 执行异步耗时操作
         */
        new downloadAsyncTask(fileBean).execute();
    }

    /**
     * Compares canonical paths so "..", "." and symlinks are resolved before the check; appending
     * the separator makes "/AutoUpdate2/x" fail against "/AutoUpdate", while "/AutoUpdate/x"
     * passes.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * 异步任务，用来执行本地下载的操作
     */
    private class downloadAsyncTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * The bean is updated on the main thread in onPostExecute, and only when the download
         * succeeds.
         */
        private FileBean fileBean;

        public downloadAsyncTask(FileBean fileBean) {
            this.fileBean = fileBean;
        }

        @Override
        protected void onPreExecute() {
            // 第一步，显示ProgressDialog
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            InputStream is = null;
            FileOutputStream fos = null; //用文件流保存
            HttpURLConnection conn = null;
            try {
                URL url = new URL(fileBean.getServicePath());
                conn = (HttpURLConnection) url.openConnection();   //开启链接
                is = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length; the loop below then
                // publishes no progress and reads until the stream ends.
                long fileLength = conn.getContentLength();  //获取文件的大小
                File file = new File(FILE_PATH);
                if (!file.exists()) {
                    file.mkdir();
                }
                //定义文件路径
                File target = new File(FILE_PATH + fileBean.getName());
                // Rejects names taken from the URL that would resolve outside the download folder,
                // such as one containing "../"; the IOException falls into the catch below and the
                // task returns null.
                if (!isInsideFolder(file, target)) {
                    throw new IOException("Invalid file name: " + fileBean.getName());
                }
                fos = new FileOutputStream(target);
                byte[] buf = new byte[1024 * 1024];  //存储读取的数据的数组
                int len = 0;     //本次读取了多少数据
                long total = 0;  //  总共写入了多少数据
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);   //开始写数据
                    total += len;
                    //下载的百分比是   已经写入的数据除以总数据
                    int progress = (int) ((total / (float) fileLength) * 100);
                    // 将progress更新到主线程
                    if (fileLength > 0)
                        publishProgress(progress);
                    // Stops once the advertised length is reached instead of waiting for the
                    // stream to end.
                    if (fileLength > 0 && total >= fileLength)
                        break; //跳出循环
                }
                fos.flush();
                // A non-null result signals success to onPostExecute; the finally block still
                // closes the streams and connection before returning.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    //关闭文件的输出流
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    //关闭输入流
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    //关闭连接
                    conn.disconnect();
                }
            }
            // Reached only after an exception, so onPostExecute leaves the bean undownloaded.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // 在主线程中处理后台任务更新的ui现象
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            // 下载失败时不标记为已下载
            if (result == null) {
                return;
            }
            fileBean.setDownload(true);
            // The stored path must match the target built in doInBackground so that openFile and
            // the existence check in initDate find the file.
            fileBean.setPath(FILE_PATH + fileBean.getName());
            Log.e("TAG", "onPostExecute: "+fileBean.toString() );
            // Persisting the bean lets initDate reuse it on later visits, matched by its
            // servicePath.
            fileBean.save();
            adapter.notifyDataSetChanged();
        }
    }
}
