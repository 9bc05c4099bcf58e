/*
 * Handles critical 7 messages, which split on fromType. fromType 388 only updates a stored red
 * packet record, using the msgId inside msgBody. Every other value writes the message to the
 * last-message and history tables, and group messages with fromType 378 are also recorded in
 * DelayRedPacketTable. notifyObserver follows the same split and refreshes the UI only for
 * messages that were written.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import android.text.TextUtils

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.DelayRedPacketTable
import com.valsalio.didi.db.FullRedHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log

class MessageProcessor4Online_7 : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(javaClass) }

    override fun getMatchCritical(): Array<Critical> {
        return arrayOf(Critical(7))
    }

    override fun processMessage(context: Context, message: MessageResponse, baseJson: BaseDBJson) {

        if (message.fromType==388){//注意抢最后一个包的时刻使用fromType来区分的
            if (message.msgBody!=null){
                if (!TextUtils.isEmpty(message.msgBody.getMsgId())){
                    // toLong throws NumberFormatException for a non-numeric id; an empty id is
                    // skipped by the check above.
                    FullRedHistoryTable.getInstance(MainApp.getContext()).updateRedPacketMessage(message.msgBody.getMsgId().toLong())
                }
            }
        }else{
            LastMessageTable.getInstance(MainApp.getContext()).insertLast(message)
            ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(message)

            // Both conditions must hold; a non-group message with fromType 378 is stored but not
            // added here.
            if (message.targetType == Conversation.ConversationType.Group.value
                    && message.fromType == 378) {
                DelayRedPacketTable.getInstance(MainApp.getContext()).addOrUpdate(message)
            }
        }
    }

    override fun notifyObserver(context: Context, message: MessageResponse, baseJson: BaseDBJson) {
        if (message.fromType!=388){
            refreshUI(message)
        }

    }
}
