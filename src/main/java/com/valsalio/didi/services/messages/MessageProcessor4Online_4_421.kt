/*
 * Handles online messages matched by Critical(4, 421) and Critical(4, 422) by posting
 * EventBusBean(503, true) when one arrives. Nothing is stored, no observer is notified, and no ack
 * is sent.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log

import org.greenrobot.eventbus.EventBus

class MessageProcessor4Online_4_421: MessageProcessor4Online() {
    private val TAG: String by lazy { Log.tag(this.javaClass) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(
            MessageProcessorSPI.Critical(4, 421),
            MessageProcessorSPI.Critical(4, 422)
        )
    }


    override fun processMessage(context: Context, message: MessageResponse, baseJson: BaseDBJson) {
        // The event is the processor's only effect, and it is posted on every matching message.
        EventBus.getDefault().post(EventBusBean(503, true))
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {

    }

    /**
     * This method is empty, so these messages are never acknowledged.
     */
    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
    }
}
