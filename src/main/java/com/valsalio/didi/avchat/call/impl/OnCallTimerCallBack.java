/*
 * Callback for the call timer, handed a seconds value on each scheduled tick.
 */
package com.valsalio.didi.avchat.call.impl;

/**
 * 通话计时回调
 */
public interface OnCallTimerCallBack {
    void onTimerSchedule(int seconds);
}
