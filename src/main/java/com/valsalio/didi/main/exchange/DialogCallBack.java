/*
 * Single-method callback that the confirmation dialogs call once the user confirms.
 */
package com.valsalio.didi.main.exchange;

public interface DialogCallBack {
    void confirm();
}
