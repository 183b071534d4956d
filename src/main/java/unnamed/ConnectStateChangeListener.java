/*
 * Callback for a BLE device whose connection state has changed.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public interface ConnectStateChangeListener {

    void onConnectionStateChange(BluetoothDevice device, int state);
}
