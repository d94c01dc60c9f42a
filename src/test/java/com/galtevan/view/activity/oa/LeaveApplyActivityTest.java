/*
 * Drives LeaveApplyActivity as a user fills the leave form: a type from a three-entry list dialog,
 * start and end dates from a date-picker dialog, days, reason and a photo, then submit. One test
 * checks the stored UserLeaveRequest row and the confirmation dialog; the other checks that each
 * missing field is refused by its own toast, in a fixed order, and that nothing is stored.
 */
package com.galtevan.view.activity.oa;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveApplyActivityTest extends AppTestCase {

    /**
     * Logs the staff member in before the activity is built, so the form submits under their
     * StaffId.
     */
    private LeaveApplyActivity open(String staffId) {
        CraftsmanPreferences.setLoginInfo(backend.insert("Staff", row("StaffId", staffId, "StaffName", "申请人" + staffId, "UserImg", "")).toJSONString());
        return Robolectric.buildActivity(LeaveApplyActivity.class).setup().get();
    }

    /**
     * Waits until the dialog list holds the three types before clicking. Position 1 is the second
     * type, shown as sick leave and stored as askForLeaveTypeId "2".
     */
    private void pickType(LeaveApplyActivity activity, int position) throws Exception {
        activity.findViewById(R.id.leave_apply_type_layout).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.leave_type_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(position);
    }

    /**
     * Months are zero-based, so month 2, day 5 shows as "2025-3-5", without padding. Idling the
     * main looper lets the dialog's callback write the text before it is read.
     */
    private void pickDate(LeaveApplyActivity activity, int id, int month, int day) {
        activity.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker_view)).updateDate(2025, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(LeaveApplyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsTypeDatesDaysReasonAndPhoto() throws Exception {
        LeaveApplyActivity activity = open("5101");
        pickType(activity, 1);
        assertEquals("病假", text(activity, R.id.leave_apply_type_text));
        pickDate(activity, R.id.leave_apply_type_start_layout, 2, 5);
        pickDate(activity, R.id.leave_apply_type_end_layout, 2, 6);
        assertEquals("2025-3-5", text(activity, R.id.leave_apply_type_start_text));
        ((EditText) activity.findViewById(R.id.leave_apply_day_count)).setText("2");
        ((EditText) activity.findViewById(R.id.leave_apply_remark)).setText("发烧就医");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView rv = activity.findViewById(R.id.leave_apply_img_rv);
        // After the tap on the first photo cell, a picked file is handed to the picker library's
        // static result listener in place of a real selection.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_photo_image).performClick();
        // Three bytes are enough; path and compressed path both point at the same file.
        File photo = File.createTempFile("leave", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(List.of(media));
        activity.findViewById(R.id.leave_apply_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_message) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的请假申请已提交，请耐心等待管理员审批。", ((TextView) dialog.findViewById(R.id.custom_single_button_dialog_message)).getText().toString());
        JSONObject leave = backend.rows("UserLeaveRequest").stream().filter(r -> "5101".equals(r.getString("StaffId"))).findFirst().get();
        assertEquals("2", leave.getString("askForLeaveTypeId"));
        assertEquals("2025-3-6", leave.getString("EndTime"));
        assertEquals("发烧就医", leave.getString("Cause"));
        List<JSONObject> uploads = backend.rows("UploadFiles");
        // The stored image URL is the Url of the newest UploadFiles row, so the photo is uploaded
        // before the request is saved.
        assertEquals(uploads.get(uploads.size() - 1).getString("Url"), leave.getString("ImgUrl"));
        // A new request starts at state 0.
        assertEquals(0, leave.getIntValue("IsSatte"));
        dialog.findViewById(R.id.custom_single_button_dialog_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingTypeDatesDaysOrReasonAreRefused() throws Exception {
        LeaveApplyActivity activity = open("5102");
        activity.findViewById(R.id.leave_apply_btn).performClick();
        assertEquals("请选择请假类型", ShadowToast.getTextOfLatestToast());
        pickType(activity, 0);
        pickDate(activity, R.id.leave_apply_type_start_layout, 3, 1);
        activity.findViewById(R.id.leave_apply_btn).performClick();
        assertEquals("请选择请假时间", ShadowToast.getTextOfLatestToast());
        pickDate(activity, R.id.leave_apply_type_end_layout, 3, 1);
        activity.findViewById(R.id.leave_apply_btn).performClick();
        assertEquals("请输入请假天数", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.leave_apply_day_count)).setText("1");
        activity.findViewById(R.id.leave_apply_btn).performClick();
        assertEquals("请输入请假事由", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.rows("UserLeaveRequest").stream().noneMatch(r -> "5102".equals(r.getString("StaffId"))));
    }
}
