/*
 * Handles a successful group message query. Every message is marked Sent. Messages whose fromType
 * counts as a group filter type are skipped. The rest are stored in the chat history, last-message
 * and msgDao stores from coroutines on the view model's scope and the IO dispatcher. The first
 * message in the list then goes to ChatManager.updateMessage, whether or not it was filtered.
 * Errors are ignored.
 */
package com.valsalio.didi.main.im.message

import androidx.lifecycle.viewModelScope

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MessageResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QueryGroupMsgObserver internal constructor(
    private val viewModel: MessageViewModel
) : BaseObserver<MutableList<MessageResponse>>() {

    override fun onSuccess(data: MutableList<MessageResponse>?) {
        // A null or empty list does nothing, which also guards the data[0] access below.
        if (data != null && data.isNotEmpty()) {
            for (msg in data) {
                msg.messageStatus = MessageStatus.Sent
                var messageType: Int = msg.getTargetType()
                //扩展type
                val messageMsgType: Int = msg.getMsgType()
                if (MessageContentTypeManager.isGroupFilterType(msg.getFromType())) {
                    continue
                }
                messageType =
                    if (messageType == Conversation.ConversationType.Group.value && messageMsgType != 1) {
                        Conversation.ConversationType.Group.value
                    } else {
                        Conversation.ConversationType.Single.value
                    }
                // launch returns at once, so updateMessage can run before these writes finish.
                viewModel.viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        ChatHistoryTable.getInstance(MainApp.context).insertHistory(msg)
                        LastMessageTable.getInstance(MainApp.context).insertLast(msg)
                        viewModel.msgDao.saveMsg(msg)
                    }
                }
            }
            ChatManager.Instance().updateMessage(data[0])
        }
    }

    override fun onError(e: Throwable) {
    }
}
