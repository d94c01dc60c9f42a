/*
 * Checks the screen that lists one user's posts, reached from the college home screen. Posts are
 * seeded through CollegeFragmentTest.post, which is reset before each test, and the center is
 * built from the intent the home screen starts. The tests then check which posts are listed, how
 * deleting them updates both the list and the backend, and whether the delete control is shown
 * only for the user's own posts.
 */
package com.galtevan.view.activity.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.CollegeFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserDynamicCenterActivityTest extends AppTestCase {

    @Before
    public void clear() {
        CollegeFragmentTest.resetForum();
    }

    /**
     * Looks up the view of the row bound at an adapter position. The row must already be attached,
     * because findViewHolderForAdapterPosition returns null for a position that has no attached
     * holder.
     */
    private static View row(UserDynamicCenterActivity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.custom_refresh_view_rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void ownPostsAreListedAndDeleted() throws Exception {
        // Two posts come from 1001 and one from 1003, so the center should list exactly the two
        // 1001 posts.
        CollegeFragmentTest.post(1001, "`E4`B8`80", "", 0);
        CollegeFragmentTest.post(1001, "`E4`BA`8C", "", 0);
        CollegeFragmentTest.post(1003, "`E4`B8`89", "", 0);
        HomeActivity home = CollegeFragmentTest.openCollege();
        CollegeFragmentTest.view(home).findViewById(R.id.record_head_image).performClick();
        // The header-image tap on the home screen starts the center for result, and its intent is
        // reused here to build the activity.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        UserDynamicCenterActivity center = Robolectric.buildActivity(UserDynamicCenterActivity.class, open).setup().get();
        RecyclerView rv = center.findViewById(R.id.custom_refresh_view_rv);
        // Later lookups by position need the rows bound, so the test waits for the adapter to
        // report both posts first.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        assertEquals("张三", ((TextView) center.findViewById(R.id.user_dynamic_center_name)).getText().toString());
        assertEquals("09", ((TextView) row(center, 0).findViewById(R.id.item_user_info_dynamic_day)).getText().toString());
        assertEquals("5月", ((TextView) row(center, 0).findViewById(R.id.item_user_info_dynamic_month)).getText().toString());
        // The remove control on row 0 deletes that post, and the count falls from 2 to 1.
        row(center, 0).findViewById(R.id.item_user_info_dynamic_remove).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // This assertion fixes which of the two seeded posts stays in row 0 after the first
        // delete.
        assertEquals("二", ((TextView) row(center, 0).findViewById(R.id.item_user_info_dynamic_text)).getText().toString());
        row(center, 0).findViewById(R.id.item_user_info_dynamic_remove).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, center.findViewById(R.id.custom_refresh_view_no_data).getVisibility());
        // Both 1001 posts are gone, so of the three seeded rows only the 1003 post is left in
        // ForumTheme.
        assertEquals(1, backend.rows("ForumTheme").size());

        center.findViewById(R.id.user_dynamic_center_back).performClick();
        // The back button ends the center with result code 10003.
        assertEquals(10003, shadowOf(center).getResultCode());
    }

    @Test
    public void textOnlyVideoTabPostOpensInTheUserCentre() throws Exception {
        // The last argument, 1, seeds the post under the video tab, and the empty third argument
        // leaves it without media.
        CollegeFragmentTest.post(1003, "`E6`94`B6`E5`B7`A5", "", 1);
        HomeActivity home = CollegeFragmentTest.openCollege();
        CollegeFragmentTest.feedRow(home, 0).findViewById(R.id.item_circle_head_img).performClick();
        UserDynamicCenterActivity center = Robolectric.buildActivity(UserDynamicCenterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rv = center.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("收工", ((TextView) row(center, 0).findViewById(R.id.item_user_info_dynamic_text)).getText().toString());
        assertShown(row(center, 0).findViewById(R.id.item_user_info_dynamic_layout));
        row(center, 0).findViewById(R.id.item_user_info_dynamic_layout).performClick();
        // A text-only post has nothing to open, so tapping its row starts no activity.
        assertEquals(null, shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void othersPostsHaveNoDelete() throws Exception {
        // The post comes from 1003, and it is opened through the author's head image in the feed.
        CollegeFragmentTest.post(1003, "", "", 0);
        HomeActivity home = CollegeFragmentTest.openCollege();
        CollegeFragmentTest.feedRow(home, 0).findViewById(R.id.item_circle_head_img).performClick();
        UserDynamicCenterActivity center = Robolectric.buildActivity(UserDynamicCenterActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rv = center.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);

        assertEquals("王五", ((TextView) center.findViewById(R.id.user_dynamic_center_name)).getText().toString());
        // The row of another user's post hides its remove control as GONE, not just INVISIBLE.
        assertEquals(View.GONE, row(center, 0).findViewById(R.id.item_user_info_dynamic_remove).getVisibility());
    }
}
