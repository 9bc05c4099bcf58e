/*
 * Single-method callback, onContentFinish, taking no arguments and returning nothing.
 */
package com.valsalio.didi.view;

public interface OnContentFinishListener {
    void onContentFinish();
}
