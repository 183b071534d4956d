/*
 * Logs in and checks the first IoT tab. It lists two devices under a marquee notice, and typing in
 * etQuery narrows the list to one. Tapping that device opens ColdStorageActivity with the
 * DeviceBean in the "data" extra, including its authority map.
 */
package com.priteren.smart.freezer.unit.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.view.coldstorage.ColdStorageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest extends CloudTest {

    @Test
    public void listsTheDevicesUnderTheNoticeAndOpensOneFoundByName() throws Exception {
        DeviceListFragment list = (DeviceListFragment) login().iotFragments[0];
        assertEquals(2, list.arrays.size());
        assertEquals(View.VISIBLE, list.ll_marqueeView.getVisibility());
        assertEquals("Holiday support hours", list.tv_marquee.getText().toString());

        // The filter takes effect as the text is set, with no search action needed.
        list.etQuery.setText("fre");
        assertEquals(1, list.arrays.size());
        list.mListView.performItemClick(null, 1, 0);
        Intent dashboard = waitForStart(1000);
        assertEquals(ColdStorageActivity.class.getName(), dashboard.getComponent().getClassName());
        // The device reaches the dashboard as a Serializable extra, so its fields, including
        // authorityMap, are read back from the intent.
        DeviceBean device = (DeviceBean) dashboard.getSerializableExtra("data");
        assertEquals("Freezer B", device.getName());
        assertEquals(1, (int) device.getAuthorityMap().get("REMOTE_PARAM_SET"));
    }
}
