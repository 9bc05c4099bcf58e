/*
 * Stores or updates OTC order messages matched by critical 31 in ChatHistoryTable and then tells
 * the UI. processMessage first removes the earlier row for fromType 0 messages.
 * handleReceiveOtcMessage then classifies the message with checkIfNewOtc and saves that verdict as
 * text in data.after. notifyObserver and notifyApplication call checkIfNewOtc again, and it
 * returns the saved value first. So they depend on processMessage running before them, and they
 * see the same verdict even after a NEW row has been inserted. Types 379 and 377 only update an
 * existing row, and they classify as IGORN unless after already holds a value.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import android.text.TextUtils
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.help.ActivityHelper
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import org.greenrobot.eventbus.EventBus

/**
 *场外订单udpate消息处理器
 */
class MessageProcessor4Online_31 : MessageProcessor4Online() {

    /**
     * These codes travel between methods as the string in MessageResponse.after; for example, "1"
     * read back gives NEW.
     */
    companion object{
        val OLD = 0
        val IGORN = -1
        val NEW = 1
    }

    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(
            MessageProcessorSPI.Critical(31)
        )
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        if (messageResponse.fromType == 0) {//场外交易消息 需要更新orderid 后面界面更新
            messageResponse.otcOrderId = messageResponse.msgBody.map.conversionId.toString()
            // The delete runs before classification, so the row it removes can no longer make
            // checkIfNewOtc report OLD.
            ChatHistoryTable.getInstance(context).deleteOtcMessageOrderId(messageResponse.msgBody.map.conversionId.toString(), messageResponse.targetId.toString())
        }

        handleReceiveOtcMessage(messageResponse, messageResponse.targetType, true)
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        //如果当前正在跟这个用户正在聊天，更新小红点
        if (0L != ChatManager.Instance().currentTargetId && ChatManager.Instance().currentTargetId == SpUtil.parseTargetId(messageResponse.uniqueCode)) {
            EventBus.getDefault().post(EventBusBean(800, Any()))
            Logger.d("otc-update","需刷新小红点")
        }

        // Only a NEW order refreshes the UI; OLD and IGORN messages skip it.
        if (checkIfNewOtc(messageResponse) == NEW) {
            refreshUI(messageResponse)
        }
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return checkIfNewOtc(messageResponse) == NEW
    }

    //1新 0旧 -1不处理
    private fun checkIfNewOtc(messageResponse: MessageResponse) : Int {
        // A non-empty after is a verdict already computed, so it is returned without querying the
        // table again.
        if (StringUtil.isNotEmptyOrNull(messageResponse.after)) {
            return messageResponse.after.toInt()
        }

        if (messageResponse.msgBody == null || messageResponse.msgBody.map == null) {//非消息不处理
            return IGORN
        }

        if (379 == messageResponse.fromType ||
            377 == messageResponse.fromType
        ) {//这两类消息不处理
            return IGORN
        }

        //根据orderid ChatHistoryTable里判断这一档otc是旧还是新
        val oldMessageId = ChatHistoryTable.getInstance(MainApp.context).getOtcMessageReqId(messageResponse.msgBody.map.conversionId.toString(), SpUtil.parseTargetId(messageResponse.uniqueCode).toString())
        if (StringUtil.isNotEmptyOrNull(oldMessageId)) {
            return OLD
        }

        return NEW
    }

    /**
     * fromType 379/377：更新之前记录的那一条订单消息
     * 其他：按 checkIfNewOtc 的结果更新旧消息或插入新消息
     */
    private fun handleReceiveOtcMessage(data: MessageResponse?, targetType: Int, receiveMsg: Boolean) {
        // A null message is ignored, and nothing is stored or posted.
        if (data != null) {
            data.messageStatus = MessageStatus.Sent
            data.isReceiveMsg = receiveMsg
            ChatHistoryTable.getInstance(MainApp.context).run {
                when {
                    379 == data.fromType || 377 == data.fromType ->{//更新之前记录的那一条订单消息
                        // A missing body gives an empty id, so no update happens and, for these
                        // types, nothing is inserted either.
                        val oldMsgId = if (data.msgBody == null || data.msgBody.map == null) "" else ChatHistoryTable.getInstance(MainApp.context).getOtcMessageReqId(data.msgBody.map.conversionId.toString(), SpUtil.parseTargetId(data.uniqueCode).toString())
                        if (!TextUtils.isEmpty(oldMsgId)) {
                            this.updateOtcOrderHistory(data, oldMsgId)
                            Logger.d("MessageProcessor4Online_31", "旧的otc场外交易需要更新")
                        }
                    }
                    else -> {
                        val newIfOld = checkIfNewOtc(data)
                        // The verdict is saved before branching, so even IGORN is cached for the
                        // later notify calls.
                        data.after = newIfOld.toString()
                        when (newIfOld) {
                            // This return leaves the whole method, which also skips the 711 post
                            // below.
                            IGORN -> return
                            OLD -> {
                                if (data.msgBody != null && data.msgBody.map != null) {
                                    val oldMsgId = ChatHistoryTable.getInstance(MainApp.context).getOtcMessageReqId(data.msgBody.map.conversionId.toString(), SpUtil.parseTargetId(data.uniqueCode).toString())
                                    if (!TextUtils.isEmpty(oldMsgId)) {
                                        this.updateOtcOrderHistory(data, oldMsgId)
                                    }
                                }
                            }
                            NEW -> {
                                //目标用户最后一条消息
                                LastMessageTable.getInstance(MainApp.context).insertLast(data)
                                this.insertHistory(data)
                            }
                        }
                        // A sticky post lets a conversation screen created later still receive
                        // event 711.
                        if (ActivityHelper.isConversationNotInit()) {
                            EventBus.getDefault().postSticky(EventBusBean(711))
                        }
                    }
                }
            }
        }
    }
}
