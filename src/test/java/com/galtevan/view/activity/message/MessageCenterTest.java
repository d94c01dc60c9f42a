/*
 * Checks the notice and message screens: the paged notice list, a notice's reader count with its
 * mark-as-read confirmation, and the web message page with its reader list. Seed data is added to
 * backend tables and each screen is built from an explicit intent. Lists are measured and laid out
 * by hand so their rows exist as child views. The paging test drags to the bottom twice without
 * running the main looper, to check that a second pull during a load does not add a duplicate
 * page.
 */
package com.galtevan.view.activity.message;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.user.ReadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageCenterTest extends AppTestCase {

    /**
     * Builds an explicit intent for an activity class in the application context.
     */
    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void messageCenterPagesNoticesAndOpensOne() throws Exception {
        MessageCenter activity = Robolectric.buildActivity(MessageCenter.class, intent(MessageCenter.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The list count must equal the OA_Notice row count, so the seeded notices must fit in the
        // first page.
        assertEquals(backend.rows("OA_Notice").size(), list.getAdapter().getItemCount());
        // Rows only exist as children after layout, so the list is measured and laid out before
        // reading child 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).findViewById(R.id.item_message_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.rows("OA_Notice").get(0).getString("Title"), JSONObject.parseObject(next.getStringExtra("notice")).getString("Title"));
    }

    @Test
    public void noticeShowsReadersAndIsConfirmedRead() throws Exception {
        // Signs in as 1001, which marks that user's own look row as the one to confirm.
        CraftsmanPreferences.setLoginInfo(row("StaffId", 1001, "UserId", 2001, "StaffName", "张三").toJSONString());
        // Of the two look rows for notice 901, only the row of 1005 has IsLook 1, so the read
        // count is 1.
        backend.insert("OA_Notice_Look", row("NoticeId", 901, "StaffId", 1001, "ReceiverName", "张三", "Avatar", "", "IsLook", 0, "LookTime", ""));
        backend.insert("OA_Notice_Look", row("NoticeId", 901, "StaffId", 1005, "ReceiverName", "赵六", "Avatar", "", "IsLook", 1, "LookTime", "2024-02-01 08:00:00"));
        JSONObject notice = row("Id", 901, "Title", "通知", "Content", "<p>短通知</p>");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, intent(NoticeActivity.class).putExtra("notice", notice.toJSONString())).setup().get();
        TextView read = activity.findViewById(R.id.read);
        // The counter is filled in later, so the test waits for its text instead of asserting it
        // at once.
        waitFor(() -> read.getText().toString().equals("1人已读"));
        read.performClick();
        Intent readers = shadowOf(activity).getNextStartedActivity();
        assertEquals("901", readers.getStringExtra("id"));

        ReadActivity readActivity = Robolectric.buildActivity(ReadActivity.class, readers).setup().get();
        RecyclerView readList = readActivity.findViewById(R.id.ry);
        waitFor(() -> readList.getAdapter() != null && readList.getAdapter().getItemCount() == 1);

        // The main looper clock is moved on by one second before the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The confirm button on the notice screen uses the login_btn_login id.
        activity.findViewById(R.id.login_btn_login).performClick();
        waitFor(activity::isFinishing);
        // After confirming, the row of 1001 for notice 901 is marked read and given a non-empty
        // LookTime.
        JSONObject mine = backend.rows("OA_Notice_Look").stream().filter(r -> r.getIntValue("NoticeId") == 901 && r.getIntValue("StaffId") == 1001).findFirst().get();
        assertEquals(1, mine.getIntValue("IsLook"));
        assertTrue(!mine.getString("LookTime").isEmpty());
    }

    @Test
    public void messageWebShowsReadCountAndReaderNames() throws Exception {
        // One reader row for notice 902 is expected to show as a count of 1 and as one named row.
        backend.insert("NoticeInfo_Issee", row("NoticeId", 902, "UserName", "孙七", "Column1", ""));
        MessageWebActivity activity = Robolectric.buildActivity(MessageWebActivity.class, intent(MessageWebActivity.class)
                .putExtra("title", "公告").putExtra("url", backend.url() + "notice.html").putExtra("id", "902")).setup().get();
        TextView count = activity.findViewById(R.id.message_web_count);
        // The count text is filled in later, so the test waits for it.
        waitFor(() -> count.getText().toString().equals("已读：1人"));
        activity.findViewById(R.id.message_web_details).performClick();
        MessageReadDetailsActivity details = Robolectric.buildActivity(MessageReadDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = details.findViewById(R.id.message_read_details_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("孙七", ((TextView) list.getChildAt(0).findViewById(R.id.item_message_read_details_name)).getText().toString());
    }

    @Test
    public void pullingToBottomAgainWhileAPageLoadsAddsOnlyThatPage() throws Exception {
        // Ids 9101 to 9125 add 25 notices, more than the two pages of 10 that the test reaches.
        for (int id = 9101; id <= 9125; id++) {
            backend.insert("OA_Notice", row("Id", id, "Title", "通知" + id, "SenderName", "行政部", "AddTime", "2024-03-01 09:00:00", "Content", "<p>通知</p>"));
        }
        // The try block lets the finally clause remove the inserted notices even when an assertion
        // fails.
        try {
            MessageCenter activity = Robolectric.buildActivity(MessageCenter.class, intent(MessageCenter.class)).setup().get();
            RecyclerView list = activity.findViewById(R.id.custom_refresh_view_rv);
            // With the extra rows, the first load shows exactly 10 rows, the page size the test
            // expects.
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            assertShown(list);
            // The second drag is sent while the first page request is still pending, because
            // neither drag runs the main looper.
            dragToBottom(list);
            dragToBottom(list);
            waitForNetwork();
            // Two drags could add two pages and give 30 rows. The count of 20 shows that only one
            // extra page was added.
            assertEquals(20, list.getAdapter().getItemCount());
        } finally {
            // Only the 25 inserted ids are removed; the seeded notices stay.
            backend.rows("OA_Notice").removeIf(r -> r.getIntValue("Id") >= 9101 && r.getIntValue("Id") <= 9125);
        }
    }

    /** A drag up to the list's end, held still and released without a fling; the main looper is not run. */
    private static void dragToBottom(RecyclerView list) {
        // The event time starts at the current uptime and moves forward with each event, so the
        // gestures are spaced in time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Starting at 380 and moving up 200 pixels 10 ms apart, this sends 102 moves, the last at
        // y = -19820, far past any list end.
        for (int y = 380; y > -20000; y -= 200) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Ten moves at the same position, 50 ms apart, hold the finger still for 500 ms, so the
        // velocity at release is near zero and no fling starts.
        for (int i = 0; i < 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_MOVE, 100, -20000, 0));
        }
        // The up event comes 50 ms after the last hold move, at the same position, which ends the
        // drag without any velocity.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, -20000, 0));
    }
}
