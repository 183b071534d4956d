/*
 * Covers the quick-setting screen: its food lists come from the local database, and confirming a
 * food preset writes both the set point and the backlash to the controller. The second case drops
 * the BLE link before confirming. Both writes must then happen after the link returns, which is
 * why it waits longer.
 */
package com.priteren.smart.freezer.bleController.activity;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleController.ControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BleManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BleSetParamQuickActivityTest extends ControllerTest {

    @Test
    public void aFoodPresetSetsTheSetPointAndBacklashTheDeviceReadsBack() throws Exception {
        BleControllerActivity panel = openPanel();
        panel.btn_quick_set.performClick();
        BleSetParamQuickActivity quick = follow(BleSetParamQuickActivity.class);
        // the food types and foods shipped in the local database
        assertEquals(Arrays.asList("肉类", "水产", "果蔬", "乳制品", "冷饮"), quick.left);
        // Index 2 of the right-hand list is the item that both tests tap.
        assertEquals("冻肉", quick.right.get(2).t.getText());

        quick.recRight.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog().getCustomView().findViewById(R.id.btn_ok).performClick();
        settle(5000);
        // frozen meat, -18 to -15 ℃: set point -18.0, backlash 3.0
        assertEquals(-180, mController.mRegisters[1][0x04]);
        // Backlash 3.0 is also held in tenths, as 30 in register 0x05.
        assertEquals(30, mController.mRegisters[1][0x05]);

        back();
        settle(3000);
        // With a set point of -18.0 and a backlash of 3.0, the panel shows switch-on at -15.0 (set
        // point plus backlash) and switch-off at -18.0.
        assertEquals("-15.0℃", panel.tv_temperature_on.getText().toString());
        assertEquals("-18.0℃", panel.tv_temperature_off.getText().toString());
    }

    @Test
    public void aFoodPresetConfirmedWhileTheLinkIsDownSetsBothValuesAfterReconnecting() throws Exception {
        BleControllerActivity panel = openPanel();
        panel.btn_quick_set.performClick();
        BleSetParamQuickActivity quick = follow(BleSetParamQuickActivity.class);
        BleManager.disconnect(mController.mMac);
        settle(2000);

        quick.recRight.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog().getCustomView().findViewById(R.id.btn_ok).performClick();
        // Eight seconds leaves time to reconnect and then send both writes.
        settle(8000);
        assertEquals(-180, mController.mRegisters[1][0x04]);
        assertEquals(30, mController.mRegisters[1][0x05]);
    }
}
