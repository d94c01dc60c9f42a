/*
 * Robolectric tests of the OA leave flow. A request filled in through dialogs and a calendar is
 * saved, listed in the applicant's history, approved by a temporarily configured approver, and
 * finally shown as in progress on the applicant's detail page. A second test checks the form's
 * validation order and its date limits. The static helpers pickDay, text and findRecycler are
 * reused by ApprovalTest.
 */
package com.galtevan.wode.OA;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.wode.OA.qingjia.QingJia;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi_XiangQing;
import com.galtevan.zidingyi.rili.CalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveTest extends OATestCase {

    /** Opens the calendar of the given row and taps the given day (moving to its month first). */
    static void pickDay(android.app.Activity activity, int row, Calendar day) {
        // Tapping the row opens the calendar dialog, which is read as the latest dialog.
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarView calendar = dialog.findViewById(R.id.calendarView);
        // The calendar only moves forward by month, and the loop stops once its month equals the
        // target's, regardless of year.
        while (calendar.getMonth() != day.get(Calendar.MONTH)) {
            dialog.findViewById(R.id.rili_next).performClick();
        }
        // Every child is assumed to be a TextView; the first whose text equals the day number is
        // tapped, and if none matches nothing is tapped.
        for (int c = 0; c < calendar.getChildCount(); c++) {
            if (((TextView) calendar.getChildAt(c)).getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                calendar.getChildAt(c).performClick();
                return;
            }
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Children without the name view are skipped before the cast; null means no bound row shows
     * that name.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.qingjia_leibiao_UserName) != null
                    && text.equals(((TextView) list.getChildAt(i).findViewById(R.id.qingjia_leibiao_UserName)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The cause text carries the staff id, so the lookup finds this test's request; returns null
     * when none matches.
     */
    private JSONObject request(String cause) {
        return backend.rows("UserLeaveRequest").stream().filter(r -> cause.equals(r.getString("Cause"))).findFirst().orElse(null);
    }

    @Test
    public void leaveRequestReachesHistoryAndApproverAndApprovalChangesItsState() throws Exception {
        signIn(7201, "钱七", "3");
        QingJia form = Robolectric.buildActivity(QingJia.class).setup().get();
        form.findViewById(R.id.qingjia_layout1).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.qingjia_trpe_list);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        types.performItemClick(null, 0, 0);
        assertEquals("事假", text(form, R.id.qingjia_text1));
        // The end day is tomorrow, because the form refuses an end day that is not after today.
        Calendar today = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDay(form, R.id.qingjia_layout2, today);
        pickDay(form, R.id.qingjia_layout3, tomorrow);
        ((EditText) form.findViewById(R.id.qingjia_tianshu)).setText("2");
        ((EditText) form.findViewById(R.id.qingjia_edittext)).setText("家中有事7201");
        // A temporary approver with Sort 2 and StaffId 7203 is added for this submission only and
        // removed once it succeeds, so it cannot route other tests' requests.
        JSONObject approver = row("Sort", 2, "StaffId", 7203);
        backend.rows("UserLeaveApprover").add(approver);
        form.findViewById(R.id.qingjia_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Utlit_Dialog);
        backend.rows("UserLeaveApprover").remove(approver);
        assertEquals("提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_title)).getText().toString());
        JSONObject sent = request("家中有事7201");
        assertEquals("1", sent.getString("askForLeaveTypeId"));
        // BeginTime has no zero padding and a one-based month, so 5 March 2025 is stored as
        // "2025-3-5".
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH), sent.getString("BeginTime"));

        QingJia_LiShi history = Robolectric.buildActivity(QingJia_LiShi.class).setup().get();
        RecyclerView mine = findRecycler(history.findViewById(R.id.qingjia_lishi_pullLoadMoreRecyclerView));
        // The history screen is built while the applicant is still signed in, so it lists only
        // this request.
        waitFor(() -> mine.getAdapter() != null && mine.getChildCount() == 1);
        assertEquals("请假类型：事假", ((TextView) mine.getChildAt(0).findViewById(R.id.qingjia_itme_type)).getText().toString());
        assertEquals("未处理", ((TextView) mine.getChildAt(0).findViewById(R.id.qingjia_itme_zhuangtai)).getText().toString());
        assertRowShown(mine.getChildAt(0));

        signIn(7203, "冯二", "2");
        QingJia_LeiBiao approverList = Robolectric.buildActivity(QingJia_LeiBiao.class).setup().get();
        RecyclerView toApprove = findRecycler(approverList.findViewById(R.id.qingjia_leibiao_pullLoadMoreRecyclerView));
        // The approver's list is built after signing in as 7203, and the row is matched by the
        // applicant's name.
        waitFor(() -> row(toApprove, "钱七") != null);
        assertRowShown(row(toApprove, "钱七"));
        row(toApprove, "钱七").performClick();
        Intent detail = shadowOf(approverList).getNextStartedActivity();
        assertEquals(sent.getString("Id"), detail.getStringExtra("id"));
        QingJia_XiangQing approve = Robolectric.buildActivity(QingJia_XiangQing.class, detail).setup().get();
        waitFor(() -> text(approve, R.id.qingjia_xiangqing_LeaveReason).contains("家中有事7201"));
        ((EditText) approve.findViewById(R.id.qingjia_xiangqing_yijian)).setText("同意休假");
        approve.findViewById(R.id.qingjia_xiangqing_yes).performClick();
        // The wait relies on the backend writing the decision into the same row object that sent
        // refers to.
        waitFor(() -> sent.getIntValue("IsSatte") != 0);
        assertEquals(1, sent.getIntValue("IsSatte"));

        signIn(7201, "钱七", "3");
        QingJia_LiShi_XiangQing mineDetail = Robolectric.buildActivity(QingJia_LiShi_XiangQing.class,
                new Intent().putExtra("id", sent.getString("Id"))).setup().get();
        // After one approval the applicant sees the request as "审核处理中", and the step list fills in
        // asynchronously.
        waitFor(() -> text(mineDetail, R.id.qingjia_xiangqing_IsSatte).equals("审核处理中"));
        ListView steps = mineDetail.findViewById(R.id.qingjia_xiangqing_listview);
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() > 0);
    }

    /**
     * A depth-first search that returns v itself or the first RecyclerView among its descendants,
     * and null when there is none; it digs the list out of the pull-to-refresh wrappers.
     */
    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void formRefusesMissingFieldsAndAnEndDayNotAfterToday() {
        signIn(7202, "孙八", "3");
        QingJia form = Robolectric.buildActivity(QingJia.class).setup().get();
        // The cause is checked before the type, so each tap below reveals the next missing field.
        form.findViewById(R.id.qingjia_button).performClick();
        assertTrue(ShadowToast.showedToast("请输入请假事由"));
        ((EditText) form.findViewById(R.id.qingjia_edittext)).setText("看病");
        form.findViewById(R.id.qingjia_button).performClick();
        assertTrue(ShadowToast.showedToast("请选择请假类型"));
        // An end day of today is refused with a toast, and the end-day text stays empty.
        pickDay(form, R.id.qingjia_layout3, Calendar.getInstance());
        assertTrue(ShadowToast.showedToast("结束时间必须大于今天"));
        assertEquals("", text(form, R.id.qingjia_text3));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // pickDay only steps forward with rili_next, so yesterday is tried only when it falls in
        // the current month.
        if (yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            pickDay(form, R.id.qingjia_layout2, yesterday);
            assertTrue(ShadowToast.showedToast("开始时间不能小于今天"));
        }
    }
}
