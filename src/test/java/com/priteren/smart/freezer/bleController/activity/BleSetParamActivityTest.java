/*
 * Opens the controller panel and reaches the parameter screen without registering the device, then
 * checks the groups the cloud defines. It then writes the set point and reopens the screen to
 * check the value read back from the device.
 */
package com.priteren.smart.freezer.bleController.activity;

import static org.junit.Assert.assertEquals;

import com.afollestad.materialdialogs.DialogAction;
import com.priteren.smart.freezer.bleController.ControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BleSetParamActivityTest extends ControllerTest {

    @Test
    public void showsTheCloudsGroupsAndWritesASetPointTheDeviceReadsBack() throws Exception {
        BleControllerActivity panel = openPanel();
        panel.btn_config.performClick();
        enter("123");
        // not registered yet: parameters can be viewed without adding the device
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        BleSetParamActivity params = follow(BleSetParamActivity.class);
        // the night energy-saving group has its own screen
        assertEquals(Arrays.asList("Temperature", "Defrost", "Other"), params.mListParentData);
        assertEquals("设定温度", params.mListChildData.get(0).get(0).getLabel());

        params.elv_device_setting.performItemClick(null, 1, 0);
        enter("-5");
        settle(3000);
        // The -5 entered is stored in register 0x04 of bank 1 in tenths of a degree, so it becomes
        // -50.
        assertEquals(-50, mController.mRegisters[1][0x04]);

        back();
        settle(3000);
        panel.btn_config.performClick();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        params = follow(BleSetParamActivity.class);
        // The reopened screen shows the value read back: -50 tenths parses as -5.0.
        assertEquals(-5.0, Double.parseDouble(params.mListChildData.get(0).get(0).getValue().toString()), 0);
    }
}
