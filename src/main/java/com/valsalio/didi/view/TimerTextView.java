/*
 * Counts down a duration once per second and shows what is left. setTimes splits milliseconds into
 * day, hour, minute and second fields. start() sets the run flag and ticks at once. Each run()
 * calls countdown, renders showTime and reposts itself after 1000 ms on the view's message queue,
 * until stop() or reaching zero clears the flag.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valsalio.didi.R;

public class TimerTextView extends TextView implements Runnable {

    private boolean isRun = false;
    private int hour;
    private int minute;
    private int second;
    private int day;
    private Context context;

    public TimerTextView(Context context) {
        super(context);
        this.context = context;
    }


    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 传入时间毫秒数
     */
    public void setTimes(long times) {
        // For example, 90061000 ms is 90061 s, which splits into 1 day, 1 hour, 1 minute and 1
        // second.
        second = ((int) (times / 1000)) % 60;
        minute = (int) (((times / 1000) / 60) % 60);
        hour = (int) ((((times / 1000) / 60) / 60) % 24);
        day = (int) (((times / 1000) / 60) / 60 / 24);
    }

    /**
     * Zero hours or minutes are left out entirely, but minutes are kept whenever hours are shown,
     * e.g. 1 h 0 min 5 s shows "01:00:05".
     */
    public String showTime() {
        // Days come first with a localized unit string and a space. Seconds always have two
        // digits, so 65 s shows "01:05" and 5 s shows "05".
        StringBuilder stringBuffer = new StringBuilder();
        if (day > 0) {
            stringBuffer.append(day);
            stringBuffer.append(context.getString(R.string.Universal_0007));
            stringBuffer.append(" ");
        }
        if (hour > 0) {
            if (hour < 10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(hour);
            stringBuffer.append(":");
        }
        if (minute > 0 || hour > 0) {
            if (minute < 10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(minute);
            stringBuffer.append(":");
        }
        if (second < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(second);
        return stringBuffer.toString();
    }

    /**
     * Borrows from the next larger unit when seconds are zero, so 1:00:00 becomes 0:59:59. Second
     * is set to 60 so the shared decrement below leaves 59. When every field is zero, the flag is
     * cleared and nothing changes.
     */
    private void countdown() {
        if (second == 0) {
            if (minute == 0) {
                if (hour == 0) {
                    if (day == 0) {
                        isRun = false;
                        return;
                    }
                    day = day - 1;
                    hour = 23;
                } else {
                    hour = hour - 1;
                }
                minute = 59;
            } else {
                minute = minute - 1;
            }
            second = 60;
        }
        second = second - 1;
    }

    public boolean isRun() {
        return isRun;
    }

    public void start() {
        isRun = true;
        // Removing any pending post first keeps a repeated start() from running two tick chains at
        // once.
        removeCallbacks(this);
        // The first tick happens immediately, so setTimes(10000) followed by start() shows "09"
        // right away.
        run();
    }

    public void stop() {
        // A tick that is already posted still runs once. It then sees the flag cleared and removes
        // its callbacks.
        isRun = false;
    }

    @Override
    public void run() {
        if (isRun) {
            countdown();
            setText(showTime());
            // After the tick that reaches zero, one more tick runs. It clears the flag, shows zero
            // again and posts once more, and the following run stops.
            this.postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
        }
    }
}
