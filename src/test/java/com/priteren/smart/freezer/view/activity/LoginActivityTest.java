/*
 * Covers login from the form. A correct login saves a server session and opens the section
 * chooser, and each of the three choices opens its section. On the next start, the splash screen
 * reopens the section chosen last. Wrong or blank passwords instead show a toast, and a blank one
 * never reaches the server.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleController.activity.BleControllerScanActivity;
import com.priteren.smart.freezer.bleLogger.main.activity.LoggerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends CloudTest {

    /**
     * Builds a fresh login screen, types both fields and taps login without waiting, so each
     * caller decides how long to wait and what to check afterwards.
     */
    public LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void userLogsInChoosesASectionAndTheNextStartOpensIt() throws Exception {
        LoginActivity activity = login("demo", "demo123");
        Intent chooser = waitForStart(5000);
        assertEquals(SelectModuleActivity.class.getName(), chooser.getComponent().getClassName());
        // The JSESSIONID saved under APP_DATA_KEY must map to demo in the server's session table,
        // which shows the app kept the session the server issued.
        String session = activity.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("JSESSIONID", "");
        assertEquals("demo", mServer.mSessions.get(session));
        int[] choices = {R.id.ll_iot, R.id.ll_ble_thermostat, R.id.ll_ble_logger};
        Class<?>[] sections = {MainActivity.class, BleControllerScanActivity.class, LoggerMainActivity.class};
        // The three arrays pair by index, for example index 2 taps ll_ble_logger and expects
        // LoggerMainActivity. Each pass builds a new chooser from the same intent, so no pass
        // depends on the one before.
        for (int i = 0; i < choices.length; i++) {
            Robolectric.buildActivity(SelectModuleActivity.class, chooser).setup().get().findViewById(choices[i]).performClick();
            assertEquals(sections[i].getName(), waitForStart(1000).getComponent().getClassName());
        }
        // the next start (the guide seen before) logs in with the saved user and opens the section chosen last
        activity.getSharedPreferences("newGuide", Context.MODE_PRIVATE).edit().putBoolean("newGuide", false).commit();
        // The last pass picked the logger, so the splash screen must go straight to
        // LoggerMainActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoggerMainActivity.class.getName(), waitForStart(5000).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() throws Exception {
        LoginActivity activity = login("demo", "wrong1");
        // A null from waitForStart means no screen was opened, so the user stays on login.
        assertNull(waitForStart(2000));
        assertEquals(activity.getString(R.string.toast_logger_password_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // A single space counts as empty, so the fields are trimmed before they are checked.
        LoginActivity activity = login("demo", " ");
        settle(500);
        assertEquals(activity.getString(R.string.label_tips_username_or_pwd_null), ShadowToast.getTextOfLatestToast());
        // A log without a login call and an empty session table together show that the refusal
        // happens on the phone.
        assertFalse(mServer.mLog.toString().contains("login"));
        assertTrue(mServer.mSessions.isEmpty());
    }
}
