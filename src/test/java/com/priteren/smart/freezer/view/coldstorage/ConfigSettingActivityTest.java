/*
 * Edits a device parameter through the config screen's input dialog. It checks that the new value
 * reaches the server and that a freshly built config screen shows it again.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigSettingActivityTest extends CloudTest {

    @Test
    public void changedParameterIsStoredAndReadBack() throws Exception {
        ConfigSettingActivity config = tapOpen(openDevice(1).btn_config, ConfigSettingActivity.class);
        // Item 1 is the start temperature, so the item click at position 1 below opens its editor.
        assertEquals("Start temperature", config.deviceParamVoList.get(1).getLabel());
        config.lv_device_setting.performItemClick(null, 1, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("5");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(1000);
        // The 5 typed in the dialog is stored under parameter key 256 of record 101.
        assertEquals(5, record("devices", 101).getAsJsonObject("values").get("256").getAsInt());

        // A new activity from the same intent reloads from the server, which proves the value made
        // the round trip; it comes back as a float, so it reads 5.0.
        ConfigSettingActivity again = Robolectric.buildActivity(ConfigSettingActivity.class, config.getIntent()).setup().get();
        settle(1000);
        assertEquals("5.0", String.valueOf(again.deviceParamVoList.get(1).getValue()));
    }
}
