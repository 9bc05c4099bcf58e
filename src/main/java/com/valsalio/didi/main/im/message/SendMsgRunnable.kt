/*
 * Runs one send of a Message. It reads the conversation, copies fields into a new MessageResponse,
 * and picks msgOrder and msgId. It writes the order and id back onto the Message so later readers
 * see them. Storage and sendMsgHandle run later on ChatManager's sendMsgHandler, while the UI
 * callback runs on whichever thread calls run. toAppShareImg routes storage to the app history
 * table, and forward changes the history id and share-card handling.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.utils.StringUtil
import com.google.gson.Gson

/**
 * Builds the outgoing MessageResponse from a local Message, then persists it on the send handler
 * thread, hands it to the view model's sendMsgHandle (the WebSocket send) and, when the
 * conversation is open, pushes it to the UI. A fromType of 410 skips the local writes and is only
 * sent.
 */
internal class SendMsgRunnable(private val viewModel: MessageViewModel, val message: com.valsalio.didi.model.Message, private val toAppShareImg: Boolean, private val forward: Boolean) : Runnable {
    override fun run() {
        val targetId: Long = message.conversation.targetId
        val conversationType = message.conversation.type
        val targetType: Int = conversationType.value
        val content: String? = message.conversation.target
        val icon: String? = message.conversation.targetIcon
        val gson = Gson()
        // Header map built from "1" and the conversation type, then serialized so it can be parsed
        // into MsgHeaderBean below.
        val header = gson.toJson(viewModel.createNewMsgHeaderMap("1", message.conversation.type, targetId))
        val thisApply = com.valsalio.didi.model.MessageResponse()
        // Default reference body, replaced by the message's own refMsgBody when it has @ mentions
        // or its type is 56.
        var body: String = viewModel.createRefMsgBody()
        thisApply.appoint = 0
        if (message.content.refMsgBody != null) {
            val bean: MessageResponse.RefMsgBodyBean = Gson().fromJson(message.content.refMsgBody, com.valsalio.didi.model.MessageResponse.RefMsgBodyBean::class.java)
            // A non-empty atus list marks the message as appointing someone, on both the response
            // and the local Message.
            if (bean.atus != null && bean.atus.size > 0) {
                body = message.content.refMsgBody
                thisApply.appoint = 1
                message.appoInt = 1
            }
            if (message.content.type == 56) {
                body = message.content.refMsgBody
            }
        }
        val msgBody: String? = message.content.msgBody
        var order = System.currentTimeMillis()
        // For fromType 410 the order is copied from the first entry that findLastMessage returns;
        // an empty result keeps the current time.
        if (message.content.fromType == 410) {
            // use the order of the last message in this conversation
            if (message.conversation != null || StringUtil.isNotEmptyOrNull(message.conversation!!.targetId.toString())) {
                val last: List<UiMessage?> = viewModel.findLastMessage(message.conversation!!.targetId)
                if (!last.isEmpty()) {
                    order = last.get(0)!!.message.msgOrder
                }
            }
        }
        // An existing positive messageId is kept; otherwise the order doubles as the id. For
        // example, a new message with order 1700 gets msgId 1700 and msgOrder 1700.
        if (message.messageId > 0) {
            thisApply.msgId = message.messageId
        } else {
            message.messageId = order
            thisApply.msgId = order
        }
        thisApply.msgOrder = order
        thisApply.reqId = message.msgUuid
        thisApply.targetType = targetType
        thisApply.targetId = (targetId)
        thisApply.fromId = message.senderId
        thisApply.fromType = message.content.fromType
        thisApply.msgType = message.content.type
        thisApply.timestamp = message.serverTime
        thisApply.msgHeader = (Gson().fromJson(header, com.valsalio.didi.model.MessageResponse.MsgHeaderBean::class.java))
        thisApply.msgBody = Gson().fromJson(msgBody, com.valsalio.didi.model.MessageResponse.MsgBodyBean::class.java)
        MessageContentTypeManager.parse65Message(thisApply.msgBody)
        thisApply.refMsgBody = Gson().fromJson(body, com.valsalio.didi.model.MessageResponse.RefMsgBodyBean::class.java)
        thisApply.msgDirection = MessageDirection.Send.value()
        thisApply.targetIcon = icon
        thisApply.targetName = content
        thisApply.messageStatus = MessageStatus.Sending
        // Sender and target are joined by @, so senderId 7 and targetId 42 give "7@42".
        thisApply.uniqueCode = message.senderId.toString() + "@" + targetId
        message.msgOrder = order
        // A fromType of 410 skips the local writes and goes straight to sendMsgHandle.
        if (410 == thisApply.fromType) {
            ChatManager.Instance().sendMsgHandler.post { viewModel.sendMsgHandle(message, thisApply, forward) }
        }
        // A non-410 fromType that is a receive single filter type is neither stored, sent nor
        // shown.
        if (!MessageContentTypeManager.isReceiveSingleFilterType(thisApply.fromType) || 410 == thisApply.fromType) {
            Logger.i("发消息当前线程", Thread.currentThread().name)
            // Storage and send share one posted block, so on the handler thread the write always
            // precedes sendMsgHandle.
            if (410 != thisApply.fromType) ChatManager.Instance().sendMsgHandler.post({
                thisApply.msgDirection = MessageDirection.Send.value()
                // Share images go to the app history table as already Sent.
                if (toAppShareImg) { // 保存分享图片到app履历表
                    ChatManager.Instance().sendImgMsgToAppHistory(thisApply)
                } else {
                    // Forwarded messages use history id -1, others 0.
                    val historyId = if (forward) -1 else 0
                    val contentType: Int = MessageContentTypeManager.getContentTypeFromRefMsgBody(thisApply.refMsgBody)
                    // Share cards skip singleMessageWritePersistence; they are written globally
                    // only when atTo is -1 or the message is forwarded.
                    if (contentType != MsgType.SHARE_CARD && contentType != MsgType.SHARE_CARD_CUSTOMIZED) {
                        ChatManager.Instance().singleMessageWritePersistence(thisApply, "", false, false, historyId)
                    } else if (thisApply.refMsgBody != null && (thisApply.refMsgBody.atTo == -1 || forward)) {
                        ChatManager.Instance().singleMessageWriteGlobal(thisApply, historyId)
                    }
                }
                viewModel.sendMsgHandle(message, thisApply, forward)
            })
            // The UI push runs on the calling thread, so it can happen before the posted storage
            // and send.
            if (targetId == ChatManager.Instance().getCurrentTargetId()) {
                MessageContentTypeManager.parse65Message(message)
                // Single chats show the local Message; other types rebuild one from thisApply via
                // parseData.
                if (targetType == Conversation.ConversationType.Single.value) { // 单聊
                    viewModel.newMessageListener?.onNewMessage(UiMessage(message))
                } else {
                    viewModel.newMessageListener?.onNewMessage(UiMessage(com.valsalio.didi.model.Message.parseData(thisApply)))
                }
            }
        }
    }
}
