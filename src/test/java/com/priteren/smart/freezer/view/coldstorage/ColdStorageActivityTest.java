/*
 * Drives device dashboards: it reads the values device 1 shows, powers that device off through the
 * switch dialog, refuses the switch on device 2 and checks that the guide stays unopened when the
 * detail fetch fails. Each write is checked both on screen and in the server's record 101, which
 * belongs to device 1.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColdStorageActivityTest extends CloudTest {

    @Test
    public void showsTheReadingsAndStateAndSwitchesTheDeviceOff() throws Exception {
        ColdStorageActivity dashboard = openDevice(1);
        assertEquals("6.0℃", dashboard.tv_temperature_current.getText().toString());
        assertEquals("Online", dashboard.tv_online.getText().toString());
        assertEquals("Cooling", dashboard.tv_device_status.getText().toString());
        // The first entry of the list carries the energy reading, shown as value, a space, then
        // unit.
        assertEquals("171.6 kW·h", dashboard.coldStorageBeanList.get(0).getValue() + " " + dashboard.coldStorageBeanList.get(0).getUnit());

        dashboard.ll_switch.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Choice 0 of the switch dialog is the one that turns the device off, as the stored 0
        // checked below shows.
        dialog.setSelectedIndex(0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(1000);
        // Parameter key 1024 of record 101 holds the switch state, and it reads 0 after the off
        // choice.
        assertEquals(0, record("devices", 101).getAsJsonObject("values").get("1024").getAsInt());
        assertEquals("已关机", dashboard.tv_device_on.getText().toString());
    }

    @Test
    public void switchIsRefusedWithoutTheRemoteSettingAuthority() throws Exception {
        ColdStorageActivity dashboard = openDevice(2);
        // Counting the shown dialogs first proves that the click opened none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        dashboard.ll_switch.performClick();
        settle(500);
        assertEquals("This feature needs service level V1 or higher", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // No setParam request appears in the server log, so the refusal happened before any call
        // to the server.
        assertFalse(mServer.mLog.toString().contains("setParam"));
    }

    @Test
    public void guideWaitsUntilTheDetailsHaveArrived() throws Exception {
        ColdStorageActivity dashboard = openDevice(1);
        // the next detail fetch finds no server
        System.setProperty("freezer.server", "http://127.0.0.1:1");
        // A second dashboard built from the same intent fetches its details from the unreachable
        // server, so it has no details when its guide is tapped.
        ColdStorageActivity offline = Robolectric.buildActivity(ColdStorageActivity.class, dashboard.getIntent()).setup().get();
        settle(500);
        offline.mNav.nav_right_text.performClick();
        // targetView staying null shows that the guide never picked a view to point at.
        assertNull(offline.targetView);
    }
}
