/*
 * Null-tolerant number helpers: parsers turn blank or unparseable text into null, toString
 * overloads pass null through, and defaultValue overloads swap null for a fallback, zero or false.
 */
package com.priteren.smart.freezer.util;

public class NumberUtil {

    public static Integer toInteger(String num) {

        // Blank means null or only whitespace, so "  " returns null without trying to parse.
        if (num == null || num.trim().length() == 0) {
            return null;
        }

        try {
            // Integer.valueOf does not trim, so " 12" throws and yields null while "12" gives 12;
            // an overflowing value such as "3000000000" also yields null.
            return Integer.valueOf(num);
        } catch (Exception e) {
            return null;
        }
    }

    public static Double toDouble(String num) {

        if (num == null || num.trim().length() == 0) {
            return null;
        }

        try {
            // Double.valueOf ignores surrounding whitespace, so " 1.5" gives 1.5, while "abc"
            // yields null.
            return Double.valueOf(num);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toString(Integer num) {

        if (num == null) {
            return null;
        }

        return num.toString();
    }

    public static String toString(Long num) {

        if (num == null) {
            return null;
        }

        return num.toString();
    }

    public static String toString(Double num) {

        if (num == null) {
            return null;
        }

        return num.toString();
    }

    public static int defaultValue(Integer num, int defaultNum) {

        if (num == null) {
            return defaultNum;
        }

        return num;
    }

    public static long defaultValue(Long num, long defaultNum) {

        if (num == null) {
            return defaultNum;
        }

        return num;
    }

    public static double defaultValue(Double num, double defaultNum) {

        if (num == null) {
            return defaultNum;
        }

        return num;
    }

    /**
     * The Boolean form takes no fallback and treats null as false.
     */
    public static boolean defaultValue(Boolean num) {

        if (num == null) {
            return false;
        }

        return num;
    }

    /**
     * The one-argument forms delegate with zero as fallback, so a null Long returns 0.
     */
    public static long defaultValue(Long num) {

        return defaultValue(num, 0L);
    }

    public static double defaultValue(Double num) {

        return defaultValue(num, 0D);
    }

    public static int defaultValue(Integer num) {

        return defaultValue(num, 0);
    }
}
