/*
 * Converts the logger start delay between its stored bytes, an int and text. Stored counts are
 * tens of the int value, and the text parsers read two-digit fields that sit before the localized
 * hour, minute and second labels. Unlike the alarm delay parsers, an empty string yields 10 rather
 * than 0. Formatting is left to DateUtils.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.priteren.smart.freezer.R;

import unnamed.ByteUtils;

public class ConfigStartDelayUtil {

    //Start delay
    public static  int INDEX_1 = 64;
    /**
     * INDEX_1 and INDEX_2 are adjacent positions, matching a two-byte field.
     */
    public static  int INDEX_2 = 65;


    public static int getIntStartDelay(byte[] src){
        // A stored 6 reads back as 60.
        return ByteUtils.bytesToInt(src) * 10;
    }
    public static byte[] getByteStartDelay(int src){
        // Division truncates: 65 is stored as 6 and later reads back as 60.
        return  ByteUtils.intToBytes(src / 10);
    }

    public static String getStrStartDelay(Context context ,int src){
        return DateUtils.getTimeDifference(context, src);
    }

    public static String getStrStartDelayNFC(Context context ,int src){
        return DateUtils.getTimeDifferenceNFC(context, src);
    }

    /**
     * logger to program
     */
    public static int getIntStartDelay(Context context, String src){
        int totalDelayS = 0;
        // Each label must be present with two characters in front of it, or substring throws.
        if(!TextUtils.isEmpty(src)){
            String hourStr = src.substring(src.indexOf(context.getString(R.string.logger_hour))-2, src.indexOf(context.getString(R.string.logger_hour)));
            int hH = 0;
            // "07" parses as 7 and "15" as 15.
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

            String secStr = src.substring(src.indexOf(context.getString(R.string.logger_second))-2, src.indexOf(context.getString(R.string.logger_second)));
            int sec = 0;
            if(secStr.substring(0, 1).equals("0")){
                sec = Integer.valueOf(secStr.substring(1, 2));
            }else{
                sec = Integer.valueOf(secStr.substring(0, 2));
            }
            // Fields 01, 05 and 20 give 3600 + 300 + 20 = 3920.
            totalDelayS = 60 * 60 * hH + 60 * min + sec;
        }else{
            // Empty or null text falls back to 10, the smallest nonzero value the tens encoding
            // can hold.
            totalDelayS = 10;
        }
        return totalDelayS;
    }


    /**
     * logger to program
     */
    public static int getIntStartDelayNFC(Context context, String src){
        int totalDelayS = 0;
        if(!TextUtils.isEmpty(src)){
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

            // Only hours and minutes are counted here, so 01 and 05 give 3900.
            totalDelayS = 60 * 60 * hH + 60 * min;
        }else{
            totalDelayS = 10;
        }
        return totalDelayS;
    }

    /**
     * Formats a duration rather than a delay, through DateUtils.getDurationTimeDifference.
     */
    public static String getStrDuration(Context context ,int src){
        return DateUtils.getDurationTimeDifference(context, src);
    }
}
