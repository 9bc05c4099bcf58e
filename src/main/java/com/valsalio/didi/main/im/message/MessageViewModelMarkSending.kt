/*
 * Sets a message response to Sending and saves that status into the chat history table on the IO
 * dispatcher, suspending the caller until it is done.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.model.MessageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MessageViewModel.markSendingInHistory(msgResponse: MessageResponse) {
    withContext(Dispatchers.IO) {
        // The status is changed on the caller's own object before updateHistory, so the stored row
        // holds Sending.
        msgResponse.messageStatus = com.valsalio.didi.main.im.message.MessageStatus.Sending
        ChatHistoryTable.getInstance(MainApp.context)
            .updateHistory(msgResponse)
    }
}
