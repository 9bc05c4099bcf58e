/*
 * Runnable that sends its JSON through ChatManager's sendMsg with no second argument.
 */
package com.valsalio.didi.services.messages

import com.valsalio.didi.main.im.message.ChatManager

internal class SendRoutelessAckRunnable(val json: String) : Runnable {
    override fun run() {
        ChatManager.Instance().sendMsg(json)
    }
}
