package com.priteren.smart.freezer.bleController.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleController.ControllerTest;
import com.priteren.smart.freezer.bleController.model.BleControllerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.devices.ControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BleControllerScanActivityTest extends ControllerTest {

    @Test
    public void listsTheControllersInRangeAndOpensOneWithItsTypesParameters() throws Exception {
        // a second controller asks for attention and its room is past the high limit
        ControllerStandIn calling = ControllerStandIn.install();
        calling.mCallMe = true;
        calling.mRoom = 9.0;

        // Two controllers are expected: the one ControllerTest provides and the one installed
        // above. The one calling for attention is listed first.
        BleControllerScanActivity scan = scan();
        assertEquals(2, scan.deviceList.size());
        // This creates the rows, so that getChildAt below finds them.
        shadowOf(scan.listView).populateItems();
        View first = scan.listView.getChildAt(0);
        assertEquals(calling.mName, ((TextView) first.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(ControllerStandIn.PRODUCT_CODE, ((TextView) first.findViewById(R.id.tv_device_type)).getText().toString());
        // An mRoom of 9.0 is shown with one decimal and the ℃ sign.
        assertEquals("9.0℃", ((TextView) first.findViewById(R.id.tv_current_temperature)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_alarm).getVisibility());
        assertEquals(R.drawable.shape_rect_bg_call, shadowOf(first.findViewById(R.id.ll_ble_controller_device).getBackground()).getCreatedFromResId());
        View second = scan.listView.getChildAt(1);
        assertEquals(mController.mName, ((TextView) second.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_alarm).getVisibility());

        // The count is read before the click so the last assertion can check that it rose by
        // exactly one.
        int logins = record("users", 1).get("loginTimes").getAsInt();
        scan.listView.performItemClick(first, 0, 0);
        Intent panel = waitForStart(5000);
        assertEquals(BleControllerActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals(calling.mMac, ((BleControllerDevice) panel.getSerializableExtra("device")).getMac());
        assertEquals(mServer.mDb.getAsJsonObject("deviceTypes").getAsJsonObject(ControllerStandIn.PRODUCT_CODE).getAsJsonArray("params").size(),
                ((List<?>) panel.getSerializableExtra("param")).size());
        // it logged in again before fetching the list
        assertEquals(logins + 1, record("users", 1).get("loginTimes").getAsInt());
    }
}
