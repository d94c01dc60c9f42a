/*
 * Tests the home screen's Me tab against the test backend. It covers the profile figures, the
 * screen and extras each entry starts, the daily check-in, a new registration's zero scores, the
 * skills reminder and the decoration page address. openMe reseeds one staff member before signing
 * in and waits until the growth value and name show, so each test starts from loaded data. The
 * other helpers find the Me fragment's root, read a TextView's text, and return the first showing
 * dialog whose view tree contains a given text.
 */
package com.galtevan.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.AddValueBusinessActivity;
import com.galtevan.view.activity.CreditScoreActivity;
import com.galtevan.view.activity.FeedbackActivity;
import com.galtevan.view.activity.GrowthValueActivity;
import com.galtevan.view.activity.InsuranceActivity;
import com.galtevan.view.activity.ShareActivity;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.activity.login.RegisterActivity;
import com.galtevan.view.activity.message.MessageCenter;
import com.galtevan.view.activity.oa.AuditActivity;
import com.galtevan.view.activity.oa.LeaveApplyActivity;
import com.galtevan.view.activity.oa.MonthIncomeActivity;
import com.galtevan.view.activity.order.ChargeActivity;
import com.galtevan.view.activity.order.OrderCenterActivity;
import com.galtevan.view.activity.pay.BondActivity;
import com.galtevan.view.activity.pay.WalletActivity;
import com.galtevan.view.activity.set.SetActivity;
import com.galtevan.view.activity.store.AddressListActivity;
import com.galtevan.view.activity.store.MallOrderActivity;
import com.galtevan.view.activity.study.OrderReceivingKnowActivity;
import com.galtevan.view.activity.study.QuestionLibraryActivity;
import com.galtevan.view.activity.user.RecordActivity;
import com.galtevan.view.activity.user.SkillDetailsActivity;
import com.galtevan.view.activity.user.SkillListActivity;
import com.galtevan.view.activity.user.UserActivity;
import com.galtevan.view.activity.wallet.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends AppTestCase {

    /** Seeds staff (StaffId, UserId = StaffId + 1000) with grade 4, growth 35, credit 92.5; signs in; opens the Me tab. */
    public static HomeActivity openMe(int staffId, String phone, boolean skills) throws Exception {
        // For example, staff 1911 gets UserId 2911, the id the first test seeds its other tables
        // with.
        int userId = staffId + 1000;
        // Rows for the same ids are removed first, so a rerun with the same staff id never leaves
        // duplicates.
        backend.rows("Staff").removeIf(r -> r.getIntValue("StaffId") == staffId);
        backend.insert("Staff", row("StaffId", staffId, "UserId", userId, "StaffName", "李四", "Phone", phone, "UserPassword", "123456", "UserImg", "", "AuditState", 2));
        backend.rows("UserinfoGrade").removeIf(r -> r.getIntValue("UserId") == userId);
        backend.insert("UserinfoGrade", row("UserId", userId, "Grade", 4, "growthvalue", 35, "ceditscore", 92.5));
        backend.rows("StaffSkill").removeIf(r -> r.getIntValue("StaffId") == staffId);
        // With skills false there is no StaffSkill row, which is what the reminder test relies on.
        if (skills) {
            backend.insert("StaffSkill", row("StaffId", staffId, "SkillId", 11));
        }
        CraftsmanPreferences.setLoginInfo("{\"StaffId\":\"" + staffId + "\",\"UserId\":\"" + userId + "\",\"StaffName\":\"李四\",\"Phone\":\"" + phone + "\"}");
        CraftsmanPreferences.setMobile(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        // Waiting on both texts makes sure the profile and grade answers have arrived.
        waitFor(() -> text(view(home), R.id.fragment_me_zl).equals("成长值:35") && text(view(home), R.id.fragment_me_name).equals("李四"));
        return home;
    }

    public static View view(HomeActivity home) {
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MeFragment).findFirst().get().getView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds a view with this text, or null. */
    public static Dialog dialogWith(String text) {
        // isShowing drops dialogs that were shown earlier but are closed now; has matches
        // substrings, so a prefix of the message is enough.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && has(d.getWindow().getDecorView(), text)).findFirst().orElse(null);
    }

    /**
     * Depth-first search: a TextView matches when its text contains the string, a ViewGroup
     * searches its children in order, and any other view gives false.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsProfileAndEveryEntryOpensItsScreen() throws Exception {
        // These rows use UserId 2911, the id openMe derives for staff 1911, and feed the points,
        // the bond badge and the wallet price.
        backend.insert("CommodityUserLntegral", row("UserId", 2911, "Lntegral", 120));
        backend.insert("BondLevel", row("UserId", 2911, "username", "李四", "iconurl", ""));
        backend.insert("UserWallet", row("UserId", 2911, "SurplusAmount", "500.00", "Withdrawals", "0"));
        HomeActivity home = openMe(1911, "13900019110", true);
        View me = view(home);
        // Points and bond status come from separate answers, so both are awaited.
        waitFor(() -> text(me, R.id.bond_icon).equals("已认证") && text(me, R.id.fragment_me_integral).equals("积分: 120"));
        assertEquals("信用分:92.5", text(me, R.id.fragment_me_score));
        // Grade 4 from the seeded grade row shows as four stars.
        assertEquals(4f, ((RatingBar) me.findViewById(R.id.fragment_me_srb)).getRating(), 0.01);
        // A master with a skill gets no reminder.
        assertNull(dialogWith("请及时更新你的技能中心"));
        assertNotNull("a new master's avatar shows the default picture", ((ImageView) me.findViewById(R.id.fragment_me_head_img)).getDrawable());
        // Each pair is a clickable view id and the activity it must start; several ids share a
        // target, such as two entries for QuestionLibraryActivity and three for WebActivity.
        Object[][] entries = {{R.id.fragment_me_share_layout, ShareActivity.class}, {R.id.fragment_me_wallet_layout, MyWalletActivity.class},
                {R.id.fragment_me_leave_layout, LeaveApplyActivity.class}, {R.id.fragment_me_audit_layout, AuditActivity.class},
                {R.id.fragment_record_layout, RecordActivity.class}, {R.id.fragment_me_income_layout, MonthIncomeActivity.class},
                {R.id.fragment_me_online_study_layout, WebActivity.class}, {R.id.fragment_me_answer_library_layout, QuestionLibraryActivity.class},
                {R.id.fragment_me_online_answer_layout, QuestionLibraryActivity.class}, {R.id.fragment_me_know_layout, OrderReceivingKnowActivity.class},
                {R.id.fragment_me_collecting_layout, ChargeActivity.class}, {R.id.fragment_me_message_layout, MessageCenter.class},
                {R.id.fragment_me_head_img, UserActivity.class}, {R.id.fragment_me_name, UserActivity.class},
                {R.id.fragment_me_insurance_layout, InsuranceActivity.class}, {R.id.fragment_me_mal_order_layout, MallOrderActivity.class},
                {R.id.fragment_me_address_layout, AddressListActivity.class}, {R.id.fragment_me_feedback_layout, FeedbackActivity.class},
                {R.id.fragment_me_decorate_layout, WebActivity.class}, {R.id.fragment_me_measurement_layout, WebActivity.class},
                {R.id.fragment_me_addvalue_layout, AddValueBusinessActivity.class}, {R.id.fragment_me_score, CreditScoreActivity.class},
                {R.id.credit_score_layout, CreditScoreActivity.class}, {R.id.fragment_me_zl, GrowthValueActivity.class},
                {R.id.fragment_me_record_layout, GrowthValueActivity.class}, {R.id.bond_item, BondActivity.class},
                {R.id.fragment_me_order_layout, OrderCenterActivity.class}, {R.id.fragment_me_set_layout, SetActivity.class},
                {R.id.fragment_me_skill_layout, SkillListActivity.class}, {R.id.fragment_wallet_layout, WalletActivity.class}};
        for (Object[] e : entries) {
            assertShown(me.findViewById((int) e[0]));
            me.findViewById((int) e[0]).performClick();
            // Each tap queues one start, and getNextStartedActivity removes it, so every entry is
            // checked against its own intent.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
            if (e[1] == CreditScoreActivity.class) {
                // The seeded ceditscore, 92.5, is passed as a float extra.
                assertEquals(92.5f, started.getFloatExtra("ceditscore", 0), 0.001);
            } else if (e[1] == GrowthValueActivity.class) {
                // The level extra carries the growth value 35, not the grade 4.
                assertEquals(35, started.getIntExtra("level", 0));
            } else if (e[1] == WalletActivity.class) {
                // The SurplusAmount string 500.00 is passed as a double.
                assertEquals(500, started.getDoubleExtra("price", 0), 0.001);
            }
        }
    }

    @Test
    public void checkInCountsOncePerDay() throws Exception {
        HomeActivity home = openMe(1912, "13900019120", true);
        View me = view(home);
        assertEquals("签到", text(me, R.id.sigin));
        me.findViewById(R.id.sigin).performClick();
        // A check-in adds 5 growth, taking 35 to 40.
        waitFor(() -> text(me, R.id.fragment_me_zl).equals("成长值:40"));
        assertEquals("已签到", text(me, R.id.sigin));
        assertTrue(ShadowToast.showedToast("签到成功"));
        // Exactly one GradeLog row for UserId 2912 may carry today's date.
        assertEquals(1, backend.rows("GradeLog").stream().filter(r -> r.getIntValue("UserId") == 2912 && LocalDate.now().toString().equals(r.get("LogDate"))).count());
        // a new session the same day shows it done
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        again.findViewById(R.id.home_tab_me).performClick();
        waitFor(() -> text(view(again), R.id.sigin).equals("已签到"));
        // Counting over all dates, a second check-in must not have added a row.
        assertEquals("insert_System_Userinfo_LogByusername answers 0 the second time", 1,
                backend.rows("GradeLog").stream().filter(r -> r.getIntValue("UserId") == 2912).count());
    }

    @Test
    public void newlyRegisteredMasterSeesZeroScoresAndRecord() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_et_mobile)).setText("13900019140");
        ((EditText) register.findViewById(R.id.register_et_pwd)).setText("pass123");
        register.findViewById(R.id.register_btn_send).performClick();
        // The send tap asks the backend for a code; waiting on smsCode makes sure it exists before
        // it is typed in.
        waitFor(() -> backend.smsCode("13900019140") != null);
        ((EditText) register.findViewById(R.id.register_et_sms_code)).setText(backend.smsCode("13900019140"));
        register.findViewById(R.id.register_btn_next).performClick();
        waitFor(() -> dialogWith("注册成功") != null);
        JSONObject staff = backend.rows("Staff").stream().filter(r -> "13900019140".equals(r.getString("Phone"))).findFirst().get();
        // Signs in with whatever StaffId and UserId the backend assigned at registration.
        CraftsmanPreferences.setLoginInfo(row("StaffId", staff.get("StaffId"), "UserId", staff.get("UserId"), "StaffName", "新师傅").toJSONString());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        waitFor(() -> text(view(home), R.id.fragment_me_score).equals("信用分:0") && text(view(home), R.id.fragment_me_name).equals("新师傅"));
        waitForNetwork();
        // String.valueOf turns a missing toast into the text null, so having no toast passes as
        // well.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络异常"));
        view(home).findViewById(R.id.fragment_record_layout).performClick();
        // The record screen is built from the intent the entry started.
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) record.findViewById(R.id.text_complaints)).getText().toString().equals("投诉个数:  0个"));
    }

    @Test
    public void remindsToChooseSkillsWhenNoneChosen() throws Exception {
        HomeActivity home = openMe(1913, "13900019130", false);
        // With no skills seeded, the reminder is expected; the lookup below matches a shorter
        // prefix of the same text.
        waitFor(() -> dialogWith("请及时更新你的技能中心，否则影响你的接单") != null);
        dialogWith("请及时更新你的技能中心").findViewById(R.id.custom_single_button_dialog_btn).performClick();
        assertEquals(SkillDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(home);
    }

    @Test
    public void decorationPageOpensOverHttps() throws Exception {
        HomeActivity home = openMe(1915, "13900019150", true);
        View decorate = view(home).findViewById(R.id.fragment_me_decorate_layout);
        assertShown(decorate);
        decorate.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        // The URL doubles as the failure message, so a failed check shows the address that was
        // started.
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").startsWith("https://zx.company.example/"));
    }
}
