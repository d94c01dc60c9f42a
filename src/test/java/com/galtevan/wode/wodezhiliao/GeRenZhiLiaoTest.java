/*
 * Tests the profile pages against the test backend: password change, the mismatch check, sign-out,
 * phone change by SMS code, account cancelling, and CEO mailbox messages with replies. The @Before
 * method inserts a new Staff row and copies its ids, name and phone into Gup and the "data"
 * preferences. The tests then read that same row object to see the backend's updates. next builds
 * whichever activity the last click started, after checking its class, so each step runs the page
 * the app actually opened.
 */
package com.galtevan.wode.wodezhiliao;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GeRenZhiLiaoTest extends AppTestCase {
    private JSONObject staff;

    @Before
    public void signIn() {
        // n has up to eight digits and gives each test its own ids and a phone of 139 followed by
        // n padded to eight digits, e.g. n = 42 gives 13900000042.
        long n = System.nanoTime() % 100000000;
        // The password old123 is what the change test later enters as the correct old one.
        staff = backend.insert("Staff", row("StaffId", 130000 + n, "UserId", 230000 + n, "StaffName", "赵六",
                "Phone", String.format("139%08d", n), "UserPassword", "old123", "AuditState", 2));
        Gup.StaffId = staff.getString("StaffId");
        Gup.UserId = staff.getString("UserId");
        Gup.UserName = "赵六";
        Gup.Phone = staff.getString("Phone");
        // Sign-out is later checked by the denglu key being gone from these preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("denglu", true).putString("UserId", Gup.UserId).putString("phone", Gup.Phone).commit();
    }

    /**
     * Fails when nothing was started, since getNextStartedActivity then returns null and
     * getComponent throws.
     */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        GeRenZhiLiao profile = Robolectric.buildActivity(GeRenZhiLiao.class).setup().get();
        profile.findViewById(R.id.gerenzhiliao_layout4).performClick();
        GaiMiMa page = next(profile, GaiMiMa.class);
        ((EditText) page.findViewById(R.id.gaimima_old)).setText("wrong1");
        ((EditText) page.findViewById(R.id.gaimima_new)).setText("new4567");
        ((EditText) page.findViewById(R.id.gaimima_renew)).setText("new4567");
        // A wrong old password comes first: the backend rejects it and the page stays open, then
        // the right one succeeds with the same new password.
        page.findViewById(R.id.gaimima_button).performClick();
        waitFor(() -> ShadowToast.showedToast("原密码错误"));
        ((EditText) page.findViewById(R.id.gaimima_old)).setText("old123");
        page.findViewById(R.id.gaimima_button).performClick();
        waitFor(page::isFinishing);
        assertTrue(ShadowToast.showedToast("密码修改成功"));
        // staff is the inserted row itself, so its password shows the backend's change.
        assertEquals("new4567", staff.getString("UserPassword"));
    }

    @Test
    public void newPasswordsMustMatch() {
        // Built without extras; the mismatch toast appears without any wait, so the check runs
        // before anything is sent.
        GaiMiMa page = Robolectric.buildActivity(GaiMiMa.class).setup().get();
        ((EditText) page.findViewById(R.id.gaimima_new)).setText("new4567");
        ((EditText) page.findViewById(R.id.gaimima_renew)).setText("new4568");
        page.findViewById(R.id.gaimima_button).performClick();
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutReturnsToMainActivity() {
        // Gup is built as an activity first so the test can check that signing out finishes it
        // too.
        Gup home = Robolectric.buildActivity(Gup.class).setup().get();
        GeRenZhiLiao profile = Robolectric.buildActivity(GeRenZhiLiao.class).setup().get();
        profile.findViewById(R.id.gerenzhiliao_layout5).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing() && home.isFinishing());
        assertFalse(profile.getSharedPreferences("data", Context.MODE_PRIVATE).contains("denglu"));
    }

    @Test
    public void changePhoneWithTheCodeSentToTheOldPhone() throws Exception {
        GeRenZhiLiao profile = Robolectric.buildActivity(GeRenZhiLiao.class).setup().get();
        profile.findViewById(R.id.gerenzhiliao_layout6).performClick();
        GengHuanShouJi page = next(profile, GengHuanShouJi.class);
        // Asks for a code for the current phone; the backend keeps it, and the test reads it from
        // there.
        page.findViewById(R.id.GengHuanShouJi_button2).performClick();
        waitFor(() -> backend.smsCode(Gup.Phone) != null);
        String newPhone = "137" + Gup.Phone.substring(3);
        ((EditText) page.findViewById(R.id.GengHuanShouJi_etxt2)).setText(newPhone);
        ((EditText) page.findViewById(R.id.GengHuanShouJi_etxt3)).setText("000000".equals(backend.smsCode(Gup.Phone)) ? "111111" : "000000");
        page.findViewById(R.id.GengHuanShouJi_button1).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码不正确或已失效"));
        ((EditText) page.findViewById(R.id.GengHuanShouJi_etxt3)).setText(backend.smsCode(Gup.Phone));
        page.findViewById(R.id.GengHuanShouJi_button1).performClick();
        // The Staff row's Phone becomes the new number, which is 137 followed by the old number's
        // last eight digits.
        waitFor(() -> newPhone.equals(staff.getString("Phone")));
        // The success dialog may appear after the backend change, so the wait checks its title
        // separately.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_title) != null
                && "手机号修改成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_title)).getText().toString()));
    }

    @Test
    public void cancelAccountRemovesItAndSignsOut() throws Exception {
        Gup home = Robolectric.buildActivity(Gup.class).setup().get();
        GeRenZhiLiao profile = Robolectric.buildActivity(GeRenZhiLiao.class).setup().get();
        profile.findViewById(R.id.gerenzhiliao_layout7).performClick();
        ZhuXiaoActivity page = next(profile, ZhuXiaoActivity.class);
        // The account is removed only after the confirm dialog's OK is pressed.
        page.findViewById(R.id.aty_zx_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_ok).performClick();
        waitFor(page::isFinishing);
        assertTrue(ShadowToast.showedToast("注销成功"));
        assertTrue(home.isFinishing());
        // contains compares by map equality, so the inserted staff object must no longer be among
        // the rows.
        assertFalse(backend.rows("Staff").contains(staff));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ceoMailboxListOpensMessageWithReplies() throws Exception {
        JSONObject mail = backend.insert("OA_CEO_Mailbox", row("StaffId", Gup.StaffId, "Opinion", "工具不够用", "CreateTime", "2024-03-01 10:00:00", "Image", ""));
        // The reply points at the mail through the Id the backend assigned on insert.
        backend.insert("OA_CEO_Mailbox_Reply", row("MailboxId", mail.get("Id"), "ReplyContent", "已安排采购", "AddTime", "2024-03-02", "Name", "总经理"));
        CEO_fankui_liebiao list = Robolectric.buildActivity(CEO_fankui_liebiao.class).setup().get();
        ListView listView = list.findViewById(R.id.ceo_fankui_liebiao_list);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        // Tapping the first item opens the detail page, which loads the message title and then its
        // single reply.
        shadowOf(listView).performItemClick(0);
        CEO_xiangping page = next(list, CEO_xiangping.class);
        waitFor(() -> "工具不够用".equals(((TextView) page.findViewById(R.id.ceo_xiangping_title)).getText().toString()));
        ListView replies = page.findViewById(R.id.ceo_xiangping_listview);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
    }
}
