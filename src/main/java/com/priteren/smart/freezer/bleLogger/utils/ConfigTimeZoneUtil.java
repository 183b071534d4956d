/*
 * Converts the logger's time zone between text of the form "UTC +hh:mm" and its stored form, an
 * hour value plus a separate minute byte. Negative hours are stored wrapped as 24 minus the hour,
 * and getTimeZoneStr reverses this by showing any hour above 12 as negative. The device's own
 * offset can be rendered as text in the same form.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.text.TextUtils;

import java.util.TimeZone;

import unnamed.ByteUtils;

public class ConfigTimeZoneUtil {

    //TimeZone1
    public static  int INDEX_1 = 36;
    //TimeZone2
    public static  int INDEX_2 = 47;

    public static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Pads with leading zeros up to count digits. Longer numbers are appended whole, so a
        // count of 2 turns 5 into "05" but leaves 123 as "123".
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * Formats an offset in milliseconds as e.g. "UTC +08:00".
     */
    public static String createGmtOffsetString(boolean includeGmt,
                                                         boolean includeMinuteSeparator, int offsetMillis) {
        // Division truncates, so sub-minute offsets are dropped: 19800000 ms is 330 minutes and
        // yields "UTC +05:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            // Sign and magnitude are split so that hours and minutes are formatted from a positive
            // value: -18000000 ms gives "-" and 300 minutes, so "UTC -05:00".
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("UTC ");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2,offsetMinutes % 60);
        return builder.toString();
    }

    public static String getCurrentTimeZoneUTC(){
        String result = "";
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving time, so the text shows the standard offset even
        // in summer.
        result = createGmtOffsetString(true, true, tz.getRawOffset());
        return result;
    }



    public static int getIntTimezone(byte src){
        return ByteUtils.byteToInt(src);
    }
    public static byte getByteTimezone(int src){
        // The cast keeps only the low eight bits, so the hours 0 to 23 used by this encoding fit
        // unchanged.
        return (byte) (src) ;
    }
    public static int getIntTimezone(String src){
        int timezone = 0;
        if(!TextUtils.isEmpty(src)) {
            if(src.contains("UTC +")){
                // Reads the two hour digits after the prefix, so "UTC +08:00" gives 8. Minutes are
                // read separately by getIntTimezoneEnd.
                String temp = src.replace("UTC +", "").substring(0,2);
                if( (temp.substring(0, 1).equals("0")) ){
                    timezone = Integer.parseInt(temp.substring(1,2));
                }else{
                    timezone =  Integer.parseInt(temp);
                }
            }else if(src.contains("UTC -")){
                String temp = src.replace("UTC -", "").substring(0,2);
                if( (temp.substring(0, 1).equals("0")) ){
                    // Negative hours wrap to 24 minus the hour, so "UTC -05:00" gives 19 and "UTC
                    // -00:00" gives 24. Text with neither prefix returns 0.
                    timezone = 24 - Integer.parseInt(temp.substring(1,2));
                }else{
                    timezone = 24 - Integer.parseInt(temp);
                }
            }
        }
        return timezone;
    }

    public static int getIntTimezone1(String src){
        int timezone = 0;
        if(!TextUtils.isEmpty(src)) {
            if(src.contains("UTC +")){
                String temp = src.replace("UTC +", "").substring(0,2);
                if( (temp.substring(0, 1).equals("0")) ){
                    timezone = Integer.parseInt(temp.substring(1,2));
                }else{
                    timezone =  Integer.parseInt(temp);
                }
            }else if(src.contains("UTC -")){
                String temp = src.replace("UTC -", "").substring(0,2);
                if( (temp.substring(0, 1).equals("0")) ){
                    // The same parse as getIntTimezone but the sign is kept, so "UTC -05:00" gives
                    // -5.
                    timezone = 0 - Integer.parseInt(temp.substring(1,2));
                }else{
                    timezone = 0 - Integer.parseInt(temp);
                }
            }
        }
        return timezone;
    }

    /**
     * timezone end
     */
    public static int getIntTimezoneEnd(String src){
        int temp = 0;
        if(!TextUtils.isEmpty(src) && src.contains("UTC ")){
            //eg . UTC +00:30
           String end = src.substring(src.length()-2, src.length());
            if(!"00".equals(end)){
                temp = Integer.parseInt(end);
            }
        }
        return temp;
    }


    public static String getTimeZoneStr(byte src,byte end){
        int delayTime = ByteUtils.byteToInt(src);
        String timeStr =  "";
        if(delayTime < 10){
            timeStr = "0" + delayTime;
        }else{
            timeStr = delayTime + "";
        }
        // The hour comes from the last five characters of the ByteUtils binary string of end,
        // giving 0 to 31. src supplies the minutes.
        int delayTimeEnd = ByteUtils.parseInt(ByteUtils.toBinaryString(end).substring(3,8), 2);
        String type = "UTC";
        String timeUTC = "";
        // Hours above 12 are shown as negative, so 19 becomes "UTC -05" while 12 stays "UTC +12".
        if(delayTimeEnd > 12 ){
            int temp = 24 - delayTimeEnd;
            if(temp < 10){
                timeUTC = type + " -0"+temp;
            }else{
                timeUTC = type + " -"+temp;
            }
        }else{
            if(delayTimeEnd < 10){
                timeUTC = type + " +0"+delayTimeEnd;
            }else{
                timeUTC = type + " +"+delayTimeEnd;
            }
        }
        // With src 30 and an hour of 19 the result is "UTC -05:30".
        return timeUTC +":"
                + "" + timeStr;
    }

}
