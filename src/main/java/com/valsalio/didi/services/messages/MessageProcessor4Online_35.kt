/*
 * Matches messages by critical 35 with an empty processMessage, so they are never stored.
 * Acknowledgement and notification are left to the parent MessageProcessor4Online.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log

class MessageProcessor4Online_35 : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(
            MessageProcessorSPI.Critical(35)
        )
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
    }
}
