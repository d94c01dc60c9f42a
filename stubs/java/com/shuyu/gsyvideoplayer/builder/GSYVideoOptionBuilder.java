// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder: keeps the cover, URL, title and callback and hands them to the player.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private View thumb;
    private String url;
    private String title;
    private VideoAllCallBack callBack;

    public GSYVideoOptionBuilder setThumbImageView(View view) { thumb = view; return this; }

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }

    public GSYVideoOptionBuilder setVideoTitle(String title) { this.title = title; return this; }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) { this.callBack = callBack; return this; }

    /**
     * From here down the options are ignored in this stub: no caching, gesture, rotation, lock or
     * full-screen behaviour reaches the player, unlike GSYVideoPlayer, where the builder passes
     * each to it.
     */
    public GSYVideoOptionBuilder setCacheWithPlay(boolean b) { return this; }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean b) { return this; }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean b) { return this; }

    public GSYVideoOptionBuilder setLockLand(boolean b) { return this; }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean b) { return this; }

    public GSYVideoOptionBuilder setNeedLockFull(boolean b) { return this; }

    public GSYVideoOptionBuilder setSeekRatio(float f) { return this; }

    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean b) { return this; }

    public GSYVideoOptionBuilder setStartAfterPrepared(boolean b) { return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(thumb, url, title, callBack);
    }
}
