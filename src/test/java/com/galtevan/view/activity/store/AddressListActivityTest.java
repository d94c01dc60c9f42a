/*
 * Tests the address list and its add/edit form through a full add, edit and delete cycle for one
 * user. The list starts the form for a result; the test builds the form from that intent and
 * delivers the result back itself with receiveResult. pick walks the province, city and district
 * picker by scrolling to each row, and rows waits for the list to reach a count and then lays it
 * out so getChildAt works.
 */
package com.galtevan.view.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressListActivityTest extends AppTestCase {

    /** Scrolls the picker's list to the row of this name and taps it as shown. */
    private void pick(Dialog picker, String name) {
        // Idling first lets the picker load the next level's list after the previous pick.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.custom_address_picker_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to the row and idling makes its view holder exist; rows off screen have no
            // holder, so the lookup would return null.
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            TextView item = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.itemTvTitle);
            if (item.getText().toString().equals(name)) {
                assertShown(item);
                item.performClick();
                return;
            }
        }
        // Fails the test when no row has this name.
        throw new AssertionError("no " + name);
    }

    private RecyclerView rows(AddressListActivity activity, int count) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.custom_refresh_view_rv);
        // Waits for the count and for the list to be visible only when it has rows, since an empty
        // result shows the no-data view instead.
        waitFor(() -> rv.getAdapter().getItemCount() == count && rv.isShown() == (count > 0));
        rv.measure(0, 0);
        // An explicit layout creates the child views that the callers read through getChildAt.
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    @Test
    public void addEditAndDeleteAddresses() throws Exception {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 3401, "UserId", 4401).toJSONString());
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("isSelect", false)).setup().get();
        waitFor(() -> list.findViewById(R.id.custom_refresh_view_no_data).isShown());

        list.findViewById(R.id.navigation_bar_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.add_address_name)).setText("王五");
        ((EditText) form.findViewById(R.id.add_address_mobile)).setText("13900000004");
        ((EditText) form.findViewById(R.id.add_address_details)).setText("天府大道8号");
        // Name, mobile and details alone are refused with the incomplete-input toast, because no
        // province, city and district have been picked yet.
        form.findViewById(R.id.add_address_btn).performClick();
        assertEquals("请输入或选择完整", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.add_address_pca).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The three picks run in the same picker dialog, in order: province, then city, then
        // district.
        pick(picker, "新疆维吾尔自治区");
        pick(picker, "乌鲁木齐市");
        pick(picker, "天山区");
        form.findViewById(R.id.add_address_btn).performClick();
        waitFor(form::isFinishing);
        // The form's result is handed back to the list by hand, which makes the list reload its
        // rows.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        RecyclerView rv = rows(list, 1);
        // The shown region joins the three picked names with " - ".
        assertEquals("新疆维吾尔自治区 - 乌鲁木齐市 - 天山区", ((TextView) rv.getChildAt(0).findViewById(R.id.item_address_pca)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.item_address_layout).performClick();
        // With isSelect false, tapping a row does not return it as a choice, so the list stays
        // open.
        assertTrue(!list.isFinishing());

        rv.getChildAt(0).findViewById(R.id.item_address_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddressActivity editForm = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        ((EditText) editForm.findViewById(R.id.add_address_details)).setText("天府大道9号");
        editForm.findViewById(R.id.add_address_btn).performClick();
        waitFor(editForm::isFinishing);
        // Here the result is handed in with code 10002 and an empty intent, not taken from the
        // edit form.
        shadowOf(list).receiveResult(edit, 10002, new Intent());
        waitFor(() -> backend.rows("CommodityUserAddress").stream().anyMatch(r -> "天府大道9号".equals(r.getString("ReceivingAddress"))));
        RecyclerView rv2 = rows(list, 1);
        waitFor(() -> {
            // Layout is redone on each poll so the child reflects the adapter's latest bind.
            rv2.layout(0, 0, 1000, 3000);
            return "天府大道9号".equals(((TextView) rv2.getChildAt(0).findViewById(R.id.item_address_detatils)).getText().toString());
        });

        // The edit intent is reused to open the form for the existing address; its right
        // navigation button deletes it.
        AddAddressActivity deleteForm = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        deleteForm.findViewById(R.id.navigation_bar_right).performClick();
        waitFor(deleteForm::isFinishing);
        assertTrue(backend.rows("CommodityUserAddress").stream().noneMatch(r -> "4401".equals(r.getString("UserId"))));
    }
}
