/*
 * Handles an online message matched by Critical(4, 222). processMessage works out the peer's id
 * and resets that conversation's tag and disturb status to 0. It then saves the message as the
 * conversation's last message, flagged unread. It also parses msgBody.text as a list of RowsBean
 * and writes each row back to the database by its __id. notifyObserver sends an RxBus event and
 * schedules a UI refresh. Acknowledgement uses the single-chat ack, and notifyApplication always
 * returns true.
 */
package com.valsalio.didi.services.messages

import android.content.ContentValues
import android.content.Context

import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.RowsBean
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.luck.picture.lib.rxbus2.RxBus

import org.litepal.LitePal

class MessageProcessor4Online_4_222 : MessageProcessor4Online() {
    private val TAG by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<Critical> {
        return arrayOf(Critical(4, 222))
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        //在线消息 需要更新会话列表
        val dstId = messageResponse.targetId
        val myId = SpUtil.getUserId().toLong()
        // The peer is the sender only when the message targets the current user. For example, with
        // myId 7, targetId 7 and fromId 12, uid is 12; with targetId 12, uid is also 12.
        val uid = if (dstId == myId) messageResponse.fromId else messageResponse.targetId
        // The name and icon always come from the target fields, even when uid was taken from
        // fromId.
        val conversation = Conversation(Conversation.ConversationType.Single, messageResponse.targetName, uid, messageResponse.targetIcon)
        ChatManager.Instance().setTagStatus(conversation, 0)
        ChatManager.Instance().setDisturbType(conversation, 0)
        handleReceiveMessageOnlySaveLastMessage(messageResponse, messageResponse.targetType, unread = true, haveUnReadFlag = true)
        //解析出内容  更新到数据库里面去
        if (messageResponse.msgBody != null) {
            if (StringUtil.isNotEmptyOrNull(messageResponse.msgBody.text)) {
                val dataList: MutableList<RowsBean>? = ListDataSave.getDataList(messageResponse.msgBody.text, RowsBean::class.java)

                // Each row has its own try block, so a row that fails to update is printed and
                // skipped while later rows are still written.
                dataList!!.run {
                    for (i in 0 until size) {
                        try {
                            //1先根据传过来的 拿到ID
                            val data = dataList[i]
                            // Only the row whose __id matches this row's id is updated.
                            data.updateAll("__id = ?", data.get__id().toString())
                            // updateAll leaves out fields at their default, so applyStatus 0
                            // (accepted) is written on its own, as 389 does.
                            LitePal.updateAll(RowsBean::class.java, ContentValues().apply { put("applystatus", data.applyStatus) },
                                "__id = ?", data.get__id().toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Sent once after the loop, whether or not single rows failed.
                    RxBus.getDefault().send(105)
                }
            }
        }
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        RxBus.getDefault().send(101)
        val manager = ChatManager.Instance()
        // The refresh runs on the ChatManager work handler 100 ms after the event is sent, not on
        // the calling thread.
        manager.workHandler.postDelayed(Runnable {
            refreshUI(messageResponse)
        }, 100)
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        super.sendSingleAck(messageResponse)
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return true
    }
}
