package com.valsalio.didi.main.im.message

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.MsgDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.callback.OnMessageReadListener
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.main.im.callback.OnSelectHistoryMsgListener
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.services.didimessage.DiDiSignalSendManager
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DateUtil
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.google.gson.Gson
import com.google.gson.JsonElement

class MessageViewModel : BaseViewModel(), OnReceiveMessageListener, OnRetryDecryptListener, OnMessageUpdateListener, OnRecallMessageListener,
        OnMessageUpdateListener2 {
    companion object {
        /**
         * Returns null unless a ConversationActivity is currently tracked and its fragment exists.
         */
        fun getConversationMessageViewModel(): MessageViewModel? {
            //二人会话
            val activity: Activity? = ActivityUtil.getInstance().getActivity(ConversationActivity::class.java)
            if (activity is ConversationActivity) {
                val fragment = activity.conversationFragment
                return fragment?.messageViewModel
            }
            return null
        }
    }

    /**
     * 是否是一对一会话页面
     */
    private var isConversationUi = false

    /**
     * 发送消息的状态变化监听
     */
    private var mOnMessageReadListener: OnMessageReadListener? = null

    /**
     * 选择消息的状态变化监听
     */
    internal var mOnSelectHistoryMsgListener: OnSelectHistoryMsgListener? = null

    /**
     * 消息变化的
     */
    internal var messageLiveData: OnNewMessageListener? = null
    private val messages by lazy { MutableLiveData<List<Message>>() }
    private val oldMessageLive by lazy { MutableLiveData<List<Message>>() }
    /**
     * SingleLiveData is used for one-off events so that updates, removals, new messages and red
     * packet status changes are delivered as single events rather than as retained state.
     */
    private val messageUpdateLiveData: MutableLiveData<Message> by lazy { SingleLiveData<Message>() }
    private val messageRemovedLiveData: MutableLiveData<Message> by lazy { SingleLiveData<Message>() }
    private val newMessageLiveData: MutableLiveData<Message> by lazy { SingleLiveData<Message>() }
    private val redPacketStatusLiveData: MutableLiveData<RedPacketStatusUpdate> by lazy { SingleLiveData<RedPacketStatusUpdate>() }
    private val DEFAULT_FROM_TYPE: Int = 999

    /**
     * Page size for loading message history.
     */
    internal val MESSAGE_LOAD_COUNT_PER_TIME = 30
    private val msgDao: MsgDao by lazy { ChatHistoryTable.getInstance(MainApp.context) }
    private val messageDBDao: MessageDBDao by lazy { MessageDBDao.getInstance(MainApp.context) }

    private val AUDUO_TAG = "语音消息播放"

    private var signalSendManager: DiDiSignalSendManager? = null

    private val SEND_MSG_NORMAL = "c.c.send"


    /**
     * 是否是一对一会话页面
     */
    fun setConversationUi(conversationUi: Boolean) {
        isConversationUi = conversationUi
    }

    /**
     * Registration happens once per instance on construction, so ChatManager keeps a reference to
     * this view model from this point.
     */
    init {
        ChatManager.Instance().addOnReceiveMessageListener(this)
        ChatManager.Instance().addOnRetryDecryptListener(this)
        ChatManager.Instance().addOnMessageUpdateListener(this)
        ChatManager.Instance().addOnMessageUpdateListener2(this)
        ChatManager.Instance().addRecallMessageListener(this)
    }

    /**
     * 发送消息的状态变化监听
     */
    fun setOnMessageReadListener(listener: OnMessageReadListener) {
        this.mOnMessageReadListener = listener
    }

    /**
     * 选择消息的状态变化监听
     */
    fun setOnSelectHistoryMsgListener(listener: OnSelectHistoryMsgListener) {
        this.mOnSelectHistoryMsgListener = listener
    }

    /**
     * 创建消息头内容
     */
    internal fun createMsgHeader(version: String? = "1"): String {
        val createMsgHeaderMap = createMsgHeaderMap(version)
        return Gson().toJson(createMsgHeaderMap)
    }

    private fun createMsgHeaderMap(version: String? = "1"): MutableMap<String, Any> {
        val headerMap = mutableMapOf<String, Any>()
        headerMap["language"] = MainApp.context.getString(R.string.Universal_0289)
        // An explicit null argument still yields version "1", the same as the default.
        headerMap["version"] = version ?: "1"
        return headerMap
    }

    /**
     * 创建消息内容,传入时间类型
     */
    fun createNewMsgHeaderMap(version: String? = "1", conversationType: Conversation.ConversationType, targetId: Long): MutableMap<String, Any> {
        val headerMap = mutableMapOf<String, Any>()
        // 604800000 ms is seven days; it stays the default for single chats whose contact has no
        // effectiveTime, and for any conversation type other than Single or Group.
        var effectiveTime = 604800000L
        if (conversationType == Conversation.ConversationType.Single) {
            //阅后即焚
            val contactTarget = messageDBDao.loadLocalContactPersion("$targetId")
            // A contact that is missing or has a null or empty effectiveTime keeps the seven-day
            // default; a non-numeric value throws NumberFormatException from toLong.
            if (contactTarget?.effectiveTime.isNullOrEmpty().not()) {
                // A stored value above 168 is used as the lifetime itself; 168 or less goes
                // through DateUtil.getEffectiveTime first, so the boundary value 168 takes the
                // second path.
                effectiveTime =
                        if (contactTarget?.effectiveTime!!.toLong() > 168) {
                            contactTarget.effectiveTime!!.toLong()
                        } else {
                            DateUtil.getEffectiveTime(contactTarget.effectiveTime!!.toLong())
                        }
            }
        } else if (conversationType == Conversation.ConversationType.Group) {
            //阅后即焚
            val groupTarget = messageDBDao.loadGroupInfo("$targetId")
            // Unlike the single-chat branch, this assignment always runs, so a missing group or
            // empty saveTime resets the value explicitly to seven days.
            effectiveTime =
                    if (groupTarget?.saveTime.isNullOrEmpty().not()) {
                        if (groupTarget?.saveTime!!.toLong() > 168) {
                            groupTarget.saveTime!!.toLong()
                        } else {
                            DateUtil.getEffectiveTime(groupTarget.saveTime!!.toLong())
                        }
                    } else {
                        604800000L
                    }
        }
        headerMap["effectiveTime"] = effectiveTime
        headerMap["effectiveTimeDate"] = DateUtil.getMsgEffectiveTime(effectiveTime)
        headerMap["language"] = MainApp.context.getString(R.string.Universal_0289)
        headerMap["version"] = version ?: "1"
        return headerMap
    }

    /**
     * 创建消息内容，发消息的时候，阅读功能需要的时间
     */
    private fun createMsgHeader(version: String? = "1", time: Long): String {
        val createMsgHeaderMap = createMsgHeaderMap(version, time)
        return Gson().toJson(createMsgHeaderMap)
    }

    /**
     * The effectiveTimeDate here is the caller's raw time, whereas createNewMsgHeaderMap stores
     * the result of DateUtil.getMsgEffectiveTime; both maps share the key.
     */
    private fun createMsgHeaderMap(version: String? = "1", time: Long): MutableMap<String, Any> {
        val headerMap = createMsgHeaderMap(version)
        headerMap["effectiveTimeDate"] = time
        return headerMap
    }

    /**
     * 创建消息内容
     * fromName:发起人的名字
     * fromIcon：发起人的头像
     */
    internal fun createRefMsgBody(): String {
        val createMsgHeaderMap = createRefMsgBodyMap()
        return Gson().toJson(createMsgHeaderMap)
    }

    private fun createRefMsgBodyMap(): MutableMap<String, Any> {
        val headerMap = mutableMapOf<String, Any>()
        val userBean = SpUtil.readUserBean()
        // Both fields are written only when nickName and headImg are both present; otherwise the
        // body serialises to an empty JSON object "{}".
        if (userBean != null && StringUtil.isNotEmptyOrNull(userBean.nickName) && StringUtil.isNotEmptyOrNull(userBean.headImg)) {
            headerMap["fromName"] = userBean.nickName
            headerMap["fromIcon"] = userBean.headImg
        }
        return headerMap
    }

    fun sendMsg(message: Message, forward: Boolean, toAppShareImg: Boolean = false) {
        // Sending is posted to ChatManager's shared handler, so messages go out in posting order
        // and the caller does not block.
        ChatManager.Instance().sendMsgHandler.post(MessageViewModelSendMsgTask(this, message, toAppShareImg, forward))
    }



    /**
     * Order matters: the draft row is deleted before the last-message lookup, so the conversation
     * preview falls back to the newest remaining message, or to an empty preview with fromId 0
     * when none is left.
     */
    fun deleteDraftMsg(reqId: String, targetID: Long, type: Conversation.ConversationType) {
        ChatHistoryTable.getInstance(MainApp.context)
                .deleteMessageByReqId_deleteDraftMsg(targetID, reqId)
        ChatManager.Instance().onReceiveMessage(targetID)
        LastMessageTable.getInstance(MainApp.context).updateDTStatus(targetID, 0, "", "")
        var lasteMsg = ChatHistoryTable.getInstance(MainApp.context).findLastestMessage(type, targetID)
        if (lasteMsg != null) {
            // The stored status is copied into the response before serialising, so the JSON
            // preview carries the message's current state.
            lasteMsg!!.response.messageStatus = lasteMsg!!.status
            LastMessageTable.getInstance(MainApp.context).updateLastMessage(targetID,
                    Gson().toJson(lasteMsg!!.response), lasteMsg!!.response.fromId)
        } else {
            LastMessageTable.getInstance(MainApp.context).updateLastMessage(targetID, "",
                    0L)
        }
    }

    fun updateDraftMsg(message: Message, updateStr: String, draftStr: String, ait: HashMap<String, Any>) {
        // An empty draftStr never counts as unchanged, so the message is always rewritten even if
        // updateStr is also empty.
        if (!TextUtils.isEmpty(draftStr) && updateStr == draftStr) {
            Logger.d("草稿功能", "内容一样不处理！！！")
        } else {
            Logger.d("草稿功能", "开始更新-$updateStr")
            // Refreshing serverTime makes the edited draft sort as the newest message.
            message.serverTime = System.currentTimeMillis()
            val messageContent = TextMessageContent(updateStr)
            // Mention data is attached only when the map is non-empty; otherwise refMsgBody stays
            // unset.
            if (ait.size > 0) {
                messageContent.refMsgBody = JsonUtil.toJson(ait)
            }

            message.content = messageContent
            updateMsgStatus(message, false, 1)
        }
    }

    private val groupInfoLive by lazy { MutableLiveData<GroupBaseInfo>() }
    private val groupMyInfoLive by lazy { MutableLiveData<GroupMyInfoBean>() }
    private val isGroupMember by lazy { MutableLiveData<Boolean>() }
    private val muteAll by lazy { MutableLiveData<JsonElement>() }
    private val disableSendIMGLive by lazy { MutableLiveData<Boolean>()}
    private val disableCopy by lazy { MutableLiveData<Boolean>() }
    private val muteMember by lazy { MutableLiveData<JsonElement>() }
    private val redPacket by lazy { MutableLiveData<RedPacketInfo>() }
    private val forbiddenSingle by lazy { MutableLiveData<Boolean>()}
    private val quoteMessage by lazy { MutableLiveData<Boolean>() }


    private var lastAudioImg: ImageView? = null
    private var audioMessageVipType: Int = 0
    private var toPlayAudioMessage: Message? = null
}
