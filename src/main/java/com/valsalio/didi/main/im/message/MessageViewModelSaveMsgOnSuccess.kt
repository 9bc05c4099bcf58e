/*
 * After a successful send, writes the response to the chat history and last-message tables,
 * notifies ChatManager, then saves it through msgDao, all in order on the IO dispatcher.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MessageViewModel.saveMsgOnSuccess(msg: Message, thisApply: MessageResponse, it: MessageResponse) {
    withContext(Dispatchers.IO) {
        //把发送记录保存到数据库
        ChatHistoryTable.getInstance(MainApp.context)
            .updateHistory(thisApply)
        LastMessageTable.getInstance(MainApp.context).insertLast(thisApply)
        // ChatManager gets the original Message, while every store in this block gets thisApply.
        ChatManager.Instance().onSendMessageSuccess(msg)
        msgDao.saveLastMsg(thisApply)
        msgDao.updateMsg(thisApply)
    }
}
