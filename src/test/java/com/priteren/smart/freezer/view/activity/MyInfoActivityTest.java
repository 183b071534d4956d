/*
 * Opens the account screen from the fourth tab, checks the user name shown and the phone and role
 * saved to preferences, then changes the password from there and checks the server's copy.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest extends CloudTest {

    @Test
    public void showsTheAccountAndChangesThePassword() throws Exception {
        MyInfoActivity info = tapOpen(tab(login(), 3).getView().findViewById(R.id.menu_account), MyInfoActivity.class);
        assertEquals("demo", info.tv_user_name.getText().toString());
        // the account as the server has it, kept for the next visit
        assertEquals("13800000000", info.mSharedPreferences.getString("phone", ""));
        assertEquals("1", info.mSharedPreferences.getString("role", ""));

        // ll_modify_password opens the same ModifypwdActivity that is used on its own elsewhere.
        ModifypwdActivity modify = tapOpen(info.ll_modify_password, ModifypwdActivity.class);
        modify.et_oldpwd.setText("demo123");
        modify.et_newpwd.setText("newpass1");
        modify.et_pwd_confirm.setText("newpass1");
        modify.btn_modify.performClick();
        settle(1000);
        // The new password has to be stored on the server for user 1, the demo account.
        assertEquals("newpass1", record("users", 1).get("password").getAsString());
    }
}
