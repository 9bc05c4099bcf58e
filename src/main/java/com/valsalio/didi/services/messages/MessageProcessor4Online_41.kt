/*
 * For type-41 messages, which the event comment calls payment notifications, this processor saves
 * the message as the conversation's latest entry and adds it to chat history. It then refreshes
 * the UI and posts MessageEvent(13) on the event bus. It acknowledges with the receive-style ack
 * and returns true from notifyApplication.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.EventBusUtil

/**
 *
 *
 * MessageProcessor4Online
 *
 * 处理最新(在线)的消息类型
 *
 */
class MessageProcessor4Online_41 : MessageProcessor4Online() {
    /**
     * The tag is computed from the runtime class the first time it is used.
     */
    private val TAG by lazy { Log.tag(this::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(41))
    }

    override fun processMessage(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
        //插入最后一条记录
        LastMessageTable.getInstance(context).insertLast(messageResponse)
        //历史记录插入
        ChatHistoryTable.getInstance(context).insertHistory(messageResponse)
        Log.d("MessageEvent.NOTIFICATION_PAY","111111");
    }

    override fun notifyObserver(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) { //EventBus 通知
        // The UI refresh happens before the payment event is posted, so subscribers to event 13
        // see the list already updated.
        refreshUI(messageResponse)
        //发送支付通知事件
        EventBusUtil.sendEvent(MessageEvent(13))
    }

    override fun sendAck(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
        // This uses the receive ack, while the type-4 processors use the single ack.
        super.sendReceiveAck(messageResponse)
    }

    override fun notifyApplication(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ): Boolean {
        return true
    }
}
