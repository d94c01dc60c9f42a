/*
 * Tests publishing forum posts from the college screen: picture posts, video posts, text-only
 * posts and refused posts. Before each test the forum is reset, the needed permissions are
 * granted, the release button on home is clicked, and the start intent is captured so that each
 * test can build ReleaseDynamicActivity from it and then send its result back to home. pick
 * delivers files through the picture selector's result listener as if the user had chosen them.
 * Results are checked in the ForumTheme and UploadFiles tables, and for videos also in the public
 * Downloads folder.
 */
package com.galtevan.view.activity.dynamic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.CollegeFragmentTest;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReleaseDynamicActivityTest extends AppTestCase {
    /**
     * Both fields are set in openRelease and used by tests that send the release result back to
     * this home screen.
     */
    private HomeActivity home;
    private Intent open;

    @Before
    public void openRelease() throws Exception {
        CollegeFragmentTest.resetForum();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        home = CollegeFragmentTest.openCollege();
        assertShown(CollegeFragmentTest.view(home).findViewById(R.id.fragment_college_release));
        CollegeFragmentTest.view(home).findViewById(R.id.fragment_college_release).performClick();
        open = shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /**
     * Sets path, compressed path and real path to the same file, since the picture and video code
     * each read one of them.
     */
    private static LocalMedia picked(File file) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setRealPath(file.getPath());
        return media;
    }

    /**
     * Writes a real 40x30 PNG, because the picture path has to decode the image, which the
     * byte-stub file in FeedbackActivityTest would not allow.
     */
    private static File png() throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void pick(File... files) throws Exception {
        List<LocalMedia> list = new ArrayList<>();
        for (File f : files) {
            list.add(picked(f));
        }
        PictureSelectionConfig.listener.onResult(list);
        // Fixed wall-clock pause after delivery, not a wait on a condition.
        Thread.sleep(800);
    }

    @Test
    public void picturesAreCompressedUploadedAndPostedToTheFeed() throws Exception {
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, open).setup().get();
        ((EditText) release.findViewById(R.id.release_dynamic_et)).setText("你好 world");
        RecyclerView photos = release.findViewById(R.id.fragment_picture_rv);
        // Adapter position 0 is the add slot; after two pictures are picked the list holds 3
        // items, the two pictures plus that slot.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_photo_image).performClick();
        pick(png(), png());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, photos.getAdapter().getItemCount());

        release.findViewById(R.id.release_dynamic_send).performClick();
        waitFor(release::isFinishing);
        JSONObject post = backend.rows("ForumTheme").get(0);
        // Content is stored in the backend's encoded form, and TypeId "0" marks a picture post.
        assertEquals("`E4`BD`A0`E5`A5`BD+world", post.getString("Content"));
        assertEquals("0", post.getString("TypeId"));
        // Annex joins the uploaded URLs with a comma, in the order the files were uploaded.
        assertEquals(backend.rows("UploadFiles").get(0).getString("Url") + "," + backend.rows("UploadFiles").get(1).getString("Url"), post.getString("Annex"));
        // The picked PNG is uploaded under a name ending in .jpg.
        assertTrue(backend.rows("UploadFiles").get(0).getString("Name").endsWith(".jpg"));

        // Hands the release result to home under request code 10003, after which the feed reloads
        // and shows the new post.
        shadowOf(home).receiveResult(open, 10003, shadowOf(release).getResultIntent());
        waitFor(() -> CollegeFragmentTest.feed(home).getAdapter().getItemCount() == 1);
    }

    @Test
    public void videoIsCompressedGivenACoverAndPosted() throws Exception {
        File video = File.createTempFile("pick", ".mp4");
        // The bytes are not a playable video; the test only follows the file through compression
        // and upload.
        Files.write(video.toPath(), "video-bytes".getBytes());
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, open).setup().get();
        // Switching to the video tab and draining the looper makes the video add button available.
        release.findViewById(R.id.release_dynamic_video_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        release.findViewById(R.id.fragment_video_add).performClick();
        pick(video);

        release.findViewById(R.id.release_dynamic_send).performClick();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // the compressor works on its own thread; the frame must be there before the main looper takes its answer
        for (long end = System.currentTimeMillis() + 30000; downloads.listFiles((d, n) -> n.startsWith("VID_")) == null
                || downloads.listFiles((d, n) -> n.startsWith("VID_")).length == 0; Thread.sleep(10)) {
            // Polls every 10 ms and fails once 30 seconds pass with no VID_ file in Downloads.
            assertTrue("no compressed video", System.currentTimeMillis() < end);
        }
        // Registers a frame at time 1 for the compressed file, so that reading a cover from it
        // finds an image.
        ShadowMediaMetadataRetriever.addFrame(downloads.listFiles((d, n) -> n.startsWith("VID_"))[0].getPath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        waitFor(release::isFinishing);

        JSONObject post = backend.rows("ForumTheme").get(0);
        assertEquals("1", post.getString("TypeId"));
        assertEquals(backend.rows("UploadFiles").get(0).getString("Url") + "," + backend.rows("UploadFiles").get(1).getString("Url"), post.getString("Annex"));
        // The first upload is the cover picture under a .jpg name, and the second is the video
        // itself.
        assertTrue(backend.rows("UploadFiles").get(0).getString("Name").endsWith(".jpg"));
        assertTrue(backend.rows("UploadFiles").get(1).getString("Name").endsWith(".mp4"));
        // The compressed VID_ file has been removed from Downloads once the post is sent.
        assertEquals(0, downloads.listFiles((d, n) -> n.startsWith("VID_")).length);
    }

    @Test
    public void textOnlyPostFromTheVideoTabShowsInTheFeed() throws Exception {
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, open).setup().get();
        release.findViewById(R.id.release_dynamic_video_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) release.findViewById(R.id.release_dynamic_et)).setText("收工");
        release.findViewById(R.id.release_dynamic_send).performClick();
        waitFor(release::isFinishing);
        // A text-only post stores an empty Annex, even when it is sent from the video tab.
        assertEquals("", backend.rows("ForumTheme").get(0).getString("Annex"));
        shadowOf(home).receiveResult(open, 10003, shadowOf(release).getResultIntent());
        RecyclerView feed = CollegeFragmentTest.feed(home);
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        // Measuring and laying out the feed creates its row view, so one child proves the post can
        // be drawn and not only counted.
        feed.measure(0, 0);
        feed.layout(0, 0, 1000, 2000);
        assertEquals(1, feed.getChildCount());
    }

    @Test
    public void videoOver20MbIsRefusedAndEmptyPostIsNotSent() throws Exception {
        File video = File.createTempFile("big", ".mp4");
        try (RandomAccessFile f = new RandomAccessFile(video, "rw")) {
            // Makes a 21 MiB file (22,020,096 bytes) without writing data, which is over the 20 MB
            // limit.
            f.setLength(21L * 1024 * 1024);
        }
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, open).setup().get();
        release.findViewById(R.id.release_dynamic_send).performClick();
        // With no text and no media, sending is refused with the say-something-or-add-pictures
        // toast.
        assertEquals("请说点什么或者添加几张图片。", ShadowToast.getTextOfLatestToast());

        release.findViewById(R.id.release_dynamic_video_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        release.findViewById(R.id.fragment_video_add).performClick();
        pick(video);
        release.findViewById(R.id.release_dynamic_send).performClick();
        // The size check answers asynchronously, so the test waits for the over-20MB refusal
        // toast.
        waitFor(() -> "选择的视频经过处理后不能超过20MB,请选择一个较小的视频".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(release.isFinishing());
        assertEquals(0, backend.rows("UploadFiles").size());
        // The refused video leaves no upload row and no post row, and the screen stays open.
        assertEquals(0, backend.rows("ForumTheme").size());
    }
}
