/*
 * Handles (4, 369) and (4, 370) messages by writing each one into the last-message table. The UI
 * is refreshed from a background thread after a one-second pause, and notifyApplication returns
 * false.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log

class MessageProcessor4Online_4_369 : MessageProcessor4Online() {
    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 369), MessageProcessorSPI.Critical(4, 370))
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {

        // The table instance comes from the application context, not the context passed in.
        val lastMessageTable = LastMessageTable.getInstance(MainApp.context)
        lastMessageTable.insertLast(messageResponse)

    }

    /**
     * 延迟一秒后通知UI层刷新
     */
    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // Each call starts a fresh thread, so the caller returns at once and refreshUI runs off
        // the caller's thread.
        Thread {
            Thread.sleep(1000);
            refreshUI(null)
        }.start()
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false;
    }
}
