/*
 * Shares device 101 from its dashboard with sub-user 2. It checks that the stored level goes from
 * 0 to 1 after choosing the view-and-set option in the user's dialog.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AssignDeviceActivityTest extends CloudTest {

    @Test
    public void sharesTheDeviceWithASubUserToViewAndSet() throws Exception {
        ColdStorageActivity dashboard = openDevice(1);
        AssignDeviceActivity share = tapOpen(dashboard.mNav.findViewById(R.id.nav_iv_to), AssignDeviceActivity.class);
        // sharedWith maps user ID to a level, and user 2 starts at 0 for device 101.
        assertEquals(0, record("devices", 101).getAsJsonObject("sharedWith").get("2").getAsInt());

        // userSortList entry 0 is user 2, the user whose level is checked before and after.
        share.onItemClick(share.userSortList.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // rb_look_set must be picked before btn_sure for the level to become 1.
        dialog.findViewById(R.id.rb_look_set).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();
        settle(1000);
        assertEquals(1, record("devices", 101).getAsJsonObject("sharedWith").get("2").getAsInt());
    }
}
