/*
 * Tests the wallet screen Money and the pages it opens against the test backend. The tests cover
 * the balance and withdrawn totals, the earnings list and its detail page with an anomaly report,
 * and the withdraw button. They also cover the withdrawal records tab, the calendar date range and
 * paging after a tab switch. signIn gives each test its own user and staff ids, so rows from other
 * runs never match. Earnings rows are dated today or on chosen days of last month to match what
 * each test expects listed. Results arrive off the main thread, so most steps go through waitFor
 * or waitForNetwork.
 */
package com.galtevan.wode.qiaobao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.view.activity.pay.WalletActivity;
import com.galtevan.wode.qiaobao.details.EarningsDetails;
import com.galtevan.zidingyi.rili.CalendarView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends AppTestCase {

    /**
     * One number n from nanoTime feeds both ids. For example, n = 123 gives UserId 7000123 in Gup
     * and StaffId 8000123 in the "data" preferences. commit writes synchronously, so the activity
     * built next reads the staff id.
     */
    private String signIn() {
        long n = System.nanoTime() % 1000000;
        Gup.UserId = String.valueOf(7000000 + n);
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("StaffId", String.valueOf(8000000 + n)).commit();
        return String.valueOf(8000000 + n);
    }

    @Test
    public void balanceEarningsAnomalyReportAndWithdraw() throws Exception {
        String staffId = signIn();
        // Recovers n from the staff id, e.g. 8000123 - 8000000 = 123, so the commission id and
        // order number share it.
        long n = Long.parseLong(staffId) - 8000000;
        backend.insert("UserWallet", row("UserId", Gup.UserId, "SurplusAmount", "88.50", "Withdrawals", "20"));
        // backtime is today's date in ISO form plus a fixed time. The returned object is read
        // again after the report, expecting the backend's update to show in it.
        JSONObject commission = backend.insert("Personnel_Commission", row("id", 9000000 + n, "staffid", staffId, "ordernumber", "DD" + n,
                "backamount", "300", "accrual", "30", "checkaccrual", "30", "backtime", String.format("%tF", new Date()) + "T10:00:00.000", "staffname", "吴十", "accountperiod", "2024-03-31T00:00:00.000", "reason", ""));
        Money money = Robolectric.buildActivity(Money.class).setup().get();
        // The balance shows the SurplusAmount string as stored; the total withdrawn shows the
        // Withdrawals value between a label and a yuan suffix.
        waitFor(() -> ((TextView) money.findViewById(R.id.money_yue)).getText().toString().equals("88.50"));
        assertEquals("累计提现: 20元", ((TextView) money.findViewById(R.id.money_tixian)).getText().toString());
        RecyclerView list = ((PullLoadMoreRecyclerView) money.findViewById(R.id.money_pullLoadMoreRecyclerView)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertRowShown(list.getChildAt(0));
        // Clicking the first earnings row starts EarningsDetails, and that same intent is used to
        // build the page.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(money).getNextStartedActivity();
        assertEquals(EarningsDetails.class.getName(), intent.getComponent().getClassName());
        EarningsDetails details = Robolectric.buildActivity(EarningsDetails.class, intent).setup().get();
        waitFor(() -> ((TextView) details.findViewById(R.id.aty_earnings_tv_orderNumber)).getText().toString().equals("DD" + n));
        assertShown(details.findViewById(R.id.aty_earnings_tv_subimt));
        // Submitting with an empty remark only shows a prompt; nothing is sent and the page stays
        // open.
        details.findViewById(R.id.aty_earnings_tv_subimt).performClick();
        assertTrue(ShadowToast.showedToast("请输入异常原因"));
        ((EditText) details.findViewById(R.id.aty_earnings_et_remark)).setText("金额不对");
        details.findViewById(R.id.aty_earnings_tv_subimt).performClick();
        // The second submit sends the reason; the page finishes on success and the row's reason
        // holds the typed text.
        waitFor(details::isFinishing);
        assertTrue(ShadowToast.showedToast("反馈成功！"));
        assertEquals("金额不对", commission.getString("reason"));
        money.findViewById(R.id.money_tixian_button).performClick();
        intent = shadowOf(money).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), intent.getComponent().getClassName());
        // The withdraw page receives the balance as the "money" string extra.
        assertEquals("88.50", intent.getStringExtra("money"));
        // The withdrawal row is added after the earnings tab has loaded, so opening the records
        // tab is what must fetch it.
        backend.insert("UserWithdrawalRecord", row("UserId", Gup.UserId, "money", "20", "CreateTime", "2024-03-02 09:00", "Remarks", "", "IsDelete", "1", "Source", "1"));
        money.findViewById(R.id.money_tixianmingxi).performClick();
        // Both tabs share one RecyclerView, so the adapter type tells the withdrawal list from the
        // earnings list.
        waitFor(() -> list.getAdapter() instanceof Money_adapter && list.getAdapter().getItemCount() == 1);
        assertRowShown(list.getChildAt(0));
        // IsDelete 1 is shown as approved, and the amount is shown after a yuan sign.
        assertEquals("审核通过", ((TextView) list.getChildAt(0).findViewById(R.id.money_IsDelete)).getText().toString());
        assertEquals("¥20", ((TextView) list.getChildAt(0).findViewById(R.id.wallet_Money)).getText().toString());
    }

    @Test
    public void earningsOfTheDaysPickedInTheCalendarOnly() throws Exception {
        String staffId = signIn();
        // Rows go on the 2nd and the 20th of last month; a range of days 1 to 3 must keep only the
        // 2nd.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        for (String day : new String[]{"02", "20"}) {
            backend.insert("Personnel_Commission", row("id", staffId + day, "staffid", staffId, "ordernumber", "DD" + day, "backamount", "300", "accrual", "30",
                    "checkaccrual", "30", "backtime", String.format("%tY-%<tm-", last) + day + "T10:00:00.000", "staffname", "吴十", "reason", ""));
        }
        Money money = Robolectric.buildActivity(Money.class).setup().get();
        waitForNetwork();
        // the later day tapped first still gives the range from the earlier one
        for (String[] picked : new String[][]{{"1", "3"}, {"3", "1"}}) {
            money.findViewById(R.id.tablayout4_layout).performClick();
            Dialog calendar = ShadowDialog.getLatestDialog();
            // The rili_last button moves the calendar back one month, to the month where the rows
            // were put.
            calendar.findViewById(R.id.rili_last).performClick();
            for (String day : picked) {
                pick(calendar, day);
            }
            calendar.findViewById(R.id.rili_queding).performClick();
            // The month number is not zero-padded, so the text reads year-month-1 and year-month-3
            // joined by a double dash, for either tap order.
            String month = last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1) + "-";
            assertEquals(month + "1——" + month + "3", ((TextView) money.findViewById(R.id.tablayout4_editText)).getText().toString());
            RecyclerView list = ((PullLoadMoreRecyclerView) money.findViewById(R.id.money_pullLoadMoreRecyclerView)).getRecyclerView();
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            // Measuring and laying out the list creates its row views, so getChildAt(0) is not
            // null.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            assertEquals("DD02", ((TextView) list.getChildAt(0).findViewById(R.id.wallet_ordernumber)).getText().toString());
        }
    }

    /**
     * Clicks the first calendar cell whose text equals day. Cells are TextViews, and blank cells
     * have empty text, so blank cells never match. If no cell matches, nothing is clicked.
     */
    private static void pick(Dialog calendar, String day) {
        ViewGroup days = (CalendarView) calendar.findViewById(R.id.calendarView);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((TextView) days.getChildAt(i)).getText().toString().equals(day)) {
                days.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void aRangeInOctoberToDecemberAcrossTheTenthMarksEachDayBetween() throws Exception {
        signIn();
        Money money = Robolectric.buildActivity(Money.class).setup().get();
        waitForNetwork();
        money.findViewById(R.id.tablayout4_layout).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        CalendarView days = calendar.findViewById(R.id.calendarView);
        // getMonth counts from zero, as the +1 in the other checks shows, so 9 is October; the
        // loop steps forward until the calendar shows a month from October to December.
        while (days.getMonth() < 9) {
            calendar.findViewById(R.id.rili_next).performClick();
        }
        // Picking 12 before 8 exercises the reversed order; both of these days have two digits or
        // cross from one digit to two.
        pick(calendar, "12");
        pick(calendar, "8");
        for (int i = 0; i < days.getChildCount(); i++) {
            String day = ((TextView) days.getChildAt(i)).getText().toString();
            boolean marked = days.getChildAt(i).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) days.getChildAt(i).getBackground()).getColor() == Color.parseColor("#fbc601");
            // A cell counts as marked when its background is the #fbc601 color. Only days 8 to 12
            // may be marked, and blank cells never are. The day text is the failure message, so a
            // failure names the cell.
            assertEquals(day, !day.isEmpty() && Integer.parseInt(day) >= 8 && Integer.parseInt(day) <= 12, marked);
        }
    }

    @Test
    public void datesConfirmedAfterTheEarningsFailedToLoadAreQueried() throws Exception {
        signIn();
        // Gup.Http is global; pointing it at a closed local port makes the earnings request fail,
        // and finally restores it so later tests use the real address.
        String http = Gup.Http;
        Gup.Http = "http://localhost:1/HandlerApp.ashx";
        try {
            Money money = Robolectric.buildActivity(Money.class).setup().get();
            waitForNetwork();
            money.findViewById(R.id.tablayout4_layout).performClick();
            Dialog calendar = ShadowDialog.getLatestDialog();
            pick(calendar, "1");
            calendar.findViewById(R.id.rili_queding).performClick();
            CalendarView days = calendar.findViewById(R.id.calendarView);
            // With a single day picked, the text is one date rather than a range, even though the
            // earlier load failed.
            assertEquals(days.getYear() + "-" + (days.getMonth() + 1) + "-1", ((TextView) money.findViewById(R.id.tablayout4_editText)).getText().toString());
        } finally {
            Gup.Http = http;
        }
    }

    @Test
    public void earningsPagesFollowOnAfterSwitchingTabs() throws Exception {
        // Pages hold ten rows: opening shows 10 of the 25, and one pull up should make 20.
        Money money = openWithEarnings(25);
        RecyclerView list = ((PullLoadMoreRecyclerView) money.findViewById(R.id.money_pullLoadMoreRecyclerView)).getRecyclerView();
        pullUp(list);
        // Idling the main looper for 1.5 s lets the delayed load-more work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        money.findViewById(R.id.money_tixianmingxi).performClick();
        waitFor(() -> list.getAdapter() instanceof Money_adapter);
        money.findViewById(R.id.money_shouyi).performClick();
        // Going back to earnings restarts at the first page of ten.
        waitFor(() -> list.getAdapter() instanceof Wallet_adapter && list.getAdapter().getItemCount() == 10);
        pullUp(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        waitForNetwork();
        // Exactly 20 after the network settles means one page of ten was appended after the reset,
        // with no further load.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /** Opens the wallet on a new staff member with that many of today's earnings, once their first page is shown. */
    private Money openWithEarnings(int count) throws Exception {
        String staffId = signIn();
        for (int i = 0; i < count; i++) {
            backend.insert("Personnel_Commission", row("id", staffId + i, "staffid", staffId, "ordernumber", "DD" + i, "backamount", "300", "accrual", "30",
                    "checkaccrual", "30", "backtime", String.format("%tF", new Date()) + "T10:00:00.000", "staffname", "吴十", "reason", ""));
        }
        Money money = Robolectric.buildActivity(Money.class).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) money.findViewById(R.id.money_pullLoadMoreRecyclerView)).getRecyclerView();
        // Waiting for both the first page and the network means callers start from a settled list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        waitForNetwork();
        assertShown(list);
        return money;
    }

    /** A slow drag up to the list's end. */
    private static void pullUp(RecyclerView list) {
        // All events share down time t. About a hundred moves follow, each 200 px higher and 10 ms
        // later, from y 380 to below -20000, far past the list's end. The UP comes a second after
        // the last move.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y > -20000; y -= 200) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -20000, 0));
    }

    @Test
    public void pullingUpOnWithdrawalsBeforeTheirCountArrivesEndsTheLoad() throws Exception {
        Money money = openWithEarnings(10);
        RecyclerView list = ((PullLoadMoreRecyclerView) money.findViewById(R.id.money_pullLoadMoreRecyclerView)).getRecyclerView();
        assertShown(money.findViewById(R.id.money_tixianmingxi));
        money.findViewById(R.id.money_tixianmingxi).performClick();
        pullUp(list);// before the withdrawals answer is handled
        // The no-more toast must already be showing, without any wait for the withdrawal answer.
        assertTrue(ShadowToast.showedToast("没有更多了"));
    }
}
