/*
 * Claims critical 65 messages, but processMessage stores nothing and notifyApplication returns
 * false for each one.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse

class MessageProcessor4Online_65 : MessageProcessor4Online() {
    override fun getMatchCritical(): Array<Critical> {
        return arrayOf<Critical>(Critical(65))
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false
    }
}
