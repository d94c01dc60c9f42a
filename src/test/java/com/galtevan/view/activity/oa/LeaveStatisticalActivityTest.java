/*
 * Seeds eleven leave requests for the logged-in staff member and checks LeaveStatisticalActivity:
 * the year and month day totals, a history list that loads ten rows and then the eleventh after a
 * drag past its end, and the details page of the first row with its state, days and approval step.
 * Begin dates are derived from today so the totals do not depend on when the test runs.
 */
package com.galtevan.view.activity.oa;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LeaveStatisticalActivityTest extends AppTestCase {

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDaysPagedHistoryAndDetailsWithTimeline() throws Exception {
        CraftsmanPreferences.setLoginInfo(backend.insert("Staff", row("StaffId", "5201", "StaffName", "赵六")).toJSONString());
        backend.insert("Staff", row("StaffId", "5202", "StaffName", "钱主管", "UserImg", ""));
        LocalDate now = LocalDate.now();
        // Dates are unpadded, e.g. 2025-3-1. The other month is January, or February when today is
        // in January, so it is always in this year but never this month.
        String thisMonth = now.getYear() + "-" + now.getMonthValue() + "-1";
        String otherMonth = now.getYear() + "-" + (now.getMonthValue() == 1 ? 2 : 1) + "-1";
        // Row 0 begins this month with 1.5 days; rows 1 to 10 begin the other month with 1 day
        // each; row 1 is refused (state 3) and the rest are approved. The expected year total 10.5
        // is 1.5 plus nine approved single days, with the refused row left out; the month total is
        // row 0's 1.5.
        for (int i = 0; i < 11; i++) {
            backend.insert("UserLeaveRequest", row("StaffId", "5201", "Name", "赵六", "TypeName", "事假", "BeginTime", i == 0 ? thisMonth : otherMonth,
                    "EndTime", thisMonth, "DaysOfLeave", i == 0 ? "1.5" : "1", "Cause", "家事", "ImgUrl", "", "IsSatte", i == 1 ? 3 : 2, "CreateTime", "2025-01-01 08:00:00"));
        }
        String first = backend.rows("UserLeaveRequest").stream().filter(r -> "5201".equals(r.getString("StaffId"))).findFirst().get().getString("Id");
        backend.rows("UserLeaveApprovalProcessing").add(row("UserLeaveRequestId", first, "StaffId", "5202", "Sort", 1, "IsState", 1, "Remarks", "准假"));
        LeaveStatisticalActivity stats = Robolectric.buildActivity(LeaveStatisticalActivity.class).setup().get();
        RecyclerView rv = stats.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && !text(stats, R.id.leave_statistical_year_count).isEmpty());
        assertEquals("10.5", text(stats, R.id.leave_statistical_year_count));
        assertEquals("1.5", text(stats, R.id.leave_statistical_month_count));

        // Drags from y 400 upward in 200-pixel moves, 10 ms apart, to far above the view, so the
        // list scrolls past its last row and asks for the next page.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y > -20000; y -= 200) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -20000, 0));
        waitFor(() -> rv.getAdapter().getItemCount() == 11);

        // Scrolls back so the first row has a view holder to click.
        rv.scrollToPosition(0);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(stats).getNextStartedActivity();
        assertEquals(first, details.getStringExtra("id"));
        LeaveApplyDetailsActivity page = Robolectric.buildActivity(LeaveApplyDetailsActivity.class, details).setup().get();
        waitFor(() -> !text(page, R.id.leave_apply_details_state).isEmpty());
        assertEquals("审核通过", text(page, R.id.leave_apply_details_state));
        assertEquals("1.5 天", text(page, R.id.leave_apply_details_count));
        RecyclerView steps = page.findViewById(R.id.leave_apply_details_rv);
        assertEquals(1, steps.getAdapter().getItemCount());
        assertEquals("钱主管(已同意)", text(steps.findViewHolderForAdapterPosition(0).itemView, R.id.item_audit_process_name));
    }
}
