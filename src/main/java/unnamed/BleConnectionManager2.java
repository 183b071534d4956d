package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.smart.ble.service.SmartBluetoothService;

import java.util.List;

/**
 * Static access to the logger BLE service. Screens register to start and bind the service; their
 * ServiceConnection stores the bound service in bluetoothService. Until then the calls below do
 * nothing and return false or null.
 */
public class BleConnectionManager2 {

    public static final String TAG = BleConnectionManager2.class.getSimpleName();

    public static SmartBluetoothService bluetoothService;

    public static class ConnectionToken {
        public final ContextWrapper mWrappedContext;
        public final ServiceConnection mConnection;

        ConnectionToken(ContextWrapper context, ServiceConnection connection) {
            mWrappedContext = context;
            mConnection = connection;
        }
    }

    /**
     * Starts the service, so it outlives the screens while devices stay connected, and binds it.
     * Returns null when the bind fails.
     */
    public static ConnectionToken register(Context context, ServiceConnection connection) {
        ContextWrapper wrapper = new ContextWrapper(context);
        Intent intent = new Intent(wrapper, SmartBluetoothService.class);
        wrapper.startService(intent);
        if (wrapper.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return new ConnectionToken(wrapper, connection);
        }
        return null;
    }

    public static void unregister(ConnectionToken token) {
        token.mWrappedContext.unbindService(token.mConnection);
    }

    public static boolean connect(String address) {
        return bluetoothService != null && bluetoothService.connect2(address);
    }

    public static void disconnect(String address) {
        if (bluetoothService != null) {
            bluetoothService.disconnect(address);
        }
    }

    public static void startScan() {
        if (bluetoothService != null) {
            bluetoothService.scanLeDevice(true);
        }
    }

    public static void stopScan() {
        if (bluetoothService != null) {
            bluetoothService.scanLeDevice(false);
        }
    }

    public static List<String> getConnectedAddresses() {
        return bluetoothService == null ? null : bluetoothService.getAddresses();
    }

    public static void enableNotify(String address, String serviceUuid, String characteristicUuid) {
        if (bluetoothService != null) {
            bluetoothService.setCharacteristicNotification(address, serviceUuid, characteristicUuid, true);
        }
    }

    public static boolean writeData(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        return bluetoothService != null
                && bluetoothService.writeCharacteristic(address, serviceUuid, characteristicUuid, data);
    }
}
