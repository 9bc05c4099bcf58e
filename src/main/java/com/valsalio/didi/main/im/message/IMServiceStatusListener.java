/*
 * Callback pair that announces when the service connection is established or lost.
 */
package com.valsalio.didi.main.im.message;

public interface IMServiceStatusListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
