package com.valsalio.didi.main.im.message

import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.UiMessage

/** Receives synced batches of messages and read receipts for the open conversation. */
interface OnNewMessagesListener {
    fun newMessages(messages: List<UiMessage>?, isNew: Boolean)

    fun onRead(conversation: Conversation?)
}
