/*
 * Send lifecycle callback: prepare with an upload id, success, or failure with an error code. The
 * progress and media-upload hooks have empty default bodies, so implementers may skip them.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.Message;

public interface OnSendMessageListener {

    void onSendPrepare(Message message, long uploadId);

    void onSendSuccess(Message message);

    void onSendFail(Message message, int errorCode);

    default void onProgress(Message message, long uploaded, long total) {
    }

    default void onMediaUpload(Message message, String remoteUrl) {
    }
}
