/*
 * Robolectric tests of the insurance screens: the two-page BaoXian form, the BaoAn_jilu record
 * list with its detail page, and the accident application on the form's second page. Each test
 * drives real widgets, waits for asynchronous backend replies, and then checks either the toasts
 * and dialogs the page shows or the Insurance_Report rows the backend holds. Two of the tests give
 * Gup.StaffId a fresh value, so that the rows they seed or save are told apart from rows left by
 * other tests.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BaoXianTest extends AppTestCase {

    @Test
    public void claimFormFillsClientFromOrderAndAsksForPhotos() throws Exception {
        BaoXian page = Robolectric.buildActivity(BaoXian.class).setup().get();
        // The pager holds two pages; the second, at index 1, hosts the Toubao application form
        // used in the last test.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.baoxian_pager)).getAdapter().getCount());
        ((EditText) page.findViewById(R.id.baoxian_number)).setText("DD20240101001");
        // Typing an order number makes the page look up that order, and the client name and phone
        // arrive asynchronously from the backend's order data.
        waitFor(() -> ((EditText) page.findViewById(R.id.baoxian_name)).getText().toString().equals("王五"));
        assertEquals("13900000005", ((EditText) page.findViewById(R.id.baoxian_phone)).getText().toString());
        assertShown(page.findViewById(R.id.baoxian_button));
        page.findViewById(R.id.baoxian_button).performClick();
        // The client fields are now filled, but no photos are attached, so submitting stops at the
        // work-card toast.
        waitFor(() -> ShadowToast.showedToast("请上传工作证"));
    }

    @Test
    public void claimRecordsOpenTheirDetail() throws Exception {
        // The staff id falls between 6400000 and 6499999, so a nanoTime ending in 12345 gives
        // 6412345, and the record list shows only the two rows seeded here.
        Gup.StaffId = String.valueOf(6400000 + System.nanoTime() % 100000);
        // TypeId 1 is the claim kind listed first, and TypeId 3 is the application kind that
        // appears only after switching tabs.
        backend.insert("Insurance_Report", row("StaffId", Gup.StaffId, "TypeId", "1", "RiskCategory", "财损", "OrderNumber", "DD77", "CustomerName", "王五",
                "CustomerPhone", "13900000005", "InsuranceAddress", "青羊区", "RiskDescription", "划伤地板", "RiskPhoto", "a.png,b.png", "EmployeesCard", "c.png", "CreateTime", "2024-03-01"));
        backend.insert("Insurance_Report", row("StaffId", Gup.StaffId, "TypeId", "3", "RiskCategory", "车险", "InsuredPerson", "王五", "Phone", "13900000005",
                "MailBox", "a@b.cn", "IdentityIDImg", "", "DrivingLicenseImg", "", "CreateTime", "2024-03-01"));
        BaoAn_jilu page = Robolectric.buildActivity(BaoAn_jilu.class).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) page.findViewById(R.id.baoan_pullLoadMoreRecyclerView)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertRowShown(list.getChildAt(0));
        list.getChildAt(0).performClick();
        // Robolectric only records a started activity, so the detail page is built from the
        // captured intent to receive the same extras.
        Intent intent = shadowOf(page).getNextStartedActivity();
        BaoAn_jilu_xiangping detail = Robolectric.buildActivity(BaoAn_jilu_xiangping.class, intent).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.baoxian_jilu_xiangqing_RiskDescription)).getText().toString().equals("划伤地板"));
        assertEquals("DD77", ((TextView) detail.findViewById(R.id.baoxian_jilu_xiangqing_number)).getText().toString());
        // The view with id 2 switches the list to the other record kind, which the wait below
        // detects by its TouBao_JiLu_adapter.
        page.findViewById(2).performClick();
        waitFor(() -> list.getAdapter() instanceof TouBao_JiLu_adapter && list.getAdapter().getItemCount() == 1);
        assertRowShown(list.getChildAt(0));
        assertEquals("车险", ((TextView) list.getChildAt(0).findViewById(R.id.baoan_jilu_itme_RiskCategory)).getText().toString());
    }

    @Test
    public void accidentApplicationUploadsTheIdCardAndIsSaved() throws Exception {
        // A different range from the claim test keeps this test's saved row apart from the rows
        // seeded there.
        Gup.StaffId = String.valueOf(6500000 + System.nanoTime() % 100000);
        BaoXian page = Robolectric.buildActivity(BaoXian.class).setup().get();
        ((ViewPager) page.findViewById(R.id.baoxian_pager)).setCurrentItem(1, false);
        View form = page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Toubao).findFirst().get().getView();
        ((EditText) form.findViewById(R.id.baoxian_toubao_name)).setText("王五");
        ((EditText) form.findViewById(R.id.baoxian_toubao_phone)).setText("13900000005");
        ((EditText) form.findViewById(R.id.baoxian_toubao_email)).setText("wang@example.com");
        assertShown(form.findViewById(R.id.baoxian_toubao_button));
        form.findViewById(R.id.baoxian_toubao_button).performClick();
        // Name, phone and email alone are refused, because no identity photo is attached yet.
        waitFor(() -> ShadowToast.showedToast("信息不全"));

        RecyclerView idCard = form.findViewById(R.id.baoxian_toubao_recyclerView1);
        RecyclerView licence = form.findViewById(R.id.baoxian_toubao_recyclerView);
        assertShown(licence.getChildAt(0));
        // Choosing the accident option hides the licence photo list and leaves only the ID-card
        // list visible.
        form.findViewById(R.id.baoxian_toubao_yiwaixian).performClick();
        assertFalse(licence.isShown());
        assertShown(idCard.getChildAt(0).findViewById(R.id.iv_img));
        idCard.getChildAt(0).findViewById(R.id.iv_img).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ((ListView) choose.findViewById(R.id.select_dialog_list)).performItemClick(null, 1, 1);
        Intent grid = shadowOf(page).getNextStartedActivityForResult().intent;
        // A real 4 by 4 PNG is written to the cache, so the upload reads an existing file.
        File photo = new File(page.getCacheDir(), "idcard.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // This imitates the picker returning one selected image with its result code; the upload
        // then runs on the network before the wait returns.
        shadowOf(page).receiveResult(grid, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        waitForNetwork();

        form.findViewById(R.id.baoxian_toubao_button).performClick();
        waitFor(() -> backend.rows("Insurance_Report").stream().anyMatch(r -> Gup.StaffId.equals(r.getString("StaffId"))));
        com.alibaba.fastjson.JSONObject saved = backend.rows("Insurance_Report").stream().filter(r -> Gup.StaffId.equals(r.getString("StaffId"))).findFirst().get();
        assertEquals("意外险", saved.getString("RiskCategory"));
        // The accident application is saved with TypeId "4" and category "意外险", and its ID-card
        // field holds the uploaded image's .png name.
        assertEquals("4", saved.getString("TypeId"));
        assertEquals("wang@example.com", saved.getString("MailBox"));
        assertTrue(saved.getString("IdentityIDImg").endsWith(".png"));
        waitForNetwork();
        Dialog done = ShadowDialog.getLatestDialog();
        // The success dialog keeps the page open until its OK button is pressed.
        assertFalse(page.isFinishing());
        done.findViewById(R.id.utlit_dialog_ok).performClick();
        assertTrue(page.isFinishing());
    }
}
