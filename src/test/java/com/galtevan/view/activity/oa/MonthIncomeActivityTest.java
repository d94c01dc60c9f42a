/*
 * Checks MonthIncomeActivity, which shows one month's pay for the phone number stored in
 * CraftsmanPreferences: the staff header, the net pay and wage lines grouped by pname, read from
 * Personnel_Wages_Staff and Personnel_Wages. The page opens on last month; the tests cover
 * rounding, a group without values, a month with no wage rows and the picking of another month,
 * and an empty net-pay value.
 */
package com.galtevan.view.activity.oa;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utils.CraftsmanPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MonthIncomeActivityTest extends AppTestCase {

    /**
     * Searches the whole view tree for views whose text contains the given string, so it only sees
     * rows that have been laid out.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> hits = new ArrayList<>();
        root.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
        return !hits.isEmpty();
    }

    private static String text(MonthIncomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void lastMonthsPayShowsInGroups() throws Exception {
        String phone = "13655550001", month = YearMonth.now().minusMonths(1).toString();
        backend.insert("Personnel_Wages_Staff", row("Phone", phone, "Date", month, "name", "李四", "department", "安装部", "post", "师傅"));
        backend.insert("Personnel_Wages", row("Phone", phone, "Date", month, "pname", "应发", "name", "基本工资", "datavalue", "5000"));
        // Values are shown to two decimals: 300.456 appears as 300.46 and the net 5300.456 as
        // 5300.46.
        backend.insert("Personnel_Wages", row("Phone", phone, "Date", month, "pname", "应发", "name", "绩效", "datavalue", "300.456"));
        // A deduction line with an empty value; the assertion below expects its group heading not
        // to be shown.
        backend.insert("Personnel_Wages", row("Phone", phone, "Date", month, "pname", "扣款", "name", "社保", "datavalue", ""));
        backend.insert("Personnel_Wages", row("Phone", phone, "Date", month, "pname", "实发金额", "name", "实发金额", "datavalue", "5300.456"));
        CraftsmanPreferences.setMobile(phone);
        MonthIncomeActivity activity = Robolectric.buildActivity(MonthIncomeActivity.class).setup().get();
        assertEquals(month, text(activity, R.id.aty_ydsr_tv_time));
        waitFor(() -> "李四".equals(text(activity, R.id.aty_ydsr_tv_name)));
        assertEquals("安装部", text(activity, R.id.aty_ydsr_tv_department));
        assertEquals("5300.46", text(activity, R.id.aty_ydsr_tv_money));
        RecyclerView list = activity.findViewById(R.id.aty_ydsr_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list makes it create child views, which the text search
        // needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "应发") && shows(root, "基本工资") && shows(root, "300.46") && !shows(root, "扣款"));
    }

    @Test
    public void monthWithoutPaySaysNoDataAndAnotherMonthCanBePicked() throws Exception {
        backend.insert("Personnel_Wages_Staff", row("Phone", "13655550002", "Date", YearMonth.now().toString(), "name", "周九"));
        CraftsmanPreferences.setMobile("13655550002");
        MonthIncomeActivity activity = Robolectric.buildActivity(MonthIncomeActivity.class).setup().get();
        // Only the current month has data, so opening on last month raises the no-data toast; the
        // first entry of the month dialog is the current month.
        waitFor(() -> ShadowToast.showedToast("当前选择暂无数据"));
        activity.findViewById(R.id.aty_ydsr_ll_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView months = dialog.findViewById(R.id.dialog_recyclerView_time);
        months.measure(0, 0);
        months.layout(0, 0, 1000, 2000);
        months.getChildAt(0).performClick();
        assertEquals(YearMonth.now().toString(), text(activity, R.id.aty_ydsr_tv_time));
        waitFor(() -> "周九".equals(text(activity, R.id.aty_ydsr_tv_name)));
        // Picking a month closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void emptyNetPayRowStillShowsTheMonth() throws Exception {
        String phone = "13655550003", month = YearMonth.now().minusMonths(1).toString();
        backend.insert("Personnel_Wages_Staff", row("Phone", phone, "Date", month, "name", "李四"));
        backend.insert("Personnel_Wages", row("Phone", phone, "Date", month, "pname", "应发", "name", "基本工资", "datavalue", "5000"));
        backend.insert("Personnel_Wages", row("Phone", phone, "Date", month, "pname", "实发金额", "name", "实发金额", "datavalue", ""));
        CraftsmanPreferences.setMobile(phone);
        MonthIncomeActivity activity = Robolectric.buildActivity(MonthIncomeActivity.class).setup().get();
        waitFor(() -> "李四".equals(text(activity, R.id.aty_ydsr_tv_name)));
        RecyclerView list = activity.findViewById(R.id.aty_ydsr_recyclerView);
        // With the net-pay value empty the load still completes: the name appears, the list holds
        // only the one wage group, and the static progress dialog is no longer showing.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(OkHttpUtils.progressDialog.isShowing());
    }
}
