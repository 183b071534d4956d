package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Byte, bit-string and hex conversions of the BLE frames. Multi-byte numbers are big-endian (high
 * byte first).
 */
public class ByteUtils {

    /** One byte as 8 binary digits, most significant first: 0x20 gives "00100000". */
    public static String toBinaryString(byte b) {
        String bits = Integer.toBinaryString(b & 0xFF);
        while (bits.length() < 8) {
            bits = "0" + bits;
        }
        return bits;
    }

    public static int parseInt(String s, int radix) {
        return Integer.parseInt(s, radix);
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static int byteToInt(byte b) {
        return b;
    }

    public static byte toByte(int value) {
        return (byte) value;
    }

    /** Signed big-endian value of the bytes: {0xFF, 0xDD} gives -35, {0x00, 0xA0} gives 160. */
    public static int bytesToInt(byte[] bytes) {
        int value = bytes[0];
        for (int i = 1; i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** Unsigned big-endian value of the bytes: {0xFF, 0xDD} gives 65501. */
    public static int bytesToUnsignedInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The low 16 bits of value as two bytes, high byte first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] toBytes(String text) {
        return text.getBytes();
    }

    /** "0A1b" gives {0x0A, 0x1B}. */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** CRC-16/MODBUS: polynomial 0xA001 (reflected 0x8005), initial value 0xFFFF. */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return crc;
    }

    /** The bytes read as ASCII text, with trailing NUL padding and spaces removed. */
    public static String bytesToStr(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII).trim();
    }

    public static String toHexString(byte b) {
        return toHexString(new byte[]{b});
    }

    /** Upper-case hex, two digits a byte, no separator: {0x02, 0xAB} gives "02AB". */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Each byte in the given radix, colon-separated: {2, 1, 6} in radix 16 gives "02:01:06". */
    public static String toHexString(byte[] bytes, int radix) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String digits = Integer.toString(bytes[i] & 0xFF, radix).toUpperCase();
            if (digits.length() < 2) {
                digits = "0" + digits;
            }
            if (i > 0) {
                sb.append(':');
            }
            sb.append(digits);
        }
        return sb.toString();
    }
}
