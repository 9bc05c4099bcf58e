package com.valsalio.didi.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Drives a "send code" button: after a request it is disabled and counts down the seconds, then
 * returns to its normal text. countingText is shown after the remaining seconds ("59" + text),
 * or filled with them when it holds a %d/%s placeholder.
 */
public class CountDownTimerUtil {

    private final int totalSeconds;
    private final String countingText;
    private final String normalText;
    private final int countingBgColor;
    private final int normalBgColor;
    private TextView button;
    private CountDownTimer timer;

    public CountDownTimerUtil(int totalSeconds, String countingText, String normalText,
                              int countingBgColor, int normalBgColor) {
        this.totalSeconds = totalSeconds;
        this.countingText = countingText;
        this.normalText = normalText;
        this.countingBgColor = countingBgColor;
        this.normalBgColor = normalBgColor;
    }

    /** Binds the button and shows its normal state. */
    public void autoHandleWhenActivityCreate(TextView button) {
        this.button = button;
        showNormal();
    }

    /** Starts the countdown once the code request went out. */
    public void autoHandleRequestStartTimer() {
        if (button == null) {
            return;
        }
        cancel();
        button.setEnabled(false);
        setBackground(countingBgColor);
        showSeconds(totalSeconds);
        timer = new CountDownTimer(totalSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds((int) Math.ceil(millisUntilFinished / 1000d));
            }

            @Override
            public void onFinish() {
                timer = null;
                showNormal();
            }
        };
        timer.start();
    }

    public void autoHandleWhenActivityDestroy() {
        cancel();
        button = null;
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showSeconds(int seconds) {
        if (button == null) {
            return;
        }
        String text = countingText == null ? "" : countingText;
        if (text.contains("%d")) {
            button.setText(String.format(text, seconds));
        } else if (text.contains("%s")) {
            button.setText(String.format(text, String.valueOf(seconds)));
        } else {
            button.setText(seconds + text);
        }
    }

    private void showNormal() {
        if (button == null) {
            return;
        }
        button.setEnabled(true);
        button.setText(normalText);
        setBackground(normalBgColor);
    }

    private void setBackground(int colorRes) {
        if (button != null && colorRes != 0) {
            // Callers pass colour and drawable resources alike.
            button.setBackgroundResource(colorRes);
        }
    }
}
