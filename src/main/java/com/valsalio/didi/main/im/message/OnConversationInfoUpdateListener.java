/*
 * Callback for four ConversationInfo updates: the top flag, unread status cleared with an
 * UnreadCount and message id, draft text, and the silent flag with isSelf.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.model.UnreadCount;

public interface OnConversationInfoUpdateListener {
    void onConversationTopUpdate(ConversationInfo info, boolean isTop);

    void onConversationUnreadStatusClear(ConversationInfo info, UnreadCount unreadCount, int readedMsgId);

    void onConversationDraftUpdate(ConversationInfo info, String draft);

    void onConversationSilentUpdate(ConversationInfo info, boolean silent,boolean isSelf);
}
