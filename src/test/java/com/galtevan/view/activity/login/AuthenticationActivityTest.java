/*
 * Drives the identity-verification form end to end. It grants permissions, returns fake gallery
 * picks through the picture library's static result listener, walks the three-level region picker
 * dialog, then submits and reads the saved Staff row from the backend. Each photo pick waits for
 * its upload to finish before the next one starts, and submit only shows a result dialog once all
 * three photos are uploaded and the ID number passes validation. The negative test shows the order
 * of the checks: ID checksum first, then length, then photos.
 */
package com.galtevan.view.activity.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticationActivityTest extends AppTestCase {

    private AuthenticationActivity open(String staffId) {
        // The camera and storage permissions are granted before setup, so the photo slots open the
        // gallery directly and do not raise a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("StaffId", staffId)).setup().get();
    }

    /** Taps a photo slot and picks a file in the gallery the app opens. */
    private void pickPhoto(AuthenticationActivity activity, int slot, String name) throws Exception {
        // The upload count is read before the tap, so the final assertion proves that this one
        // pick added exactly one UploadFiles row.
        int uploads = backend.rows("UploadFiles").size();
        Thread.sleep(800); // the gallery ignores taps within 800 ms of the last one
        activity.findViewById(slot).performClick();
        // The started activity is matched only by package prefix, so any picture-library screen
        // satisfies the check.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib"));
        // The temp file holds its own name as bytes, so each pick uploads real, distinct content.
        // The file is used as both the original path and the compressed path.
        File photo = File.createTempFile(name, ".jpg");
        Files.write(photo.toPath(), name.getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        // Calling the library's static listener directly stands in for the user confirming one
        // image, without running the gallery activity.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The dialog is captured right after the result is delivered, so it is the loading dialog
        // shown for this upload.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // The loading dialog has closed by now, so the upload for this pick is recorded.
        assertEquals(uploads + 1, backend.rows("UploadFiles").size());
    }

    private void pick(Dialog picker, String name) {
        // Idling the main looper lets the dialog fill its list for the current level before the
        // rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.custom_address_picker_rv);
        // RecyclerView only creates child views during layout, so a 1000x3000 pass is forced to
        // make the entries exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Only attached children are searched, so the wanted name must be among the rows that fit
        // in the 3000-pixel layout.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = list.getChildAt(i).findViewById(R.id.itemTvTitle);
            if (item.getText().toString().equals(name)) {
                item.performClick();
                return;
            }
        }
        // When the name is missing, the test fails and the message names it, rather than silently
        // picking nothing.
        throw new AssertionError("no " + name);
    }

    @Test
    public void verificationUploadsPhotosAndSendsTheForm() throws Exception {
        AuthenticationActivity activity = open("1002");
        pickPhoto(activity, R.id.authentication_id_card_front, "front");
        pickPhoto(activity, R.id.authentication_id_card_back, "back");
        pickPhoto(activity, R.id.authentication_id_card_hold, "hold");

        activity.findViewById(R.id.authentication_tv_region).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // All three picks go to the same dialog, which moves from province to city to district
        // after each tap.
        pick(picker, "四川省");
        pick(picker, "成都市");
        pick(picker, "武侯区");
        assertEquals("四川省-成都市-武侯区", ((TextView) activity.findViewById(R.id.authentication_tv_region)).getText().toString());

        ((EditText) activity.findViewById(R.id.authentication_et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.authentication_et_id_number)).setText("510105199001011237");
        ((EditText) activity.findViewById(R.id.authentication_et_address)).setText("人民南路1号");
        // Submit also requires this agreement tick, like the tick image on the login screen.
        activity.findViewById(R.id.authentication_img_select).performClick();
        activity.findViewById(R.id.authentication_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_btn) != null);

        JSONObject staff = backend.rows("Staff").stream().filter(r -> "1002".equals(r.getString("StaffId"))).findFirst().get();
        assertEquals("王五", staff.getString("StaffName"));
        // The stored AreaId is the code of the district picked last, and it is checked as a
        // string.
        assertEquals("510107", staff.getString("AreaId"));
        assertTrue(staff.getString("IDCardMyPhoto").startsWith(backend.url()));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("提交成功", ((TextView) result.findViewById(R.id.custom_single_button_dialog_title)).getText().toString());
        // The auth flag is set to true first, so the false read below proves that the dialog
        // button cleared it.
        CraftsmanPreferences.setAuth(true);
        result.findViewById(R.id.custom_single_button_dialog_btn).performClick();
        // Dismissing the success dialog clears the auth flag, sets result code 10002 and finishes
        // the activity.
        assertFalse(CraftsmanPreferences.getAuth());
        assertEquals(10002, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void regionCodesKeepAnInner86AndOtherCitiesAreNotOpenYet() throws Exception {
        // A fresh staff member with AuditState 0 is inserted so this submission does not touch row
        // 1002 used by the other tests.
        backend.insert("Staff", row("StaffId", 1141, "UserId", 2141, "Phone", "13900000041", "AuditState", 0));
        AuthenticationActivity activity = open("1141");
        for (int slot : new int[]{R.id.authentication_id_card_front, R.id.authentication_id_card_back, R.id.authentication_id_card_hold}) {
            pickPhoto(activity, slot, "photo");
        }
        activity.findViewById(R.id.authentication_tv_region).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, "山东省");
        pick(picker, "烟台市");
        pick(picker, "栖霞市");
        ((EditText) activity.findViewById(R.id.authentication_et_name)).setText("赵六");
        ((EditText) activity.findViewById(R.id.authentication_et_id_number)).setText("11010519491231002X");
        ((EditText) activity.findViewById(R.id.authentication_et_address)).setText("民生路2号");
        activity.findViewById(R.id.authentication_img_select).performClick();
        activity.findViewById(R.id.authentication_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_btn) != null);

        JSONObject staff = backend.rows("Staff").stream().filter(r -> "1141".equals(r.getString("StaffId"))).findFirst().get();
        // The district code keeps its inner 86, and the CityId is the parent city code ending in
        // 00.
        assertEquals("370686", staff.getString("AreaId"));
        assertEquals("370600", staff.getString("CityId"));
        assertEquals("对应城市暂未开通，请您耐心等待！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_message)).getText().toString());
    }

    @Test
    public void badIdNumberAndMissingPhotosAreRefused() {
        AuthenticationActivity activity = open("1002");
        ((EditText) activity.findViewById(R.id.authentication_et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.authentication_et_address)).setText("人民南路1号");
        ((EditText) activity.findViewById(R.id.authentication_et_id_number)).setText("510105199001011238");
        // The number differs from the valid one used elsewhere only in its last character, 8
        // instead of 7, so the checksum check refuses it.
        activity.findViewById(R.id.authentication_submit).performClick();
        assertEquals("身份证不合法", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.authentication_et_id_number)).setText("51010519900101123");
        // Seventeen characters fail the length check, which gives a different message from the
        // checksum failure.
        activity.findViewById(R.id.authentication_submit).performClick();
        assertEquals("请输入正确位数身份证", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.authentication_et_id_number)).setText("510105199001011237");
        // With a valid number and no photos uploaded, the missing-photo message appears. No region
        // or agreement was set either, so the photo check is reached before any check on those.
        activity.findViewById(R.id.authentication_submit).performClick();
        assertEquals("请上传所有图片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idNumberWithLowercaseXIsAcceptedAndStoredUppercase() throws Exception {
        // Another fresh, unaudited staff row keeps this submission separate from the other tests.
        backend.insert("Staff", row("StaffId", 1142, "UserId", 2142, "Phone", "13900000042", "AuditState", 0));
        AuthenticationActivity activity = open("1142");
        for (int slot : new int[]{R.id.authentication_id_card_front, R.id.authentication_id_card_back, R.id.authentication_id_card_hold}) {
            pickPhoto(activity, slot, "photo");
        }
        ((EditText) activity.findViewById(R.id.authentication_et_name)).setText("赵六");
        ((EditText) activity.findViewById(R.id.authentication_et_id_number)).setText("11010519491231002x");
        ((EditText) activity.findViewById(R.id.authentication_et_address)).setText("民生路2号");
        // No region is picked in this test, yet submit still reaches the result dialog.
        activity.findViewById(R.id.authentication_img_select).performClick();
        activity.findViewById(R.id.authentication_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_btn) != null);

        JSONObject staff = backend.rows("Staff").stream().filter(r -> "1142".equals(r.getString("StaffId"))).findFirst().get();
        // The lowercase check letter passes validation and is saved in uppercase.
        assertEquals("11010519491231002X", staff.getString("IDNumber"));
    }
}
