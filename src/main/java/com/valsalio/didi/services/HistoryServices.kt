/*
 * Applies batches of server history messages, each delivered as a JSON array in BaseDBJson.dt, to
 * the local chat tables and view models. processHistoryAudio stores selected fromType entries on
 * ChatManager's work handler, while a coroutine on the IO dispatcher separately raises the
 * friend-request badge and runs recall handling, with no ordering between the two.
 * getBadgesHistorySingle converts fromType 413 entries into red-packet Message objects.
 * updateServerTime fetches the server time to decide whether one red-packet entry joins a caller's
 * list. processHistorySession routes each message to one of two last-message save paths, then
 * triggers one ChatManager refresh.
 */
package com.valsalio.didi.services

import android.text.TextUtils
import android.util.Log
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.FullRedHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.ConversationListViewModel
import com.valsalio.didi.main.im.message.MessageContentType
import com.valsalio.didi.main.im.message.MessageContentTypeManager
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.SpUtil
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

object HistoryServices {

    /**
     * 处理历史音频
     */
    @JvmStatic
    fun processHistoryAudio(baseJson: BaseDBJson, conversationListViewModel: ConversationListViewModel?) {
        // Running on the work handler keeps the insert and the refresh off the caller's thread,
        // and onReceiveMessage is only called after insertBatch returns.
        ChatManager.Instance().workHandler.post {
            // Only fromType 701, 705 and 706 entries are stored on this path; the rest of the
            // batch is ignored here.
            val loadAll: List<MessageResponse> = GsonUtils.buildGson().fromJson(baseJson.dt, Array<MessageResponse>::class.java)
                .toMutableList().filter {
                it.fromType == 701 || it.fromType == 705 ||
                        it.fromType == 706
            }
            ChatHistoryTable.getInstance(MainApp.context).insertBatch(loadAll)
            ChatManager.Instance().onReceiveMessage(null, false)
        }
        // This coroutine parses dt again on its own, so it may run before, after or alongside the
        // handler task above.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val loadAll: List<MessageResponse> = GsonUtils.buildGson().fromJson(baseJson.dt, Array<MessageResponse>::class.java)
                    .toMutableList()

                // The badge rises by exactly one even when several group-verify requests qualify.
                // A request counts only if the current user's member row for that group has
                // authStatus 1 or 2; a missing row does not count.
                if (loadAll.filter {
                        var added = false
                        if (it.fromType == MessageContentType.ContentType_GROUP_APPLY_VERIFY) {
                            val selfMember =
                                MessageDBDao().loadGroupMemberById(it.targetId.toString(), SpUtil.getUserId())
                            if (selfMember?.authStatus == 1 || selfMember?.authStatus == 2) added =
                                true
                        }
                        added
                    }.size > 0) {
                    ChatManager.Instance().setFriendUnreadCount(ChatManager.Instance().friendRequestUnreadCount + 1)
                    conversationListViewModel?.friendRequestCountLiveData()

                }
                // Each recall message becomes its content object, and processMessageContent
                // applies the recall.
                loadAll.filter {
                    it.msgType == MessageContentType.ContentType_Recall
                }.forEach {
                    //撤回处理
                    val messageContent = MessageContentTypeManager.getMessageContent(Message.parseData(it), it)
                    Log.w("撤回处理", "processHistoryGroup: $it|$messageContent")
                    messageContent.processMessageContent()
                }
            }
        }
    }


    /**
     * 获取红包记录
     */
    @JvmStatic
    fun getBadgesHistorySingle(baseJson: BaseDBJson): List<Message> {
        // An empty array yields an empty list; otherwise only fromType 413 entries are converted,
        // in input order.
        val loadAll: List<MessageResponse> = GsonUtils.buildGson().fromJson(baseJson.dt, Array<MessageResponse>::class.java)
            .toMutableList()
        val fullRedHistoryMessages = ArrayList<Message>()
        if (loadAll.isEmpty()) {
            return fullRedHistoryMessages
        }
        val infoList = loadAll.filter {
            it.fromType == 413
        }
        if (infoList.isEmpty()) return fullRedHistoryMessages
        for (messageResponse in infoList) {
            //红包消息,用于填充数据.
            val mRedMessage = Message.parseRedData(messageResponse)
            fullRedHistoryMessages.add(mRedMessage)
        }
        return fullRedHistoryMessages
    }

    /**
     * 主要判断红包有效期
     */
    fun updateServerTime(it: MessageResponse, fullRedHistoryMessages: MutableList<Message>) {
        // Results arrive on an IO thread, so the caller's list is appended to after this method
        // has already returned.
        RetrofitClient.get().retrofit.create(ApiService::class.java).getServerTime()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribeWith(object : BaseObserver<String>() {
                override fun onSuccess(data: String?) {
                    if (!TextUtils.isEmpty(data)) {
                        // The body is parsed as a millisecond timestamp and stored globally before
                        // the check below reads it back.
                        MainApp.instance.setServerTime(data!!.toLong())
                        // A missing delayTime becomes 0, so the sum below is one day after the
                        // epoch and such an entry is dropped for any present-day server time.
                        if (TextUtils.isEmpty(it.msgBody.delayTime)) it.msgBody.delayTime =
                            "0"
                        // 24*60*60*1000 = 86,400,000 ms, one day. With delayTime 1,000,000 and
                        // server time 80,000,000, the sum 87,400,000 is not earlier, so the entry
                        // is kept.
                        if (it.msgBody.delayTime.toLong() + (24 * 60 * 60 * 1000) >= MainApp.instance.serverTime) {
                            it.messageStatus = MessageStatus.Clicked
                            val message =
                                FullRedHistoryTable.getInstance(MainApp.context)
                                    .findMessageByReqId(it.reqId)
                            // A new reqId is stored and added as parsed. An existing row is added
                            // only when its saved status is Clicked or Sent; the return leaves
                            // onSuccess without adding it otherwise.
                            if (message == null) {
                                FullRedHistoryTable.getInstance(MainApp.context).insertHistory(it)
                                fullRedHistoryMessages.add(Message.parseRedData(it))
                            } else {
                                if (message.response.messageStatus != MessageStatus.Clicked && message.response.messageStatus != MessageStatus.Sent) return
                                fullRedHistoryMessages.add(message)
                            }
                        }
                    }
                }

                fun onErrorView(e: Throwable) {
                    // Makes the same decision as onSuccess, but with the device clock standing in
                    // as the server time.
                    MainApp.instance.setServerTime(Date().time)
                    if (TextUtils.isEmpty(it.msgBody.delayTime)) it.msgBody.delayTime = "0"
                    if (it.msgBody.delayTime.toLong() + (24 * 60 * 60 * 1000) >= MainApp.instance.serverTime) {
                        it.messageStatus = MessageStatus.Clicked
                        val messageDB =
                            FullRedHistoryTable.getInstance(MainApp.context)
                                .findMessageByReqId(it.reqId)
                        if (messageDB == null) {
                            FullRedHistoryTable.getInstance(MainApp.context).insertHistory(it)
                            fullRedHistoryMessages.add(Message.parseRedData(it))
                        } else {
                            if (messageDB.response.messageStatus != MessageStatus.Clicked && messageDB.response.messageStatus != MessageStatus.Sent) return
                            fullRedHistoryMessages.add(messageDB)
                        }
                    }
                }
            })
    }


    /**
     * 处理历史会话
     */
    @JvmStatic
    fun processHistorySession(
        baseJson: BaseDBJson,
        conversationListViewModel: ConversationListViewModel?,
        messageViewModel: MessageViewModel?
    ) {
        var loadAll: List<MessageResponse> = GsonUtils.buildGson().fromJson(baseJson.dt, Array<MessageResponse>::class.java)
            .toMutableList()
        var upUnreadList = ArrayList<Map<String, Any?>>()
        // An empty batch returns here, so the final ChatManager refresh is also skipped.
        if (loadAll.isEmpty()) return
        for (messageResponse in loadAll) {
            // fromId is compared with the stored user id as a Long, so SpUtil.getUserId() must
            // hold a numeric string.
            val isSelf: Boolean = messageResponse.fromId == SpUtil.getUserId().toLong()
            // Resolves the conversation key: targetId for group messages and for single messages
            // sent by the current user, otherwise the sender. Example: for user 7, a message from
            // 7 to 42 and one from 42 to 7 both resolve to 42.
            val target =
                if (messageResponse.targetType == Conversation.ConversationType.Group.value
                    || (messageResponse.targetType == Conversation.ConversationType.Single.value &&
                            isSelf)
                ) {
                    messageResponse.targetId
                } else {
                    messageResponse.fromId
                }

            /**
             * //数据库中存在该群组说明不是第一次加载
             */
            if (LastMessageTable.getInstance(MainApp.context).hasLastMessage(target) && messageResponse.fromType != MessageContentType.ContentType_FRIEND_APPLY) {
                Log.e("lastMessage","1111")

                messageViewModel?.handleReceiveMessageOnlySaveLastMessage1(messageResponse,messageResponse.targetType,false,true,true)

            } else {
                messageViewModel?.handleReceiveMessageOnlySaveLastMessage_38(
                    messageResponse, messageResponse.targetType,
                    false, true, true
                )
                Log.e("lastMessage","2222")

            }
            // Only group messages add an entry to upUnreadList, with td and tt copied from the
            // message and lmo set to 0.
            if (messageResponse.targetType == Conversation.ConversationType.Group.value) {
                upUnreadList.add(
                    mapOf(
                        "td" to messageResponse.targetId,
                        "tt" to messageResponse.targetType,
                        "lmo" to 0
                    )
                )
            }
        }
        // One refresh is issued after the whole batch rather than per message.
        ChatManager.Instance().onReceiveMessage(null, false)
    }
}
