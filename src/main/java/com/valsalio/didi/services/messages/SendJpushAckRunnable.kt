/*
 * Runnable that passes its JSON to ChatManager's sendMsg under chat.client.jpush.ack when
 * executed.
 */
package com.valsalio.didi.services.messages

import com.valsalio.didi.main.im.message.ChatManager

internal class SendJpushAckRunnable(val json: String) : Runnable {
    override fun run() {
        ChatManager.Instance().sendMsg(
            json,
            "chat.client.jpush.ack"
        )
    }
}
