/*
 * Callback that receives the MessageResponse of an updated message.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.MessageResponse;

public interface OnMessageUpdateListener {
    void onMessageUpdate(MessageResponse response);
}
