package unnamed;

import java.util.UUID;

/**
 * The GATT service of the loggers and controllers, with its notify and write characteristics.
 * SERVICE is also the 16-bit service UUID the devices advertise (0x6958).
 */
public enum BleUuids {
    SERVICE("00006958-0000-1000-8000-00805f9b34fb"),
    NOTIFY("00006959-0000-1000-8000-00805f9b34fb"),
    WRITE("0000695a-0000-1000-8000-00805f9b34fb");

    private final UUID mUuid;

    BleUuids(String uuid) {
        mUuid = UUID.fromString(uuid);
    }

    public UUID getUuid() {
        return mUuid;
    }
}
