/*
 * Runs two Bluetooth logger scenarios through SmartBluetoothService and its BleConnectionManager2
 * facade after LoggerStandIn.install(). The first scans, parses the advert, connects and enables
 * notifications, then writes a high temperature alarm limit and reads the configuration block
 * back. The second checks that a scan can start again after Bluetooth was off when the scan timer
 * ran out. The service reports progress by broadcast: a receiver collects the broadcasts in
 * mBroadcasts, and await pumps the main looper and the service's handler thread until the wanted
 * action appears.
 */
package com.smart.ble.service;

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

import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.config.model.SetConfigResponse;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.ParseScanRecordUtil;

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

import standin.devices.BleStandIn;
import standin.devices.LoggerStandIn;
import unnamed.BleConnectionManager2;
import unnamed.BleUuids;

/** The logger service, through its facade, scans, connects to and talks with a logger in range. */
@RunWith(RobolectricTestRunner.class)
public class LoggerBleLinkTest {

    /**
     * The receiver adds to this list on the main thread and await takes matching intents out, so
     * each intent is returned at most once.
     */
    public final List<Intent> mBroadcasts = new ArrayList<>();
    /**
     * await reads handlerThread from this field, so each test must set it before its first await.
     */
    public SmartBluetoothService mService;

    @Test
    public void writesALimitAndReadsItBackFromTheLogger() {
        // The returned logger supplies the serial that the scan must report.
        LoggerStandIn logger = LoggerStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        mService = Robolectric.buildService(SmartBluetoothService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SmartBluetoothService.class), mService.onBind(null));
        BleConnectionManager2.register(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                BleConnectionManager2.bluetoothService = ((SmartBluetoothService.ServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BleConnectionManager2.bluetoothService = null;
            }
        });
        // Only the three actions this test waits for are registered, so no other broadcast ever
        // reaches the list.
        IntentFilter filter = new IntentFilter("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE");
        filter.addAction("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        }, filter);
        // Delivers the bind, so bluetoothService is set before startScan uses it.
        ShadowLooper.idleMainLooper();

        BleConnectionManager2.startScan();
        Intent found = await("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE");
        BluetoothDevice device = found.getParcelableExtra("device");
        // The device name and the raw advert bytes from the broadcast are parsed into serial, type
        // and work status.
        LoggerDevice scanned = ParseScanRecordUtil.getDevice(device.getName(), found.getByteArrayExtra("scanRecord"));
        assertEquals(logger.mSerial, scanned.getSerial());
        assertEquals("0xC0A1", scanned.getType());
        assertEquals(LoggerStandIn.STATUS_CONFIGURED, scanned.getWorkStatus());

        String mac = device.getAddress();
        // connect only starts the link; the service discovery broadcast awaited next marks it
        // ready for notify and writes.
        assertTrue(BleConnectionManager2.connect(mac));
        await("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED");
        String service = BleUuids.SERVICE.getUuid().toString();
        // Notifications are enabled before any write, because each reply arrives as a data
        // broadcast.
        BleConnectionManager2.enableNotify(mac, service, BleUuids.NOTIFY.getUuid().toString());

        byte[] limits = new byte[6];
        // The limit payload is 6 bytes long, with the two encoded bytes of the high limit at
        // offsets 4 and 5 and the rest left at zero.
        System.arraycopy(ConfigAlarmLimitUtil.getByteAlarmLimit(7.5), 0, limits, 4, 2);
        assertTrue(BleConnectionManager2.writeData(mac, service, BleUuids.WRITE.getUuid().toString(),
                BLEDataParse.generateBleData(BLEDataParse.SET_CONFIG_TEMP_ALARM_HIGH, limits)));
        // The reply is parsed as a set-config status; it must report success for the same index
        // that was written.
        SetConfigResponse response = BLEDataParse.getConfigStatusFromBytes(
                await("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE").getByteArrayExtra("receiveData"), mac);
        assertTrue(response.isResult());
        assertEquals(BLEDataParse.SET_CONFIG_TEMP_ALARM_HIGH, response.getSetIndex());

        assertTrue(BleConnectionManager2.writeData(mac, service, BleUuids.WRITE.getUuid().toString(),
                BLEDataParse.generateBleData(BLEDataParse.READ_CONFIG, new byte[]{0x00, 0x50})));
        byte[] block = await("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE").getByteArrayExtra("receiveData");
        // 48 configuration bytes from offset 0x50, sent in three notifications
        assertEquals(12 + 48, block.length);
        // The limit decodes back to exactly 7.5, so a delta of 0 is used.
        assertEquals(7.5, ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(block, 11 + 4, 11 + 6)), 0);
    }

    @Test
    public void scansAgainWhenBluetoothWasOffAsTheScanTimedOut() {
        LoggerStandIn.install();
        mService = Robolectric.buildService(SmartBluetoothService.class).create().get();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        }, new IntentFilter("com.ustcinfo.f.ch.ACTION_SCAN_STARTED"));
        // The scan is started on the service directly, because nothing in this test goes through
        // the facade or needs a binding.
        mService.scanLeDevice(true);
        await("com.ustcinfo.f.ch.ACTION_SCAN_STARTED");

        // Bluetooth is switched off, and on again after the scan's 10 s timer has run out
        BleStandIn.adapter().disable();
        // Advancing 11 s carries the main looper past the timer's deadline while the adapter is
        // off, and the service thread is idled as well, so all work the timeout queued there has
        // run before Bluetooth returns.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        shadowOf(mService.handlerThread.getLooper()).idle();
        BleStandIn.adapter().enable();
        mService.scanLeDevice(true);
        // A second ACTION_SCAN_STARTED shows that the scan state left behind by the timeout does
        // not block a new scan.
        await("com.ustcinfo.f.ch.ACTION_SCAN_STARTED");
    }

    /** Runs the main looper and the service's thread until a broadcast of this action arrives. */
    public Intent await(String action) {
        // Tries at most 50 rounds of 100 ms each, about 5 s of looper time, before giving up.
        for (int i = 0; i < 50; i++) {
            // Each round moves main time forward, runs the service's handler thread, then runs the
            // main looper again so that broadcasts posted from that thread get delivered.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(mService.handlerThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            for (Intent intent : mBroadcasts) {
                if (action.equals(intent.getAction())) {
                    // Returning straight after the remove stops the loop from going on over the
                    // list it just changed; other intents stay for later calls.
                    mBroadcasts.remove(intent);
                    return intent;
                }
            }
        }
        // Fails the test if the action did not arrive within the 50 rounds.
        throw new AssertionError("no " + action);
    }
}
