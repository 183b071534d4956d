/*
 * Computes a two-byte check value with ByteUtils.crc16, then returns the first two bytes of its
 * intToBytes form with their order swapped.
 */
package com.priteren.smart.freezer.bleController.util;

import unnamed.ByteUtils;

public class BleControllerCRC {

    public static byte[] getCRC(byte[] data){

        byte[] res = new byte[2];

        //CRC校验
        int crc16 = ByteUtils.crc16(data);
        byte[] bb = ByteUtils.intToBytes(crc16);

        //高低位翻转
        res[0] = bb[1];
        res[1] = bb[0];

        return res;

    }

}
