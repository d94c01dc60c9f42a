/*
 * Checks Gup's me and grab tabs. A shared @Before signs a staff member in through Gup's static
 * fields and the "data" preferences. Each test then builds Gup, switches tabs by clicking a radio
 * button, and checks the screens or dialogs that follow. Tests needing their own backend rows
 * replace StaffId with a number made from the clock. The grab-tab test reuses
 * OldOrdersTest.dialogWithTitle to find dialogs by title.
 */
package com.galtevan.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.dingdan.OldOrdersTest;
import com.galtevan.qiangdan.qiangdan_list;
import com.galtevan.view.activity.FeedbackActivity;
import com.galtevan.view.activity.ShareActivity;
import com.galtevan.wode.OA.OA_banggong;
import com.galtevan.wode.OA.QingJia_XiangQing;
import com.galtevan.wode.celiang.CeLiangActivity;
import com.galtevan.wode.paidanzhishu.Xingji;
import com.galtevan.wode.xiaoxizhongxin.XiaoXiZhongXin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GupTabsTest extends AppTestCase {

    @Before
    public void signIn() {
        // Unlike OldOrdersTest.signIn, StaffId and UserId differ here, and the denglu flag is also
        // written to the preferences.
        Gup.StaffId = "1001";
        Gup.UserId = "2001";
        Gup.UserName = "张三";
        Gup.Phone = "13800000001";
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("denglu", true).putString("UserId", "2001").putString("StaffId", "1001").putString("phone", "13800000001").commit();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * click started. If nothing was started, getComponent fails with a NullPointerException.
     */
    private static String opened(Gup gup, int id) {
        assertShown(gup.findViewById(id));
        gup.findViewById(id).performClick();
        Intent next = shadowOf(gup).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void meTabOpensItsScreens() throws Exception {
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        gup.findViewById(R.id.wode).performClick();
        waitForNetwork();
        // The me tab counts as shown when Fragment_wode is among the activity's fragments.
        assertTrue(gup.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Fragment_wode));
        assertEquals(XiaoXiZhongXin.class.getName(), opened(gup, R.id.wode_xiaoxi));
        assertEquals(OA_banggong.class.getName(), opened(gup, R.id.wode_OA));
        assertEquals(FeedbackActivity.class.getName(), opened(gup, R.id.wode_xinxiang));
        assertEquals(ShareActivity.class.getName(), opened(gup, R.id.wode_fenxiang));
        assertEquals(CeLiangActivity.class.getName(), opened(gup, R.id.wode_celiang));
        // Builds the message screen on its own and lets its network calls finish, so an error
        // while it loads fails this test.
        Robolectric.buildActivity(XiaoXiZhongXin.class).setup();
        waitForNetwork();
    }

    @Test
    public void meTabShowsPointsAndRatingAndHandsThemToTheStarPage() throws Exception {
        // Gives a StaffId between 5900000 and 5999999 that changes between runs, so the rows
        // seeded below are unlikely to match rows other tests left in the backend.
        Gup.StaffId = String.valueOf(5900000 + System.nanoTime() % 100000);
        backend.insert("Staff", row("StaffId", Gup.StaffId, "UserId", Gup.StaffId, "StaffName", "李四", "UserImg", ""));
        backend.insert("UserinfoGrade", row("UserId", Gup.StaffId, "Grade", "4.5", "Lntegral", "30", "Score", "88", "Proportion", "75",
                "StandardCount", "1", "EnthusiasmCount", "2", "SuperbCount", "3", "PunctualityCount", "4"));
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        gup.findViewById(R.id.wode).performClick();
        // Waits on the points field, which is filled from Lntegral. The rating bar is read only
        // after that, expecting the Grade of 4.5.
        waitFor(() -> ((TextView) gup.findViewById(R.id.wode_jifen)).getText().toString().equals("30"));
        assertEquals(4.5f, ((RatingBar) gup.findViewById(R.id.ratingBar)).getRating(), 0);
        gup.findViewById(R.id.wode_zhishu).performClick();
        // The index page gets Score as Totalscore, plus Proportion and PunctualityCount, as intent
        // extras.
        Intent star = shadowOf(gup).getNextStartedActivity();
        assertEquals("88", star.getStringExtra("Totalscore"));
        assertEquals("75", star.getStringExtra("Proportion"));
        assertEquals("4", star.getStringExtra("PunctualityCount"));
        Robolectric.buildActivity(Xingji.class, star).setup();
    }

    @Test
    public void grabTabAsksForTheTemperatureAndPopsUpANoticeThatOpensItsScreen() throws Exception {
        // Same scheme as the rating test, but in the range 5800000 to 5899999, so the two tests
        // never share a StaffId.
        Gup.StaffId = String.valueOf(5800000 + System.nanoTime() % 100000);
        // Seeds an unread type-2 notice whose MessageId is 77. insert returns a row object that is
        // read again at the end.
        JSONObject notice = backend.insert("NoticeInfo", row("Id", Gup.StaffId, "StaffId", Gup.StaffId, "Name", "您有一条请假待审批", "TypeId", "2", "MessageId", "77", "IsRead", "0"));
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        gup.findViewById(R.id.qiangdan).performClick();
        // Both the temperature prompt and the notice dialog must be showing before the test goes
        // on.
        waitFor(() -> OldOrdersTest.dialogWithTitle("请反馈今日体温信息") != null && OldOrdersTest.dialogWithTitle("您有一条请假待审批") != null);
        OldOrdersTest.dialogWithTitle("您有一条请假待审批").findViewById(R.id.utlit_dialog_ok).performClick();
        Intent next = shadowOf(gup).getNextStartedActivity();
        assertEquals(QingJia_XiangQing.class.getName(), next.getComponent().getClassName());
        // The leave-detail screen gets the notice's MessageId as its id extra.
        assertEquals("77", next.getStringExtra("id"));
        // Reading IsRead from the returned object only works if the backend updates that same
        // object when the notice is marked read.
        waitFor(() -> "1".equals(notice.getString("IsRead")));
    }

    @Test
    public void grabTabHostsTheGrabList() throws Exception {
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        gup.findViewById(R.id.qiangdan).performClick();
        waitForNetwork();
        // get() throws if Fragment_qiangdan is not among the activity's fragments.
        Fragment tab = gup.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_qiangdan).findFirst().get();
        // The grab list may be a child of the grab tab or sit in the activity's own fragment
        // manager; either passes.
        assertTrue(tab.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof qiangdan_list)
                || gup.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof qiangdan_list));
    }
}
