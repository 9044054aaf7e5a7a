/*
 * Converts between epoch milliseconds and date-time text, using the patterns held by
 * DateFormatPattern. Parsing goes through parseMillis and formatting through formatMillisAs, and
 * both build a new SimpleDateFormat through createFormat in the default locale and time zone. When
 * a pattern omits the date or the year, parsing fills them in from the current date. Bad input
 * does not throw: it is logged and treated as 0 milliseconds.
 */
package com.lantavel.tytrip.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * MM_SS means minutes and seconds (lowercase mm), unlike the month MM in the other constant
     * names.
     */
    public enum DateFormatPattern {
        // MM-dd
        MM_DD("MM-dd"),
        // yyyy-MM
        YYYY_MM("yyyy-MM"),
        // yyyy-MM-dd
        YYYY_MM_DD("yyyy-MM-dd"),
        // MM-dd HH:mm
        MM_DD_HH_MM("MM-dd HH:mm"),
        // MM-dd HH:mm:ss
        MM_DD_HH_MM_SS("MM-dd HH:mm:ss"),
        // yyyy-MM-dd HH:mm
        YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
        // yyyy-MM-dd HH:mm:ss
        YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
        // MM/dd
        MM_DD_EN("MM/dd"),
        // yyyy/MM
        YYYY_MM_EN("yyyy/MM"),
        // yyyy/MM/dd
        YYYY_MM_DD_EN("yyyy/MM/dd"),
        // MM/dd HH:mm
        MM_DD_HH_MM_EN("MM/dd HH:mm"),
        // MM/dd HH:mm:ss
        MM_DD_HH_MM_SS_EN("MM/dd HH:mm:ss"),
        // yyyy/MM/dd HH:mm
        YYYY_MM_DD_HH_MM_EN("yyyy/MM/dd HH:mm"),
        // yyyy/MM/dd HH:mm:ss
        YYYY_MM_DD_HH_MM_SS_EN("yyyy/MM/dd HH:mm:ss"),
        // MM月dd日
        MM_DD_CN("MM月dd日"),
        // yyyy年MM月
        YYYY_MM_CN("yyyy年MM月"),
        // yyyy年MM月dd日
        YYYY_MM_DD_CN("yyyy年MM月dd日"),
        // MM月dd日 HH:mm
        MM_DD_HH_MM_CN("MM月dd日 HH:mm"),
        // MM月dd日 HH:mm:ss
        MM_DD_HH_MM_SS_CN("MM月dd日 HH:mm:ss"),
        // yyyy年MM月dd日 HH:mm
        YYYY_MM_DD_HH_MM_CN("yyyy年MM月dd日 HH:mm"),
        // yyyy年MM月dd日 HH:mm:ss
        YYYY_MM_DD_HH_MM_SS_CN("yyyy年MM月dd日 HH:mm:ss"),
        // HH:mm
        HH_MM("HH:mm"),
        // HH:mm:ss
        HH_MM_SS("HH:mm:ss"),
        // mm:ss
        MM_SS("mm:ss");

        private String pattern;

        DateFormatPattern(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }

    }

    /**
     * The parts are joined with the separators of yyyy-MM-dd HH:mm:ss. Because those separators
     * bound each field, a one-digit part such as "3" for March still parses.
     */
    public static long parseDateTimeMillis(String year, String month, String day, String hour, String minute, String second) {
        return parseMillis(DateFormatPattern.YYYY_MM_DD_HH_MM_SS, year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
    }

    public static long parseMillis(DateFormatPattern dateFormatPattern, String dateTimeText) {
        // Stays 0 when parse throws, for example on null or on text that does not fit the pattern.
        // The result still goes through the adjustments below, so a failed HH_MM parse yields
        // today at the local time of epoch 0.
        long millis = 0;
        SimpleDateFormat simpleDateFormat = createFormat(dateFormatPattern);
        try {
            millis = simpleDateFormat.parse(dateTimeText).getTime();
        } catch (Exception e) {
            AppLogger.info("TimeUtils", "getMill", e);
        }
        Calendar calendarNow = GregorianCalendar.getInstance();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(millis);
        //如果格式型仅仅有时刻则使用当前年月日，如果格式型仅仅有月日则使用当前的年
        if (dateFormatPattern.equals(DateFormatPattern.HH_MM) || dateFormatPattern.equals(DateFormatPattern.HH_MM_SS) || dateFormatPattern.equals(DateFormatPattern.MM_SS)) {
            calendar.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH));
            calendar.set(Calendar.DATE, calendarNow.get(Calendar.DATE));
        } else if (dateFormatPattern.equals(DateFormatPattern.MM_DD)
                || dateFormatPattern.equals(DateFormatPattern.MM_DD_HH_MM)
                || dateFormatPattern.equals(DateFormatPattern.MM_DD_HH_MM_SS)
                || dateFormatPattern.equals(DateFormatPattern.MM_DD_EN)
                || dateFormatPattern.equals(DateFormatPattern.MM_DD_HH_MM_EN)
                || dateFormatPattern.equals(DateFormatPattern.MM_DD_HH_MM_SS_EN)
                || dateFormatPattern.equals(DateFormatPattern.MM_DD_CN)
                || dateFormatPattern.equals(DateFormatPattern.MM_DD_HH_MM_CN)
                || dateFormatPattern.equals(DateFormatPattern.MM_DD_HH_MM_SS_CN)) {
            calendar.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
        }
        return calendar.getTimeInMillis();
    }

    public static String formatMillis(long millis) {
        return formatMillisAs(DateFormatPattern.YYYY_MM_DD_HH_MM_SS, millis);
    }

    /**
     * Text that is not a valid long is logged and formatted as 0, which gives the epoch in local
     * time.
     */
    public static String formatMillisText(DateFormatPattern aPattern, String millisText) {
        long millis = 0;
        try {
            millis = Long.parseLong(millisText);
        } catch (NumberFormatException e) {
            AppLogger.info("getFriendlyTime", "", e);
        }
        return formatMillisAs(aPattern, millis);
    }

    public static String formatMillisAs(DateFormatPattern aPattern, long millis) {
        SimpleDateFormat aDateFormat = createFormat(aPattern);
        return aDateFormat.format(new Date(millis));
    }

    /**
     * A new instance per call means callers never share a SimpleDateFormat, which is not
     * thread-safe. It uses the default locale, and SuppressLint silences the lint warning about
     * that.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat createFormat(DateFormatPattern aPattern) {
        SimpleDateFormat aDateFormat = new SimpleDateFormat(aPattern.getPattern());
        return aDateFormat;
    }

}
