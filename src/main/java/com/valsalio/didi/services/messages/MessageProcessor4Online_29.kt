/*
 * Handles the server's receipts for sent messages. The companion parse turns a JSON string into a
 * MessageResponse and accepts only the plain and the Signal-encrypted send-ack types. It hands
 * both to one shared instance, whose processMessage passes them on to receivedSendAckSuccess. For
 * plain acks it advances a per-user daily send counter in SpUtil that triggers medal updates at
 * fixed counts, then writes the ack code into ChatHistoryTable, the in-memory ChatManager message
 * and, for code 210, the conversation's last message. For encrypted acks, codes 200 and 203 mark
 * the message Sent across call state, history, last message and the temporary outbox. Codes 217,
 * 218 and 219 instead rebuild Signal sessions from fetched key bundles and resend the outbox copy,
 * falling back to a plain send after repeated tries or a failed encryption.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.alibaba.fastjson.JSON
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.avchat.AvChatManager
import com.valsalio.didi.avchat.util.CallMsgSendManager
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.TemPoraryChatHistoryTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageContentType
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.services.crypto.storage.SignalProtocolStoreImpl
import com.valsalio.didi.services.didimessage.DiDiSignalSendManager
import com.valsalio.didi.services.util.TextSecurePreferences
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.GetKeysUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.google.gson.Gson

import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.whispersystems.libsignal.InvalidKeyException
import org.whispersystems.libsignal.SessionBuilder
import org.whispersystems.libsignal.SignalProtocolAddress
import org.whispersystems.libsignal.UntrustedIdentityException
import org.whispersystems.libsignal.state.PreKeyBundle
import org.whispersystems.libsignal.state.SignalProtocolStore

/**
 * 发送消息的回执
 *
 */
class MessageProcessor4Online_29 : MessageProcessor4Online() {
    private val TAG: String by lazy { com.valsalio.didi.services.logging.Log.tag(MessageProcessor4Batch::class.java) }
    /**
     * Returns the two codes, 29 and 50, that this processor is registered for. It adds no
     * filtering of its own beyond these two entries.
     */
    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(
            MessageProcessorSPI.Critical(29),
            MessageProcessorSPI.Critical(50)
        )
    }

    /**
     * Only messageResponse and the context are used. baseJson is accepted for the interface but
     * not read on this path.
     */
    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        receivedSendAckSuccess(messageResponse, context)
    }

    /**
     * The lock is on this instance. Calls made through the companion's get share one instance, so
     * acks handled that way run one at a time, and the read-modify-write of the daily counter and
     * the session rebuilds never interleave.
     */
    @Synchronized
    private fun receivedSendAckSuccess(messageResponse: MessageResponse, context: Context) {
        // A recall's ack is excluded, so recalls neither count toward the daily total nor update
        // message status here. The counter grows for every other plain ack, whatever its ack code
        // (999, 210 and so on), because the count happens before the code is looked at.
        if (messageResponse.msgType == MessageContentType.ContentType_Send_Ack_Success && messageResponse.oldMsgType != MessageContentType.ContentType_Recall) {
            Log.d("回执消息测试：", "消息发送成功 收到ack回执")
            // The day is compared as a "yyyy-MM-dd" string in the device's default time zone. Any
            // stored value other than today's string, including an older date or one never set,
            // takes the reset branch.
            val sft = SimpleDateFormat("yyyy-MM-dd")
            val date = Date(System.currentTimeMillis())
            var lastSendMessageTime = SpUtil.getLastSendMessageTime(SpUtil.getUserId())
            var sendMessageNumberToday =
                SpUtil.getLastSendMessageNumberToday(SpUtil.getUserId())
            // The stored count is only trusted when it was written today. Otherwise it is
            // yesterday's (or older) total and is discarded below.
            if (lastSendMessageTime == sft.format(date)) {
                //同一天发信息，累积数加1
                sendMessageNumberToday += 1
                // Each medal level has two trigger counts, two apart, and only one applies
                // depending on the stored first-day flag. Example: while the flag is true, the
                // 30th ack of the day does nothing and the 32nd calls updateUserMedal("1"). Once
                // the flag is false, the 30th does. Since the counter only rises by one per ack
                // within a day, each threshold is hit at most once per day.
                when (sendMessageNumberToday) {
                    30 -> if (!SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("1")
                    }
                    32 -> if (SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("1")
                    }
                    50 -> if (!SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("2")
                    }
                    52 -> if (SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("2")
                    }
                    100 -> if (!SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("3")
                    }
                    102 -> if (SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("3")
                    }
                    200 -> if (!SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("4")
                    }
                    202 -> if (SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("4")
                    }
                    500 -> if (!SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("5")
                    }
                    502 -> if (SpUtil.isSendMessageFirstDay(
                            SpUtil.getUserId()
                        )
                    ) {
                        updateUserMedal("5")
                    }
                }
                // Both the date and the new count are written back after the medal check, so the
                // next ack starts from this one's total.
                SpUtil.setLastSendMessageTime(SpUtil.getUserId(), sft.format(date))
                SpUtil.setSendMessageNumberToday(SpUtil.getUserId(), sendMessageNumberToday)
            } else {
                //非当天发信息，就累积数重置成1
                if (sendMessageNumberToday > 0) {
                    SpUtil.setIsSendMessageFirstDay(SpUtil.getUserId(), false)
                }
                SpUtil.setLastSendMessageTime(SpUtil.getUserId(), sft.format(date))
                SpUtil.setSendMessageNumberToday(SpUtil.getUserId(), 1)
            }

            // The ack code arrives as a string, so it is compared as the text "999".
            if (messageResponse.ack == (999).toString()) {

                // The toast is only scheduled while some activity is current.
                if (ActivityUtil.getInstance().getCurrentActivity() != null) {
                    // Any toast still waiting from an earlier 999 ack is cancelled before a new
                    // one is posted. A burst of such acks within 2 seconds therefore shows a
                    // single toast, 2 s after the last one.
                    pendingToast?.let { UIUtils.removeTask(it) }
                    pendingToast = Runnable {
                        ToastUtil.showToast(SpannableUtil.getLocalString(MainApp.context, R.string.chat_0108))
                    }
                    UIUtils.postTaskDelay(pendingToast as Runnable, 2000)
                }
            }


            //更新消息状态
            ChatHistoryTable.getInstance(MainApp.context)
                .updateMsgStatusFromACK(messageResponse.targetId, messageResponse.reqId, messageResponse.ack)
            // The history row is updated first, so the latest-message lookup below already sees
            // the new status. A non-numeric ack makes toInt throw, which ends this call; when
            // reached through parse, that turns into a false return.
            if (StringUtil.isNotEmptyOrNull(messageResponse.ack)) {
                //ack:210  封禁
                if (messageResponse.ack.toInt() == 210) {
                    // Looks up the newest stored message of conversation type 1 with this target,
                    // then writes its JSON and sender into LastMessageTable. Nothing is written
                    // when no message is found.
                    val message = ChatHistoryTable.getInstance(MainApp.context).findLastestMessage(
                        Conversation.ConversationType.type(1), messageResponse.targetId
                    )
                    message?.let {
                        //更新 会话的最后一条消息
                        LastMessageTable.getInstance(MainApp.context).updateLastMessage(
                            messageResponse.targetId, Gson().toJson(message.response), message.response.fromId
                        )
                    }
                }
            }
            // The in-memory copy is matched by target and reqId. When it is present, the UI row is
            // rebuilt from it and the success callback fires; when it is absent, only the database
            // rows above were touched.
            val messageByReqId = ChatManager
                .Instance()
                .getMessageByReqId(messageResponse.targetId, messageResponse.reqId)
            if (messageByReqId != null) {
                ChatManager.Instance()
                    .updateUiMessage(UiMessage(Message.parseData(messageByReqId)))
                ChatManager.Instance().onSendMessageSuccess(messageByReqId)
            }
        }
        // This check is independent of the branches around it and only logs. It runs for any
        // msgType, as long as oldMsgType is an audio call.
        if (messageResponse.oldMsgType == MessageContentType.CONTENTTYPE_AUDIO_CALL) {
            //收到语音的回执
            Log.d("语音回执消息测试：", " 语音发送消息成功:" + Gson().toJson(messageResponse))
        }
        // The encrypted ack path. It is separate from the plain one at the top because parse
        // admits either msgType, and a message has only one.
        if (messageResponse.msgType == MessageContentType.SignalEncrypted_ContentType_Send_Ack_Success) {
            var messageViewModel: MessageViewModel? = null
            // The screen's MessageViewModel is reused only when the activity stack is non-empty
            // and the current activity is a BaseActivity. In every other case it stays null, and
            // sendPlain builds a short-lived model.
            if (ActivityUtil.getInstance().mActivityStack != null && ActivityUtil.getInstance().mActivityStack.size > 0) {
                messageViewModel = (ActivityUtil.getInstance().currentActivity as? BaseActivity)?.let {
                    ViewModelProvider(it).get(MessageViewModel::class.java) }
            }
            // Codes 200 and 203 go to the delivered branch at the bottom. Every other code is
            // compared with 217, 218 and 219, and any code outside these five changes nothing in
            // this block.
            if (messageResponse.ack != (200).toString() && messageResponse.ack != (203).toString()) {
                // Code 217 rebuilds the sessions to the recipient's devices and then resends. The
                // outbox copy is found by target and reqId; if it is missing, nothing happens.
                if (messageResponse.ack == (217).toString()) {
                    //根据targetid，reqId查询到该条消息，重新发送该请求
                    val message = TemPoraryChatHistoryTable.getInstance(context).findMessageByReqId(
                        messageResponse.targetId,
                        messageResponse.reqId
                    )
                    if (message != null) {
                        // isEncryption is compared with 3. After each encrypted resend that goes
                        // out, isEncryption + 1 is written back by reqId. Example: starting from
                        // 0, three encrypted resends bring it to 3, and the next such ack sends
                        // plainly and deletes the outbox row.
                        if (message.isEncryption >= 3) {
                            com.valsalio.didi.services.logging.Log.d("发送文本-----：", "重发超过3次，直接发普通消息")
                            sendPlain(messageViewModel, message)
                            TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                .deleteMessageByReqId(messageResponse.reqId)
                        } else {
                            // Each attempt uses a fresh store over the same context.
                            val signalProtocolStore: SignalProtocolStore = SignalProtocolStoreImpl(context)
                            try {
                                // The recipient's bundles come from GetKeysUtils by target id.
                                // Only when at least one bundle came back are the existing
                                // sessions for messageResponse.ud deleted, so an empty or null
                                // result leaves the old sessions in place.
                                val preKeyBundles =
                                    GetKeysUtils.getKeys(message.response.targetId.toString())
                                if (preKeyBundles != null && preKeyBundles.size > 0) {
                                    //先删除本地的session
                                    signalProtocolStore.deleteAllSessions(
                                        messageResponse.ud
                                    )
                                }
                                if (preKeyBundles != null) {
                                    // One session is built per bundle, at address (target id,
                                    // bundle deviceId). The first InvalidKeyException escapes the
                                    // loop, so the later bundles are skipped.
                                    for (preKeyBundle in preKeyBundles) {
                                        try {
                                            val sessionBuilder = SessionBuilder(
                                                signalProtocolStore, SignalProtocolAddress(
                                                    (message.response.targetId).toString(),
                                                    preKeyBundle.deviceId
                                                )
                                            )
                                            sessionBuilder.process(preKeyBundle)
                                        } catch (e: UntrustedIdentityException) {
                                            // An untrusted-identity error from libsignal is
                                            // rethrown as the signal-service type, carrying the
                                            // target id and the bundle's identity key. Like the
                                            // IOException below, it leaves processMessage, and in
                                            // that case the isBuilderMessage reset at the end does
                                            // not run.
                                            throw org.whispersystems.signalservice.api.crypto.UntrustedIdentityException(
                                                "Untrusted identity key!",
                                                (message.response.targetId).toString(),
                                                preKeyBundle.identityKey
                                            )
                                        }
                                    }
                                }
                            } catch (e: InvalidKeyException) {
                                throw IOException(e)
                            }
                            if (message.isEncryption >= 3) {
                                messageViewModel?.sendMsg(message, false, false)
                                TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                    .deleteMessageByReqId(messageResponse.reqId)
                            }
                            // The message is re-encrypted and sent with the rebuilt sessions. A
                            // false result means the encrypted send did not go out, and the
                            // message is then sent plainly and dropped from the outbox so no later
                            // ack retries it.
                            val encryptedSent = DiDiSignalSendManager.signalMessageData(context, message)
                            com.valsalio.didi.services.logging.Log.d("发送文本-----：", "新发送的消息message:" + Gson().toJson(message))
                            if (!encryptedSent) {
                                //走加密失败的走法
                                sendPlain(messageViewModel, message)
                                TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                    .deleteMessageByReqId(messageResponse.reqId)
                                com.valsalio.didi.services.logging.Log.d("发送文本-----：", "加密失败，走普通消息路线")
                            } else {
                                // On success the outbox row stays in place with its isEncryption
                                // raised, so a later 217/218/219 ack for the same reqId finds it
                                // and counts this try.
                                TemPoraryChatHistoryTable.getInstance(context)
                                    .updateUnreadCountByAdd(messageResponse.reqId, message.isEncryption + 1)
                            }
                        }
                    }
                } else if (messageResponse.ack == (218).toString()) {

                    //根据targetid，reqId查询到该条消息，重新发送该请求
                    val message = TemPoraryChatHistoryTable.getInstance(context).findMessageByReqId(
                        messageResponse.targetId,
                        messageResponse.reqId
                    )
                    if (message != null) {
                        if (message.isEncryption >= 3) {
                            com.valsalio.didi.services.logging.Log.d("发送文本-----：", "重发超过3次，直接发普通消息")
                            sendPlain(messageViewModel, message)
                            TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                .deleteMessageByReqId(messageResponse.reqId)
                        } else {
                            val signalProtocolStore: SignalProtocolStore = SignalProtocolStoreImpl(context)
                            try {
                                // The bundles are fetched for the user's own id, and the user's
                                // own sessions are deleted only when that list is non-empty.
                                val preKeyBundles =
                                    GetKeysUtils.getKeys(SpUtil.getUserId())
                                if (preKeyBundles != null && preKeyBundles.size > 0) {
                                    //先删除本地的session
                                    signalProtocolStore.deleteAllSessions(
                                        SpUtil.getUserId()
                                    )
                                }
                                //排除自己的信息
                                val filter = preKeyBundles.filter { t ->
                                    TextSecurePreferences.getLocalRegistrationId(MainApp.context) != t.registrationId
                                }
                                // The filter above drops any bundle whose registrationId equals
                                // this install's local registration id. Sessions are therefore
                                // only built toward the user's other installs, at address (own
                                // user id, bundle deviceId).
                                if (filter.size > 0) {
                                    for (preKeyBundle in filter) {
                                        try {
                                            val sessionBuilder = SessionBuilder(
                                                signalProtocolStore,
                                                SignalProtocolAddress(
                                                    SpUtil.getUserId(),
                                                    preKeyBundle.deviceId
                                                )
                                            )
                                            sessionBuilder.process(preKeyBundle)
                                        } catch (e: UntrustedIdentityException) {
                                            throw org.whispersystems.signalservice.api.crypto.UntrustedIdentityException(
                                                "Untrusted identity key!",
                                                (message.response.targetId).toString(),
                                                preKeyBundle.identityKey
                                            )
                                        }
                                    }
                                }
                            } catch (e: InvalidKeyException) {
                                throw IOException(e)
                            }
                            if (message.isEncryption >= 3) {
                                messageViewModel?.sendMsg(message, false, false)
                                TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                    .deleteMessageByReqId(messageResponse.reqId)
                            }
                            // Same outcome handling as in the 217 branch: a plain fallback and
                            // outbox delete on failure, or a raised isEncryption on success.
                            val encryptedSent = DiDiSignalSendManager.signalMessageData(context, message)
                            com.valsalio.didi.services.logging.Log.d("发送文本-----：", "新发送的消息message:" + Gson().toJson(message))
                            if (!encryptedSent) {
                                //走加密失败的走法
                                sendPlain(messageViewModel, message)
                                TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                    .deleteMessageByReqId(messageResponse.reqId)
                                com.valsalio.didi.services.logging.Log.d("发送文本-----：", "加密失败，走普通消息路线")
                            } else {
                                TemPoraryChatHistoryTable.getInstance(context)
                                    .updateUnreadCountByAdd(messageResponse.reqId, message.isEncryption + 1)
                            }
                        }
                    }
                } else if (messageResponse.ack == (219).toString()) {

                    //根据targetid，reqId查询到该条消息，重新发送该请求
                    val message = TemPoraryChatHistoryTable.getInstance(context).findMessageByReqId(
                        messageResponse.targetId,
                        messageResponse.reqId
                    )
                    if (message != null) {
                        if (message.isEncryption >= 3) {
                            com.valsalio.didi.services.logging.Log.d("发送文本-----：", "重发超过3次，直接发普通消息")
                            sendPlain(messageViewModel, message)
                            TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                .deleteMessageByReqId(messageResponse.reqId)
                        } else {
                            val signalProtocolStore: SignalProtocolStore = SignalProtocolStoreImpl(context)
                            try {
                                val preKeyBundles =
                                    GetKeysUtils.getKeys(message.response.targetId.toString())
                                if (preKeyBundles != null && preKeyBundles.size > 0) {
                                    //先删除本地的session
                                    signalProtocolStore.deleteAllSessions(
                                        messageResponse.ud
                                    )
                                }
                                if (preKeyBundles != null) {
                                    for (preKeyBundle in preKeyBundles) {
                                        try {
                                            val sessionBuilder = SessionBuilder(
                                                signalProtocolStore, SignalProtocolAddress(
                                                    (message.response.targetId).toString(),
                                                    preKeyBundle.deviceId
                                                )
                                            )
                                            sessionBuilder.process(preKeyBundle)
                                        } catch (e: UntrustedIdentityException) {
                                            throw org.whispersystems.signalservice.api.crypto.UntrustedIdentityException(
                                                "Untrusted identity key!",
                                                (message.response.targetId).toString(),
                                                preKeyBundle.identityKey
                                            )
                                        }
                                    }
                                }
                            } catch (e: InvalidKeyException) {
                                throw IOException(e)
                            }
                            // This second block reuses the same store, so the sessions rebuilt for
                            // the recipient just above are kept. Only the user's own address is
                            // cleared and rebuilt.
                            try {
                                val ownPreKeyBundles =
                                    GetKeysUtils.getKeys(SpUtil.getUserId())
                                if (ownPreKeyBundles != null && ownPreKeyBundles.size > 0) {
                                    //先删除本地的session
                                    signalProtocolStore.deleteAllSessions(
                                        SpUtil.getUserId()
                                    )
                                }
                                //排除自己的信息
                                val filter = ownPreKeyBundles.filter { t ->
                                    TextSecurePreferences.getLocalRegistrationId(MainApp.context) != t.registrationId
                                }
                                if (filter.size > 0) {
                                    for (preKeyBundle in filter) {
                                        try {
                                            val sessionBuilder = SessionBuilder(
                                                signalProtocolStore,
                                                SignalProtocolAddress(
                                                    SpUtil.getUserId(),
                                                    preKeyBundle.deviceId
                                                )
                                            )
                                            sessionBuilder.process(preKeyBundle)
                                        } catch (e: UntrustedIdentityException) {
                                            throw org.whispersystems.signalservice.api.crypto.UntrustedIdentityException(
                                                "Untrusted identity key!",
                                                (message.response.targetId).toString(),
                                                preKeyBundle.identityKey
                                            )
                                        }
                                    }
                                }
                            } catch (e: InvalidKeyException) {
                                throw IOException(e)
                            }
                            if (message.isEncryption >= 3) {
                                messageViewModel?.sendMsg(message, false, false)
                                TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                    .deleteMessageByReqId(messageResponse.reqId)
                            }
                            // A single resend covers both rebuilt sets of sessions. Its result is
                            // handled the same way as in the other two branches.
                            val encryptedSent = DiDiSignalSendManager.signalMessageData(context, message)
                            com.valsalio.didi.services.logging.Log.d("发送文本-----：", "新发送的消息message:" + Gson().toJson(message))
                            if (!encryptedSent) {
                                //走加密失败的走法
                                sendPlain(messageViewModel, message)
                                TemPoraryChatHistoryTable.getInstance(MainApp.context)
                                    .deleteMessageByReqId(messageResponse.reqId)
                                com.valsalio.didi.services.logging.Log.d("发送文本-----：", "加密失败，走普通消息路线")
                            } else {
                                TemPoraryChatHistoryTable.getInstance(context)
                                    .updateUnreadCountByAdd(messageResponse.reqId, message.isEncryption + 1)
                            }
                        }
                    }
                }
            } else {
                // callIDNotNull records whether the acked message belongs to a call, meaning its
                // in-memory copy has a non-empty callId. It decides below whether chat or call
                // bookkeeping runs.
                var callIDNotNull = false
                // The delivered branch starts from the in-memory message with this target and
                // reqId.
                var message = ChatManager.Instance()
                    .getMessageByReqId(messageResponse.targetId, messageResponse.reqId)
                if (message != null) {
                    if (message.response != null) {
                        callIDNotNull = !TextUtils.isEmpty(message.response.callId)
                        Logger.e("收到ack", "单聊--->${message.response.callId}")
                        // The call UI step runs only for a call this user placed, whose id matches
                        // the current call, and only while the bounce UI is not yet shown. The
                        // flag is set before onUserBounceUI, so a second ack for the same call
                        // does not repeat it.
                        if (AvChatManager.instance.callingInfo.isCallBySelf()
                            && !TextUtils.isEmpty(message.response.callId)
                            && message.response.callId == AvChatManager.instance
                                .callingInfo.curCallID
                            && !AvChatManager.instance.callingInfo.isShowUserBounceUI()
                        ) {
                            Logger.e("收到ack", "语音拨出去的回执")
                            AvChatManager.instance.callingInfo.isShowUserBounceUI = true
                            AvChatManager.instance.onUserBounceUI()
                        }
                    }
                    // The in-memory status is moved to Sent before the UI row is rebuilt from it.
                    if (message!!.status !== MessageStatus.Sent) {
                        message.status = MessageStatus.Sent
                    }
                    // A chat message refreshes its UI row, while a call message is reported to
                    // CallMsgSendManager instead.
                    if (!callIDNotNull) {
                        ChatManager.Instance().updateUiMessage(UiMessage(message))
                    } else {
                        CallMsgSendManager.onSendAvMsgSuccessFul(messageResponse.reqId, "msg not null")
                    }
                } else {
                    // With no in-memory copy, the call manager is still notified and ChatManager
                    // is updated straight from the response. The message is then treated as a
                    // non-call for everything below.
                    CallMsgSendManager.onSendAvMsgSuccessFul(messageResponse.reqId, "msg is null")
                    ChatManager.Instance().updateMessage(messageResponse)
                    callIDNotNull = false
                }

                // The history row is marked Sent with the server timestamp, and the call flag is
                // passed through so the table can treat call records separately.
                ChatHistoryTable.getInstance(MainApp.context).updateMsgStatusFrom50ACK(
                    messageResponse.targetId,
                    MessageStatus.Sent, messageResponse.reqId, messageResponse.timestamp,
                    callIDNotNull
                )
                // Reads the conversation's newest stored message after the update above, so the
                // event and the last-message row below show the Sent state.
                val lastMessage = ChatHistoryTable.getInstance(MainApp.context).findLastestMessage(
                    Conversation.ConversationType.type(1), messageResponse.targetId
                )
                // The conversation-update event is posted even when no latest message exists, in
                // which case it carries null.
                EventBus.getDefault().post(EventBusBean(EventBusBean.CONVERSATIONUPDATEMESSAGE, lastMessage))
                if (lastMessage != null) {
                    //更新 会话的最后一条消息
                    LastMessageTable.getInstance(MainApp.context).updateLastMessage(
                        messageResponse.targetId, Gson().toJson(lastMessage.response), lastMessage.response.fromId
                    )
                }
                // The success callback fires only for a non-call ack whose newest stored message
                // is not an audio call.
                if (lastMessage != null && lastMessage.response != null && !callIDNotNull) {
                    if (lastMessage!!.response.msgType != MessageContentType.CONTENTTYPE_AUDIO_CALL) {
                        ChatManager.Instance().onSendMessageSuccess(lastMessage)
                    }
                }
                //删除临时存放已经发出去的消息
                if (!callIDNotNull) {
                    if (lastMessage!!.response.msgType != MessageContentType.CONTENTTYPE_AUDIO_CALL) {
                        TemPoraryChatHistoryTable.getInstance(MainApp.context).deleteMessageByReqId(messageResponse.reqId)
                    }
                }
            }
        }
        // Reached at the end of every call that does not throw, whichever branch ran, including
        // acks that matched no branch.
        ChatManager.isBuilderMessage = false
    }

    /**
     * Sends the message plainly through the screen's model; with no screen in front, through a model
     * of its own that is released once the send is queued.
     */
    private fun sendPlain(messageViewModel: MessageViewModel?, message: Message) {
        if (messageViewModel != null) {
            messageViewModel.sendMsg(message, false, false)
        } else {
            // The model from this private store lives only for this one send. Clearing the store
            // calls its onCleared right after sendMsg returns, so whatever sendMsg starts must not
            // rely on the model staying alive.
            val store = ViewModelStore()
            ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(MessageViewModel::class.java).sendMsg(message, false, false)
            store.clear()
        }
    }

    /**
     * Fire-and-forget medal update. The request and its result both run on the io scheduler and
     * success is ignored. A failure only reaches BaseObserver.onError, and since the daily count
     * has already moved past the threshold, this code never sends that level again that day.
     */
    private fun updateUserMedal(medalValue: String) {
        val createApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        val userId = SpUtil.getUserId()
        // The medal level, the literal "ST_4" and the current user id are passed unchanged to the
        // ApiService call.
        createApiService.updateUserMedal(medalValue, "ST_4", userId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {}
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    /**
     * Holds the last scheduled 999-ack toast so the next one can cancel it before it shows. It is
     * shared by every ack handled on this instance.
     */
    var pendingToast: Runnable? = null

    /**
     * Returns false for every message. All of this processor's work happens in processMessage.
     */
    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false
    }

    /**
     * Left empty: this processor has no observers to notify.
     */
    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {

    }

    /**
     * Left empty: no ack of its own is sent back for a receipt.
     */
    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {

    }

    /**
     * Entry point for raw JSON. Parsing, type checking and dispatch all go through the single
     * lazily created instance below.
     */
    companion object {
        /**
         * Locks the companion object, so string parsing and dispatch happen one call at a time
         * across all callers.
         */
        @Synchronized
        fun parse(message: String): Boolean {
            // An empty or null string returns false without parsing.
            if (!TextUtils.isEmpty(message)) {
                try {
                    // fastjson reads the typed response and Gson separately reads the BaseDBJson
                    // from the same text. Only the two send-ack msgTypes are handled, and any
                    // other type returns false.
                    val messageResponse = JSON.parseObject(message, MessageResponse::class.java)
                    if (messageResponse != null && (messageResponse.msgType == MessageContentType.ContentType_Send_Ack_Success || messageResponse.msgType == MessageContentType.SignalEncrypted_ContentType_Send_Ack_Success)) {
                        val baseDBJson = Gson().fromJson(message, BaseDBJson::class.java)
                        // Returns true only after processMessage finishes. Any exception from
                        // parsing or from the handler, such as the IOException or
                        // untrusted-identity errors thrown during a session rebuild, is caught and
                        // yields false.
                        get.processMessage(MainApp.context, messageResponse, baseDBJson)
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }
            }
            return false
        }

        /**
         * Created once on first use under a lock, so all parse calls share this instance and its
         * pendingToast.
         */
        val get: MessageProcessor4Online_29 by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageProcessor4Online_29()
        }
    }
}
