/*
 * Handles Critical(13) messages only by calling ChatManager's OnReceiveRefreshPub, without the
 * base processing. The class is marked deprecated because public-key change messages are not
 * pushed.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log

@Deprecated(message = "公钥变更消息不推送")
class MessageProcessor4Online_13 : MessageProcessor4Online() {
    private val TAG by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<Critical> {
        return arrayOf(Critical(13))
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        ChatManager.Instance().OnReceiveRefreshPub()
    }
}
