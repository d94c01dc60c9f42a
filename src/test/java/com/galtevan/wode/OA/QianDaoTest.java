/*
 * Drives the sign-in activity under Robolectric against the test backend. The first test opens the
 * records tab, switches to the sign-in form and submits a remark. It then checks both the stored
 * OASignIn row and the single history entry. The second test seeds two rows and taps the records
 * tab twice, then checks the list is not doubled. Work runs on threads of the activity's inner
 * classes, so every check waits with waitFor.
 */
package com.galtevan.wode.OA;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.fragment.Gup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.galtevan.wode.OA.LeaveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class QianDaoTest extends OATestCase {

    @Test
    public void signInIsStoredAndListedInTheHistoryTab() throws Exception {
        signIn(7401, "郑一", "3");
        Intent started = new Intent().putExtra("name", Gup.UserId).putExtra("srealname", Gup.UserName);
        // setup() runs create, start and resume, so the page accepts clicks; the extras pass the
        // signed-in id and name taken from Gup.
        QianDao activity = Robolectric.buildActivity(QianDao.class, started).setup().get();
        activity.findViewById(R.id.qiandao_zj).performClick();
        // The tab loads asynchronously, so the test waits for the second panel to show before
        // checking that the submit panel is hidden.
        waitFor(() -> activity.findViewById(R.id.qiandao_relativelayout1).getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.qiandao_relativelayout).isShown());
        activity.findViewById(R.id.qiandao_qd).performClick();
        ((EditText) activity.findViewById(R.id.qiandao_edittext1)).setText("上门安装");
        assertShown(activity.findViewById(R.id.qiandao_relativelayout));
        // The remark is typed before this click, so it is part of the request.
        activity.findViewById(R.id.qiandao_relativelayout).performClick();
        waitFor(() -> text(activity, R.id.qiandao_text6).equals("签到成功"));
        // get() throws when no row has UserId 8401, so a sign-in that was never stored fails here
        // rather than at the assertions.
        JSONObject row = backend.rows("OASignIn").stream().filter(r -> "8401".equals(r.getString("UserId"))).findFirst().get();
        assertEquals("郑一", row.getString("UserName"));
        assertEquals("上门安装", row.getString("Remarks"));
        activity.findViewById(R.id.qiandao_zj).performClick();
        ListView history = activity.findViewById(R.id.qiandao_listview);
        // Tapping the tab again reloads the list; exactly one entry shows that only this sign-in
        // is listed.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        // The adapter builds row 0 without a view to reuse, and its time text must equal the Time
        // the backend stored.
        assertEquals(row.getString("Time"), ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.qiandao_itme_time)).getText().toString());
    }

    @Test
    public void tappingTheRecordsTabTwiceListsEachRecordOnce() throws Exception {
        signIn(7402, "钱二", "3");
        backend.insert("OASignIn", row("UserId", "8402", "UserName", "钱二", "Time", "2025-03-01 09:00:00", "Address", "成都市高新区", "Remarks", "安装"));
        backend.insert("OASignIn", row("UserId", "8402", "UserName", "钱二", "Time", "2025-03-02 09:00:00", "Address", "成都市武侯区", "Remarks", "维修"));
        QianDao activity = Robolectric.buildActivity(QianDao.class, new Intent().putExtra("name", Gup.UserId).putExtra("srealname", Gup.UserName)).setup().get();
        assertShown(activity.findViewById(R.id.qiandao_zj));
        activity.findViewById(R.id.qiandao_zj).performClick();
        activity.findViewById(R.id.qiandao_zj).performClick();
        ListView history = activity.findViewById(R.id.qiandao_listview);
        // Waiting for at least two lets the wait end on the first answer; the exact count is
        // checked only once the second request has finished.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() >= 2);
        // both requests' threads have ended and their answers are handled
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(QianDao.class.getName() + "$"))));
        // Two rows seeded and two taps: a count of four would mean the second answer was added to
        // the first instead of replacing it.
        assertEquals(2, history.getAdapter().getCount());
    }
}
