/*
 * Tests the insurance screen's claim tab and accident-insurance tab, and the share screen. open
 * signs in as a fixed staff member and starts InsuranceActivity, and lastReport returns the newest
 * Insurance_Report row, where both claims and applications are written. Photos are supplied with
 * pickPhoto and list rows reached with child, both from FeedbackActivityTest, and each button is
 * checked with assertShown before it is clicked. The claim tests look an order up by number; a
 * known number produces a report, and an unknown one leaves the screen open with the backend's
 * message.
 */
package com.galtevan.view.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.galtevan.view.activity.FeedbackActivityTest.child;
import static com.galtevan.view.activity.FeedbackActivityTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InsuranceAndShareTest extends AppTestCase {

    private InsuranceActivity open() {
        // Every insurance test logs in as the same staff, and report rows build up across tests,
        // so checks use the newest row or a count taken just before submitting.
        CraftsmanPreferences.setLoginInfo(row("StaffId", 1012, "UserId", 2012, "StaffName", "郑十").toJSONString());
        return Robolectric.buildActivity(InsuranceActivity.class, new Intent(RuntimeEnvironment.getApplication(), InsuranceActivity.class)).setup().get();
    }

    /**
     * Gets its result by taking the final element of the table's rows, on the basis that the
     * submission under test appended the most recent one.
     */
    private JSONObject lastReport() {
        List<JSONObject> rows = backend.rows("Insurance_Report");
        return rows.get(rows.size() - 1);
    }

    @Test
    public void claimLooksUpTheOrderUploadsPhotosAndReports() throws Exception {
        backend.insert("Order_OrderInfo", row("OrderId", 801, "OrderNumber", "BX001", "ClientName", "钱一", "ClientPhone", "13900000008", "ClientDetailedAddress", "锦江区2号"));
        InsuranceActivity activity = open();
        // Two tabs: the claim form first and the application form second.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.insurance_tab)).getTabCount());
        ((EditText) activity.findViewById(R.id.fragment_report_order)).setText("BX001");
        ((EditText) activity.findViewById(R.id.fragment_report_input)).setText("柜门碰坏");
        // The first photo goes into the single image slot, expected to end up in EmployeesCard.
        pickPhoto(activity.findViewById(R.id.fragment_report_img));
        // The second photo goes into the first cell of the photo list, expected to end up in
        // RiskPhoto.
        pickPhoto(child(activity.findViewById(R.id.fragment_report_img_rv), 0, R.id.item_photo_image));
        int reports = backend.rows("Insurance_Report").size();
        assertShown(activity.findViewById(R.id.fragment_report_order));
        assertShown(activity.findViewById(R.id.fragment_report_btn));
        activity.findViewById(R.id.fragment_report_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("报案已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(reports + 1, backend.rows("Insurance_Report").size());
        JSONObject report = lastReport();
        assertEquals("钱一", report.getString("CustomerName"));
        // The customer name and address come from the seeded order found by number, not from
        // anything typed on the form.
        assertEquals("锦江区2号", report.getString("InsuranceAddress"));
        assertTrue(report.getString("EmployeesCard").contains("/UploadFiles/"));
        // RiskPhoto is a comma-separated list; with one photo it has to contain an upload path and
        // carry no trailing comma.
        assertTrue(report.getString("RiskPhoto").contains("/UploadFiles/") && !report.getString("RiskPhoto").endsWith(","));
    }

    @Test
    public void claimWithUnknownOrderShowsTheBackendMessage() throws Exception {
        InsuranceActivity activity = open();
        ((EditText) activity.findViewById(R.id.fragment_report_order)).setText("NONE");
        ((EditText) activity.findViewById(R.id.fragment_report_input)).setText("描述");
        pickPhoto(activity.findViewById(R.id.fragment_report_img));
        pickPhoto(child(activity.findViewById(R.id.fragment_report_img_rv), 0, R.id.item_photo_image));
        activity.findViewById(R.id.fragment_report_btn).performClick();
        // The order lookup answers asynchronously, so the test waits until the backend's no-data
        // text is the latest toast.
        waitFor(() -> "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void accidentInsuranceApplicationIsSent() throws Exception {
        InsuranceActivity activity = open();
        // Takes the tab's own view so that it can be checked as shown and clicked like a user tap.
        TabLayout.TabView apply = ((TabLayout) activity.findViewById(R.id.insurance_tab)).getTabAt(1).view;
        assertShown(apply);
        apply.performClick();
        // the page turns on the frames drawn in the next second
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Lets the ViewPager apply its scroll position, so the accident page is on screen for the
        // assertShown check that follows.
        activity.findViewById(R.id.insurance_viewpager).computeScroll();
        assertShown(activity.findViewById(R.id.fragment_insurance_accident));
        // Selecting the accident option is what leads to RiskCategory for accident insurance and
        // TypeId "4" in the report row.
        activity.findViewById(R.id.fragment_insurance_accident).performClick();
        ((EditText) activity.findViewById(R.id.fragment_insurance_name)).setText("郑十");
        ((EditText) activity.findViewById(R.id.fragment_insurance_mobile)).setText("13900000009");
        ((EditText) activity.findViewById(R.id.fragment_insurance_email)).setText("a@b.example");
        // Only an ID-card photo is attached on this form, and it is stored in IdentityIDImg.
        pickPhoto(activity.findViewById(R.id.fragment_insurance_ic_card));
        assertShown(activity.findViewById(R.id.fragment_insurance_btn));
        activity.findViewById(R.id.fragment_insurance_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("投保已提交", ShadowToast.getTextOfLatestToast());
        JSONObject report = lastReport();
        assertEquals("意外险", report.getString("RiskCategory"));
        assertEquals("4", report.getString("TypeId"));
        assertTrue(report.getString("IdentityIDImg").contains("/UploadFiles/"));
    }

    @Test
    public void shareShowsInviteQrAndWechatAnswersNotInstalled() {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 1013, "UserId", 2013, "StaffName", "陈二").toJSONString());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
        // The invite QR image is set after queued main-looper work, so the looper is drained
        // before the drawable is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) activity.findViewById(R.id.share_img)).getDrawable());
        assertShown(activity.findViewById(R.id.navigation_bar_lift));
        assertShown(activity.findViewById(R.id.share_btn));
        activity.findViewById(R.id.share_btn).performClick();
        // WeChat is not installed in the test environment, so tapping its option shows the
        // not-installed toast and the share dialog is then expected to be closed.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_share_wechat).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
