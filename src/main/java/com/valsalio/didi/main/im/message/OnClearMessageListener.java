/*
 * Callback that receives the Conversation whose messages were cleared.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.Conversation;

public interface OnClearMessageListener {
    void onClearMessage(Conversation conversation);
}
