/*
 * Decodes the logger's alarm status records. Each temperature and humidity limit has a flag byte,
 * a duration and an event count, and there are separate durations for time spent in the normal
 * range. Flags become localized labels, durations are formatted by DateUtils, and counts come back
 * as plain ints from ByteUtils. getStatusStartTime adds a stored offset to the recording start
 * time to give a timestamp string.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;

import java.text.ParseException;

import unnamed.ByteUtils;

public class ConfigStatusUtil {

    // TOO HOT INDEX     start
    public static int INDEX_TH1 = 240;
    /**
     * Every limit block uses the same layout: the flag at the base index, the duration at base + 9
     * and the count at base + 13, for example 240, 249, 253 here and 224, 233, 237 for TH2.
     */
    public static int INDEX_TH1_DURATION = 249;
    public static int INDEX_TH1_COUNT = 253;
    // TOO HOT INDEX       end

    // TOO HOT2           start
    public static int INDEX_TH2 = 224;
    public static int INDEX_TH2_DURATION = 233;
    public static int INDEX_TH2_COUNT = 237;
    // TOO HOT2           end

    // TOO HOT3           start
    public static int INDEX_TH3 = 208;
    public static int INDEX_TH3_DURATION = 217;
    public static int INDEX_TH3_COUNT = 221;
    // TOO HOT3           end

    // Normal            start
    public static int INDEX_TEMP_NORMAL_DURATION = 265;
    // Normal            end

    // TOO COLD          start
    public static int INDEX_TL1 = 272;
    public static int INDEX_TL1_DURATION = 281;
    public static int INDEX_TL1_COUNT = 285;
    // TOO COLD          end

    // TOO COLD2         start
    public static int INDEX_TL2 = 288;
    public static int INDEX_TL2_DURATION = 297;
    public static int INDEX_TL2_COUNT = 301;
    // TOO COLD2         end

    // TOO HH1           start
    public static int INDEX_HH1 = 320;
    public static int INDEX_HH1_DURATION = 329;
    public static int INDEX_HH1_COUNT = 333;
    // TOO HH1           end

    // Normal            start
    public static int INDEX_HUM_NORMAL_DURATION = 345;
    // Normal            end

    // TOO HL1           start
    public static int INDEX_HL1 = 352;
    public static int INDEX_HL1_DURATION = 361;
    public static int INDEX_HL1_COUNT = 365;
    // TOO HL1           end

    public static String getStrHHStatus(Context context , byte src){
        // Only a flag of exactly 1 gives the alarm label; 0, 2 or any other byte gives the normal
        // label. The other three status getters follow the same rule.
        String status = context.getString(R.string.logger_normal);
        if(src == 1){
            status = context.getString(R.string.logger_too_wet);
        }
        return status;
    }
    public static int getStrTHCount(byte[] src){
        // Despite the Str in their names, both count getters return an int.
        return ByteUtils.bytesToInt(src);
    }
    public static int getStrTLCount(byte[] src){
        return ByteUtils.bytesToInt(src);
    }

    public static String getStrHLStatus(Context context , byte src){
        String status = context.getString(R.string.logger_normal);
        if(src == 1){
            status = context.getString(R.string.logger_too_dry);
        }
        return status;
    }


    public static String getStrTHStatus(Context context , byte src){
        String status = context.getString(R.string.logger_normal);
        if(src == 1){
            status = context.getString(R.string.logger_too_hot);
        }
        return status;
    }

    public static String getStrTLStatus(Context context , byte src){
        String status = context.getString(R.string.logger_normal);
        if(src == 1){
            status = context.getString(R.string.logger_too_cold);
        }
        return status;
    }

    public static String getStrHHStatusDuration(Context context , byte[] src){
        // The four limit duration getters and getStrNormalStatusDuration share this body and
        // differ only in the field the caller passes.
        int delayTime = ByteUtils.bytesToInt(src);
        String timeStr =  "";
        timeStr = DateUtils.getDurationTimeDifference(context, delayTime);
        return timeStr;
    }
    public static String getStrHLStatusDuration(Context context , byte[] src){
        int delayTime = ByteUtils.bytesToInt(src);
        String timeStr =  "";
        timeStr = DateUtils.getDurationTimeDifference(context, delayTime);
        return timeStr;
    }
    public static String getStrTLStatusDuration(Context context , byte[] src){
        int delayTime = ByteUtils.bytesToInt(src);
        String timeStr =  "";
        timeStr = DateUtils.getDurationTimeDifference(context, delayTime);
        return timeStr;
    }
    public static String getStrTHStatusDuration(Context context , byte[] src){
        int delayTime = ByteUtils.bytesToInt(src);
        String timeStr =  "";
        timeStr = DateUtils.getDurationTimeDifference(context, delayTime);
        return timeStr;
    }  public static String getStatusStartTime(String startTime, byte[] src){
        int delayTime = ByteUtils.bytesToInt(src);
        String timeStr =  "";
        try {
            // startTime must match yyyy-MM-dd HH:mm:ss and is read as GMT+00:00. The stored offset
            // is added to the long value from DateUtils, and the sum is formatted back with the
            // same pattern.
            timeStr = DateUtils.formatDate(DateUtils.dateToLong(DateUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss", "GMT+00:00")) + delayTime, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and an empty string is returned.
            e.printStackTrace();
        }
        return timeStr;
    }

    public static String getStrNormalStatusDuration(Context context,byte[] src){
        int delayTime = ByteUtils.bytesToInt(src);
        String timeStr =  "";
        timeStr = DateUtils.getDurationTimeDifference(context, delayTime);
        return timeStr;
    }

}
