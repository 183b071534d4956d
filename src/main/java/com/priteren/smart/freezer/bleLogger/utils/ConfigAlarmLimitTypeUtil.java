/*
 * Maps alarm limit settings between integer codes and localized strings: limit direction (0 for
 * nfc_limit_up, 1 otherwise) and limit type (0 for the lianxu string, 1 for the leiji string). It
 * also reads one type flag from a configuration byte by bit position.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;

import unnamed.ByteUtils;

/**
 * 功能描述 : 报警限定类型，连续超过和累计超过
 */
public class ConfigAlarmLimitTypeUtil {
    public static int INDEX_ALARM_TYPE = 34;

    /**上限返回0，否则返回1*/
    public static int getIntAlarmName(Context context, String strAlarmLimitNane){
        // Anything other than the exact nfc_limit_up text, including unrelated text, maps to 1.
        if(strAlarmLimitNane.equals(context.getString(R.string.nfc_limit_up))){
            return 0;
        }else {

            return 1;
        }
    }

    public static int getIntAlarmType(byte type, int radius){
        String strType = ByteUtils.toBinaryString(type);
        // Takes the one character at position radius of the binary string, so radius selects which
        // flag is read, counted from the start of the string, and must be less than its length.
        strType = strType.substring(radius, radius+1);

        return  ByteUtils.parseInt(strType,2);
    }

    public static String getStrAlarmName(Context context, int index){
        if(index == 0){
            return context.getString(R.string.nfc_limit_up);
        }else {
            return context.getString(R.string.nfc_limit_low);
        }

    }
    /**
     * Codes other than 0 and 1 fall back to the leiji string.
     */
    public static String getStrAlarmType(Context context, int intAlarmType){
        String strType = context.getString(R.string.logger_limit_alarm_type_leiji);
        if(intAlarmType == 0){
            strType = context.getString(R.string.logger_limit_alarm_type_lianxu);
        }else if(intAlarmType == 1){
            strType = context.getString(R.string.logger_limit_alarm_type_leiji);
        }
        return strType;
    }
    public static int getIntAlarmType(Context context, String intAlarmType){
        // Unrecognised text yields 1, the same code as the leiji string.
        int strType = 1;
        if(intAlarmType.equals(context.getString(R.string.logger_limit_alarm_type_lianxu))){
            strType = 0;
        }else if(intAlarmType.equals(context.getString(R.string.logger_limit_alarm_type_leiji))){
            strType = 1;
        }
        return strType;
    }

}
