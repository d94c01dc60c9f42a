/*
 * Tests MainActivity's sign-in against a seeded staff row, with the preferences cleared before
 * each test. One test signs in automatically from stored credentials and checks what is handed to
 * Gup. The other types a wrong password and expects a refusal.
 */
package com.galtevan.login;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Before
    public void seed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().clear().commit();
        // The row is inserted only if no Staff row has this phone, so running both tests against
        // the same backend adds no duplicate.
        if (backend.rows("Staff").stream().noneMatch(r -> "13700000011".equals(r.getString("Phone")))) {
            backend.insert("Staff", row("StaffId", 3001, "UserId", 4001, "StaffName", "李四", "Phone", "13700000011",
                    "UserPassword", "pw1234", "StaffTypeId", "4", "AuditState", 2));
        }
    }

    @Test
    public void storedPhoneAndPasswordSignInAndOpenGup() throws Exception {
        // With denglu true and a stored phone and password, nothing is typed or clicked: the
        // screen signs in by itself on launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("denglu", true).putString("phone", "13700000011").putString("password", "pw1234").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity finishes after starting Gup, so the intent is read only after that.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gup.class.getName(), next.getComponent().getClassName());
        assertEquals("李四", next.getStringExtra("name"));
        assertEquals("13700000011", next.getStringExtra("phone"));
        // Gup's static fields and the "data" preferences are checked as well as the intent, since
        // other screens read the session from them.
        assertEquals("3001", Gup.StaffId);
        assertEquals("4001", Gup.UserId);
        assertEquals("李四", Gup.UserName);
        assertEquals("13700000011", Gup.Phone);
        assertEquals("3001", activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("StaffId", ""));
        assertEquals("4", activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("StaffTypeId", ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13700000011");
        ((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // Null shows the refused sign-in started no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
