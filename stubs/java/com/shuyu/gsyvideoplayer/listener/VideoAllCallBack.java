// Stand-in for GSYVideoPlayer's VideoAllCallBack (com.shuyu:GSYVideoPlayer is served by no registry): the callbacks the app uses.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
