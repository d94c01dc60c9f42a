/*
 * Tests the College tab's community feed against the test backend and exposes static helpers that
 * other test classes reuse. resetForum empties the forum tables and reseeds author 1003, and post
 * adds a ForumTheme row. openCollege signs in staff 1001, opens the tab and waits for the first
 * page. feedRow scrolls to a position so that row's view holder exists. Posts must be added before
 * openCollege, or the first page misses them until onRefresh is called, as the paging test does.
 */
package com.galtevan.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CollegeFragmentTest extends AppTestCase {

    /** Empties the community tables and adds author 1003 (王五) beside the seeded staff. */
    @Before
    public void clearForum() {
        // The backend tables are static and shared, so each test starts from an empty forum; other
        // classes call resetForum directly instead.
        resetForum();
    }

    public static void resetForum() {
        for (String table : new String[]{"ForumTheme", "ForumReply", "ForumLike", "UploadFiles"}) {
            backend.rows(table).clear();
        }
        // Removing the author before inserting keeps exactly one Staff row for 1003, however many
        // times this runs.
        backend.rows("Staff").removeIf(r -> r.getIntValue("StaffId") == 1003);
        backend.insert("Staff", row("StaffId", 1003, "StaffName", "王五", "UserImg", ""));
    }

    /** Signs in staff 1001 (张三), opens home and its College tab, and waits for the feed's first answer. */
    public static HomeActivity openCollege() throws Exception {
        CraftsmanPreferences.setLoginInfo("{\"StaffId\":\"1001\",\"UserId\":\"2001\",\"StaffName\":\"张三\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_college).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The spinner wait and waitForNetwork let the first page's answer land before callers
        // count rows.
        waitFor(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view(home).findViewById(R.id.custom_refresh_view_sr)).isRefreshing());
        waitForNetwork();
        return home;
    }

    public static JSONObject post(int staffId, String content, String annex, int typeId) {
        // Every post shares one fixed CreateTime; the paging test still expects the last inserted
        // post at the top.
        return backend.insert("ForumTheme", row("StaffId", staffId, "Content", content, "Annex", annex, "TypeId", typeId, "CreateTime", "2024-05-09 10:00:00"));
    }

    /** The College tab's own views (the other tabs' lists use the same ids). */
    public static View view(HomeActivity home) {
        // get() throws if no CollegeFragment has been added, so this only works after the tab has
        // been opened.
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CollegeFragment).findFirst().get().getView();
    }

    public static RecyclerView feed(HomeActivity home) {
        return view(home).findViewById(R.id.custom_refresh_view_rv);
    }

    public static View feedRow(HomeActivity home, int position) {
        RecyclerView rv = feed(home);
        // Scrolling and then idling binds that position; findViewHolderForAdapterPosition returns
        // null for rows not laid out.
        rv.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedPagesRefreshesAndLikes() throws Exception {
        for (int i = 1; i <= 12; i++) {
            post(1003, "`E5`B8`96" + i, "", 0);
        }
        HomeActivity home = openCollege();
        // Twelve posts exist, but the first page holds ten.
        assertEquals(10, feed(home).getAdapter().getItemCount());
        assertEquals("帖12", text(feedRow(home, 0), R.id.item_circle_text));
        assertEquals("王五", text(feedRow(home, 0), R.id.item_circle_name));
        assertEquals("张三", ((TextView) view(home).findViewById(R.id.record_name)).getText().toString());

        feed(home).smoothScrollToPosition(9);
        // Scrolling to the last loaded row and letting five seconds pass is expected to fetch the
        // next page, which holds the remaining two posts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> feed(home).getAdapter().getItemCount() == 12);
        assertEquals("帖1", text(feedRow(home, 11), R.id.item_circle_text));

        post(1003, "`E6`96`B0", "", 0);
        ((CollegeFragment) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CollegeFragment).findFirst().get()).onRefresh();
        waitFor(() -> feed(home).getAdapter().getItemCount() == 10);
        assertEquals("新", text(feedRow(home, 0), R.id.item_circle_text));

        feedRow(home, 0).findViewById(R.id.item_circle_like_img).performClick();
        waitFor(() -> text(feedRow(home, 0), R.id.item_circle_like_text).equals("1"));
        assertEquals("1001", backend.rows("ForumLike").get(0).getString("StaffId"));
        feedRow(home, 0).findViewById(R.id.item_circle_like_img).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A second tap on an already liked post must not add another ForumLike row.
        assertEquals(1, backend.rows("ForumLike").size());
    }

    @Test
    public void likeTheBackendRefusesShowsItsMessage() throws Exception {
        JSONObject post = post(1001, "", "", 0);
        HomeActivity home = openCollege();
        // The like is stored after the feed has loaded, so the row still shows 0 while the backend
        // refuses the tap with its message.
        backend.insert("ForumLike", row("ThemeId", post.getString("Id"), "StaffId", "1001"));
        feedRow(home, 0).findViewById(R.id.item_circle_like_img).performClick();
        waitFor(() -> ShadowToast.showedToast("您已经点过赞了"));

        assertEquals("0", text(feedRow(home, 0), R.id.item_circle_like_text));
    }

    @Test
    public void emptyFeedShowsNoData() throws Exception {
        HomeActivity home = openCollege();
        // With the tables emptied by clearForum, the no-data view is shown and the list is hidden.
        assertEquals(View.VISIBLE, view(home).findViewById(R.id.custom_refresh_view_no_data).getVisibility());
        assertEquals(View.GONE, feed(home).getVisibility());
    }
}
