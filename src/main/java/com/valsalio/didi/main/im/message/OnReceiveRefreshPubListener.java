/*
 * Callback with no arguments, called when a refresh is received.
 */
package com.valsalio.didi.main.im.message;

public interface OnReceiveRefreshPubListener {
    void onReceiveRefreshPub();
}
