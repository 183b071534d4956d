package standin.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import unnamed.BleUuids;

/**
 * The radio of the BLE device stand-ins (loggers, controllers), on Robolectric's Bluetooth
 * shadows. A device put in range advertises once a second, while it has no connection, to every
 * BluetoothAdapter.LeScanCallback the app has started (the app's services scan with startLeScan),
 * with its advertising record and RSSI. BluetoothDevice.connectGatt on its address gives a gatt
 * that connects, discovers the SERVICE with its NOTIFY (with the CCC descriptor 0x2902) and WRITE
 * characteristics, and hands each characteristic write to the device. Once the app has enabled
 * notifications through the CCC descriptor, the device's answer frames come back as NOTIFY
 * notifications of at most mtu - 3 bytes each. The phone's Bluetooth is switched on (and the phone
 * has BLE) when the first device of a Robolectric environment is put in range.
 */
public abstract class BleStandIn {

    public static final String TAG = BleStandIn.class.getSimpleName();

    public static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final long ADVERTISING_INTERVAL = 1000L;
    public static final long CONNECT_DELAY = 50L;
    public static final long ANSWER_DELAY = 20L;

    public static final List<BleStandIn> sInRange = new ArrayList<>();
    public static Application sApplication;
    public static Handler sHandler;

    public final String mMac;
    public int mRssi;
    // ATT MTU of the link; the app never asks for another one
    public int mMtu = 23;
    // the gatt of the open connection, null while the device advertises
    public BluetoothGatt mGatt;

    public BleStandIn(String mac, int rssi) {
        mMac = mac;
        mRssi = rssi;
    }

    /** The Bluetooth name the device shows. */
    public abstract String name();

    /** The advertising record, built from the device's state now. */
    public abstract byte[] advertisement();

    /** The frames the device sends back for bytes written to WRITE (none for an unknown frame). */
    public abstract List<byte[]> answer(byte[] written);

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The devices in range in the current Robolectric environment. */
    public static synchronized List<BleStandIn> inRange() {
        if (sApplication != RuntimeEnvironment.getApplication()) {
            // a new environment: the devices of the last one went with it
            sApplication = RuntimeEnvironment.getApplication();
            sInRange.clear();
            sHandler = new Handler(Looper.getMainLooper());
            sHandler.postDelayed(sAdvertising, ADVERTISING_INTERVAL);
            adapter().enable();
            try {
                // the real adapter keeps its scans thread-safe: the app starts and stops them from two threads
                Field scans = ShadowBluetoothAdapter.class.getDeclaredField("leScanCallbacks");
                scans.setAccessible(true);
                scans.set(shadowOf(adapter()), Collections.synchronizedSet(new HashSet<BluetoothAdapter.LeScanCallback>()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        }
        return sInRange;
    }

    /** Puts the device in range of the phone of the current Robolectric environment. */
    public static synchronized void putInRange(final BleStandIn device) {
        inRange().add(device);
        ShadowBluetoothDevice remote = shadowOf(adapter().getRemoteDevice(device.mMac));
        remote.setName(device.name());
        remote.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                device.accept(gatt);
            }
        });
    }

    /** How many devices of this kind are in range. */
    public static synchronized int countInRange(Class<? extends BleStandIn> kind) {
        int count = 0;
        for (BleStandIn device : inRange()) {
            if (kind.isInstance(device)) {
                count++;
            }
        }
        return count;
    }

    public static final Runnable sAdvertising = new Runnable() {
        @Override
        public void run() {
            BluetoothAdapter adapter = adapter();
            List<BleStandIn> devices;
            synchronized (BleStandIn.class) {
                devices = new ArrayList<>(sInRange);
            }
            for (BleStandIn device : devices) {
                BluetoothDevice remote = adapter.getRemoteDevice(device.mMac);
                shadowOf(remote).setName(device.name());
                if (device.mGatt != null && shadowOf(device.mGatt).isClosed()) {
                    // the app closed its gatt without disconnecting: the link drops, the device advertises again
                    device.mGatt = null;
                }
                if (adapter.isEnabled() && device.mGatt == null) {
                    byte[] record = device.advertisement();
                    for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        callback.onLeScan(remote, device.mRssi, record);
                    }
                }
            }
            sHandler.postDelayed(this, ADVERTISING_INTERVAL);
        }
    };

    /** A connection attempt from the app: offer the GATT service and report the link up. */
    public void accept(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleUuids.SERVICE.getUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleUuids.NOTIFY.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.WRITE.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.setRssi(mRssi);
        shadow.setGattCallback(new Link(shadow.getGattCallback(), notify));
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(mMac);
            }
        }, CONNECT_DELAY);
    }

    /**
     * Stands between the gatt and the app's callback: passes every event on, and is the device's
     * end of the link (connection state, CCC writes, characteristic writes, notifications).
     */
    public class Link extends BluetoothGattCallback {

        public final BluetoothGattCallback mAppCallback;
        public final BluetoothGattCharacteristic mNotify;
        public boolean mNotifying;

        public Link(BluetoothGattCallback appCallback, BluetoothGattCharacteristic notify) {
            mAppCallback = appCallback;
            mNotify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mGatt = gatt;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && mGatt == gatt) {
                mGatt = null;
                mNotifying = false;
            }
            mAppCallback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mAppCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (CCC_DESCRIPTOR.equals(descriptor.getUuid())) {
                mNotifying = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
            }
            mAppCallback.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mAppCallback.onCharacteristicWrite(gatt, characteristic, status);
            if (!BleUuids.WRITE.getUuid().equals(characteristic.getUuid())) {
                return;
            }
            final List<byte[]> frames;
            synchronized (BleStandIn.this) {
                frames = answer(characteristic.getValue().clone());
            }
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int size = mMtu - 3;
                    for (byte[] frame : frames) {
                        for (int i = 0; i < frame.length && mNotifying && mGatt == gatt; i += size) {
                            byte[] packet = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + size));
                            mNotify.setValue(packet);
                            mAppCallback.onCharacteristicChanged(gatt, mNotify, packet);
                        }
                    }
                }
            }, ANSWER_DELAY);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // the device's radio takes up to 247 bytes
            mMtu = Math.max(23, Math.min(mtu, 247));
            mAppCallback.onMtuChanged(gatt, mMtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mAppCallback.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            mAppCallback.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mAppCallback.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mAppCallback.onReadRemoteRssi(gatt, rssi, status);
        }
    }
}
