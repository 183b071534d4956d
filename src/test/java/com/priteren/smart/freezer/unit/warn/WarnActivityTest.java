/*
 * Checks the alarms tab. With alarm 2 set to state 1 before login, only Cold room A is listed. Its
 * WarnActivity shows two alarms, and handling the row at position 2 through two MaterialDialogs
 * writes state 1 and the cause "Goods moved in" to alarm 1.
 */
package com.priteren.smart.freezer.unit.warn;

import static org.junit.Assert.assertEquals;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.util.widget.TabBarView;
import com.priteren.smart.freezer.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WarnActivityTest extends CloudTest {

    @Test
    public void alarmsTabListsDevicesWithOpenAlarmsAndHandlesOne() throws Exception {
        // Alarm 2 is changed before login, so the server data is already in place when the alarms
        // tab loads.
        record("alarms", 2).addProperty("state", 1);
        MainActivity main = login();
        ((TabBarView) main.findViewById(R.id.iot_tab_bar_view)).rg_group.getChildAt(1).performClick();
        settle(1000);
        WarnDeviceListFragment devices = (WarnDeviceListFragment) main.iotFragments[1];
        assertEquals(1, devices.arrays.size());
        assertEquals("Cold room A", devices.arrays.get(0).getName());

        devices.mListView.performItemClick(null, 1, 0);
        WarnActivity warn = Robolectric.buildActivity(WarnActivity.class, waitForStart(1000)).setup().get();
        settle(1000);
        WarnListFragment list = (WarnListFragment) warn.fragments.get(0);
        assertEquals(2, list.arrays.size());
        // The row at position 2 is the one stored as alarm 1, as the final assertions show.
        list.mListView.performItemClick(null, 2, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog causes = (MaterialDialog) ShadowDialog.getLatestDialog();
        causes.setSelectedIndex(2);
        causes.getActionButton(DialogAction.POSITIVE).performClick();
        settle(1000);
        assertEquals(1, record("alarms", 1).get("state").getAsInt());
        assertEquals("Goods moved in", record("alarms", 1).get("alarmClassify").getAsString());
    }
}
