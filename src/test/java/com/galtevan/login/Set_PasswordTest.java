/*
 * Tests registration. open builds Set_Password with a phone extra, types the password and taps
 * confirm. The tests then check either the new Staff row and the hand-off to verification, or the
 * refusal of a phone that is already registered.
 */
package com.galtevan.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class Set_PasswordTest extends AppTestCase {

    private Set_Password open(String phone, String password) {
        Set_Password activity = Robolectric.buildActivity(Set_Password.class,
                new Intent(RuntimeEnvironment.getApplication(), Set_Password.class).putExtra("phone", phone)).setup().get();
        ((EditText) activity.findViewById(R.id.set_Password_pasword)).setText(password);
        activity.findViewById(R.id.set_Password_queren).performClick();
        return activity;
    }

    @Test
    public void setPasswordRegistersAndOpensVerification() throws Exception {
        Set_Password activity = open("13700000021", "abc123");
        // The success dialog appears only after the backend replies, so the test waits for its
        // title view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("注册成功,立即认证！", ((TextView) dialog.findViewById(R.id.utlit_dialog_title)).getText().toString());
        JSONObject staff = backend.rows("Staff").stream().filter(r -> "13700000021".equals(r.getString("Phone"))).findFirst().get();
        assertEquals("abc123", staff.getString("UserPassword"));
        dialog.findViewById(R.id.utlit_dialog_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShiMingRenZheng.class.getName(), next.getComponent().getClassName());
        // The StaffId the backend assigned to the new row must reach the verification screen as an
        // extra.
        assertEquals(staff.getString("StaffId"), next.getStringExtra("StaffId"));
    }

    @Test
    public void registeredPhoneIsRefused() throws Exception {
        // No Staff row is inserted here, so the test relies on the backend already holding this
        // phone and checks only the toast.
        open("13800000001", "abc123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("此电话已注册", ShadowToast.getTextOfLatestToast());
    }
}
