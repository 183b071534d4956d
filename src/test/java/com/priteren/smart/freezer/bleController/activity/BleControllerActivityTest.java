package com.priteren.smart.freezer.bleController.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleController.ControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BleControllerActivityTest extends ControllerTest {

    @Test
    public void pollsReadingsListsAlarmsAndSwitchesOnBehindThePassword() throws Exception {
        // the controller is off and its room has warmed past the high limit
        mController.mRegisters[4][0] = 0;
        mController.mRoom = 9.0;
        BleControllerActivity panel = openPanel();
        // A room of 9.0 shows with one decimal and the ℃ sign.
        assertEquals("9.0℃", panel.tv_temperature_current.getText().toString());
        assertEquals(panel.getString(R.string.switch_shut_down), panel.tv_device_on.getText().toString());
        assertEquals(View.VISIBLE, panel.tv_alarm.getVisibility());
        panel.btn_alarm.performClick();
        // The first listed alarm is the high-limit one raised by the 9.0 room.
        assertEquals("高温报警", dialog().getItems().get(0).toString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();

        panel.ll_switch.performClick();
        // "123" is the password the panel accepts, while the shorter "12" is refused in the next
        // test.
        enter("123");
        choose("Power on");
        settle(3000);
        assertEquals(1, mController.mRegisters[4][0]);
        assertEquals(panel.getString(R.string.switch_powered_on), panel.tv_device_on.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        BleControllerActivity panel = openPanel();
        panel.ll_switch.performClick();
        enter("12");
        assertEquals(panel.getString(R.string.toast_logger_password_error), ShadowToast.getTextOfLatestToast());
        // the password dialog stays, no switch choice is offered and the controller keeps running
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().getInputEditText());
        // Waiting as long as a successful switch takes shows that nothing was written, since the
        // register still reads 1.
        settle(3000);
        assertEquals(1, mController.mRegisters[4][0]);
    }
}
