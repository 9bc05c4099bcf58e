/*
 * Wraps each message in a UiMessage, keeping order; a null list yields an empty list.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.model.Message
import com.valsalio.didi.model.UiMessage

/** Wraps synced messages for the list. */
object MessageHandler {
    @JvmStatic
    fun parseData(messages: List<Message>?): List<UiMessage> {
        return messages?.map { UiMessage(it) } ?: emptyList()
    }
}
