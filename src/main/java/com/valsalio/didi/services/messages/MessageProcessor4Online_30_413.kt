/*
 * Only acknowledges messages matched by the critical pair 30 and 413. processMessage and
 * notifyObserver do nothing, and notifyApplication returns false. sendAck uses the parent's
 * single-message ack instead of the receive ack.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log

class MessageProcessor4Online_30_413 : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(
            MessageProcessorSPI.Critical(30, 413)
        )
    }

    /**
     * Left empty, so nothing from these messages is written to storage.
     */
    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // The explicit super call keeps the parent's sendSingleAck in use even if this class ever
        // declares its own.
        super.sendSingleAck(messageResponse)
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false
    }
}
