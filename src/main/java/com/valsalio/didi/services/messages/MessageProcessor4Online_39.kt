/*
 * For server messages of type 39, this class uploads the local log files and then sends an
 * acknowledgement back over the chat connection. That work starts only from the companion's parse
 * method, which takes a raw JSON string, decodes it with fastjson and checks the type itself. The
 * processor's own lifecycle hooks do no work for this type, and notifyApplication reports false.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.file.FileUploadHelper
import com.google.gson.Gson

/**
 *
 *
 * MessageProcessor4Online
 *
 * 处理最新(在线)的消息类型
 *
 */
class MessageProcessor4Online_39 : MessageProcessor4Online() {
    private val TAG = "MessageProcessor4Online_39"
    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        // The critical holds the single type 39, so this processor matches only that type.
        return arrayOf(MessageProcessorSPI.Critical(39))
    }

    override fun notifyApplication(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ): Boolean {
        return false
    }


    override fun processMessage(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
    }

    //上传本地日志
    private fun loganSendByDefault() {
        //日志发送
        Logger.d(TAG, "loganSendByDefault--start")
        // This runs before sendAck in parse, so the acknowledgement goes out only after upload()
        // has returned.
        FileUploadHelper.upload()
        Logger.d(TAG, "loganSendByDefault--end")
    }

    //收到命令后，发送反馈消息
    private fun sendAck() { //chat.client.logan.ack
        // The payload is a flat string map that Gson turns into an object with just two keys,
        // event and fromId.
        val ackmap = HashMap<String, String>()
        ackmap["event"] = "chat.client.logan.ack"
        val uid = SpUtil.getUserId()
        ackmap["fromId"] = uid
        val gson = Gson()
        val ack = gson.toJson(ackmap)
        // The event name is passed again as the second argument, next to the serialized body that
        // already holds it.
        ChatManager.Instance().sendMsg(ack, ackmap["event"])
        Logger.d(TAG, "sendAck-->$ack")
    }

    override fun notifyObserver(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
    }

    companion object {
        //单例
        val get: MessageProcessor4Online_39 by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageProcessor4Online_39()
        }

        @Synchronized
        fun parse(message: String?): Boolean {
            // A null or empty string returns false without any parsing.
            if (!TextUtils.isEmpty(message)) {
                return try {
                    val messageResponse =
                        JSON.parseObject(message, MessageResponse::class.java)
                    if (messageResponse != null) {
                        val msgType = messageResponse.msgType
                        if (msgType == 39) {
                            get.loganSendByDefault()
                            get.sendAck()
                            return true
                        }
                    }
                    return false
                } catch (e: Exception) {
                    false
                }
            }
            return false
        }
    }
}
