/*
 * Callback with a connected device's signal strength and read status.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

public interface OnReadRemoteRssiListener {

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
}
