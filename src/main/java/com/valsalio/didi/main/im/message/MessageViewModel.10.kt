package com.valsalio.didi.main.im.message

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.MsgDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.RedPacketStatus
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.SpUtil
import com.google.gson.Gson
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

class MessageViewModel : BaseViewModel(), OnReceiveMessageListener,
    OnRetryDecryptListener,
    OnMessageUpdateListener,
    OnRecallMessageListener,
    OnMessageUpdateListener2 {

    companion object {
        val conversationMessageViewModel: MessageViewModel?
            get() {
                val topActivity = ActivityUtil.getInstance().getActivity(ConversationActivity::class.java)
                if (topActivity != null && topActivity is ConversationActivity) {
                    val conversationFragment = topActivity.conversationFragment
                    if (conversationFragment != null) {
                        return conversationFragment.messageViewModel
                    }
                }
                return null
            }
    }

    private val SEND_MSG_NORMAL: String

    // 合并转发：把选中的消息打包成一条合并消息发送
    fun mergeSend(messages: List<Message>, mergeSendTitle: String) {
        val content = MergeSendContent()
        val msgBodyList = ArrayList<MessageResponse.MsgBodyBean>()
        messages.forEach {
            val bean = MessageResponse.MsgBodyBean()
            bean.fromName = it.sender
            bean.fromId = it.senderId.toString()
            bean.fromIcon = it.senderIcon
            bean.timestamp = it.serverTime
            bean.msgType = it.content.type
            bean.fromType = "999"
            // Each item's body is parsed from its content JSON; content that is not valid JSON
            // makes Gson throw and aborts the whole merge.
            bean.mMsgBody = Gson().fromJson(it.content.msgBody, MessageResponse.MsgBodyBean::class.java)
            // Optional fields are copied only when non-empty, so empty values never overwrite the
            // bean's defaults.
            if (!TextUtils.isEmpty(it.response.inviteCodeType)) {
                bean.inviteCodeType = it.response.inviteCodeType
            }
            if (!TextUtils.isEmpty(it.response.inviteCode)) {
                bean.inviteCode = it.response.inviteCode
            }
            if (!TextUtils.isEmpty(it.response.vipType)) {
                bean.vipType = it.response.vipType
            }
            if (!TextUtils.isEmpty(it.response.userRank)) {
                bean.userRank = it.response.userRank
            }
            if (!TextUtils.isEmpty(it.response.reqId)) {
                bean.reqId = it.response.reqId
            }
            bean.msgId = it.messageId.toString()
            bean.targetId = it.conversation.targetId.toString()
            // For type 40 the server-side body replaces the body parsed from the local content
            // above, so the forwarded copy keeps the response form.
            if (it.response.msgType == 40) {
                bean.mMsgBody = it.response.msgBody
            }
            msgBodyList.add(bean)
        }
        val bean = MessageResponse.MsgBodyBean()
        bean.title = mergeSendTitle
        bean.msgs = msgBodyList
        bean.fromType = "999"
        // The outer bean carries the title and the packed item list; it is serialized into the
        // content body as a single JSON string.
        content.msgBody = Gson().toJson(bean)
        val message = Message()
        message.msgUuid = message.uuid
        // The merged message takes its conversation from the first selected message, so an empty
        // list throws here; callers must pass at least one message.
        message.conversation = messages[0].conversation
        message.content = content
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()
        // Without a stored user ID the merged message is built but never sent; the early return
        // skips both send calls silently.
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            return
        }
        message.senderId = SpUtil.getUserId().toLong()
        Log.d("选择的消息长度：", "message.length" + Gson().toJson(message).length)
        // The message is handed to sendMsg2 first and then to sendMsg with the same object, so
        // both see the same msgUuid and content.
        sendMsg2(message, false, false)
        sendMsg(message, true)
    }

    fun send65Message(conversation: Conversation, map: HashMap<String, Any>) {

        val msg2 = HashMap<String, Any>()
        msg2["msgType"] = 65
        msg2["appoint"] = 0
        msg2["fromType"] = 999
        msg2["targetId"] = conversation.targetId.toString() // 用户ID或群ID

        msg2["msgHeader"] = createNewMsgHeaderMap("1", conversation.type, conversation.targetId)

        msg2["targetType"] = conversation.type.value // 单群聊标志
        // This writes into the caller's map, so the flag stays set in the caller's object after
        // the call.
        map["clickButtonBySelf"] = "1"
        msg2["msgBody"] = map
        msg2["event"] = SEND_MSG_NORMAL // 发送事件

        msg2["fromId"] = SpUtil.getUserId() // 发送人ID
        // A fresh random request ID is made per call, so sending the same map twice yields two
        // distinct requests.
        val reqId = UUID.randomUUID().toString() // 唯一ID
        msg2["reqId"] = reqId

        val refMsgBody = HashMap<String, Any>()
        val user = SpUtil.readUserBean()
        refMsgBody["fromName"] = user.userName
        refMsgBody["fromIcon"] = user.headImg
        msg2["refMsgBody"] = refMsgBody

        // The map is serialized with the app's configured Gson rather than a plain one; the
        // resulting string is what goes to the chat connection.
        val msgJsonA = GsonUtils.buildGson().toJson(msg2)

        LogMessage.log_65("send65Message->$msgJsonA")
        Logger.d("send65MessageJson", msgJsonA)

        ChatManager.Instance().sendMsg(msgJsonA)
    }

    private val newMessageLiveData: MutableLiveData<List<UiMessage>> by lazy { MutableLiveData<List<UiMessage>>() }

    private val oldMessageLive: MutableLiveData<List<UiMessage>> by lazy { MutableLiveData<List<UiMessage>>() }

    private val messageUpdateLiveData: MutableLiveData<UiMessage> by lazy {
        MutableLiveData<UiMessage>()
    }

    private val messageRemovedLiveData: MutableLiveData<UiMessage> by lazy {
        MutableLiveData<UiMessage>()
    }

    private val redPacketStatusLiveData: MutableLiveData<RedPacketStatus> by lazy { MutableLiveData<RedPacketStatus>() }
    val isGroupMember: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }


    @Deprecated("暂时没有发现有用的地方")
    private val messages: MutableLiveData<List<UiMessage>> by lazy {
        val liveData = MutableLiveData<List<UiMessage>>()
        liveData

    }

    val muteAll: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val disableSendIMGLive: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val disableCopy: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val muteMember: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    //是否开启拼手气红包
    val redPacket: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    //单聊是否禁言
    val forbiddenSingle: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    private val msgDao: MsgDao by lazy { MsgDao() }
    private val messageDBDao: MessageDBDao by lazy { MessageDBDao() }

    val quoteMessage: MutableLiveData<Message> by lazy { MutableLiveData<Message>() }

    /**
     * 群信息有变更
     */
    private val groupInfoLive: MutableLiveData<GroupDataBean> by lazy {
        MutableLiveData<GroupDataBean>()
    }

    /**
     * 群成员信息有变更
     */
    private val groupMyInfoLive: MutableLiveData<GroupDataBean> by lazy {
        MutableLiveData<GroupDataBean>()
    }

    fun getMessages(type: Conversation.ConversationType, targetId: Long): MutableLiveData<List<UiMessage>> {
        // Delegates with a start value of 0.
        return getMessages(type, targetId, 0)
    }




    override fun onReceiveMessage(targetId: Long) {

    }




    fun sendMsg(conversation: Conversation, content: MessageContent) {
        this.sendMsg(conversation, content, false, false)
    }

    fun sendMsg(conversation: Conversation, content: MessageContent, needDecrypt: Boolean) {
        this.sendMsg(conversation, content, needDecrypt, false)
    }


    fun updateRedMessageStatus(message: Message) {
        updateRedMessageStatus(message, 0)
    }

    override fun onMessageUpdate2(uiMessage: UiMessage) {
        // postValue is used so updates may arrive from a background thread; several posts before
        // the main thread runs deliver only the last.
        messageUpdateLiveData?.postValue(uiMessage)
    }

    fun audioCall(conversation: Conversation, fromType: Int, roomId: Int, time: Long) {
    }

    fun anewAudioCall(message: Message, messageResponse: MessageResponse, conversation: Conversation, context: Context) {

    }
}
