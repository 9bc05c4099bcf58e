/*
 * Callback that receives a Message when that message is removed.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.Message;

public interface RemoveMessageListener {
    void onMessagedRemove(Message message);
}
