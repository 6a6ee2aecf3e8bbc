package com.galbelix.splan.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. All stamps are epoch seconds; labels use the device time zone.
 */
public class TimeStampUtils {

    /**
     * The device time zone as "GMT+hh:mm".
     */
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /**
     * Start of today in the given zone (e.g. "GMT+08:00"), in seconds.
     */
    public static long getDayStartStamp(String timezone) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Start of the current year, in seconds.
     */
    public static long getYearBegin() {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * seconds / divisor, rounded (e.g. seconds to minutes with 60).
     */
    public static String getSecondsToOther(int seconds, int divisor) {
        return String.valueOf(Math.round(seconds / (double) divisor));
    }

    /**
     * As above for a numeric string; null or a non-number counts as 0.
     */
    public static String getSecondsToOther(String seconds, int divisor) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(seconds) / divisor));
        } catch (Exception e) {
            return "0";
        }
    }

    public static String SecondsForMinute(int seconds) {
        return getSecondsToOther(seconds, 60);
    }

    /**
     * "MM.dd".
     */
    public static String getDateMonthAndDay(long seconds) {
        return format("MM.dd", seconds);
    }

    /**
     * "yyyy.MM.dd" (callers pass 0 as the second argument).
     */
    public static String getSingleFeatureDate(long seconds, int type) {
        return format("yyyy.MM.dd", seconds);
    }

    /**
     * "yyyy.MM.dd", the end of a range.
     */
    public static String getSingleDate(long seconds, int type) {
        return format("yyyy.MM.dd", seconds);
    }

    /**
     * The week starting at the stamp: "MM.dd-MM.dd".
     */
    public static String getFeatureDate(long seconds, int type) {
        return format("MM.dd", seconds) + "-" + format("MM.dd", seconds + 6 * 24 * 3600);
    }

    public static boolean isThisYear(long seconds) {
        return getYear(seconds).equals(String.valueOf(getSysYear()));
    }

    /**
     * The month name in the current language ("3月", "Mar").
     */
    public static String getSingleMonth(long seconds) {
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Four-digit year.
     */
    public static String getYear(long seconds) {
        return format("yyyy", seconds);
    }

    public static int getSysYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }
}
