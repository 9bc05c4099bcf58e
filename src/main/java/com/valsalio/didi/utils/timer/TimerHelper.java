/*
 * Wraps Android's CountDownTimer so callers see start, per-tick and finish events through one
 * TimerCallBack and can ask whether a countdown is running. start builds and starts a new inner
 * Timer, sets the running flag, then fires onStart. The inner Timer reads mTimerCallBack at every
 * tick and finish, and clears the flag on finish. destory cancels the current timer and clears the
 * flag.
 */
package com.valsalio.didi.utils.timer;

import android.os.CountDownTimer;

public class TimerHelper {
    private Timer mTimer = null;
    private TimerCallBack mTimerCallBack;
    /**
     * Set true by start; reset to false by destory or when the countdown finishes.
     */
    private boolean isStart = false;
    public interface TimerCallBack {
        void onStart();
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    public static TimerHelper get() {
        return new TimerHelper();
    }

    public boolean isStart() {
        return isStart;
    }

    public void start() {
        //默认60s
        start(60 * 1000, 1000);
    }

    public void start(int millisInFuture, int countDownInterval) {
        // A fresh Timer is created on every call.
        mTimer = new Timer(millisInFuture, countDownInterval);
        mTimer.start();
        isStart = true;
        // onStart only reaches a callback already set, so setTimerCallBack must come before start;
        // tick and finish events read the field later.
        if (mTimerCallBack != null) {
            mTimerCallBack.onStart();
        }
    }

    public void destory() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        isStart = false;
    }

    /**
     * Returns this, so it chains after get().
     */
    public TimerHelper setTimerCallBack(TimerCallBack timerCallBack) {
        mTimerCallBack = timerCallBack;
        return this;
    }

    class Timer extends CountDownTimer {
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (mTimerCallBack != null) {
                mTimerCallBack.onFinish();
            }
            isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTimerCallBack != null) {
                mTimerCallBack.onTick(millisUntilFinished);
            }
        }
    }

}
