package com.valsalio.didi.services.messages

import android.content.Context
import com.google.gson.Gson
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.jpush.MessageNotificationHelper
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.SystemAckBean
import com.valsalio.didi.utils.SpUtil

/** The match rule of a processor, by its short name as the processors write it. */
typealias Critical = MessageProcessorSPI.Critical

/**
 * Base of the processors of messages pushed while online. Offers what they share: storing a
 * received message and telling ChatManager's listeners, refreshing the open screens, and the
 * acknowledgements the server expects (single, group, system).
 */
abstract class MessageProcessor4Online : MessageProcessorAbstract() {

    /** The usual handling of a chat message: store it and pass it on as received. */
    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        handleReceiveMessage(messageResponse, messageResponse.targetType, true)
    }

    /** A received chat message is acknowledged (single or group) unless its processor acks otherwise. */
    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        sendReceiveAck(messageResponse)
    }

    /** A received chat message may raise a system notification (MessageNotificationHelper decides when). */
    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        MessageNotificationHelper.notificationToSystem(context, messageResponse)
        return true
    }

    /** Tells the listeners that a conversation changed; null refreshes the whole list. */
    protected open fun refreshUI(messageResponse: MessageResponse?) {
        if (messageResponse == null) {
            ChatManager.Instance().onReceiveMessage(null, false)
        } else {
            ChatManager.Instance().onReceiveMessage(SpUtil.parseTargetId(messageResponse.uniqueCode).takeIf { it != 0L }
                ?: messageResponse.targetId)
        }
    }

    /** Stores a received message in the conversation list and the history, then passes it on. */
    protected open fun handleReceiveMessage(messageResponse: MessageResponse, targetType: Int, receiveMsg: Boolean) {
        // The live frame and the history sync may both bring a message: one already stored is not stored, counted or shown again.
        if (ChatManager.Instance().getMessageByReqId(SpUtil.parseTargetId(messageResponse.uniqueCode), messageResponse.reqId) != null) return
        messageResponse.messageStatus = MessageStatus.Sent
        messageResponse.isReceiveMsg = receiveMsg
        LastMessageTable.getInstance(MainApp.getContext()).insertLast(messageResponse)
        ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(messageResponse)
        if (receiveMsg && MessageProcessorAbstract.isNeedAddCount(messageResponse)) {
            LastMessageTable.getInstance(MainApp.getContext())
                .updateUnreadCountByAdd(SpUtil.parseTargetId(messageResponse.uniqueCode), 1)
        }
        ChatManager.Instance().onReceiveMessage(listOf(Message.parseData(messageResponse)), false)
    }

    /**
     * Stores the message in the conversation list only (as its newest message) and refreshes it;
     * with unread and haveUnReadFlag the conversation's unread count goes up by one.
     */
    protected open fun handleReceiveMessageOnlySaveLastMessage(
        messageResponse: MessageResponse,
        targetType: Int,
        unread: Boolean = false,
        haveUnReadFlag: Boolean = false
    ) {
        messageResponse.messageStatus = MessageStatus.Sent
        messageResponse.isReceiveMsg = true
        val table = LastMessageTable.getInstance(MainApp.getContext())
        table.insertLast(messageResponse)
        if (unread && haveUnReadFlag && MessageProcessorAbstract.isNeedAddCount(messageResponse)) {
            table.updateUnreadCountByAdd(SpUtil.parseTargetId(messageResponse.uniqueCode), 1)
        }
        refreshUI(messageResponse)
    }

    /** Acknowledges a single-chat message by its id. */
    protected open fun sendSingleAck(messageResponse: MessageResponse) {
        ChatManager.Instance().workHandler.post(SendSingleAckRunnable(ackJson("c.c.ack", messageResponse)))
    }

    /** Acknowledges a group message by its id. */
    protected open fun sendGroupAck(messageResponse: MessageResponse) {
        ChatManager.Instance().workHandler.post(SendGroupAckRunnable(ackJson("c.c.gack", messageResponse)))
    }

    /** Acknowledges a received chat message the way its conversation type needs. */
    protected open fun sendReceiveAck(messageResponse: MessageResponse) {
        if (messageResponse.targetType == Conversation.ConversationType.Group.value) {
            sendGroupAck(messageResponse)
        } else {
            ChatManager.Instance().workHandler.post(SendSingleAckRunnable(ackJson("c.c.ack", messageResponse)))
        }
    }

    /** Acknowledges a system message by its id and effective time. */
    protected open fun sendSystemReceiveAck(messageResponse: MessageResponse) {
        val ackBean = SystemAckBean()
        ackBean.et = messageResponse.effectiveTimeDate
        ackBean.md = messageResponse.msgId.toString()
        val map = HashMap<String, Any>()
        map["Authorization"] = SpUtil.getAccessToken()
        map["event"] = "s.c.sack"
        map["m"] = "APP"
        map["mds"] = listOf(ackBean)
        val json = Gson().toJson(map)
        ChatManager.Instance().workHandler.post { ChatManager.Instance().sendMsg(json, "s.c.sack") }
    }

    private fun ackJson(event: String, messageResponse: MessageResponse): String {
        val map = HashMap<String, Any>()
        map["event"] = event
        map["m"] = "APP"
        map["td"] = messageResponse.targetId.toString()
        map["md"] = arrayOf(messageResponse.msgId.toString())
        return Gson().toJson(map)
    }
}
