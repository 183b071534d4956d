/*
 * Static helpers that convert between date strings, Date objects and epoch timestamps, and turn
 * second counts into day/hour/minute/second labels taken from app string resources. Most timestamp
 * helpers work in epoch seconds, multiplying by 1000 before building a Date and dividing by 1000
 * after reading one; getDate, formatDate1 and convertTimeToFormat take milliseconds instead.
 * Parsing and formatting use either a fixed GMT+8 zone, a caller-supplied zone or the device
 * default, depending on the overload. A new SimpleDateFormat is built on every call, so no
 * formatter state is shared between calls or threads.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.priteren.smart.freezer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils
{

    /**
     * Selector values for the type argument of calculateDifference(Date, Date, int); each picks
     * one slot of the days/hours/minutes/seconds array.
     */
    public final static int Second = 0;
    public final static int Minute = 1;
    public final static int Hour = 2;
    public final static int Day = 3;
    /**
     * SimpleDateFormat patterns; the _NEW variants put hyphens instead of colons between the time
     * fields.
     */
    public final static String PATTEN_FORMAT_YYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public final static String PATTEN_FORMAT_YYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public final static String PATTEN_FORMAT_YYMMDDHHMMSS_NEW = "yyyy-MM-dd HH-mm-ss";
    public final static String PATTEN_FORMAT_YYMMDDHHMMSS_NEW_FILE = "yyyy-MM-dd-HH-mm-ss";
    public final static String PATTEN_FORMAT_MMDDHHMM = "MM-dd HH:mm";
    public final static String PATTEN_FORMAT_HHMMSS = "HH:mm:ss";
    public final static String PATTEN_FORMAT_MMDDYYHHMMSS = "MM-dd-yyyy HH:mm:ss";
    public final static String PATTEN_FORMAT_MMDDYY = "MM-dd-yyyy";
    public final static String PATTEN_FORMAT_YYMM = "yyyy-MM";
    public final static String PATTEN_FORMAT_YYMMDD = "yyyy-MM-dd";
    public final static String PATTEN_FORMAT_YY = "yyyy";
    public final static String PATTEN_FORMAT_YYMMDDHH = "yyyy-MM-dd HH";
    public final static String PATTEN_FORMAT_YYMMEEDDHHMMSS = "yyyy-MM-EE-dd HH:mm:ss";

    /**
     * 把日期转为字符串
     */
    public static String formatDate(Date date, String format)
    {
        // Formats with the PRC locale in the device's default time zone.
        return new SimpleDateFormat(format, Locale.PRC).format(date);
    }

    public static String formatDate(String format)
    {
        // Formats the current moment, read through a Calendar, with the given pattern.
        return formatDate(Calendar.getInstance(Locale.CHINA).getTime(), format);
    }


    /**
     * 日期格式字符串转换成时间戳
     *
     * @param date_str 字符串日期
     * @param format   如：yyyy-MM-dd HH:mm:ss
     */
    public static long stringToLong(String date_str, String format) throws ParseException
    {
        // The string is read in GMT+8 by stringToDate, and the result is epoch seconds; a null
        // Date yields 0.
        Date date = stringToDate(date_str, format);
        if (date == null)
        {
            return 0;
        } else
        {
            long unixTime = dateToLong(date);
            return unixTime;
        }
    }

    /**
     * Both strings are read as yyyy-MM-dd in the default zone and the millisecond gap is divided
     * by 86400000 with truncation toward zero, so a gap of 172800000 ms gives 2, and a later first
     * date gives a negative count.
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Same as stringToLong but parses in the device's default time zone rather than GMT+8.
     */
    public static long stringToLongLocal(String date_str, String format) throws ParseException
    {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = formatter.parse(date_str);
        if (date == null)
        {
            return 0;
        } else
        {
            long unixTime = dateToLong(date);
            return unixTime;
        }
    }

    /**
     * Passes the current time in seconds, which the next overload formats as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatDate()
    {
        return formatDate(new Date().getTime() / 1000);
    }

    public static String formatDate(long milliTime)
    {
        return formatDate(milliTime, PATTEN_FORMAT_YYMMDDHHMMSS);
    }

    /**
     * milliTime is treated as epoch seconds: it is multiplied by 1000 before formatting, and 0
     * returns an empty string instead of the epoch start.
     */
    public static String formatDate(long milliTime, String format)
    {
        SimpleDateFormat sdf = getLocaleSDF(format);
        if (milliTime == 0)
        {
            return "";
        } else
        {
            return sdf.format(new Date(milliTime * 1000));
        }
    }

    /**
     * Like the two-argument overload, but renders the seconds value in the named time zone.
     */
    public static String formatDate(long milliTime, String format, String timeZone)
    {
        SimpleDateFormat sdf = getLocaleSDF(format);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        if (milliTime == 0)
        {
            return "";
        } else
        {
            return sdf.format(new Date(milliTime * 1000));
        }
    }

    /**
     * Parses in the named zone and returns epoch seconds, or 0 when the parsed Date is null.
     */
    public static long stringToLong(String date_str, String format, String timeZone) throws ParseException
    {
        Date date = stringToDate(date_str, format, timeZone);
        if (date == null)
        {
            return 0;
        } else
        {
            long unixTime = dateToLong(date);
            return unixTime;
        }
    }

    /**
     * 把字符串转为日期
     */
    public static Date parseDate(String dateStr, String format)
    {
        // A ParseException is swallowed and null is returned, so callers must check for null.
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.PRC);
            Date tempDate = sdf.parse(dateStr);
            return new Date(tempDate.getTime());
        } catch (ParseException e)
        {

        }
        return null;
    }

    public static Date parseDate(String dateStr)
    {
        return parseDate(dateStr, PATTEN_FORMAT_YYMMDDHHMMSS);
    }

    /**
     * 取得当前时间戳
     */
    public static long getUnixStamp()
    {
        // Whole seconds since the epoch; the millisecond remainder is dropped.
        long stamp = System.currentTimeMillis() / 1000;
        return stamp;
    }

    public static Date stringToDate(String strTime, String formatType)
            throws ParseException
    {
        // Fixing the zone to GMT+8 makes the same string map to the same instant on every device.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date date = formatter.parse(strTime);
        return date;
    }


    /**
     * 日期转字符窜
     */
    public static String getDate(String format, long mTime)
    {
        // mTime is in milliseconds here, unlike the seconds-based formatDate overloads; 0 returns
        // an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        if (mTime == 0)
        {
            return "";
        } else
        {
            return sdf.format(new Date(mTime));
        }
    }

    public static Date stringToDate(String strTime, String formatType, String timeZone)
            throws ParseException
    {
        // Same as the two-argument version, with the zone supplied by the caller.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
        Date date = formatter.parse(strTime);
        return date;
    }

    /**
     * 时间戳转时间
     */
    public static String timeStampToStr(long time)
    {

        SimpleDateFormat mySimpleDateFormat = getLocaleSDF(PATTEN_FORMAT_YYMMDDHHMMSS);
        // time is in seconds; it is scaled to milliseconds before formatting in the default locale
        // and zone.
        return mySimpleDateFormat.format(time * 1000);
    }

    /**
     * 时间戳转时分秒
     */
    public static String getTime(long time)
    {

        SimpleDateFormat mySimpleDateFormat = getLocaleSDF(PATTEN_FORMAT_YYMMDDHHMMSS);
        // Formats the full date-time and keeps the piece after the first whitespace, the HH:mm:ss
        // part; null if the formatted text does not split.
        String[] parts = mySimpleDateFormat.format(time * 1000).split("\\s");
        return parts.length > 1 ? parts[1] : null;
    }

    /**
     * 时间戳转时间差
     */
    public static String timeStampToFormat(long time)
    {
        // Minutes elapsed since the given epoch-seconds value, truncated: a gap of 150 seconds
        // returns "2".
        return (DateUtils.getUnixStamp() - time) / 60 + "";
    }

    /**
     * @param diff    单位:秒
     */
    public static String getDurationTimeDifference(Context context, int diff)
    {

        // The day part is written only when diff reaches a full day, while hours, minutes and
        // seconds are always written, using "00" when zero. Example: 90061 seconds gives 1 day,
        // 3661 left gives 1 hour, 61 left gives 1 minute and 1 second, so the text reads 01 day,
        // 01 hour, 01 minute, 01 second, using the resource labels.
        StringBuffer stringBuffer = new StringBuffer();
        int temp_hour = diff / 86400;
        if (temp_hour > 0)
        {
            if (temp_hour < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(temp_hour);
                stringBuffer.append(context.getString(R.string.logger_day));
                stringBuffer.append(" ");
            } else
            {
                stringBuffer.append(temp_hour);
                stringBuffer.append(context.getString(R.string.logger_day));
                stringBuffer.append(" ");
            }
            // Removes the whole days so the hour step only sees the remainder below 86400.
            diff = diff - temp_hour * 60 * 60 * 24;
        }

        int hour = diff / 3600;
        if (hour > 0)
        {
            if (hour < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(hour);
                stringBuffer.append(context.getString(R.string.logger_hour));
                stringBuffer.append(" ");
            } else
            {
                stringBuffer.append(hour);
                stringBuffer.append(context.getString(R.string.logger_hour));
                stringBuffer.append(" ");
            }
            diff = diff - hour * 60 * 60;
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_hour));
            stringBuffer.append(" ");
        }

        int mi = diff / 60;
        if (mi > 0)
        {
            if (mi < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(mi);
                stringBuffer.append(context.getString(R.string.logger_minute));
                stringBuffer.append(" ");
            } else
            {
                stringBuffer.append(mi);
                stringBuffer.append(context.getString(R.string.logger_minute));
                stringBuffer.append(" ");
            }
            diff = diff - mi * 60;
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_minute));
            stringBuffer.append(" ");
        }
        if (diff > 0)
        {
            if (diff < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(diff);
                stringBuffer.append(context.getString(R.string.logger_second));
            } else
            {
                stringBuffer.append(diff);
                stringBuffer.append(context.getString(R.string.logger_second));
            }
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_second));
        }
        return stringBuffer.toString();
    }

    /**
     * @param diff    单位:秒
     */
    public static String getConfigDurationTimeDifference(Context context, long diff)
    {

        // Produces only days and hours, with no space after the hour label; leftover minutes and
        // seconds are discarded. Example: 93600 seconds gives 1 day and 7200 left, so 02 hours,
        // producing 01 day followed by 02 hour.
        StringBuffer stringBuffer = new StringBuffer();
        long temp_hour = diff / 86400;
        if (temp_hour > 0)
        {
            if (temp_hour < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(temp_hour);
                stringBuffer.append(context.getString(R.string.logger_day));
                stringBuffer.append(" ");
            } else
            {
                stringBuffer.append(temp_hour);
                stringBuffer.append(context.getString(R.string.logger_day));
                stringBuffer.append(" ");
            }
            diff = diff - temp_hour * 60 * 60 * 24;
        }

        long hour = diff / 3600;
        if (hour > 0)
        {
            if (hour < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(hour);
                stringBuffer.append(context.getString(R.string.logger_hour));
            } else
            {
                stringBuffer.append(hour);
                stringBuffer.append(context.getString(R.string.logger_hour));
            }
            diff = diff - hour * 60 * 60;
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_hour));
        }


        return stringBuffer.toString();
    }

    @NonNull
    public static String fillZero(int i)
    {
        // Pads one leading zero for values below 10: 7 gives "07", 12 gives "12".
        return (i < 10 ? "0" : "") + i;
    }

    public static int trimZero(@NonNull String strValue)
    {
        try
        {
            // Strips at most one leading "0" before parsing; text that is not a number, including
            // an empty string, returns 0.
            return Integer.parseInt(strValue.startsWith("0") ? strValue.substring(1) : strValue);
        } catch (NumberFormatException e)
        {
            return 0;
        }

    }

    /**
     * 时间戳转时分秒
     *
     * @param diff    单位:秒
     */

    public static String getTimeDifference(Context context, int diff)
    {

        // Unlike getDurationTimeDifference there is no day part, so hours can exceed 23: 90061
        // seconds yields 25 hours, 01 minute, 01 second.
        StringBuffer stringBuffer = new StringBuffer();

        int hour = diff / 3600;
        if (hour > 0)
        {
            if (hour < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(hour);
                stringBuffer.append(context.getString(R.string.logger_hour));
                stringBuffer.append(" ");
            } else
            {
                stringBuffer.append(hour);
                stringBuffer.append(context.getString(R.string.logger_hour));
                stringBuffer.append(" ");
            }
            diff = diff - hour * 60 * 60;
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_hour));
            stringBuffer.append(" ");
        }

        int mi = diff / 60;
        if (mi > 0)
        {
            if (mi < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(mi);
                stringBuffer.append(context.getString(R.string.logger_minute));
                stringBuffer.append(" ");
            } else
            {
                stringBuffer.append(mi);
                stringBuffer.append(context.getString(R.string.logger_minute));
                stringBuffer.append(" ");
            }
            diff = diff - mi * 60;
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_minute));
            stringBuffer.append(" ");
        }
        if (diff > 0)
        {
            if (diff < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(diff);
                stringBuffer.append(context.getString(R.string.logger_second));
            } else
            {
                stringBuffer.append(diff);
                stringBuffer.append(context.getString(R.string.logger_second));
            }
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_second));
        }
        return stringBuffer.toString();
    }

    /**
     * Hours and minutes only, with no trailing space after the minute label; remaining seconds are
     * dropped, so 3725 seconds gives 01 hour 02 minute.
     */
    public static String getTimeDifferenceNFC(Context context, int diff)
    {

        StringBuffer stringBuffer = new StringBuffer();

        int hour = diff / 3600;
        if (hour > 0)
        {
            if (hour < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(hour);
                stringBuffer.append(context.getString(R.string.logger_hour));
                stringBuffer.append(" ");
            } else
            {
                stringBuffer.append(hour);
                stringBuffer.append(context.getString(R.string.logger_hour));
                stringBuffer.append(" ");
            }
            diff = diff - hour * 60 * 60;
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_hour));
            stringBuffer.append(" ");
        }

        int mi = diff / 60;
        if (mi > 0)
        {
            if (mi < 10)
            {
                stringBuffer.append("0");
                stringBuffer.append(mi);
                stringBuffer.append(context.getString(R.string.logger_minute));
            } else
            {
                stringBuffer.append(mi);
                stringBuffer.append(context.getString(R.string.logger_minute));
            }
            diff = diff - mi * 60;
        } else
        {
            stringBuffer.append("00");
            stringBuffer.append(context.getString(R.string.logger_minute));
        }
        return stringBuffer.toString();
    }

    public static String convertTimeToFormat(long time)
    {
        // time is in milliseconds and is scaled to seconds before subtracting it from the current
        // second count, so nowTime is the age in seconds.
        long nowTime = getUnixStamp() - time / 1000;
        // Buckets the age into a relative label: under 60 seconds is "just now", then minutes,
        // hours, days, 30-day months and 360-day years. Example: an age of 7200 seconds falls in
        // the hour bucket and gives 2 hours ago. A negative age, meaning a future time, matches no
        // bucket and falls through to "just now".
        if (nowTime < 60 && nowTime >= 0)
        {
            return "刚刚";
        } else if (nowTime >= 60 && nowTime < 60 * 60)
        {
            return nowTime / 60 + "分钟" + "前";
        } else if (nowTime >= 60 * 60 && nowTime < 60 * 60 * 24)
        {
            return nowTime / 60 / 60 + "小时" + "前";
        } else if (nowTime >= 60 * 60 * 24 && nowTime < 60 * 60 * 24 * 30)
        {
            return nowTime / 60 / 60 / 24 + "天" + "前";
        } else if (nowTime >= 60 * 60 * 24 * 30 && nowTime < 60 * 60 * 24 * 30 * 12)
        {
            return nowTime / 60 / 60 / 24 / 30 + "个月" + "前";
        } else if (nowTime >= 60 * 60 * 24 * 30 * 12)
        {
            return nowTime / 60 / 60 / 24 / 30 / 12 + "年" + "前";

        }
        return "刚刚";
    }


    /**
     * 将Date类型转换为时间戳
     */
    public static long dateToLong(Date date)
    {
        // Truncates milliseconds to whole epoch seconds.
        long unixTime = date.getTime() / 1000;
        return unixTime;
    }

    public static long getCurrentTimeUTCLong(float offsetHour)
    {
        Calendar calendar = Calendar.getInstance();
        // Removes the device's raw offset, which excludes daylight saving, and adds offsetHour, so
        // an offset of 8 adds 28800000 ms; the result is shifted so that formatting it in the
        // default zone shows the wall clock at UTC plus offsetHour.
        long millisTime = calendar.getTimeInMillis() - TimeZone.getDefault().getRawOffset() + ((long) (offsetHour * 3600 * 1000));
        return millisTime;
    }

    public static String getCurrentTimeUTC(float offsetHour, String timeUTCFormat)
    {
        // The shifted value is formatted in the default zone, which yields the wall-clock text for
        // UTC plus offsetHour.
        long millisTime = getCurrentTimeUTCLong(offsetHour);
        Date date = new Date(millisTime);
        String time = new SimpleDateFormat(timeUTCFormat).format(date);
        return time;
    }

    public static String getCurrentTimeUTC1(float offsetHour, String timeUTCFormat)
    {
        // Formats the current device time with the given pattern in the default zone.
        Calendar calendar = Calendar.getInstance();
        long millisTime = calendar.getTimeInMillis();
        Date date = new Date(millisTime);
        String time = new SimpleDateFormat(timeUTCFormat).format(date);
        return time;
    }

    public static int daysBetween(Date smdate, Date bdate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // Millisecond gap divided by one day and truncated toward zero, as in the string overload.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    public static int daysBetween(Date smdate, String bdateString) throws ParseException
    {
        // Only the second date is parsed, as yyyy-MM-dd at midnight in the default zone, while
        // smdate keeps its time of day, so the truncated count depends on that time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdateString));
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    public static long[] calculateDifference(Date startDate, Date endDate)
    {
        // The array holds the parts of endDate minus startDate; a start after the end gives
        // negative parts.
        return calculateDifference(endDate.getTime() - startDate.getTime());
    }

    /**
     * Splits a millisecond span into [days, hours, minutes, seconds] by successive division and
     * remainder: 90061000 ms gives [1, 1, 1, 1]; sub-second milliseconds are dropped.
     */
    public static long[] calculateDifference(long different)
    {

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String.format(Locale.CHINA, "different: %d ms, %d days, %d hours, %d minutes, %d seconds", different,
                elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

        return new long[]{elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds};
    }

    public static long calculateDifference(long date1, long date2, int type)
    {
        // Both longs are epoch milliseconds, since they go straight into Date.
        return calculateDifference(new Date(date1), new Date(date2), type);
    }

    public static long calculateDifference(Date date1, Date date2, int type)
    {

        // Returns one component of the split, not a total in that unit: 90061000 ms with Hour
        // gives 1, not 25. Any type other than Minute, Hour or Day, Second included, returns the
        // seconds slot.
        long[] df = calculateDifference(date1, date2);
        if (type == Minute)
        {
            return df[2];
        } else if (type == Hour)
        {
            return df[1];
        } else if (type == Day)
        {
            return df[0];
        }
        return df[3];
    }

    /**
     * Months are 1-based; any month outside both lists, including out-of-range values, takes the
     * February branch. A year of 0 or below counts as leap, otherwise the Gregorian rule applies:
     * 1900 gives 28, 2000 gives 29.
     */
    public static int calculateDaysInMonth(int year, int month)
    {
        String[] bigMonths = {"1", "3", "5", "7", "8", "10", "12"};
        String[] smallMonths = {"4", "6", "9", "11"};
        List bigMonthList = Arrays.asList(bigMonths);
        List smallMonthList = Arrays.asList(smallMonths);

        if (bigMonthList.contains(String.valueOf(month)))
        {
            return 31;
        } else if (smallMonthList.contains(String.valueOf(month)))
        {
            return 30;
        } else
        {
            if (year <= 0)
            {
                return 29;
            }

            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
            {
                return 29;
            } else
            {
                return 28;
            }

        }
    }

    public static int calculateDaysInMonth(int month)
    {
        // Passes year 0, so February always reports 29 through this overload.
        return calculateDaysInMonth(0, month);
    }

    /**
     * month is used as Calendar's 0-based month, so setting day 1 and then stepping back one day
     * lands on the last day of the preceding month. That makes a 1-based month argument return its
     * own last day: month 2 is March in Calendar terms, and one day back is the last day of
     * February, at 23:59:59.
     */
    public static String getSupportEndDayofMonth(int year, int month, String timeUTCFormat)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.add(Calendar.DATE, -1);

        // The result is captured here; the later Calendar changes do not affect the returned text.
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat(timeUTCFormat);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.getTime();
        return sdf.format(date);
    }

    public static SimpleDateFormat getLocaleSDF(String format)
    {
        // Uses the device locale, falling back to English if none is available.
        Locale locale = Locale.getDefault();
        if (locale == null)
        {
            locale = Locale.ENGLISH;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf;
    }

    public static String formatDate1(long milliTime, String format)
    {

        SimpleDateFormat sdf = getLocaleSDF(format);
        // Takes milliseconds, not seconds, and always renders in GMT+8; 0 returns an empty string.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        if (milliTime == 0)
        {
            return "";
        } else
        {
            return sdf.format(new Date(milliTime));
        }
    }

    public static String getYestoryDate()
    {
        Calendar c1 = Calendar.getInstance();
        // Moves back one calendar day from now and keeps the current time of day.
        c1.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = getLocaleSDF(DateUtils.PATTEN_FORMAT_YYMMDDHHMMSS);
        String str1 = sdf.format(c1.getTime());
        return str1;
    }

    public static String getTodayDate(String format)
    {
        SimpleDateFormat sdf = getLocaleSDF(format);
        // Current time in the default locale and zone with the caller's pattern.
        String str1 = sdf.format(new Date());
        return str1;
    }

    public static boolean isSameDay(Date date)
    {
        if (date == null)
        {
            throw new IllegalArgumentException("date is null");
        }
        Calendar nowCalendar = Calendar.getInstance();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // Compares era, year and day-of-year in the default zone, so two instants on the same
        // local day match whatever their times; a null date throws IllegalArgumentException.
        return nowCalendar.get(Calendar.ERA) == dateCalendar.get(Calendar.ERA) &&
                nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
                nowCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static void main(String[] args)
    {
        try
        {
            // Parses a fixed string as GMT+0, prints its epoch seconds, then renders those seconds
            // in GMT+08:00.
            long millisReal = DateUtils.dateToLong(DateUtils.stringToDate("2000-00-00 00:00:00", PATTEN_FORMAT_YYMMDDHHMMSS, "GMT+00:00"));
            System.out.println(millisReal);
            System.out.println(DateUtils.formatDate(millisReal, PATTEN_FORMAT_YYMMDDHHMMSS, "GMT+08:00"));
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
    }
}
