/*
 * Queries one page of locally stored messages for a chat target on the IO dispatcher, wraps each
 * in a UiMessage and publishes the list to messages.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.model.Message
import com.valsalio.didi.model.UiMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MessageViewModel.loadNewMessagesInBackground(targetId: Long) {
    messages.value = withContext(Dispatchers.IO) {
        val list = ArrayList<UiMessage>()
        //查询本地SQLIte的消息记录
        msgDao.findMsg(targetId, 1, MESSAGE_LOAD_COUNT_PER_TIME)?.also { result ->
            result.forEach {
                list.add(UiMessage(Message.parse(it)))
            }
        }
        // A null query result leaves this list empty, so messages is still set, to an empty list.
        list
    }
}
