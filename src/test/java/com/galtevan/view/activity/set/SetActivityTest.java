/*
 * Tests for the settings screen and the screens it leads to: contact, push, permissions, open SDK
 * list, and agreements shown in a web view. It also covers sign-out and account cancellation, the
 * version check with optional and forced update dialogs, and the vendor push handlers. open builds
 * a Staff row and the matching saved login, mobile and password before launching, so each test can
 * sign in as its own staff id. The version test adds an AppVersionInfo row and clears it in
 * finally, so no newer version leaks into later tests.
 */
package com.galtevan.view.activity.set;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.push.MyHmsMessageService;
import com.galtevan.push.MyHonorMsgService;
import com.galtevan.push.OppoDataMessageService;
import com.galtevan.push.OppoPushService;
import com.galtevan.push.VivoPushMessageReceiverImpl;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.start.SplashActivity;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.push.RemoteMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static com.galtevan.view.fragment.MeFragmentTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetActivityTest extends AppTestCase {

    private SetActivity open(int staffId, String phone) {
        // Removes an earlier row with this staff id first, so calling open twice for one id leaves
        // a single row.
        backend.rows("Staff").removeIf(r -> r.getIntValue("StaffId") == staffId);
        // UserId is the staff id plus 1000, for example 1921 gives 2921, and the saved login info
        // below uses the same pair.
        backend.insert("Staff", row("StaffId", staffId, "UserId", staffId + 1000, "StaffName", "赵六", "Phone", phone, "UserPassword", "123456", "AuditState", 2));
        CraftsmanPreferences.setLoginInfo("{\"StaffId\":\"" + staffId + "\",\"UserId\":\"" + (staffId + 1000) + "\"}");
        CraftsmanPreferences.setMobile(phone);
        CraftsmanPreferences.setPassWord("123456");
        return Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    @Test
    public void entriesOpenTheirScreensAndLinks() {
        SetActivity set = open(1921, "13900019210");
        // The three arrays are read by index, pairing each entry's view with the class it should
        // start and its expected title extra. null means no title extra, which getStringExtra
        // reports as null.
        int[] ids = {R.id.set_contact_us, R.id.set_push, R.id.set_permission, R.id.set_open_sdk, R.id.set_service_agreement, R.id.set_service_privacy, R.id.set_login_out};
        Class<?>[] screens = {ContactActivity.class, PushSetActivity.class, PermissionSetActivity.class, OpenSdkActivity.class, WebActivity.class, WebActivity.class, WebActivity.class};
        String[] titles = {null, null, null, null, "入驻协议", "隐私政策", "注销协议"};
        for (int i = 0; i < ids.length; i++) {
            set.findViewById(ids[i]).performClick();
            Intent started = shadowOf(set).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(titles[i], started.getStringExtra("title"));
        }
        assertEquals("1.0", ((TextView) set.findViewById(R.id.set_virsion)).getText().toString());
    }

    @Test
    public void signOutAndCancelAccount() throws Exception {
        SetActivity set = open(1922, "13900019220");
        set.findViewById(R.id.set_out_btn).performClick();
        // The right button of the confirm dialog signs out and returns to the splash screen.
        dialogWith("您确定要退出登录？").findViewById(R.id.custom_two_right_button).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        set = open(1923, "13900019230");
        SetActivity s2 = set;
        set.findViewById(R.id.account_cancellation).performClick();
        dialogWith("账号一旦注销").findViewById(R.id.custom_two_right_button).performClick();
        // Cancelling deletes the Staff row, then clears the saved mobile and password; both happen
        // asynchronously, hence the two waits.
        waitFor(() -> backend.rows("Staff").stream().noneMatch(r -> r.getIntValue("StaffId") == 1923));
        waitFor(() -> CraftsmanPreferences.getMobile().isEmpty());
        assertEquals("", CraftsmanPreferences.getPassWord());
        assertEquals(SplashActivity.class.getName(), shadowOf(s2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionCheckOffersANewerVersionOnly() throws Exception {
        SetActivity set = open(1924, "13900019240");
        set.findViewById(R.id.set_version_layout).performClick();
        // With no AppVersionInfo row there is nothing newer, so only the toast appears.
        waitFor(() -> ShadowToast.showedToast("不需要更新"));
        // The remark holds a literal backslash-n, written "\\n" in Java. The dialog splits on it
        // and prefixes each line with a tab, giving "\t修复问题\n\t提升速度".
        backend.insert("AppVersionInfo", row("VersionCode", 2, "Remark", "修复问题\\n提升速度", "isforce", "0"));
        try {
            set.findViewById(R.id.set_version_layout).performClick();
            waitFor(() -> dialogWith("修复问题") != null);
            assertEquals("\t修复问题\n\t提升速度", ((TextView) dialogWith("修复问题").findViewById(R.id.tv_msg)).getText().toString());
            assertShown(dialogWith("修复问题").findViewById(R.id.versionchecklib_version_dialog_cancel));
            assertShown(dialogWith("修复问题").findViewById(R.id.versionchecklib_version_dialog_commit));
            dialogWith("修复问题").findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
            // Committing starts an ACTION_VIEW intent and dismisses the dialog, so the lookup
            // below returns null.
            assertEquals(Intent.ACTION_VIEW, shadowOf(set).getNextStartedActivity().getAction());
            assertEquals(null, dialogWith("修复问题"));

            // a forced update closes the app when it is refused
            backend.rows("AppVersionInfo").get(0).put("isforce", "1");
            // The same row with isforce set to "1" now shows the forced-update dialog.
            set.findViewById(R.id.set_version_layout).performClick();
            waitFor(() -> dialogWith("此版本为强制更新") != null);
            dialogWith("此版本为强制更新").findViewById(R.id.versionchecklib_version_dialog_cancel).performClick();
            assertTrue(set.isFinishing());
            // nor can the back key get round it
            SetActivity back = open(1925, "13900019250");
            back.findViewById(R.id.set_version_layout).performClick();
            waitFor(() -> dialogWith("此版本为强制更新") != null);
            dialogWith("此版本为强制更新").onBackPressed();
            // Idling the main looper runs the work the back press posted, after which the screen
            // is finishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(back.isFinishing());
        } finally {
            // Clears the table even when an assertion fails, so later tests see no newer version.
            backend.rows("AppVersionInfo").clear();
        }
    }

    @Test
    public void otherSettingScreens() {
        // Only the camera permission is granted, so its switch is checked while the record switch
        // is not. Tapping the record switch opens the app's system settings page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        PermissionSetActivity permission = Robolectric.buildActivity(PermissionSetActivity.class).setup().get();
        assertTrue(((Switch) permission.findViewById(R.id.permission_camera)).isChecked());
        assertFalse(((Switch) permission.findViewById(R.id.permission_record)).isChecked());
        permission.findViewById(R.id.permission_record).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(permission).getNextStartedActivity().getAction());

        RecyclerView sdks = Robolectric.buildActivity(OpenSdkActivity.class).setup().get().findViewById(R.id.custom_refresh_view_rv);
        assertEquals(9, sdks.getAdapter().getItemCount());
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertEquals("联系我们", ((TextView) contact.findViewById(R.id.navigation_bar_titlt)).getText().toString());
    }

    @Test
    public void pushSwitchGoesThroughTheVendorClient() {
        // Each manufacturer value gets a fresh screen. The switch starts checked, and every tap
        // flips both the switch and the saved flag. getIsPush reads true while the switch is off
        // and false while it is on.
        for (String maker : new String[]{"HUAWEI", "Xiaomi", "vivo", "OPPO"}) {
            ShadowBuild.setManufacturer(maker);
            PushSetActivity push = Robolectric.buildActivity(PushSetActivity.class).setup().get();
            Switch state = push.findViewById(R.id.push_set_state);
            assertTrue(state.isChecked());
            state.performClick();
            assertTrue(CraftsmanPreferences.getIsPush());
            assertFalse(state.isChecked());
            state.performClick();
            assertFalse(CraftsmanPreferences.getIsPush());
            assertTrue(state.isChecked());
        }
    }

    @Test
    public void pushHandlersRunWhenTheirHostCalls() {
        // Calls each vendor handler directly with empty messages. Only the Huawei token is checked
        // as saved; the other calls just have to complete, and the final idle runs any work they
        // posted.
        MyHmsMessageService hms = Robolectric.buildService(MyHmsMessageService.class).create().get();
        hms.onNewToken("hms-token-1");
        hms.onMessageReceived(new RemoteMessage());
        assertEquals("hms-token-1", CraftsmanPreferences.getHms());
        MyHonorMsgService honor = Robolectric.buildService(MyHonorMsgService.class).create().get();
        honor.onNewToken("t");
        honor.onMessageReceived(new HonorPushDataMsg());
        Robolectric.buildService(OppoDataMessageService.class).create().destroy();
        Robolectric.buildService(OppoPushService.class).create().destroy();
        VivoPushMessageReceiverImpl vivo = new VivoPushMessageReceiverImpl();
        vivo.onReceiveRegId(RuntimeEnvironment.getApplication(), "reg");
        vivo.onTransmissionMessage(RuntimeEnvironment.getApplication(), new UnvarnishedMessage());
        vivo.onNotificationMessageClicked(RuntimeEnvironment.getApplication(), new UPSNotificationMessage());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
