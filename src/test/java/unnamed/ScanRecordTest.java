/*
 * Checks ScanRecord.parseFromBytes on hand-built advertising records: one with a 16-bit and a
 * 128-bit service UUID list, and one with only flags and a name, which yields no UUID list.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.ParcelUuid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ScanRecordTest {

    @Test
    public void readsSixteenAndOneTwentyEightBitServiceUuids() {
        UUID full = UUID.fromString("0000fff0-1234-5678-9abc-def012345678");
        byte[] record = new byte[31];
        // The AD structures are flags (length 2, type 0x01), a 16-bit UUID list (length 3, type
        // 0x03, UUID low byte first) and the start of a 128-bit UUID list (length 17, type 0x07).
        byte[] head = {0x02, 0x01, 0x06, 0x03, 0x03, 0x58, 0x69, 0x11, 0x07};
        System.arraycopy(head, 0, record, 0, head.length);
        // 128-bit UUIDs are sent least significant byte first
        for (int i = 0; i < 8; i++) {
            // Byte i of each half is the half shifted down by 8i, least significant half first,
            // which fills indexes 9 to 24.
            record[9 + i] = (byte) (full.getLeastSignificantBits() >> (8 * i));
            record[17 + i] = (byte) (full.getMostSignificantBits() >> (8 * i));
        }

        ScanRecord scanRecord = ScanRecord.parseFromBytes(record);

        assertEquals(Arrays.asList(new ParcelUuid(BleUuids.SERVICE.getUuid()), new ParcelUuid(full)),
                scanRecord.getServiceUuids());
        // getBytes returns the raw record as given, trailing zero padding included.
        assertArrayEquals(record, scanRecord.getBytes());
    }

    @Test
    public void recordWithoutUuidListHasNone() {
        // Flags plus a complete local name (type 0x09), padded with zeros, give null for the UUID
        // list rather than an empty one.
        assertNull(ScanRecord.parseFromBytes(new byte[]{0x02, 0x01, 0x06, 0x05, 0x09, 'L', 'o', 'g', 0, 0}).getServiceUuids());
    }
}
