/*
 * Manages sub-users from the fourth tab. It opens the add dialog from the nav bar, fills it in and
 * creates driver01, then checks the server's user table and the local list. It then deletes
 * driver01 through the item and confirm dialogs and checks that only ops remains.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest extends CloudTest {

    @Test
    public void addsASubUserAndDeletesIt() throws Exception {
        UserListActivity users = tapOpen(tab(login(), 3).getView().findViewById(R.id.menu_user), UserListActivity.class);
        // The list starts with one user.
        assertEquals(1, users.userSortList.size());

        users.nav_bar.findViewById(R.id.nav_imgBtn_to).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.et_user_name)).setText("driver01");
        ((TextView) add.findViewById(R.id.et_user_phone_email)).setText("13912345678");
        ((TextView) add.findViewById(R.id.et_password)).setText("secret12");
        ((TextView) add.findViewById(R.id.et_confirm_password)).setText("secret12");
        add.findViewById(R.id.ll_create).performClick();
        settle(1000);
        // The quotes make the match exact on the name, so driver01 inside a longer value would not
        // count.
        assertTrue(mServer.mDb.getAsJsonArray("users").toString().contains("\"driver01\""));
        assertEquals(2, users.userSortList.size());

        // After the add, driver01 sorts to index 0, so this opens that user's dialog.
        users.onItemClick(users.userSortList.get(0));
        // btn_delete is tapped twice: once in the item dialog and once in the confirm dialog that
        // it opens, which also uses btn_delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        settle(1000);
        assertFalse(mServer.mDb.getAsJsonArray("users").toString().contains("\"driver01\""));
        // The original entry, ops, is all that remains in the list.
        assertEquals("ops", users.userSortList.get(0).getUserName());
        assertEquals(1, users.userSortList.size());
    }
}
