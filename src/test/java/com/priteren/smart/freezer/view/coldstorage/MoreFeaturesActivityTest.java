/*
 * Deletes device 2 from the more-features menu by confirming the dialog. It then checks that the
 * main list is started, that the menu screen finishes and that the device is unbound on the
 * server.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreFeaturesActivityTest extends CloudTest {

    @Test
    public void deletesTheDeviceAndReturnsToTheList() throws Exception {
        MoreFeaturesActivity more = tapOpen(openDevice(2).btn_more, MoreFeaturesActivity.class);
        more.menu_delete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(1000).getComponent().getClassName());
        // Deleting sets the userId of record 102 to 0; the record itself is still there to read.
        assertEquals(0, record("devices", 102).get("userId").getAsInt());
        assertTrue(more.isFinishing());
    }
}
