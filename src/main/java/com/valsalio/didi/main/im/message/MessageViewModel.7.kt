package com.valsalio.didi.main.im.message

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.DelayRedPacketTable
import com.valsalio.didi.db.GroupMemberPermissionDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.callback.OnMessageReadListener
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.main.im.callback.OnSelectHistoryMsgListener
import com.valsalio.didi.main.im.message.notification.RecallNotificationMessageContent
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.PrivateKeyBean
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.model.RedPacketStatus
import com.valsalio.didi.model.RsaBean
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.SpUtil
import com.google.gson.Gson
import kotlinx.coroutines.launch

class MessageViewModel : BaseViewModel(), OnReceiveMessageListener,
    OnRetryDecryptListener, OnMessageUpdateListener, OnRecallMessageListener, OnMessageUpdateListener2 {

    private val noMoreMessageLiveData = MutableLiveData<Boolean>()
    private val newMessageLiveData: MutableLiveData<List<UiMessage>>?= MutableLiveData<List<UiMessage>>()
    private val oldMessageLiveData: MutableLiveData<List<UiMessage>>? = MutableLiveData<List<UiMessage>>()
    private val messageUpdateLiveData: MutableLiveData<UiMessage>? = MutableLiveData<UiMessage>()
    private val mConnectionStatusLiveData: MutableLiveData<ConnectionStatus>? = MutableLiveData<ConnectionStatus>()
    private val messageDeliverLiveData: MutableLiveData<Pair<HashMap<String, Long>, HashMap<String, Long>>>? =
        MutableLiveData()
    private val recallMessageLiveData: MutableLiveData<Message>? = MutableLiveData<Message>()
    private val enterVideoActivityLiveDate: MutableLiveData<Pair<String, String>>? = MutableLiveData()

    /**
     * This is the default count passed by getMessages. A value of 0 is handed straight to
     * loadOldMessagesCoroutine.
     */
    private val MESSAGE_LOAD_COUNT_PER_TIME = 0

    companion object {
        /**
         * This returns null unless ConversationActivity is tracked by ActivityUtil and its
         * conversationFragment exists. Callers must handle null.
         */
        fun getConversationMessageViewModel(): MessageViewModel? {
            val activity = ActivityUtil.getInstance().getActivity(ConversationActivity::class.java)
            if (activity != null && activity is ConversationActivity) {
                val fragment = activity.conversationFragment
                if (fragment != null) {
                    return fragment.messageViewModel
                }
            }
            return null
        }
    }

    private var isConversationUi: Boolean = false
    fun isConversationUi(): Boolean {
        return isConversationUi
    }

    /**
     * 重发
     * */
    fun resendMessage(message: Message, mContext: Activity) {
        // The UI and stored status are flipped to Sending before the 1.5 s delay, so the bubble
        // shows progress at once. The actual send happens later on mainHandler.
        message.status = MessageStatus.Sending
        postMessageUpdate(UiMessage(message))
        updateMsgStatus(message, true, 0)
        val manager = ChatManager.Instance()
        manager.mainHandler.postDelayed(Runnable {
            val messageContent = message.content
            val target = message.conversation.targetId
            val target_type = message.conversation.type
            // msgBody is parsed once for every content type, but the result is only used by the
            // text branches.
            val messageBodyBean =
                Gson().fromJson(messageContent.msgBody,
                    MessageResponse.MsgBodyBean::class.java)
            if (messageContent is TextMessageContent) {
                // Group resends re-encode from the parsed body text and reattach any quoted
                // refMsgBody. Single chats re-encode from the content's own text and carry no
                // quote.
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
                (messageContent as QuoteMessageContent).encodeContent(
                    (messageContent as QuoteMessageContent).getContent(),
                    (messageContent as QuoteMessageContent).parseMode, messageContent.msgBody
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
        // A status of 1 is the default for the one-argument overload.
        updateRedMessageStatus(message, 1)
    }

    fun updateRedMessageStatus(message: Message, msgStatus: Int) {
        try {
           // Messages whose response has fromType 375 or 374 skip the inline update and go to
           // RedMessageStatusRunnable. A null response always takes the inline path, which writes
           // only ChatHistoryTable.
           if (message.response == null || message.response.fromType != 375) {
                if (message.response==null || message.response.fromType != 374 ) {
                    // All writes run on sendMsgHandler, not the caller's thread. That is why the
                    // UI is updated through postValue rather than setValue.
                    ChatManager.Instance().sendMsgHandler.post {
                        val target_type = message.response?.targetType

                        var status=msgStatus
                        // The delay-packet table is touched only for group messages whose response
                        // has fromType 378 and msgType 7. For those, Clicked is stored there and
                        // in chat history as 1.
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
                        // The in-memory status is built from the original msgStatus, not the
                        // rewritten one. So for delayed group packets the UI can show Clicked
                        // while both tables hold 1.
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
        viewModelScope.launch {
            loadNewMessagesCoroutine(this@MessageViewModel,targetId)
        }
        return getMessages()
    }

//进入会话界面时刷新消息
    @JvmOverloads
    fun getMessages(conversationType: Conversation.ConversationType,targetId: Long, count: Int = MESSAGE_LOAD_COUNT_PER_TIME
    ): MutableLiveData<List<UiMessage>> {
        // History is loaded only while the conversation screen is marked visible. Otherwise the
        // live data is returned unchanged.
        if (isConversationUi) {
            Logger.d("查询30条", "start111")

           // fromId, fromMessageOrder and msgOrder are 0, so this loads the latest page. Only
           // msgOrder and count reach the coroutine.
           loadOldMessages(conversationType,0,targetId,0,0,count,null)
        }
        return getMessages()
    }

    /**
     * 加载旧消息
     */
    fun loadOldMessages(conversationType: Conversation.ConversationType,fromId:Long,targetId:Long,fromMessageOrder: Long,msgOrder:Long,count:Int,listener: OnSelectHistoryMsgListener?
    ): MutableLiveData<List<UiMessage>> {
        Logger.d("查询30条", "start222")

        // Loading runs in viewModelScope, so it is cancelled with the ViewModel. The returned live
        // data fills in asynchronously.
        viewModelScope.launch {
            loadOldMessagesCoroutine(this@MessageViewModel,conversationType, targetId, msgOrder,count,listener)

        }
        return getOldMessageLive()
    }
    //查询当前会话最后的消息
    fun  findLastMessage(targetId: Long):List<UiMessage?>{
       val list= ChatHistoryTable.getInstance(MainApp.getContext())
            .findLastHistory(targetId.toString())
        return list
    }

    private var messageLiveData: OnNewMessageListener? = null

    fun setOnNewMessageListener(listener: OnNewMessageListener ) {
        this.messageLiveData = listener
    }
    fun messageLiveData(): OnNewMessageListener? {
        return messageLiveData
    }
    @Deprecated("没有地方赋值")
    fun loadNewMessageLiveData(): MutableLiveData<List<UiMessage>> {
        return getNewMessageLiveData()
    }

    override fun onReceiveMessage(messages: List<Message?>?, hasMore: Boolean) {
        onReceiveMessage(messages, hasMore, false)
    }

    /**
     * The online flag is ignored. Each message is parsed and pushed one at a time to the listener,
     * and a null listener drops them silently.
     */
    override fun onReceiveMessage(messages: List<Message?>?, hasMore: Boolean, online: Boolean)
    {
        if (messages != null) {
            for (message in messages) {
                    messageLiveData?.onNewMessage(UiMessage(Message.parseData(message)))
            }
        }
    }
    fun checkRedPacketStatus(
        redPacketId: String,
        baseObserver: BaseObserver<RedPacketStatus?>
    ) {
        val apiService: ChatService = create(ChatService::class.java)
        addSubscribe(apiService.checkRedPacketStatus(redPacketId), baseObserver)
    }

    fun receiveRedPacketRecord(
        redPacketId: String,
        baseObserver: BaseObserver<RedPacketRecord?>
    ) {
        val apiService: ChatService = create(ChatService::class.java)
        addSubscribe(apiService.receiveRedPacketRecord(redPacketId), baseObserver)
    }

    fun getCheckRedPacketStatus(): MutableLiveData<RedPacketStatus?> {
        return getRedPacketStatusLiveData()
    }
 fun setIsConversationUi() {
        isConversationUi = true
    }

    fun invisibleConversationUi() {
        isConversationUi = false
    }



    /**
     * This unregisters every ChatManager callback this class implements, so the singleton stops
     * holding the cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        ChatManager.Instance().removeOnReceiveMessageListener(this)
        ChatManager.Instance().removeOnRetryDecryptListener(this)
        ChatManager.Instance().removeOnMessageUpdateListener(this)
        ChatManager.Instance().removeOnMessageUpdateListener2(this)
        ChatManager.Instance().removeRecallMessageListener(this)
    }
    // 拉取群聊信息

    fun getGroupInfo(): MutableLiveData<GroupDataBean?> {
        return getGroupInfoLive()
    }

    fun queryGroupInfo(groupId: String): Boolean {
        // Only the cached group is checked first. If the cache has no group, this returns false
        // and no network query is made.
        val bean: GroupDataBean = getMessageDBDao().loadGroupInfo4DB(groupId)
        if (!bean.isHasGroup) return false
        val db: GroupMemberPermissionDB? = getMessageDBDao().loadGroupMemberPermission(groupId)
        // The cached info is used only when the permission row also exists. Otherwise the group is
        // fetched remotely, and the mute state is not posted on that path.
        if (bean != null && db != null) {
            getGroupInfoLive().postValue(bean)
            ChatManager.Instance().setCurrentGroupInfo(bean)
            //群禁言表
            getMuteMember().postValue(db.forbiddenWordsStatus)
        } else {
            val apiService: ApiService = create(ApiService::class.java)
            addSubscribe(apiService.queryGroupByGroupId(groupId),
                object : BaseObserver<GroupDataBean?>() {
                    override fun onSuccess(data: GroupDataBean?) {
                        if (data != null) {
                            getGroupInfoLive().postValue(data)
                            ChatManager.Instance().setCurrentGroupInfo(data)
                        }
                    }

                    // Network failures are ignored, so the live data keeps its previous value.
                    override fun onError(e: Throwable) {}

                })
        }
        return true
    }

    // 获取群组中我的信息
    fun getGroupMyInfo(): MutableLiveData<GroupDataBean?> {
        return getGroupMyInfoLive()
    }

    fun queryGroupMyInfo(groupId: String) {
        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.queryPersonalOfGroup(groupId),
            object : BaseObserver<GroupDataBean?>() {
                // The value is set directly, so this callback is expected to run on the main
                // thread. A null body is read as not being a group member.
                override fun onSuccess(data: GroupDataBean?) {
                    if (data != null) {
                        getGroupMyInfoLive().value = data
                        isGroupMember().value = true
                    } else {
                        isGroupMember().value = false
                    }
                }

                override fun onError(e: Throwable) {}

            })
    }

    fun forward(messages: List<Message>) {
        for (message in messages) {
            // The third argument is true here and false in sendMessages; that flag is the only
            // difference between the two loops.
            sendMsg(message.conversation, message.content, true)
        }
    }

    @JvmOverloads
    fun sendMessages(messages: List<Message>, toAppShareImg: Boolean = false) {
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
        val apiService: ApiService = create(ApiService::class.java)

        addSubscribe(apiService.getTranslateText(text, to),
            object : BaseObserver<String?>(iView) {
                override fun onSuccess(data: String?) {
                    if (data != null)
                    {
                        // Only text and quote content carry a translation. Other types are
                        // re-posted unchanged.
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

        if (message.content is TextMessageContent ){
            (message.content as TextMessageContent).setTranslation(false)
        }else if(message.content is QuoteMessageContent){
            (message.content as QuoteMessageContent).setTranslation(false)
        }
        messageUpdateLiveData().value =(UiMessage(message))
    }

    fun checkKeyBackup(baseObserver: BaseObserver<Any?>) {
        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.checkRsaPrivate(), baseObserver)
    }

    fun getRsaPrivate(
        id: String,
        pwd: String,
        baseObserver: BaseObserver<PrivateKeyBean?>
    ) {
        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.getRsaPrivate(id, pwd), baseObserver)
    }

    fun sendPublicKey(
        pubKey: String,
        baseObserver: BaseObserver<RsaBean?>
    ) {
        val apiService: ApiService = create(ApiService::class.java)
        addSubscribe(apiService.sendRsaPub(pubKey), baseObserver)
    }

    fun getRsaPub(
        id: String,
        baseObserver: BaseObserver<RsaBean?>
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
     * A retry-decrypt reloads the whole latest page for the message's conversation rather than
     * updating the single message.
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
        // A currentTargetId of 0 means no open conversation. Reads are reported only for updates
        // from the open peer.
        if (ChatManager.Instance().currentTargetId != 0L && message != null) {
            if (message.fromId == ChatManager.Instance().currentTargetId) {
                Logger.d("查询30条2", "onMessageUpdate")

                if (mOnMessageReadListener != null) {
                    mOnMessageReadListener!!.onMessageRead()
                }
            }
        }
    }

    private var mOnMessageReadListener: OnMessageReadListener? = null

    fun recallMessage(message: Message?) {
        // The same Message object is rewritten in place into an outgoing recall notice. Callers
        // holding it will see the new sender, direction and content.
        if (message != null) {
            message.sender = SpUtil.readUserBean().userName
            message.msgUuid = message.uuid
            val conservation: Conversation = message.conversation
            message.conversation = conservation
            message.direction = MessageDirection.Send
            message.status = MessageStatus.Sending
            val msgBean = message.response.msgBody
            // The original sender id is saved into the body before senderId is overwritten with
            // the current user.
            msgBean.userId = (message.senderId.toString())

            // This returns without sending when no user id is stored. By then the message has
            // already been changed to Sending.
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
}
