/*
 * Converts between the device's date-time byte layout and strings: year as an offset from 2000,
 * month, a weekday slot, day, hour, minute and second, plus a time zone byte when syncing.
 * getStartTimeStr and getTimeStr decode the same way, setTime encodes the current time in a chosen
 * zone, and setTimedStart encodes a user-entered start time. Both encoders leave index 2, the
 * weekday slot, at 0.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.text.TextUtils;

import java.text.ParseException;

import unnamed.ByteUtils;

/**
 * 功能描述 : 日期时间与字节数组互转
 *            字节顺序：年 月 星期 日 时 分 秒
 */
public class ConfigDateUtil {

    /**获取启动的系统时间*/
    public static String getStartTimeStr(byte[] startDateBytes){
        // The padding byte is the character '0', so new String(new byte[]{addZero}) gives "0" and
        // single-digit fields become two digits.
        byte addZero = '0';
        // The year byte is read unsigned, so a byte of n reads as year 2000+n, up to 2255.
        String year = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[0])+2000);
        String month = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[1]));
        month = month.length()==1?new String(new byte[]{addZero})+month: month;
        // Index 2, the weekday, is skipped; the day comes from index 3.
        String day = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[3]));
        day = day.length()==1?new String(new byte[]{addZero})+day: day;
        String hour = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[4]));
        hour = hour.length()==1?new String(new byte[]{addZero})+hour: hour;
        String minute = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[5]));
        minute = minute.length()==1?new String(new byte[]{addZero})+minute: minute;
        String second = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[6]));
        second = second.length()==1?new String(new byte[]{addZero})+second: second;

        // The result has the form yyyy-MM-dd HH:mm:ss, and the array needs at least seven bytes or
        // indexing throws.
        String strTime = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
        return strTime;
    }
    /**将时间字节转成字符串 yyyy-MM-dd HH:mm:ss*/
    public static String getTimeStr(byte[] startDateBytes){
        // Decodes exactly as getStartTimeStr does.
        byte addZero = '0';
        String year = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[0])+2000);
        String month = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[1]));
        month = month.length()==1?new String(new byte[]{addZero})+month: month;
        String day = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[3]));
        day = day.length()==1?new String(new byte[]{addZero})+day: day;
        String hour = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[4]));
        hour = hour.length()==1?new String(new byte[]{addZero})+hour: hour;
        String minute = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[5]));
        minute = minute.length()==1?new String(new byte[]{addZero})+minute: minute;
        String second = String.valueOf(ByteUtils.toUnsignedInt(startDateBytes[6]));
        second = second.length()==1?new String(new byte[]{addZero})+second: second;

        String strTime = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
        return strTime;
    }
    /**获取同步时间的字节：年,月,星期,日,时,分,秒,时区差*/
    public static byte[] setTime(String timezone){
        // Eight bytes: the seven date-time fields plus the zone value from getIntTimezoneEnd at
        // index 7.
        byte[] timeBytes = new byte[8];

        //按所选时区及时区差获取当前时间
        String currentTime;
        // The offset passed to getCurrentTimeUTC is the zone's hours plus the end value over 60,
        // so 5 and 30 give 5.5 hours.
        int timezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
        currentTime = DateUtils.getCurrentTimeUTC(ConfigTimeZoneUtil.
                getIntTimezone1(timezone)+timezoneEnd/60f, "yyyy-MM-dd HH:mm:ss");

        //拆分为年月日 - 时区时间差
        if(!TextUtils.isEmpty(currentTime)){
            // The substring offsets match the yyyy-MM-dd HH:mm:ss format requested above; 2 to 4
            // keeps only the last two year digits.
            timeBytes[0] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(2,4)));//year
            timeBytes[1] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(5,7)));//month
            timeBytes[3] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(8,10)));//day
            timeBytes[4] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(11,13)));//hour
            timeBytes[5] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(14,16)));//minute
            timeBytes[6] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(17,19)));//second
            // The zone's minute part is also sent on its own here, even though it is already
            // folded into the time fields.
            timeBytes[7] = ByteUtils.toByte(timezoneEnd);//时区的时间差
        }

        return timeBytes;
    }
    /**将定时启动时间转成字节：年,月,星期,日,时,分,秒*/
    public static byte[] setTimedStart(String startTime){
        // Seven bytes, with no time zone byte.
        byte[] timeBytes = new byte[7];
        long startTimeLong = 1;
        try {
            // The input is parsed as yyyy-MM-dd HH:mm and reformatted with seconds, so the seconds
            // field comes out as 00 for a minute-precision time.
            startTimeLong = DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm");
            String currentTime = DateUtils.formatDate(startTimeLong,
                    "yyyy-MM-dd HH:mm:ss");

            //拆分为年月日时分秒
            if(!TextUtils.isEmpty(currentTime)){
                timeBytes[0] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(2,4)));//year
                timeBytes[1] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(5,7)));//month
                timeBytes[3] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(8,10)));//day
                timeBytes[4] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(11,13)));//hour
                timeBytes[5] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(14,16)));//minute
                timeBytes[6] = ByteUtils.toByte(Integer.parseInt(currentTime.substring(17,19)));//second
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeBytes;
    }
}
