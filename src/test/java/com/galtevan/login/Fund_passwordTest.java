/*
 * Tests the SMS password reset. open seeds a staff row with password old111, requests a code for
 * its phone and types new222. Each test then submits a right, wrong or missing value and reads
 * UserPassword back from the backend. Every test uses its own phone, so password finds only that
 * test's row.
 */
package com.galtevan.login;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevan.AppTestCase;
import com.galtevan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class Fund_passwordTest extends AppTestCase {

    private Fund_password open(String phone) throws Exception {
        // StaffId 3101 is reused by all three tests; rows are told apart by phone alone.
        backend.insert("Staff", row("StaffId", 3101, "Phone", phone, "UserPassword", "old111", "AuditState", 2));
        Fund_password activity = Robolectric.buildActivity(Fund_password.class).setup().get();
        ((EditText) activity.findViewById(R.id.fund_name_etxt)).setText(phone);
        activity.findViewById(R.id.fund_password_yangzhengma).performClick();
        // The code button is already disabled right after the click, before any reply arrives.
        assertFalse(activity.findViewById(R.id.fund_password_yangzhengma).isEnabled());
        // The backend keeps the code it sent, which smsCodeResetsPassword then types in.
        waitFor(() -> backend.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.fund_password_etxt)).setText("new222");
        return activity;
    }

    private String password(String phone) {
        return backend.rows("Staff").stream().filter(r -> phone.equals(r.getString("Phone"))).findFirst().get().getString("UserPassword");
    }

    @Test
    public void smsCodeResetsPassword() throws Exception {
        Fund_password activity = open("13700000031");
        ((EditText) activity.findViewById(R.id.fund_password_yzm)).setText(backend.smsCode("13700000031"));
        activity.findViewById(R.id.fund_password_button1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修改成功", ((TextView) dialog.findViewById(R.id.utlit_dialog_title)).getText().toString());
        assertEquals("new222", password("13700000031"));
    }

    @Test
    public void wrongCodeKeepsPassword() throws Exception {
        Fund_password activity = open("13700000032");
        ((EditText) activity.findViewById(R.id.fund_password_yzm)).setText("x");
        activity.findViewById(R.id.fund_password_button1).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码不正确或已失效，请重新发送！", ShadowToast.getTextOfLatestToast());
        assertEquals("old111", password("13700000032"));
    }

    @Test
    public void emptyNewPasswordKeepsPassword() throws Exception {
        Fund_password activity = open("13700000033");
        ((EditText) activity.findViewById(R.id.fund_password_etxt)).setText("");
        ((EditText) activity.findViewById(R.id.fund_password_yzm)).setText(backend.smsCode("13700000033"));
        activity.findViewById(R.id.fund_password_button1).performClick();
        // Letting network calls finish means any request that was sent has reached the backend
        // before the password is read.
        waitForNetwork();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        assertEquals("old111", password("13700000033"));
    }
}
