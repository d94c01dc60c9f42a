/*
 * Drives the video player screen under Robolectric, both from a College feed post and from an
 * intent built by hand with isPlay false. Before each activity starts, ShadowMediaPlayer and, in
 * one case, ShadowMediaMetadataRetriever are primed for the exact video URL. That priming decides
 * whether playback works, fails with the error toast, or fails only when reading a frame. The feed
 * case reuses CollegeFragmentTest's static helpers to seed a post and open the tab.
 */
package com.galtevan.view.activity.video;

import android.content.Intent;
import android.view.View;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.CollegeFragmentTest;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoActivityTest extends AppTestCase {

    @Test
    public void feedVideoPlaysAndBackCloses() throws Exception {
        CollegeFragmentTest.resetForum();
        String videoUrl = backend.url() + "UploadFiles/v.mp4";
        // Annex holds a cover image and the video URL joined by a comma; the assertion below
        // expects only the video URL to reach the player intent.
        CollegeFragmentTest.post(1003, "", backend.url() + "UploadFiles/c.png," + videoUrl, 1);
        // Media info must be registered for this exact data source for the shadow player to
        // prepare it; MediaInfo takes a duration of 1000 and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        HomeActivity home = CollegeFragmentTest.openCollege();
        CollegeFragmentTest.feedRow(home, 0).findViewById(R.id.item_circle_video_layout).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(videoUrl, open.getStringExtra("videoUrl"));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        // Runs the posted main-looper work so the player has finished setting up before its views
        // and toasts are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        StandardGSYVideoPlayer player = video.findViewById(R.id.video_view_video_player);
        assertFalse(ShadowToast.showedToast("播放错误，请检查视频源是否正确"));
        assertEquals(View.GONE, player.getTitleTextView().getVisibility());
        assertEquals(View.GONE, player.getFullscreenButton().getVisibility());
        player.getBackButton().performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void unplayableVideoShowsError() {
        // No media info is registered for missing.mp4, so the shadow player cannot prepare it and
        // the screen is expected to raise the playback error toast.
        Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("isPlay", false)
                .putExtra("imgUrl", backend.url() + "c.png").putExtra("videoUrl", backend.url() + "missing.mp4")).setup();
        assertEquals("播放错误，请检查视频源是否正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoWithoutCoverWhoseFrameCannotBeReadStillOpens() {
        String videoUrl = backend.url() + "UploadFiles/v.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Frame extraction for this URL throws, and imgUrl is empty, so there is no cover from
        // either source; the screen must still stay open with its back button shown.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(videoUrl), new IllegalArgumentException("setDataSource failed"));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("isPlay", false)
                .putExtra("imgUrl", "").putExtra("videoUrl", videoUrl)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(video.isFinishing());
        assertShown(((StandardGSYVideoPlayer) video.findViewById(R.id.video_view_video_player)).getBackButton());
    }
}
