/*
 * Date helpers for adding months, comparing a timestamp string with now, formatting a yyyyMM month
 * key and counting calendar months between two dates.
 */
package com.priteren.smart.freezer.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * One static formatter shared by every formatMonth call, using the default time zone.
     */
    public static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

    public static Date addMonths(final Date date, final int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add clamps the day when the target month is shorter, so a day-31 date plus one
        // month lands on the last day of a 30-day month.
        c.add(Calendar.MONTH, amount);
        return c.getTime();
    }


    public static int compare_date(String date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The argument and now are both read in GMT+8; now is formatted to seconds and parsed
        // back, so a time within the current second compares equal and returns 0.
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String str = df.format(new Date());
        try {
            Date date1 = df.parse(date);
            Date date2 = df.parse(str);
            if (date1.getTime() > date2.getTime()) {  // 传入时间大于当前时间
                return 1;
            } else if (date1.getTime() < date2.getTime()) {    // 传入时间小于当前时间
                return -1;
            } else {
                return 0;
            }
        } catch (Exception x) {
            x.printStackTrace();
            return 0;
        }
    }

    public static String formatMonth(final Date date) {
        if (date == null) {
            return "";
        }
        try {
            return monthFormat.format(date);
        } catch (Exception e) {
            return "";
        }

    }


    /**
     * Returns date minus date2 in whole calendar months, ignoring days: month 0 of one year
     * against month 11 of the year before gives 1 * 12 + 0 - 11 = 1.
     */
    public static int subMonth(final Date date, final Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
            return c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
        }
        return (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12 + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
    }
}
