/*
 * Callback that receives the Conversation that was removed.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.Conversation;

public interface OnRemoveConversationListener {
    void onConversationRemove(Conversation conversation);
}
