/*
 * Handles a successful query of messages for a targetId and fromId pair. Every message is marked
 * Sent first. Then single-chat text messages may have their text copied into encryptText, and
 * messages with a single filter fromType are skipped. The rest are saved from IO coroutines on the
 * view model scope. The first message goes to ChatManager.updateMessage once all saves are queued.
 * Errors are ignored.
 */
package com.valsalio.didi.main.im.message

import androidx.lifecycle.viewModelScope

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MessageResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QueryUserMsgObserver internal constructor(
    private val viewModel: MessageViewModel,
    private val targetId: Long,
    private val fromId: Long,
) : BaseObserver<MutableList<MessageResponse>>() {
    override fun onSuccess(data: MutableList<MessageResponse>?) {
        data?.let { messages ->
            if (messages.isNotEmpty()) {
                run {
                    // This pass runs before filtering, so skipped messages are also marked Sent.
                    messages.forEach {
                        it.messageStatus = MessageStatus.Sent
                    }
                    messages.forEach {
                        var messageType: Int = it.targetType
                        //扩展type
                        val messageMsgType: Int = it.msgType
                        val messageBody = it.msgBody
                        // For a Single conversation the first clause holds. So this requires
                        // msgType 1 or 25, and that neither targetId nor fromId equals the super
                        // admin or business assistant id.
                        if ((messageType != Conversation.ConversationType.Group.value || messageMsgType != 1 && messageMsgType != 25) && targetId != ChatManager.Instance()
                                .getSuperAdmin() && fromId != ChatManager.Instance()
                                .getSuperAdmin() && targetId != ChatManager.Instance()
                                .getBusinessAssistant() && fromId != ChatManager.Instance()
                                .getBusinessAssistant() && messageType == Conversation.ConversationType.Single.value && (messageMsgType == 1 || messageMsgType == 25)
                        ) {
                            val messageContent: String? = messageBody?.text
                            var content = messageContent
                            // When the text equals the decrypt_fail string, that text is copied
                            // into encryptText; text itself keeps its value.
                            if (messageContent == MainApp.context.getString(R.string.decrypt_fail)) {
                                messageBody.encryptText = messageBody?.text
                            }
                            messageBody?.text = content
                        }
                        if (MessageContentTypeManager.isSingleFilterType(it.fromType)) {
                            return@forEach
                        }
                        viewModel.viewModelScope.launch {
                            withContext(Dispatchers.IO) {
                                // msgType 13 skips the history and last-message tables but is
                                // still saved through msgDao.
                                if (it.msgType != 13) {
                                    ChatHistoryTable.getInstance(MainApp.context)
                                        .insertHistory(it)
                                    LastMessageTable.getInstance(MainApp.context)
                                        .insertLast(it)
                                    LogUtils.d("===11111===================")
                                }
                                viewModel.msgDao.saveMsg(it)
                            }
                        }
                    }
                    // Runs right after the coroutines are queued, so the saves may still be
                    // pending.
                    ChatManager.Instance()
                        .updateMessage(messages[0])
                }
            }
        }
    }

    override fun onError(e: Throwable) {
    }
}
