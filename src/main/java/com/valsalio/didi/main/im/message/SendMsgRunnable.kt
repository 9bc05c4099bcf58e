package com.valsalio.didi.main.im.message

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse

internal class SendMsgRunnable(
    private val viewModel: MessageViewModel,
    private val toAppShareImg: Boolean,
    private val message: Message,
    private val forward: Boolean,
    private val msgResponse: MessageResponse,
) : Runnable {

    /**
     * Writes the message locally before handing it to the view model, so history and last-message
     * rows exist first.
     */
    override fun run() {
        val current: Thread = Thread.currentThread()
        Logger.i("发消息当前线程", current.name)
        // A fromType of 410 skips both local writes and goes straight to sendMsgHandle.
        if (410 != msgResponse.fromType) {
            msgResponse.messageStatus = MessageStatus.Sending
            // Shared app images are stored as already Sent rather than Sending.
            if (toAppShareImg) {
                msgResponse.messageStatus = MessageStatus.Sent
            }
            ChatHistoryTable.getInstance(MainApp.context).insertHistory(msgResponse)
            LastMessageTable.getInstance(MainApp.context).insertLast(msgResponse)
        }
        viewModel.sendMsgHandle(message, msgResponse, forward)
    }
}
