/*
 * Shared helpers for the order screen tests: reading stored order rows, opening a tab of the home
 * screen's Orders fragment and tapping its first row, laying out lists so rows exist as views,
 * faking a camera photo and confirming two-button dialogs. The list helpers wait for a child
 * fragment of the given class and for its list to have rows, then lay it out at a fixed size.
 */
package com.galtevan.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.OrderFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the order screens' tests. */
abstract class OrderTests extends AppTestCase {

    static JSONObject orderRow(int orderId) {
        // OrderId is compared as a string, so a numeric or string id both match; a missing order
        // gives null, not an exception.
        return backend.rows("Order_OrderInfo").stream().filter(r -> String.valueOf(orderId).equals(r.getString("OrderId"))).findFirst().orElse(null);
    }

    /** Opens the Orders tab, picks the sub-tab and taps the first row of its list; returns the started intent. */
    static Intent tapFirstRow(int tab, Class<? extends Fragment> list) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View row = list(home, tab, list).getChildAt(0);
        (row.findViewById(R.id.item_have_master_order_layout) != null ? row.findViewById(R.id.item_have_master_order_layout) : row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static RecyclerView list(HomeActivity home, int tab, Class<? extends Fragment> list) throws Exception {
        assertShown(home.findViewById(tab));
        home.findViewById(tab).performClick();
        // The Orders fragment is taken as the first fragment of the home screen's manager, so the
        // home screen must show it first.
        OrderFragment orders = (OrderFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> orders.getChildFragmentManager().getFragments().stream().anyMatch(list::isInstance));
        RecyclerView rv = orders.getChildFragmentManager().getFragments().stream().filter(list::isInstance).findFirst().get().getView().findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        assertShown(rv);
        layout(rv);
        return rv;
    }

    static void layout(View view) {
        // Without an explicit measure and layout, the RecyclerView keeps no child views, so
        // getChildAt would return null; 480 by 800 is enough for the first rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Taps the add tile of a photo list and answers the camera with a small picture. */
    static void takePhoto(Activity activity, RecyclerView photos) throws Exception {
        // The pause gives the photo list time to load before its last child, the add tile, is
        // tapped.
        Thread.sleep(800);
        layout(photos);
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.item_photo_image).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 60 by 60 PNG is registered at the camera intent's EXTRA_OUTPUT uri, so when the screen
        // reads the photo it gets this image.
        shadowOf(activity.getContentResolver()).registerInputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Confirms the latest two-button dialog with its right button, so a dialog must be showing
     * when this is called.
     */
    static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_two_right_button).performClick();
    }
}
