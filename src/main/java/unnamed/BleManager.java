package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.smart.ble.service.bleController.SmartBleControllerService;

import java.util.List;

/**
 * Static access to the controller BLE service. Screens bind it with bindToService; their
 * ServiceConnection stores the bound service in bleService. Until then the calls below do nothing
 * and return false or null.
 */
public class BleManager {

    public static final String TAG = BleManager.class.getSimpleName();

    public static SmartBleControllerService bleService;

    public static class ServiceToken {
        public final ContextWrapper mWrappedContext;
        public final ServiceConnection mConnection;

        ServiceToken(ContextWrapper context, ServiceConnection connection) {
            mWrappedContext = context;
            mConnection = connection;
        }
    }

    /**
     * Starts the service, so it outlives the screens while devices stay connected, and binds it.
     * Returns null when the bind fails.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection connection) {
        ContextWrapper wrapper = new ContextWrapper(context);
        Intent intent = new Intent(wrapper, SmartBleControllerService.class);
        wrapper.startService(intent);
        if (wrapper.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return new ServiceToken(wrapper, connection);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        token.mWrappedContext.unbindService(token.mConnection);
    }

    public static boolean connect(String address) {
        return bleService != null && bleService.connect(address);
    }

    public static void disconnect(String address) {
        if (bleService != null) {
            bleService.disconnect(address);
        }
    }

    public static void startScan() {
        if (bleService != null) {
            bleService.scanForDevices(true);
        }
    }

    public static void stopScan() {
        if (bleService != null) {
            bleService.scanForDevices(false);
        }
    }

    public static List<String> getConnectedMacs() {
        return bleService == null ? null : bleService.getConnectedAddresses();
    }

    public static void enableNotify(String address, String serviceUuid, String characteristicUuid) {
        if (bleService != null) {
            bleService.setNotification(address, serviceUuid, characteristicUuid, true);
        }
    }

    public static boolean writeData(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        return bleService != null
                && bleService.writeCharacteristic(address, serviceUuid, characteristicUuid, data);
    }
}
