/*
 * Shows the drawing image URLs held in Gup.ordersList_tuzhi as a swipeable, zoomable pager, with
 * an "n/total" page counter and a button that downloads the current image to external storage.
 * Each page the adapter builds stores its position in currentIndex and posts a message, so the
 * handler refreshes the counter on the main thread. The save thread reads that same currentIndex
 * to pick which URL to fetch. Tapping the close layout finishes the activity, and onStart/onStop
 * bracket an App Indexing view action on a GoogleApiClient built in onCreate.
 */
package com.galtevan.dingdan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.zidingyi.NoPreloadViewPager;
import com.galtevan.zidingyi.image.ImageUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ChaKan_img extends BaseActivity {
    private NoPreloadViewPager mPager;
    private LinearLayout layout;
    private TextView chakan_img_xiazai;
    private TextView chakan_img_shuzi;
    private int currentIndex = 0;
    private ProgressDialog mSaveDialog = null;
    /**
     * Folder on external storage where saved images go, with a trailing slash so it can be used
     * directly as a directory path by ImageUtil.saveBmpToPath.
     */
    private final String SAVE_REAL_PATH = Environment.getExternalStorageDirectory().getPath()+"/YMD/";
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chakan_img);
        layout = findViewById(R.id.chakan_img_esc);
        chakan_img_xiazai = findViewById(R.id.chakan_img_xiazai);
        chakan_img_shuzi = findViewById(R.id.chakan_img_shuzi);
        mPager = findViewById(R.id.chakan_pager);
        // Converts 15dp to pixels for the gap between pages; at density 2.0 this gives 30 px.
        int pageMargin = (int) (15 * getResources().getDisplayMetrics().density);
        mPager.setPageMargin(pageMargin);

        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the shared array's length, so an empty array gives an
                // empty pager and a counter that is never set.
                return Gup.ordersList_tuzhi.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int positipon) {
                PhotoView imageView =new PhotoView(ChaKan_img.this);
                imageView.enable();
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide loads the image asynchronously into the PhotoView and shows the error
                // drawable if the URL fails to load.
                Glide.with(ChaKan_img.this).load(Gup.ordersList_tuzhi[positipon]).error(R.mipmap.error).into(imageView);

                container.addView(imageView);
                // currentIndex is the position of the page most recently built, and both the
                // counter and saveImage read it.
                currentIndex =positipon;
                // The page label is refreshed through the handler rather than set directly.
                handler.sendEmptyMessage(0);
                return imageView;
            }


            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }


            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        //下载图片
        chakan_img_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is indeterminate and cancelable; it is dismissed by the save thread
                // whether saving succeeds or fails.
                mSaveDialog = ProgressDialog.show(ChaKan_img.this, "保存图片", "图片正在保存中，请稍等...", true);
                mSaveDialog.setCancelable(true);
                saveImage();
            }
        });
        //关闭页面
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // Built here but only connected in onStart, so onStart must run after onCreate for the
        // indexing calls to have a client.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    //页码显示
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Shows a 1-based position; with currentIndex 2 and five drawings the label reads
            // "3/5".
            chakan_img_shuzi.setText(currentIndex + 1 +"/"+Gup.ordersList_tuzhi.length);

        }
    };

    /**
     * 保存到SD卡
     */
    private void saveImage(){
        // Network download and file writing run on a new thread so the UI thread is not blocked;
        // the Runnable keeps the decoded bitmap in its own field.
        new Thread(new Runnable(){
            Bitmap bitmap = null;
            @Override
            public void run() {
                URL url = null;
                try {
                    // A malformed URL is only logged, so the progress dialog stays open in that
                    // case.
                    url = new URL(Gup.ordersList_tuzhi[currentIndex]);
                    try {
                        // The whole response is decoded into one Bitmap before saving; an
                        // IOException here is only logged, leaving the dialog showing.
                        InputStream is = url.openConnection().getInputStream();
                        bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
                        // saveBmpToPath reports success as a boolean, and each branch closes the
                        // dialog and posts its toast to the UI thread.
                        if (ImageUtil.saveBmpToPath(bitmap, SAVE_REAL_PATH, ChaKan_img.this)) {
                            //保存成功
                            mSaveDialog.dismiss();
                            // The toast is shown on the main thread, so this worker thread ends.
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(),"保存图片成功",Toast.LENGTH_SHORT).show());
                        } else {
                            mSaveDialog.dismiss();
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(),"保存图片失败，请稍后重试",Toast.LENGTH_SHORT).show());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * App Indexing API
     */
    public Action getIndexApiAction() {
        // Describes this screen as a Thing with a fixed name and URL, wrapped in a completed VIEW
        // action for the indexing API.
        Thing object = new Thing.Builder()
                .setName("ChaKan_img Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connect comes before start so the indexing call has a client; onStop ends the action
        // before disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
