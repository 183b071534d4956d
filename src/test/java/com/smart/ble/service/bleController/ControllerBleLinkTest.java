/*
 * Runs a controller session through SmartBleControllerService and the BleManager facade after
 * ControllerStandIn.install(). The steps are: bind the service, scan, check the product code in
 * the advert, connect, enable notifications, write the set point and read the register block back.
 * Broadcasts from the service are gathered in mBroadcasts, and await drives the main looper and
 * the service's handler thread until the wanted one arrives.
 */
package com.smart.ble.service.bleController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.priteren.smart.freezer.bleController.util.BleControllerCRC;
import com.priteren.smart.freezer.bleController.util.BleControllerParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.devices.ControllerStandIn;
import unnamed.BleManager;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.HexStringUtils;

/** The controller service, through its facade, scans, connects to and talks with a controller in range. */
@RunWith(RobolectricTestRunner.class)
public class ControllerBleLinkTest {

    /**
     * The receiver fills this list on the main thread, and await removes each intent it returns.
     */
    public final List<Intent> mBroadcasts = new ArrayList<>();
    /**
     * await reads handlerThread from this field, so it is set before the first await.
     */
    public SmartBleControllerService mService;

    @Test
    public void writesTheSetPointAndReadsItBack() {
        ControllerStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        mService = Robolectric.buildService(SmartBleControllerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SmartBleControllerService.class), mService.onBind(null));
        BleManager.bindToService(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // BleManager keeps the bound service in this static field, and the disconnect
                // callback clears it again.
                BleManager.bleService = ((SmartBleControllerService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BleManager.bleService = null;
            }
        });
        IntentFilter filter = new IntentFilter("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE");
        filter.addAction("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        }, filter);
        // Delivers the bind, so bleService is set before startScan uses it.
        ShadowLooper.idleMainLooper();

        BleManager.startScan();
        Intent found = await("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE");
        byte[] record = found.getByteArrayExtra("scanRecord");
        // the product code as the scan screen reads it
        assertEquals(ControllerStandIn.PRODUCT_CODE,
                HexStringUtils.decode(ByteUtils.toHexString(Arrays.copyOfRange(record, 15, 26))));

        String mac = ((BluetoothDevice) found.getParcelableExtra("device")).getAddress();
        // connect only starts the link; the discovery broadcast awaited next marks it ready.
        assertTrue(BleManager.connect(mac));
        await("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED");
        String service = BleUuids.SERVICE.getUuid().toString();
        String write = BleUuids.WRITE.getUuid().toString();
        BleManager.enableNotify(mac, service, BleUuids.NOTIFY.getUuid().toString());

        // getSet builds a frame that writes -45 to register 0x0104.
        byte[] set = BleControllerParse.getSet(0x0104, -45);
        assertTrue(BleManager.writeData(mac, service, write, set));
        // The controller answers a set by echoing the same frame, so the reply must equal the
        // request.
        assertArrayEquals(set, await("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE").getByteArrayExtra("receiveData"));

        // Asks for 14 integer registers, the count being the second argument.
        assertTrue(BleManager.writeData(mac, service, write, BleControllerParse.getRead(BleControllerParse.READ_INT, 14)));
        byte[] reply = await("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE").getByteArrayExtra("receiveData");
        // 14 registers from 0x0100, sent in two notifications; the set point is the fifth
        assertEquals(5 + 2 * 14, reply.length);
        // Register n starts at 3 + 2n, so the fifth, n = 4, is 0x0104, the one set above, and it
        // is read as a signed big-endian value.
        assertEquals(-45, ByteUtils.bytesToInt(Arrays.copyOfRange(reply, 3 + 2 * 4, 5 + 2 * 4)));
        // The last two bytes must equal the CRC of every byte before them.
        assertArrayEquals(BleControllerCRC.getCRC(Arrays.copyOf(reply, reply.length - 2)),
                Arrays.copyOfRange(reply, reply.length - 2, reply.length));
    }

    /** Runs the main looper and the service's thread until a broadcast of this action arrives. */
    public Intent await(String action) {
        // Gives up after 50 rounds of 100 ms of main-looper time, about 5 s.
        for (int i = 0; i < 50; i++) {
            // Each round advances main time, runs the service thread, then idles the main looper
            // again so broadcasts sent from that thread are delivered.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(mService.handlerThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            for (Intent intent : mBroadcasts) {
                if (action.equals(intent.getAction())) {
                    // Returning right after the remove stops the loop from going on over the
                    // changed list; any other intents stay queued.
                    mBroadcasts.remove(intent);
                    return intent;
                }
            }
        }
        // Fails the test if the action never arrived within the 50 rounds.
        throw new AssertionError("no " + action);
    }
}
