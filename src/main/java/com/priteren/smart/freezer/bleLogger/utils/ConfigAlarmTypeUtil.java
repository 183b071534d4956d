/*
 * Translates a channel alarm type between a two-bit field of a configuration byte, a code from 0
 * to 2, and its localized string.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;

import unnamed.ByteUtils;

/**
 * 功能描述 : 通道温度告警类型
 */
public class ConfigAlarmTypeUtil {
    public static int INDEX_1 = 33;

    /**通过二进制，用于获取超过限定多次和单次*/
    public static int getIntAlarmType(byte alarmType){
        String strType = ByteUtils.toBinaryString(alarmType);
        // Characters 2 and 3 of the binary string form the code, so "10" there parses to 2.
        strType = strType.substring(2, 4);

        return  ByteUtils.parseInt(strType,2);
    }
    public static String getStrAlarmType(Context context, int intType){
        String strType;

        // 0 shows no alarm and 1 single alarm; every other code, including 3, shows the
        // multiple-alarm text.
        if(intType == 0){
            strType = context.getString(R.string.logger_no_alarm);
        }else if(intType == 1){
            strType = context.getString(R.string.logger_single_alarm);
        } else {
            strType = context.getString(R.string.logger_multiple_alarm);
        }
        return strType;
    }
    public static int getIntAlarmType(Context context, String strType){
        // Unrecognised text maps to 2, matching the string method's fallback.
        int intType=2;
        if(strType.equals(context.getString(R.string.logger_no_alarm))){
            intType = 0;
        }else if(strType.equals(context.getString(R.string.logger_single_alarm))){
            intType = 1;
        } else {
            intType = 2;
        }
        return intType;
    }

}
