// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: shows the cover, plays through the platform MediaPlayer what it can
// decode, and reports onPlayError for what it cannot.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surface;
    private final FrameLayout thumb;
    private final TextView title;
    /**
     * The back and full-screen icons get no click handling here, and there are no play, pause or
     * seek controls, unlike GSYVideoPlayer's standard player.
     */
    private final ImageView back, fullscreen;
    private String url;
    private VideoAllCallBack callBack;
    private MediaPlayer player;
    private boolean surfaceReady;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface);
        thumb = new FrameLayout(context);
        addView(thumb);
        title = new TextView(context);
        addView(title, new LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_media_previous);
        addView(back, new LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        fullscreen = new ImageView(context);
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreen, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
    }

    public TextView getTitleTextView() { return title; }

    public ImageView getBackButton() { return back; }

    public ImageView getFullscreenButton() { return fullscreen; }

    public void setUp(View cover, String url, String title, VideoAllCallBack callBack) {
        thumb.removeAllViews();
        if (cover != null) {
            thumb.addView(cover, new LayoutParams(-1, -1));
        }
        this.url = url;
        this.title.setText(title);
        this.callBack = callBack;
    }

    public void startPlayLogic() {
        release();
        if (callBack != null) callBack.onStartPrepared(url);
        // Uses the platform MediaPlayer, so formats it cannot decode end in onPlayError, whereas
        // GSYVideoPlayer defaults to an IJK-based player with wider format support.
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            thumb.setVisibility(View.GONE);
            mp.start();
            if (callBack != null) callBack.onPrepared(url);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            error();
            return true;
        });
        try {
            player.setDataSource(url);
            if (surfaceReady) player.setDisplay(surface.getHolder());
            player.prepareAsync();
        } catch (Exception e) {
            error();
        }
    }

    private void error() {
        release();
        thumb.setVisibility(View.VISIBLE);
        if (callBack != null) callBack.onPlayError(url);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) player.setDisplay(null);
    }
}
