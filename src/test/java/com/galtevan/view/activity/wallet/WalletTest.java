/*
 * Exercises the wallet screens against the test backend: monthly coin records with a state filter
 * and feedback, a withdrawal with its card and balance checks, bank card binding, and the signing
 * screen's refusal. Before each test, signIn moves to a fresh user and seeds that user's Staff
 * row. The find helper matches rows by that user only, so rows left by earlier tests never match.
 * Screens load asynchronously, so each step waits with waitFor on a list count, a text or a toast
 * before asserting.
 */
package com.galtevan.view.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.pay.BankCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestCase {
    /**
     * The ISO date's first eight characters, the year-month prefix with its trailing dash
     * (yyyy-MM-). Tests append a day and time to it so CreateTime falls in the current month.
     */
    static final String MONTH = LocalDate.now().toString().substring(0, 8);

    /**
     * Static counter shared by all tests; StaffId is always user minus 1000, so the first test
     * runs as UserId 2701 with StaffId 1701.
     */
    static int user = 2700;

    @Before
    public void signIn() {
        // Incremented before use, so no two tests in one run share a UserId or leave rows that
        // find would match.
        user++;
        CraftsmanPreferences.setLoginInfo(row("StaffId", user - 1000, "UserId", user, "StaffName", "李四").toJSONString());
        CraftsmanPreferences.setMobile("13900000071");
        backend.insert("Staff", row("StaffId", user - 1000, "UserId", user, "StaffName", "李四", "Phone", "13900000071", "IDNumber", "510104199001011234"));
    }

    static com.alibaba.fastjson.JSONObject find(String table, String col) {
        // Compares as strings because the column may hold a number or text; the result is the
        // first matching row, or null when the user has none.
        return backend.rows(table).stream().filter(r -> (user + "").equals(r.getString(col))).findFirst().orElse(null);
    }

    static int items(android.app.Activity a) {
        RecyclerView rv = a.findViewById(R.id.custom_refresh_view_rv);
        // A fixed 1000 by 4000 layout binds the visible rows so later
        // findViewHolderForAdapterPosition calls find them; the returned count still comes from
        // the adapter.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void miCoinsShowMonthTotalsFilterAndTakeFeedback() throws Exception {
        backend.insert("OrderMicCoin", row("Id", 71, "UserId", user, "OrderId", 701, "MiCoin", 120, "MiDuoBao", 20, "supplemented", 5, "deductible", 0, "State", 0,
                "CreateTime", MONTH + "02T10:00:00", "ClientDetailedAddress", "成都 / 青羊区", "OrderNumber", "D701", "FeedBack", "", "capacityallocated", 12));
        backend.insert("OrderMicCoin", row("Id", 72, "UserId", user, "OrderId", 702, "MiCoin", 80, "supplemented", 0, "deductible", 10, "State", 1,
                "CreateTime", MONTH + "03T10:00:00", "ClientDetailedAddress", "成都", "OrderNumber", "D702"));
        // Dated in 2000, so it falls outside the current month, and the list wait below expects
        // only rows 71 and 72.
        backend.insert("OrderMicCoin", row("Id", 73, "UserId", user, "OrderId", 703, "MiCoin", 999, "State", 0, "CreateTime", "2000-01-05T10:00:00"));
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        waitFor(() -> items(wallet) == 2);
        // The expected 195.00 matches MiCoin plus supplemented minus deductible over the two rows
        // of this month: (120 + 5 - 0) + (80 + 0 - 10).
        assertEquals("195.00", ((TextView) wallet.findViewById(R.id.my_wallet_total)).getText().toString());

        assertShown(wallet.findViewById(R.id.my_wallet_state));
        wallet.findViewById(R.id.my_wallet_state).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.ArrayList<View> hits = new java.util.ArrayList<>();
        // findViewsWithText collects every view in the dialog whose text contains 异常; the first
        // hit is clicked as the filter option.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(hits, "异常", View.FIND_VIEWS_WITH_TEXT);
        hits.get(0).performClick();
        // The filter leaves one row, and the feedback screen opened from it shows D702, the row
        // with State 1.
        waitFor(() -> items(wallet) == 1);

        RecyclerView rv = wallet.findViewById(R.id.custom_refresh_view_rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_my_wallet_layout).performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        MiCoinFeedBackActivity feedback = Robolectric.buildActivity(MiCoinFeedBackActivity.class, intent).setup().get();
        assertEquals("D702", ((TextView) feedback.findViewById(R.id.micoin_feedback_order_number)).getText().toString());
        ((EditText) feedback.findViewById(R.id.micoin_feedback_input)).setText("米币少算了");
        feedback.findViewById(R.id.micoin_feedback_btn).performClick();
        waitFor(() -> find("OrderMicCoinLog", "UserId") != null);
        // MicCoinId holds the record's Id, 72, not the order number shown on screen.
        assertEquals("72", find("OrderMicCoinLog", "UserId").getString("MicCoinId"));
        assertEquals("米币少算了", find("OrderMicCoinLog", "UserId").getString("Remark"));
        // the record opened again shows when the feedback was given
        MiCoinFeedBackActivity again = Robolectric.buildActivity(MiCoinFeedBackActivity.class, intent).setup().get();
        // feedback_time only turns visible once the reloaded record carries a time, so the wait
        // also covers the network answer.
        waitFor(() -> again.findViewById(R.id.feedback_time).getVisibility() == View.VISIBLE);
        // Today's ISO date, one space, then hh:mm:ss; a time stamped on another day fails the
        // match.
        assertTrue(((TextView) again.findViewById(R.id.time)).getText().toString().matches(LocalDate.now() + " \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void withdrawalIsSentThenListedForTheMonth() throws Exception {
        // A balance of 300 minus the requested 200 should leave the 100 asserted after the request
        // row appears.
        backend.insert("Wallet", row("UserId", user, "withdrawable", 300));
        backend.insert("BankCard", row("UserId", user, "Name", "李四", "IDCard", "510104199001011234", "BankCard", "6222020000001234"));
        // price carries a currency sign in front of the amount; the 100 left in the wallet shows
        // that 200 was the amount sent.
        Intent intent = new Intent().putExtra("price", "￥200").putExtra("idCard", "510104199001011234");
        WithdrawalActivity w = Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().get();
        TextView card = w.findViewById(R.id.apply_extract_bank_card);
        waitFor(() -> card.getText().toString().contains("1234"));
        // Only the first and last four digits of 6222020000001234 stay visible, with stars in
        // between.
        assertEquals("银行卡号:  6222 **** 1234", card.getText().toString());
        assertShown(w.findViewById(R.id.navigation_bar_lift));
        assertShown(w.findViewById(R.id.apply_extract_btn));
        w.findViewById(R.id.apply_extract_btn).performClick();
        waitFor(() -> find("WagesWithdrawal", "userid") != null);
        // The dialog wait makes sure the screen has handled the answer before the balance row is
        // read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(100.0, find("Wallet", "UserId").getDoubleValue("withdrawable"), 0);

        WithdrawalDetailsActivity details = Robolectric.buildActivity(WithdrawalDetailsActivity.class).setup().get();
        waitFor(() -> items(details) == 1);
        RecyclerView rv = details.findViewById(R.id.custom_refresh_view_rv);
        assertTrue(((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.money)).getText().toString().contains("200"));
        assertEquals("提现记录", ((com.galtevan.widget.NavigationBarView) Robolectric.buildActivity(WithdrawalRecordActivity.class).setup().get()
                .findViewById(R.id.withdrawal_record_bar)).getTitleView().getText().toString());
    }

    @Test
    public void withdrawalBeyondBalanceOrWithoutCardIsRefused() throws Exception {
        // No Wallet row and, at first, no BankCard row exist for this user, so the first tap must
        // stop at the missing card and the second at the balance.
        Intent intent = new Intent().putExtra("price", "50");
        WithdrawalActivity w = Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().get();
        TextView card = w.findViewById(R.id.apply_extract_bank_card);
        // Waits for any card text so the card lookup has answered before the tap, even though no
        // card exists yet.
        waitFor(() -> card.getText().length() > 0);
        w.findViewById(R.id.apply_extract_btn).performClick();
        waitFor(() -> "请选择银行卡".equals(ShadowToast.getTextOfLatestToast()));
        backend.insert("BankCard", row("UserId", user, "Name", "李四", "IDCard", "510104199001011234", "BankCard", "6222020000001234"));
        // A new screen is built so the card inserted above is read when the screen is created.
        w = Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().get();
        TextView card2 = w.findViewById(R.id.apply_extract_bank_card);
        waitFor(() -> card2.getText().toString().contains("1234"));
        w.findViewById(R.id.apply_extract_btn).performClick();
        waitFor(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal may leave a withdrawal row for this user.
        assertEquals(null, find("WagesWithdrawal", "userid"));
    }

    @Test
    public void bankCardIsBoundThenShown() throws Exception {
        ActivityController<BankCardActivity> c = Robolectric.buildActivity(BankCardActivity.class).setup();
        BankCardActivity bank = c.get();
        waitFor(() -> bank.findViewById(R.id.band_bank).getVisibility() == View.VISIBLE);
        // Retries the tap until an activity start is queued, since an early tap may start nothing;
        // peek leaves the intent in the queue for getNextStartedActivity below.
        waitFor(() -> {
            bank.findViewById(R.id.bank_card).performClick();
            return shadowOf(bank).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(bank).getNextStartedActivity();
        // The ID number comes from the Staff row seeded in signIn.
        assertEquals("510104199001011234", intent.getStringExtra("id"));
        NewUserSignActivity sign = Robolectric.buildActivity(NewUserSignActivity.class, intent).setup().get();
        assertEquals("510104199001011234", ((EditText) sign.findViewById(R.id.add_bankcard_id)).getText().toString());
        ((EditText) sign.findViewById(R.id.add_bankcard_number)).setText("6222020000005678");
        sign.findViewById(R.id.add_bankcard_btn).performClick();
        waitFor(sign::isFinishing);
        assertEquals(10002, shadowOf(sign).getResultCode());
        // Robolectric does not pass results between activities built separately, so the result
        // code 10002 from the sign screen is handed to the bank screen here.
        shadowOf(bank).receiveResult(intent, 10002, null);
        TextView number = bank.findViewById(R.id.apply_extract_bank_card);
        waitFor(() -> number.getText().length() > 0);
        // The bank screen masks with two spaces around the stars, unlike the single spaces on the
        // withdrawal screen.
        assertEquals("6222  ****  5678", number.getText().toString());
        assertEquals("6222020000005678", find("BankCard", "UserId").getString("BankCard"));

        // Opening the add screen with an existing card's JSON is expected to give a read-only
        // form: the submit button is gone and the number is filled in.
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, new Intent()
                .putExtra("bankCardInfo", find("BankCard", "UserId").toJSONString())).setup().get();
        assertEquals(View.GONE, add.findViewById(R.id.add_bankcard_btn).getVisibility());
        assertEquals("6222020000005678", ((EditText) add.findViewById(R.id.add_bankcard_number)).getText().toString());
    }

    @Test
    public void signingWithoutDataOrSignatureIsRefused() throws Exception {
        // the signing keys are scrubbed, so the request carries neither data nor a signature
        UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class, new Intent().putExtra("id", "510104199001011234")).setup().get();
        // The refusal toast appears as soon as the screen loads, before any tap.
        waitFor(() -> "请求数据或签名为空".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts makes the next wait see only the toast raised by the tap on the sign
        // button.
        ShadowToast.reset();
        sign.findViewById(R.id.user_sign_select).performClick();
        sign.findViewById(R.id.user_sign_btn).performClick();
        waitFor(() -> "请求数据或签名为空".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt may store a UserSign row.
        assertTrue(backend.rows("UserSign").isEmpty());
    }
}
