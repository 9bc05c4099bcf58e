package com.valsalio.didi.main.im.message

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.FullRedHistoryTable
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.UiMessage

/**
 * Stores a new status for a site-wide red packet (fromType 374/375, kept in the full red packet
 * table) and shows it on the message.
 */
internal class RedMessageStatusRunnable(private val message: Message, private val msgStatus: Int) : Runnable {
    override fun run() {
        FullRedHistoryTable.getInstance(MainApp.getContext()).updateRedMessageStatus(message.messageId, msgStatus)
        message.status = MessageStatus.status(msgStatus)
        ChatManager.Instance().updateUiMessage(UiMessage(message))
    }
}
