package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Scan events of the two BLE services, passed on by the BLE base screens.
 */
public interface BleScanListener {

    void onLeScanStarted();

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onLeScanStoped();
}
