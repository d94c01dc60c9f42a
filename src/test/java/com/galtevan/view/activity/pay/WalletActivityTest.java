/*
 * Tests for the wallet home screen. One helper opens it directly with a name and price extra;
 * openFromMe reaches it the way the Me tab does, so the balance is loaded from the user's rows.
 * The tests check the shown balance, the intents its entries start, the titles of the withdrawal
 * dialogs, and the backend rows a withdrawal writes. The started and dialogTitle helpers turn
 * screen state into strings, so each check is a single assertEquals.
 */
package com.galtevan.view.activity.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.MeFragmentTest;
import com.galtevan.view.activity.wallet.WithdrawalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletActivityTest extends AppTestCase {

    private static WalletActivity open() {
        // The price extra is a double, 88.5, and the screen shows it as "88.5".
        Intent intent = new Intent().putExtra("username", "王五").putExtra("price", 88.5);
        return Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
    }

    /**
     * Clicks the view and reads the next started intent. It returns the target class name,
     * followed by " " and the price extra when there is one. The withdrawal case expects " 88.5",
     * so the price is passed on as a string there.
     */
    private static String started(WalletActivity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("price") ? " " + next.getStringExtra("price") : "");
    }

    /**
     * Returns null when no dialog has been shown or the dialog has no title view, so assertions
     * compare against null instead of throwing.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.utlit_dialog_title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void walletShowsBalanceAndOpensItsScreens() {
        WalletActivity activity = open();
        assertEquals("88.5", ((TextView) activity.findViewById(R.id.wallet_surplusAmount)).getText().toString());
        assertEquals(WithdrawalActivity.class.getName() + " 88.5", started(activity, R.id.wallet_withdrawal));
        assertEquals(BankCardActivity.class.getName(), started(activity, R.id.wallet_bank_card));
        assertEquals(WalletSetPasswordActivity.class.getName(), started(activity, R.id.wallet_set_pwd));
        assertEquals(WalletOldPasswordActivity.class.getName(), started(activity, R.id.wallet_change_pwd));
    }

    /** The wallet home as the Me tab opens it, once the master's bond level has loaded. */
    private static WalletActivity openFromMe() throws Exception {
        HomeActivity home = MeFragmentTest.openMe(3701, "13900037010", true);
        View me = MeFragmentTest.view(home);
        waitFor(() -> MeFragmentTest.text(me, R.id.bond_icon).equals("已认证"));
        me.findViewById(R.id.fragment_wallet_layout).performClick();
        // The intent the Me tab started is reused to build the wallet activity, so its extras are
        // the ones the Me tab supplied.
        return Robolectric.buildActivity(WalletActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withdrawalUpToTheShownBalanceLowersIt() throws Exception {
        backend.insert("BondLevel", row("UserId", 4701, "username", "李四", "price", 500, "iconurl", ""));
        // insert returns a row that the test holds on to; the assertion on Withdrawals below shows
        // that the backend updates this same object.
        JSONObject wallet = backend.insert("UserWallet", row("UserId", 4701, "SurplusAmount", "50.00", "Withdrawals", "10"));
        WalletActivity activity = openFromMe();
        // The stored "50.00" is shown as "50.0", so the text is parsed as a number and formatted
        // as a double.
        assertEquals("50.0", ((TextView) activity.findViewById(R.id.wallet_surplusAmount)).getText().toString());
        ((EditText) activity.findViewById(R.id.wallet_editext)).setText("100");
        // 100 exceeds the shown 50, so the screen refuses locally and the title is already set
        // without waiting.
        activity.findViewById(R.id.wallet_tixian_button).performClick();
        assertEquals("提现金额必须小于或等于账户余额", dialogTitle());
        ((EditText) activity.findViewById(R.id.wallet_editext)).setText("20");
        activity.findViewById(R.id.wallet_tixian_button).performClick();
        // 20 is within 50, so a request is sent and the test waits for its reply dialog.
        waitFor(() -> "提现申请已提交".equals(dialogTitle()));
        assertTrue(backend.rows("UserWithdrawalRecord").stream().anyMatch(r -> "4701".equals(r.getString("UserId")) && "20".equals(r.getString("money"))));
        // Withdrawals goes from 10 to 10 + 20 = 30.
        assertEquals("30", wallet.getString("Withdrawals"));
        // this screen still shows 50; the wallet now holds 30
        activity.findViewById(R.id.wallet_quanbutixian).performClick();
        // The local check passes against the stale 50, so the refusal comes from the request's
        // reply, which is why this step waits.
        activity.findViewById(R.id.wallet_tixian_button).performClick();
        waitFor(() -> "账户余额不足".equals(dialogTitle()));
        // Opening again from the Me tab reads the lowered balance, 50 - 20 = 30.
        assertEquals("30.0", ((TextView) openFromMe().findViewById(R.id.wallet_surplusAmount)).getText().toString());
    }

    @Test
    public void emptyAmountIsRefusedWithoutARequest() throws Exception {
        WalletActivity activity = open();
        // Counts existing records first, because other tests may already have added rows to this
        // table.
        int records = backend.rows("UserWithdrawalRecord").size();
        activity.findViewById(R.id.wallet_tixian_button).performClick();
        assertEquals("请输入有效的提现金额", dialogTitle());
        // Lets any stray request finish before counting, so a request sent by mistake would still
        // change the count.
        waitForNetwork();
        assertEquals(records, backend.rows("UserWithdrawalRecord").size());
    }
}
