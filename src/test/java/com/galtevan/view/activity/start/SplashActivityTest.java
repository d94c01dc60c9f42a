/*
 * Tests for the launch screen's three paths. On first run, an agreement dialog either leads to
 * login or closes the app. When the agreement has been accepted and a login is saved, the screen
 * goes straight to the home screen. On that launch it also uploads a crash log stored by the
 * default uncaught-exception handler to the APPErrorlog table, then clears it.
 */
package com.galtevan.view.activity.start;

import android.app.Dialog;
import android.content.Intent;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.activity.login.LoginActivity;
import com.galtevan.widget.dialog.AgreementDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstRunAgreeOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With fresh preferences the launch shows the agreement dialog before anything else.
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_agreement_sure).performClick();

        // Agreeing turns off the show-agreement flag, starts login and finishes the splash screen.
        assertFalse(CraftsmanPreferences.getIsShowAgreement());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agreement_cancel).performClick();

        assertTrue(splash.isFinishing());
        // Refusing starts nothing and leaves the flag set, so the dialog appears again on the next
        // launch.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(CraftsmanPreferences.getIsShowAgreement());
    }

    @Test
    public void savedLoginGoesHomeAndCrashLogIsSentThenCleared() throws Exception {
        CraftsmanPreferences.setIsShowAgreement(false);
        CraftsmanPreferences.setLoginInfo("{\"StaffId\":\"1001\",\"UserId\":\"2001\"}");
        // Calling the installed default handler directly stores the exception text in the saved
        // crash log, and the test keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(CraftsmanPreferences.getCrashLog().contains("IllegalStateException: boom"));
        // The current row count marks where the uploaded log will land, at index before.
        int before = backend.rows("APPErrorlog").size();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The log is cleared only after the upload, so this wait also orders the row checks below.
        waitFor(() -> CraftsmanPreferences.getCrashLog().isEmpty());
        assertEquals(before + 1, backend.rows("APPErrorlog").size());
        assertTrue(backend.rows("APPErrorlog").get(before).getString("Error").contains("boom"));
    }
}
