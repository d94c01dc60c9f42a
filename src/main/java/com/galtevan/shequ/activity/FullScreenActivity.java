/*
 * Shows one learning video with its title, author and time, plays it, lists its comments and lets
 * the user post a new one. The Intent extra "Type" picks the player: "3" plays the file at
 * "VideoAddress" in the video player, and any other value loads a details page in a WebView.
 * Network calls run on new threads and hand their results to three Handlers, which touch the views
 * on the main thread. The comment list is one shared list. Loaded comments go to its front through
 * Shezhi, and a posted comment goes to its end through Pinjie. onPause releases every video-player
 * instance.
 */
package com.galtevan.shequ.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.shequ.adapter.PingJia_Adapters;
import com.galtevan.shequ.adapter.PingJia_Itmes;
import com.galtevan.shequ.view.NoScrollListview;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenActivity extends BaseActivity {

    private WebView webView;
    /**
     * Backs the comment ListView. Loaded comments are inserted at index 0 and comments posted here
     * are appended at the end, so entries posted before the load finishes stay after the server's
     * list.
     */
    private List<PingJia_Itmes> list = new ArrayList<>();
    private PingJia_Adapters adapters;
    private NoScrollListview listView;
    private EditText pingjia_mp4_etxt;
    /**
     * Gathers the raw body of the post response. It is reassigned on each submission, on the
     * worker thread.
     */
    private StringBuffer sb1;
    private TextView zaixianxuexi_mp4_Title;
    private TextView zaixianxuexi_mp4_CreatePeople;
    private TextView zaixianxuexi_mp4_CreateTime;
    private JCVideoPlayerStandard mJCVideoPlayerStandard;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout linearLayout;
    private TextView pingjia_mp4_fabu;
    private Intent intent;
    /**
     * These four fields are overwritten on each pass of the comment-parsing loop from the
     * background thread, so after a load they hold only the last comment's values.
     */
    private String CreatePeople;
    private String CreateTime;
    private String Content;
    private String UserAvatar;

    // 评论刷新list
    private Handler Pinjie = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // The timestamp is month-date hour:minute with no year or padding, for example March 7
            // at 14:30 gives "3-7 14:30". Author and avatar come from the Intent extras
            // "srealname" and "UserAvatar".
            list.add(new PingJia_Itmes(pingjia_mp4_etxt.getText().toString(),
                    intent.getStringExtra("srealname"),
                    intent.getStringExtra("UserAvatar"),
                    month + "-" + date + " " + hour + ":" + minute));
            // A new adapter is built on every update rather than refreshing the old one, so the
            // adapter field always wraps the current list.
            adapters = new PingJia_Adapters(FullScreenActivity.this, list);
            listView.setAdapter(adapters);
            adapters.notifyDataSetChanged();
            pingjia_mp4_etxt.setText("");

        }

        ;
    };

    // listview设置
    private Handler Shezhi = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be the List<PingJia_Itmes> built in sendRequestWithHttpClient. The cast
            // is unchecked, so any other payload fails here on the main thread.
            list.addAll(0, (List<PingJia_Itmes>) msg.obj);
            // 设置适配器
            adapters = new PingJia_Adapters(FullScreenActivity.this, list);
            listView.setAdapter(adapters);
            adapters.notifyDataSetChanged();
        }

        ;
    };

    // 评论结果的handler
    private Handler ChengGong = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 means the server reported success, and any other value shows the failure
            // toast. volleyPost sends 1 only when an IOException or JSONException is caught.
            Toast.makeText(FullScreenActivity.this, msg.what == 0 ? "评价成功" : "评价失败", Toast.LENGTH_LONG)
                    .show();
        }

        ;
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent is kept in a field because the handlers and click listeners read its extras
        // later, long after onCreate returns.
        intent = getIntent();
        setContentView(R.layout.zaixianxuexi_mp4);
        // 初始化
        linearLayout = (LinearLayout) findViewById(R.id.fullsc_layout);
        layout1 = (LinearLayout) findViewById(R.id.zaixianxuexi_p4_layout1);
        layout2 = (LinearLayout) findViewById(R.id.zaixianxuexi_p4_layout2);
        listView = (NoScrollListview) findViewById(R.id.zaixianxuexi_listview);
        pingjia_mp4_fabu = (TextView) findViewById(R.id.pingjia_mp4_fabu);
        zaixianxuexi_mp4_Title = (TextView) findViewById(R.id.zaixianxuexi_mp4_Title);
        zaixianxuexi_mp4_CreatePeople = (TextView) findViewById(R.id.zaixianxuexi_mp4_CreatePeople);
        zaixianxuexi_mp4_CreateTime = (TextView) findViewById(R.id.zaixianxuexi_mp4_CreateTime);
        pingjia_mp4_etxt = (EditText) findViewById(R.id.pingjia_mp4_etxt);
        zaixianxuexi_mp4_Title.setText(intent.getStringExtra("Title"));
        zaixianxuexi_mp4_CreatePeople.setText(intent
                .getStringExtra("CreatePeople"));
        zaixianxuexi_mp4_CreateTime.setText(intent
                .getStringExtra("CreateTime"));
        // 加载评价列表
        sendRequestWithHttpClient(intent.getStringExtra("Id"));
        // 监听EditText
        pingjia_mp4_etxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 1) {
                    pingjia_mp4_fabu.setTextColor(Color.parseColor("#ff0000"));
                    pingjia_mp4_fabu.setEnabled(true);
                } else {
                    pingjia_mp4_fabu.setTextColor(Color.parseColor("#000000"));
                    pingjia_mp4_fabu.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 设置监听
        pingjia_mp4_fabu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 上传评价
                volleyPost(intent.getStringExtra("Id"), pingjia_mp4_etxt
                                .getText().toString(), intent.getStringExtra("name"),
                        intent.getStringExtra("srealname"));

            }
        });

        // 点击布局关闭页面
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the outer layout closes the screen.
                finish();
            }
        });
        listView.setFocusable(false);
        // The footer is inflated with no parent, so its root layout parameters are not applied
        // from a container.
        listView.addFooterView(LayoutInflater.from(FullScreenActivity.this)
                .inflate(R.layout.bbb, null));

        // 根据类型选择播放方式
        if (intent.getStringExtra("Type").equals("3")) {
            // 普通mp4视频
            mp4();
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
        } else {
            // 网页视频
            web(intent.getStringExtra("Id"));
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        }
    }

    // JCVideo的代码
    private void mp4() {
        mJCVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.jc_player);

        // An empty string is passed as the player's title, and the thumbnail is loaded
        // asynchronously by Picasso from the "image" extra.
        mJCVideoPlayerStandard.setUp(
                intent.getStringExtra("VideoAddress"), "");
        Picasso.with(this).load(intent.getStringExtra("image"))
                .into(mJCVideoPlayerStandard.ivThumb);
    }

    // 网页播放
    private void web(String Id) {
        webView = (WebView) findViewById(R.id.webview);
        // The page is addressed only by the video Id and does not use VideoAddress.
        webView.loadUrl("http://video.example/Video/Details?Id=" + Id);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded back into this same WebView, and returning true tells
                // WebView the app handled the navigation, so taps don't open an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    // 加载评论
    private void sendRequestWithHttpClient(final String VideoId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();
                // This GET sets no timeouts, unlike the post, so it waits as long as the client
                // defaults allow.
                HttpGet httpGet = new HttpGet(
                        Gup.hppt_img + "Video/GetVideoReply?VideoId="
                                + VideoId);
                String response = "";
                try {
                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    // Only a 200 response is parsed. Any other status, and any parse or network
                    // exception, leaves the list unchanged without notifying the user.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = httpResponse.getEntity();
                        response = EntityUtils.toString(entity);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("ResultObj");
                        // Items collect in a local list and are handed over in one message, so the
                        // shared list is changed only on the main thread.
                        List<PingJia_Itmes> loaded = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into text and parsed again as an
                            // object. getString throws if any of the four keys is missing, which
                            // ends the whole load and delivers nothing.
                            JSONObject jsonObject1 = new JSONObject(jsonArray
                                    .get(i).toString());
                            CreatePeople = jsonObject1
                                    .getString("CreatePeople");
                            Content = jsonObject1.getString("Content");
                            CreateTime = jsonObject1.getString("CreateTime");
                            UserAvatar = jsonObject1.getString("UserAvatar");
                            loaded.add(new PingJia_Itmes(Content, CreatePeople,
                                    UserAvatar, CreateTime));

                        }
                        Shezhi.obtainMessage(0, loaded).sendToTarget();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    // 提交评论
    private void volleyPost(final String videoId, final String Content,
                            final String UserId, final String name) {
        new Thread() {
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams params = httpClient.getParams();
                // Both the connect and the read timeout are 6 * 1000 = 6000 ms, so a stalled
                // server surfaces as an IOException and the failure toast.
                HttpConnectionParams.setConnectionTimeout(params, 6 * 1000);
                HttpConnectionParams.setSoTimeout(params, 6 * 1000);
                String path = Gup.hppt_img + "Video/ReplyMyVideo";
                HttpPost post = new HttpPost(path);
                List<NameValuePair> parames = new ArrayList<NameValuePair>();
                parames.add(new BasicNameValuePair("VideoId", videoId));
                try {
                    parames.add(new BasicNameValuePair("Content", URLEncoder
                            .encode(Content, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                parames.add(new BasicNameValuePair("UserId", UserId));
                parames.add(new BasicNameValuePair("CreatePeople", name));
                // 包装成表单数据
                try {
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                            parames, "UTF-8");
                    post.setEntity(entity);
                    // 发送post请求
                    HttpResponse response = httpClient.execute(post);
                    // 得到服务器响应的内容
                    InputStream content = response.getEntity().getContent();
                    // 通过输入流获取服务器响应的数据
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(content));
                    String line = null;
                    sb1 = new StringBuffer();
                    while ((line = br.readLine()) != null) {
                        sb1.append(line);
                    }
                    br.close();
                    // 评论成功
                    JSONObject jsonObject = new JSONObject(sb1.toString());
                    String message = jsonObject.getString("Message");
                    // Success is judged by the exact text of the response's "Message" field, not
                    // by the HTTP status. Only then is the success toast shown and the comment
                    // appended locally. Any other message sends neither handler a message.
                    if (message.equals("保存成功")) {
                        ChengGong.sendEmptyMessage(0);
                        Pinjie.sendEmptyMessage(0);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // Network errors and unparseable responses both report failure through what =
                    // 1.
                    ChengGong.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ChengGong.sendEmptyMessage(1);
                } finally {
                    // Runs on every path, so the client's connections are closed whether the post
                    // succeeded or threw.
                    httpClient.getConnectionManager().shutdown();
                }
            }

            ;
        }.start();

    }

    // 屏幕方向变化
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // The activity handles orientation changes itself here, so it is not recreated and the
            // loaded comments and player state survive rotation.
            super.onConfigurationChanged(newConfig);

            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 暂停时释放视频
    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all JCVideoPlayer instances stops playback when the screen leaves the
        // foreground.
        JCVideoPlayer.releaseAllVideos();

    }
}
