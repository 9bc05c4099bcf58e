package com.valsalio.didi.main.im.message

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import com.valsalio.didi.R
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.SystemAckBean
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.google.gson.Gson
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions

class MessageViewModel : BaseViewModel(), OnReceiveMessageListener, OnRetryDecryptListener, OnMessageUpdateListener, OnRecallMessageListener, OnMessageUpdateListener2 {


    var messageLiveData: OnNewMessageListener? = null


    private fun sendNormalMsg(message: Message, msgResponse: MessageResponse, forward: Boolean) {
        val targetId = message.conversation.targetId
        val senderId = message.senderId
        val type = message.conversation.type
        val conversationType = type.value
        val target = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        val msgHeader = createNewMsgHeaderMap("1", type, targetId )
        val refMsgBody = createRefMsgBodyMap()
        val messageContent = message.content
        // Group text and quote messages are always encoded, with no check for special accounts as
        // in the one-to-one branch.
        l@ if (type === Conversation.ConversationType.Group) {
            if (messageContent is TextMessageContent) {
                val textMessageContent = messageContent as TextMessageContent
                textMessageContent.encodeContent(
                    messageContent.content,
                    messageContent.parse_mode,
                    messageContent.msgBody
                )
            } else if (messageContent is QuoteMessageContent) {
                val quoteMessageContent = messageContent as QuoteMessageContent
                quoteMessageContent.encodeContent(
                    messageContent.content,
                    messageContent.parseMode,
                    messageContent.msgBody
                )
            }
        } else { //单聊
            // For the superAdmin and businessAssistant accounts the content is sent without
            // encodeContent, whether they are the target or the sender; only other Single chats
            // are encoded.
            if (targetId == ChatManager.Instance().superAdmin || senderId == ChatManager.Instance().superAdmin) {
                //超级管理员
            } else if (targetId == ChatManager.Instance().businessAssistant || senderId == ChatManager.Instance().businessAssistant) {
                //商务助手
            } else if (type === Conversation.ConversationType.Single) {
                if (messageContent is TextMessageContent) {
                    val textMessageContent = messageContent as TextMessageContent
                    textMessageContent.encodeContent(
                        messageContent.content,
                        messageContent.parse_mode,
                        messageContent.msgBody
                    )
                } else if (messageContent is QuoteMessageContent) {
                    val quoteMessageContent = messageContent as QuoteMessageContent
                    quoteMessageContent.encodeContent(
                        messageContent.content,
                        messageContent.parseMode,
                        messageContent.msgBody
                    )
                }
            }
        }
        //类型为1且消息体为空对象时不发送
        if (message.content.type == 1 && message.content.msgBody.equals("{}")){
            return
        }

        //下面弱网情况没有发送成功的情况下，就修改状态
        if (!NetUtil.isConnected()) {
            MessageContentTypeManager.parse65Message(message)
            messageLiveData?.onNewMessage(UiMessage(message))
            //修改为失败状态
            ChatManager.Instance().onReceiveMessage(null, false)
            ChatHistoryTable.getInstance(MainApp.context)
                .updateMsgStatusToFail(
                    msgResponse.targetId,
                    msgResponse.reqId,
                    MessageStatus.Send_Failure
                )
            // This is set before serializing msgResponse just below, so the stored last-message
            // JSON carries Send_Failure and not the status it had on arrival.
            msgResponse.messageStatus = MessageStatus.Send_Failure
            LastMessageTable.getInstance(MainApp.context).updateLastMessage(
                targetId,
                Gson().toJson(msgResponse),
                msgResponse.fromId
            )
        } else {
            val messageMap = java.util.HashMap<String, Any>()
            messageMap["fromId"] = senderId.toString()
            messageMap["reqId"] = msgResponse.reqId
            if (31 == message.content.type) {
                messageMap["msgType"] = 31
            } else {
                messageMap["msgType"] = message.content.type
            }
            messageMap["fromType"] = message.content.fromType
            messageMap["appoint"] = msgResponse.appoint

            messageMap["targetId"] = targetId.toString()
            messageMap["targetType"] = conversationType
            // msgBody is parsed into a bean and nested as an object, so the outgoing JSON embeds
            // it as a structure and not as an escaped string.
            val msgBodyBean = Gson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean::class.java)
            MessageContentTypeManager.parse65Message(msgBodyBean)
            messageMap["msgBody"] = msgBodyBean
            // Starts as the default map from createRefMsgBodyMap; it is replaced below only for
            // type 51 or when the quoted body has @-mentions.
            messageMap["refMsgBody"] = refMsgBody

            // This block and the else-if branch after the type 51 check do the same replacement,
            // so for mentions the last write wins with equal content; changing one without the
            // other keeps the result only if both agree.
            if (message.content.refMsgBody != null) {
                val refMsgBodyBean = Gson().fromJson(message.content.refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
                if (refMsgBodyBean.atus != null) {
                    //有@用户时，用自己的昵称和头像替换发送者信息
                    val userBean = SpUtil.readUserBean()
                    // The sender's name and icon are replaced only when both nickname and avatar
                    // are non-empty, so a half-filled profile never overwrites the quoted sender
                    // with a partial identity.
                    if (userBean != null && (StringUtil.isNotEmptyOrNull(userBean.nickName) && StringUtil.isNotEmptyOrNull(userBean.headImg))) {
                        refMsgBodyBean.fromName = userBean.nickName
                        refMsgBodyBean.fromIcon = userBean.headImg
                    }
                    messageMap["refMsgBody"] = refMsgBodyBean
                }
            }

            // Type 51 always parses refMsgBody and overrides fromType with msgResponse's value. If
            // refMsgBody is null, Gson returns null for the bean and the property writes below
            // fail.
            if (51 == message.content.type) {
                val refMsgBodyBean = Gson().fromJson(message.content.refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
                //用自己的昵称和头像替换发送者信息
                val userBean = SpUtil.readUserBean()
                if (userBean != null && (StringUtil.isNotEmptyOrNull(userBean.nickName) && StringUtil.isNotEmptyOrNull(userBean.headImg))) {
                    refMsgBodyBean.fromName = userBean.nickName
                    refMsgBodyBean.fromIcon = userBean.headImg
                }
                messageMap["refMsgBody"] = refMsgBodyBean
                messageMap["fromType"] = msgResponse.fromType
            } else if (message.content.refMsgBody != null) {
                val refMsgBodyBean = Gson().fromJson(message.content.refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
                if (refMsgBodyBean.atus != null) {
                    //有@用户时，用自己的昵称和头像替换发送者信息
                    val userBean = SpUtil.readUserBean()
                    if (userBean != null && (StringUtil.isNotEmptyOrNull(userBean.nickName) && StringUtil.isNotEmptyOrNull(userBean.headImg))) {
                        refMsgBodyBean.fromName = userBean.nickName
                        refMsgBodyBean.fromIcon = userBean.headImg
                    }
                    messageMap["refMsgBody"] = refMsgBodyBean
                }
            }

            messageMap["msgHeader"] = msgHeader
            // The event name is also passed to sendMsg separately; both must stay "c.c.send".
            messageMap["event"] = "c.c.send"
            val jsonString = Gson().toJson(messageMap)

            ChatManager.Instance().sendMsg(jsonString, "c.c.send")

            // Refreshes the conversation for targetId right after the send is queued, before any
            // server reply.
            ChatManager.Instance().onReceiveMessage(targetId)
            Log.d("最终发出的消息：","json：" + jsonString)
        }
    }

    /**
     * Kept for reference; both HTTP variants mark the message Sent or Send_Failure from the HTTP
     * result and push it to the listener, unlike the socket path, which does neither.
     */
    @Deprecated("从1.4开始，不再使用HTTP发送")
    private fun sendNormalMsgByhttp(message: Message, msgResponse: MessageResponse, forward: Boolean) {
        val msgBodyBean = msgResponse.msgBody
        val targetId = message.conversation.targetId
        val senderId = message.senderId
        val type = message.conversation.type
        val conversationType = type.value
        val target = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        val msgHeader = createMsgHeader("1")
        val refMsgBody = createRefMsgBody()
        val messageContent = message.content
        if (type === Conversation.ConversationType.Group) {
            if (messageContent is TextMessageContent) {
                messageContent.encodeContent(
                    messageContent.content,
                    messageContent.parse_mode,
                    messageContent.msgBody
                )
            } else if (messageContent is QuoteMessageContent) {
                messageContent.encodeContent(
                    messageContent.content,
                    messageContent.parseMode,
                    messageContent.msgBody
                )
            }
        } else { //单聊
            if (targetId == ChatManager.Instance().superAdmin || senderId == ChatManager.Instance().superAdmin) {
                //超级管理员
            } else if (targetId == ChatManager.Instance().businessAssistant || senderId == ChatManager.Instance().businessAssistant) {
                //商务助手
            } else if (type === Conversation.ConversationType.Single) {
                if (messageContent is TextMessageContent) {
                    messageContent.encodeContent(
                        messageContent.content,
                        messageContent.parse_mode,
                        messageContent.msgBody
                    )
                } else if (messageContent is QuoteMessageContent) {
                    messageContent.encodeContent(
                        messageContent.content,
                        messageContent.parseMode,
                        messageContent.msgBody
                    )
                }
            }
        }
        val msgBody = messageContent.msgBody
        val chatService = create(ChatService::class.java)
        addSubscribe(
            chatService.sendMessage(
                message.msgUuid,
                conversationType,
                targetId,
                message.content.fromType,
                message.senderId,
                messageContent.type,
                msgHeader,
                msgBody,
                refMsgBody
            ),
            object : BaseObserver<Any>() {
                override fun onSuccess(o: Any?) {
                    message.status = MessageStatus.Sent
                    messageLiveData?.onNewMessage(UiMessage(message))
                }

                override fun onError(msg: String?) {
                    message.status = MessageStatus.Send_Failure
                    messageLiveData?.onNewMessage(UiMessage(message))
                }
            })
    }

    /**
     * Same as the other HTTP variant; msgBodyBean is not read, and the body comes from
     * message.content.
     */
    @Deprecated("从1.4开始，不再使用HTTP发送")
    private fun sendNormalMsg(message: Message, msgBodyBean: MessageResponse.MsgBodyBean, forward: Boolean) {
        val targetId = message.conversation.targetId
        val senderId = message.senderId
        val type = message.conversation.type
        val conversationType = type.value
        val target = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        val msgHeader = createMsgHeader("1")
        val refMsgBody = createRefMsgBody()
        val messageContent = message.content
        if (type === Conversation.ConversationType.Group) {
            if (messageContent is TextMessageContent) {
                messageContent.encodeContent(
                    messageContent.content,
                    messageContent.parse_mode,
                    messageContent.msgBody
                )
            } else if (messageContent is QuoteMessageContent) {
                messageContent.encodeContent(
                    messageContent.content,
                    messageContent.parseMode,
                    messageContent.msgBody
                )
            }
        } else { //单聊
            if (targetId == ChatManager.Instance().superAdmin || senderId == ChatManager.Instance().superAdmin) {
                //超级管理员
            } else if (targetId == ChatManager.Instance().businessAssistant || senderId == ChatManager.Instance().businessAssistant) {
                //商务助手
            } else if (type === Conversation.ConversationType.Single) {
                if (messageContent is TextMessageContent) {
                    messageContent.encodeContent(
                        messageContent.content,
                        messageContent.parse_mode,
                        messageContent.msgBody
                    )
                } else if (messageContent is QuoteMessageContent) {
                    messageContent.encodeContent(
                        messageContent.content,
                        messageContent.parseMode,
                        messageContent.msgBody
                    )
                }
            }
        }
        val msgBody = messageContent.msgBody
        val chatService = create(ChatService::class.java)
        addSubscribe(
            chatService.sendMessage(
                message.msgUuid,
                conversationType,
                targetId,
                message.content.fromType,
                message.senderId,
                messageContent.type,
                msgHeader,
                msgBody,
                refMsgBody
            ),
            object : BaseObserver<Any>() {
                override fun onSuccess(o: Any?) {
                    message.status = MessageStatus.Sent
                    messageLiveData?.onNewMessage(UiMessage(message))
                }

                override fun onError(msg: String?) {
                    message.status = MessageStatus.Send_Failure
                    messageLiveData?.onNewMessage(UiMessage(message))
                }
            })
    }


    /**
     * Asks the server over the socket for a group's message history; the event name appears both
     * as the "event" key and as the sendMsg argument, and the two must match.
     */
    fun sendGroupHistoryMsg(groupId: String) {

        val  map =  HashMap<String, Any>()
        map["ud"] =  SpUtil.getUserId()
        map["event"] = "g.c.gmsg.tp100"
        map["m"] = "APP"
        map["td"] =  groupId
        map["em"] =  SpUtil.getDeviceId()
        val json = Gson().toJson(map)
        ChatManager.Instance().sendMsg(json, "g.c.gmsg.tp100")

    }

    /**
     * Acknowledges one system message by id and effective time; mds is a list, so several acks
     * could share one request, though this always sends exactly one.
     */
    fun sendSystemReceiveAck(messageResponse: MessageResponse) {
        val map = java.util.HashMap<String, Any>()
        map["Authorization"] = SpUtil.getAccessToken()
        map["event"] = "s.c.sack"
        map["m"] = "APP"
        val ackBeans: MutableList<SystemAckBean> = ArrayList()
        val ackBean = SystemAckBean()
        ackBean.et = messageResponse.effectiveTimeDate
        ackBean.md = messageResponse.msgId.toString()
        ackBeans.add(ackBean)
        map["mds"] = ackBeans
        val json = Gson().toJson(map)
        ChatManager.Instance().sendMsg(json, "s.c.sack")
    }

    /**
     * 插入音频消息
     */
    fun audioCallInsert(message: Message, fromType: Int, time: Long) {
        val contentbgm = message.content
        val audioCallMessageContent = AudioCallMessageContent()
        audioCallMessageContent.status = fromType
        audioCallMessageContent.time = time
        audioCallMessageContent.fromType = fromType
        audioCallMessageContent.roomId = SpUtil.readUserBean().inviteCode
        audioCallMessageContent.msgBody = contentbgm.msgBody
        audioCallMessageContent.refMsgBody = contentbgm.refMsgBody
        message.content = audioCallMessageContent
        message.status = MessageStatus.Sent
        message.fromType = fromType
        sendMsg2(message, false, false)
        messageLiveData?.onNewMessage(UiMessage(message))
    }

    /**
     * 申请储存读写权限
     */
    private fun checkPermissions(context: Context?, message: String) {
        // The context must be an Activity, or the cast throws. Each denial, including a permanent
        // one, leads to the settings dialog.
        RxPermissions(context as Activity)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { permission: Permission ->
                if (!permission.granted) {
                    toSelfSetting(context, message)
                }
            }
    }

    /**
     * 前往权限申请设置窗口
     */
    fun toSelfSetting(context: Context, message: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.Universal_0059))
        builder.setMessage(context.getString(R.string.Universal_0252))

        val positiveListener =
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                val localIntent = Intent()
                localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The "package" scheme with this app's package name opens this app's own detail
                // settings page, where the user can grant the permission by hand.
                localIntent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(localIntent)
            }
        val neutralListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> dialog.dismiss() }
        builder.setPositiveButton(context.getString(R.string.Universal_0062), positiveListener)
        builder.setNeutralButton(context.getString(R.string.Universal_0063), neutralListener)
        builder.show()
    }

    /**
     * 有消息就只会更新最后一条消息
     */
    fun handleReceiveMessageOnlySaveLastMessage(
        data: MessageResponse?,
        targetType: Int,
        receiveMsg: Boolean = true,
        lastMsg: Boolean = false,
        isAck: Boolean = false
    ) {
        if (data != null) {
            data.messageStatus = MessageStatus.Sent
            data.receiveMsg = receiveMsg
            data.lastMsg = lastMsg
            // The database write is posted to the work handler so it runs off the calling thread;
            // the UI is notified at once, possibly before the row is written.
            ChatManager.Instance().workHandler.post(Runnable {
                LastMessageTable.getInstance(MainApp.context).updateLastMessage(
                    data.targetId,
                    Gson().toJson(data),
                    data.fromId
                )
            })
            messageLiveData?.onNewMessage(UiMessage(Message.parseData(data)))
        }
    }

}
