/*
 * Covers three order screens for a signed-in staff member: a delivery order taken from the wait
 * list and marked delivered in OrderDeliverDetailsActivity, a completion-code request in
 * GetCodeActivity that needs a reason and uploads a photo, and an invitation page that loads the
 * order's evaluation QR image. Each test signs in with its own staff id, seeds only the rows it
 * needs and reads the results back from backend tables.
 */
package com.galtevan.view.activity.order;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.OrderFragment;
import com.galtevan.view.fragment.OrderFragmentTest;
import com.galtevan.view.fragment.order.WaitOrderFragment;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveredOrderTest extends OrderTests {

    @Test
    public void deliveryOrderFromTheWaitListIsMarkedDelivered() throws Exception {
        OrderFragmentTest.signIn(3601);
        // A dispatch row for this staff member with one order line gives the wait list one row and
        // the details page a list and a quantity total.
        backend.insert("dispatchingmaster", row("staffid", 3601, "ordernumber", "SO36011", "address", "成都市成华区建设路8号", "deliveryMethod", "DEL",
                "timeWindowDateFrom", "2025-01-03T09:00:00", "perterlist", "", "pilot", "李司机", "vehiclenumber", "川A12345", "name", "陈先生", "primaryPhone", "13700000003"));
        backend.insert("orderline", row("ordernumber", "SO36011", "description", "沙发", "articleNumber", "A-1", "weight", 30.5, "volume", 1.2, "quantity", 1));
        // tapFirstRow returns the intent the tapped row started, carrying the order number.
        Intent intent = tapFirstRow(R.id.fragment_order_wait_order_layout, WaitOrderFragment.class);
        assertEquals("SO36011", intent.getStringExtra("ordernumber"));
        OrderDeliverDetailsActivity details = Robolectric.buildActivity(OrderDeliverDetailsActivity.class, intent).setup().get();
        // The button label appears once the details have loaded, so the checks below see a filled
        // page.
        waitFor(() -> "送货成功".equals(((TextView) details.findViewById(R.id.ongoing_order_details_complete)).getText().toString()));
        assertShown(details.findViewById(R.id.ongoing_order_details_rv));
        assertShown(details.findViewById(R.id.ongoing_order_totalquantity));
        assertShown(details.findViewById(R.id.ongoing_order_details_complete));
        // Confirming delivery writes shipmentorderstate type "4" for the order and finishes the
        // page with result code 10002.
        details.findViewById(R.id.ongoing_order_details_complete).performClick();
        waitFor(details::isFinishing);
        assertEquals("4", backend.rows("shipmentorderstate").stream().filter(r -> "SO36011".equals(r.getString("number"))).findFirst().get().getString("type"));
        assertEquals(10002, shadowOf(details).getResultCode());
        // a delivered order leaves the waiting list
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fragment_order_wait_order_layout).performClick();
        // The first fragment of the home manager is the OrderFragment, and the wait list is found
        // among its child fragments by type; its empty view should show.
        OrderFragment orders = (OrderFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> orders.getChildFragmentManager().getFragments().stream().filter(WaitOrderFragment.class::isInstance)
                .anyMatch(f -> f.getView().findViewById(R.id.custom_refresh_view_no_data).isShown()));
        assertShown(orders.getChildFragmentManager().getFragments().stream().filter(WaitOrderFragment.class::isInstance).findFirst().get()
                .getView().findViewById(R.id.custom_refresh_view_no_data));
    }

    @Test
    public void askingForACompletionCodeWithPhotos() throws Exception {
        OrderFragmentTest.signIn(3602);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GetCodeActivity getCode = Robolectric.buildActivity(GetCodeActivity.class, new Intent().putExtra("orderId", "36021")).setup().get();
        getCode.findViewById(R.id.get_code_btn).performClick();
        // Submitting with no reason is refused by a toast.
        assertEquals("请输入索要原因", ShadowToast.getTextOfLatestToast());
        Thread.sleep(800);
        // The photo list is laid out so its first child exists to be tapped.
        layout(getCode.findViewById(R.id.get_code_rv));
        ((androidx.recyclerview.widget.RecyclerView) getCode.findViewById(R.id.get_code_rv)).getChildAt(0).findViewById(R.id.item_photo_image).performClick();
        File photo = File.createTempFile("code", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        // The picked file is handed straight to the picker library's static result listener in
        // place of a real selection.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        ((EditText) getCode.findViewById(R.id.get_code_remark)).setText("客户未收到短信");
        getCode.findViewById(R.id.get_code_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_message) != null);
        assertEquals("申请成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_message)).getText().toString());
        // The stored ImgUrl holds an /UploadFiles/ path, so the photo was uploaded and its address
        // saved with the request.
        assertTrue(backend.rows("OrderCompletionCode").stream().anyMatch(r -> "36021".equals(r.getString("OrderId")) && r.getString("ImgUrl").contains("/UploadFiles/")));
    }

    @Test
    public void invitationShowsTheEvaluationCodeForTheOrder() throws Exception {
        OrderFragmentTest.signIn(3603);
        InvitationEvaluationActivity invitation = Robolectric.buildActivity(InvitationEvaluationActivity.class, new Intent().putExtra("orderCode", "DD36031")).setup().get();
        ImageView image = invitation.findViewById(R.id.ie_img);
        // The image gets a drawable once the code has loaded; a WxQrCodes row keyed by the order
        // code must exist, and no error dialog may have appeared.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(backend.rows("WxQrCodes").stream().filter(r -> "DD36031".equals(r.getString("scene_str"))).findFirst().orElse(null));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
