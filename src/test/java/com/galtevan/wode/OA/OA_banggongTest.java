/*
 * Robolectric tests of the OA_banggong office screen. Each tile tap is captured as the next
 * started intent and checked for its target activity and extras. The tests also check that the
 * statistics tile depends on the signed-in department, that a pending leave step shows a red dot,
 * and that StatisticalActivity loads the URL it is given.
 */
package com.galtevan.wode.OA;

import android.content.Intent;
import android.view.View;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.utli.MyWebView;
import com.galtevan.wode.OA.qingjia.QingJia;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.ShenPi_tijiao;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai.ShenPi_PiGai;
import com.galtevan.wode.OA.tongji.StatisticalActivity;
import com.galtevan.view.activity.oa.MonthIncomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OA_banggongTest extends OATestCase {

    /**
     * Returns the intent the tap started, or null if it started nothing.
     */
    private Intent open(OA_banggong activity, int tile) {
        activity.findViewById(tile).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheOfficeScreens() {
        signIn(7101, "王五", "2");
        OA_banggong activity = Robolectric.buildActivity(OA_banggong.class).setup().get();
        assertEquals(ShenPi_PiGai.class.getName(), open(activity, R.id.oa_layout7).getComponent().getClassName());
        assertEquals(ShenPi_tijiao.class.getName(), open(activity, R.id.oa_layout6).getComponent().getClassName());
        assertEquals(QingJia.class.getName(), open(activity, R.id.oa_layout5).getComponent().getClassName());
        assertEquals(QingJia_LeiBiao.class.getName(), open(activity, R.id.oa_layout1).getComponent().getClassName());
        assertEquals(MonthIncomeActivity.class.getName(), open(activity, R.id.oa_ydsr).getComponent().getClassName());
        // Both sign-in tiles pass the same extras: the UserId, which is 7101 plus 1000 = 8101, and
        // the staff name.
        for (int tile : new int[]{R.id.oa_layout4, R.id.oa_layout2}) {
            Intent signIn = open(activity, tile);
            assertEquals(tile == R.id.oa_layout4 ? QianDao.class.getName() : DaKa.class.getName(), signIn.getComponent().getClassName());
            assertEquals("8101", signIn.getStringExtra("name"));
            assertEquals("王五", signIn.getStringExtra("srealname"));
        }
        Intent stats = open(activity, R.id.oa_layout10);
        assertEquals(StatisticalActivity.class.getName(), stats.getComponent().getClassName());
        // The statistics URL takes DepartmentId "2" from the saved preferences and the StaffId
        // from Gup.
        assertEquals(Gup.hppt_img + "App/Personnel/Personnel_statistics.html?DepartmentId=2&StaffId=7101", stats.getStringExtra("url"));
    }

    @Test
    public void statisticsOnlyForItsDepartmentsAndRedDotForPendingLeave() throws Exception {
        signIn(7102, "赵六", "3");
        OA_banggong other = Robolectric.buildActivity(OA_banggong.class).setup().get();
        // With department "3" the statistics tile is GONE, while department "2" in the test above
        // opens it.
        assertEquals(View.GONE, other.findViewById(R.id.oa_layout10).getVisibility());
        backend.rows("UserLeaveApprovalProcessing").add(row("UserLeaveRequestId", 99102, "StaffId", 7102, "Sort", 1, "IsState", 0));
        // The pending step with IsState 0 exists only before this second screen is built, so only
        // this screen can show the dot.
        OA_banggong approver = Robolectric.buildActivity(OA_banggong.class).setup().get();
        waitFor(() -> approver.findViewById(R.id.aty_oa_message_oa).getVisibility() == View.VISIBLE);
    }

    @Test
    public void statisticsPageShowsTheGivenUrl() {
        String url = Gup.hppt_img + "App/Personnel/Personnel_Operate.html?DepartmentId=5&StaffId=7103";
        StatisticalActivity activity = Robolectric.buildActivity(StatisticalActivity.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, ((MyWebView) activity.findViewById(R.id.aty_statistical_webView)).getUrl());
    }
}
