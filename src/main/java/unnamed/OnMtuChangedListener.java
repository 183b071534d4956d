/*
 * Callback with the MTU negotiated for a GATT connection.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

public interface OnMtuChangedListener {

    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
}
