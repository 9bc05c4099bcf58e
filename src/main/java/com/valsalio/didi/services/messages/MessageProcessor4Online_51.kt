/*
 * Handles audio-call messages matched by critical 51. parse decodes a raw JSON string into
 * BaseDBJson. For the live call type, it unwraps the md payload into a MessageResponse, which
 * processMessage stamps and stores and sendAck then acknowledges by reqId. For the batch call
 * type, processHistoryCall decodes avData into offline call entries, stores one history row per
 * distinct callId, acknowledges every reqId in one message and posts the full list as a sticky
 * EventBus event. parse works through the lazily created singleton get and is synchronized on the
 * companion, so only one message is handled at a time.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import android.text.TextUtils

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.avchat.model.msg.AvCallEncryptionMd
import com.valsalio.didi.avchat.model.msg.CallOffLineMsg
import com.valsalio.didi.avchat.util.CallMsgSendManager
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageContentType
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.event.EventCallMsg
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.google.gson.Gson
import com.google.gson.JsonArray

import kotlin.LazyThreadSafetyMode

import org.greenrobot.eventbus.EventBus

class MessageProcessor4Online_51 : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<Critical> {
        return arrayOf(Critical(51))
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        val callId = messageResponse.callId
        Logger.d(TAG, "收到语音通话--callId-->" + callId + "--pushTimestamp--->" + baseJson.pushTimestamp)
        // Both timestamp and msgOrder take the timestamp from baseJson, so the call is ordered in
        // history by that value rather than by anything carried inside md.
        messageResponse.timestamp = baseJson.timestamp
        messageResponse.msgOrder = baseJson.timestamp
        messageResponse.msgBody?.pushTimestamp = baseJson.pushTimestamp
        messageResponse.reqId = baseJson.reqId
        // msd carries the message id as a string; it is converted and set as msgId before the
        // history insert that reads the response.
        val msgId = StringUtil.stringToLong(baseJson.msd)
        messageResponse.msgId = msgId
        Logger.d(TAG, "解析语音消息msgid->" + baseJson.msd+"----time-->"+baseJson.timestamp)
        Logger.d("消息处理线程","51-------processMessage")
        // The row is written before CallMsgSendManager receives the message, so the stored history
        // already holds the call when call handling starts.
        ChatHistoryTable.getInstance(context).insertHistory(messageResponse,true)
        Logger.d("消息处理线程","51-------insertHistory")
        CallMsgSendManager.voiceReceiveOnlineMessage(messageResponse)
        Logger.d("消息处理线程","51-------voiceReceiveOnlineMessage")
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // The ack lists this single reqId under msds, the same shape processHistoryCall uses for a
        // batch; the event name is also passed to sendMsg as its second argument.
        val ack = HashMap<String, Any>()
        ack["event"] = "single.c.ack.av"
        ack["msds"] = arrayListOf(messageResponse.reqId)
        val json: String = Gson().toJson(ack)
        ChatManager.Instance().sendMsg(json, "single.c.ack.av")
        Logger.d("MessageProcessor4Online_51", "语音消息在线回执-->${json}")
    }


    /**
     * Returns false for every message of this type.
     */
    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {

    }

    /**
     * Only parse reaches this, for the batch call type with a non-empty avData. Example: entries
     * A, B and C arrive, A and C share a callId, and B's md has no data. This stores one history
     * row (A), while reqIds A, B and C are all acknowledged and all three appear in the sticky
     * event.
     */
    private fun processHistoryCall(baseJson: BaseDBJson) {
        Logger.d("avcall", "语音消息离线")
        val avData: JsonArray = baseJson.avData
        val gson = GsonUtils.buildGson()
        val callDatas: Array<CallOffLineMsg> = gson.fromJson(avData, Array<CallOffLineMsg>::class.java)
        val callResult: MutableList<CallOffLineMsg> = callDatas.toMutableList()
        val list: ArrayList<MessageResponse> = arrayListOf()
        val reqIdList: java.util.ArrayList<String> = arrayListOf()
        val callidlist: ArrayList<String> = ArrayList()
        for (offlineCall in callResult) {
            reqIdList.add(offlineCall.reqid)
            // md is itself a JSON string, decoded into the same wrapper type parse uses for live
            // calls; entries whose wrapper or data is null are acknowledged but not stored.
            val callEncryptionMd = gson.fromJson(offlineCall.md, AvCallEncryptionMd.AvCallEncryptionMdData::class.java)
            if (callEncryptionMd != null && callEncryptionMd.data != null) {
                // callidlist keeps the first entry for each callId in avData order; later
                // duplicates are skipped.
                if (!callidlist.contains(callEncryptionMd.data.callId)){
                    callidlist.add(callEncryptionMd.data.callId)
                    // Stamping mirrors processMessage: msd becomes msgId, and the entry timestamp
                    // fills both msgOrder and timestamp.
                    callEncryptionMd.data.msgId= StringUtil.stringToLong(offlineCall.msd)
                    callEncryptionMd.data.msgOrder=offlineCall.timestamp
                    callEncryptionMd.data.timestamp=offlineCall.timestamp
                    if (callEncryptionMd.data.msgBody!=null){
                        callEncryptionMd.data.msgBody.pushTimestamp=offlineCall.pushTimestamp
                    }
                    list.add(callEncryptionMd.data)
                }
                Logger.d("语音离线批量入库", "pushTimestamp-->${offlineCall.pushTimestamp}"+"----timestamp---->"+offlineCall.timestamp)
            }
        }
        Logger.d("语音离线批量入库", "start")
        for (messageResponse in list){
            Logger.d("语音离线消息-msgResponseArray", "${"callId-->"+messageResponse.callId+"--fromId-->"+ SpUtil.parseTargetId(messageResponse.uniqueCode)}")
            ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(messageResponse)
        }

        Logger.d("语音离线批量入库", "end")

        // Every reqId collected above goes into one ack, including duplicates and entries that
        // were not stored, so the whole batch is acknowledged at once.
        val ack = HashMap<String, Any?>()
        ack["event"] = "single.c.ack.av"
        ack["msds"] = reqIdList
        val json: String = Gson().toJson(ack)
        ChatManager.Instance().sendMsg(json)
        Logger.d("MessageProcessor4Online_51", "语音消息离线回执-->${json}")
        // postSticky keeps the latest EventCallMsg in EventBus, so a subscriber that registers
        // after this point still receives it; it carries callResult, not the deduplicated list.
        EventCallMsg(callResult).let { EventBus.getDefault().postSticky(it) }


    }

    companion object {
        /**
         * Created once on first access under a lock and shared by parse for both the live and
         * batch paths.
         */
        val get: MessageProcessor4Online_51 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MessageProcessor4Online_51() }

        // Only voice messages (type 51) are filtered by their fromType; anything else counts as a real call
        fun isRealCall(uiMessage: UiMessage?): Boolean {
            val response = uiMessage?.message?.response
            // True when there is no response or the type is not an audio call; for an audio call
            // it is true only when fromType is one of the listed values. Example: an audio call
            // with fromType 703 gives true, and one with fromType 100 gives false.
            return response == null || response.msgType != MessageContentType.CONTENTTYPE_AUDIO_CALL ||
                    (response.fromType == 703
                            || response.fromType == 704
                            || response.fromType == 705
                            || response.fromType == 706
                            || response.fromType == 707
                            || response.fromType == 712
                            || response.fromType == 713
                            || response.fromType == 70011
                            )
        }


        @Synchronized
        fun parse(message: String?): Boolean {
            if (!TextUtils.isEmpty(message)) {
                try {
                    val baseJson: BaseDBJson? = Gson().fromJson(message, BaseDBJson::class.java)
                    if (baseJson != null) {
                        val msgType = baseJson.msgType
                        if (msgType == MessageContentType.CONTENTTYPE_AUDIO_CALL || msgType == MessageContentType.CONTENTTYPE_AUDIO_CALL_53) {
                            if (msgType == MessageContentType.CONTENTTYPE_AUDIO_CALL) {
                                Logger.d("MessageProcessor4Online_51","处理语音在线MessageProcessor4Online_51")
                                val callEncryptionMd: AvCallEncryptionMd.AvCallEncryptionMdData = Gson().fromJson(baseJson.md, AvCallEncryptionMd.AvCallEncryptionMdData::class.java)
                                // When md decodes without data, nothing is stored or acknowledged,
                                // yet parse still returns true.
                                if (callEncryptionMd.data != null) {
                                    get.processMessage(MainApp.getContext(), callEncryptionMd.data, baseJson)
                                    MessageProcessor4Online_51.get.sendAck(MainApp.getContext(), callEncryptionMd.data, baseJson)
                                }
                            } else {
                                Logger.d("MessageProcessor4Online_51", "离线-----MessageProcessor4Online_51")
                                // An absent or empty avData is only logged; parse still returns
                                // true.
                                if (baseJson.avData != null && baseJson.avData.size() > 0) {
                                    get.processHistoryCall(baseJson)
                                } else {
                                    Logger.d("MessageProcessor4Online_51", "语音消息离线回执----空")
                                }
                            }

                            return true
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from decoding or processing, including a failing insert or
                    // send, becomes false; work done before the throw is not undone.
                    return false
                }
            }
            // Reached for a null or empty string, a null decode, or a type that is neither
            // audio-call constant.
            return false
        }


    }
}
