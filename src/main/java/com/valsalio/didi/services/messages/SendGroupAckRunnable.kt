/*
 * Runnable that sends the given JSON through ChatManager under c.c.gack on whichever thread runs
 * it.
 */
package com.valsalio.didi.services.messages

import com.valsalio.didi.main.im.message.ChatManager

internal class SendGroupAckRunnable(val json: String) : Runnable {
    override fun run() {
        ChatManager.Instance().sendMsg(json, "c.c.gack")
    }
}
