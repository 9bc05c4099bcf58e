/*
 * Receive callback in three overloads: a message list with hasMore, the same list plus hasHistory,
 * or just a message id.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.Message;

import java.util.List;

public interface OnReceiveMessageListener {
    void onReceiveMessage(List<Message> messages, boolean hasMore);

    void onReceiveMessage(List<Message> messages, boolean hasMore, boolean hasHistory);

    void onReceiveMessage(long messageId);
}
