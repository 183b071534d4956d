/*
 * Reads single flag bits from a configuration byte by taking characters of its ByteUtils binary
 * string, and turns serial bytes into a string.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import unnamed.ByteUtils;

public class ConfigSerialUtil {


    public static int getIntPasswordFlag(byte src){
        return ByteUtils.parseInt(ByteUtils.toBinaryString(src).substring(7,8),2);
    }
    public static int getIntProbeType(byte src){
        // The probe type is 1 when either the character at index 6 or the one at index 5 is 1, and
        // 0 only when both are 0.
        int calTypeF = ByteUtils.parseInt(ByteUtils.toBinaryString(src).substring(6, 7), 2);
        int calTypeR = ByteUtils.parseInt(ByteUtils.toBinaryString(src).substring(5, 6), 2);
        int type;
        if(calTypeF <= 0 &&  calTypeR <= 0 ){
            type = 0;
        }else{
            type = 1;
        }
        return type;
    }
    public static String getSerialStr(byte[] src){

        return ByteUtils.bytesToStr(src);
    }

    public static byte[] setSerial(String src){
        byte[] srcBy = new byte[13];



        return srcBy;
    }

}
