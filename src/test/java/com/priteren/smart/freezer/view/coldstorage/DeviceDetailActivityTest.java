/*
 * Renames device 1 from its detail screen's edit dialog and checks the new name both in the server
 * record and in the screen's name label.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest extends CloudTest {

    @Test
    public void renamesTheDevice() throws Exception {
        DeviceDetailActivity details = tapOpen(openDevice(1).btn_detail, DeviceDetailActivity.class);
        details.mIvModifyName.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Cold room North");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Both checks run after settling, because the new name reaches the record and the label
        // only once the rename request has been handled.
        settle(1000);
        assertEquals("Cold room North", record("devices", 101).get("name").getAsString());
        assertEquals("Cold room North", details.mNameTv.getText().toString());
    }
}
