/*
 * Each method looks up a public method of btClass by name and parameter types and invokes it on
 * device, unboxing the Boolean it returns; a failed lookup or invocation is thrown to the caller.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls on a BluetoothDevice made through reflection on its class.
 */
public class BluetoothReflectUtils {

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method method = btClass.getMethod("setPin", byte[].class);
        // The PIN is sent as the bytes of pin in the platform's default charset.
        return (Boolean) method.invoke(device, new Object[]{pin.getBytes()});
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(device, true);
    }

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("createBond");
        return (Boolean) method.invoke(device);
    }
}
