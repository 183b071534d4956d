/*
 * Starts SettingActivity with a saved session the server does not know and expects the app to send
 * the user back to LoginActivity.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest extends CloudTest {

    @Test
    public void expiredSessionSendsTheUserBackToLogin() throws Exception {
        // ENDED is not in the server's session table, so the first request made with it is
        // rejected as expired.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("JSESSIONID", "ENDED").commit();
        // SettingActivity is started directly; nothing else runs first that could refresh the
        // session.
        Robolectric.buildActivity(SettingActivity.class).setup();
        Intent next = waitForStart(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
