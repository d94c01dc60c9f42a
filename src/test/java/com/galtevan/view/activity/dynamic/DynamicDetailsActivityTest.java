/*
 * Tests the post details screen reached from the college feed: text, image versus video display,
 * new comments and likes, and the counts passed back to the feed. Before each test resetForum
 * clears the forum data, and CollegeFragmentTest helpers seed posts, open the home screen and
 * reach feed rows. The first test follows the real click from the feed so that its result can be
 * sent back. The two video tests start the details screen directly with the extras it reads:
 * dynamicId, likeCount, isLike and index.
 */
package com.galtevan.view.activity.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.CollegeFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DynamicDetailsActivityTest extends AppTestCase {

    @Before
    public void clear() {
        CollegeFragmentTest.resetForum();
    }

    /**
     * Reads a TextView's text by id from any root view, so the same helper works on the details
     * window and on feed rows.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowPostAndNewCommentAndFeedCountsFollow() throws Exception {
        // Seeds a post whose content is in the encoded form the backend stores, with two
        // comma-separated image URLs served by the test backend, and a final argument of 0 where
        // the video tests pass 1.
        JSONObject post = CollegeFragmentTest.post(1003, "`E4`BD`A0`E5`A5`BD", backend.url() + "a.png," + backend.url() + "b.png", 0);
        // One reply already exists, so the comment count starts at 1 and reads 2 after the new
        // comment.
        backend.insert("ForumReply", row("ThemeId", post.getString("Id"), "StaffId", 1001, "Content", "`E8`B5`9E", "CreateTime", "2024-05-09 11:00:00"));
        HomeActivity home = CollegeFragmentTest.openCollege();
        CollegeFragmentTest.feedRow(home, 0).performClick();
        // Keeps the request intent so that the details result can be handed back to home with
        // receiveResult later.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, open).setup().get();
        // The post loads asynchronously; the author name appearing shows that the whole post has
        // been bound.
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.dynamic_details_name).equals("王五"));

        assertEquals("你好", text(details.getWindow().getDecorView(), R.id.dynamic_details_text));
        assertEquals(View.VISIBLE, details.findViewById(R.id.dynamic_details_img_view).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.dynamic_details_video_player).getVisibility());
        assertEquals("1", text(details.getWindow().getDecorView(), R.id.dynamic_details_comment_count));

        ((EditText) details.findViewById(R.id.dynamic_details_comment_text)).setText("好 100%");
        assertShown(details.findViewById(R.id.dynamic_details_comment_btn));
        details.findViewById(R.id.dynamic_details_comment_btn).performClick();
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.dynamic_details_comment_count).equals("2"));
        // The new reply is the second ForumReply row, and its Content is stored in the encoded
        // form the app sends.
        assertEquals("`E5`A5`BD+100`25", backend.rows("ForumReply").get(1).getString("Content"));
        details.findViewById(R.id.dynamic_details_like_img).performClick();
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.dynamic_details_like_text).equals("1"));

        assertShown(details.findViewById(R.id.dynamic_details_back));
        details.findViewById(R.id.dynamic_details_back).performClick();
        // Robolectric does not deliver a result from a separately built activity to home, so the
        // result is passed on by hand with request code 10002.
        shadowOf(home).receiveResult(open, 10002, shadowOf(details).getResultIntent());
        View row = CollegeFragmentTest.feedRow(home, 0);
        assertEquals("1", text(row, R.id.item_circle_like_text));
        // The feed row now shows the like and the second comment without reloading the list.
        assertEquals("2", text(row, R.id.item_circle_msg_text));
    }

    @Test
    public void videoPostShowsPlayerInsteadOfImages() throws Exception {
        // The annex lists a cover image first and then the video URL.
        JSONObject post = CollegeFragmentTest.post(1003, "", backend.url() + "c.png," + backend.url() + "v.mp4", 1);
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, new Intent()
                .putExtra("dynamicId", post.getString("Id")).putExtra("likeCount", 0).putExtra("isLike", "0").putExtra("index", 0)).setup().get();
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.dynamic_details_name).equals("王五"));

        assertEquals(View.VISIBLE, details.findViewById(R.id.dynamic_details_video_player).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.dynamic_details_img_view).getVisibility());
        // Empty post text hides the text view, and since there are no replies the no-comment view
        // is shown.
        assertEquals(View.GONE, details.findViewById(R.id.dynamic_details_text).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.dynamic_details_no_comment).getVisibility());
    }

    @Test
    public void videoPostWithoutCoverWhoseFrameCannotBeReadStillShowsTheWholePost() throws Exception {
        String videoUrl = backend.url() + "v.mp4";
        // Reading a frame from this URL throws, so the screen cannot take a cover from the video
        // itself.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(videoUrl), new IllegalArgumentException("setDataSource failed"));
        // The annex starts with an empty cover before the comma, so the frame read above is the
        // only possible cover source.
        JSONObject post = CollegeFragmentTest.post(1003, "", "," + videoUrl, 1);
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, new Intent()
                .putExtra("dynamicId", post.getString("Id")).putExtra("likeCount", 0).putExtra("isLike", "0").putExtra("index", 0)).setup().get();
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.dynamic_details_name).equals("王五"));
        assertShown(details.findViewById(R.id.dynamic_details_video_player));
        assertEquals("2024-05-09 10:00:00", text(details.getWindow().getDecorView(), R.id.dynamic_details_time));
        // Even with no cover, the post time is bound and no error toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
