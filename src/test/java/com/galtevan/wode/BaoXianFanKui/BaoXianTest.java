package com.galtevan.wode.BaoXianFanKui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaoXianTest extends AppTestCase {

    @Test
    public void claimFormFillsClientFromOrderAndAsksForPhotos() throws Exception {
        BaoXian page = Robolectric.buildActivity(BaoXian.class).setup().get();
        assertEquals(2, ((ViewPager) page.findViewById(R.id.baoxian_pager)).getAdapter().getCount());
        ((EditText) page.findViewById(R.id.baoxian_number)).setText("DD20240101001");
        waitFor(() -> ((EditText) page.findViewById(R.id.baoxian_name)).getText().toString().equals("王五"));
        assertEquals("13900000005", ((EditText) page.findViewById(R.id.baoxian_phone)).getText().toString());
        page.findViewById(R.id.baoxian_button).performClick();
        waitFor(() -> ShadowToast.showedToast("请上传工作证"));
    }

    @Test
    public void claimRecordsOpenTheirDetail() throws Exception {
        Gup.StaffId = String.valueOf(6400000 + System.nanoTime() % 100000);
        backend.insert("Insurance_Report", row("StaffId", Gup.StaffId, "TypeId", "1", "RiskCategory", "财损", "OrderNumber", "DD77", "CustomerName", "王五",
                "CustomerPhone", "13900000005", "InsuranceAddress", "青羊区", "RiskDescription", "划伤地板", "RiskPhoto", "a.png,b.png", "EmployeesCard", "c.png", "CreateTime", "2024-03-01"));
        backend.insert("Insurance_Report", row("StaffId", Gup.StaffId, "TypeId", "3", "RiskCategory", "车险", "InsuredPerson", "王五", "Phone", "13900000005",
                "MailBox", "a@b.cn", "IdentityIDImg", "", "DrivingLicenseImg", "", "CreateTime", "2024-03-01"));
        BaoAn_jilu page = Robolectric.buildActivity(BaoAn_jilu.class).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) page.findViewById(R.id.baoan_pullLoadMoreRecyclerView)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        BaoAn_jilu_xiangping detail = Robolectric.buildActivity(BaoAn_jilu_xiangping.class, intent).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.baoxian_jilu_xiangqing_RiskDescription)).getText().toString().equals("划伤地板"));
        assertEquals("DD77", ((TextView) detail.findViewById(R.id.baoxian_jilu_xiangqing_number)).getText().toString());
    }
}
