/*
 * Keeps one shared MediaPlayer in a static field: getInstance creates it on first use, and
 * releseMediaPlayer detaches its listeners, stops, resets and releases it, then clears the field
 * so the next getInstance builds a new player.
 */
package com.galtevan.utli.player;

import android.media.MediaPlayer;

public class MediaPlayerUtils {

    private static MediaPlayer mediaPlayer;

    private MediaPlayerUtils(){

    }

    public static MediaPlayer getInstance(){
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public static void releseMediaPlayer(){
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // stop is not valid in every state; reset and release still run
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            }
    }
}
