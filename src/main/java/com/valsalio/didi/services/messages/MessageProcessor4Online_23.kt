/*
 * Handles online messages matched by critical 23. A message whose fromId, as text, equals the id
 * from SpUtil.getUserId() is dropped before storage. Any other message goes to the parent's
 * handleReceiveMessage as a received message. The receive ack is sent for every message, and
 * neither observers nor the application are notified.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.SpUtil

class MessageProcessor4Online_23 : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(
            MessageProcessorSPI.Critical(23)
        )
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        if (messageResponse.fromId.toString() == SpUtil.getUserId()) {//自己发的消息，仅回复确认，不处理入库（ws及外界均不需要通知）
            return
        }
        // The message's own targetType is passed through, and true marks it as received rather
        // than sent.
        handleReceiveMessage(messageResponse, messageResponse.targetType, true)
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        sendReceiveAck(messageResponse)
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
    }

    /**
     * Always false, so this type never asks for an application-level notification.
     */
    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false
    }
}
