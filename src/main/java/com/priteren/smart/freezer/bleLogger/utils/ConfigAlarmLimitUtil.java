/*
 * Converts alarm limit values between decimal degrees or percent and the device's integers in
 * tenths, and holds byte offsets of the limit and statistics fields. Encoding multiplies by 10 and
 * truncates, decoding divides by 10.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import unnamed.ByteUtils;

/**
 * 功能描述 : 报警限定状态-温度上限1 、2 、3，下限1、2；湿度上限1,下限1,
 * 温度16.0°C使用返回160，温度-3.5°C使用返回-35,
 * 湿度88%使用返回880
 *
 * 返回值精确到1位小数点
 * 如果低于0度则返回负数
 */
public class ConfigAlarmLimitUtil {
    public static int INDEX_TEMP_HIGH1 = 84;
    /**
     * High limits 2 and 3 sit two bytes below the previous one (82, 80), while the low limits
     * follow high 1 at 86 and 88.
     */
    public static int INDEX_TEMP_HIGH2 = INDEX_TEMP_HIGH1-2;
    public static int INDEX_TEMP_HIGH3 = INDEX_TEMP_HIGH2-2;
    public static int INDEX_TEMP_LOW1 = INDEX_TEMP_HIGH1+2;
    public static int INDEX_TEMP_LOW2 = INDEX_TEMP_LOW1+2;
    public static int INDEX_HUM_HIGH1 = 112;
    public static int INDEX_HUM_LOW1 = INDEX_HUM_HIGH1+2;

    public static int INDEX_TEMP_MAX = 144;
    /**
     * Statistics offsets: min sits 8 bytes after max (152), average at 160 and MKT at 162;
     * humidity repeats the pattern from 176.
     */
    public static int INDEX_TEMP_MIN = INDEX_TEMP_MAX+8;
    public static int INDEX_TEMP_AVG = INDEX_TEMP_MAX+16;
    public static int INDEX_TEMP_MKT = INDEX_TEMP_MAX+18;
    public static int INDEX_HUM_MAX = 176;
    public static int INDEX_HUM_MIN = INDEX_HUM_MAX+8;
    public static int INDEX_HUM_AVG = INDEX_HUM_MAX+16;

    /**获取报警限定的字节
     * @param temp 16.0表示16.0℃，转换为160*/
    public static byte[] getByteAlarmLimit(double temp){
        // The cast truncates toward zero, so 16.05 becomes 160 and -3.55 becomes -35.
        return ByteUtils.intToBytes((int) (temp*10));
    }

    /**将字节转成报警限定值
     * @param doubleAlarmLimit 160表示16.0, 负数表示低于0度*/
    public static double getDoubleAlarmLimit(byte[] doubleAlarmLimit){
        return ByteUtils.bytesToInt(doubleAlarmLimit)/10.0;
    }
    /**去掉单位后解析报警限定值*/
    public static double getDoubleAlarmLimit(String alarmLimit, String unit){
        // Strips the unit together with its leading space, so "16.0 °C" with unit "°C" gives 16.0;
        // any other leftover text makes parseDouble throw NumberFormatException.
        return Double.parseDouble(alarmLimit.replace(" "+unit,""));
    }
}
