/*
 * Shows a help web page and, through an inner adapter, a list of learning posts whose rows switch
 * between a text, a three-image and a video layout according to each entry's Type.
 * sendRequestWithHttpClient fetches a JSON list on a worker thread. It parses each entry into a
 * ZaiXianXueXi_Itme appended to list and each image name into img_list, then signals handler,
 * which binds a new adapter on the main thread. Row taps open FullScreenActivity with the entry's
 * fields plus extras read from intents. Share icons open a bottom popup that hands the entry to
 * WXEntryActivity or to QQ sharing. The back key first steps back through the WebView's history
 * before leaving the screen.
 */
package com.galtevan.shequ.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.shequ.adapter.ZaiXianXueXi_Itme;
import com.galtevan.utli.AndroidBug5497Workaround;
import com.galtevan.wxapi.WXEntryActivity;
import com.galtevan.utils.YMDUtils;
import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZaiXianXueXi extends BaseActivity {
    private WebView webView;
    /**
     * Entries in server order; adapter positions index straight into this list, and every click
     * handler reads list.get(position) when clicked, not when bound.
     */
    private List<ZaiXianXueXi_Itme> list=new ArrayList<>();
    /**
     * One flat list of every image Name from every entry's ImageList, appended in parse order and
     * never cleared, so it is not grouped per entry.
     */
    private List<String> img_list=new ArrayList<>();
      private ListView listView;
    private LinearLayout linearLayout;
    private ZaiXianXueXi_Adapter zaiXianXueXi;
    /**
     * Scratch fields overwritten for each parsed entry and then passed to the item constructor;
     * they hold only the last entry's values afterwards.
     */
    private String VideoAddress;
    private String Title;
    private String CreateTime;
    private String CreatePeople;
    private String Id;
    private String ReplyCount;
    private String Type;
    private String Content;
    /**
     * Holds the last Name of the current entry's ImageList and is not reset between entries, so an
     * entry with an empty ImageList gets the previous entry's value, or null for the first entry.
     */
    private String Image;
    /**
     * Set by convert to the row item being bound; the binding code reads from it while listeners
     * go back to list.get(position).
     */
    private ZaiXianXueXi_Itme joke;
    private Tencent mTencent;
    /**
     * Source of the name, srealname and UserAvatar extras forwarded to FullScreenActivity.
     */
    private Intent intents;
    /**
     * Refers only to the player of the most recently bound Type "3" row; each such bind overwrites
     * it.
     */
    private  JCVideoPlayerStandard mJCVideoPlayerStandard;
    /**
     * Created during field initialisation on the main thread, so it attaches to that thread's
     * looper and handleMessage runs there, which lets it touch listView after the worker thread
     * finishes.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores the message contents and builds a new adapter over the same list object on
            // every message instead of refreshing an existing one.
            zaiXianXueXi=new ZaiXianXueXi_Adapter(ZaiXianXueXi.this,list);
            listView.setAdapter(zaiXianXueXi);
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zaixianxuexi);
        AndroidBug5497Workaround.assistActivity(this);
        linearLayout= (LinearLayout) findViewById(R.id.zaixianxuexi_layout);
        // A tap on the outer layout closes the screen.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView= (WebView) findViewById(R.id.zaixianxuexi_webview);
        // The URL is built once per creation: Staff comes from Gup.StaffId at that moment and b
        // from genOutTradNo, giving something like ...?Staff=<id>&b=<digest of a number from 0 to
        // 9999>.
        webView.loadUrl("http://erp.learning-app.example/App/Common_Problem.html"+"?Staff="+Gup.StaffId+"&b="+genOutTradNo());//启动一开始就加载的网页
        WebSettings webSettings = webView.getSettings(); //获取webView设置属性
        webSettings.setJavaScriptEnabled(true);
        // With a client that loads every link itself and returns true, navigation stays inside
        // this WebView and builds the history that onKeyDown walks back through.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//截获到url后，在当前WebView中加载
                view.loadUrl(url);
                return true;
            }
        });
    }
    /**
     * Draws an int from 0 to 9999, takes the bytes of its decimal text and digests them, e.g. 4821
     * becomes the bytes of "4821"; only 10000 distinct results are possible, so values can repeat.
     */
    private String genOutTradNo() {
        Random random = new Random();
        return YMDUtils.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }
    /**
     * Each call starts a new thread, keeping the blocking HTTP call off the main thread; repeated
     * calls append to list and img_list again.
     */
    private void sendRequestWithHttpClient(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient=new DefaultHttpClient();
                HttpGet httpGet=new HttpGet("http://cd.learning-app.example/Video/GetVideoList2");
                try{
                    HttpResponse httpResponse=httpClient.execute(httpGet);
                    // Only status 200 is parsed; any other status leaves the lists unchanged and
                    // sends no message to handler.
                    if (httpResponse.getStatusLine().getStatusCode()==200){
                        HttpEntity httpEntity1=httpResponse.getEntity();
                        String Reponse=EntityUtils.toString(httpEntity1);
                        JSONObject jsonObject = new JSONObject(Reponse);
                        // Expects a top-level object with a ResultObj array; if it is missing,
                        // getJSONArray throws and the catch below ends the run without a message.
                        JSONArray json=jsonObject.getJSONArray("ResultObj");
                        for (int H=0;H<json.length();H++) {
                            // Re-parses each array element from its string form into a standalone
                            // JSONObject.
                            JSONObject jsonObject1 = new JSONObject(json.get(H).toString());
                            // getString throws when a key is absent, which stops the whole loop.
                            // Entries already added stay in list, but handler is never signalled.
                            VideoAddress = jsonObject1.getString("VideoAddress");
                            Title = jsonObject1.getString("Title");
                            CreateTime = jsonObject1.getString("CreateTime");
                            CreatePeople = jsonObject1.getString("CreatePeople");
                            Id = jsonObject1.getString("Id");
                            ReplyCount = jsonObject1.getString("ReplyCount");
                            Type = jsonObject1.getString("Type");
                            Content = jsonObject1.getString("Content");
                            JSONArray jsonArray1=jsonObject1.getJSONArray("ImageList");
                            // Every image name goes into img_list, while Image keeps being
                            // overwritten so that only the last name reaches the item.
                            for (int h=0;h<jsonArray1.length();h++){
                                JSONObject jsonObject2=new JSONObject(jsonArray1.get(h).toString());
                                Image=jsonObject2.getString("Name");
                            img_list.add(jsonObject2.getString("Name"));
                            }

                            // Constructor order differs from the read order above: Id, Title,
                            // VideoAddress, CreatePeople, CreateTime, ReplyCount, Image, Type,
                            // Content.
                            list.add(new ZaiXianXueXi_Itme(Id,Title,VideoAddress, CreatePeople, CreateTime, ReplyCount,Image,Type,Content));
                        }
                        // Sent only after every entry has parsed, so the list is shown only on a
                        // fully successful fetch.
                        handler.sendEmptyMessage(0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    //返回键优先让网页后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only consumes the back key while the page has history; returning true keeps the activity
        // open, otherwise super gives the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            // Runs after goBack and removes child views attached to the WebView; it does not touch
            // the page history.
            webView.removeAllViews();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Binds rows from the zaixianxiexu_itme layout through CommonAdapters, which calls convert
     * once per row bind with the row's position.
     */
    class ZaiXianXueXi_Adapter extends CommonAdapters<ZaiXianXueXi_Itme> {
              private ArrayList<String> img;
              private ArrayList<String> imgs;
              /**
               * Replaced on every showPopupWindow call; the share buttons dismiss whichever popup
               * the field holds when they are clicked.
               */
              private PopupWindow mPopWindow;
              private TextView textView;
              /**
               * Reassigned on each row bind, so after binding they refer only to the last bound
               * row's views.
               */
              private LinearLayout layout4,layout5;

        public ZaiXianXueXi_Adapter(Context context, List<ZaiXianXueXi_Itme> datas) {
            super(context, datas, R.layout.zaixianxiexu_itme);
        }
        /**
         * Changes the alpha of the whole activity window: 0.5 dims it while the popup is up, and
         * 1.0 restores it.
         */
        public void setBackgroundAlpha(float bgAlpha) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = bgAlpha;
            getWindow().setAttributes(lp);
        }
        /**
         * position is captured by every button listener, so each share uses the entry at that
         * index when the button is tapped.
         */
        private void showPopupWindow(final int position) {
            img=new ArrayList<String>();
            //注意此处为android:layout_width="match_parent"和android:layout_height="wrap_content" 不是屏幕的宽度和高度
            View contentView = LayoutInflater.from(ZaiXianXueXi.this).inflate(R.layout.shangpingxiangqing_show_itme, null);
            // The false passed here is overridden by setFocusable(true) below; that call has to
            // come before showAtLocation to take effect for this showing.
            mPopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            mPopWindow.setContentView(contentView);
            mPopWindow.setFocusable(true);
            // The dim is applied before the popup shows and undone only by the dismiss listener
            // registered at the end.
            setBackgroundAlpha(0.5f);
            mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
            /**
             * xml定义的view
             */
            LinearLayout layout1 = (LinearLayout) contentView.findViewById(R.id.shangpingxianqing_show_itme_WX);
            LinearLayout layout2 = (LinearLayout) contentView.findViewById(R.id.shangpingxianqing_show_itme_PYQ);
            LinearLayout layout3 = (LinearLayout) contentView.findViewById(R.id.shangpingxianqing_show_itme_QQ);
            // These locals shadow the adapter's layout4 and textView fields; the fields are left
            // untouched.
            LinearLayout layout4 = (LinearLayout) contentView.findViewById(R.id.shangpingxianqing_show_itme_QQKJ);
            TextView textView = (TextView) contentView.findViewById(R.id.shangpingxianqing_show_itme_text);
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two WXEntryActivity buttons send the same extras except flag, which is
                    // "0" here and "1" below.
                    Intent intent = new Intent(ZaiXianXueXi.this,WXEntryActivity.class);
                    intent.putExtra("A","true");
                    intent.putExtra("flag", "0");
                    intent.putExtra("img", list.get(position).getImage());
                    intent.putExtra("title", list.get(position).getTitle());
                    startActivity(intent);
                    mPopWindow.dismiss();
                }
            });
            layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZaiXianXueXi.this,WXEntryActivity.class);
                    intent.putExtra("A","true");
                    intent.putExtra("flag", "1");
                    intent.putExtra("img", list.get(position).getImage());
                    intent.putExtra("title", list.get(position).getTitle());
                    startActivity(intent);
                    mPopWindow.dismiss();
                }
            });
            layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a QQ share request from the entry's title and image together with
                    // fixed summary, target and app name values.
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", list.get(position).getTitle());//标题
                    bundle.putString("summary", "让手艺人不再靠天吃饭");//内容
                    bundle.putString("targetUrl", "http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID");
                    bundle.putString("imageUrl", list.get(position).getImage());
                    bundle.putString("appName", " ");
                    // The outcome goes to BaseUiListener, whose callbacks are empty; the popup is
                    // dismissed right after the call, whatever the result.
                    mTencent.shareToQQ(ZaiXianXueXi.this, bundle, new BaseUiListener());

                    mPopWindow.dismiss();
                }
            });
            layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends exactly the same bundle as the other QQ button, so both buttons issue
                    // identical requests.
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", list.get(position).getTitle());//标题
                    bundle.putString("summary", "让手艺人不再靠天吃饭");//内容
                    bundle.putString("targetUrl", "http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID");
                    bundle.putString("imageUrl", list.get(position).getImage());
                    bundle.putString("appName", " ");
                    mTencent.shareToQQ(ZaiXianXueXi.this, bundle, new BaseUiListener());
                    mPopWindow.dismiss();
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopWindow.dismiss();
                }
            });
            /**
             * android view 位置在父窗体中的指定位置
             */
            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(ZaiXianXueXi.this);
            // A fresh inflation of the popup layout serves only as the parent passed to
            // showAtLocation. Gravity.BOTTOM with 0,0 offsets pins the popup to the bottom edge.
            View parent = inflater.inflate(R.layout.shangpingxiangqing_show_itme, null);
            mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            //关闭时恢复背景透明度
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });


        }
        @Override
        public void convert(ViewHolder holder, Object item,final int position) {
            joke = (ZaiXianXueXi_Itme)item;
            // Both share icons open the same popup for this row's entry.
            holder.getView(R.id.zaixianxuexi2_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   showPopupWindow(position);
                }
            });
            holder.getView(R.id.zaixianxuexi3_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(position);
                }
            });
            // These four listeners send the same FullScreenActivity extras, Title and Content
            // included, all read from list at click time.
            holder.getView(R.id.threefragment2_pingjias).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ZaiXianXueXi.this,FullScreenActivity.class);
                    intent.putExtra("Id",list.get(position).getId());
                    intent.putExtra("CreateTime",list.get(position).getCreateTime());
                    intent.putExtra("CreatePeople",list.get(position).getCreatePeople());
                    intent.putExtra("Title",list.get(position).getTitle());
                    intent.putExtra("Content",list.get(position).getContent());
                    intent.putExtra("VideoAddress",list.get(position).getVideoAddress());
                    intent.putExtra("name",intents.getStringExtra("name"));
                    intent.putExtra("srealname",intents.getStringExtra("srealname"));
                    intent.putExtra("image",list.get(position).getImage());
                    intent.putExtra("Type",list.get(position).getType());
                    intent.putExtra("UserAvatar",intents.getStringExtra("UserAvatar"));
                    startActivity(intent);
                }
            });
            holder.getView(R.id.threefragment3_pingjias).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ZaiXianXueXi.this,FullScreenActivity.class);
                    intent.putExtra("Id",list.get(position).getId());
                    intent.putExtra("CreateTime",list.get(position).getCreateTime());
                    intent.putExtra("CreatePeople",list.get(position).getCreatePeople());
                    intent.putExtra("Title",list.get(position).getTitle());
                    intent.putExtra("Content",list.get(position).getContent());
                    intent.putExtra("VideoAddress",list.get(position).getVideoAddress());
                    intent.putExtra("name",intents.getStringExtra("name"));
                    intent.putExtra("srealname",intents.getStringExtra("srealname"));
                    intent.putExtra("image",list.get(position).getImage());
                    intent.putExtra("Type",list.get(position).getType());
                    intent.putExtra("UserAvatar",intents.getStringExtra("UserAvatar"));
                    startActivity(intent);
                }
            });

            // Assigned per bind; the listener still uses the captured position, not the field.
            layout4= (LinearLayout) holder.getView(R.id.zaixianxuexi_layout4);
            layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ZaiXianXueXi.this,FullScreenActivity.class);
                    intent.putExtra("Id",list.get(position).getId());
                    intent.putExtra("CreateTime",list.get(position).getCreateTime());
                    intent.putExtra("CreatePeople",list.get(position).getCreatePeople());
                    intent.putExtra("Title",list.get(position).getTitle());
                    intent.putExtra("Content",list.get(position).getContent());
                    intent.putExtra("VideoAddress",list.get(position).getVideoAddress());
                    intent.putExtra("name",intents.getStringExtra("name"));
                    intent.putExtra("srealname",intents.getStringExtra("srealname"));
                    intent.putExtra("image",list.get(position).getImage());
                    intent.putExtra("Type",list.get(position).getType());
                    intent.putExtra("UserAvatar",intents.getStringExtra("UserAvatar"));
                    startActivity(intent);
                }
            });
            layout5= (LinearLayout) holder.getView(R.id.zaixianxuexi_layout5);
            layout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ZaiXianXueXi.this,FullScreenActivity.class);
                    intent.putExtra("Id",list.get(position).getId());
                    intent.putExtra("CreateTime",list.get(position).getCreateTime());
                    intent.putExtra("CreatePeople",list.get(position).getCreatePeople());
                    intent.putExtra("Title",list.get(position).getTitle());
                    intent.putExtra("Content",list.get(position).getContent());
                    intent.putExtra("VideoAddress",list.get(position).getVideoAddress());
                    intent.putExtra("name",intents.getStringExtra("name"));
                    intent.putExtra("srealname",intents.getStringExtra("srealname"));
                    intent.putExtra("image",list.get(position).getImage());
                    intent.putExtra("Type",list.get(position).getType());
                    intent.putExtra("UserAvatar",intents.getStringExtra("UserAvatar"));
                    startActivity(intent);
                }
            });

            // Type picks the layout: "2" shows layout3 with up to three images, "1" shows layout2
            // with text only, and "3" shows layout1 with video. Any other value changes no
            // visibility, so a recycled row keeps the last layout; a null Type throws here.
            if (joke.getType().equals("2")){
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout3)).setVisibility(View.VISIBLE);
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout2)).setVisibility(View.GONE);
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout1)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.zaixianxuexi3_tite)).setText(joke.getTitle());
                 ((TextView) holder.getView(R.id.zaixianxuexi3_CreateTime)).setText(joke.getCreateTime());
                ((TextView) holder.getView(R.id.zaixianxuexi3_ReplyCount)).setText(joke.getReplyCount());
                ((TextView) holder.getView(R.id.zaixianxuexi3_CreatePeople)).setText(joke.getCreatePeople());
                // Indexes the shared img_list rather than this entry's images, so every Type "2"
                // row loads the same first names. This first get is unguarded and throws
                // IndexOutOfBoundsException if img_list is empty.
                Glide.with(context).load(img_list.get(0)).fitCenter().into(((ImageView) holder.getView(R.id.zaixianxuexi3_Img1)));
                try {
                    // The second and third images are optional: a missing index is skipped and the
                    // ImageView keeps whatever it last showed.
                    Glide.with(context).load(img_list.get(1)).fitCenter().into(((ImageView) holder.getView(R.id.zaixianxuexi3_Img2)));
                }catch (IndexOutOfBoundsException e){

                }
                try {
                    Glide.with(context).load(img_list.get(2)).fitCenter().into(((ImageView) holder.getView(R.id.zaixianxuexi3_Img3)));
                }catch (IndexOutOfBoundsException e){

                }
            }else if (joke.getType().equals("1")){
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout1)).setVisibility(View.GONE);
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout2)).setVisibility(View.VISIBLE);
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout3)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.zaixianxuexi2_tite)).setText(joke.getTitle());
                ((TextView) holder.getView(R.id.zaixianxuexi2_CreateTime)).setText(joke.getCreateTime());
                ((TextView) holder.getView(R.id.zaixianxuexi2_ReplyCount)).setText(joke.getReplyCount());
                ((TextView) holder.getView(R.id.zaixianxuexi2_CreatePeople)).setText(joke.getCreatePeople());
            }else if (joke.getType().equals("3")){
                // Type "3" rows open FullScreenActivity from the title text as well. Unlike the
                // other rows, these listeners send no Title or Content extras.
                textView= (TextView) holder.getView(R.id.zaixianxuexi_itme_Title);
                textView.setText(joke.getTitle());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ZaiXianXueXi.this,FullScreenActivity.class);
                        intent.putExtra("Id",list.get(position).getId());
                        intent.putExtra("CreateTime",list.get(position).getCreateTime());
                        intent.putExtra("CreatePeople",list.get(position).getCreatePeople());
                        intent.putExtra("VideoAddress",list.get(position).getVideoAddress());
                        intent.putExtra("name",intents.getStringExtra("name"));
                        intent.putExtra("srealname",intents.getStringExtra("srealname"));
                        intent.putExtra("image",list.get(position).getImage());
                        intent.putExtra("Type",list.get(position).getType());
                        intent.putExtra("UserAvatar",intents.getStringExtra("UserAvatar"));
                        startActivity(intent);
                    }
                });
                ((TextView) holder.getView(R.id.zaixianxuexi_itme_tCreateTime)).setText(joke.getCreateTime());
                ((TextView) holder.getView(R.id.zaixianxuexi_itme_ReplyCount)).setText(joke.getReplyCount());
                ((TextView) holder.getView(R.id.zaixianxuexi_itme_CreatePeople)).setText(joke.getCreatePeople());
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout1)).setVisibility(View.VISIBLE);
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout2)).setVisibility(View.GONE);
                ((LinearLayout) holder.getView(R.id.zaixianxuexi_layout3)).setVisibility(View.GONE);
                // The player gets the entry's video address and title. Its thumbnail comes from
                // Image, the last ImageList name of that entry.
                mJCVideoPlayerStandard = (JCVideoPlayerStandard) holder.getView(R.id.jc_player);
                mJCVideoPlayerStandard.setUp(joke.getVideoAddress(), joke.getTitle());
                Picasso.with(context)
                        .load(joke.getImage())
                        .into(mJCVideoPlayerStandard.ivThumb);
               // Opens the same reduced set of extras as the title listener above.
               holder.getView(R.id.threefragment_adapter_pingjias).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent=new Intent(ZaiXianXueXi.this,FullScreenActivity.class);
                       intent.putExtra("Id",list.get(position).getId());
                       intent.putExtra("CreateTime",list.get(position).getCreateTime());
                       intent.putExtra("CreatePeople",list.get(position).getCreatePeople());
                       intent.putExtra("VideoAddress",list.get(position).getVideoAddress());
                       intent.putExtra("name",intents.getStringExtra("name"));
                       intent.putExtra("srealname",intents.getStringExtra("srealname"));
                       intent.putExtra("image",list.get(position).getImage());
                       intent.putExtra("Type",list.get(position).getType());
                       intent.putExtra("UserAvatar",intents.getStringExtra("UserAvatar"));
                       startActivity(intent);
                   }
               });
                // The video row's share icon opens the same popup as the image rows.
                holder.getView(R.id.zaixianxuexi_itme_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      showPopupWindow(position);
                    }
                });
            }
        }

        /**
         * Every callback is empty, so completion, error and cancel of a QQ share leave the screen
         * unchanged.
         */
        private class BaseUiListener implements IUiListener {

            @Override
            public void onComplete(Object response) {

            }

            @Override
            public void onError(UiError e) {

            }

            @Override
            public void onCancel() {

            }
        }
    }

}
