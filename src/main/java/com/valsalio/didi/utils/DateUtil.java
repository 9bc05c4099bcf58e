package com.valsalio.didi.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Current time, message lifetimes and date comparisons. */
public class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** A message lifetime given in hours, in milliseconds. */
    public static long getEffectiveTime(long hours) {
        return hours * 60L * 60L * 1000L;
    }

    /** The moment (epoch millis) a message sent now expires, given its lifetime in millis. */
    public static long getMsgEffectiveTime(long effectiveTime) {
        return System.currentTimeMillis() + effectiveTime;
    }

    /** Parses text with the pattern; null when it does not match. */
    public static Date getStringToDate(String pattern, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 1 when d1 is later than d2, -1 when earlier, 0 when equal or either is missing. */
    public static int compareDate(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return 0;
        }
        return Integer.compare(d1.compareTo(d2), 0);
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time (or epoch millis) falls on today. */
    public static boolean IsToday(String time) throws ParseException {
        return dayOffset(time) == 0;
    }

    public static boolean IsYesterday(String time) throws ParseException {
        return dayOffset(time) == -1;
    }

    private static Integer dayOffset(String time) {
        Date date = parse(time);
        if (date == null) {
            return Integer.MIN_VALUE;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return day.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return -1;
        }
        return Integer.MIN_VALUE;
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        if (time.matches("\\d{10,}")) {
            return new Date(Long.parseLong(time));
        }
        return getStringToDate(DEFAULT_PATTERN, time);
    }
}
