package com.valsalio.didi.services.messages

import com.valsalio.didi.main.im.message.ChatManager

/**
 * Sends json with the "c.c.ack" route, the same as SendSingleAckRunnable.
 */
internal class SendReceiveAckRunnable4(val json: String) : Runnable {
    override fun run() {
        ChatManager.Instance().sendMsg(json, "c.c.ack")
    }
}
