/*
 * Checks the controller frame builders. Each frame ends with a two-byte CRC, low byte first.
 */
package com.priteren.smart.freezer.bleController.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class BleControllerParseTest {

    @Test
    public void crcGoesLowByteFirst() {
        assertArrayEquals(new byte[]{(byte) 0x84, 0x0A}, BleControllerCRC.getCRC(new byte[]{1, 3, 0, 0, 0, 1}));
    }

    @Test
    public void readAndSetFramesCarryAddressValueAndCrc() {
        // Address 0x0100 is sent high byte first, as 1, 0. In the set frame, 0x0300 becomes 3, 0
        // and the value 1 becomes 0, 1.
        assertArrayEquals(new byte[]{1, 3, 1, 0, 1, 0, 0x45, (byte) 0xA6},
                BleControllerParse.getRead(BleControllerParse.READ_INT, 0x0100));
        assertArrayEquals(new byte[]{1, 6, 3, 0, 0, 1, 0x48, 0x4E},
                BleControllerParse.getSet(0x0300, 1));
    }
}
