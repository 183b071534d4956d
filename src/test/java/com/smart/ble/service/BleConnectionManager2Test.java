/*
 * Checks that the static BleConnectionManager2 facade reaches SmartBluetoothService once it is
 * bound. The test binds the service as an activity would, then scans, connects to a fixed address
 * and writes a frame, each through the facade. Robolectric shadows stand in for the Bluetooth
 * stack, so the test itself adds the GATT service and characteristic and reports the connection.
 */
package com.smart.ble.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import unnamed.BleConnectionManager2;
import unnamed.BleUuids;

@RunWith(RobolectricTestRunner.class)
public class BleConnectionManager2Test {

    /**
     * Any well-formed address will do, because the adapter hands back a device object for any
     * valid MAC.
     */
    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void facadeScansAndWritesThroughTheBoundService() {
        Application app = RuntimeEnvironment.getApplication();
        SmartBluetoothService service = Robolectric.buildService(SmartBluetoothService.class).create().get();
        // Makes bindService on the application return this service's binder, so register connects
        // to the very instance the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SmartBluetoothService.class), service.onBind(null));
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();

        // the same connection BaseBluetoothActivity makes
        BleConnectionManager2.register(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The facade keeps the bound service in this static field, and the disconnect
                // callback clears it again.
                BleConnectionManager2.bluetoothService = ((SmartBluetoothService.ServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BleConnectionManager2.bluetoothService = null;
            }
        });
        // The bind result is delivered on the main looper, so the looper must be idled before the
        // field is set.
        ShadowLooper.idleMainLooper();
        assertEquals(service, BleConnectionManager2.bluetoothService);

        BleConnectionManager2.startScan();
        // The scan registers exactly one callback with the adapter, the service's own
        // leScanCallback.
        assertEquals(Collections.singleton(service.leScanCallback), shadowOf(adapter).getLeScanCallbacks());

        assertTrue(BleConnectionManager2.connect(MAC));
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // connect opened a GATT client on the device, and the first one is taken.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService gattService = new BluetoothGattService(BleUuids.SERVICE.getUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.WRITE.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The write below names this service and its write characteristic, so both are added
        // before the connection is reported.
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).notifyConnection(MAC);
        // Once the connection is reported, the address appears in the facade's connected list.
        assertEquals(Collections.singletonList(MAC), BleConnectionManager2.getConnectedAddresses());

        byte[] frame = {0x33, (byte) 0xCC, 0x00, 0x0D};
        assertTrue(BleConnectionManager2.writeData(MAC, BleUuids.SERVICE.getUuid().toString(),
                BleUuids.WRITE.getUuid().toString(), frame));
        // The frame reaches the GATT byte for byte as it was passed to the facade.
        assertArrayEquals(frame, shadowOf(gatt).getLatestWrittenBytes());
    }
}
