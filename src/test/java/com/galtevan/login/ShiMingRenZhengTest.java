/*
 * Tests identity verification. open grants the camera and storage permissions and builds the
 * screen for a StaffId. pickPhoto feeds a gallery result through the photo-source dialog and waits
 * for its upload, and pickSkill taps a skill tile once the grid has it. The main test fills every
 * field and reads the resulting Staff row; the others cover the area picker, refusals shown on the
 * click, and the agreement page.
 */
package com.galtevan.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.okhttp_util.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShiMingRenZhengTest extends AppTestCase {

    private ShiMingRenZheng open(String staffId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ShiMingRenZheng.class,
                new Intent(RuntimeEnvironment.getApplication(), ShiMingRenZheng.class).putExtra("StaffId", staffId)).setup().get();
    }

    private void pickPhoto(ShiMingRenZheng activity, int slot) throws Exception {
        // Counts uploads before the pick, so the wait below looks for exactly one new upload.
        int uploads = backend.rows("UploadFiles").size();
        // progressDialog is static; clearing it lets the wait tell this upload's dialog from one
        // left by an earlier pick.
        OkHttpUtils.progressDialog = null;
        activity.findViewById(slot).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list)).performItemClick(null, 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = File.createTempFile("card", ".jpg");
        // Three bytes are enough, since only the upload is checked, not the image itself.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Done only when one more upload row exists and its progress dialog has been created and
        // closed again.
        waitFor(() -> backend.rows("UploadFiles").size() == uploads + 1 && OkHttpUtils.progressDialog != null && !OkHttpUtils.progressDialog.isShowing());
    }

    private static void pickSkill(ShiMingRenZheng activity, int position) throws Exception {
        GridView skills = activity.findViewById(R.id.shimingrenzheng_listview);
        // Grid children exist only once the skills have loaded, so the wait needs more children
        // than the position.
        waitFor(() -> skills.getChildCount() > position);
        View tile = skills.getChildAt(position).findViewById(R.id.login_jineng_text);
        assertShown(tile);
        tile.performClick();
    }

    @Test
    public void verificationSendsPhotosAndIdentity() throws Exception {
        backend.insert("Staff", row("StaffId", 3201, "Phone", "13700000041", "UserPassword", "p", "AuditState", 0));
        // An earlier screen for another staff id picks the second tile first. The Staff row
        // checked below must reflect only what the 3201 screen sends.
        pickSkill(open("3200"), 1);
        ShiMingRenZheng activity = open("3201");
        pickSkill(activity, 0);
        pickPhoto(activity, R.id.renzheng_img1);
        pickPhoto(activity, R.id.renzheng_img2);
        pickPhoto(activity, R.id.renzheng_img3);
        ((EditText) activity.findViewById(R.id.shimingrenzheng_anme)).setText("王五");
        ((EditText) activity.findViewById(R.id.shimingrenzheng_idcard)).setText("11010519491231002x");
        ((EditText) activity.findViewById(R.id.shimingrenzheng_address)).setText("青羊区一号");
        activity.findViewById(R.id.shimingrenzheng_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交成功，等待认证！", ((TextView) dialog.findViewById(R.id.utlit_dialog_title)).getText().toString());
        JSONObject staff = backend.rows("Staff").stream().filter(r -> "3201".equals(r.getString("StaffId"))).findFirst().get();
        assertEquals("王五", staff.getString("StaffName"));
        // The lowercase x typed in the ID number is stored as an uppercase X.
        assertEquals("11010519491231002X", staff.getString("IDNumber"));
        // AuditState was seeded as 0 and becomes 1 once verification is submitted.
        assertEquals(1, staff.getIntValue("AuditState"));
        // SkillId holds each picked skill id followed by a comma, so one pick gives one entry.
        assertEquals("1,", staff.getString("SkillId"));
        assertTrue(staff.getString("IDCardMyPhoto").contains("/UploadFiles/"));
        dialog.findViewById(R.id.utlit_dialog_ok).performClick();
        // The OK button of the success dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void areaPickReadsProvinceCityAndDistrict() throws Exception {
        ShiMingRenZheng activity = open("3204");
        assertShown(activity.findViewById(R.id.shimingrenzheng_areas));
        activity.findViewById(R.id.shimingrenzheng_areas).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker district = picker.findViewById(R.id.login_smrz_qu);
        // The district values are filled last, so the wait is on them.
        waitFor(() -> district.getDisplayedValues() != null);
        // The province picker lists 34 entries.
        assertEquals(34, ((NumberPicker) picker.findViewById(R.id.login_smrz_sheng)).getDisplayedValues().length);
        picker.findViewById(R.id.button).performClick();
        // Without turning any picker, the confirm button writes the default province, city and
        // district joined by hyphens.
        assertEquals("四川省-成都市-青羊区", ((TextView) activity.findViewById(R.id.shimingrenzheng_area)).getText().toString());
    }

    @Test
    public void invalidIdOrMissingPhotosAreRefused() {
        ShiMingRenZheng activity = open("3202");
        EditText id = activity.findViewById(R.id.shimingrenzheng_idcard);
        id.setText("110105194912310021");
        activity.findViewById(R.id.shimingrenzheng_button).performClick();
        // The ID toast appears even though name and address are still empty. No waitFor is needed,
        // as the toast is shown during the click.
        assertEquals("身份证不合法", ShadowToast.getTextOfLatestToast());
        id.setText("11010519491231002X");
        ((EditText) activity.findViewById(R.id.shimingrenzheng_anme)).setText("王五");
        ((EditText) activity.findViewById(R.id.shimingrenzheng_address)).setText("青羊区一号");
        activity.findViewById(R.id.shimingrenzheng_button).performClick();
        // With a valid ID, name and address, the missing photos are what the screen refuses.
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementOpensFromVerificationAndCloses() {
        ShiMingRenZheng activity = open("3203");
        activity.findViewById(R.id.shimingrenzheng_layout_xieyi).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Xieyi.class.getName(), next.getComponent().getClassName());
        Xieyi xieyi = Robolectric.buildActivity(Xieyi.class, next).setup().get();
        // The URL is read from the WebView's shadow, so no page has to load.
        assertEquals("http://www.vendor.example/clause.html", shadowOf((WebView) xieyi.findViewById(R.id.webview)).getLastLoadedUrl());
        xieyi.findViewById(R.id.xieyi_button).performClick();
        // The button only has to finish the agreement screen.
        assertTrue(xieyi.isFinishing());
    }
}
