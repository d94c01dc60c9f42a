/*
 * Covers the account screens for skills, phone number, password, performance record, growth and
 * credit logs, and avatar upload. Each test first signs in a fresh staff member through signIn,
 * which writes both the backend Staff row and the local login preferences, so screens and backend
 * agree on the ids. Screens are driven by clicks, their started intents are fed into the next
 * screen, and the outcome is checked in the backend tables as well as in the views, toasts and
 * dialogs.
 */
package com.galtevan.view.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.RuleActivity;
import com.galtevan.view.activity.CreditScoreActivity;
import com.galtevan.view.activity.GrowthValueActivity;
import com.galtevan.view.activity.start.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.galtevan.view.fragment.MeFragmentTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserScreensTest extends AppTestCase {

    /**
     * Replaces any earlier Staff row for this id, so a rerun does not leave two matches, and
     * stores password "123456", which the password test relies on. UserId is always staffId + 1000
     * (1934 gives 2934), and the login JSON carries both ids as strings.
     */
    private static void signIn(int staffId, String phone) {
        backend.rows("Staff").removeIf(r -> r.getIntValue("StaffId") == staffId);
        backend.insert("Staff", row("StaffId", staffId, "UserId", staffId + 1000, "StaffName", "钱七", "Phone", phone, "UserPassword", "123456", "AuditState", 2));
        CraftsmanPreferences.setLoginInfo("{\"StaffId\":\"" + staffId + "\",\"UserId\":\"" + (staffId + 1000) + "\",\"StaffName\":\"钱七\"}");
        CraftsmanPreferences.setMobile(phone);
    }

    /**
     * Lays the list out on a 1080 by 5000 area so the rows exist, then returns the row view bound
     * to the given adapter position.
     */
    private static View item(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the saved SkillId strings of one staff member, sorted so assertions do not depend on
     * the order rows were stored.
     */
    private static List<String> skills(int staffId) {
        return backend.rows("StaffSkill").stream().filter(r -> r.getIntValue("StaffId") == staffId).map(r -> r.getString("SkillId")).sorted().collect(Collectors.toList());
    }

    @Test
    public void chooseSkillsAndSave() throws Exception {
        signIn(1931, "13900019310");
        // Starting from no skills makes the first screen show its "暂无技能" text.
        backend.rows("StaffSkill").removeIf(r -> r.getIntValue("StaffId") == 1931);
        SkillListActivity list = Robolectric.buildActivity(SkillListActivity.class).setup().get();
        waitFor(() -> ((TextView) list.findViewById(R.id.skill_list)).getText().toString().equals("暂无技能"));
        backend.insert("StaffSkill", row("StaffId", 1931, "SkillId", "11"));
        // A second screen is built after inserting skill 11, since the first one has already
        // loaded its empty list.
        SkillListActivity mine = Robolectric.buildActivity(SkillListActivity.class).setup().get();
        RecyclerView groups = mine.findViewById(R.id.ry);
        waitFor(() -> groups.getAdapter().getItemCount() == 1);
        assertEquals("安装", ((TextView) item(groups, 0).findViewById(R.id.title)).getText().toString());
        mine.findViewById(R.id.register_btn_next).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        // The edit button passes the currently held skill ids, here only "11", to the details
        // screen.
        assertEquals(List.of("11"), edit.getStringArrayListExtra("skillId"));

        SkillDetailsActivity details = Robolectric.buildActivity(SkillDetailsActivity.class, edit).setup().get();
        RecyclerView all = details.findViewById(R.id.ry);
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        // Each top-level row holds its own nested list of skills; row 0 is the installation group.
        RecyclerView install = item(all, 0).findViewById(R.id.ry);
        item(install, 1).performClick();   // 窗帘安装 (12) on
        item(install, 0).performClick();   // 灯具安装 (11) off
        details.findViewById(R.id.register_btn_next).performClick();
        // Saving toggles 12 on and 11 off, so the backend ends with just "12", and the screen
        // finishes with result code 10002.
        waitFor(() -> details.isFinishing());
        assertEquals(List.of("12"), skills(1931));
        assertEquals(10002, shadowOf(details).getResultCode());
        assertTrue(ShadowToast.showedToast("修改成功！"));

        SkillDetailsActivity none = Robolectric.buildActivity(SkillDetailsActivity.class, new Intent().putStringArrayListExtra("skillId", new ArrayList<>(List.of("12")))).setup().get();
        RecyclerView all2 = none.findViewById(R.id.ry);
        waitFor(() -> all2.getAdapter().getItemCount() == 2);
        // Starting from only "12" and clicking it again leaves nothing ticked, so saving is
        // refused and the stored skills stay unchanged.
        item((RecyclerView) item(all2, 0).findViewById(R.id.ry), 1).performClick();
        none.findViewById(R.id.register_btn_next).performClick();
        assertTrue(ShadowToast.showedToast("至少选择一个技能！"));
        assertEquals(List.of("12"), skills(1931));
    }

    @Test
    public void changeMobileAndPassword() throws Exception {
        signIn(1932, "13900019320");
        ModifyMobileActivity mobile = Robolectric.buildActivity(ModifyMobileActivity.class).setup().get();
        ((EditText) mobile.findViewById(R.id.modify_mobile_new)).setText("13900019329");
        mobile.findViewById(R.id.modify_mobile_btn_send).performClick();
        // The code is read back from the backend once the send request has reached it, standing in
        // for the SMS the user would receive.
        waitFor(() -> backend.smsCode("13900019329") != null);
        ((EditText) mobile.findViewById(R.id.modify_mobile_smscode)).setText(backend.smsCode("13900019329"));
        mobile.findViewById(R.id.modify_mobile_btn).performClick();
        waitFor(() -> dialogWith("手机号修改成功") != null);
        // The backend Staff row must carry the new number after the success dialog.
        assertEquals("13900019329", backend.rows("Staff").stream().filter(r -> r.getIntValue("StaffId") == 1932).findFirst().get().getString("Phone"));

        // A second staff member keeps the password test apart from the changed phone number above.
        signIn(1933, "13900019330");
        ModifyPasswordActivity password = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        for (int id : new int[]{R.id.modify_password_old, R.id.modify_password_new, R.id.modify_password_renew, R.id.modify_password_smscode, R.id.modify_password_btn_send, R.id.modify_password_btn}) {
            assertShown(password.findViewById(id));
        }
        assertEquals("获取验证码", ((TextView) password.findViewById(R.id.modify_password_btn_send)).getText().toString());
        password.findViewById(R.id.modify_password_btn_send).performClick();
        waitFor(() -> backend.smsCode("13900019330") != null);
        ((EditText) password.findViewById(R.id.modify_password_old)).setText("654321");
        ((EditText) password.findViewById(R.id.modify_password_new)).setText("abcdef");
        ((EditText) password.findViewById(R.id.modify_password_renew)).setText("abcdef");
        ((EditText) password.findViewById(R.id.modify_password_smscode)).setText(backend.smsCode("13900019330"));
        password.findViewById(R.id.modify_password_btn).performClick();
        // "654321" does not match the "123456" from signIn, so the change is refused with a toast.
        waitFor(() -> ShadowToast.showedToast("原密码错误"));
        ((EditText) password.findViewById(R.id.modify_password_old)).setText("123456");
        password.findViewById(R.id.modify_password_btn).performClick();
        // With the right old password the new one is stored, and the success dialog follows.
        waitFor(() -> "abcdef".equals(backend.rows("Staff").stream().filter(r -> r.getIntValue("StaffId") == 1933).findFirst().get().getString("UserPassword")));
        waitFor(() -> dialogWith("密码修改成功") != null);
    }

    @Test
    public void recordGrowthAndCredit() throws Exception {
        signIn(1934, "13900019340");
        // The UserId 2934 belongs to staff 1934 through signIn's +1000 rule.
        backend.insert("StaffCombat", row("UserId", 2934, "attendance", 90, "Evaluation", 80, "Positivereview", 95, "Punctuality", 85, "completion", 70, "completedphotos", 60,
                "complaints", 1, "commendations", 2, "safetylosses", 1, "servicerecommendation", 1));
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The integral text is filled only after the record loads, so it is what the test waits
        // on.
        waitFor(() -> ((TextView) record.findViewById(R.id.integral)).getText().toString().equals("485"));
        assertEquals("投诉个数:  1个", ((TextView) record.findViewById(R.id.text_complaints)).getText().toString());
        RecyclerView tiles = record.findViewById(R.id.record_rl);
        assertShown(record.findViewById(R.id.record_back));
        assertShown(tiles);
        // The first tile shows the attendance value 90 as a percentage, with a trailing space.
        assertEquals("90% ", ((TextView) item(tiles, 0).findViewById(R.id.percentage)).getText().toString());

        backend.insert("GradeLog", row("UserId", 2934, "growthvalue", 20, "describe", "接受推送订单", "createtime", "2024-05-01T10:00:00", "LogDate", "2024-05-01"));
        // The growth screen takes the current level as an int extra; the seeded log entry of 20
        // shows as "+20".
        GrowthValueActivity growth = Robolectric.buildActivity(GrowthValueActivity.class, new Intent().putExtra("level", 20)).setup().get();
        RecyclerView log = growth.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> log.getAdapter().getItemCount() == 1);
        assertEquals("+20", ((TextView) item(log, 0).findViewById(R.id.money)).getText().toString());
        growth.findViewById(R.id.chengzhangzhi).performClick();
        Intent rules = shadowOf(growth).getNextStartedActivity();
        // The growth rules are opened with the "rule" flag set, and that screen lists 13 rules.
        assertTrue(rules.getBooleanExtra("rule", false));
        RuleActivity growthRules = Robolectric.buildActivity(RuleActivity.class, rules).setup().get();
        assertEquals(13, ((RecyclerView) growthRules.findViewById(R.id.rule_rv)).getAdapter().getItemCount());

        // A type-0 credit entry shows its penalty points and penalty amount on two lines.
        backend.insert("CreditLog", row("UserId", 2934, "type", 0, "totalintegral", 2, "totalprice", 50, "CreateTime", "2024-05-02T09:00:00", "Describe", "未准时上门", "OrderNumber", "DD1"));
        // The score arrives as a float extra under the "ceditscore" key and is shown as "92.5".
        CreditScoreActivity credit = Robolectric.buildActivity(CreditScoreActivity.class, new Intent().putExtra("ceditscore", 92.5f)).setup().get();
        RecyclerView creditLog = credit.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> creditLog.getAdapter().getItemCount() == 1);
        assertEquals("92.5", ((TextView) credit.findViewById(R.id.credit_score)).getText().toString());
        assertEquals("惩罚积分：2\n惩罚金额：50元", ((TextView) item(creditLog, 0).findViewById(R.id.money)).getText().toString());
        credit.findViewById(R.id.navigation_bar_right).performClick();
        RuleActivity scoreRules = Robolectric.buildActivity(RuleActivity.class, shadowOf(credit).getNextStartedActivity()).setup().get();
        // The rules opened from the credit screen list 12 entries, unlike the 13 growth rules.
        assertEquals(12, ((RecyclerView) scoreRules.findViewById(R.id.rule_rv)).getAdapter().getItemCount());
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSaved() throws Exception {
        signIn(1941, "13900019410");
        // Storage and camera permissions are granted up front so tapping the avatar goes straight
        // to the picture picker.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.user_head_image_layout).performClick();
        assertTrue(shadowOf(user).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib"));
        // A real 8 by 8 PNG file is written so the crop and upload steps have an image to read.
        java.io.File photo = java.io.File.createTempFile("head", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        // Calling the picker's static result listener plays the part of the user choosing that
        // photo.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));

        // Choosing a photo opens the crop screen for a result.
        Intent crop = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(com.yalantis.ucrop.UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Returning RESULT_OK with the cropped file's URI starts the upload.
        shadowOf(user).receiveResult(crop, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(photo)));
        // The saved image path must point at the backend's own URL, which shows the file was
        // uploaded before the Staff row was updated.
        waitFor(() -> backend.rows("Staff").stream().anyMatch(r -> r.getIntValue("StaffId") == 1941 && r.getString("UserImg") != null
                && r.getString("UserImg").startsWith(backend.url())));
        waitForNetwork();
    }
}
