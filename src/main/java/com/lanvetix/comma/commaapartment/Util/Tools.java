package com.lanvetix.comma.commaapartment.Util;

import android.os.Environment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and storage helpers.
 */
public class Tools {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * "1990-5-3" as the birthday text "1990-05-03"; text that is not such a date comes back as it is.
     */
    public static String Tobirthdaystamp(String birthday) {
        Date date = strToDate(birthday, "yyyy-M-d");
        return date == null ? birthday : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The day of the week of c, such as "周一".
     */
    public static String getweek(Calendar c) {
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as seconds since 1970; 0 for text that is not such a time.
     */
    public static long ToTimestamp(String time) {
        Date date = strToDate(time, "yyyy-MM-dd HH:mm:ss");
        return date == null ? 0 : date.getTime() / 1000;
    }

    /**
     * A span of milliseconds as a Date, so that its minutes and seconds can be read.
     */
    public static Date toTimeDate(long millis) {
        return new Date(millis);
    }

    /**
     * The text as a Date in the given pattern, or null when it doesn't match.
     */
    public static Date strToDate(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The month of the date, such as "2016年5月"; "" for no date.
     */
    public static String toCnMonth(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(date);
    }
}
