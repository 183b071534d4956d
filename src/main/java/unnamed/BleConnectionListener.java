package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * GATT service discovery finished on a connected device.
 */
public interface BleConnectionListener {

    void onServicesDiscovered(BluetoothDevice device, int status);
}
