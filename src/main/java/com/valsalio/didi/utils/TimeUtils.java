/*
 * Turns epoch-millisecond timestamps into display strings. The two getMsgFormatTime methods choose
 * a style from differDay, which counts the calendar days between the timestamp and today in the
 * device zone. Today or later shows the clock time; one day back shows the resource Universal_0022
 * plus the time; two to seven days back shows a weekday resource; anything older shows month-day
 * and time. The remaining methods format a timestamp with one fixed SimpleDateFormat pattern, most
 * in the default zone and three pinned to GMT+8. No state is shared, and each SimpleDateFormat is
 * created per call.
 */
package com.valsalio.didi.utils;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class TimeUtils {
    /**
     * Milliseconds in one day, 86,400,000; differDay uses it to turn the gap between two local
     * midnights into a day count.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;


    public static String getMsgFormatTime(long timeMillis) {
        // Zero and negative timestamps yield an empty string instead of a 1970-or-earlier date.
        if (timeMillis <= 0) {
            return "";
        }
        // If differDay throws, sd stays 0, so the timestamp falls into the first branch and shows
        // as a bare clock time.
        long sd = 0;
        try {
            sd = differDay(timeMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateTime t = new DateTime(timeMillis);
        // Future timestamps give a negative sd and also land here. For example, a message sent at
        // 23:50 yesterday and viewed at 00:10 today gives sd = 1, not 0, because days are counted
        // by calendar date rather than by elapsed 24-hour spans.
        if (sd < 1) {
            return getTime(t);
        } else if (sd == 1) {
            return MainApp.getContext().getString(R.string.Universal_0022)+" " + getTime(t);
        } else if (1 < sd && sd <= 7) {
            // Joda numbers weekdays ISO style, 1 for Monday through 7 for Sunday, and each maps to
            // one of the resources Universal_0012 to Universal_0018. Unlike getMsgFormatTime1, no
            // time is appended here.
            switch (t.getDayOfWeek()) {
                case 1:
                    return MainApp.getContext().getString(R.string.Universal_0012);
                case 2:
                    return MainApp.getContext().getString(R.string.Universal_0013);
                case 3:
                    return MainApp.getContext().getString(R.string.Universal_0014);
                case 4:
                    return MainApp.getContext().getString(R.string.Universal_0015);
                case 5:
                    return MainApp.getContext().getString(R.string.Universal_0016);
                case 6:
                    return MainApp.getContext().getString(R.string.Universal_0017);
                case 7:
                    return MainApp.getContext().getString(R.string.Universal_0018);
                default:
                    return "";
            }
        } else {
            // Past seven days the year is dropped, and only month-day plus time is shown.
            return t.toString("MM-dd HH:mm");
        }

    }

    /**
     * Uses the same day buckets as getMsgFormatTime, except that each weekday label is followed by
     * a space and the HH:mm time.
     */
    public static String getMsgFormatTime1(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        long sd = 0;
        try {
            sd = differDay(timeMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateTime t = new DateTime(timeMillis);
        if (sd < 1) {
            return getTime(t);
        } else if (sd == 1) {
            return MainApp.getContext().getString(R.string.Universal_0022)+" " + getTime(t);
        } else if (1 < sd && sd <= 7) {
            switch (t.getDayOfWeek()) {
                case 1:
                    return MainApp.getContext().getString(R.string.Universal_0012)+" " + getTime(t);
                case 2:
                    return MainApp.getContext().getString(R.string.Universal_0013)+" " + getTime(t);
                case 3:
                    return MainApp.getContext().getString(R.string.Universal_0014)+" " + getTime(t);
                case 4:
                    return MainApp.getContext().getString(R.string.Universal_0015)+" " + getTime(t);
                case 5:
                    return MainApp.getContext().getString(R.string.Universal_0016)+" " + getTime(t);
                case 6:
                    return MainApp.getContext().getString(R.string.Universal_0017)+" " + getTime(t);
                case 7:
                    return MainApp.getContext().getString(R.string.Universal_0018)+" " + getTime(t);
                default:
                    return "";
            }
        } else {
            return t.toString("MM-dd HH:mm");
        }

    }

    private static String getTime(DateTime t) {
        return t.toString("HH:mm");
    }

    /**
     * 计算给定时间与今天相差的天数
     */
    private static long differDay(Long timeMillis) throws ParseException {

        // Formatting to yyyy-MM-dd and parsing back truncates each instant to local midnight in
        // the default zone, so the subtraction measures whole calendar days. The result is
        // positive for past timestamps.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String d1 = sdf.format(new Date(timeMillis));
        String d2 = sdf.format(new Date());
        Date date1 = sdf.parse(d1);
        Date date2 = sdf.parse(d2);
        long time1 = date1.getTime();
        long time2 = date2.getTime();
        long diff = time2 - time1;
        return diff / DAY;

    }

    public static String getDateToString(long time, String format) {
        Date d = new Date(time);
        // Uses the default locale and time zone; a malformed pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    public static void main(String[] args) throws Exception {
        long time = System.currentTimeMillis();
        // Going back exactly one day makes differDay return 1, so the Universal_0022 branch is
        // printed.
        time = time - 24 * 60 * 60 * 1000;

        String t = TimeUtils.getMsgFormatTime(time);
        System.out.println(t);
    }


    /**
     * 得到yyyy/MM/dd HH:mm:ss 时间格式
     */
    public static String getHHmm(long time) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 得到"yyyy-MM-dd HH:mm"格式
     */
    public static String getHHmm2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 得到"MM-dd HH:mm"格式
     */
    public static String getHHmm3(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 得到HH:mm:ss格式
     */
    public static String getHHmmss(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String getHHmm_(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 得到h m格式
     */
    public static String getHM(long time) {
        // Pattern h is the unpadded 12-hour hour and m the unpadded minute, so 14:05 becomes "2 5"
        // with no AM/PM marker.
        return new SimpleDateFormat("h m", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 得到2016.06.02格式
     */
    public static String getDivideWithPointsYMD(long time) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 得到2016-06-02格式
     */
    public static String getY_M_D(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }


    /**
     * 得到2016/06/02 10:00格式
     */
    public static String toDateTimeShort(long time) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 得到2016.06.02格式  GMT+8 时区的
     */
    public static String getTimeByYmdGMT(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // A fixed GMT+8 offset makes the date independent of the device zone. For example,
        // 72,000,000 ms, which is 20:00 UTC on 1970-01-01, formats as 1970.01.02.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    /**
     * 得到07-02格式  GMT+8 时区的
     */
    public static String getTimeByMd(long time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
            TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
            format.setTimeZone(timeZone);
            return format.format(new Date(time));
        } catch (Exception e) {
            e.fillInStackTrace();
            return "";
        }

    }

    /**
     * 得到当前时间的yyyy.MM.dd格式  GMT+8 时区的
     */
    public static String getTimeByNowMd() {
        // Gives today's date as seen in GMT+8, which can differ by one day from the device's local
        // date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        format.setTimeZone(timeZone);
        return format.format(new Date(System.currentTimeMillis()));
    }

}
