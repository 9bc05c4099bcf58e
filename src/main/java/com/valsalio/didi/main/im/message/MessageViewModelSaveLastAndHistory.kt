/*
 * Saves one message response to the recent-contact table and then to the chat history table; only
 * received messages are then parsed and passed to ChatManager.
 */
package com.valsalio.didi.main.im.message

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse

/**
 * 保存最近联系人消息和聊天记录，收到的消息再交给 ChatManager
 */
private class SaveLastAndHistoryRunnable(private val response: MessageResponse) :
    Runnable {
    override fun run() {
        LastMessageTable.getInstance(MainApp.getContext()).insertLast(response)
        com.coorchice.library.utils.LogUtils.d("===22222===================")
        ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(response)
        // Sent messages are only stored; received ones reach ChatManager after both inserts, as a
        // one-element list.
        if (response.isReceiveMsg) {
            ChatManager.Instance().onReceiveMessage(
                listOf(Message.parseData(response))
                , false
            )
        }
    }
}
