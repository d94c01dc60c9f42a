/*
 * Shows one forum post with its author, text, image grid or video, like count and comment list;
 * lets the user like it and post comments; and hands the outcome back to the screen that opened
 * it. onCreate reads the post id, like count, list index and liked flag from the intent, binds the
 * views, then getDynamicDetails fetches the post and its comments and setViewData fills the
 * screen. Publishing a comment refetches the details, so setViewData can run more than once.
 * Liking and commenting update clickLike and commentsCount, which onFinishActivity puts on the
 * result intent when the user leaves by the back button or the back key.
 */
package com.galtevan.view.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.DynamicDetailsCommentAdapter;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.statusBar.StatusBarUtil;
import com.calvavan.core.widget.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DynamicDetailsActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> implements View.OnClickListener {

    private static final String TAG = "DynamicDetailsActivity";
    /**
     * Holds this activity so the anonymous network listeners can show toasts and the loading
     * dialog.
     */
    private Context context;

    /**
     * First row of the "Table" array in the details response; null until the first successful
     * fetch.
     */
    private JSONObject data;
    /**
     * Rows of "Table1" from the details response; still null when initView builds the adapter, and
     * filled in later through setDatas.
     */
    private JSONArray comments;

    /**
     * Starts from the intent; once true, taps on the like image are ignored, so a post can be
     * liked only once per visit.
     */
    private boolean isLike = false;
    /**
     * likeCount comes from the intent and is raised locally after a successful like; index
     * defaults to -1 and is sent back unchanged; commentsCount counts comments published
     * successfully during this visit.
     */
    private int likeCount, index, commentsCount = 0;
    /**
     * imgUrl and videoUrl are set only for video posts, from the comma-separated Annex field.
     */
    private String dynamicId, videoUrl, imgUrl;

    private LinearLayout dynamic_details_layout, dynamic_details_top_layout;
    private ImageView dynamic_details_back, dynamic_details_like_img;
    private TextView dynamic_details_name, dynamic_details_text, dynamic_details_time,
            dynamic_details_like_text, dynamic_details_comment_count;
    private CircleImageView dynamic_details_head_img;
    private NineGridView dynamic_details_img_view;
    private StandardGSYVideoPlayer dynamic_details_video_player;
    private RecyclerView dynamic_details_comment_rv;
    private RelativeLayout dynamic_details_no_comment;
    private EditText dynamic_details_comment_text;

    private DynamicDetailsCommentAdapter commentAdapter;

    /**
     * First video frame, used as the cover when the post gives no cover image URL.
     */
    private Bitmap bitmap;

    /**
     * Keeps player setup and auto-start to the first setViewData call, since each published
     * comment triggers another fetch and another setViewData.
     */
    private boolean videoInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);

        context = this;

        dynamicId = getIntent().getStringExtra("dynamicId");
        likeCount = getIntent().getIntExtra("likeCount", 0);
        // -1 when the caller passed no index.
        index = getIntent().getIntExtra("index", -1);

        String isLike_ = getIntent().getStringExtra("isLike");

        // Any non-empty value other than "0" counts as liked, so "1" gives true while null, "" or
        // "0" give false.
        if (!YMDUtils.isEmpty(isLike_) && !isLike_.equals("0")) {
            isLike = true;
        } else {
            isLike = false;
        }

        // Views must be bound before the fetch starts, because its callback writes straight into
        // them.
        initView();

        getDynamicDetails();
    }

    private void initView() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorFFFFFF));
        }

        // 实例化控件及方法
        dynamic_details_layout = findViewById(R.id.dynamic_details_layout);
        dynamic_details_top_layout = findViewById(R.id.dynamic_details_top_layout);
        dynamic_details_back = findViewById(R.id.dynamic_details_back);
        dynamic_details_back.setOnClickListener(this);
        dynamic_details_head_img = findViewById(R.id.dynamic_details_head_img);
        dynamic_details_name = findViewById(R.id.dynamic_details_name);
        dynamic_details_text = findViewById(R.id.dynamic_details_text);
        dynamic_details_time = findViewById(R.id.dynamic_details_time);
        dynamic_details_img_view = findViewById(R.id.dynamic_details_img_view);
        dynamic_details_video_player = findViewById(R.id.dynamic_details_video_player);
        // The player's own title and back button are hidden because the screen has its own header
        // and back button.
        dynamic_details_video_player.getTitleTextView().setVisibility(View.GONE);
        dynamic_details_video_player.getBackButton().setVisibility(View.GONE);
        dynamic_details_like_img = findViewById(R.id.dynamic_details_like_img);
        dynamic_details_like_img.setOnClickListener(this);
        dynamic_details_like_text = findViewById(R.id.dynamic_details_like_text);
        dynamic_details_comment_count = findViewById(R.id.dynamic_details_comment_count);
        dynamic_details_comment_rv = findViewById(R.id.dynamic_details_comment_rv);
        dynamic_details_comment_rv.setLayoutManager(new LinearLayoutManager(this));
        // comments is still null here, so the list starts empty until the response arrives.
        commentAdapter = new DynamicDetailsCommentAdapter(comments, this);
        dynamic_details_comment_rv.setAdapter(commentAdapter);
        dynamic_details_no_comment = findViewById(R.id.dynamic_details_no_comment);
        dynamic_details_comment_text = findViewById(R.id.dynamic_details_comment_text);
        findViewById(R.id.dynamic_details_comment_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_details_back:
                onFinishActivity();
                break;

            case R.id.dynamic_details_like_img:
                // There is no unlike path; the loading dialog shown here is stopped in like()'s
                // callbacks.
                if(!isLike){
                    Loading.showLoading(context);
                    like();
                }
                break;

            case R.id.dynamic_details_comment_btn:
                // An empty input does nothing.
                if (YMDUtils.isEmpty(dynamic_details_comment_text.getText().toString())) {
                    // 请输入评论内容
                } else {
                    hintKeyBoard();
                    String content = dynamic_details_comment_text.getText().toString();
                    try {
                        // The text is URL-encoded and every '%' becomes '`', the form setViewData
                        // reverses for post content; for example "你" becomes "%E4%BD%A0" and then
                        // "`E4`BD`A0". If encoding throws, the raw text is sent.
                        content = URLEncoder.encode(content, "UTF-8").replace("%", "`");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Loading.showLoading(this);
                    publishComment(content);
                }

                break;
        }
    }

    private void getDynamicDetails() {
        RequestParams params = new RequestParams();
        params.put("Id", dynamicId);
        params.put("sqlname", "return_App_Forum_Theme_info");
        params.put("datatype", "json");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String op) {
                JSONObject json = JSONObject.parseObject(op);
                int num = json.getIntValue("ResponseNum");
                // A ResponseNum of 1 marks success; "Table" carries the post as its first row and
                // "Table1" carries the comments.
                if (num == 1) {
                    JSONArray data_list = json.getJSONArray("Table");
                    data = data_list.getJSONObject(0);
                    comments = json.getJSONArray("Table1");

                    setViewData();
                } else {
                    ToastUtil.showToast(context, json.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException emsg) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + emsg.getEmsg());
            }
        });
    }

    private void setViewData() {
        Glide.with(this).load(data.getString("UserImg")).placeholder(R.drawable.load_img_in_style).error(R.mipmap.img_def_head).into(dynamic_details_head_img);
        dynamic_details_name.setText(data.getString("Name"));
        String content = data.getString("Content");
        if (YMDUtils.isEmpty(content)) {
            dynamic_details_text.setVisibility(View.GONE);
        } else {
            try {
                // Reverses the comment encoding by turning '`' back into '%' and URL-decoding. A
                // '`' not followed by two hex digits makes decode throw IllegalArgumentException,
                // and the text view is then hidden.
                content = URLDecoder.decode(content.replace("`", "%"), "UTF-8");
                dynamic_details_text.setVisibility(View.VISIBLE);
                dynamic_details_text.setText(content);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                dynamic_details_text.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        if (isLike) {
            dynamic_details_like_img.setImageResource(R.mipmap.icon_circle_like);
        } else {
            dynamic_details_like_img.setImageResource(R.mipmap.icon_circle_delike);
        }

        String annex = data.getString("Annex");
        // TypeId 0 means an image post, shown on a white theme; any other value is treated as a
        // video post on a black theme.
        if (data.getIntValue("TypeId") == 0) { // 图片
            dynamic_details_layout.setBackgroundColor(getResources().getColor(R.color.colorFFFFFF));
            dynamic_details_top_layout.setBackgroundColor(getResources().getColor(R.color.colorFFFFFF));
            dynamic_details_name.setTextColor(getResources().getColor(R.color.color333333));
            dynamic_details_back.setImageResource(R.mipmap.icon_back_img);

            dynamic_details_video_player.setVisibility(View.GONE);

            if (YMDUtils.isEmpty(annex)) {
                dynamic_details_img_view.setVisibility(View.GONE);
            } else {
                // Annex is a comma-separated list of image URLs; each URL serves as both the
                // thumbnail and the full-size image.
                String[] data_array = annex.split(",");
                List<ImageInfo> mImageInfo = new ArrayList<>();
                for (int i = 0; i < data_array.length; i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(data_array[i]);
                    info.setBigImageUrl(data_array[i]);
                    mImageInfo.add(info);
                }
                //创建适配器对象
                NineGridAdapter adapter = new NineGridAdapter(this, mImageInfo);
                dynamic_details_img_view.setAdapter(adapter);

            }

        } else {
            dynamic_details_layout.setBackgroundColor(getResources().getColor(R.color.color000000));
            dynamic_details_top_layout.setBackgroundColor(getResources().getColor(R.color.color000000));
            dynamic_details_name.setTextColor(getResources().getColor(R.color.colorFFFFFF));
            dynamic_details_back.setImageResource(R.mipmap.icon_back_img_white);

            dynamic_details_img_view.setVisibility(View.GONE);
            dynamic_details_video_player.setVisibility(View.VISIBLE);
            if (YMDUtils.isEmpty(annex)) {
                dynamic_details_video_player.setVisibility(View.GONE);
            } else {
                dynamic_details_video_player.setVisibility(View.VISIBLE);
                String[] annex_array = annex.split(",");
                // For video posts Annex is read as "cover,video": "c.jpg,v.mp4" gives imgUrl
                // "c.jpg" and videoUrl "v.mp4", while a single entry leaves videoUrl null.
                imgUrl = annex_array[0];
                videoUrl = annex_array.length > 1 ? annex_array[1] : null;
                // With no cover URL, the first frame is pulled from the video instead. Any runtime
                // error leaves bitmap null, and the retriever is released in finally whether or
                // not extraction worked.
                if(YMDUtils.isEmpty(imgUrl)){
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(videoUrl);
                        bitmap = mmr.getFrameAtTime();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            mmr.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        dynamic_details_time.setText(data.getString("CreateTime"));
        dynamic_details_like_text.setText(likeCount + "");

        // The comment count is shown only when there is at least one comment; otherwise the
        // empty-state view replaces the list.
        if (comments.size() > 0) {
            dynamic_details_no_comment.setVisibility(View.GONE);
            dynamic_details_comment_rv.setVisibility(View.VISIBLE);
            dynamic_details_comment_count.setText(comments.size() + "");
            commentAdapter.setDatas(comments);
        } else {
            dynamic_details_no_comment.setVisibility(View.VISIBLE);
            dynamic_details_comment_rv.setVisibility(View.GONE);
            dynamic_details_comment_count.setText("");
        }

        //增加封面
        if (!videoInited) {
            videoInited = true;
            initVideoBuilderMode();
            dynamic_details_video_player.startPlayLogic();
        }
    }

    private void publishComment(String content) {
        RequestParams params = new RequestParams();
        params.put("ThemeId", dynamicId);
        // The current user's id comes from YMDUtils.getValue("StaffId"); content arrives already
        // encoded by onClick.
        params.put("StaffId", YMDUtils.getValue("StaffId"));
        params.put("Content", content);
        params.put("IsDelete", "0");
        params.put("sqlname", "insert_App_Forum_Reply");
        params.put("datatype", "json");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String op) {
                JSONObject json = JSONObject.parseObject(op);
                int num = json.getIntValue("ResponseNum");
                if (num == 1) {
                    dynamic_details_comment_text.setText("");
                    // On success the input is cleared, the counter that is sent back to the caller
                    // goes up, and the details are fetched again so the new comment shows.
                    commentsCount ++;
                    getDynamicDetails();
                } else {
                    ToastUtil.showToast(context, json.getString("Message"));
                }
                // The loading dialog stops on both the success and error branches of a parsed
                // response.
                Loading.stopLoading();
            }

            @Override
            public void onFailure(OkHttpException emsg) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + emsg.getEmsg());
            }
        });
    }

    /**
     * True only after a like succeeded in this visit; onFinishActivity passes it back so the
     * caller can update its own list.
     */
    private boolean clickLike = false;
    private void like() {
        RequestParams params = new RequestParams();
        params.put("ThemeId", dynamicId);
        params.put("StaffId", YMDUtils.getValue("StaffId"));
        params.put("sqlname", "insert_App_Forum_Like");
        params.put("datatype", "json");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String op) {
                Loading.stopLoading();
                JSONObject json = JSONObject.parseObject(op);
                int num = json.getIntValue("ResponseNum");
                if (num == 1) {
                    // Two checks must both pass: the outer ResponseNum for the request, then
                    // ResponseNum in the first ResultObj row for the like itself. Only then are
                    // the count and icon updated locally, without refetching.
                    JSONArray obj_ = json.getJSONArray("ResultObj");
                    JSONObject result = obj_.getJSONObject(0);
                    int num_ = result.getIntValue("ResponseNum");
                    if(num_ == 1){
                        likeCount = likeCount + 1;
                        dynamic_details_like_text.setText(likeCount + "");
                        dynamic_details_like_img.setImageResource(R.mipmap.icon_circle_like);
                        isLike = true;
                        clickLike = true;

                    }else {
                        ToastUtil.showToast(context, result.getString("Message"));
                    }

                } else {
                    ToastUtil.showToast(context, json.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException emsg) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + emsg.getEmsg());
            }
        });
    }

    //-------------------------------------播放器视频----------------
    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        // Hands the base class the player from the layout, so it drives that view rather than
        // creating its own.
        return dynamic_details_video_player;
    }


    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The cover view loads bitmap when no cover URL was given, otherwise imgUrl.
        ImageView imageView = new ImageView(this);
        if(YMDUtils.isEmpty(imgUrl)){
            Glide.with(this).load(bitmap).into(imageView);
        }else {
            Glide.with(this).load(imgUrl).into(imageView);
        }

        // Playback is cached while playing, starts once prepared, never rotates or locks to
        // landscape, and reports its events to this activity.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(videoUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setSeekRatio(1f)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(this);

    }

    /**
     * Left empty, so the full-screen tap triggers no extra handling here.
     */
    @Override
    public void clickForFullScreen() {
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        // Turns off automatic rotation for the detail player.
        return false;
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists, so calling it without focus is harmless.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {

            //拿到view的token不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here makes the font-scale reset below happen as soon as the system
        // font size changes.
        if (newConfig.fontScale != 1) {
            // 非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any system font scale other than 1 is replaced by default settings, so text on this
        // screen keeps its default size.
        if (resources.getConfiguration().fontScale != 1) {
            // 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); // 设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 捕获返回按键，方便做页面返回拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onFinishActivity so the result is always set; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onFinishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onFinishActivity(){
        // Reuses the launching intent and adds index, clickLike and commentsCount to it; the
        // caller tells this result apart by code 10002.
        Intent intent = getIntent();
        intent.putExtra("index", index);
        intent.putExtra("clickLike", clickLike);
        intent.putExtra("commentsCount", commentsCount);
        setResult(10002, intent);
        finish();
    }
}
