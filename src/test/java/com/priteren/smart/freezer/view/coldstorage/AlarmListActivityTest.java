/*
 * Opens device 1's alarm list, picks the alarm with server id 1, confirms handling it and chooses
 * the first cause. It then checks that the server marks the alarm with state 1 and that cause.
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
public class AlarmListActivityTest extends CloudTest {

    @Test
    public void handlingAnAlarmWithACauseMarksItOnTheServer() throws Exception {
        // openDevice(1) returns the device's ColdStorageActivity, whose btn_alarm opens the list.
        AlarmListActivity alarms = tapOpen(openDevice(1).btn_alarm, AlarmListActivity.class);
        assertEquals(2, alarms.arrays.size());
        // The alarm with server id 1 is arrays entry 1, and list position 2 selects it, one row
        // after its index.
        assertEquals(1, alarms.arrays.get(1).getId());
        alarms.mListView.performItemClick(null, 2, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the first dialog opens a second list of causes, and index 0 is the one
        // checked on the server below.
        MaterialDialog causes = (MaterialDialog) ShadowDialog.getLatestDialog();
        causes.setSelectedIndex(0);
        causes.getActionButton(DialogAction.POSITIVE).performClick();
        settle(1000);
        assertEquals(1, record("alarms", 1).get("state").getAsInt());
        assertEquals("Door left open", record("alarms", 1).get("alarmClassify").getAsString());
    }
}
