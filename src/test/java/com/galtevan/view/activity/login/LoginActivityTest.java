/*
 * Checks the login screen. The static signIn helper fills the phone and password, optionally ticks
 * the agreement, and taps login; the forgot-password test reuses it. The tests cover a full
 * sign-in that saves the session, a backend rejection, an unverified account that goes home with a
 * message but no session, and the agreement gate with its two web links.
 */
package com.galtevan.view.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    /**
     * The helper only taps login and returns at once; callers wait for the outcome they expect.
     */
    static LoginActivity signIn(String mobile, String password, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        // Leaving agree false skips the tick, which is what triggers the agreement toast.
        if (agree) {
            login.findViewById(R.id.login_img_select).performClick();
        }
        login.findViewById(R.id.login_btn_login).performClick();
        return login;
    }

    @Test
    public void signInOpensHomeAndSavesLogin() throws Exception {
        backend.insert("Staff", row("StaffId", 1101, "UserId", 2101, "StaffName", "李四", "Phone", "13900000011", "UserPassword", "abc123", "AuditState", 2));
        LoginActivity login = signIn("13900000011", "abc123", true);
        // peekNextStartedActivity looks without consuming, so the getNextStartedActivity call
        // below still sees the home intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // StaffId was inserted as the number 1101, and getString on the stored login info returns
        // it as "1101".
        assertEquals("1101", CraftsmanPreferences.getLoginInfo().getString("StaffId"));
        assertEquals("李四", CraftsmanPreferences.getLoginInfo().getString("StaffName"));
        assertEquals("13900000011", CraftsmanPreferences.getMobile());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheBackendMessage() throws Exception {
        // This phone number is not inserted here, so it must already exist in the backend's seed
        // data.
        LoginActivity login = signIn("13800000001", "wrong-password", true);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves no saved login info.
        assertNull(CraftsmanPreferences.getLoginInfo());
    }

    @Test
    public void unverifiedAccountGoesHomeWithMessageButNoSession() throws Exception {
        // The seeded account for this number is unverified. Home is opened with its StaffId and a
        // message, but no session is saved.
        LoginActivity login = signIn("13800000002", "123456", true);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1002", home.getStringExtra("StaffId"));
        assertTrue(home.getStringExtra("Message").length() > 0);
        assertNull(CraftsmanPreferences.getLoginInfo());

        // HomeActivity is built from the intent that login started, so it receives the same
        // StaffId and Message extras.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getStringExtra("Message"), ((TextView) dialog.findViewById(R.id.custom_two_button_dialog_message)).getText().toString());
        // The right button of the message dialog leads to verification for the same StaffId.
        dialog.findViewById(R.id.custom_two_right_button).performClick();
        Intent verify = shadowOf(homeActivity).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("1002", verify.getStringExtra("StaffId"));
    }

    @Test
    public void agreementMustBeTickedAndLinksOpenWebPages() {
        // Without the agreement tick, login is refused with a toast on the spot and nothing is
        // started.
        LoginActivity login = signIn("13800000001", "123456", false);
        assertEquals("请阅读并同意《入住服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.login_tv_agreement).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://portal.example/App/Agreement/WorkClause.html", agreement.getStringExtra("url"));
        login.findViewById(R.id.login_tv_privacy).performClick();
        // The privacy link opens the web screen as well, and it is identified here by its title
        // extra.
        assertEquals("隐私政策", shadowOf(login).getNextStartedActivity().getStringExtra("title"));
    }
}
