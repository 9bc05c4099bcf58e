/*
 * Deprecated callback that receives a connection status as a plain integer.
 */
package com.valsalio.didi.main.im.message;

@Deprecated
public interface OnConnectionStatusChangeListener {
    void onConnectionStatusChange(int status);
}
