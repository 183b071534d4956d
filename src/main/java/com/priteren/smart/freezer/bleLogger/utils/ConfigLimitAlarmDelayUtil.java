/*
 * Converts alarm delay values between their stored byte form, an int and text. The byte converters
 * scale by ten around ByteUtils, so a stored count of n stands for 10n. The string parsers read
 * two-digit fields placed just before the localized hour, minute and, in one variant, second
 * labels, and return a total in seconds. Text output is left to DateUtils.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.priteren.smart.freezer.R;

import unnamed.ByteUtils;

public class ConfigLimitAlarmDelayUtil {

    //High temp 3
    public static int INDEX_TEMP_HIGH3_DELAY=96;
    //High temp 2
    public static int INDEX_TEMP_HIGH2_DELAY=98;
    //High temp 1
    public static int INDEX_TEMP_HIGH1_DELAY=100;
    //Low Temp 1
    public static int INDEX_TEMP_LOW1_DELAY= 102;
    //Low Temp 2
    public static int INDEX_TEMP_LOW2_DELAY= 104;
    //High Humi 1
    public static int INDEX_HUM_HIGH1_DELAY=120;
    //Low Humi 1
    public static int INDEX_HUM_LOW1_DELAY=122;



    /**
     * byte to model (10 min)
     */
    public static byte[] getByteAlarmDelay(int src){
        // Integer division drops the remainder, so 95 is stored as 9 and reads back as 90.
        return ByteUtils.intToBytes(src/10);
    }

    /**
     * model to 10 min
     */
    public static int getIntAlarmDelay(byte[] src){
        // Inverse of getByteAlarmDelay apart from that lost remainder: a stored 9 yields 90.
        return 10 * ByteUtils.bytesToInt(src);
    }

    /**
     * logger to program (10min)
     */
    public static int getIntAlarmDelayNFC(Context context, String src){
        // Empty or null input returns 0. Otherwise each label must be present with two characters
        // in front of it, or substring throws StringIndexOutOfBoundsException, and non-digits
        // throw NumberFormatException.
        int totalDelayS = 0;
        if(! TextUtils.isEmpty(src)) {
            String hourStr = src.substring(src.indexOf(context.getString(R.string.logger_hour)) - 2, src.indexOf(context.getString(R.string.logger_hour)));

            int hH = 0;
            // A leading "0" is dropped before parsing, so "05" reads as 5 and "12" as 12.
            if (hourStr.substring(0, 1).equals("0")) {
                hH = Integer.valueOf(hourStr.substring(1, 2));
            } else {
                hH = Integer.valueOf(hourStr.substring(0, 2));
            }
            String minStr = src.substring(src.indexOf(context.getString(R.string.logger_minute)) - 2, src.indexOf(context.getString(R.string.logger_minute)));
            int min = 0;
            if (minStr.substring(0, 1).equals("0")) {
                min = Integer.valueOf(minStr.substring(1, 2));
            } else {
                min = Integer.valueOf(minStr.substring(0, 2));
            }
            // Seconds are not read here: an hour field of 02 and a minute field of 30 give 2*3600
            // + 30*60 = 9000.
            totalDelayS = 60 * 60 * hH + 60 * min;
        }
        return totalDelayS;
    }

    /**
     * Both text getters hand the int straight to the matching DateUtils formatter.
     */
    public static String getStrAlarmDelay(Context context ,int src){
        return DateUtils.getTimeDifference(context, src);
    }
    public static String getStrAlarmDelayNFC(Context context ,int src){
        return DateUtils.getTimeDifferenceNFC(context, src);
    }

    /**
     * logger to program (s)
     */
    public static int getIntAlarmDelay(Context context, String src){
        int totalDelayS = 0;
        if(!TextUtils.isEmpty(src)) {
            String hourStr = src.substring(src.indexOf(context.getString(R.string.logger_hour))-2, src.indexOf(context.getString(R.string.logger_hour)));
            int hH = 0;
            if(hourStr.substring(0, 1).equals("0")){
                hH = Integer.valueOf(hourStr.substring(1, 2));
            }else{
                hH = Integer.valueOf(hourStr.substring(0, 2));
            }
            String minStr = src.substring(src.indexOf(context.getString(R.string.logger_minute))-2, src.indexOf(context.getString(R.string.logger_minute)));
            int min = 0;
            if(minStr.substring(0, 1).equals("0")){
                min = Integer.valueOf(minStr.substring(1, 2));
            }else{
                min = Integer.valueOf(minStr.substring(0, 2));
            }

            // The second label is required as well, so text carrying only hours and minutes throws
            // here.
            String secStr = src.substring(src.indexOf(context.getString(R.string.logger_second))-2, src.indexOf(context.getString(R.string.logger_second)));
            int sec = 0;
            if(secStr.substring(0, 1).equals("0")){
                sec = Integer.valueOf(secStr.substring(1, 2));
            }else{
                sec = Integer.valueOf(secStr.substring(0, 2));
            }
            // Same as getIntAlarmDelayNFC plus seconds: 02, 30 and 15 give 7200 + 1800 + 15 =
            // 9015.
            totalDelayS = 60 * 60 * hH + 60 * min + sec;
        }
        return totalDelayS;
    }

}
