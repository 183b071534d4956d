/*
 * Converts between digit strings and packed bytes holding two 4-bit values each, and main runs a
 * round trip on "2010". str2Bcd packs pairs of characters into a high and low nibble, and bcd2Str
 * unpacks each nibble back to its decimal value.
 */
package com.priteren.smart.freezer.bleLogger.utils;

public class BCDDecode {
    public static String bcd2Str(byte[] bytes) {
        StringBuffer temp = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is written first, then the low one, each appended as a number, so a
            // nibble of 12 gives "12" rather than one character.
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }
        // Drops one leading '0' only, the one str2Bcd adds for odd-length input: "123" packs as
        // 0x01,0x23 and comes back as "123".
        return temp.toString().substring(0, 1).equalsIgnoreCase("0") ? temp
                .toString().substring(1) : temp.toString();
    }

    public static void main(String args[]) {
        String str = "2010";
        byte[] bcd = str2Bcd(str);
        System.out.println(bcd2Str(bcd));
    }

    public static byte[] str2Bcd(String asc) {
        int len = asc.length();
        int mod = len % 2;
        // Odd length is left-padded with '0' so every character has a partner in its byte.
        if (mod != 0) {
            asc = "0" + asc;
            len = asc.length();
        }
        byte abt[] = new byte[len];
        if (len >= 2) {
            len = len / 2;
        }
        byte bbt[] = new byte[len];
        abt = asc.getBytes();
        int j, k;
        for (int p = 0; p < asc.length() / 2; p++) {
            // Letters count from a or A as 10 upward, so "1a" and "1A" both pack to 0x1A; any
            // other character goes through the uppercase branch.
            if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
                j = abt[2 * p] - '0';
            } else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
                j = abt[2 * p] - 'a' + 10;
            } else {
                j = abt[2 * p] - 'A' + 10;
            }
            if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9')) {
                k = abt[2 * p + 1] - '0';
            } else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
                k = abt[2 * p + 1] - 'a' + 10;
            } else {
                k = abt[2 * p + 1] - 'A' + 10;
            }
            int a = (j << 4) + k;
            byte b = (byte) a;
            bbt[p] = b;
        }
        return bbt;
    }
}
