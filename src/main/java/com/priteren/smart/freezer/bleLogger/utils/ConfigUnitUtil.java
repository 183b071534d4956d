/*
 * Maps the temperature unit between a flag (0 for ℃, 1 for ℉) and its symbol, reading the flag
 * from one character of a config byte's binary string.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import unnamed.ByteUtils;

public class ConfigUnitUtil {

    // Unit index
    public static int INDEX_1 = 33;

    public static String getStrUnit(int src){
        String unit = "";
        // Any nonzero value gives ℉.
        if(src == 0){
            unit = "℃";
        }else{
            unit = "℉";
        }
        return unit;
    }

    public static int getIntUnit(byte src){
        return ByteUtils.parseInt(ByteUtils.toBinaryString(src).substring(4,5), 2);
    }
    public static int getIntUnit(String src){
        int unit = 0;
        // Only an exact "℃" gives 0. Anything else, including an empty string, gives 1.
        if(src.equals("℃")){
            unit = 0;
        }else{
            unit = 1;
        }
        return unit;
    }

}
