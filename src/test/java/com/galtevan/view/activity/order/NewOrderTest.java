/*
 * Tests the new-order list on HomeActivity and OrderGrabOfferDetailsActivity. openFromList seeds
 * one Order_Push_Message row for the signed-in staff member, taps it in the list and returns the
 * intent that the tap started. A row with TypeId 1 opens as a grab, taken by sliding a SlideButton
 * its full width; TypeId 0 opens as an offer with a priced quote. The tests check grab success, a
 * tap that does not grab, a second grab of a taken order, paging in tens and the 60 minimum quote,
 * reading results from Order_Quotations, the order row, Order_Push_Message and WxMessage.
 */
package com.galtevan.view.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.OrderFragmentTest;
import com.galtevan.widget.SlideButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewOrderTest extends AppTestCase {

    /**
     * Signs in before building HomeActivity so the list loads this staff member's rows, waits for
     * the single row, then measures and lays the list out at 480 by 800 so its first child exists
     * to be tapped; the returned intent is only recorded, not started.
     */
    private Intent openFromList(int staffId, int id, int typeId) throws Exception {
        OrderFragmentTest.signIn(staffId);
        backend.insert("Order_Push_Message", row("Id", id, "OrderId", id, "OrderSourceId", 1, "UserId", staffId, "TypeId", typeId, "Money", 0, "OrderNumber", "DD" + id,
                "OrderNumberORIsellNumber", "DD" + id, "ClientDetailedAddress", "成都市金牛区一环路1号", "Address", "成都市金牛区一环路1号", "ServiceItemsName", "灯具安装",
                "ClientReservationTime", "2025-01-02", "daysum", 3700, "ClientName", "刘女士", "ClientPhone", "13700000002", "OrderSourceName", "商城"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.item_dehave_master_order_layout).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * OrderId is compared as a string; null means no quotation was stored.
     */
    private static JSONObject quotation(int orderId) {
        return backend.rows("Order_Quotations").stream().filter(r -> String.valueOf(orderId).equals(r.getString("OrderId"))).findFirst().orElse(null);
    }

    @Test
    public void grabbingAnOrderBySliding() throws Exception {
        OrderFragmentTest.order(31011, 0, 5);
        Intent intent = openFromList(3101, 31011, 1);
        // A TypeId 1 row opens with isGrab set.
        assertTrue(intent.getBooleanExtra("isGrab", false));
        OrderGrabOfferDetailsActivity details = Robolectric.buildActivity(OrderGrabOfferDetailsActivity.class, intent).setup().get();
        TextView number = details.findViewById(R.id.graborder_details_number);
        waitFor(() -> "DD31011".equals(number.getText().toString()));
        assertEquals("01", ((TextView) details.findViewById(R.id.offerorder_details_timer_h)).getText().toString());

        SlideButton button = details.findViewById(R.id.graborder_details_btn);
        assertShown(button);
        // The slider must lay out as a wide bar, less than a third as tall as it is wide.
        assertTrue(button.getHeight() < button.getWidth() / 3);
        assertEquals("抢单成功", slide(details));
        // A grab stores a quotation with Source "1" (the offer test stores "0"), assigns the order
        // to the grabber with status "6", and flags every push row for the order Taken "1".
        assertEquals("1", quotation(31011).getString("Source"));
        assertEquals("3101", quotation(31011).getString("StaffId"));
        assertEquals("3101", OrderTests.orderRow(31011).getString("MasterWorkerId"));
        assertEquals("6", OrderTests.orderRow(31011).getString("OrderStatusId"));
        assertTrue(backend.rows("Order_Push_Message").stream().filter(r -> "31011".equals(r.getString("OrderId"))).allMatch(r -> "1".equals(r.getString("Taken"))));
        // Closing the success dialog leaves the page with result code 10002.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_btn).performClick();
        assertEquals(10002, shadowOf(details).getResultCode());
    }

    @Test
    public void aTapAtTheRightEndOfTheSliderDoesNotGrab() throws Exception {
        OrderFragmentTest.order(31071, 0, 5);
        OrderGrabOfferDetailsActivity details = Robolectric.buildActivity(OrderGrabOfferDetailsActivity.class, openFromList(3107, 31071, 1)).setup().get();
        waitFor(() -> "DD31071".equals(((TextView) details.findViewById(R.id.graborder_details_number)).getText().toString()));
        SlideButton slide = details.findViewById(R.id.graborder_details_btn);
        assertShown(slide);
        // The tap starts 5 pixels from the right end and lifts at the end, so the thumb never
        // travels from the start. Resetting the dialogs first lets a null latest dialog prove that
        // none appeared, and waitForNetwork lets any request finish before the rows are checked.
        ShadowDialog.reset();
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slide.getWidth() - 5, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slide.getWidth(), 10, 0));
        waitForNetwork();
        assertNull(quotation(31071));
        assertEquals("0", OrderTests.orderRow(31071).getString("MasterWorkerId"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Slides the grab button; returns the title of the answer's dialog. */
    private static String slide(OrderGrabOfferDetailsActivity details) throws Exception {
        // Clears earlier dialogs so the wait below finds only the answer to this slide. The touch
        // goes down at x 0 and lifts at the full width 100 ms later, dragging the whole length.
        ShadowDialog.reset();
        SlideButton slide = details.findViewById(R.id.graborder_details_btn);
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slide.getWidth(), 10, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_title) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_title)).getText().toString();
    }

    @Test
    public void aGrabOfAnOrderAlreadyTakenIsRefused() throws Exception {
        OrderFragmentTest.order(31031, 0, 5);
        Intent intent = openFromList(3103, 31031, 1);
        OrderGrabOfferDetailsActivity mine = Robolectric.buildActivity(OrderGrabOfferDetailsActivity.class, intent).setup().get();
        // Two pages for the same order load before either slides; the first grab succeeds, then a
        // different staff member slides the stale second page and is refused, and the order stays
        // with the first.
        OrderGrabOfferDetailsActivity other = Robolectric.buildActivity(OrderGrabOfferDetailsActivity.class, intent).setup().get();
        waitFor(() -> "DD31031".equals(((TextView) other.findViewById(R.id.graborder_details_number)).getText().toString()));
        assertEquals("抢单成功", slide(mine));
        OrderFragmentTest.signIn(3104);
        assertEquals("提示", slide(other));
        assertEquals("手慢了，该订单已被其他师傅抢走", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_message)).getText().toString());
        assertEquals("3103", OrderTests.orderRow(31031).getString("MasterWorkerId"));
        // Opening the taken order again finds no data and says so in a toast.
        Robolectric.buildActivity(OrderGrabOfferDetailsActivity.class, intent).setup();
        waitFor(() -> "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nextPageAddsOnlyTheNewRows() throws Exception {
        OrderFragmentTest.signIn(3105);
        // Twelve rows with pages of ten: the first load shows 10, a long smooth scroll asks for
        // the next page, and the final count of 12 shows that the second page added only the two
        // new rows.
        for (int id = 31051; id <= 31062; id++) {
            backend.insert("Order_Push_Message", row("Id", id, "OrderId", id, "OrderSourceId", 1, "UserId", 3105, "TypeId", 1, "Money", 0, "OrderNumberORIsellNumber", "DD" + id,
                    "ClientDetailedAddress", "成都市金牛区一环路1号", "ServiceItemsName", "灯具安装", "ClientReservationTime", "2025-01-02", "daysum", 3700));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        // Waiting for the network after the first growth makes sure no further page changes the
        // count.
        waitForNetwork();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void quotedRowsDoNotStopTheNextPage() throws Exception {
        OrderFragmentTest.signIn(3108);
        for (int id = 31081; id <= 31092; id++) {
            // the first three are confirm rows already quoted, so they are hidden
            backend.insert("Order_Push_Message", row("Id", id, "OrderId", id, "OrderSourceId", 1, "UserId", 3108, "TypeId", id <= 31083 ? 0 : 1, "Money", id <= 31083 ? 80 : 0,
                    "OrderNumberORIsellNumber", "DD" + id, "ClientDetailedAddress", "成都市金牛区一环路1号", "ServiceItemsName", "灯具安装", "ClientReservationTime", "2025-01-02", "daysum", 3700));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.custom_refresh_view_rv);
        // Of the first ten rows fetched, three are hidden, so 7 show; the next page adds the
        // remaining two, giving 12 minus 3 = 9, so a short first page must still let paging
        // continue.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForNetwork();
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void offerUnderSixtyIsRefusedThenSent() throws Exception {
        Intent intent = openFromList(3102, 31021, 0);
        OrderGrabOfferDetailsActivity details = Robolectric.buildActivity(OrderGrabOfferDetailsActivity.class, intent).setup().get();
        waitFor(() -> "DD31021".equals(((TextView) details.findViewById(R.id.graborder_details_number)).getText().toString()));
        // A TypeId 0 row shows the offer button.
        assertShown(details.findViewById(R.id.offerorder_details_btn));
        details.findViewById(R.id.offerorder_details_btn).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        TextView title = offer.findViewById(R.id.custom_bargain_title);
        assertShown(offer.findViewById(R.id.custom_bargain_cancel));
        // The bargain title must be wider than its own text measured with its paint, so it is not
        // clipped.
        assertTrue("the title fits", title.getWidth() > title.getPaint().measureText("输入报价"));
        assertShown(offer.findViewById(R.id.custom_bargain_et));
        assertShown(offer.findViewById(R.id.custom_bargain_sure));
        ((EditText) offer.findViewById(R.id.custom_bargain_et)).setText("59");
        // 59 is refused by toast and stores nothing; 80 is then accepted and stored as "80.0" with
        // Source "0".
        offer.findViewById(R.id.custom_bargain_sure).performClick();
        assertEquals("最低报价不能低于60元", ShadowToast.getTextOfLatestToast());
        assertEquals(null, quotation(31021));

        ((EditText) offer.findViewById(R.id.custom_bargain_et)).setText("80");
        offer.findViewById(R.id.custom_bargain_sure).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_title) != null);
        assertEquals("报价成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_title)).getText().toString());
        assertEquals("80.0", quotation(31021).getString("Money"));
        assertEquals("0", quotation(31021).getString("Source"));
        // The quote also writes a WxMessage row for the order, which may land after the dialog,
        // hence the wait.
        waitFor(() -> !backend.rows("WxMessage").isEmpty());
        assertNotNull(backend.rows("WxMessage").stream().filter(r -> "31021".equals(r.getString("OrderId"))).findFirst().orElse(null));
        // a quoted order leaves the new-order list
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.custom_refresh_view_rv);
        waitForNetwork();
        // An adapter that was never set counts as an empty list.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }
}
