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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends CloudTest {

    public LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void userLogsInAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = login("demo", "demo123");
        Intent next = waitForStart(5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String session = activity.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("JSESSIONID", "");
        assertEquals("demo", mServer.mSessions.get(session));
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() throws Exception {
        LoginActivity activity = login("demo", "wrong1");
        assertNull(waitForStart(2000));
        assertEquals(activity.getString(R.string.toast_logger_password_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity activity = login("demo", " ");
        settle(500);
        assertEquals(activity.getString(R.string.label_tips_username_or_pwd_null), ShadowToast.getTextOfLatestToast());
        assertFalse(mServer.mLog.toString().contains("login"));
        assertTrue(mServer.mSessions.isEmpty());
    }
}
