/*
 * Callback that receives the recalled Message as its only argument.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.Message;

public interface OnRecallMessageListener {
    void onRecallMessage(Message message);
}
