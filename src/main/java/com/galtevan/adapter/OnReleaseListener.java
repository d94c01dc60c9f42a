/*
 * Callback for picture content strings, or for a video path together with its cover path.
 */
package com.galtevan.adapter;

public interface OnReleaseListener {
    void uploadPicture(String content);
    void uploadVideo(String videoPath, String videoCoverPath);
}
