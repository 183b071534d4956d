/*
 * Checks BCDDecode both ways: str2Bcd packs two digits per byte and pads an odd-length string with
 * a leading zero, as in "123" to 0x01 0x23, and bcd2Str removes one such zero.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BCDDecodeTest {

    @Test
    public void packsTwoDigitsPerByteAndDropsOneLeadingZero() {
        assertArrayEquals(new byte[]{0x01, 0x23}, BCDDecode.str2Bcd("123"));
        assertEquals("123", BCDDecode.bcd2Str(new byte[]{0x01, 0x23}));
        assertEquals("2010", BCDDecode.bcd2Str(BCDDecode.str2Bcd("2010")));
        // Letters are packed as hex nibbles too, so "ff" becomes the single byte 0xff.
        assertArrayEquals(new byte[]{(byte) 0xff}, BCDDecode.str2Bcd("ff"));
    }
}
