/*
 * Builds outgoing chat messages, keeps the local history and last-message tables in step with
 * them, uploads media through a UGC publisher before sending, and passes incoming and changed
 * messages on to the screen. On construction it registers itself with ChatManager for five kinds
 * of events, and onCleared removes the same five. A plain send goes sendMsg(conversation,
 * content), then sendMsg(message, …), which posts a SendMsgRunnable to ChatManager's
 * sendMsgHandler. A media send creates a Sending message, shows it and records it with
 * sendMsg2(false, false), then uploads. On success it calls sendMsg2(true, true), which dispatches
 * through sendMsgHandle to the signal path or to sendNormalMsg and its "c.c.send" JSON; on failure
 * it calls sendMsg2(false, true). Results reach the UI through MutableLiveData fields and the
 * newMessageListener callback, while voice playback state lives in toPlayAudioMessage,
 * lastAudioImg and audioMessageVipType.
 */
package com.valsalio.didi.main.im.message

import kotlin.jvm.internal.Ref
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.ImageView
import androidx.core.net.toFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.config.Config
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.DelayRedPacketTable
import com.valsalio.didi.db.GroupMemberPermissionDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.MsgDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.audio.AudioPlayManager
import com.valsalio.didi.main.im.audio.IAudioPlayListener
import com.valsalio.didi.main.im.callback.OnMessageReadListener
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.main.im.callback.OnSelectHistoryMsgListener
import com.valsalio.didi.main.im.fragments.ConversationFragment
import com.valsalio.didi.main.im.media.DownloadManager
import com.valsalio.didi.main.im.message.notification.RecallNotificationMessageContent
import com.valsalio.didi.main.im.viewholder.FileMessageContentViewHolder
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.ImageMessageGsonBean
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.base.BaseResponse
import io.reactivex.Observable
import com.valsalio.didi.model.PrivateKeyBean
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.model.RedPacketStatus
import com.valsalio.didi.model.RsaBean
import com.valsalio.didi.model.SystemAckBean
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.services.didimessage.DiDiSignalSendManager
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DateUtil
import com.valsalio.didi.utils.FileSizeUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.wl.vod.IUGCPublish
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Implements the five ChatManager listener interfaces itself. The registrations happen in init and
 * are undone in onCleared, so ChatManager callbacks reach this instance only between those two
 * points. Besides LiveData, it reports through three plain callback fields (newMessageListener,
 * newMessagesListener, updatedMessageListener). Callers must set these fields, and every call on
 * them is null-checked, so an unset listener just means the event is not shown.
 */
class MessageViewModel : BaseViewModel(), OnReceiveMessageListener, OnRetryDecryptListener, OnMessageUpdateListener, OnRecallMessageListener, OnUiMessageUpdateListener {
    companion object {
        /**
         * Looks up the ConversationActivity through ActivityUtil.getActivity and returns the view
         * model held by its conversationFragment. It returns null when no such activity is found,
         * when the found activity is of another type, or when the fragment is null, so callers
         * outside the chat screen must handle null.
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
     * Sending, uploading, recalling and receiving paths report each message through onNewMessage
     * here. Assigning this field, directly or through setOnNewMessageListener, replaces the
     * previous listener; there is no list, so only the last listener set receives events.
     */
    var newMessageListener: OnNewMessageListener? = null

    /**
     * Returned immediately by loadNewMessages and getMessages, before the coroutines they start
     * have loaded anything.
     */
    @Deprecated("暂时没有发现有用的地方")
    internal val messages: MutableLiveData<List<UiMessage>> by lazy {
        val liveData = MutableLiveData<List<UiMessage>>()
        liveData

    }

    /**
     * The JVM getter name is changed so it does not clash with the getOldMessageLive() function
     * below, which returns oldMessageLiveData and not this field.
     */
    @get:JvmName("oldMessageLiveValue")
    private val oldMessageLive: MutableLiveData<List<UiMessage>> by lazy { MutableLiveData<List<UiMessage>>() }

    /**
     * Carries one changed message at a time, such as a status, progress, playback or translation
     * change. Most paths post through postMessageUpdate, which also drops null messages;
     * getTranslateText and viewOriginText use setValue and so have to run on the main thread.
     */
    val messageUpdateLiveData: MutableLiveData<UiMessage> by lazy {
        MutableLiveData<UiMessage>()
    }

    /**
     * Set with setValue in deleteMessage before the stored copy is deleted, so observers can drop
     * the row at once. Like any setValue, it needs the main thread.
     */
    private val messageRemovedLiveData: MutableLiveData<UiMessage> by lazy {
        MutableLiveData<UiMessage>()
    }

    /**
     * Renamed on the JVM so its getter does not collide with getNewMessageLiveData(), which
     * exposes this same LiveData.
     */
    @get:JvmName("newMessageLiveDataValue")
    private val newMessageLiveData: MutableLiveData<List<UiMessage>> by lazy { MutableLiveData<List<UiMessage>>() }

    /**
     * Exposed through getCheckRedPacketStatus. checkRedPacketStatus hands its result to the
     * caller's observer and does not write here.
     */
    private val redPacketStatusLiveData: MutableLiveData<RedPacketStatus?> by lazy { MutableLiveData<RedPacketStatus?>() }

    /**
     * fromType given to drafts built by insertDraftMsg and to messages built by send65Message.
     */
    private val DEFAULT_FROM_TYPE: Int = 999

    /**
     * Default count for getMessages when the caller passes none.
     */
    internal val MESSAGE_LOAD_COUNT_PER_TIME = 30

    internal val msgDao: MsgDao by lazy { MsgDao() }

    /**
     * Read by createNewMsgHeaderMap for contact and group retention values, and by queryGroupInfo
     * for the stored group and member-permission rows; built on first use.
     */
    private val messageDBDao: MessageDBDao by lazy { MessageDBDao() }

    private val AUDUO_TAG = "语音消息播放"

    /**
     * Recreated on every encrypted send attempt in sendMsgHandle; the field only keeps the most
     * recent manager.
     */
    private var signalSendManager: DiDiSignalSendManager? = null

    /**
     * Event name used by send65Message. sendNormalMsg writes the same text as a literal, so the
     * two must change together.
     */
    private val SEND_MSG_NORMAL = "c.c.send"

    /**
     * 是否是一对一会话页面
     */
    fun setConversationUi(conversationUi: Boolean) {
        isConversationUi = conversationUi
    }

    /**
     * Registers this instance with the ChatManager singleton as soon as it is built. The matching
     * removals are in onCleared and must stay in step with these five calls.
     */
    init {
        ChatManager.Instance().addOnReceiveMessageListener(this)
        ChatManager.Instance().addOnRetryDecryptListener(this)
        ChatManager.Instance().addOnMessageUpdateListener(this)
        ChatManager.Instance().addOnUiMessageUpdateListener(this)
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
        // Serialises createMsgHeaderMap with a fresh Gson. With the default version, the result is
        // a JSON object with two keys: language (the app's Universal_0289 string) and version "1";
        // passing null also yields version "1". Unlike createNewMsgHeaderMap, it carries no
        // effectiveTime.
        val createMsgHeaderMap = createMsgHeaderMap(version)
        return Gson().toJson(createMsgHeaderMap)
    }

    private fun createMsgHeaderMap(version: String? = "1"): MutableMap<String, Any> {
        val headerMap = mutableMapOf<String, Any>()
        // The language value is read from resources, so it follows the app's current locale.
        headerMap["language"] = MainApp.context.getString(R.string.Universal_0289)
        headerMap["version"] = version ?: "1"
        return headerMap
    }

    /**
     * 创建消息内容,传入时间类型
     */
    fun createNewMsgHeaderMap(version: String? = "1", conversationType: Conversation.ConversationType, targetId: Long): MutableMap<String, Any> {
        // Builds the header used for stored and outgoing messages: language, version, a retention
        // value effectiveTime and the derived effectiveTimeDate. effectiveTime starts at
        // 604800000. For single chats it is replaced by the contact's effectiveTime, and for
        // groups by the group's saveTime, when those strings are non-empty; other conversation
        // types keep the start value. It reads the local database on whatever thread calls it.
        val headerMap = mutableMapOf<String, Any>()
        var effectiveTime = 604800000L
        if (conversationType == Conversation.ConversationType.Single) {
            //阅后即焚
            val contactTarget = messageDBDao.loadLocalContactPersion("$targetId")
            // A stored value above 168 is taken as is; 168 or less is converted by
            // DateUtil.getEffectiveTime. Example: "500" gives 500, while "24" gives
            // DateUtil.getEffectiveTime(24). A non-numeric string makes toLong throw
            // NumberFormatException. A missing contact or an empty value keeps the start value.
            if (contactTarget?.effectiveTime.isNullOrEmpty().not()) {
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
            // Same rule for groups on saveTime, except that the start value is written back
            // explicitly when the group is missing or its saveTime is empty.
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
        // effectiveTimeDate is always derived from the final effectiveTime, so both header fields
        // agree.
        headerMap["effectiveTimeDate"] = DateUtil.getMsgEffectiveTime(effectiveTime)
        headerMap["language"] = MainApp.context.getString(R.string.Universal_0289)
        headerMap["version"] = version ?: "1"
        return headerMap
    }

    /**
     * 创建消息内容，发消息的时候，阅读功能需要的时间
     */
    private fun createMsgHeader(version: String? = "1", time: Long): String {
        // This variant's header carries the caller's time as effectiveTimeDate and no
        // effectiveTime. Because time has no default, a call with only a version, such as
        // createMsgHeader("1"), resolves to the internal overload above and not to this one.
        val createMsgHeaderMap = createMsgHeaderMap(version, time)
        return Gson().toJson(createMsgHeaderMap)
    }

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
        // Returns the sender block as JSON. It holds fromName and fromIcon from the stored user
        // bean, or is "{}" when there is no user or either the nickname or the head image is
        // empty. The two fields are added together or not at all.
        val createMsgHeaderMap = createRefMsgBodyMap()
        return Gson().toJson(createMsgHeaderMap)
    }

    private fun createRefMsgBodyMap(): MutableMap<String, Any> {
        val headerMap = mutableMapOf<String, Any>()
        val userBean = SpUtil.readUserBean()
        if (userBean != null && StringUtil.isNotEmptyOrNull(userBean.nickName) && StringUtil.isNotEmptyOrNull(userBean.headImg)) {
            headerMap["fromName"] = userBean.nickName!!
            headerMap["fromIcon"] = userBean.headImg!!
        }
        return headerMap
    }

    fun sendMsg(message: Message, forward: Boolean, toAppShareImg: Boolean = false) {
        // Queues a SendMsgRunnable on ChatManager's sendMsgHandler. A Handler runs posted work in
        // order on its single Looper thread, so sends, resend updates and red-packet updates
        // posted there are processed one at a time, in posting order.
        ChatManager.Instance().sendMsgHandler.post(SendMsgRunnable(this, message, toAppShareImg, forward))
    }

    /**
     * Removes a draft by reqId, notifies ChatManager and clears the draft flag on the last-message
     * row (status 0, empty text, empty reqId). The newest remaining history entry then becomes the
     * last message; with no history left, the row gets an empty message and fromId 0.
     */
    fun deleteDraftMsg(reqId: String, targetID: Long, type: Conversation.ConversationType) {
        ChatHistoryTable.getInstance(MainApp.context)
                .deleteMessageByReqId_deleteDraftMsg(targetID, reqId)
        ChatManager.Instance().onReceiveMessage(targetID)
        LastMessageTable.getInstance(MainApp.context).updateDTStatus(targetID, 0, "", "")
        var lasteMsg = ChatHistoryTable.getInstance(MainApp.context).findLastestMessage(type, targetID)
        if (lasteMsg != null) {
            // Copies the message status into its response before serialising, so the last-message
            // row shows the status recorded in history.
            lasteMsg!!.response.messageStatus = lasteMsg!!.status
            LastMessageTable.getInstance(MainApp.context).updateLastMessage(targetID,
                    Gson().toJson(lasteMsg!!.response), lasteMsg!!.response.fromId)
        } else {
            LastMessageTable.getInstance(MainApp.context).updateLastMessage(targetID, "",
                    0L)
        }
    }

    /**
     * The write is skipped only when a non-empty previous draft equals the new text. An empty
     * previous draft always leads to a write, even when updateStr is empty too. A write gives the
     * message a new serverTime and plain text content, and inserts it through updateMsgStatus as a
     * new row (isUpdate false) with draftType 1.
     */
    fun updateDraftMsg(message: Message, updateStr: String, draftStr: String, ait: HashMap<String, Any>) {
        if (!TextUtils.isEmpty(draftStr) && updateStr == draftStr) {
            Logger.d("草稿功能", "内容一样不处理！！！")
        } else {
            Logger.d("草稿功能", "开始更新-$updateStr")
            message.serverTime = System.currentTimeMillis()
            val messageContent = TextMessageContent(updateStr)
            // Mentions gathered while typing are kept as JSON in refMsgBody. An empty map leaves
            // refMsgBody as TextMessageContent set it.
            if (ait.size > 0) {
                messageContent.refMsgBody = JsonUtil.toJson(ait)
            }

            message.content = messageContent
            updateMsgStatus(message, false, 1)
        }
    }

    /**
     * 群信息有变更
     */
    private val groupInfoLive: MutableLiveData<GroupDataBean?> by lazy {
        MutableLiveData<GroupDataBean?>()
    }

    /**
     * 群成员信息有变更
     */
    private val groupMyInfoLive: MutableLiveData<GroupDataBean?> by lazy {
        MutableLiveData<GroupDataBean?>()
    }

    /**
     * Set by queryGroupMyInfo: true when the server returns the caller's member record, false when
     * it returns none. An error leaves it unchanged.
     */
    val isGroupMember: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val muteAll: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val disableSendIMGLive: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val disableCopy: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * Receives forbiddenWordsStatus from the local permission row in queryGroupInfo.
     */
    val muteMember: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    //是否开启拼手气红包
    val redPacket: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    //单聊是否禁言
    val forbiddenSingle: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val quoteMessage: MutableLiveData<Message> by lazy { MutableLiveData<Message>() }

    /**
     * The voice bubble icon whose background stopPlay restores. Only the three-argument
     * playAudioMessage sets it, so after the one-argument overload it still refers to the last
     * icon given.
     */
    private var lastAudioImg: ImageView? = null

    /**
     * A value of 1 makes stopPlay restore the vip animation instead of the direction-based one.
     */
    private var audioMessageVipType: Int = 0

    /**
     * Non-null while a voice message is playing or being prepared; isPlaying and
     * isThisMessagePlaying read it. It is cleared by stopPlay, by tapping the same message again,
     * and by the player's onStop and onComplete callbacks.
     */
    private var toPlayAudioMessage: Message? = null

    /**
     * 插入草稿
     */
    fun insertDraftMsg(conversation: Conversation, contentStr: String, draftType: Int, ait: HashMap<String, Any>) {

        // A draft is written only when there is text and a logged-in user id; otherwise nothing is
        // stored.
        if (TextUtils.isEmpty(contentStr)) {
        return
        }

        if(TextUtils.isEmpty(SpUtil.getUserId())) return
        val message = Message()
        // The draft's msgUuid becomes the response reqId in updateMsgStatus. deleteDraftMsg and
        // updateDTStatus find the draft by that reqId.
        message.msgUuid = message.uuid
        message.conversation = conversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sent
        message.serverTime = System.currentTimeMillis()
        // DEFAULT_FROM_TYPE goes on the Message only. updateMsgStatus copies fromType from the
        // content for every type except 51, so a text draft is stored with TextMessageContent's
        // fromType.
        message.fromType = DEFAULT_FROM_TYPE
        message.draftType = draftType
        val textMessageContent = TextMessageContent(contentStr)
        if (ait.size>0 ) {
            textMessageContent.refMsgBody = JsonUtil.toJson(ait)
        }
        message.content = textMessageContent
        if (!TextUtils.isEmpty(SpUtil.getUserId())) {
            message.senderId = SpUtil.getUserId()!!.toLong()
            updateMsgStatus(message, false, 1)
        }
    }

    /**
     * 草稿消息入库
     */
    fun updateMsgStatus(message: Message, isUpdate: Boolean, draftType: Int) {
        // Builds a MessageResponse from the message and writes it to local storage without sending
        // anything. With isUpdate false, it inserts into history and the last-message table on the
        // calling thread and tells ChatManager; with isUpdate true, it posts a history update to
        // sendMsgHandler. draftType 1 on a text message (msgType 1) with non-empty text also marks
        // the last-message row as a draft carrying that text and reqId.
        val targetId = message.conversation.targetId
        val conversationType = message.conversation.type.value
        val target = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        // The header map is serialised and parsed back so it fits MsgHeaderBean. It includes
        // effectiveTime from the contact or group settings.
        val msgHeader = Gson().toJson(createNewMsgHeaderMap("1",message.conversation.type, targetId))
        var refMsgBody = createRefMsgBody()
        val msgBody = message.content.msgBody
        val response = MessageResponse()
        // msgOrder is the current time in milliseconds, written to both the response and the
        // message so their order values match.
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
        // Type 51 keeps the content's body and refMsgBody unchanged, and takes fromType from the
        // Message instead of the content.
        if (message.content.type == 51) {
            response.msgBody = Gson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean::class.java)
            response.refMsgBody = Gson().fromJson(message.content.refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
            response.fromType = message.fromType
        } else {
            response.msgBody = Gson().fromJson(msgBody, MessageResponse.MsgBodyBean::class.java)
            // For other types, a content refMsgBody is kept, but its fromName and fromIcon are
            // replaced with the current user's nickname and head image when both are non-empty.
            // Without a content refMsgBody, the default block from createRefMsgBody is used.
            if (StringUtil.isNotEmptyOrNull(message.content.refMsgBody)) {
                val refMsgBodyBean = Gson().fromJson(message.content.refMsgBody, MessageResponse.RefMsgBodyBean::class.java)
                val userInfo = SpUtil.readUserBean()
                if (userInfo != null) {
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

        // With isUpdate true, the history write happens later on sendMsgHandler, so the
        // draft-status update below can run before it.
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
        // draftType here is the parameter, not message.draftType; the response already took
        // message.draftType above.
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
        // Records an outgoing message locally and, when isSend is true, sends it. (false, false)
        // inserts a new row as Sending, or as Sent for type 51. (false, true) overwrites the
        // stored row as Send_Failure and posts a UI update. (true, any) inserts in the background
        // and dispatches the send; isFailure is not read there. Upload code calls (false, false)
        // before uploading and (true, true) or (false, true) afterwards. A message without a
        // conversation is ignored.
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
        // A message without a positive id gets the current millisecond value T as its id, written
        // back to the message, and msgOrder below is also T. Later calls with the same message
        // therefore keep that id.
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
        if (isSend) {
            // Types matched by isReceiveSingleFilterType are not stored in history or the
            // last-message table; the send itself is still posted.
            if (!MessageContentTypeManager.isReceiveSingleFilterType(response.fromType)) {

                // The insert runs in a GlobalScope coroutine, which is not tied to this view model
                // and keeps running after onCleared.
                GlobalScope.launch {
                    ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(response)
                    LastMessageTable.getInstance(MainApp.getContext()).insertLast(response)
                }
            }
            // sendMsgHandle runs on sendMsgHandler's thread, in order with other work posted
            // there.
            ChatManager.Instance().sendMsgHandler.post(object : Runnable {
                override fun run() {
                    Log.d("是否加密消息发送", "222222222")
                    sendMsgHandle(message, response, false)
                }
            })
        } else {
            if (!MessageContentTypeManager.isReceiveSingleFilterType(response.fromType)) {
                ChatManager.Instance().sendMsgHandler.post(object : Runnable {
                    override fun run() {
                        // The failure case updates the stored row instead of inserting a new one,
                        // and posts the message for the UI.
                        if (isFailure) {
                            response.messageStatus = MessageStatus.Send_Failure
                            ChatHistoryTable.getInstance(MainApp.getContext()).updateHistory(response)
                            postMessageUpdate(UiMessage(message))
                        } else {
                            // On the first record, type 51 is stored as Sent right away and every
                            // other type as Sending. The final result is written later by the send
                            // path or by a failure call.
                            if (message.content.type == 51) {
                                response.messageStatus = MessageStatus.Sent
                            } else {
                                response.messageStatus = MessageStatus.Sending
                            }
                            ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(response)
                            LastMessageTable.getInstance(MainApp.getContext()).insertLast(response)
                        }
                        // Type 51 hands ChatManager the parsed message itself; other types only
                        // signal the target id.
                        if (message.content.type == 51) {
                            ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(response)), false)
                        } else {
                            ChatManager.Instance().onReceiveMessage(targetId)
                        }
                    }
                })
                // For type 51, the listener is told at once on the calling thread, not inside the
                // posted runnable. Single chats receive the original message; group chats receive
                // the one parsed from the response.
                if (message.content.type == 51) {
                    if (message.conversation.type == Conversation.ConversationType.Single) {
                        if (newMessageListener != null) {
                            newMessageListener!!.onNewMessage(UiMessage(message))
                        }
                    } else {
                        if (newMessageListener != null) {
                            newMessageListener!!.onNewMessage(UiMessage(Message.parseData(response)))
                        }
                    }
                }
            }
        }
    }

    internal fun sendMsgHandle(message: Message?, msgResponse: MessageResponse?, forward: Boolean) {
        // Decides how an already recorded message goes out. Offline, it marks the message
        // Send_Failure in memory, in history and, unless fromType is 410, in the last-message row,
        // then tells the listener. Online, single-chat messages of types 1, 40, 2, 6, 9, 10, 25
        // and 24 with isEncryption below 3 go through DiDiSignalSendManager once signal keys are
        // uploaded. Everything else, and any message the signal manager does not take, goes to
        // sendNormalMsg. message and msgResponse must be non-null.
        val targetId = message!!.conversation.targetId
        val uId = message.senderId
        val conversationType = message.conversation.type.value
        // Connectivity is checked first, so no send is attempted while NetUtil reports no
        // connection.
        if (!NetUtil.isConnected()) {
            message.status = MessageStatus.Send_Failure
            MessageContentTypeManager.parse65Message(message)
            if (newMessageListener != null) {
                newMessageListener!!.onNewMessage(UiMessage(message))
            }
            ChatManager.Instance().onReceiveMessage(null,false)
            ChatHistoryTable.getInstance(MainApp.getContext()).updateMsgStatusToFail(msgResponse!!.targetId, msgResponse.reqId, MessageStatus.Send_Failure)
            msgResponse.messageStatus = MessageStatus.Send_Failure
            if (msgResponse.fromType != 410) {
                LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(targetId, Gson().toJson(msgResponse), msgResponse.fromId)
            }
        } else {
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
                        // When sendSignalMessage returns true, the signal path took the message
                        // and only ChatManager is notified. When it returns false, the code falls
                        // back to a plain send below.
                        signalSendManager = DiDiSignalSendManager()
                        if (!signalSendManager!!.sendSignalMessage(MainApp.getContext(), msgResponse!!)) {
                            // 如果是不接受的消息,如静默,直接返回
                            if (MessageContentTypeManager.isReceiveSingleFilterType(msgResponse.fromType) && 410 != msgResponse.fromType && msgResponse.msgType!=24) {
                                return
                            }
                            Log.d("发送文本-----：", "普通消息")
                            Logger.i("发消息当前线程", Thread.currentThread().name)
                            Logger.i("发消息当前线程", Thread.currentThread().name)
                            sendNormalMsg(message, msgResponse, forward)
                            // After a plain fallback, a non-forwarded message goes through
                            // parse65Message and is shown; in a single chat the listener gets the
                            // message object itself.
                            if (!forward) {
                                MessageContentTypeManager.parse65Message(message)
                                if (conversationType == Conversation.ConversationType.Single.value) {
                                    if (newMessageListener != null) {
                                        newMessageListener!!.onNewMessage(UiMessage(message))
                                    }
                                    return
                                }
                                if (newMessageListener != null) {
                                    newMessageListener!!.onNewMessage(UiMessage(Message.parseData(msgResponse)))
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

    private fun sendNormalMsg(message: Message, msgResponse: MessageResponse, forward: Boolean) {
        // Builds the outgoing JSON for the "c.c.send" event and hands it to ChatManager. Text and
        // quote contents are re-encoded first, with their own content, mode and body, for every
        // group message. In single chats they are re-encoded too, unless either side is
        // ChatManager's superAdmin or businessAssistant, whose messages keep their content as is.
        // Offline, it records a failure instead of sending.
        val targetId = message.conversation.targetId
        val senderId = message.senderId
        val type = message.conversation.type
        val conversationType = type.value
        val target = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        val msgHeader = createNewMsgHeaderMap("1", type, targetId )
        val refMsgBody = createRefMsgBodyMap()
        val messageContent = message.content
        l@ if (type === Conversation.ConversationType.Group) {
            if (messageContent is TextMessageContent) {
                val textMessageContent = messageContent
                textMessageContent.encodeContent(
                    messageContent.content,
                    messageContent.parse_mode,
                    messageContent.msgBody
                )
            } else if (messageContent is QuoteMessageContent) {
                val quoteMessageContent = messageContent
                quoteMessageContent.encodeContent(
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
                    val textMessageContent = messageContent
                    textMessageContent.encodeContent(
                        messageContent.content,
                        messageContent.parse_mode,
                        messageContent.msgBody
                    )
                } else if (messageContent is QuoteMessageContent) {
                    val quoteMessageContent = messageContent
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
            newMessageListener?.onNewMessage(UiMessage(message))
            //修改为失败状态
            ChatManager.Instance().onReceiveMessage(null, false)
            ChatHistoryTable.getInstance(MainApp.context)
                .updateMsgStatusToFail(
                    msgResponse.targetId,
                    msgResponse.reqId,
                    MessageStatus.Send_Failure
                )
            msgResponse.messageStatus = MessageStatus.Send_Failure
            LastMessageTable.getInstance(MainApp.context).updateLastMessage(
                targetId,
                Gson().toJson(msgResponse),
                msgResponse.fromId
            )
        } else {
            // The map keys become the JSON field names on the wire; ids are sent as strings.
            val messageMap = java.util.HashMap<String, Any?>()
            messageMap["fromId"] = senderId.toString()
            messageMap["reqId"] = msgResponse.reqId
            if (31 == message.content.type) {
                messageMap["msgType"] = 31
            } else {
                messageMap["msgType"] = message.content.type
            }
            messageMap["fromType"] = message.content.fromType
            // appoint is taken from the response, not from the content.
            messageMap["appoint"] = msgResponse.appoint

            messageMap["targetId"] = targetId.toString()
            messageMap["targetType"] = conversationType
            // msgBody is parsed into a bean and nested as an object, so the outgoing JSON embeds
            // it as a structure and not as an escaped string. A content without a body (a read
            // receipt) leaves msgBody out.
            val msgBodyBean = Gson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean::class.java)
            MessageContentTypeManager.parse65Message(msgBodyBean)
            messageMap["msgBody"] = msgBodyBean
            // Starts with the current user's sender block from createRefMsgBodyMap; the checks
            // below may replace it with the content's own refMsgBody.
            messageMap["refMsgBody"] = refMsgBody

            // A content refMsgBody without atus leaves the default sender block in place; only one
            // with atus replaces it.
            if (message.content.refMsgBody != null) {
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

            // Type 51 always sends the content's refMsgBody and the response's fromType, which
            // sendMsg2 took from Message.fromType.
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

            // The header comes from createNewMsgHeaderMap, so it carries effectiveTime and
            // effectiveTimeDate.
            messageMap["msgHeader"] = msgHeader
            messageMap["event"] = "c.c.send"
            val jsonString = Gson().toJson(messageMap)

            // Writes the JSON under the "c.c.send" event, then asks ChatManager to refresh the
            // target's conversation.
            ChatManager.Instance().sendMsg(jsonString, "c.c.send")

            ChatManager.Instance().onReceiveMessage(targetId)
            Log.d("最终发出的消息：","json：" + jsonString)
        }
    }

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
            object : BaseObserver<MessageResponse>() {
                override fun onSuccess(o: MessageResponse?) {
                    message.status = MessageStatus.Sent
                    newMessageListener?.onNewMessage(UiMessage(message))
                }

                override fun onError(msg: Throwable) {
                    super.onError(msg)
                    message.status = MessageStatus.Send_Failure
                    newMessageListener?.onNewMessage(UiMessage(message))
                }
            })
    }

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
            object : BaseObserver<MessageResponse>() {
                override fun onSuccess(o: MessageResponse?) {
                    message.status = MessageStatus.Sent
                    newMessageListener?.onNewMessage(UiMessage(message))
                }

                override fun onError(msg: Throwable) {
                    super.onError(msg)
                    message.status = MessageStatus.Send_Failure
                    newMessageListener?.onNewMessage(UiMessage(message))
                }
            })
    }

    /**
     * Asks the server for a group's messages over the socket. The map carries the user id under
     * "ud", the group id under "td", the device id under "em", "APP" under "m", and the event
     * "g.c.gmsg.tp100", which is also passed to ChatManager.sendMsg.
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
     * Acknowledges one received system message. The payload holds the access token, the event
     * "s.c.sack", and a one-element "mds" list whose entry has et set to the message's
     * effectiveTimeDate and md set to its msgId as a string.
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
        // Turns a message into a call record. Content becomes AudioCallMessageContent with status
        // and fromType both set to fromType, the call time, and roomId from the user's inviteCode,
        // keeping the old body strings. It is recorded locally with sendMsg2(false, false), not
        // sent, and then shown.
        val originalContent = message.content
        val audioCallMessageContent = AudioCallMessageContent()
        audioCallMessageContent.status = fromType
        audioCallMessageContent.time = time
        audioCallMessageContent.fromType = fromType
        audioCallMessageContent.roomId = SpUtil.readUserBean().inviteCode
        audioCallMessageContent.msgBody = originalContent.msgBody
        audioCallMessageContent.refMsgBody = originalContent.refMsgBody
        message.content = audioCallMessageContent
        message.status = MessageStatus.Sent
        message.fromType = fromType
        sendMsg2(message, false, false)
        newMessageListener?.onNewMessage(UiMessage(message))
    }

    /**
     * 申请储存读写权限
     */
    private fun checkPermissions(context: Context?, message: String) {
        // Requests storage write permission through RxPermissions; a denial opens the settings
        // prompt. The context must be an Activity, since it is cast to one.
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
        // Shows a dialog. Its positive button opens this app's details page in system settings
        // (ACTION_APPLICATION_DETAILS_SETTINGS with a package uri); its neutral button only
        // dismisses the dialog.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.Universal_0059))
        builder.setMessage(context.getString(R.string.Universal_0252))

        val positiveListener =
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                val localIntent = Intent()
                localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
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
        // Updates only the conversation list. The data is marked Sent and flagged with receiveMsg
        // and lastMsg, and its JSON is written to the last-message row on ChatManager's
        // workHandler. The listener is told at once, so it can run before the row is written. null
        // data does nothing.
        if (data != null) {
            data.messageStatus = MessageStatus.Sent
            data.receiveMsg = receiveMsg
            data.lastMsg = lastMsg
            ChatManager.Instance().workHandler.post(Runnable {
                LastMessageTable.getInstance(MainApp.context).updateLastMessage(
                    data.targetId,
                    Gson().toJson(data),
                    data.fromId
                )
            })
            // The listener receives a freshly parsed Message, not the response object.
            newMessageListener?.onNewMessage(UiMessage(Message.parseData(data)))
        }
    }

    fun handleReceiveMessageOnlySaveLastMessage1(data: MessageResponse?, targetType: Int, receiveMsg: Boolean,lastMsg: Boolean, isInsert: Boolean) {
        if (data != null) {
            // The flags are set before the insert, so the stored row carries them; isInsert is
            // passed straight to insertLast_list.
            data.messageStatus = MessageStatus.Sent
            data.isReceiveMsg = receiveMsg
            data.isLastMsg = lastMsg
            LastMessageTable.getInstance(MainApp.getContext()).insertLast_list(data, isInsert);
            // Only messages flagged as received go to ChatManager; every message, sent or
            // received, is still passed to newMessageListener.
            if (data.isReceiveMsg()) {
                ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(data)), false)
            }
            newMessageListener?.onNewMessage(UiMessage(Message.parseData(data)))
        }
    }

    fun handleReceiveMessageOnlySaveLastMessage_38(data: MessageResponse?, targetType: Int, receiveMsg: Boolean = true,  lastMsg: Boolean = false, isInsert: Boolean) {
        if (data != null) {
            // Same steps as handleReceiveMessageOnlySaveLastMessage1, but the row is written
            // through insertLast_list_38.
            data.messageStatus = MessageStatus.Sent
            data.isReceiveMsg = receiveMsg
            data.isLastMsg = lastMsg
            LastMessageTable.getInstance(MainApp.getContext()).insertLast_list_38(data, isInsert);
            if (data.isReceiveMsg()) {
                ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(data)), false)
            }
            newMessageListener?.onNewMessage(UiMessage(Message.parseData(data)))
        }
    }

    // 已登录时保存最后一条消息并累加未读数，再通知新消息
    fun handleReceiveMessageOnlySaveLastMessage2(data: MessageResponse?, targetType: Int, receiveMsg: Boolean = true, lastMsg: Boolean = false, isInsert: Boolean, count: Int) {
        if (data != null) {
            data.messageStatus = MessageStatus.Sent
            data.isReceiveMsg = receiveMsg
            data.isLastMsg = lastMsg
            // With no logged-in user id, nothing is written and no listener is called. Otherwise
            // the unread count is raised by count after the last message is stored.
            if(!StringUtil.isEmptyOrNull(SpUtil.getUserId())){
                LastMessageTable.getInstance(MainApp.getContext()).insertLast_list(data, isInsert);
                LastMessageTable.getInstance(MainApp.getContext()).updateUnreadCountByAdd(data.targetId, count)
                if (data.isReceiveMsg()) {
                    ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(data)), false)
                }
                newMessageListener?.onNewMessage(UiMessage(Message.parseData(data)))
            }
        }
    }

    /**
     * 使用socket推送消息后，不需要主动查询历史消息
     */
    @Deprecated("使用socket推送消息后，不需要主动查询历史消息")
    fun queryUserMsg(fromId: Long, targetId: Long, msgOrder: Long, sort: String) {
        // Results are handled by QueryUserMsgObserver, which is given this model plus targetId and
        // fromId.
        addSubscribe(
                create(ChatService::class.java).queryUserMsg(fromId, targetId, msgOrder, sort),
                QueryUserMsgObserver(this, targetId, fromId)
        )
    }

    @Deprecated("不再需要主动从后台获取历史消息")
    fun queryGroupMsg(targetId: Long, msgOrder: Long, sort: String) {
        // Results go to QueryGroupMsgObserver with this model.
        addSubscribe(
                create(ChatService::class.java).queryGroupMsg(targetId, msgOrder, sort),
                QueryGroupMsgObserver(this)
        )
    }

    fun sendTextMsg(conversation: Conversation, txtContent: TextMessageContent) {
        sendMsg(conversation, txtContent)
    }

    fun sendRedPacketMsg(conversation: Conversation, content: RedPacketMessageContent) {
        sendMsg(conversation, content)
    }

    fun sendImgMsg(conversation: Conversation, imageFileThumb: File, imageFileSource: File, iView: IView) {
        uploadImg(conversation, imageFileThumb, iView)
    }

    fun sendImgMsg2(conversation: Conversation, imageFileThumb: String, iView: Activity) {
        uploadImg2(conversation, imageFileThumb, iView)
    }

    fun sendFileMsg(conversation: Conversation, file: File, iView: Activity, fileSize: Double, isMessageFile: Boolean, uriStr:String) {
        // Forwards to uploadFile2. When isMessageFile is true, uriStr is used as the file name
        // itself; otherwise the name is read from it as a uri.
        uploadFile2(conversation, file, iView, fileSize, isMessageFile, uriStr)
    }

    fun sendAudioCall(conversation: Conversation, mActivity: Activity?, fromType: Int, roomId: Int, time: Long, usersBean: MessageResponse.RefMsgBodyBean.UsersBean?) {
        audioCall(conversation, fromType, roomId, time)
    }

    fun sendMsg(conversation: Conversation, content: MessageContent, forward: Boolean = false, toAppShareImg: Boolean =false) {
        // Wraps the content into a new outgoing Message with a fresh uuid as msgUuid and the
        // current time, then sends it. A share to the app (toAppShareImg) starts as Sent; every
        // other message starts as Sending. Without a logged-in user id nothing is sent.
        val message = Message()
        message.msgUuid = message.getUUID()
        message.conversation = conversation
        message.content = content
        message.direction = MessageDirection.Send
        message.status = if (toAppShareImg) MessageStatus.Sent else MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()
        if(TextUtils.isEmpty(SpUtil.getUserId())){
            return
        }
        message.senderId = SpUtil.getUserId()!!.toLong()
        sendMsg(message, forward, toAppShareImg)
    }

    /////////////////////// 上传图片Start ////////////////////////////////////////
    fun uploadImg(conversation: Conversation?, imageFileThumb: File, iView: IView) {
        val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileFlag", "true")
                .addFormDataPart("file", imageFileThumb.name, RequestBody.create(MediaType.parse("image/*"), imageFileThumb))
                .build()
        val service = create(ChatService::class.java)
        addSubscribe(
                service.uploadImPhoto(requestBody) as Observable<BaseResponse<List<UploadMedia>>>,
                object : BaseObserver<List<UploadMedia>>(iView) {
                    override fun onSuccess(data: List<UploadMedia>?) {
                        if (data != null && data.isNotEmpty()) {
                            var thumbUrl = ""
                            var imageMedia: UploadMedia? = null
                            for (uploadMedia in data) {
                                if (uploadMedia.fileType == "2") {
                                    thumbUrl = uploadMedia.fileUrl
                                } else {
                                    imageMedia = uploadMedia
                                }
                            }
                            imageMedia?.thumbUrl = thumbUrl
                            imageMedia?.localUrl = imageFileThumb.path
                            imageMedia?.mediaId = imageMedia?.fileUrl
                            val content = ImageMessageContent(imageMedia)
                            // With no conversation, the image is handed back to the view, which
                            // must then be an UploadImageView; with a conversation, it is sent as
                            // an image message.
                            if (conversation == null) {
                                (iView as UploadImageView).loadSuccess(content)
                            } else {
                                sendMsg(conversation, content)
                            }
                        }
                    }
                }
        )
    }

    /**
     * Sends a local image through the publisher SDK. A missing file, a zero-size file and one
     * above Constants.MAX_SIZE_IMAGE_10M (sizes in KB from FileSizeUtil) are each rejected with
     * their own UI task. The UploadMedia built next holds the local path in all its url fields
     * until the upload returns. Without a conversation it shows and publishes at once; with one,
     * Glide first decodes the image and UploadImageTarget carries on.
     */
    fun uploadImg2(conversation: Conversation?, mImagePath: String, iView: Activity) {
        // 判断文件是否存在
        if (!FileUtils.exists(mImagePath)) {
            iView.runOnUiThread(ImageMissingTask(iView))
            return
        }
        Logger.d("新发送图片->", "mImagePath:$mImagePath")
        val fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(mImagePath, FileSizeUtil.SIZETYPE_KB)
        if (fileOrFilesSize == 0.0) {
            if (iView is UploadImageView) {
                iView.dismissLoading()
            }
            UIUtils.postTaskSafely(EmptyImageTask(iView))
            return
        } else if (fileOrFilesSize > Constants.MAX_SIZE_IMAGE_10M) {
            if (iView is UploadImageView) {
                iView.dismissLoading()
            }
            UIUtils.postTaskSafely(OversizeImageTask(iView))
            return
        }
        // The GIF flag is checked by extension, ignoring case, and wrapped in a Ref.BooleanRef so
        // UploadImageListener and UploadImageTarget see later changes to it, such as the one made
        // below.
        val isGif = Ref.BooleanRef().also { it.element = mImagePath.endsWith(".gif", ignoreCase = true) }
        Logger.d("isGif", "isGif-->${isGif.element}")
        val factory = UGCPublishFactory(iView, "independence_android")
        // Progress reporting is switched on for this factory; the same factory is passed to
        // UploadImageTarget in the conversation branch.
        factory.setVodRecordUploadProgressEnable(true)

        val uploadMedia = UploadMedia()
        uploadMedia.fileName = mImagePath
        uploadMedia.realFileName = mImagePath
        uploadMedia.localUrl = mImagePath
        uploadMedia.thumbUrl = mImagePath
        uploadMedia.fileUrl = mImagePath
        uploadMedia.filePath = mImagePath
        uploadMedia.contentType = "image/*"

        val message = Message()
        message.msgUuid = message.getUUID()
        message.conversation = conversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()

        // Returns without showing anything when there is no logged-in user id; the size checks
        // have already passed at this point.
        if(TextUtils.isEmpty(SpUtil.getUserId())){
            return
        }
        message.senderId = SpUtil.getUserId()!!.toLong()

        if (conversation == null) {
            // A fixed 480 by 720 size is set here, and that is the size Constants.isOriginal is
            // asked about below.
            uploadMedia.fileWidth = 480
            uploadMedia.fileHeight = 720

            var content: MessageContent? = ImageMessageContent(uploadMedia)
            message.content = content as ImageMessageContent
            content.imageHeight = 480.0
            content.imageHeight = 720.0

            // The Sending bubble is shown before the upload starts.
            newMessageListener?.onNewMessage(UiMessage(message))

            val publish = factory.create(UGCPublishFactory.CSP.aws)
            // The listener receives the same UploadMedia through a Ref.ObjectRef, along with the
            // message, the path and the shared GIF flag.
            publish.setListener(UploadImageListener(this, isGif, Ref.ObjectRef<UploadMedia>().also { it.element = uploadMedia }, mImagePath, conversation, iView, message))
            // 设置App的服务器地址
            publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
            val param = UGCPublishTypeDef.ImagePublishParam()
            // A GIF, or a size that Constants.isOriginal accepts, is uploaded at original
            // resolution and from then on is treated as a GIF, so UploadImageListener receives
            // the updated flag.
            if (isGif.element || Constants.isOriginal(uploadMedia.fileWidth, uploadMedia.fileHeight)) {
                isGif.element = true
                param.resolutions = arrayOf(UGCPublishTypeDef.Resolution.ORIGINAL_RESOLUTION)
            } else {
                param.resolutions = arrayOf(Config.HIGH_RESOLUTION)
            }
            param.imagePath = mImagePath
            param.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Meme

            try {
                // publishImage returns a code at once, and any non-zero code is handled as an
                // immediate failure: the content is rebuilt and the message posted as
                // Send_Failure.
                val publishImage = publish.publishImage(param, SpUtil.getAccessToken(), 1)
                Log.d("消息重发-图片：", "发起图片上传-publishCode：$publishImage")
                LogMessage.log_UploadFileMsg("发起图片上传-publishCode：：$publishImage")
                if (publishImage != 0) {
                    Log.d("发送图片--", "失败1")
                    content = ImageMessageContent(uploadMedia)
                    message.content = content
                    message.status = MessageStatus.Send_Failure

                    // Goes through postTaskSafely and postValue, so observers receive the failed
                    // state on the main thread.
                    UIUtils.postTaskSafely(Runnable { messageUpdateLiveData.postValue(UiMessage(message)) })

                    if(conversation == null){
                        sendMsg2(message, false, true);
                    }
                    if (iView is UploadImageView) {
                        iView.dismissLoading()
                    }
                }
            } catch (e: ClientException) {
                e.printStackTrace()
                LogMessage.log_ExceptionMsg(e, "")
            }
        }else{
            // With a conversation, the image is first decoded by Glide; UploadImageTarget continues
            // the upload from there, so nothing is published in this branch itself.
            Glide.with(iView)
                    .asBitmap()
                    .load(mImagePath)
                    .into(UploadImageTarget(this, Ref.ObjectRef<UploadMedia>().also { it.element = uploadMedia }, message, factory, isGif, mImagePath, conversation, iView))
        }
    }

    /**
     * Builds the download target for a file inside a merged forward: FILE_SAVE_DIR plus
     * "merge_file-" and the last path segment of fname. Example: fname "docs/a.pdf" gives
     * FILE_SAVE_DIR/merge_file-a.pdf, and a null fname yields "merge_file-null" through string
     * templating. It returns null only when FILE_SAVE_DIR is empty, and it does not create the
     * file.
     */
    fun mediaMessageContentFileMM(msgBean: MediaMsgBean, type:Int): File? {
        Log.d("合并转发文件下载:","type:$type")
        var file: File? = null
        var urlStr = ""
        if (!TextUtils.isEmpty(msgBean.fileId)) {
            urlStr = msgBean.fileId
        }

        val fileName = "merge_file-${lastPathSegment(msgBean.fname)}"
        val fileDir = Config.FILE_SAVE_DIR
        if (!TextUtils.isEmpty(fileDir) && !TextUtils.isEmpty(fileName)) {
            file = File(fileDir, fileName)
        }
        return file
    }

    /**
     * Returns the local file for a media message. A non-empty content.localPath comes first, then
     * the body's localUrl. Otherwise a path is derived from the media type and the message uuid,
     * creating the folder when missing: voice gives AUDIO_SAVE_DIR/<uuid>.mp3, a file gives
     * FILE_SAVE_DIR/<uuid>-<last segment of name>, and video gives VIDEO_SAVE_DIR/<uuid>.mp4.
     * Other media types and non-media content return null. The file may not exist yet, so callers
     * check.
     */
    fun mediaMessageContentFile(message: UiMessage): File? {
        val file: File? = null
        var path=""
        var name=""
        val content: MessageContent? = message.message.content
        if(content is MediaMessageContent){

            val msgBean = Gson().fromJson(message.message.content.msgBody, MediaMsgBean::class.java)
            val pathStr = if(!TextUtils.isEmpty(content.localPath)) {
                content.localPath
            } else if (!TextUtils.isEmpty(msgBean.localUrl)) {
                msgBean.localUrl
            }else{
                ""
            }

            Logger.d("播放文件：", "content.localPath---pathStr$pathStr")

            if(!TextUtils.isEmpty(pathStr)){
                return File(pathStr)
            }

            var mediaDir: String? = path
            if (content.mediaType != null) {
                when (content.mediaType) {
                    MessageContentMediaType.VOICE ->{
                        mediaDir = Config.AUDIO_SAVE_DIR
                        name = message.message.msgUuid + ".mp3"
                        InitFolder(mediaDir)
                    }
                    MessageContentMediaType.FILE ->{
                        // Example: uuid "u1" with the file name "a/b/report.pdf" gives
                        // "u1-report.pdf".
                        name = message.message.msgUuid + "-"+ lastPathSegment((message.message.content as FileMessageContent).name)
                        mediaDir = Config.FILE_SAVE_DIR
                        InitFolder(mediaDir)
                    }
                    MessageContentMediaType.VIDEO ->
                    {
                        mediaDir = Config.VIDEO_SAVE_DIR
                        name = message.message.msgUuid + ".mp4"
                        InitFolder(mediaDir)
                    }
                    else -> {}
                }
            }


            if (!TextUtils.isEmpty(mediaDir) && !TextUtils.isEmpty(name)) {
                return File(mediaDir, name)
            }

        }


        return file
    }

    /**
     * Keeps the text after the last slash: "a/b/c.txt" gives "c.txt", a name without a slash is
     * returned whole, and null stays null.
     */
    private fun lastPathSegment(name: String?): String? {
        return name?.substringAfterLast('/')
    }

    /**
     * Creates the folder and any missing parents; the mkdirs result is only logged.
     */
    private fun InitFolder(m_capturePath: String) {
        val file = File(m_capturePath)
        if (!file.exists()) {
            Log.d("fdsafdafdas0", file.mkdirs().toString())
        }
    }

    //新的回调接口
    var updatedMessageListener: OnNewMessageListener? = null

    var newMessagesListener: OnNewMessagesListener? = null

    fun onWiFiConnected() {
    }

    /**
     * Signals a reconnect to the list listener with a null list and the flag true.
     */
    fun onConnected() {
        if (newMessagesListener != null) {
            newMessagesListener!!.newMessages(null, true)
        }
    }

    fun onSyncMessage(messages: List<Message>) {
        if (newMessagesListener != null) {
            // Synced messages are converted with MessageHandler.parseData before being handed on;
            // onLiveSyncMessage does the same.
            newMessagesListener!!.newMessages(MessageHandler.parseData(messages), true)
        }
    }

    fun onLiveSyncMessage(messages: List<Message>) {
        if (newMessagesListener != null) {
            newMessagesListener!!.newMessages(MessageHandler.parseData(messages), true)
        }


    }

    fun onMessageRead(conversation: Conversation?) {
        if (newMessagesListener != null) {
            newMessagesListener!!.onRead(conversation)
        }

    }

    fun onReceiveMessage(messages: ArrayList<UiMessage>) {
        // Forwards each already wrapped message to newMessageListener, in list order.
        messages.forEach { newMessageListener?.onNewMessage(it) }
    }

    /**
     * Posts the change first. Then, for an outgoing message no longer Sending whose content has
     * sendContentType 8, it deletes the local media file that mediaMessageContentFile resolves.
     */
    fun onUpdateMessage(message: Message) {
        val uiMessage = UiMessage(message)
        postMessageUpdate(uiMessage)

        if (message.direction == MessageDirection.Send && message.status != MessageStatus.Sending) {
            val content = message.content as MessageContent
            if (content.sendContentType == 8) {
                val f = mediaMessageContentFile(uiMessage)
                f?.run {
                    if (f.exists()) f.delete()
                }
            }
        }
    }

    /**
     * Drops a null wrapper or one without a message, then posts to the LiveData through
     * UIUtils.postTaskSafely. LiveData.postValue keeps only the latest value until the main thread
     * delivers it, so rapid updates for several messages can reach observers as just the last one.
     */
    private fun postMessageUpdate(message: UiMessage?) {
        if (message?.message == null) {
            return
        }

        UIUtils.postTaskSafely(Runnable { messageUpdateLiveData.postValue(message) })
    }

    fun onRetryDecrypt(retryDecrypt: String?) {

    }

    /**
     * Downloads a merged-forward file by fileId to targetFile's folder and name through the
     * publisher's OssFileDownLoad, returning early when fileId is empty. Progress and completion
     * are only logged, so callers learn nothing about the result from here.
     */
    fun downloadMediaMM(msgBean: MediaMsgBean, targetFile: File, context: Context) {
        if (TextUtils.isEmpty(msgBean.fileId)) {
            return
        }
        Log.d("合并转发文件下载:", "targetFile.path:" + targetFile.path)
        val uGCPublishFactory = UGCPublishFactory(MainApp.context, "independence_android")
        val uGCPublish = uGCPublishFactory.create(UGCPublishFactory.CSP.aws)
        uGCPublish.setAppServerUrl(HttpUrl.getFileSdkUrl())

        uGCPublish.OssFileDownLoad(
            msgBean.fileId,
            "" + targetFile.parent + "/" + targetFile.name
        )

        android.util.Log.d(
            "IFileDownLoadListener",
            "${msgBean.fileId}   ${targetFile.parent}   ${targetFile.name}"
        )
        uGCPublish.setListener(object : UGCPublishTypeDef.IFileDownLoadListener {
            override fun onDownLoadProgress(writeBytes: Long, totalBytes: Long) {
                Log.d(
                    "IFileDownLoadListener",
                    "" + writeBytes + "---" + totalBytes
                )
            }

            override fun onDownLoadComplete(fileResult: UGCPublishTypeDef.IFileDownLoadResult) {
                android.util.Log.d(
                    "IFileDownLoadListener",
                    "" + fileResult.loadfile
                )
            }
        })
    }

    fun downloadMedia(message: UiMessage, targetFile: File, type: Int) {
        downloadMedia(message, targetFile, type, null)
    }

    /**
     * Starts a download for a media message unless the content is not media, has no remoteUrl, or
     * is already downloading. isDownloading is set and posted first, so the view shows progress
     * and repeated taps are ignored. The listener is only called on the DownloadManager path.
     */
    fun downloadMedia(
        message: UiMessage,
        targetFile: File,
        type: Int,
        listener: DownloadManager.OnDownloadListener?
    ) {
        val mediaMessageContent = message.message.content as? MediaMessageContent ?: return
        if (TextUtils.isEmpty(mediaMessageContent.remoteUrl)) {
            return
        }

        if (message.isDownloading) {
            return
        }

        message.isDownloading = true
        postMessageUpdate(message)
        // Content of type 9 is fetched through DownloadManager into a temporary file
        if (mediaMessageContent.type != 9) {
            val uGCPublishFactory = UGCPublishFactory(MainApp.context, "independence_android")
            val uGCPublish = uGCPublishFactory.create(UGCPublishFactory.CSP.aws)
            uGCPublish.setAppServerUrl(HttpUrl.getFileSdkUrl())

            uGCPublish.OssFileDownLoad(
                mediaMessageContent.remoteUrl,
                "" + targetFile.parent + "/" + targetFile.name
            )

            android.util.Log.d(
                "IFileDownLoadListener",
                "${mediaMessageContent.remoteUrl}   ${targetFile.parent}   ${targetFile.name}"
            )
            uGCPublish.setListener(object : UGCPublishTypeDef.IFileDownLoadListener {

                override fun onDownLoadProgress(writeBytes: Long, totalBytes: Long) {
                    android.util.Log.d(
                        "IFileDownLoadListener",
                        "" + writeBytes + "---" + totalBytes
                    )

                    // Progress is a whole percent: 512 of 2048 bytes gives 25. It is stored on the
                    // message and only reaches the view with the next posted update.
                    message.progress = (writeBytes * 100 / totalBytes).toInt()
                }

                override fun onDownLoadComplete(fileResult: UGCPublishTypeDef.IFileDownLoadResult) {
                    android.util.Log.d(
                        "IFileDownLoadListener",
                        "" + fileResult.loadfile
                    )
                    message.isDownloading = false
                    // retCode 0 means success and sets progress to 100. Any other code resets
                    // progress to 0 and logs the message id.
                    if (0 == fileResult.retCode) {
                        message.progress = 100

                        message.isDownloading = false
                        message.progress = 100
                        postMessageUpdate(message)
                    } else {
                        message.isDownloading = false
                        message.progress = 0
                        postMessageUpdate(message)
                        android.util.Log.e(
                            FileMessageContentViewHolder::class.java.simpleName,
                            "download failed: ${message.message.messageId}"
                        )
                    }
                }
            })
        }else {
            DownloadManager.get().download(mediaMessageContent.remoteUrl, targetFile.parent, "${targetFile.name}.tmp",  object : DownloadManager.OnDownloadListener {
                // The temporary file is renamed onto targetFile before the listener receives the
                // final file.
                override fun onSuccess(tmpFile: File) {
                    tmpFile.renameTo(targetFile)
                    message.isDownloading = false
                    message.progress = 100
                    postMessageUpdate(message)
                    listener?.onSuccess(targetFile)
                }

                override fun onProgress(progress: Int) {
                    message.progress = progress
                }

                override fun onFail() {
                    message.isDownloading = false
                    message.progress = 0
                    postMessageUpdate(message)
                    android.util.Log.e(FileMessageContentViewHolder::class.java.simpleName, "download failed: ${message.message.messageId}")
                }
            })
        }
    }

    /**
     * Stops the current voice playback and resets the last icon to its idle animation. Vip type 1
     * gets the vip drawable. Otherwise sent messages get the white right-side drawable; received
     * ones get the right-side drawable when SpUtil.getTheme() is true, else the left-side one.
     * Does nothing when nothing is playing.
     */
    fun stopPlay() {
        if (toPlayAudioMessage != null) {
            lastAudioImg?.let {
                if (it != null) {
                    it.background = null
                }
            }
            if (toPlayAudioMessage?.direction == MessageDirection.Send) {
                if (audioMessageVipType == 1) {
                    lastAudioImg?.let{
                            if (it != null) {
                                it.setBackgroundResource(R.drawable.audio_animation_vip_list)
                            }
                    }
                } else {
                    lastAudioImg?.let{
                        if (it != null) {
                            lastAudioImg?.setBackgroundResource(R.drawable.audio_animation_right_list_white)
                        }
                    }
                }
            } else {
                if (audioMessageVipType == 1) {
                    lastAudioImg?.let{
                        if (it != null) {
                            it.setBackgroundResource(R.drawable.audio_animation_vip_list)
                        }
                    }
                } else if (SpUtil.getTheme()){
                    lastAudioImg?.let{
                        if (it != null) {
                            it.setBackgroundResource(R.drawable.audio_animation_right_list)
                        }
                    }
                }else{
                    lastAudioImg?.let{
                        if (it != null) {
                            it.setBackgroundResource(R.drawable.audio_animation_left_list)
                        }
                    }

                }
            }

            AudioPlayManager.getInstance().stopPlay()
            toPlayAudioMessage = null
        }
    }

    fun isPlaying(): Boolean {
        return toPlayAudioMessage != null
    }

    /**
     * Compares the playing message with the wrapped one through Message.equals; a null wrapper
     * compares as null and so counts as not playing.
     */
    fun isThisMessagePlaying(message: UiMessage?): Boolean {
        return toPlayAudioMessage != null && toPlayAudioMessage != null && toPlayAudioMessage!!.equals(message?.message)
    }

    /**
     * Plays a voice message from its local file; tapping the message that is already playing stops
     * it instead. A received message not yet played is marked Played in memory and reported to
     * ChatManager before playback. A missing file is only logged. This overload neither downloads
     * the file nor sets lastAudioImg.
     */
    fun playAudioMessage(message: UiMessage?) {
        if (message == null || message.message.content !is SoundMessageContent) {
            return
        }

        if (toPlayAudioMessage != null && toPlayAudioMessage != null && toPlayAudioMessage!!.equals(message.message)) {
            AudioPlayManager.getInstance().stopPlay()
            toPlayAudioMessage = null
            return
        }
        toPlayAudioMessage = message.message


        // The Played mark happens before the file check, so a received message counts as played
        // even when its file is missing.
        if (message.message.direction == MessageDirection.Receive && message.message.status != MessageStatus.Played) {
            message.message.status = MessageStatus.Played
            ChatManager.Instance().setMediaMessagePlayed(message.message.messageId)
        }

        mediaMessageContentFile(message)?.run {
            if (this.exists()) {
                playAudio(message, this)
            } else {
                Log.e("ConversationViewHolder", "audio not exist")
            }
        }
    }

    /**
     * Works like the one-argument overload, but also records the tapped icon and vip type for
     * stopPlay, and fetches the file when it is missing.
     */
    fun playAudioMessage(message: UiMessage?, ivAudio: ImageView, vipType: Int) {
        if (message == null || message.message.content !is SoundMessageContent) {
            Logger.d(AUDUO_TAG, "非当前语音消息")
            return
        }

        if (toPlayAudioMessage != null && toPlayAudioMessage != null && toPlayAudioMessage!!.equals(message.message)) {
            AudioPlayManager.getInstance().stopPlay()
            Logger.d(AUDUO_TAG, "AudioPlayManager.getInstance().stopPlay()")
            toPlayAudioMessage = null
            return
        }
        // Stored before playback starts, so a later stopPlay can restore this bubble's icon.
        audioMessageVipType = vipType
        toPlayAudioMessage = message.message
        lastAudioImg = ivAudio

        if (message.message.direction == MessageDirection.Receive && message.message.status != MessageStatus.Played) {
            message.message.status = MessageStatus.Played
            Logger.d(AUDUO_TAG, "setMediaMessagePlayed")
            ChatManager.Instance().setMediaMessagePlayed(message.message.messageId)
        }

        mediaMessageContentFile(message)?.run {
            if (this.exists()) {
                Logger.d(AUDUO_TAG, "playAudio")
                playAudio(message, this)
            } else {
                Log.e("ConversationViewHolder", "audio not exist")
                // A received voice is fetched from its remote URL (none: nothing is fetched), then played.
                downloadMedia(message, this, 9, object : DownloadManager.OnDownloadListener {
                    override fun onSuccess(file: File) = playAudio(message, file)
                    override fun onProgress(progress: Int) {}
                    override fun onFail() {}
                })
            }
        }
    }

    /**
     * Starts playback with AudioPlayManager and reacts only to events for this file's uri,
     * ignoring those from other playbacks. onStart marks the message as playing. onStop and
     * onComplete clear the playing state, reload the message from history and take its stored
     * content.
     */
    private fun playAudio(uiMessage: UiMessage, file: File) {
        val uri = Uri.fromFile(file)
        AudioPlayManager.getInstance().startPlay(MainApp.context, uri, object : IAudioPlayListener {
            override fun onStart(eventUri: Uri) {
                if (uri == eventUri) {
                    uiMessage.isPlaying = true
                    postMessageUpdate(uiMessage)
                    Logger.d(AUDUO_TAG, "postMessageUpdate")
                }
            }

            override fun onStop(eventUri: Uri) {
                if (uri == eventUri) {
                    Logger.d(AUDUO_TAG, "onStop")
                    uiMessage.isPlaying = false
                    toPlayAudioMessage = null
                    var message:Message? = null
                    // A message without a positive id is looked up by request id, taken from its
                    // response when present, else from msgUuid; otherwise it is looked up by id.
                    message = if (uiMessage.message.messageId <= 0) {
                        ChatHistoryTable.getInstance(MainApp.context).findMessageByReqId(uiMessage.message.conversation.targetId, if (uiMessage.message.response != null) uiMessage.message.response.reqId else (uiMessage.message.msgUuid) )
                    } else {
                        ChatHistoryTable.getInstance( MainApp.context).findMessage(uiMessage.message.conversation.targetId, uiMessage.message.messageId )
                    }
                    if (message != null) {
                        // Only a message found in history replaces the content; otherwise the
                        // in-memory content stays.
                        uiMessage.message.content = message.content
                        postMessageUpdate(uiMessage)
                    }
                }
                }
            override fun onComplete(eventUri: Uri) {
                if (uri == eventUri) {
                    Logger.d(AUDUO_TAG, "onComplete")
                    uiMessage.isPlaying = false
                    toPlayAudioMessage = null
                    var message: Message? = null

                    message = if (uiMessage.message.messageId <= 0) {
                        ChatHistoryTable.getInstance(MainApp.context).findMessageByReqId(uiMessage.message.conversation.targetId, if (uiMessage.message.response != null) uiMessage.message.response.reqId else (uiMessage.message.msgUuid))
                    } else {
                        ChatHistoryTable.getInstance(MainApp.context).findMessage(uiMessage.message.conversation.targetId, uiMessage.message.messageId)
                    }

                    if (message != null) {
                        uiMessage.message.content = message!!.content
                        postMessageUpdate(uiMessage)
                    }
                }
            }
            })
    }

    /**
     * Sends a recorded voice file. A null uri does nothing, and a missing or empty file is only
     * logged.
     */
    fun sendAudioFile(conversation: Conversation, audioPath: Uri?, duration: Int, iView: Activity) {
        if (audioPath != null) {
            val file = File(audioPath.path ?: "")
            if (file.exists() && file.length() != 0L) {
                uploadAudio2(conversation, file, duration,iView)
            } else {
                Log.e("ConversationViewModel", "send audio file fail")
            }
        }
    }

    fun sendVideoMsg(conversation: Conversation, videoFile: File,iView: Activity){
        uploadVideo2(conversation,videoFile,iView)
    }

    /**
     * HTTP upload of a voice file; the returned media gets the duration and local path and is sent
     * as a sound message.
     */
    private fun uploadAudio(conversation: Conversation, audioFile: File, duration: Int, iView: IView) {
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", audioFile.name, RequestBody.create(MediaType.parse("audio/*"), audioFile))
                .build()
        val chatService = create(ChatService::class.java)
        addSubscribe(chatService.uploadImVoice(requestBody), object : BaseObserver<UploadMedia>(iView) {
            override fun onSuccess(t: UploadMedia?) {
                t?.run {
                    this.duration = duration
                    this.localUrl = audioFile.path

                    val soundMessageContent = SoundMessageContent(t)
                    soundMessageContent.duration = duration
                    sendMsg(conversation, soundMessageContent)
                }
            }
        })
    }

    /**
     * Sends a voice message in the same order as the other uploads: build a Sending message, show
     * it, record it with sendMsg2(false, false), then publish the file with isVoice set. On
     * completion, retCode 0 fills in the url and size and sends with sendMsg2(true, true). A null
     * result, any other code, an exception or a non-zero publish code marks the message
     * Send_Failure and records it with sendMsg2(false, true).
     */
    private fun uploadAudio2(conversation: Conversation, file: File, duration: Int, iView: Activity) {
        val message = Message()
        message.msgUuid = message.uuid

        message.conversation = conversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()

        //为防止崩溃
        if(TextUtils.isEmpty(SpUtil.getUserId())){
            return
        }
        message.senderId =SpUtil.getUserId().toLong()

        var media = UploadMedia()
        media.localUrl = file.path
        media.thumbUrl = ""
        // fileNo is the current time in milliseconds, as a string.
        media.fileNo = System.currentTimeMillis().toString()
        media.duration = duration
        media.contentType = "audio/*"

        var soundMessageContent = SoundMessageContent(media)
        soundMessageContent.duration = duration
        // Until the upload returns, remoteUrl holds the local path.
        soundMessageContent.remoteUrl = file.path
        message.content = soundMessageContent

        if (newMessageListener != null) {
            // The listener receives a parsed copy made by Message.parseData, not this message
            // object.
            newMessageListener?.onNewMessage(UiMessage(Message.parseData(message)))
        }

        sendMsg2(message, false, false)

        android.util.Log.d(
            "语音消息",
            "file.path：${file.path}"
        )
        android.util.Log.d(
            "语音消息：",
            "开始上传语音"
        )

        val uGCPublishFactory = UGCPublishFactory(iView, "independence_android")
        val uGCPublish = uGCPublishFactory.create(UGCPublishFactory.CSP.aws)
        uGCPublish.setListener(object : UGCPublishTypeDef.IMediaPublishListener {
            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {

            }

            override fun onMediaPublishComplete(result: UGCPublishTypeDef.MediaPublishResult?) {
                android.util.Log.d(
                    "语音消息：",
                    "retCode-：${result?.retCode}"
                )
                if (result != null) {
                    if (!TextUtils.isEmpty(result.descMsg)) {
                        LogMessage.log_UploadFileMsg("发送消息上传音频文件：retCode：${result!!.retCode}|descMsg:${result!!.descMsg}"
                        )
                    } else {
                        LogMessage.log_UploadFileMsg("发送消息上传音频文件：retCode：${result!!.retCode}|descMsg is null"
                        )
                    }
                } else {
                    LogMessage.log_UploadFileMsg("发送消息上传音频文件SDK error：fileResult is null")
                }

                if (result != null && 0 == result.retCode) {
                    try {
                        media.fileUrl = result.mediaURL
                        media.contentType = "audio/*"
                        media.fileSize = result.fileSize.toInt()

                        var soundMessageContent = SoundMessageContent(media)
                        soundMessageContent.duration = duration

                        message.content = soundMessageContent

                        // With isSend true, sendMsg2 ignores isFailure, inserts the updated row
                        // and dispatches the send.
                        sendMsg2(message, true, true)
                    }catch (e:Exception){
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        LogMessage.log_ExceptionMsg(e,"")
                        e.printStackTrace()
                    }
                }else {
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }

            }
        })
        uGCPublish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val params = UGCPublishTypeDef.MediaPublishParam()
        params.mediaPath = file.path
        params.isVoice = true
        try {
            val publishCode = uGCPublish.publishMedia(params, SpUtil.getAccessToken())
            LogMessage.log_UploadFileMsg("publishCode：${publishCode}")
            if (publishCode != 0) {
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e,"")
        }

    }

    fun sendMsgEvaluat(
        friends: Conversation?,
        uploadMedia: UploadMedia?
    ) {
    }

    @SuppressLint("CheckResult")
    fun onMessageRecalled(messageId: Long, notify: String) {
        // Runs ChatManager.updateRecallMessage on the io scheduler. A returned message replaces
        // its history row through insertOrReplace and is shown; the error branch picks a string by
        // exception type.
        Single.create<Message> {
            it.onSuccess(ChatManager.Instance().updateRecallMessage(messageId, notify))
        }.subscribeOn(Schedulers.io())
            .subscribe({ t ->
                var message = t
                if (message != null) {
                    ChatHistoryTable.getInstance(MainApp.context).insertOrReplace(message)
                    if (newMessageListener != null) {
                        newMessageListener!!.onNewMessage(UiMessage(Message.parseData(message)))
                    }
                }
            }, { throwable ->
                run {
                    val error: String
                    error = if (throwable is NotInitializedExecption) {
                        MainApp.context.getString(R.string.error_not_initialized)
                    } else {
                        MainApp.context.getString(R.string.error_not_connected)
                    }

                }
            })


    }

    /**
     * Wraps the message, calls reset on the wrapper with its own message, and hands it to
     * updatedMessageListener. The message must be non-null for the cast to succeed.
     */
    fun notifyUpdatedMessageListener(message: Message?) {
        var uiMessage:UiMessage = UiMessage(message as Message)
        uiMessage.reset(uiMessage.message)

        if (updatedMessageListener != null) {
            updatedMessageListener!!.onNewMessage(uiMessage)
        }
    }

    // 上传视频
    private fun uploadVideo(currentConversation: Conversation, videoFile: File, iView: IView) {

        // HTTP video upload. Entries with fileType "4" describe the video (url, size and type);
        // any other entry becomes the first-frame cover with its size and dimensions.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "file", videoFile.name, RequestBody.create(
                    MediaType.parse("video/*"), videoFile
                )
            )
            .build()

        val service = create(ChatService::class.java)
        val addSubscribe = service.uploadImVideo(body)
        addSubscribe(addSubscribe, object : BaseObserver<List<UploadMedia>>(iView) {
            override fun onSuccess(data: List<UploadMedia>?) {
                data?.let {
                    val mediaBean = MediaMsgBean()
                    for (item in data) {
                        if (item.fileType == "4") {
                            mediaBean.fileId = item.fileUrl
                            mediaBean.fsize = item.fileSize
                            mediaBean.format = item.contentType
                        } else {
                            val firstFrameBean = MediaMsgBean.FirstFrameBean()
                            firstFrameBean.format = item.contentType
                            firstFrameBean.fsize = item.fileSize
                            firstFrameBean.mediaCondenseId = item.fileUrl
                            firstFrameBean.mediaId = item.fileUrl
                            firstFrameBean.width = item.fileWidth
                            firstFrameBean.height = item.fileHeight
                            mediaBean.firstFrame = firstFrameBean
                        }
                    }
                    mediaBean.localUrl = videoFile.path

                    val content = VideoMessageContent(mediaBean)
                    sendMsg(currentConversation, content)
                }
            }
        })
    }

    // 上传视频
    private fun uploadVideo2(currentConversation: Conversation, file: File, iView: Activity) {
        // Video counterpart of uploadAudio2. The bean first holds the local path as fileId and
        // mediaId; the message is shown and recorded, then the upload result replaces fileId with
        // videoURL and adds the cover from coverURL, width and height before sending with
        // sendMsg2(true, true). Every failure path marks Send_Failure and records it.
        val pathStr = file.path
        val message = Message()
        message.msgUuid = message.getUUID()
        message.conversation = currentConversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()

        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            return
        } else {
            message.senderId = SpUtil.getUserId().toLong()
        }

        val mediaBean = MediaMsgBean()
        mediaBean.localUrl = file.path
        mediaBean.fileId = file.path
        mediaBean.mediaId = file.path
        val content = VideoMessageContent(mediaBean)
        message.content = content

        newMessageListener?.onNewMessage(UiMessage(Message.parseData(message)))
        sendMsg2(message, false, false)

        Log.d("发送视频新---", "pathStr:$pathStr")
        val factory = UGCPublishFactory(iView, "independence_android")
        val publish = factory.create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IVideoPublishListener {

            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
            }

            override fun onPublishComplete(videoResult: UGCPublishTypeDef.PublishResult?) {
                if (videoResult != null) {
                    if (!TextUtils.isEmpty(videoResult.descMsg)) {
                        LogMessage.log_UploadFileMsg("发送消息上传视频文件:retCode" + videoResult.retCode + "|descMsg:" + videoResult.descMsg)
                    } else {
                        LogMessage.log_UploadFileMsg("发送消息上传视频文件:retCode" + videoResult.retCode + "|descMsg is null")
                    }
                } else {
                    LogMessage.log_UploadFileMsg("发送消息上传视频文件SDK error：videoResult is null")
                }
                if (videoResult != null && videoResult.retCode == 0) {
                    try {
                        mediaBean.run {
                            fileId = videoResult.videoURL
                            // The result's fileSize is stored as an Int through toInt.
                            fsize = videoResult.fileSize.toInt()
                            format = "video/*"
                        }
                        val firstFrameBean = MediaMsgBean.FirstFrameBean()
                        firstFrameBean.format = "image/jpeg"
                        firstFrameBean.mediaCondenseId = videoResult.coverURL
                        firstFrameBean.mediaId = videoResult.coverURL
                        firstFrameBean.width = videoResult.width
                        firstFrameBean.height = videoResult.height
                        mediaBean.firstFrame = firstFrameBean
                        mediaBean.localUrl = file.path
                        val content = VideoMessageContent(mediaBean)
                        message.content = content
                        sendMsg2(message, true, true)
                    } catch (e: java.lang.Exception) {

                        Log.d("发送视频新---", "上传失败:没有网络1")
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        //把消息改为发送失败
                        sendMsg2(message, false, true)

                        LogMessage.log_ExceptionMsg(e, "")
                        e.printStackTrace()
                    }
                } else {
                    Log.d("发送视频新---", "上传失败:没有网络2")
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val param = UGCPublishTypeDef.VideoPublishParam()
        param.videoPath = pathStr
        try {
            val publishCode = publish.publishVideo(param, SpUtil.getAccessToken(), 1)
            LogMessage.log_UploadFileMsg("publishCode：$publishCode")
            if (publishCode != 0) {

                Log.d("发送视频新---", "上传失败:没有网络3")
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e, "")
        }
    }

    private fun uploadFile(currentConversation: Conversation, file: File, iView: IView) {

        // HTTP file upload; the returned media gets the local path and is sent as a file message.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "file", file.name, RequestBody.create(
                    MediaType.parse("*/*"), file
                )
            )
            .build()

        val service = create(ChatService::class.java)
        val addSubscribe = service.uploadImFile(body)
        addSubscribe(addSubscribe, object : BaseObserver<UploadMedia>(iView) {
            override fun onSuccess(data: UploadMedia?) {
                data?.let {
                    val mediaBean = it
                    mediaBean.localUrl = file.path

                    val content = FileMessageContent(mediaBean)
                    sendMsg(currentConversation, content)
                }
            }
        })
    }

    /**
     * Resolves a display name for a uri. A file uri gives the file's name, and a content uri gives
     * the DISPLAY_NAME column of the first row. When the query returns no cursor, the name is
     * null, or the scheme is something else, the name is the current milliseconds, a dot and the
     * extension MimeTypeMap gives for the uri's type, such as "<millis>.pdf". With no known
     * extension, the text "null" is appended.
     */
    fun uriToFileName(uri: Uri, context: Context): String {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.toFile().name
            ContentResolver.SCHEME_CONTENT -> {
                val cursor = context.contentResolver.query(uri, null, null, null, null, null) ?: return System.currentTimeMillis()
                    .toString() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
                cursor.moveToFirst()
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                cursor.close()
                displayName ?: System.currentTimeMillis()
                    .toString() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
            }
            else -> System.currentTimeMillis().toString() + "." + MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.contentResolver.getType(uri))
        }
    }

    /**
     *
     * @param uri 如果获取不到文件名，传入参数uri获取文件名
     */
    private fun uploadFile2(
        currentConversation: Conversation,
        file: File,
        iview: Activity,
        fileSize: Double,
        isMsgFile: Boolean, uri: String
    ) {

        // Sends a file message through the publisher SDK with the same steps as uploadAudio2. When
        // isMsgFile is true, the name is the uri string itself; otherwise it comes from
        // uriToFileName on API 30 and above, or from the file path below that. The name's suffix
        // becomes contentType.
        val message = Message()
        message.msgUuid = message.getUUID()
        message.conversation = currentConversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            return
        } else {
            message.senderId = SpUtil.getUserId().toLong()
        }
        var fileName = ""
        if (isMsgFile) {
            fileName = uri
        } else {
            fileName =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                uriToFileName(Uri.parse(uri), MainApp.getContext())
            } else {
                DataUtil.getFileName(file.path)
            }
        }
        val suffix = DataUtil.getFileSuffix(fileName)
        val mediaBean = UploadMedia()
        mediaBean.localUrl = file.path
        if (!TextUtils.isEmpty(fileName)) {
            mediaBean.fileName = fileName
        } else {
            mediaBean.fileName = ""
        }

        // The Double size is truncated to an Int, so 12.7 becomes 12.
        mediaBean.fileSize = fileSize.toInt()
        mediaBean.fileNo = System.currentTimeMillis().toString()
        mediaBean.fileUrl = file.path
        mediaBean.contentType = suffix
        val content = FileMessageContent(mediaBean)
        // remoteUrl holds the local path until the upload result replaces it.
        content.remoteUrl = file.path
        message.content = content

        newMessageListener?.onNewMessage(UiMessage(Message.parseData(message)))
        sendMsg2(message, false, false)


        val factory = UGCPublishFactory(iview, "independence_android")
        val publish = factory.create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IMediaPublishListener {

            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {

            }

            override fun onMediaPublishComplete(fileResult: UGCPublishTypeDef.MediaPublishResult?) {
                Log.d("消息重发-新发文件：",  "retCode-：" + fileResult?.retCode)
                if (fileResult != null) {
                    if (!TextUtils.isEmpty(fileResult.descMsg)) {
                        LogMessage.log_UploadFileMsg("发送消息上传文件：retCode：" + fileResult.retCode + " | fileName:" + fileName + "|descMsg:" + fileResult.descMsg)
                    } else {
                        LogMessage.log_UploadFileMsg("发送消息上传文件：retCode：" + fileResult.retCode + " | fileName:" + fileName + "|descMsg is null")
                    }
                } else {
                    LogMessage.log_UploadFileMsg("发送消息上传文件SDK error：fileResult is null")
                }
                if (fileResult != null && fileResult.retCode == 0) {
                    try {
                        Log.d("消息重发-新发文件：", "mediaURL-：" + fileResult.mediaURL)
                        // On success, filePath, fileUrl and remoteUrl all take the uploaded
                        // mediaURL, and the size from the result replaces the caller's.
                        mediaBean.filePath = fileResult.mediaURL
                        mediaBean.fileUrl = fileResult.mediaURL
                        mediaBean.contentType = suffix
                        mediaBean.fileSize = fileResult.fileSize.toInt()
                        val content = FileMessageContent(mediaBean)
                        content.remoteUrl = fileResult.mediaURL
                        message.content = content

                        //发消息
                        sendMsg2(message, true, true)
                    } catch (e: java.lang.Exception) {
                        Log.d("消息重发-新发文件：",  "上传失败")
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        LogMessage.log_ExceptionMsg(e, "")
                        e.printStackTrace()
                    }
                } else {
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val param = UGCPublishTypeDef.MediaPublishParam()
        param.mediaPath = file.path
        try {
            val publishCode = publish.publishMedia(param, SpUtil.getAccessToken(), 1)
            if (publishCode != 0) {
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
            LogMessage.log_UploadFileMsg("publishCode：$publishCode")

        } catch (e: ClientException) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e, "")
        }
    }

    fun messageUpdateLiveData(): MutableLiveData<UiMessage> {
        return messageUpdateLiveData
    }

    fun messageRemovedLiveData(): MutableLiveData<UiMessage> {
        return messageRemovedLiveData
    }

    /**
     * Removes a message. Observers are told first through setValue, which needs the main thread. A
     * failed message with a msgUuid is then deleted by reqId with flag 1, one whose response has a
     * reqId is deleted with flag 0, and anything else is deleted by id.
     */
    fun deleteMessage(message: Message?) {
        messageRemovedLiveData.value = UiMessage(message)
        //本地数据删除

        if (message != null && message.status == MessageStatus.Send_Failure && StringUtil.isNotEmptyOrNull(message.msgUuid)) {
            ChatManager.Instance().deleteMessageByReqId(message, 1)
        } else if (message?.response != null) {
            if (StringUtil.isNotEmptyOrNull(message.response.reqId)) {
                ChatManager.Instance().deleteMessageByReqId(message, 0)
            } else {
                ChatManager.Instance().deleteMessage(message)
            }
        } else {
            ChatManager.Instance().deleteMessage(message)
        }
        //将最新消息更新
        val messageUpdate = ChatHistoryTable.getInstance(MainApp.getContext()).findLastestMessage(
            message!!.conversation.type,
            message.conversation.targetId
        )
        if (messageUpdate==null){
            LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                message.conversation.targetId, "", 0
            )
        }else if (messageUpdate.response != null){
            if(!TextUtils.isEmpty(messageUpdate.response.targetId.toString())){
                LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                    messageUpdate.response.targetId, Gson().toJson(messageUpdate.response), messageUpdate.response.fromId
                )
            }else{
                LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                    message.conversation.targetId, "", 0
                )
            }
        }else{
            LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                message.conversation.targetId, "", 0
            )
        }
        // Tells ChatManager to refresh without a message list.
        ChatManager.Instance().onReceiveMessage(null, false)
    }

    /**
     * 发送消息已读
     */
    fun sendMessageRead(currentConversation: Conversation) {
        // Only single chats get read receipts. Received messages still in Sent status are switched
        // to READ_RECEIPT in local history, using a condition string built from the enum values. A
        // MessageReadContent then goes out through the normal send path.
        if (currentConversation!!.type != Conversation.ConversationType.Single) return
        val label = ("msg_direction=" + MessageDirection.Receive.value()
                + " and "
                + " msg_status=" + MessageStatus.Sent.value())
        ChatHistoryTable.getInstance(MainApp.getContext()).updateMsgStatus(
            currentConversation.targetId,
            label, MessageStatus.READ_RECEIPT
        )

        sendMsg(currentConversation, MessageReadContent(), false)
    }


    private val noMoreMessageLiveData = MutableLiveData<Boolean>()

    private val oldMessageLiveData: MutableLiveData<List<UiMessage>>? = MutableLiveData<List<UiMessage>>()

    private val mConnectionStatusLiveData: MutableLiveData<ConnectionStatus>? = MutableLiveData<ConnectionStatus>()

    private val messageDeliverLiveData: MutableLiveData<Pair<HashMap<String, Long>, HashMap<String, Long>>>? =
        MutableLiveData()

    private val recallMessageLiveData: MutableLiveData<Message>? = MutableLiveData<Message>()

    private val enterVideoActivityLiveDate: MutableLiveData<Pair<String, String>>? = MutableLiveData()

    fun isConversationUi(): Boolean {
        return isConversationUi
    }

    /**
     * 重发
     * */
    fun resendMessage(message: Message, mContext: Activity) {
        // Resends a failed message. It is shown as Sending at once and its stored row is updated
        // through updateMsgStatus (isUpdate true, draftType 0). After 1500 ms on ChatManager's
        // mainHandler, it is sent again by content type: text and quotes are re-encoded and sent,
        // and image, video, file and sound go through their anewUpload method. A call record is
        // only logged, and anything else is sent as it is.
        message.status = MessageStatus.Sending
        postMessageUpdate(UiMessage(message))
        updateMsgStatus(message, true, 0)
        val manager = ChatManager.Instance()
        manager.mainHandler.postDelayed(Runnable {
            val messageContent = message.content
            val target = message.conversation.targetId
            val target_type = message.conversation.type
            // The stored body is parsed to read the original text and parse_mode for re-encoding.
            val messageBodyBean =
                Gson().fromJson(messageContent.msgBody,
                    MessageResponse.MsgBodyBean::class.java)
            if (messageContent is TextMessageContent) {
                // Group text takes its text from the stored body and also re-attaches the
                // response's refMsgBody when present; single chats use getContent() instead.
                if (target_type==Conversation.ConversationType.Group) {
                    val textMessageContent = messageContent
                    val text = messageBodyBean?.text
                    textMessageContent.encodeContent(text, messageBodyBean.parse_mode, messageContent.msgBody)
                    if (message.response != null) {
                        val refMsgBody = message.response.refMsgBody
                        if (refMsgBody != null) {
                            val refMsgBodyString =
                                Gson().toJson(message.response.refMsgBody)
                            textMessageContent.encodeRefMsgBodyString(refMsgBodyString)
                        }
                    }
                } else if (target_type==Conversation.ConversationType.Single){
                    val textMessageContent = messageContent
                    val content = textMessageContent.getContent()
                    textMessageContent.encodeContent(content, messageBodyBean.parse_mode, messageContent.msgBody)
                }
                sendMsg(message,false)
            } else if (messageContent is ImageMessageContent) {
                Log.d(
                    "消息重发---",
                    "图片重发消息"
                )
                anewUploadImg(message, mContext)

            } else if (messageContent is VideoMessageContent) {
                Log.d(
                    "消息重发---",
                    "视频重发消息"
                )
                anewUploadVideo(message, mContext)
            } else if (messageContent is FileMessageContent) {
                Log.d(
                    "消息重发---",
                    "文件重发消息"
                )
                anewUploadFile(message, mContext)
            } else if (messageContent is SoundMessageContent) {
                Log.d(
                    "消息重发---",
                    "语音重发消息"
                )
                anewUploadAudio(message, mContext)
            } else if (messageContent is QuoteMessageContent) {
                Log.d("消息重发---", "引用重发消息")
                messageContent.encodeContent(
                    messageContent.getContent(),
                    messageContent.parseMode, messageContent.msgBody
                )
                sendMsg(message, false)
            } else if (messageContent is AudioCallMessageContent) {
                Log.d(
                    "消息重发---",
                    "语音通话重发消息"
                )
            } else {
                Log.d(
                    "消息重发---",
                    "其他"
                )
                sendMsg(message, false)
            }
        }, 1500)
    }

    /*******-----红包功能----------*/
    /**
     * 更新红包消息状态
     *
     * @param message
     * @param msgStatus
     */
    fun updateRedMessageStatus(message: Message) {
        // Uses status 1 by default.
        updateRedMessageStatus(message, 1)
    }

    /**
     * Updates a red-packet message's status on sendMsgHandler. fromType 375 and 374 are handed to
     * RedMessageStatusRunnable. Other messages update history inline. A group message with
     * fromType 378 and msgType 7 also updates DelayRedPacketTable, where a Clicked status is
     * stored as 1. Example: Clicked on such a message writes 1 to both tables, while
     * message.status still becomes Clicked. The try only covers posting, not the work that runs
     * later.
     */
    fun updateRedMessageStatus(message: Message, msgStatus: Int) {
        try {
           if (message.response == null || message.response.fromType != 375) {
                if (message.response==null || message.response.fromType != 374 ) {
                    ChatManager.Instance().sendMsgHandler.post {
                        val target_type = message.response?.targetType

                        var status=msgStatus
                        if (message.response != null && (target_type == (Conversation.ConversationType.Group.value)) && message.response.fromType == 378 && message.response.msgType==7
                        ) {
                            if (status == MessageStatus.Clicked.value()) {
                                status = 1
                            }
                            DelayRedPacketTable.getInstance(MainApp.getContext())
                                .updateDelayStatus(message.messageId, status)
                        }
                        ChatHistoryTable.getInstance(MainApp.getContext())
                            .updateRedMessageStatus(
                                message.conversation.targetId,
                                message.messageId,
                                status
                            )
                        message.status = MessageStatus.status(msgStatus)
                        val uiMessage = UiMessage(message)

                        messageUpdateLiveData().postValue(uiMessage);
                    }
                } else {
                    ChatManager.Instance().sendMsgHandler.post(RedMessageStatusRunnable(message, msgStatus))
                }
            } else {
                ChatManager.Instance().sendMsgHandler.post(RedMessageStatusRunnable(message, msgStatus))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //加载更新界面
    fun loadNewMessages(targetId: Long): MutableLiveData<List<UiMessage>> {
        // Starts loadNewMessagesInBackground in viewModelScope, which is cancelled when the model
        // is cleared, and returns messages at once.
        viewModelScope.launch {
            loadNewMessagesInBackground(targetId)
        }
        return messages
    }

//进入会话界面时刷新消息

    @JvmOverloads
    fun getMessages(conversationType: Conversation.ConversationType,targetId: Long, count: Int = MESSAGE_LOAD_COUNT_PER_TIME
    ): MutableLiveData<List<UiMessage>> {
        // Loads only while the conversation screen is marked as shown; otherwise it just returns
        // the LiveData. The load starts from msgOrder 0 with the given count.
        if (isConversationUi) {
            Logger.d("查询30条", "start111")

           loadOldMessages(conversationType,0,targetId,0,0,count,null)
        }
        return messages
    }

    /**
     * 加载旧消息
     */
    fun loadOldMessages(conversationType: Conversation.ConversationType,fromId:Long,targetId:Long,fromMessageOrder: Long,msgOrder:Long,count:Int,listener: OnSelectHistoryMsgListener?
    ): MutableLiveData<List<UiMessage>> {
        // Launches loadOldMessagesInBackground in viewModelScope with the type, target, msgOrder,
        // count and listener, and returns oldMessageLiveData straight away.
        Logger.d("查询30条", "start222")

        viewModelScope.launch {
            loadOldMessagesInBackground(conversationType, targetId, msgOrder, count, listener)

        }
        return getOldMessageLive()
    }

    //查询当前会话最后的消息
    fun  findLastMessage(targetId: Long):List<UiMessage?>{
       // Reads the database on the calling thread, keyed by the target id as a string.
       val list= ChatHistoryTable.getInstance(MainApp.getContext())
            .findLastHistory(targetId.toString())
        return list
    }

    fun setOnNewMessageListener(listener: OnNewMessageListener ) {
        this.newMessageListener = listener
    }

    fun getOnNewMessageListener(): OnNewMessageListener? {
        return newMessageListener
    }

    @Deprecated("没有地方赋值")
    fun loadNewMessageLiveData(): MutableLiveData<List<UiMessage>> {
        return getNewMessageLiveData()
    }

    override fun onReceiveMessage(messages: List<Message?>?, hasMore: Boolean) {
        onReceiveMessage(messages, hasMore, false)
    }

    override fun onReceiveMessage(messages: List<Message?>?, hasMore: Boolean, online: Boolean)

    {
        // A null list is ignored; each entry is parsed and forwarded on the thread ChatManager
        // calls from.
        if (messages != null) {
            for (message in messages) {
                    newMessageListener?.onNewMessage(UiMessage(Message.parseData(message)))
            }
        }
    }

    fun checkRedPacketStatus(
        redPacketId: String,
        baseObserver: BaseObserver<RedPacketStatus>
    ) {
        val apiService: ChatService = create(ChatService::class.java)
        addSubscribe(apiService.checkRedPacketStatus(redPacketId), baseObserver)
    }

    fun receiveRedPacketRecord(
        redPacketId: String,
        baseObserver: BaseObserver<RedPacketRecord>
    ) {
        val apiService: ChatService = create(ChatService::class.java)
        addSubscribe(apiService.receiveRedPacketRecord(redPacketId), baseObserver)
    }

    fun getCheckRedPacketStatus(): MutableLiveData<RedPacketStatus?> {
        return redPacketStatusLiveData
    }
 fun setIsConversationUi() {
        isConversationUi = true
    }

    fun invisibleConversationUi() {
        isConversationUi = false
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the five registrations from init.
        ChatManager.Instance().removeOnReceiveMessageListener(this)
        ChatManager.Instance().removeOnRetryDecryptListener(this)
        ChatManager.Instance().removeOnMessageUpdateListener(this)
        ChatManager.Instance().removeOnUiMessageUpdateListener(this)
        ChatManager.Instance().removeRecallMessageListener(this)
    }

    // 拉取群聊信息

    fun getGroupInfo(): MutableLiveData<GroupDataBean?> {
        return groupInfoLive
    }

    /**
     * Loads group info for the screen. Returns false when the group is not stored locally or
     * isHasGroup is false. When the member-permission row is stored too, both come from the
     * database: group info and forbiddenWordsStatus are posted and ChatManager learns the current
     * group. Otherwise the group is fetched from the server, with errors ignored, and true is
     * returned before the reply arrives.
     */
    fun queryGroupInfo(groupId: String): Boolean {
        val bean: GroupDataBean = messageDBDao.loadGroupInfo4DB(groupId) ?: return false
        if (!bean.isHasGroup) return false
        val db: GroupMemberPermissionDB? = messageDBDao.loadGroupMemberPermission(groupId)
        if (bean != null && db != null) {
            groupInfoLive.postValue(bean)
            ChatManager.Instance().setCurrentGroupInfo(bean)
            //群禁言表
            muteMember.postValue(db.forbiddenWordsStatus)
        } else {
            val apiService: ApiService = create(ApiService::class.java)
            addSubscribe(apiService.queryGroupByGroupId(groupId),
                object : BaseObserver<GroupDataBean>() {
                    override fun onSuccess(data: GroupDataBean?) {
                        if (data != null) {
                            groupInfoLive.postValue(data)
                            ChatManager.Instance().setCurrentGroupInfo(data)
                        }
                    }

                    override fun onError(e: Throwable) {}

                })
        }
        return true
    }

    // 获取群组中我的信息
    fun getGroupMyInfo(): MutableLiveData<GroupDataBean?> {
        return groupMyInfoLive
    }

    fun queryGroupMyInfo(groupId: String) {
        val apiService: ApiService = create(ApiService::class.java)
        // Uses setValue on the LiveData fields, which LiveData accepts only on the main thread. A
        // null member record sets isGroupMember false; an error changes nothing.
        addSubscribe(apiService.queryPersonalOfGroup(groupId),
            object : BaseObserver<GroupDataBean>() {
                override fun onSuccess(data: GroupDataBean?) {
                    if (data != null) {
                        groupMyInfoLive.value = data
                        isGroupMember.value = true
                    } else {
                        isGroupMember.value = false
                    }
                }

                override fun onError(e: Throwable) {}

            })
    }

    /**
     * Each message is sent again as a new message with its conversation and content and the
     * forward flag set.
     */
    fun forward(messages: List<Message>) {
        for (message in messages) {
            sendMsg(message.conversation, message.content, true)
        }
    }

    @JvmOverloads
    fun sendMessages(messages: List<Message>, toAppShareImg: Boolean = false) {
        // Sends each content again as a new message; toAppShareImg makes each one start as Sent.
        for (message in messages) {
            sendMsg(message.conversation, message.content, false, toAppShareImg)
        }
    }

    /**
     * 翻译
     * @param message
     * @param text  文字
     * @param to   需要翻译成的语言
     */
    fun getTranslateText(
        message: Message,
        text: String,
        to: String,
        iView: IView
    ) {
        // Requests a translation of text into the language given by to. On a non-null result, a
        // text or quote content gets the translation flag and text, and the message is published
        // with setValue; other content types are published unchanged.
        val apiService: ApiService = create(ApiService::class.java)

        addSubscribe(apiService.getTranslateText(text, to),
            object : BaseObserver<String>(iView) {
                override fun onSuccess(data: String?) {
                    if (data != null)
                    {
                        if (message.content is TextMessageContent ){
                            (message.content as TextMessageContent).setTranslation(true)
                            (message.content  as TextMessageContent).setTraslationText(data)
                        }else if(message.content is QuoteMessageContent){
                            (message.content as QuoteMessageContent).setTranslation(true)
                            (message.content  as QuoteMessageContent).setTraslationText(data)
                        }
                        messageUpdateLiveData().value =(UiMessage(message))
                    }
                }

            })
    }

    //原文
    fun viewOriginText(message: Message) {

        // Clears only the translation flag before republishing; the translated text set earlier
        // stays on the content.
        if (message.content is TextMessageContent ){
            (message.content as TextMessageContent).setTranslation(false)
        }else if(message.content is QuoteMessageContent){
            (message.content as QuoteMessageContent).setTranslation(false)
        }
        messageUpdateLiveData().value =(UiMessage(message))
    }

    /**
     * These key endpoints pass each result straight to the caller's observer.
     */
    fun checkKeyBackup(baseObserver: BaseObserver<Any>) {
        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.checkRsaPrivate(), baseObserver)
    }

    fun getRsaPrivate(
        id: String,
        pwd: String,
        baseObserver: BaseObserver<PrivateKeyBean>
    ) {
        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.getRsaPrivate(id, pwd), baseObserver)
    }

    fun sendPublicKey(
        pubKey: String,
        baseObserver: BaseObserver<RsaBean>
    ) {
        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.sendRsaPub(pubKey), baseObserver)
    }

    fun getRsaPub(
        id: String,
        baseObserver: BaseObserver<RsaBean>
    ) {
        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.getRsaPub(id), baseObserver)
    }

    fun getNewMessageLiveData(): MutableLiveData<List<UiMessage>> {
        return newMessageLiveData!!
    }

    fun getOldMessageLive(): MutableLiveData<List<UiMessage>> {
        return oldMessageLiveData!!
    }

    /**
     * Reloads the conversation's latest messages after a retried decryption. getMessages skips the
     * load when the screen is not marked as the conversation UI.
     */
    override fun onRetryDecrypt(message: UiMessage?) {
        Logger.d("查询30条1", "onRetryDecrypt")

        if (message != null) {
            val conversation = message.message.conversation
            val type = conversation.type
            getMessages(type, conversation.targetId)
        }
    }

    override fun onMessageUpdate(message: MessageResponse?) {
        // Fires the read listener only when a conversation is open (currentTargetId non-zero) and
        // the update comes from that target.
        if (ChatManager.Instance().currentTargetId != 0L && message != null) {
            if (message.fromId == ChatManager.Instance().currentTargetId) {
                Logger.d("查询30条2", "onMessageUpdate")

                if (mOnMessageReadListener != null) {
                    mOnMessageReadListener!!.onMessageRead()
                }
            }
        }
    }

    /**
     * Turns a message into a recall request and sends it. The message gets a new msgUuid and
     * Sending status. Its content becomes RecallNotificationMessageContent, built from the current
     * user id, the recalled message id as text, the body and the response. message.response must
     * be set. Without a logged-in user id, it stops after the first changes.
     */
    fun recallMessage(message: Message?) {
        if (message != null) {
            message.sender = SpUtil.readUserBean().userName
            message.msgUuid = message.uuid
            val conservation: Conversation = message.conversation
            message.conversation = conservation
            message.direction = MessageDirection.Send
            message.status = MessageStatus.Sending
            val msgBean = message.response.msgBody
            // userId takes the original senderId before senderId is replaced with the current
            // user's id below, so the body keeps the recalled message's sender.
            msgBean.userId = (message.senderId.toString())

            if (TextUtils.isEmpty(SpUtil.getUserId())) return
            message.senderId = (SpUtil.getUserId().toLong())
            message.content = (
                    RecallNotificationMessageContent(
                        SpUtil.getUserId(),
                        message.messageId.toString(),
                        msgBean, message.response
                    )
                    )
            sendMsg_recall(message, false)
        }
    }

    val onInit:((Conversation,MessageViewModel)->Boolean)?=null

    val onInitMessages:((Boolean,MessageViewModel)->Any)?=null

    var position: Int = 0
        private set

    /**
     * Builds a fresh outgoing message for the content and passes it to the private sendMsg_recall.
     */
    fun sendMsg_recall(conversation: Conversation, content: MessageContent,forward:Boolean=false) {
        val message = Message()
        message.msgUuid = message.uuid
        message.conversation = conversation
        message.content = content
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()
        message.senderId = SpUtil.getUserId().toLong()
        sendMsg_recall(message,forward)
    }

    /**
     * Builds the response for a recall and dispatches it through sendMsgHandle on sendMsgHandler,
     * without writing history first. msgOrder is 0 and the status starts as Send_Failure. The
     * listener sees the message at once unless forward is true.
     */
    private fun sendMsg_recall(message: Message,forward: Boolean) {
        val targetId = message.conversation.targetId
        val targetType = message.conversation.type.value
        val targetName = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        //构建消息头
        val messageHeaderMap = createMsgHeader("1")
        //构建回复消息体
        val refMessageBodyMap = createRefMsgBody()
        val messageBody = message.content.msgBody
        val messageResponse = MessageResponse()
        messageResponse.msgOrder = 0
        messageResponse.reqId = message.msgUuid
        messageResponse.targetType = targetType
        messageResponse.targetId = targetId
        messageResponse.fromId = message.senderId
        messageResponse.fromType = message.content.fromType
        // content type 31 is sent as message type 24
        if (message.content.type == 31){
            messageResponse.msgType = 24
        }else{
            messageResponse.msgType = message.content.type
        }
        messageResponse.timestamp = message.serverTime
        messageResponse.msgHeader = Gson().fromJson(messageHeaderMap, MessageResponse.MsgHeaderBean::class.java)
        //撤回消息体单独处理
        messageResponse.msgBody = Gson().fromJson(messageBody, MessageResponse.MsgBodyBean::class.java)
        // Both the response body and the content's body string get the recalled message's reqId
        // from its response; each keeps its own reqId when there is no response.
        messageResponse.msgBody.reqId=message.response?.reqId ?: messageResponse.msgBody.reqId
        val gson = Gson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean::class.java)
        gson.reqId=message.response?.reqId ?: gson.reqId
        message.content.msgBody=Gson().toJson(gson)
        messageResponse.refMsgBody = Gson().fromJson(refMessageBodyMap, MessageResponse.RefMsgBodyBean::class.java)
        //发送消息
        messageResponse.msgDirection = MessageDirection.Send.value()
        messageResponse.targetIcon = targetIcon
        messageResponse.targetName = targetName
        messageResponse.messageStatus = MessageStatus.Send_Failure
        // uniqueCode joins the sender and target ids, for example "12@34".
        messageResponse.uniqueCode = "${message.senderId}@${targetId}"
        Log.e("撤回的消息体",Gson().toJson(messageResponse))
        ChatManager.Instance().sendMsgHandler.post {
            sendMsgHandle(message, messageResponse,forward)
        }
        if (!forward) {
            newMessageListener?.onNewMessage(UiMessage(Message.parseData(message)))
        }
    }

    override fun onRecallMessage(message: Message) {
        postMessageUpdate(UiMessage(message))
    }

    /**
     * Resends an image. The path comes from the body's localUrl, then mediaId, then
     * mediaCondenseId. A path already on the web is sent again without uploading, and an existing
     * local file is published and sent with its new urls. Anything else is marked Send_Failure
     * with a missing-image notice.
     */
    fun anewUploadImg(message: Message, iView: Activity) {
        val factory = UGCPublishFactory(iView, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val gsonBody = Gson().fromJson(message.content.msgBody, MediaMsgBean::class.java)
        Log.d("消息重发-图片：", "本地地址2-：" + Gson().toJson(gsonBody))
        var imgPath = ""
        if (!TextUtils.isEmpty(gsonBody.localUrl)) imgPath = gsonBody.localUrl
        else if (!TextUtils.isEmpty(gsonBody.mediaId)) imgPath = gsonBody.mediaId
        else if (!TextUtils.isEmpty(gsonBody.mediaCondenseId)) imgPath = gsonBody.mediaCondenseId

        val image = UploadMedia();
        image.fileName = imgPath
        image.realFileName = imgPath
        image.localUrl = imgPath
        image.thumbUrl = imgPath
        image.fileUrl = imgPath
        image.filePath = imgPath
        image.contentType = "image/*"
        var isGif = imgPath.endsWith(".gif")
        // A path longer than five characters that starts with "http" (which covers "https") is
        // treated as uploaded, and the stored width and height are reused.
        if (imgPath.length > 5 && (imgPath.substring(0, 4) == "http"
                        || imgPath.substring(0, 5) == "https")) {
            Log.d("消息重发-图片：", "网络图：----------------")
            image.thumbUrl = imgPath
            image.mediaId = imgPath
            image.fileUrl = imgPath
            image.filePath = imgPath
            image.fileWidth = gsonBody.width
            image.fileHeight = gsonBody.height
            message.content = ImageMessageContent(image)

            val targetId = message.conversation.targetId
            val targetType = message.conversation.type.value
            val targetName = message.conversation.target
            val targetIcon = message.conversation.targetIcon
            //构建消息头
            val messageHeaderMap = Gson().toJson(createNewMsgHeaderMap("1", message.conversation.type, targetId))
            //构建回复消息体
            val refMessageBodyMap = createRefMsgBody()
            val imageMessageGsonBean = Gson().fromJson(message.content.msgBody, ImageMessageGsonBean::class.java)
            // The resolved path is written into the body as localImagePath before the response
            // body is parsed from it.
            imageMessageGsonBean.localImagePath = imgPath
            message.content.msgBody = Gson().toJson(imageMessageGsonBean)
            val messageBody = message.content.msgBody
            val messageResponse = MessageResponse()
            messageResponse.reqId = message.msgUuid
            messageResponse.targetType = targetType
            messageResponse.targetId = targetId
            messageResponse.fromId = message.senderId
            messageResponse.fromType = message.content.fromType
            messageResponse.msgType = message.content.type
            messageResponse.timestamp = message.serverTime
            messageResponse.msgHeader = Gson().fromJson(messageHeaderMap, MessageResponse.MsgHeaderBean::class.java)
            messageResponse.msgBody = Gson().fromJson(messageBody, MessageResponse.MsgBodyBean::class.java)
            messageResponse.refMsgBody = Gson().fromJson(refMessageBodyMap, MessageResponse.RefMsgBodyBean::class.java)
            // 发送消息
            messageResponse.msgDirection = MessageDirection.Send.value()
            messageResponse.targetIcon = targetIcon
            messageResponse.targetName = targetName
            message.isUpdataSend = true
            // This branch goes straight to sendMsgHandle with the rebuilt response, without
            // another history insert.
            ChatManager.Instance().sendMsgHandler.post {
                sendMsgHandle(message, messageResponse,false)
            }
            return
        }


        if (!TextUtils.isEmpty(imgPath) && FileUtils.exists(imgPath)) {
            Logger.d("消息重发-图片：", "普通图：--------222222222222--------")
            factory.setVodRecordUploadProgressEnable(true)
            val publish = factory.create(UGCPublishFactory.CSP.aws)
            publish.setListener(object : UGCPublishTypeDef.IImagePublishListener {

                override fun onImagePublishComplete(imagePublishResult: UGCPublishTypeDef.ImagePublishResult?) {
                    Log.d("消息重发-图片：", "retCode-：" + imagePublishResult?.retCode)
                    if (imagePublishResult != null && imagePublishResult.retCode == 0) {
                        Log.d("消息重发-图片1：", "thumbUrl-：" + imgPath + "---:---" + imagePublishResult.images[0].url)
                        // images[0] is the full image. When a second image exists, it supplies the
                        // width and height, and also the thumbnail unless the upload is treated as
                        // a GIF, which keeps images[0]. Example: a second result of 300 by 200
                        // gives a 300 by 200 image whose thumbnail is images[1] for a non-GIF.
                        if (imagePublishResult.images.size > 1 && imagePublishResult.images[1] != null) image.thumbUrl = if (isGif) imagePublishResult.images[0].url else imagePublishResult.images[1].url
                        else image.thumbUrl = imagePublishResult.images[0].url
                        image.mediaId = imagePublishResult.images[0].url
                        image.fileUrl = imagePublishResult.images[0].url
                        image.filePath = imagePublishResult.images[0].url

                        if (imagePublishResult.images.size > 1 && imagePublishResult.images[1] != null) {
                            image.fileWidth = imagePublishResult.images[1].width
                            image.fileHeight = imagePublishResult.images[1].height
                        } else {
                            image.fileHeight = imagePublishResult.images[0].height
                            image.fileWidth = imagePublishResult.images[0].width
                        }
                        message.content = ImageMessageContent(image)

                        val targetId = message.conversation.targetId
                        val targetType = message.conversation.type.value
                        val targetName = message.conversation.target
                        val targetIcon = message.conversation.targetIcon
                        //构建消息头
                        val messageHeaderMap = createMsgHeader("1")
                        //构建回复消息体
                        val refMessageBodyMap = createRefMsgBody()

                        val imageMessageGsonBean = Gson().fromJson(message.content.msgBody, ImageMessageGsonBean::class.java)
                        imageMessageGsonBean.localImagePath = imgPath
                        message.content.msgBody = Gson().toJson(imageMessageGsonBean)
                        val messageBody = message.content.msgBody


                        val messageResponse = MessageResponse()
                        messageResponse.reqId = message.msgUuid
                        messageResponse.targetType = targetType
                        messageResponse.targetId = targetId
                        messageResponse.fromId = message.senderId
                        messageResponse.fromType = message.content.fromType
                        messageResponse.msgType = message.content.type
                        messageResponse.timestamp = message.serverTime
                        messageResponse.msgHeader = Gson().fromJson(messageHeaderMap, MessageResponse.MsgHeaderBean::class.java)
                        messageResponse.msgBody = Gson().fromJson(messageBody, MessageResponse.MsgBodyBean::class.java)
                        messageResponse.refMsgBody = Gson().fromJson(refMessageBodyMap, MessageResponse.RefMsgBodyBean::class.java)
                        //发送消息
                        messageResponse.msgDirection = MessageDirection.Send.value()
                        messageResponse.targetIcon = targetIcon
                        messageResponse.targetName = targetName
                        message.isUpdataSend = true
                        // Sent with sendMsg2(true, false), which inserts the updated row and
                        // dispatches the send.
                        sendMsg2(message, true, false)
                    } else {
                        // retCode -2 also shows the chat_0080 toast; every failure marks the
                        // message Send_Failure and records it.
                        if (imagePublishResult != null && imagePublishResult.retCode == -2) ToastUtil.newShow(iView, MainApp.getContext().getString(R.string.chat_0080))
                        message.content = ImageMessageContent(image)
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                    }
                }

                override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {}
            })
            publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
            val imagePublishParam = UGCPublishTypeDef.ImagePublishParam()
            // isGif is a captured var, so setting it here changes which thumbnail the completion
            // callback above chooses.
            if (isGif || Constants.isOriginal(gsonBody.width, gsonBody.height)) {
                isGif = true
                imagePublishParam.resolutions = arrayOf(UGCPublishTypeDef.Resolution.ORIGINAL_RESOLUTION)
            } else imagePublishParam.resolutions = arrayOf(Config.HIGH_RESOLUTION)
            imagePublishParam.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Meme

            imagePublishParam.imagePath = imgPath
            try {
                val publishCode = publish.publishImage(imagePublishParam, SpUtil.getAccessToken(), 1)
                LogMessage.log_UploadFileMsg("图片--重发-publishCode：：" + publishCode)
                if (publishCode != 0) {
                    message.content = ImageMessageContent(image)
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            } catch (e: ClientException) {
                e.printStackTrace()
            }
        } else {
            UIUtils.postTaskSafely(AnewUploadImgMissingTask(iView))
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
        }
    }

    /**
     * Resends a video; the path comes from localUrl, then mediaId. With no path, only the UI state
     * becomes Send_Failure and a toast is shown. A web url is sent as it is. A local path is
     * uploaded and the content rebuilt from videoURL, size and cover. An upload error, a failed
     * result (retCode -2 adds a toast) or a non-zero publish code marks Send_Failure.
     */
    private fun anewUploadVideo(message: Message, iView: Activity) {
        val mediaMsgBean = Gson().fromJson(message.content.msgBody, MediaMsgBean::class.java)
        Gson().toJson(mediaMsgBean)
        var pathStr = ""
        if (!TextUtils.isEmpty(mediaMsgBean.localUrl)) {
            pathStr = mediaMsgBean.localUrl
        } else if (!TextUtils.isEmpty(mediaMsgBean.mediaId)) {
            pathStr = mediaMsgBean.mediaId
        }
        if (TextUtils.isEmpty(pathStr)) {
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            ToastUtil.showToast(MainApp.getContext().getString(R.string.chat_0080))
            return
        }
        Log.d("消息重发-视频：", "pathStr-：${pathStr}")
        if (DataUtil.isHttpUrlByStr(pathStr)) {
            Log.d("消息重发-视频：", "直接重发")
            sendMsg2(message, true, true)
            return
        }

        val publish: IUGCPublish =
            UGCPublishFactory(iView, "independence_android").create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IVideoPublishListener {
            override fun onPublishComplete(videoResult: UGCPublishTypeDef.PublishResult?) {
                Log.d("消息重发-视频：", "retCode-：${videoResult?.retCode}")
                if (videoResult != null && videoResult.retCode == 0) {
                    Log.d("消息重发-视频：", "coverURL-：${pathStr}---:---${videoResult.coverURL}")
                    try {
                        val videoBean = MediaMsgBean()
                        videoBean.localUrl = pathStr
                        videoBean.mediaId = pathStr
                        videoBean.fileId = videoResult.videoURL
                        videoBean.fsize = videoResult.fileSize.toInt()
                        videoBean.format = "video/*"
                        val firstFrameBean = MediaMsgBean.FirstFrameBean()
                        firstFrameBean.format = "image/jpeg"
                        firstFrameBean.mediaCondenseId = videoResult.coverURL
                        firstFrameBean.mediaId = videoResult.coverURL
                        firstFrameBean.width = videoResult.width
                        firstFrameBean.height = videoResult.height
                        videoBean.firstFrame = firstFrameBean
                        message.content = VideoMessageContent(videoBean)
                        sendMsg2(message, true, true)
                    } catch (e: Exception) {
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        e.printStackTrace()
                    }
                } else {
                    if (null != videoResult && videoResult.retCode == -2) {
                        ToastUtil.newShow(
                            iView,
                            MainApp.getContext().getString(R.string.chat_0080)
                        );
                    }
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }

            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val videoPublishParams = UGCPublishTypeDef.VideoPublishParam()
        videoPublishParams.videoPath = pathStr
        try {
            val publishCode = publish.publishVideo(
                videoPublishParams,
                SpUtil.getAccessToken(), 1
            )
            LogMessage.log_UploadFileMsg("视频--重发-publishCode：：${publishCode}")
            Log.d("消息重发-视频：", "开始上传-publishCode-：${publishCode}")
            if (publishCode != 0) {//如果publishCode不为0，请将该视频状态修改为发送失败状态。
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }

    /**
     * Resends a file; the path comes from localPath, then remoteUrl. No path (chat_0062) or a
     * missing local file (chat_0063) shows a toast and records Send_Failure, and a web url is sent
     * as it is. Otherwise the name comes from the content or the path, and its suffix becomes
     * contentType.
     */
    private fun anewUploadFile(message: Message, iView: Activity) {
        val fileUrl = message.content as FileMessageContent
        var pathStr = ""
        if (!TextUtils.isEmpty(fileUrl.localPath)) {
            pathStr = fileUrl.localPath
        } else if (!TextUtils.isEmpty(fileUrl.remoteUrl)) {
            pathStr = fileUrl.remoteUrl
        }
        if (TextUtils.isEmpty(pathStr)) {
            iView.runOnUiThread(Runnable {
                ToastUtil.showToast(MainApp.getContext().getString(R.string.chat_0062))
            })
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
            return
        }

        Log.d("消息重发-文件：", "pathStr-：${pathStr}")
        if (DataUtil.isHttpUrlByStr(pathStr)) {
            Log.d("消息重发-文件：", "直接重发")
            sendMsg2(message, true, true)
            return
        }

        val existFile = FileUtils.exists(pathStr)
        if (!existFile) {
            iView.runOnUiThread(Runnable {
                ToastUtil.showToast(MainApp.getContext().getString(R.string.chat_0063))
            })
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
            return
        }

        Log.d("消息重发-", "Name:${fileUrl.name}")
        fileUrl.name
        val originName = if (TextUtils.isEmpty(fileUrl.name))
            DataUtil.getFileName(pathStr) else fileUrl.name
        val contentType = DataUtil.getFileSuffix(originName)
        val file = UploadMedia()
        file.localUrl = pathStr
        if (!TextUtils.isEmpty(originName)) {
            file.fileName = originName //该文件的文件名
        } else {
            file.fileName = ""
        }
        file.fileNo = System.currentTimeMillis().toString()
        file.fileUrl = pathStr              //该文件的存储路径
        file.contentType = contentType      //该文件的格式,如pdf,word,zip等


        val publish: IUGCPublish =
            UGCPublishFactory(iView, "independence_android").create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IMediaPublishListener {
            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {}

            override fun onMediaPublishComplete(fileResult: UGCPublishTypeDef.MediaPublishResult?) {
                if (null != fileResult && fileResult.retCode == 0) {
                    try {
                        file.filePath = fileResult.mediaURL
                        file.fileUrl = fileResult.mediaURL
                        file.contentType = contentType
                        file.fileSize = fileResult.fileSize.toInt()
                        val content =
                            FileMessageContent(file)
                        // On success the result url goes into filePath, fileUrl and originUrl;
                        // remoteUrl is not set here.
                        content.originUrl = fileResult.mediaURL
                        message.content = content
                        sendMsg2(message, true, true)
                    } catch (e: Exception) {
                        Log.d("消息重发-重发文件：", "上传失败3")
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        e.printStackTrace()
                    }
                } else {
                    if (null != fileResult && fileResult.retCode == -2) {
                        ToastUtil.newShow(
                            iView,
                            MainApp.getContext().getString(R.string.chat_0080)
                        );
                    }
                    Log.d("消息重发-重发文件：", "上传失败1")
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val mediaPublishParam = UGCPublishTypeDef.MediaPublishParam()
        mediaPublishParam.mediaPath = pathStr
        try {
            val publishCode = publish.publishMedia(
                mediaPublishParam,
                SpUtil.getAccessToken(), 1
            )
            LogMessage.log_UploadFileMsg("文件--重发-publishCode：：${publishCode}")
            if (publishCode != 0) {//如果publishCode不为0，请将该文件消息状态修改为发送失败状态。
                Log.d("消息重发-重发文件：", "上传失败2")
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }

    /**
     * Resends a voice message; the path comes from localUrl, then fileId, and fileNo and duration
     * are reused from the stored body. The no-path, web-url, missing-file and upload-result
     * branches are the same as in anewUploadFile, with the chat_0064 and chat_0065 notices.
     */
    private fun anewUploadAudio(message: Message, iView: Activity) {
        val bean = Gson().fromJson(message.content.msgBody, MediaMsgBean::class.java)
        Log.d("消息重发-重发语音1：", "cjson：${Gson().toJson(bean)}")
        Log.d("消息重发-重发语音2：", "message.content.msgBody：${message.content.msgBody}")
        val fileNo = bean.fileNo
        val dur = bean.dur

        var pathStr = ""
        if (!TextUtils.isEmpty(bean.localUrl)) {
            pathStr = bean.localUrl
        } else if (!TextUtils.isEmpty(bean.fileId)) {
            pathStr = bean.fileId
        }

        if (TextUtils.isEmpty(pathStr)) {
            iView.runOnUiThread(Runnable {
                ToastUtil.newShow(iView, MainApp.getContext().getString(R.string.chat_0064))
            })
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
            return
        }

        Log.d("消息重发-语音：", "pathStr-：${pathStr}")
        if (DataUtil.isHttpUrlByStr(pathStr)) {
            Log.d("消息重发-语音：", "直接重发")
            sendMsg2(message, true, true)
            return
        }

        val existFile = FileUtils.exists(pathStr)
        if (!existFile) {
            iView.runOnUiThread(Runnable {
                ToastUtil.newShow(iView, MainApp.getContext().getString(R.string.chat_0065))
            })
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
            return
        }
        Log.d("消息重发-重发语音3：", "pathStr：${pathStr}")

        val uploadMedia = UploadMedia()
        uploadMedia.localUrl = pathStr           //音频存储地址
        uploadMedia.thumbUrl = ""                //该音频的音频图片
        uploadMedia.fileUrl = pathStr            //该音频的存储路径
        uploadMedia.fileNo = fileNo    //音频文件的唯一标识
        uploadMedia.duration = dur                  //音频的时长
        uploadMedia.contentType = "audio/*"         //该音频的格式


        val publish: IUGCPublish =
            UGCPublishFactory(iView, "independence_android").create(UGCPublishFactory.CSP.aws)
        publish.setListener(object :
            UGCPublishTypeDef.IMediaPublishListener {
            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {}

            override fun onMediaPublishComplete(fileResult: UGCPublishTypeDef.MediaPublishResult?) {

                if (fileResult != null && fileResult.retCode == 0) {
                    try {
                        uploadMedia.fileUrl = fileResult.mediaURL //音频的存储路径
                        uploadMedia.contentType = "audio/*"
                        uploadMedia.fileSize = fileResult.fileSize.toInt()

                        val content = SoundMessageContent(uploadMedia)
                        content.duration = dur
                        message.content = content
                        sendMsg2(message, true, true)
                    } catch (e: Exception) {
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        e.printStackTrace()
                    }
                } else {
                    if (null != fileResult && fileResult.retCode == -2) {
                        ToastUtil.newShow(
                            iView,
                            MainApp.getContext().getString(R.string.chat_0080)
                        );
                    }
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())

        val mediaPublishParam = UGCPublishTypeDef.MediaPublishParam()
        mediaPublishParam.mediaPath = pathStr
        mediaPublishParam.isVoice = true//是否为音频
        try {
            val publishCode = publish.publishMedia(mediaPublishParam, SpUtil.getAccessToken())
            LogMessage.log_UploadFileMsg("语音--重发-publishCode：：${publishCode}")
            if (publishCode != 0) {//如果publishCode不为0，请将该语音消息状态修改为发送失败状态。
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a merged message the caller has already built: delegates to sendMsg with forward true,
     * as mergeSend does at its end, but without mergeSend's sendMsg2 call.
     */
    fun sendMergedMessage(message: Message) {
        sendMsg(message, true)
    }

    // 合并转发：把选中的消息打包成一条合并消息发送
    fun mergeSend(messages: List<Message>, mergeSendTitle: String) {
        // Each selected message becomes a MsgBodyBean with the sender's name, id and icon, the
        // time, the type, fromType "999" and its parsed body. Any non-empty inviteCodeType,
        // inviteCode, vipType, userRank and reqId are copied from its response. The list must not
        // be empty, since messages[0] gives the conversation, and each message needs a response.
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
            bean.mMsgBody = Gson().fromJson(it.content.msgBody, MessageResponse.MsgBodyBean::class.java)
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
            // msgType 40 takes the response's parsed body in place of the one parsed from the
            // content.
            if (it.response.msgType == 40) {
                bean.mMsgBody = it.response.msgBody
            }
            msgBodyList.add(bean)
        }
        val bean = MessageResponse.MsgBodyBean()
        bean.title = mergeSendTitle
        bean.msgs = msgBodyList
        bean.fromType = "999"
        content.msgBody = Gson().toJson(bean)
        val message = Message()
        message.msgUuid = message.uuid
        message.conversation = messages[0].conversation
        message.content = content
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            return
        }
        message.senderId = SpUtil.getUserId().toLong()
        Log.d("选择的消息长度：", "message.length" + Gson().toJson(message).length)
        sendMsg2(message, false, false)
        // The merged message is first recorded with sendMsg2(false, false), then sent through
        // sendMsg with forward true.
        sendMsg(message, true)
    }

    /**
     * Sends a type 65 message straight to ChatManager without storing it. The reqId is a random
     * UUID, and the JSON is built with GsonUtils.buildGson.
     */
    fun send65Message(conversation: Conversation, map: HashMap<String, Any>) {

        val msgMap = HashMap<String, Any>()
        msgMap["msgType"] = 65
        msgMap["appoint"] = 0
        msgMap["fromType"] = DEFAULT_FROM_TYPE
        msgMap["targetId"] = conversation.targetId.toString() // 用户ID或群ID

        msgMap["msgHeader"] = createNewMsgHeaderMap("1", conversation.type, conversation.targetId)

        msgMap["targetType"] = conversation.type.value // 单群聊标志
        // The caller's map becomes msgBody and gains clickButtonBySelf "1", so the map passed in
        // is changed.
        map["clickButtonBySelf"] = "1"
        msgMap["msgBody"] = map
        msgMap["event"] = SEND_MSG_NORMAL // 发送事件

        msgMap["fromId"] = SpUtil.getUserId() // 发送人ID
        val reqId = UUID.randomUUID().toString() // 唯一ID
        msgMap["reqId"] = reqId

        val refMsgBody = HashMap<String, Any>()
        val user = SpUtil.readUserBean()
        // The sender block uses userName, not nickName as in other paths, together with headImg,
        // and null values become empty strings.
        refMsgBody["fromName"] = user.userName ?: ""
        refMsgBody["fromIcon"] = user.headImg ?: ""
        msgMap["refMsgBody"] = refMsgBody

        val msgJson = GsonUtils.buildGson().toJson(msgMap)

        LogMessage.log_65("send65Message->$msgJson")
        Logger.d("send65MessageJson", msgJson)

        ChatManager.Instance().sendMsg(msgJson)
    }

    override fun onReceiveMessage(targetId: Long) {

    }

    /**
     * Shorthand that sends with forward and toAppShareImg both false.
     */
    fun sendMsg(conversation: Conversation, content: MessageContent) {
        this.sendMsg(conversation, content, false, false)
    }

    /**
     * needDecrypt is passed on as the forward flag.
     */
    fun sendMsg(conversation: Conversation, content: MessageContent, needDecrypt: Boolean) {
        this.sendMsg(conversation, content, needDecrypt, false)
    }

    /**
     * Posts a ChatManager UI update straight to messageUpdateLiveData, without the null check done
     * by postMessageUpdate.
     */
    override fun onUiMessageUpdate(uiMessage: UiMessage) {
        messageUpdateLiveData?.postValue(uiMessage)
    }

    fun audioCall(conversation: Conversation, fromType: Int, roomId: Int, time: Long) {
    }

    fun anewAudioCall(message: Message, messageResponse: MessageResponse, conversation: Conversation, context: Context) {

    }

}
