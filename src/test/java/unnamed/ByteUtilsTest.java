/*
 * Pins down ByteUtils conversions: big-endian signed and unsigned reads, two-byte writes,
 * eight-digit binary strings, hex in both directions and the CRC-16 checksum.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void readsBigEndianSignedAndUnsigned() {
        // 0xFFDD read as signed is -35; the same bytes read as unsigned below give 65501.
        assertEquals(-35, ByteUtils.bytesToInt(new byte[]{(byte) 0xFF, (byte) 0xDD}));
        assertEquals(160, ByteUtils.bytesToInt(new byte[]{0x00, (byte) 0xA0}));
        // Four bytes are accepted too: 0x00010000 is 65536.
        assertEquals(65536, ByteUtils.bytesToInt(new byte[]{0, 1, 0, 0}));
        assertEquals(65501, ByteUtils.bytesToUnsignedInt(new byte[]{(byte) 0xFF, (byte) 0xDD}));
        assertEquals(192, ByteUtils.toUnsignedInt((byte) 0xC0));
        assertEquals(-8, ByteUtils.byteToInt((byte) 0xF8));
    }

    @Test
    public void writesTwoBytesHighFirst() {
        // 300 is 0x012C, written high byte first.
        assertArrayEquals(new byte[]{0x01, 0x2C}, ByteUtils.intToBytes(300));
        // The negative value survives a round trip through two bytes.
        assertEquals(-35, ByteUtils.bytesToInt(ByteUtils.intToBytes(-35)));
    }

    @Test
    public void bitStringsKeepEightDigits() {
        // Leading zeros are kept, so 0x20 gives all eight digits rather than 100000.
        assertEquals("00100000", ByteUtils.toBinaryString((byte) 0x20));
        assertEquals("11000000", ByteUtils.toBinaryString((byte) 0xC0));
        assertEquals(2, ByteUtils.parseInt("10", 2));
    }

    @Test
    public void hexFormsAndBack() {
        assertEquals("02AB", ByteUtils.toHexString(new byte[]{0x02, (byte) 0xAB}));
        assertEquals("23", ByteUtils.toHexString((byte) 0x23));
        // This overload joins the hex of each byte with colons.
        assertEquals("02:01:06", ByteUtils.toHexString(new byte[]{2, 1, 6}, 16));
        // Hex input may mix upper and lower case.
        assertArrayEquals(new byte[]{0x0A, 0x1B}, ByteUtils.hexToBytes("0a1B"));
    }

    @Test
    public void crc16IsModbus() {
        // 0x4B37 is the published Modbus CRC-16 check value for "123456789".
        assertEquals(0x4B37, ByteUtils.crc16("123456789".getBytes()));
        assertEquals(0x0A84, ByteUtils.crc16(new byte[]{1, 3, 0, 0, 0, 1}));
    }
}
