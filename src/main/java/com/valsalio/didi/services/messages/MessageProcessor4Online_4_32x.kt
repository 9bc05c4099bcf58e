/*
 * Handles group member setting notices for category 4 with codes 326, 328, 330 and 333. Every
 * matched message is written to the last-message and chat-history tables, without the group-target
 * check the other processors make. Only codes 330 and 333 go on to change stored member rows: 330
 * writes forbiddenWordsStatus 1 and 333 writes 0. After processing, the UI is refreshed and a
 * group ack is sent.
 */
package com.valsalio.didi.services.messages

import android.content.ContentValues
import android.content.Context

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log

/**
 * 群成员设置通知；330 和 333 更新群成员的禁音状态
 */
class MessageProcessor4Online_4_32x : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 326 ),MessageProcessorSPI.Critical(4, 328),
                MessageProcessorSPI.Critical(4, 330),MessageProcessorSPI.Critical(4, 333) )
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // Both table writes use MainApp.context instead of the context parameter.
        LastMessageTable.getInstance(MainApp.context).insertLast(messageResponse)
        ChatHistoryTable.getInstance(MainApp.context).insertHistory(messageResponse)
        // Codes 326 and 328 match no branch, so they are only stored.
        when(messageResponse.fromType){
            330, 333 ->  processGroupMute(context,messageResponse)
        }
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        refreshUI(messageResponse)
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        super.sendGroupAck(messageResponse)
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean{
        return false
    }

    /**
     * 禁音或解除禁音
     */
    fun processGroupMute(context: Context, messageResponse:MessageResponse){
        // Starts at 1, which applies to code 330; code 333 switches it to 0.
        var tag = 1
        if (333 == messageResponse.fromType ) {
            tag = 0
        }
        if (messageResponse.refMsgBody!=null){
            messageResponse.refMsgBody.authStatus
        }
        // A null body or a null or empty users list leaves member rows unchanged.
        if (messageResponse.refMsgBody!=null && messageResponse.refMsgBody.users!=null&&messageResponse.refMsgBody.users.size>0){
            //本地直接初始化下messageDBDao
            val dao = MessageDBDao()
            for ( refMsgBodybean in messageResponse.refMsgBody.users){
                // Only received messages update rows; when isReceiveMsg is false, the loop runs
                // but writes nothing.
                if (messageResponse.isReceiveMsg){
                    var values = ContentValues()
                    values.put("forbiddenWordsStatus", tag)
                    // Each member row is keyed by the target id as group and the bean's id field,
                    // not its userId, as member.
                    dao.updateGroupMemberPermission(messageResponse.targetId.toString(), refMsgBodybean.id, values)
                }
            }

        }
    }




}
