/*
 * Exercises the user menu. It lists four parameters, writes the defrost cycle and reads it back
 * after reopening. With the link dropped first, it writes the defrost time once the menu has
 * connected again.
 */
package com.priteren.smart.freezer.bleController.activity;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.bleController.ControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BleManager;

@RunWith(RobolectricTestRunner.class)
public class BleSetParamSmartActivityTest extends ControllerTest {

    @Test
    public void theUserMenuWritesTheDefrostCycleTheDeviceReadsBack() throws Exception {
        BleControllerActivity panel = openPanel();
        panel.btn_user_menu.performClick();
        BleSetParamSmartActivity menu = follow(BleSetParamSmartActivity.class);
        assertEquals(4, menu.deviceParamVoList.size());
        assertEquals("化霜周期", menu.deviceParamVoList.get(2).getLabel());

        menu.lv_device_setting.performItemClick(null, 2, 0);
        enter("8");
        settle(3000);
        // Unlike the set point, the defrost cycle is stored as entered: 8 stays 8 in register
        // 0x06.
        assertEquals(8, mController.mRegisters[1][0x06]);

        back();
        settle(3000);
        panel.btn_user_menu.performClick();
        menu = follow(BleSetParamSmartActivity.class);
        // The reopened menu shows the value read back, with 8 parsed as 8.0.
        assertEquals(8.0, Double.parseDouble(menu.deviceParamVoList.get(2).getValue().toString()), 0);
    }

    @Test
    public void aDefrostTimeSetWhileTheLinkIsDownIsWrittenAfterReconnecting() throws Exception {
        BleControllerActivity panel = openPanel();
        panel.btn_user_menu.performClick();
        BleSetParamSmartActivity menu = follow(BleSetParamSmartActivity.class);
        BleManager.disconnect(mController.mMac);
        // Two seconds lets the disconnect take effect before the item is tapped.
        settle(2000);

        // the menu connects again and then sends the write
        menu.lv_device_setting.performItemClick(null, 3, 0);
        enter("5");
        settle(5000);
        assertEquals(5, mController.mRegisters[1][0x07]);
    }
}
