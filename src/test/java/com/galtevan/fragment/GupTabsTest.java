package com.galtevan.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.qiangdan.qiangdan_list;
import com.galtevan.view.activity.FeedbackActivity;
import com.galtevan.view.activity.ShareActivity;
import com.galtevan.wode.OA.OA_banggong;
import com.galtevan.wode.celiang.CeLiangActivity;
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
        Gup.StaffId = "1001";
        Gup.UserId = "2001";
        Gup.UserName = "张三";
        Gup.Phone = "13800000001";
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("denglu", true).putString("UserId", "2001").putString("StaffId", "1001").putString("phone", "13800000001").commit();
    }

    private static String opened(Gup gup, int id) {
        gup.findViewById(id).performClick();
        Intent next = shadowOf(gup).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void meTabOpensItsScreens() throws Exception {
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        gup.findViewById(R.id.wode).performClick();
        waitForNetwork();
        assertTrue(gup.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Fragment_wode));
        assertEquals(XiaoXiZhongXin.class.getName(), opened(gup, R.id.wode_xiaoxi));
        assertEquals(OA_banggong.class.getName(), opened(gup, R.id.wode_OA));
        assertEquals(FeedbackActivity.class.getName(), opened(gup, R.id.wode_xinxiang));
        assertEquals(ShareActivity.class.getName(), opened(gup, R.id.wode_fenxiang));
        assertEquals(CeLiangActivity.class.getName(), opened(gup, R.id.wode_celiang));
        Robolectric.buildActivity(XiaoXiZhongXin.class).setup();
        waitForNetwork();
    }

    @Test
    public void grabTabHostsTheGrabList() throws Exception {
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        gup.findViewById(R.id.qiangdan).performClick();
        waitForNetwork();
        Fragment tab = gup.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_qiangdan).findFirst().get();
        assertTrue(tab.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof qiangdan_list)
                || gup.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof qiangdan_list));
    }
}
