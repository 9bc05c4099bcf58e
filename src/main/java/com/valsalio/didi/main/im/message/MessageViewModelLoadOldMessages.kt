/*
 * Loads a page of chat history for a conversation on the IO dispatcher, reverses its order and
 * hands it to a history listener.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.callback.OnSelectHistoryMsgListener
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.UiMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MessageViewModel.loadOldMessagesInBackground(
    conversationType: Conversation.ConversationType?,
    targetId: Long,
    msgOrder: Long,
    pageSize: Int,
    listener: OnSelectHistoryMsgListener?
) {
    val msgList: List<UiMessage> = withContext(Dispatchers.IO) {
        Logger.d("查询30条", "thread->" + Thread.currentThread().name)

        ChatHistoryTable.getInstance(MainApp.getContext())
            .findHistory(conversationType, targetId.toString(), msgOrder, pageSize)
            ?.also {
                if (it.isNotEmpty()) {
                    // Reverses the rows in place, so a page read as [c, b, a] is delivered as [a,
                    // b, c].
                    it.reverse()
                }
            } ?: ArrayList()
    }

    // onHistoryMsg returns Unit, which is never null, so the stored listener is used only when no
    // listener is passed in.
    listener?.onHistoryMsg(msgList) ?: mOnSelectHistoryMsgListener?.onHistoryMsg(msgList)
}
