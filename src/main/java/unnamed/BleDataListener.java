package unnamed;

/**
 * A complete frame assembled by a BLE service from a device's notifications.
 */
public interface BleDataListener {

    void onCharacteristicChanged(String address, byte[] data);
}
