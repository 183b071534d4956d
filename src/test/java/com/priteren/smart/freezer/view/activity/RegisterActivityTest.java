/*
 * Registers a new user and returns to login. Register is opened from login's link, a code is
 * requested for a phone number and the code the server recorded is entered. After the register
 * screen finishes, its OK result goes back to the login screen, which must show the new name and
 * log in to the section chooser.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends CloudTest {

    @Test
    public void newUserRegistersWithTheSentCodeAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_go_register).performClick();
        // The register intent is kept so the same intent can later be passed back as the request
        // of login's result.
        Intent toRegister = waitForStart(500);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        ((EditText) register.findViewById(R.id.et_phone_email)).setText("13900000009");
        register.findViewById(R.id.acb_send_code).performClick();
        // The wait lets the code request reach the server, so mCodes holds the code for
        // 13900000009.
        settle(1000);
        ((EditText) register.findViewById(R.id.et_account)).setText("newuser9");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret99");
        ((EditText) register.findViewById(R.id.et_pwd_confirm)).setText("secret99");
        ((EditText) register.findViewById(R.id.et_code)).setText(mServer.mCodes.get("13900000009"));
        register.findViewById(R.id.btn_register).performClick();
        settle(1500);
        assertTrue(register.isFinishing());

        // The result carries no intent, so the username the login screen shows must come from
        // state the register flow left behind.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertEquals("newuser9", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        // Logging in with the new account must succeed and open SelectModuleActivity.
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitForStart(5000);
        assertEquals(SelectModuleActivity.class.getName(), next.getComponent().getClassName());
    }
}
