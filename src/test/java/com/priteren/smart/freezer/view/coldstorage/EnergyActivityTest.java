/*
 * Checks that the energy screen loads the server's energy page for device id 101 in its web view,
 * asking for the phone view.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnergyActivityTest extends CloudTest {

    @Test
    public void showsTheServersEnergyPage() throws Exception {
        EnergyActivity energy = tapOpen(openDevice(1).btn_energy, EnergyActivity.class);
        // Building the expected URL from mBase keeps the check tied to the test server, whatever
        // its address.
        assertEquals(mServer.mBase + "/deviceDataAction.do?method=energy&device.id=101&view=phone",
                shadowOf(energy.webView).getLastLoadedUrl());
    }
}
