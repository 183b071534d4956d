/*
 * parseFromBytes is the only way to build one: it walks the structures once, hands each UUID list
 * to addUuids and keeps the input array itself.
 */
package unnamed;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The advertising data of a scanned device: a run of [length][type][data] structures. Only the
 * service UUID lists are read out; the raw bytes stay available.
 */
public class ScanRecord {

    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");

    private final List<ParcelUuid> mServiceUuids;
    private final byte[] mBytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, byte[] bytes) {
        mServiceUuids = serviceUuids;
        mBytes = bytes;
    }

    /** The service UUIDs listed in the record, or null when it lists none. */
    public List<ParcelUuid> getServiceUuids() {
        return mServiceUuids;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        List<ParcelUuid> uuids = new ArrayList<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            // A zero length ends the significant part, and a structure running past the array
            // stops parsing, so a truncated record keeps what came before it.
            if (length == 0 || pos + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            int dataStart = pos + 2;
            // The length byte counts the type byte too, so the data is one shorter; the next
            // structure starts length + 1 bytes on, so length 3 at pos 0 puts it at 4.
            int dataLength = length - 1;
            switch (type) {
                // Per the Bluetooth assigned numbers, 0x02/0x03 are the incomplete and complete
                // 16-bit lists, 0x04/0x05 the 32-bit and 0x06/0x07 the 128-bit ones.
                case 0x02:
                case 0x03:
                    addUuids(uuids, scanRecord, dataStart, dataLength, 2);
                    break;
                case 0x04:
                case 0x05:
                    addUuids(uuids, scanRecord, dataStart, dataLength, 4);
                    break;
                case 0x06:
                case 0x07:
                    addUuids(uuids, scanRecord, dataStart, dataLength, 16);
                    break;
                default:
                    break;
            }
            pos += length + 1;
        }
        return new ScanRecord(uuids.isEmpty() ? null : uuids, scanRecord);
    }

    // 16- and 32-bit UUIDs are little-endian and extend the Bluetooth base UUID; 128-bit UUIDs
    // are little-endian too.
    private static void addUuids(List<ParcelUuid> uuids, byte[] src, int start, int length, int size) {
        // Only whole UUIDs are read; a tail shorter than size is skipped.
        for (int offset = start; offset + size <= start + length; offset += size) {
            if (size == 16) {
                long lsb = 0;
                long msb = 0;
                // Bytes 0 to 7 form the low half, read from the last down, and bytes 8 to 15 the
                // high half.
                for (int i = 7; i >= 0; i--) {
                    lsb = (lsb << 8) | (src[offset + i] & 0xFF);
                    msb = (msb << 8) | (src[offset + 8 + i] & 0xFF);
                }
                uuids.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long shortUuid = 0;
                for (int i = size - 1; i >= 0; i--) {
                    shortUuid = (shortUuid << 8) | (src[offset + i] & 0xFF);
                }
                // Example: bytes 58 69 give 0x6958, shifted into the high 32 bits of the base,
                // giving 00006958-0000-1000-8000-00805f9b34fb.
                long msb = BASE_UUID.getMostSignificantBits() + (shortUuid << 32);
                uuids.add(new ParcelUuid(new UUID(msb, BASE_UUID.getLeastSignificantBits())));
            }
        }
    }
}
