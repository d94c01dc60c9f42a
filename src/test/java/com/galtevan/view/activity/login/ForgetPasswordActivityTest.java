/*
 * Checks password reset by SMS code. A reset staff member can then sign in with the new password
 * through LoginActivityTest.signIn. A code that is too short is refused at once on the submit tap.
 */
package com.galtevan.view.activity.login;

import android.widget.EditText;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordActivityTest extends AppTestCase {

    @Test
    public void newPasswordIsSavedAndSignsIn() throws Exception {
        // AuditState 2 is the value the sign-in test also gives an account that goes straight to
        // home with a session, so the final sign-in can reach HomeActivity.
        backend.insert("Staff", row("StaffId", 1131, "UserId", 2131, "Phone", "13900000031", "UserPassword", "old111", "AuditState", 2));
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.forget_password_et_mobile)).setText("13900000031");
        forget.findViewById(R.id.forget_password_btn_send_sms_code).performClick();
        // The backend keeps the code it sent to each number, and the test waits for it so it can
        // type the real code.
        waitFor(() -> backend.smsCode("13900000031") != null);
        ((EditText) forget.findViewById(R.id.forget_password_et_sms_code)).setText(backend.smsCode("13900000031"));
        ((EditText) forget.findViewById(R.id.forget_password_et_password)).setText("new222");
        // A successful reset finishes the activity, and that is what the test waits on before
        // checking the toast.
        forget.findViewById(R.id.forget_btn_submit).performClick();
        waitFor(forget::isFinishing);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password reaches HomeActivity only if the backend stored it.
        LoginActivity login = LoginActivityTest.signIn("13900000031", "new222", true);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortCodeIsRefusedBeforeAnyRequest() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.forget_password_et_mobile)).setText("13800000001");
        ((EditText) forget.findViewById(R.id.forget_password_et_sms_code)).setText("123");
        ((EditText) forget.findViewById(R.id.forget_password_et_password)).setText("x");
        // No waitFor is used here, so the error toast must already exist when the tap returns,
        // before any request is sent.
        forget.findViewById(R.id.forget_btn_submit).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }
}
