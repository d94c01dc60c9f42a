/*
 * Robolectric tests for the order-grabbing tab (qiangdan_list), the quote screen (BaoJia) and the
 * quote history list (LiShiDingDan). Each test seeds rows into the shared in-memory backend with
 * push or backend.insert, then hosts the screen for one logged-in staff id through host. Loads run
 * asynchronously, so every check on a list first polls with waitFor until the adapter holds the
 * expected count. The test then clicks through rows and dialogs and asserts both the backend rows
 * written and the views shown.
 */
package com.galtevan.qiangdan;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.qiangdan.lishidingdan.LiShiDingDan;
import com.galtevan.utils.CraftsmanPreferences;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class GrabOrdersTest extends AppTestCase {

    /**
     * Gup's static ids and the stored login info are set before the activity is built, because the
     * fragment's first load runs during commitNow and reads them then. commitNow is used rather
     * than commit so the fragment's views exist as soon as this returns.
     */
    private static FragmentActivity host(int staffId, Fragment fragment) {
        Gup.StaffId = Gup.UserId = "" + staffId;
        CraftsmanPreferences.setLoginInfo(row("StaffId", staffId, "UserId", staffId, "StaffName", "周师傅").toJSONString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Seeds one pushed order for staffId in which Id and OrderId are both id, and the order number
     * and address are derived from it. For example, 61011 gives "DD61011" and an address ending in
     * "61011号". sourceId is the only value the tests vary: 11 in the grab test and 1 in the
     * others.
     */
    private static void push(int id, int staffId, int sourceId) {
        backend.insert("Order_Push_Message", row("Id", id, "OrderId", id, "UserId", staffId, "OrderNumber", "DD" + id, "OrderSourceId", sourceId,
                "OrderSourceName", "商城", "ImportTime", "2025-03-01", "ClientDetailedAddress", "成都市双流区" + id + "号", "ServiceItemsName", "灯具安装",
                "ClientReservationTime", "2025-03-02", "State", "0", "TypeId", 1, "Money", 0, "daysum", 3700, "OrderNumberORIsellNumber", "DD" + id, "Address", "成都市双流区"));
    }

    @Test
    public void grabbingAnOrderRecordsItAndEmptiesTheList() throws Exception {
        push(61011, 6101, 11);
        // The returned object is read again at the end. The grab must therefore update this same
        // row for the MasterWorkerId check to pass.
        JSONObject order = backend.insert("Order_OrderInfo", row("OrderId", 61011, "OrderNumber", "DD61011"));
        FragmentActivity activity = host(6101, new qiangdan_list());
        ListView list = activity.findViewById(R.id.qiangdan_list_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row bound to position 0. Clicks on that
        // row's buttons still reach the adapter's listeners.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.qiangdan_dizhi);
        assertEquals("成都市双流区61011号", row.getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.qiangdan_qiangdan).performClick();
        // Grabbing asks for confirmation first, so nothing is written until the dialog's OK button
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_ok).performClick();
        waitFor(() -> backend.rows("Order_Quotations").stream().anyMatch(r -> "61011".equals(r.getString("OrderId"))));
        // The static empty-state image becomes visible only after the grabbed order has left the
        // list.
        waitFor(() -> qiangdan_list.imageView_wu.getVisibility() == android.view.View.VISIBLE);
        JSONObject quote = backend.rows("Order_Quotations").stream().filter(r -> "61011".equals(r.getString("OrderId"))).findFirst().get();
        // A grabbed order is recorded as a quote with Source "1". The history test seeds a plain
        // quote with Source "0".
        assertEquals("1", quote.getString("Source"));
        assertEquals("6101", quote.getString("StaffId"));
        assertEquals("6101", order.getString("MasterWorkerId"));
    }

    @Test
    public void quotingOpensTheOfferScreenForThatOrder() throws Exception {
        push(62011, 6201, 1);
        FragmentActivity activity = host(6201, new qiangdan_list());
        ListView list = activity.findViewById(R.id.qiangdan_list_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.qiangdan_baojia).performClick();
        // getNextStartedActivity returns the intent the quote button fired. That same intent is
        // used to build BaoJia, so BaoJia loads this order's number.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaoJia.class.getName(), intent.getComponent().getClassName());
        BaoJia baoJia = Robolectric.buildActivity(BaoJia.class, intent).setup().get();
        TextView number = baoJia.findViewById(R.id.graborder_details_number);
        waitFor(() -> "DD62011".equals(number.getText().toString()));
        baoJia.findViewById(R.id.offerorder_details_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.custom_bargain_et)).setText("80");
        // Submits a bargain of 80 typed into the dialog's field.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_bargain_sure).performClick();
        // Success is detected by the single-button result dialog appearing, not by a backend row.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_title) != null);
        // the tab shows the order quoted
        ListView again = host(6201, new qiangdan_list()).findViewById(R.id.qiangdan_list_listview);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        // A fresh tab for the same staff must mark the quoted row with its quoted indicator.
        assertEquals(android.view.View.VISIBLE, again.getAdapter().getView(0, null, again).findViewById(R.id.qiangdan_yibaojia).getVisibility());
    }

    @Test
    public void historyListsMyQuotes() throws Exception {
        push(63011, 6301, 1);
        backend.insert("Order_Quotations", row("Id", 63011, "UserId", 6301, "OrderId", 63011, "Source", "0", "Money", "120", "IsState", "0",
                "CreateTime", "2025-03-03", "Remarks", ""));
        FragmentActivity activity = host(6301, new LiShiDingDan());
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.lishidingdan_pullLoadMoreRecyclerView)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child rows only during layout, so without this measure and
        // layout getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertNotNull(list.getChildAt(0));
        assertEquals("DD63011", ((TextView) list.getChildAt(0).findViewById(R.id.lishidingdan_itme_numbers)).getText().toString());
    }
}
