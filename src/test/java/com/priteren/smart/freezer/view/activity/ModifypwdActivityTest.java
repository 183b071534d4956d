/*
 * Changes the password with a wrong current password and checks that the server's refusal text
 * appears in tv_tip while user 1's stored password stays demo123.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifypwdActivityTest extends CloudTest {

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
        login();
        ModifypwdActivity modify = Robolectric.buildActivity(ModifypwdActivity.class).setup().get();
        modify.et_oldpwd.setText("wrongpass");
        modify.et_newpwd.setText("newpass1");
        modify.et_pwd_confirm.setText("newpass1");
        modify.btn_modify.performClick();
        settle(1000);
        assertEquals("The current password is wrong", modify.tv_tip.getText().toString());
        // Reading the server record shows that the refusal came from the server and that nothing
        // was written.
        assertEquals("demo123", record("users", 1).get("password").getAsString());
    }
}
