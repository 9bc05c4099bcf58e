package com.valsalio.didi.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Formatting of dates and epoch-millisecond timestamps for lists and message times. */
public class DateTimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss" text to epoch millis; 0 when it does not parse. */
    public static long dateToStamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Epoch millis (as text) formatted "yyyy-MM-dd HH:mm:ss"; "" when not a number. */
    public static String stampToDate(String stamp) {
        return stampToDate(stamp, DEFAULT_PATTERN);
    }

    public static String stampToDate(String stamp, String pattern) {
        if (TextUtils.isEmpty(stamp)) {
            return "";
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(stamp.trim())));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Month of the year, 1 to 12. */
    public static Integer getMonth(long millis) {
        return calendar(millis).get(Calendar.MONTH) + 1;
    }

    public static Integer getDay(long millis) {
        return calendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    /** "HH:mm". */
    public static String getHourAndMin(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** A remaining time in milliseconds (as a CountDownTimer gives it) as "mm:ss", rounded up. */
    public static String getMinAndSec(long millis) {
        long s = (Math.max(0, millis) + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Whole calendar days from `to` until `from` (negative when from is earlier). */
    public static int getOffsetDay(long from, long to) {
        Calendar a = calendar(from);
        Calendar b = calendar(to);
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((a.getTimeInMillis() - b.getTimeInMillis()) / 86400000d);
    }

    /** Notice time: "HH:mm" today, "MM-dd HH:mm" this year, otherwise "yyyy-MM-dd HH:mm". */
    public static String getnoticeTime(long millis) {
        Calendar time = calendar(millis);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }

    /**
     * Chat list time: today "HH:mm", this year "MM-dd" (with the time when showTime), other
     * years "yyyy-MM-dd" (with the time when showTime).
     */
    public static String getChatTime(boolean showTime, long millis) {
        Calendar time = calendar(millis);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        } else if (time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = showTime ? "MM-dd HH:mm" : "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }
}
