/*
 * Logs out from the More tab and checks that both sides forget the session. It plants session S1
 * on the server and in preferences, opens MainActivity, switches to the fourth tab, taps logout
 * and accepts the dialog. The test then expects LoginActivity to open, S1 to be gone from the
 * server and JSESSIONID to be gone from preferences.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.util.widget.TabBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends CloudTest {

    @Test
    public void logoutFromTheMoreTabEndsTheSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Putting S1 on both sides lets MainActivity start as a logged-in user without any login
        // request.
        mServer.mSessions.put("S1", "demo");
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("JSESSIONID", "S1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait lets MainActivity finish its startup before the tab bar is used.
        settle(1000);
        ((TabBarView) main.findViewById(R.id.iot_tab_bar_view)).rg_group.getChildAt(3).performClick();
        settle(500);
        // tv_unlogin only opens a confirm dialog; nothing changes until its positive button is
        // tapped.
        main.findViewById(R.id.tv_unlogin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = waitForStart(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(mServer.mSessions.containsKey("S1"));
        // The key itself must be gone, so clearing its value is not enough.
        assertFalse(app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).contains("JSESSIONID"));
    }
}
