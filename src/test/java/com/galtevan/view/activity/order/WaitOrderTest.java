/*
 * Walks a waiting order from the wait tab to its start: calling the customer through a virtual
 * number, then starting the order with a photo. The call is checked against the AXBBindings row
 * the backend stores, and the dialled number comes from that row. Starting depends on GPS being
 * enabled in the shadowed LocationManager; the start screen's result is handed back to the details
 * screen, which then finishes.
 */
package com.galtevan.view.activity.order;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.view.fragment.OrderFragmentTest;
import com.galtevan.view.fragment.order.WaitOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WaitOrderTest extends OrderTests {

    @Test
    public void waitingOrderCallsThroughVirtualNumberAndStarts() throws Exception {
        OrderFragmentTest.signIn(3201);
        OrderFragmentTest.order(32011, 3201, 6);
        Application app = RuntimeEnvironment.getApplication();
        // Location, camera and storage are granted so the details and start screens can run
        // without permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = tapFirstRow(R.id.fragment_order_wait_order_layout, WaitOrderFragment.class);
        OrderWaitDetailsActivity details = Robolectric.buildActivity(OrderWaitDetailsActivity.class, intent).setup().get();
        waitFor(() -> "DD32011".equals(((TextView) details.findViewById(R.id.wait_order_details_number)).getText().toString()));

        // an order without logistics or a spare number offers no driver or spare call
        assertFalse(details.findViewById(R.id.ongoing_order_details_driver_mobile_btn).isShown());
        assertFalse(details.findViewById(R.id.wait_order_details_spare_mobile_btn).isShown());
        assertShown(details.findViewById(R.id.wait_order_details_mobile_btn));
        details.findViewById(R.id.wait_order_details_mobile_btn).performClick();
        // Confirming the call dialog makes the app request a binding before dialling, so the test
        // waits until an activity is recorded.
        sure();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The binding pairs the customer's number, as B, with the master's own number, as A.
        JSONObject binding = backend.rows("AXBBindings").stream().filter(r -> "13700000001".equals(r.getString("bindNumberB"))).findFirst().get();
        assertEquals("13910003201", binding.getString("bindNumberA"));
        // The dialled uri is the binding's res value with any +86 prefix removed, behind "tel:".
        assertEquals("tel:" + binding.getString("res").replace("+86", ""), shadowOf(details).getNextStartedActivity().getDataString());

        // With GPS off, tapping start records no activity, so the start screen only opens once the
        // provider is enabled.
        shadowOf(details.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertShown(details.findViewById(R.id.wait_order_details_start));
        details.findViewById(R.id.wait_order_details_start).performClick();
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        shadowOf(details.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        details.findViewById(R.id.wait_order_details_start).performClick();
        Intent start = shadowOf(details).getNextStartedActivityForResult().intent;
        StartOrderActivity startOrder = Robolectric.buildActivity(StartOrderActivity.class, start).setup().get();
        // This first submit happens before any photo is attached, and the screen stays open; only
        // the submit after takePhoto finishes it.
        startOrder.findViewById(R.id.order_fail_btn_layout).performClick();
        assertEquals("DD32011", start.getStringExtra("orderNumber"));
        takePhoto(startOrder, startOrder.findViewById(R.id.order_fail_img_rv));
        startOrder.findViewById(R.id.order_fail_btn_layout).performClick();
        waitFor(startOrder::isFinishing);
        // Starting moves the order to status 8 and stores the uploaded photo path under
        // /UploadFiles/.
        assertEquals("8", orderRow(32011).getString("OrderStatusId"));
        assertTrue(orderRow(32011).getString("StartImages").contains("/UploadFiles/"));
        assertEquals(10002, shadowOf(startOrder).getResultCode());
        // Delivering result 10002 from the start screen back to the details screen makes the
        // details screen finish.
        shadowOf(details).receiveResult(start, 10002, shadowOf(startOrder).getResultIntent());
        assertTrue(details.isFinishing());
    }
}
