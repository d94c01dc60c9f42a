/*
 * Shows one forum topic with its replies and lets the user post a reply. onCreate binds the views
 * in init, then okhttpPost_leibiao loads the topic: the author header, the picture grid or a video
 * cover, and the reply list. The publish button sends the text through okhttpPost_pingjia, and the
 * server's message comes back in show_dialog. Confirming that dialog sets is_shuaxin and reloads,
 * so only the replies are redrawn. Tapping the cover opens showDialog1, a full-screen player whose
 * views are kept in fields so onPrepared can drive its seek bar and buffering label.
 */
package com.galtevan.shequ.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.liyi.sutils.utils.log.LogUtil;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.adapter.PingJia_Adapters;
import com.galtevan.shequ.adapter.PingJia_Itmes;
import com.galtevan.shequ.jiukognge_imgs.view.NineGridTestLayout;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.shequ.view.NoScrollListview;
import com.galtevan.zidingyi.GlideCircleTransform;
import com.galtevan.zidingyi.Time_utls;
import com.galtevan.zidingyi.Voide_Download;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingJia extends BaseActivity implements MediaPlayer.OnPreparedListener {
    //实例化变量
    private LinearLayout linearLayout;
    private EditText edittext;
    private TextView textView;
    private TextView textView_baocun;
    private NoScrollListview Pingjia_listview2;
    private NineGridTestLayout pingjia_listview1;
    private ImageView imageView;
    private ImageView imageView_start;
    private ImageView imageViews;
    private TextView pingjia_CreatePeople;
    private TextView pingjia_Content;
    private TextView three_text;
    private TextView Count;
    /**
     * Set by the thread in returnBitmap. Nothing in this class reads it.
     */
    private Bitmap bitmap = null;
    private Intent intent;
    private List<PingJia_Itmes> list;
    private List<String> data_img;
    private PingJia_Adapters adapters;
    private SeekBar seekBar;
    private VideoView videoView ;
    /**
     * Entries from the topic's comma-separated Annex value. Index 0 is the cover image and index 1
     * is the video address, and the cover tap reads both.
     */
    private ArrayList<String> img_fengmian;
    private Voide_Download manager;
    private MediaController mediaController;
    private RelativeLayout relativeLayout;
    //是否刷新的
    private boolean is_shuaxin=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingjia);
        intent=getIntent();
        // init must run before the request, because the response callbacks write into the views it
        // binds and read the intent it stored.
        init();
        okhttpPost_leibiao();
        Time_utls.setupUI(findViewById(R.id.pingjia_main),this);
    }

    /**
     * 用post请求评价列表
     */
    private void okhttpPost_leibiao() {
        // The reply and picture lists are rebuilt on every call, so a reload after posting lists
        // each reply once instead of appending to the earlier rows. The cover list is kept on a
        // refresh, since only the first load fills it.
        list=new ArrayList<>();
        data_img=new  ArrayList<>();
        if(!is_shuaxin){
            img_fengmian=new ArrayList<>();
        }
        Map<String,String> params=new HashMap<>();
        params.put("datatype","json");
        params.put("sqlname","return_App_Forum_Theme_info");
        // The topic id comes from the starting intent. The same extra is sent as ThemeId when a
        // reply is posted.
        params.put("Id",intent.getStringExtra("id"));
        OkHttpUtils.get().post(this, Gup.Http,params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("pingjia",response.toString());
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    // On a refresh the header views and cover list are already filled, so only
                    // Table1 (the replies) is read.
                    if(is_shuaxin==true){
                        JSONArray jsonArray1=jsonObject.getJSONArray("Table1");
                        if(jsonArray1.length()>0){
                            for(int i=0;i<jsonArray1.length();i++){
                                JSONObject jsonObject1 = new JSONObject(jsonArray1.get(i).toString());
                                // Content travels URL-encoded with "%" swapped for a backtick. For
                                // example "`E5`A5`BD" becomes "%E5%A5%BD" and is then decoded as
                                // UTF-8, which reverses the encoding done in okhttpPost_pingjia.
                                list.add(new PingJia_Itmes(URLDecoder.decode(jsonObject1.getString("Content").replace("`","%"),"UTF-8"),
                                        jsonObject1.getString("Name"),jsonObject1.getString("UserImg"),jsonObject1.getString("CreateTime")));
                            }
                            // A new adapter is built over the fresh list. When Table1 is empty,
                            // the list view keeps whatever adapter it had before.
                            adapters=new PingJia_Adapters(PingJia.this,list);
                            Pingjia_listview2.setAdapter(adapters);
                        }
                    }else {
                        // Table holds the topic rows. Each row overwrites the same avatar, content
                        // and author views, so the last row decides what the header shows.
                        JSONArray jsonArray=jsonObject.getJSONArray("Table");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                            // TypeId "1" marks a video topic. Its Annex values go to the cover
                            // list instead of the nine-grid.
                            if(jsonObject1.getString("TypeId").equals("1")){//不显示图片列表
                                Glide.with(PingJia.this).load(jsonObject1.getString("UserImg")).error(R.mipmap.wode_ymd).transform(new GlideCircleTransform(PingJia.this)).into(imageView);
                                pingjia_Content.setText(URLDecoder.decode(jsonObject1.getString("Content").replace("`","%"),"UTF-8"));
                                pingjia_CreatePeople.setText(jsonObject1.getString("Name"));
                                // split always returns at least one element, so the get(0) below
                                // has an entry even when Annex has no comma.
                                String[] separated = jsonObject1.getString("Annex").split(",");
                                for (String kc:separated){
                                    img_fengmian.add(kc);
                                }
                                // The play marker is shown only for video topics. Picture topics
                                // leave it in its layout state.
                                imageView_start.setVisibility(View.VISIBLE);
                                Glide.with(PingJia.this).load(img_fengmian.get(0)).error(R.mipmap.wode_ymd).into(imageViews);
                            }else {//显示在图片列表中
                                Glide.with(PingJia.this).load(jsonObject1.getString("UserImg")).error(R.mipmap.wode_ymd).transform(new GlideCircleTransform(PingJia.this)).into(imageView);
                                pingjia_Content.setText(URLDecoder.decode(jsonObject1.getString("Content").replace("`","%"),"UTF-8"));
                                pingjia_CreatePeople.setText(jsonObject1.getString("Name"));
                                String[] separated = jsonObject1.getString("Annex").split(",");
                                for (String kc:separated){
                                    data_img.add(kc);
                                }
                                // The grid is handed the whole picture list collected so far,
                                // including entries from earlier Table rows.
                                pingjia_listview1.setUrlList(data_img);
                            }
                        }
                        JSONArray jsonArray1=jsonObject.getJSONArray("Table1");
                        if(jsonArray1.length()>0){
                            for(int i=0;i<jsonArray1.length();i++){
                                JSONObject jsonObject1 = new JSONObject(jsonArray1.get(i).toString());
                                list.add(new PingJia_Itmes(URLDecoder.decode(jsonObject1.getString("Content").replace("`","%"),"UTF-8"),
                                        jsonObject1.getString("Name"),jsonObject1.getString("UserImg"),jsonObject1.getString("CreateTime")));
                            }
                            adapters=new PingJia_Adapters(PingJia.this,list);
                            Pingjia_listview2.setAdapter(adapters);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                Toast.makeText(PingJia.this,"加载失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 评论
     */
    private void okhttpPost_pingjia() throws UnsupportedEncodingException {
            Map<String,String> params=new HashMap<>();
            data_img=new  LinkedList<>();
            params.put("datatype","json");
            params.put("sqlname","insert_App_Forum_Reply");
            params.put("ThemeId",intent.getStringExtra("id"));
            params.put("StaffId",Gup.StaffId);
            // The text is URL-encoded and every "%" is replaced with a backtick. A literal
            // backtick in the input is encoded first as "%60", so it arrives as "`60" and decodes
            // back to itself.
            params.put("Content", URLEncoder.encode(edittext.getText().toString(),"UTF-8").replace("%","`"));
        OkHttpUtils.get().post(this, Gup.Http,params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    // ResultObj is read as an array. Each entry opens its own dialog.
                    JSONArray jsonArray=jsonObject.getJSONArray("ResultObj");
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                        if(jsonObject1.getString("ResponseNum").equals("1")){
                            show_dialog(jsonObject1.getString("Message"));
                        }else{
                            show_dialog(jsonObject1.getString("Message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                Toast.makeText(PingJia.this,"评论失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取网络过来的图片
     * @param url
     */
    private void  returnBitmap(final String url) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap= BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 视频内部缓冲监听
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mp.setLooping(true);
        //监听缓冲百分比
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            int currentPosition;
            int duration;
            Thread progressThread;
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                currentPosition = videoView.getCurrentPosition();	// 当前多媒体播放时间点
                duration = videoView.getDuration(); // 获得多媒体总播放时间
                // Example: position 15000 ms of a 60000 ms video gives 15000*100/60000 = 25.
                int currentProgress = currentPosition * 100 / duration;		// 获得当前播放百分比
                // 动态改变seekBar的缓冲值
                seekBar.setSecondaryProgress(percent);
                three_text.setText(percent + "%");
                // Once buffering reaches 100 percent, the loading overlay in the player layout is
                // hidden.
                if (percent == 100) {
                    relativeLayout.setVisibility(View.GONE);
                }
                // 动态改变视频的播放进的
                if (progressThread != null && progressThread.isAlive()) {
                    return;
                }
                progressThread = new Thread() {
                    public void run() {
                        try {
                            // Polls every 500 ms and moves the primary progress while the video
                            // plays. The loop ends once playback stops, and the next buffering
                            // update starts a fresh thread.
                            while (videoView.isPlaying()) {		// 如果处于播放状态。。。
                                currentPosition = videoView.getCurrentPosition();
                                duration = videoView.getDuration();
                                int progress = currentPosition * 100 / duration;
                                seekBar.setProgress(progress);
                                sleep(500);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                };
                progressThread.start();
            }
        });
    }

    /**
     * Opens a full-screen player for the video at url. s1 is the cover address, which is fetched
     * through returnBitmap. The player's views are stored in fields so that onPrepared and its
     * listeners update the dialog that was opened last.
     */
    private void  showDialog1(final String url,String s1){
        final AlertDialog dialog=new AlertDialog.Builder(this,R.style.Dialog_Fullscreen).create();
        dialog.show();
        View view= LayoutInflater.from(this).inflate(R.layout.three_void,null);
        relativeLayout=(RelativeLayout)view.findViewById(R.id.three_void_relative);
        seekBar=(SeekBar)view.findViewById(R.id.pingjia_seekbar);
        three_text=(TextView)view.findViewById(R.id.three_text);
        videoView=(VideoView) view.findViewById(R.id.videoView);
        mediaController = new MediaController(this);
        textView_baocun=(TextView)view.findViewById(R.id.three_void_baocun);
        // The listener and the view fields are set before the URI, so onPrepared finds them bound
        // when the media is ready.
        videoView.setOnPreparedListener(this);
        // 设置要播放视频的存放位置
        videoView.setVideoURI(Uri.parse(url));
        videoView.setMediaController(new MediaController(this));// 设置视频控制条
        mediaController.setMediaPlayer(videoView);// 关联video
        videoView.requestFocus();
        // 开始播放 start()
        videoView.start();
        returnBitmap(s1);
        textView_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager=new Voide_Download(PingJia.this);
                // Saves the video through Voide_Download. The file name comes from
                // Time_utls.getDay() with any colons removed.
                manager.showDownloadDialog(url, Time_utls.getDay().replace(":",""));
            }
        });
        dialog.setContentView(view);
    }

    //实例化方法
    private void init() {
        imageView_start=(ImageView)findViewById(R.id.pingjia_void_img_start);
        linearLayout=(LinearLayout)findViewById(R.id.pingjia_layout);
        imageView=(ImageView)findViewById(R.id.pingjia_touxiang);
        imageViews=(ImageView)findViewById(R.id.pingjia_void);
        Pingjia_listview2=(NoScrollListview)findViewById(R.id.pingjia_listview2);
        pingjia_listview1=(NineGridTestLayout)findViewById(R.id.pingjia_listview1);
        edittext=(EditText)findViewById(R.id.pingjia_etxt);
        textView=(TextView)findViewById(R.id.pingjia_fabu);
        pingjia_CreatePeople=(TextView)findViewById(R.id.pingjia_CreatePeople);
        pingjia_Content=(TextView)findViewById(R.id.pingjia_Content);
        Count=(TextView)findViewById(R.id.pingjia_Count);
        // Publishing is driven by the text watcher below, which enables this button only when the
        // input is longer than one character.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    okhttpPost_pingjia();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edittext.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One character or none keeps the button black and disabled. Two or more
                // characters turn it red and enable it.
                if(s.length()>1){
                    textView.setTextColor(Color.parseColor("#ff0000"));
                    textView.setEnabled(true);
                }else {
                    textView.setTextColor(Color.parseColor("#000000"));
                    textView.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        imageViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the player with the video address at index 1 and the cover at index 0.
                    // Picture topics, or an Annex with a single entry, have no index 1, so the tap
                    // does nothing.
                    showDialog1(img_fengmian.get(1), img_fengmian.get(0));
                } catch (IndexOutOfBoundsException e ){

                }
            }
        });
    }
    /**
     * Shows the server's reply message with one confirm button. Confirming marks the screen as a
     * refresh, reloads the topic so the new reply appears, and closes the dialog. The second
     * button has an empty label and only writes a log line.
     */
    private void show_dialog(String s) {
            final Utlit_Dialog utlit_dialog=new Utlit_Dialog(this,false,false);
            utlit_dialog.setDialogTitle(s,false);
            utlit_dialog.setDialogMessage("");
            utlit_dialog.setDialogButton("确定",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    is_shuaxin=true;
                    okhttpPost_leibiao();
                    utlit_dialog.dismiss();
                }
            },"",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e(getApplication().getPackageName(), "取消");
                }
            });
            utlit_dialog.show();

    }
}
