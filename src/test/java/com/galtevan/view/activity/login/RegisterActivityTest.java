/*
 * Checks account registration by phone, password and SMS code. The fill helper requests a code and
 * confirms the send button has switched to its resend text. The tests check that a correct code
 * creates the Staff row and leads into verification, and that a verification result is passed back
 * with the phone number. Wrong codes, short passwords and phone numbers already registered are
 * refused.
 */
package com.galtevan.view.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestCase {

    /**
     * This helper builds a new RegisterActivity for each call and leaves it waiting on the code
     * step.
     */
    private RegisterActivity fill(String mobile, String password) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_et_mobile)).setText(mobile);
        ((EditText) register.findViewById(R.id.register_et_pwd)).setText(password);
        register.findViewById(R.id.register_btn_send).performClick();
        // The wait covers both the backend recording a code and the activity showing a toast, so
        // the send request has completed on both sides.
        waitFor(() -> backend.smsCode(mobile) != null && ShadowToast.getLatestToast() != null);
        // Once a code is sent, the send button shows its resend text.
        assertTrue(((TextView) register.findViewById(R.id.register_btn_send)).getText().toString().startsWith("重新发送"));
        return register;
    }

    /**
     * Returns the first Staff row with this phone, or null if there is none; the last test relies
     * on that to check that the phone exists.
     */
    private JSONObject staff(String phone) {
        return backend.rows("Staff").stream().filter(r -> phone.equals(r.getString("Phone"))).findFirst().orElse(null);
    }

    @Test
    public void registerCreatesTheAccountAndOffersVerification() throws Exception {
        RegisterActivity register = fill("13900000021", "pass123");
        ((EditText) register.findViewById(R.id.register_et_sms_code)).setText(backend.smsCode("13900000021"));
        register.findViewById(R.id.register_btn_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_two_button_dialog_title) != null);

        // The password is stored exactly as typed.
        assertEquals("pass123", staff("13900000021").getString("UserPassword"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("注册成功", ((TextView) dialog.findViewById(R.id.custom_two_button_dialog_title)).getText().toString());
        dialog.findViewById(R.id.custom_two_right_button).performClick();
        Intent verify = shadowOf(register).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(staff("13900000021").getString("StaffId"), verify.getStringExtra("StaffId"));

        // Delivering result 10002 from verification makes RegisterActivity pass the same code on,
        // add the mobile extra and finish.
        shadowOf(register).receiveResult(verify, 10002, new Intent());
        assertEquals(10002, shadowOf(register).getResultCode());
        assertEquals("13900000021", shadowOf(register).getResultIntent().getStringExtra("mobile"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void wrongCodeShortPasswordAndTakenPhoneAreRefused() throws Exception {
        RegisterActivity register = fill("13800000001", "pass123");
        ((EditText) register.findViewById(R.id.register_et_sms_code)).setText("000000".equals(backend.smsCode("13800000001")) ? "111111" : "000000");
        // The typed code is picked to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        register.findViewById(R.id.register_btn_next).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("验证码不正确"));

        ((EditText) register.findViewById(R.id.register_et_sms_code)).setText(backend.smsCode("13800000001"));
        ((EditText) register.findViewById(R.id.register_et_pwd)).setText("12345");
        // "12345" has five characters and is refused before any request, so the toast is checked
        // without waiting.
        register.findViewById(R.id.register_btn_next).performClick();
        assertEquals("密码长度需大于6位", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.register_et_pwd)).setText("123456");
        // "123456" has six characters and passes the length check, so the request reaches the
        // backend, which rejects the phone as already registered.
        register.findViewById(R.id.register_btn_next).performClick();
        waitFor(() -> "此电话已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The existing row for this phone is still there after the refusal.
        assertNotNull(staff("13800000001"));
    }
}
