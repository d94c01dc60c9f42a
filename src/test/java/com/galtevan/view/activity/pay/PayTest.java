/*
 * Robolectric tests for the wallet payment-password screens and the bond payment screen. Each test
 * works against the backend's tables and then checks the rows it wrote. Before every test, signIn
 * takes a fresh user number from the static counter and stores matching login info and mobile.
 * Because find keeps only rows whose column equals that number, rows left by earlier tests are
 * ignored. Requests run asynchronously, so each step waits with waitFor on a finished activity, a
 * toast, a dialog text or a row count before asserting.
 */
package com.galtevan.view.activity.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.wallet.BondDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayTest extends AppTestCase {
    /**
     * Shared by all tests and raised before each one, so the first test runs as user 2801, staff
     * 1801, mobile 13900002801, and the next as 2802.
     */
    static int user = 2800;

    @Before
    public void signIn() {
        // The increment comes first so the login info, the mobile and every later find call all
        // use the same new number.
        user++;
        // The staff id is derived from the user number, for example 2801 gives 1801.
        CraftsmanPreferences.setLoginInfo(row("StaffId", user - 1000, "UserId", user, "StaffName", "王五").toJSONString());
        CraftsmanPreferences.setMobile("1390000" + user);
    }

    /**
     * Compares the column's string value with the current user number, so only this test's rows
     * match. Column names differ in case between tables: Bond uses "userid", while the wallet and
     * password tables use "UserId".
     */
    static List<JSONObject> find(String table, String col) {
        return backend.rows(table).stream().filter(r -> (user + "").equals(r.getString(col))).collect(Collectors.toList());
    }

    private static void fill(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, not only exact
     * matches. A dialog must already have been shown, because getLatestDialog is dereferenced
     * without a null check.
     */
    private static boolean dialogShows(String text) {
        ArrayList<View> hits = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
        return !hits.isEmpty();
    }

    @Test
    public void walletPasswordIsSetChangedAndResetByCode() throws Exception {
        // Setting a password needs both fields to hold the same six digits, and the stored PayPwd
        // then equals the entered text.
        WalletSetPasswordActivity set = Robolectric.buildActivity(WalletSetPasswordActivity.class).setup().get();
        fill(set, R.id.register_et_pwd, "123456");
        fill(set, R.id.sure_et_pwd, "123456");
        set.findViewById(R.id.register_btn_next).performClick();
        waitFor(set::isFinishing);
        assertEquals("123456", find("StaffPayPwd", "UserId").get(0).getString("PayPwd"));

        WalletOldPasswordActivity old = Robolectric.buildActivity(WalletOldPasswordActivity.class).setup().get();
        // The old password 999999 is deliberately wrong, so the first submit must end in the error
        // toast and leave PayPwd at 123456.
        fill(old, R.id.old_et_pwd, "999999");
        fill(old, R.id.register_et_pwd, "654321");
        fill(old, R.id.sure_et_pwd, "654321");
        old.findViewById(R.id.register_btn_next).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old-password field is refilled; both new-password fields still hold 654321 from
        // the first attempt.
        fill(old, R.id.old_et_pwd, "123456");
        old.findViewById(R.id.register_btn_next).performClick();
        waitFor(old::isFinishing);
        assertEquals("654321", find("StaffPayPwd", "UserId").get(0).getString("PayPwd"));

        WalletcodePasswordActivity code = Robolectric.buildActivity(WalletcodePasswordActivity.class).setup().get();
        // Sending asks the backend for a code for the signed-in mobile; the wait lasts until one
        // is recorded.
        code.findViewById(R.id.register_btn_send).performClick();
        waitFor(() -> backend.smsCode("1390000" + user) != null);
        // Picks a code that can never match the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        fill(code, R.id.register_et_sms_code, "000000".equals(backend.smsCode("1390000" + user)) ? "111111" : "000000");
        fill(code, R.id.register_et_pwd, "777777");
        fill(code, R.id.sure_et_pwd, "777777");
        code.findViewById(R.id.register_btn_next).performClick();
        waitFor(() -> "验证码不正确或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // Retries with the real code, while both password fields still hold 777777.
        fill(code, R.id.register_et_sms_code, backend.smsCode("1390000" + user));
        code.findViewById(R.id.register_btn_next).performClick();
        waitFor(code::isFinishing);
        assertEquals("777777", find("StaffPayPwd", "UserId").get(0).getString("PayPwd"));
    }

    @Test
    public void bondIsPaidFromBalanceWhileWeChatPayAnswersUnpaid() throws Exception {
        // Gives this user a balance of 600, enough for the 500 tier but not for the tier used in
        // the refusal test.
        backend.insert("Wallet", row("UserId", user, "withdrawable", 600));
        BondActivity bond = Robolectric.buildActivity(BondActivity.class).setup().get();
        RecyclerView tabs = bond.findViewById(R.id.tab_ry);
        waitFor(() -> tabs.getAdapter().getItemCount() == 3);
        // Measuring and laying out the tab list makes it create view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 3000, 400);
        // Position 1 is the 500 tier, which the pay label below confirms.
        tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fragment_order_new_order_layout).performClick();
        TextView pay = bond.findViewById(R.id.pay_bottom);
        assertEquals("500元     立即缴纳", pay.getText().toString());
        assertShown(bond.findViewById(R.id.jilu));
        assertShown(bond.findViewById(R.id.login_img_select));
        assertShown(pay);
        assertEquals(10, ((RecyclerView) bond.findViewById(R.id.file_margin_ry)).getAdapter().getItemCount());
        // Paying before ticking the agreement box is refused with a toast.
        pay.performClick();
        assertEquals("请阅读并同意《保证金协议》", ShadowToast.getTextOfLatestToast());
        bond.findViewById(R.id.login_img_select).performClick();
        pay.performClick();
        // This option pays from the balance: after confirming, the wallet drops from 600 to 100
        // and a Bond row with money 500 appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_navigation_gaode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_sure).performClick();
        waitFor(() -> find("Bond", "userid").size() == 1);
        // 600 - 500 = 100.
        assertEquals(100.0, find("Wallet", "UserId").get(0).getDoubleValue("withdrawable"), 0);
        assertEquals("500", find("Bond", "userid").get(0).getString("money"));
        waitFor(() -> dialogShows("支付成功,等待管理员审核！"));

        Thread.sleep(2100);
        pay.performClick();
        // This option goes through WeChat Pay. It adds a second Bond row with source "1" and a
        // WxOrder whose total_fee is in fen: 500 yuan × 100 = 50000.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_navigation_qq).performClick();
        waitFor(() -> find("Bond", "userid").size() == 2);
        // WeChat is not present in the test device, so the payment ends in this dialog, and the
        // balance stays at 100 because nothing was paid.
        waitFor(() -> dialogShows("未安装微信或微信版本过低"));
        assertEquals("1", find("Bond", "userid").get(1).getString("source"));
        assertEquals("50000", backend.rows("WxOrder").get(0).getString("total_fee"));
        assertEquals(100.0, find("Wallet", "UserId").get(0).getDoubleValue("withdrawable"), 0);

        BondDetailsActivity details = Robolectric.buildActivity(BondDetailsActivity.class).setup().get();
        RecyclerView rv = details.findViewById(R.id.custom_refresh_view_rv);
        // The details list shows both bond rows, the balance-paid one and the unpaid WeChat one.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void balanceShortOfTheTierIsRefused() throws Exception {
        // A balance of 100 is below the price of the tier at position 2.
        backend.insert("Wallet", row("UserId", user, "withdrawable", 100));
        BondActivity bond = Robolectric.buildActivity(BondActivity.class).setup().get();
        RecyclerView tabs = bond.findViewById(R.id.tab_ry);
        waitFor(() -> tabs.getAdapter().getItemCount() == 3);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 3000, 400);
        tabs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fragment_order_new_order_layout).performClick();
        bond.findViewById(R.id.login_img_select).performClick();
        bond.findViewById(R.id.pay_bottom).performClick();
        // The refusal toast appears as soon as the balance option is chosen, before any confirm
        // button, and no Bond row is written.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_navigation_gaode).performClick();
        assertEquals("余额不足缴纳当前保证金!", ShadowToast.getTextOfLatestToast());
        assertTrue(find("Bond", "userid").isEmpty());
    }
}
