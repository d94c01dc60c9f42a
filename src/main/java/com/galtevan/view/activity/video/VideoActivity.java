/*
 * Plays one video, whose address comes from the videoUrl intent extra, on top of the
 * GSYVideoPlayer detail base class. onCreate styles the status bar, prepares a cover image and
 * wires the player's back button. It then lets the base class configure the player from
 * getGSYVideoOptionBuilder and starts playback. The cover is the imgUrl extra when present,
 * otherwise a frame taken from the video. The activity is also the player's callback and shows a
 * toast on playback errors.
 */
package com.galtevan.view.activity.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.calvavan.core.util.statusBar.StatusBarUtil;

public class VideoActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> implements VideoAllCallBack {
    private static final String TAG = "VideoActivity";
    /**
     * Holds the frame captured when there is no imgUrl extra. It stays null if capture is skipped
     * or fails, and getGSYVideoOptionBuilder then passes it to Glide as it is.
     */
    private Bitmap bitmap;
    private String videoUrl;
    private StandardGSYVideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initView();
    }

    private void initView() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // If the dark status-bar theme cannot be applied, the status bar colour is set to
        // R.color.color000000 instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color000000));
        }

        videoUrl = getIntent().getStringExtra("videoUrl");
        // 没有封面图时取视频帧作为封面
        if (YMDUtils.isEmpty(getIntent().getStringExtra("imgUrl"))) {
            // With no "imgUrl" extra, a frame of the video itself becomes the cover. This runs
            // synchronously in onCreate before the player is set up; a video it cannot read leaves
            // the cover empty.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoUrl);
                bitmap = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }


        // The field must be assigned before initVideoBuilderMode, because the base class reaches
        // the player through getGSYVideoPlayer, which returns this field.
        videoPlayer= findViewById(R.id.video_view_video_player);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setOnClickListener(v -> {
            finish();
        });
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // Applies the options from getGSYVideoOptionBuilder to the player. It runs after the frame
        // capture above, so the bitmap cover is already set.
        initVideoBuilderMode();
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. With isPlay true, the first launch therefore
        // calls startPlayLogic twice, and every later resume calls it again.
        if (getIntent().getBooleanExtra("isPlay", false)) {
            videoPlayer.startPlayLogic();
        }
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // A new ImageView is built on each call and becomes the thumbnail. It repeats the imgUrl
        // check from initView, so both checks must agree on which source is the cover.
        ImageView imageView = new ImageView(this);
        if (YMDUtils.isEmpty(getIntent().getStringExtra("imgUrl"))) {
            Glide.with(this)
                    .load(bitmap)
                    .into(imageView);

        } else {
            Glide.with(this)
                    .load(getIntent().getStringExtra("imgUrl"))
                    .into(imageView);
        }
        // setIsTouchWiget is called twice, and the later false is the value left on the builder.
        // setStartAfterPrepared(true) starts playback once the video is prepared. Passing this as
        // the VideoAllCallBack routes player events to the overrides below, where onPlayError
        // shows a toast and onStartPrepared and onPrepared do nothing.
        return new GSYVideoOptionBuilder().setThumbImageView(imageView).setUrl(videoUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)//旋转锁定
                .setLockLand(false)//全屏锁定方向
                .setShowFullAnimation(false)//全屏动画
                .setNeedLockFull(false)
                .setSeekRatio(1)//开启滑动播放快进快退速率
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(this);
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        Toast.makeText(this, "播放错误，请检查视频源是否正确", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPrepared(String url, Object... objects) {

    }

    @Override
    public void clickForFullScreen() {

    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        //跟随系统旋转开关
        return false;
    }
}
