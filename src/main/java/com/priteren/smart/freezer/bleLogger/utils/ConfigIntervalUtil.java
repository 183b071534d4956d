/*
 * Converts the sampling interval between seconds, the device's value in units of 10 seconds, and
 * display strings with hour, minute and second markers. Encoding divides by 10 and decoding
 * multiplies by 10, so 125 s goes out as 12 and comes back as 120 s. The string parsers read the
 * two characters before each unit marker.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.priteren.smart.freezer.R;

import unnamed.ByteUtils;

/**
 * 功能描述 : 采样间隔，采样间隔 = 配置值*10
 */
public class ConfigIntervalUtil {
    /**
     * Offsets of the two interval bytes, 76 and 77.
     */
    public static int INDEX_1 = 76;
    public static int INDEX_2 = INDEX_1+1;

    public static byte[] getByteInterval(int interval){
        // Integer division drops any remainder below 10 seconds.
        int position = interval/10;
        return ByteUtils.intToBytes(position);
    }

    /**采样间隔 = 配置值*10*/
    public static int getIntInterval(byte[] binterval){
        int intValue = (ByteUtils.bytesToInt(binterval))*10;
        return intValue;
    }
    public static String getStrInterval(Context context, int intInterval){
        return DateUtils.getTimeDifference(context, intInterval);
    }
    public static String getStrIntervalNFC(Context context, int intInterval){
        return DateUtils.getTimeDifferenceNFC(context, intInterval);
    }
    public static int getIntInterval(Context context, String strInterval){
        // Empty or null text gives the default of 10 seconds.
        int interval = 10;
        if(!TextUtils.isEmpty(strInterval)){
            // Each number must be the two characters right before its unit text; a missing unit
            // gives indexOf -1 and substring throws. With "02", "30" and "05" the result is
            // 5+1800+7200 = 9005.
            int indexHour = strInterval.indexOf(context.getString(R.string.logger_hour));
            int indexMin = strInterval.indexOf(context.getString(R.string.logger_minute));
            int indexSec = strInterval.indexOf(context.getString(R.string.logger_second));
            String text = strInterval.substring(indexHour-2, indexHour);
            int hour = 0;
            // Both branches give the two-digit value, so "07" gives 7 and "12" gives 12.
            if(text.substring(0,1).equals("0")){
                hour = Integer.valueOf(text.substring(1,2));
            }else{
                hour = Integer.valueOf(text.substring(0,2));
            }

            text = strInterval.substring(indexMin-2, indexMin);
            int minute = 0;
            if(text.substring(0,1).equals("0")){
                minute = Integer.valueOf(text.substring(1,2));
            }else{
                minute = Integer.valueOf(text.substring(0,2));
            }

            text = strInterval.substring(indexSec-2, indexSec);
            int second = 0;
            if(text.substring(0,1).equals("0")){
                second = Integer.valueOf(text.substring(1,2));
            }else{
                second = Integer.valueOf(text.substring(0,2));
            }

            interval = second+60*minute+60*60*hour;
        }
        return interval;
    }
    public static int getIntIntervalNFC(Context context, String strInterval){
        // Same parsing without seconds, so the result is a whole number of minutes: hour "01" and
        // minute "15" give 4500.
        int interval = 10;
        if(!TextUtils.isEmpty(strInterval)){
            int indexHour = strInterval.indexOf(context.getString(R.string.logger_hour));
            int indexMin = strInterval.indexOf(context.getString(R.string.logger_minute));
            String text = strInterval.substring(indexHour-2, indexHour);
            int hour = 0;
            if(text.substring(0,1).equals("0")){
                hour = Integer.valueOf(text.substring(1,2));
            }else{
                hour = Integer.valueOf(text.substring(0,2));
            }

            text = strInterval.substring(indexMin-2, indexMin);
            int minute = 0;
            if(text.substring(0,1).equals("0")){
                minute = Integer.valueOf(text.substring(1,2));
            }else{
                minute = Integer.valueOf(text.substring(0,2));
            }

            interval = 60*minute+60*60*hour;
        }
        return interval;
    }
}
