/*
 * Callback reporting whether a signaling send succeeded or failed.
 */
package com.valsalio.didi.avchat.call.impl;

/**
 * @description: 信令发送回调
 */
public interface AudioIMSendCallBack {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
