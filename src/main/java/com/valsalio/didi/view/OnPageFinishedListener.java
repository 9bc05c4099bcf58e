/*
 * Single-method callback, onPageFinish, taking no arguments and returning nothing.
 */
package com.valsalio.didi.view;

public interface OnPageFinishedListener {
    void onPageFinish();
}
