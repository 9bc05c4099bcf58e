package com.valsalio.didi.main.im.message

import android.text.TextUtils
import android.util.Log
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.services.didimessage.DiDiSignalSendManager
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.google.gson.Gson
import java.util.Collections
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageViewModel : BaseViewModel(), OnReceiveMessageListener, OnRetryDecryptListener,
    OnMessageUpdateListener, OnRecallMessageListener, OnMessageUpdateListener2 {

    var messageLiveData: OnNewMessageListener? = null

    // 会话的工具类
    private var signalSendManager: DiDiSignalSendManager? = null


    // 获取会话页面的viewModel
    companion object{
        /**
         * Returns null when no ConversationActivity is open or its fragment is not created yet, so
         * callers must handle a missing view model.
         */
        fun getConversationMessageViewModel(): MessageViewModel? {
            var messageViewModel: MessageViewModel? = null
            val activity = ActivityUtil.getInstance().getActivity(ConversationActivity::class.java)
            if (activity != null && activity is ConversationActivity) {
                val conversationFragment = activity.conversationFragment
                if (conversationFragment != null) {
                    messageViewModel = conversationFragment.messageViewModel
                }
            }
            return messageViewModel
        }
    }

    /**
     * 插入草稿
     */
    fun insertDraftMsg(conversation: Conversation, contentStr: String, draftType: Int, ait: HashMap<String, Any>) {

        // Empty text is never stored as a draft.
        if (TextUtils.isEmpty(contentStr)) {
        return
        }

        // Drafts need a sender id, so without a logged-in user nothing is written.
        if(TextUtils.isEmpty(SpUtil.getUserId())) return
        val message = Message()
        message.msgUuid = message.uuid
        message.conversation = conversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sent
        message.serverTime = System.currentTimeMillis()
        // Drafts carry fromType 999 rather than a content-derived type.
        message.fromType = 999
        message.draftType = draftType
        val textMessageContent = TextMessageContent(contentStr)
        // The mention map is serialised into refMsgBody only when it has entries; an empty map
        // leaves refMsgBody unset.
        if (ait.size>0 ) {
            textMessageContent.refMsgBody = JsonUtil.toJson(ait)
        }
        message.content = textMessageContent
        if (!TextUtils.isEmpty(SpUtil.getUserId())) {
            message.senderId = SpUtil.getUserId()!!.toLong()
            // The draft is always inserted (isUpdate false) with draft flag 1; the draftType
            // argument is only stored on the message itself.
            updateMsgStatus(message, false, 1)
        }
    }

    /**
     * 草稿消息入库
     */
    fun updateMsgStatus(message: Message, isUpdate: Boolean, draftType: Int) {
        val targetId = message.conversation.targetId
        val conversationType = message.conversation.type.value
        val target = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        val msgHeader = Gson().toJson(createNewMsgHeaderMap("1",message.conversation.type, targetId))
        var refMsgBody = createRefMsgBody()
        val msgBody = message.content.msgBody
        val response = MessageResponse()
        // The current time serves as msgOrder for both the response and the message, so the draft
        // sorts by when it was saved.
        val msgOrder = System.currentTimeMillis()
        response.msgOrder = msgOrder

        if (StringUtil.isNotEmptyOrNull(message.messageId.toString())) {
            response.msgId = message.messageId
        } else {
            response.msgId = (Math.random() * 1000000000000000000).toLong()
        }
        response.draftType = message.draftType
        response.reqId = message.msgUuid
        response.targetType = conversationType
        response.targetId = targetId
        response.fromId = message.senderId
        response.fromType = message.content.fromType
        response.msgType = message.content.type
        response.timestamp = message.serverTime
        response.msgHeader = Gson().fromJson(msgHeader, MessageResponse.MsgHeaderBean::class.java)
        // Type 51 takes its bodies straight from the content and keeps the message's own fromType
        // instead of the content's.
        if (message.content.type == 51) {
            response.msgBody = Gson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean::class.java)
            response.refMsgBody = Gson().fromJson(message.content.refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
            response.fromType = message.fromType
        } else {
            response.msgBody = Gson().fromJson(msgBody, MessageResponse.MsgBodyBean::class.java)
            if (StringUtil.isNotEmptyOrNull(message.content.refMsgBody)) {
                val refMsgBodyBean = Gson().fromJson(message.content.refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
                val userInfo = SpUtil.readUserBean()
                if (userInfo != null) {
                    // The quoted sender name and icon are replaced by the current user's only when
                    // both are non-empty; otherwise the stored values stay.
                    if (StringUtil.isNotEmptyOrNull(userInfo.nickName)  && StringUtil.isNotEmptyOrNull(userInfo.headImg)) {
                         refMsgBodyBean.fromName =userInfo.nickName
                        refMsgBodyBean.fromIcon = userInfo.headImg

                    }
                }
                response.refMsgBody = refMsgBodyBean
            } else {
                response.refMsgBody = Gson().fromJson(refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
            }
        }
        response.msgDirection = MessageDirection.Send.value()
        response.targetIcon = targetIcon
        response.targetName = target
        message.msgOrder = msgOrder
        response.targetId = targetId
        response.messageStatus = message.status

        // Updates run on the send handler thread and then refresh the conversation; inserts run on
        // the calling thread and also write the last-message row.
        if (isUpdate) {
            ChatManager.Instance().sendMsgHandler.post(object :Runnable{
                override fun run() {
                    ChatHistoryTable.getInstance(MainApp.getContext()).updateHistory(response)
                    ChatManager.Instance().onReceiveMessage(targetId)
                }
            })
        } else {
            ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(response)
            LastMessageTable.getInstance(MainApp.getContext()).insertLast(response)
            ChatManager.Instance().onReceiveMessage(targetId)
        }
        // Only a non-empty text message (msgType 1) updates the conversation's draft status in the
        // last-message table.
        if (draftType == 1) {
            if (response.msgType == 1 && response.msgBody != null && !TextUtils.isEmpty(response.msgBody.text)) {
                LastMessageTable.getInstance(MainApp.getContext()).updateDTStatus(targetId,1,response.msgBody.text, response.reqId)
            }
        }
    }

    /**
     * 发送消息
     */
    fun sendMsg2(message: Message, isSend: Boolean, isFailure: Boolean) {
        // A message without a conversation has no target and is dropped.
        if (message.conversation == null) return
        val targetId = message.conversation.targetId
        val conversationType = message.conversation.type.value
        val target = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        val msgHeader = Gson().toJson(createNewMsgHeaderMap("1",message.conversation.type, targetId))
        var refMsgBody = createRefMsgBody()
        val msgBody = message.content.msgBody
        val time = System.currentTimeMillis()
        val response = MessageResponse()
        // A messageId of zero or less is replaced by the current time, which also becomes
        // msgOrder, so both share the same value.
        if (message.messageId > 0) {
            response.msgId = message.messageId
        } else {
            message.messageId = time
            response.msgId = message.messageId
        }
        response.reqId = message.msgUuid
        response.targetType = conversationType
        response.targetId = targetId
        response.fromId = message.senderId
        response.fromType = message.content.fromType
        response.msgType = message.content.type
        response.timestamp = message.serverTime
        response.msgHeader = Gson().fromJson(msgHeader, MessageResponse.MsgHeaderBean::class.java)
        if (message.content.type == 51) {
            response.msgBody = Gson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean::class.java)
            response.refMsgBody = Gson().fromJson(message.content.refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
            response.fromType = message.fromType
        } else {
            response.msgBody = Gson().fromJson(msgBody, MessageResponse.MsgBodyBean::class.java)
            response.refMsgBody = Gson().fromJson(refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
        }
        response.msgDirection = MessageDirection.Send.value()
        response.targetIcon = targetIcon
        response.targetName = target
        message.msgOrder = time
        response.msgOrder = time
        response.targetId = targetId
        // When sending, history and last message are written in a coroutine unless fromType is
        // filtered; the network send is queued on the send handler, so the two are not ordered
        // against each other.
        if (isSend) {
            if (!MessageContentTypeManager.isReceiveSingleFilterType(response.fromType)) {

                GlobalScope.launch {
                    ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(response)
                    LastMessageTable.getInstance(MainApp.getContext()).insertLast(response)
                }
            }
            val messageQ = message
            val responseQ = response
            ChatManager.Instance().sendMsgHandler.post(object : Runnable {
                override fun run() {
                    Log.d("是否加密消息发送", "222222222")
                    sendMsgHandle(messageQ, responseQ, false)
                }
            })
        } else {
            // Filtered fromTypes are neither stored nor shown on this non-send path.
            if (!MessageContentTypeManager.isReceiveSingleFilterType(response.fromType)) {
                val errorStatu = isFailure
                ChatManager.Instance().sendMsgHandler.post(object : Runnable {
                    override fun run() {
                        // A failure only updates the existing history row and the UI; otherwise a
                        // new row is inserted, with type 51 marked Sent and every other type
                        // marked Sending.
                        if (errorStatu) {
                            response.messageStatus = MessageStatus.Send_Failure
                            ChatHistoryTable.getInstance(MainApp.getContext()).updateHistory(response)
                            postMessageUpdate(UiMessage(message))
                        } else {
                            if (message.content.type == 51) {
                                response.messageStatus = MessageStatus.Sent
                            } else {
                                response.messageStatus = MessageStatus.Sending
                            }
                            ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(response)
                            LastMessageTable.getInstance(MainApp.getContext()).insertLast(response)
                        }
                        // Type 51 is pushed to ChatManager as a parsed message; other types only
                        // trigger a refresh of the target conversation.
                        if (message.content.type == 51) {
                            ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(response)), false)
                        } else {
                            ChatManager.Instance().onReceiveMessage(targetId)
                        }
                    }
                })
                // Type 51 is also shown at once: single chats use the original message, group
                // chats a message rebuilt from the response.
                if (message.content.type == 51) {
                    if (message.conversation.type == Conversation.ConversationType.Single) {
                        if (messageLiveData != null) {
                            messageLiveData!!.onNewMessage(UiMessage(message))
                        }
                    } else {
                        if (messageLiveData != null) {
                            messageLiveData!!.onNewMessage(UiMessage(Message.parseData(response)))
                        }
                    }
                }
            }
        }
    }

    /**
     * message and msgResponse are dereferenced without checks, so both must be non-null.
     */
    internal fun sendMsgHandle(message: Message?, msgResponse: MessageResponse?, forward: Boolean) {
        val targetId = message!!.conversation.targetId
        val uId = message.senderId
        val conversationType = message.conversation.type.value
        // Offline, the message is marked failed in the UI, in history and, unless fromType is 410,
        // in the last-message row; nothing is sent.
        if (!NetUtil.isConnected()) {
            message.status = MessageStatus.Send_Failure
            MessageContentTypeManager.parse65Message(message)
            if (messageLiveData != null) {
                messageLiveData!!.onNewMessage(UiMessage(message))
            }
            ChatManager.Instance().onReceiveMessage(null,false)
            ChatHistoryTable.getInstance(MainApp.getContext()).updateMsgStatusToFail(msgResponse!!.targetId, msgResponse.reqId, MessageStatus.Send_Failure)
            msgResponse.messageStatus = MessageStatus.Send_Failure
            if (msgResponse.fromType != 410) {
                LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(targetId, Gson().toJson(msgResponse), msgResponse.fromId)
            }
        } else {
            // The encrypted path needs uploaded signal keys, a single chat, one of the listed
            // content types and isEncryption below 3; anything else goes through the plain send.
            if (SpUtil.getIsUploadSignalKeys() && conversationType == Conversation.ConversationType.Single.value) {
                // 这些消息类型走加密发送
                if ((message.content.type == 1
                    || message.content.type == 40
                    || message.content.type == 2
                    || message.content.type == 6
                    || message.content.type == 9
                        || message.content.type == 10
                        || message.content.type == 25
                        || message.content.type == 24) && message.isEncryption < 3) {
                        signalSendManager = DiDiSignalSendManager()
                        // A true result means the signal manager handled the send, so only the
                        // conversation is refreshed. A false result falls back to the plain send
                        // below.
                        if (!signalSendManager!!.sendSignalMessage(MainApp.getContext(), msgResponse!!)) {
                            // 如果是不接受的消息,如静默,直接返回
                            if (MessageContentTypeManager.isReceiveSingleFilterType(msgResponse.fromType) && 410 != msgResponse.fromType && msgResponse.msgType!=24) {
                                return
                            }
                            Log.d("发送文本-----：", "普通消息")
                            Logger.i("发消息当前线程", Thread.currentThread().name)
                            Logger.i("发消息当前线程", Thread.currentThread().name)
                            sendNormalMsg(message, msgResponse, forward)
                            // Forwarded messages are not echoed to the listener here.
                            if (!forward) {
                                MessageContentTypeManager.parse65Message(message)
                                // In a single chat the listener gets the original message and the
                                // method returns; group chats get a message rebuilt from the
                                // response.
                                if (conversationType == Conversation.ConversationType.Single.value) {
                                    if (messageLiveData != null) {
                                        messageLiveData!!.onNewMessage(UiMessage(message))
                                    }
                                    return
                                }
                                if (messageLiveData != null) {
                                    messageLiveData!!.onNewMessage(UiMessage(Message.parseData(msgResponse)))
                                }
                            }
                        } else {
                            ChatManager.Instance().onReceiveMessage(targetId)
                            return
                        }
                } else {
                    // 如果是不接受的消息,如静默,直接返回
                    if (MessageContentTypeManager.isReceiveSingleFilterType(msgResponse!!.fromType) && 410 != msgResponse.fromType && msgResponse.msgType!=24) {
                        return
                    }
                    Log.d("发送文本-----：", "普通消息")
                    Logger.i("发消息当前线程", Thread.currentThread().name)
                    Logger.i("发消息当前线程", Thread.currentThread().name)
                    sendNormalMsg(message, msgResponse, forward)
                }

            } else {
                // 如果是不接受的消息,如静默,直接返回
                if (MessageContentTypeManager.isReceiveSingleFilterType(msgResponse!!.fromType) && 410 != msgResponse.fromType  && msgResponse.msgType!=24) {
                    return
                }
                Log.d("发送文本-----：", "普通消息")
                Logger.i("发消息当前线程", Thread.currentThread().name)
                Logger.i("发消息当前线程", Thread.currentThread().name)
                sendNormalMsg(message, msgResponse, forward)
            }
        }
    }
}
