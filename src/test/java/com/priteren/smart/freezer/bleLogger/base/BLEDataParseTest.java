/*
 * Checks the logger frame format and reply decoding. A frame has a 0x33 0xCC header, the total
 * length at byte 3, the command at byte 4, the config index at bytes 7 and 8, and a trailing
 * checksum. Replies are decoded into SetConfigResponse.
 */
package com.priteren.smart.freezer.bleLogger.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priteren.smart.freezer.bleLogger.config.model.SetConfigResponse;

import org.junit.Test;

public class BLEDataParseTest {

    @Test
    public void readConfigFrameHasHeaderLengthAndChecksum() {
        byte[] frame = BLEDataParse.generateBleData(BLEDataParse.READ_CONFIG, new byte[]{0x00, 0x30});
        // Length 0x0C matches the twelve bytes of the frame. The last byte matches the low byte of
        // the sum of the others: 0x33+0xCC+0x0C+0x03+0x30+0x30 = 0x16E, giving 0x6E.
        assertArrayEquals(new byte[]{0x33, (byte) 0xCC, 0x00, 0x0C, 0x03, 0, 0, 0x00, 0x30, 0, 0x30, 0x6E}, frame);
    }

    @Test
    public void deviceNameIndexSpansTwoBytes() {
        byte[] frame = BLEDataParse.generateBleData(BLEDataParse.SET_CONFIG_DEVICE_NAME, "AB".getBytes());
        assertEquals(0x01, frame[7]);
        assertEquals(0x3C, frame[8]);
        // Byte 10 holds the payload length, 2 for "AB".
        assertEquals(2, frame[10]);

        byte[] reply = new byte[13];
        reply[4] = BLEDataParse.SET_CONFIG;
        reply[7] = 0x01;
        reply[8] = 0x3C;
        // Byte 11 set to 1 is the success flag that the parser reads.
        reply[11] = 1;
        SetConfigResponse ok = BLEDataParse.getConfigStatusFromBytes(reply, "test");
        assertTrue(ok.isResult());
        assertEquals(BLEDataParse.SET_CONFIG_DEVICE_NAME, ok.getSetIndex());
    }

    @Test
    public void stopReplyFailsUnlessByteElevenIsOne() {
        byte[] reply = new byte[13];
        reply[4] = (byte) BLEDataParse.CONTROL_COMMAND;
        reply[5] = BLEDataParse.EXPLOSION_COMMAND_STOP;
        reply[11] = 0;
        SetConfigResponse failed = BLEDataParse.getConfigStatusFromBytes(reply, "test");
        assertFalse(failed.isResult());
        assertEquals(0x03, failed.getExtenedCommand());
    }
}
