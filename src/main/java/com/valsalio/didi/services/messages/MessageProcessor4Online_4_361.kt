/*
 * Handles (4, 361) and (4, 363) messages, which the code logs as setting or removing an
 * administrator. The base processing runs first. Extra work happens only when the target id parsed
 * from the message's unique code matches the chat that ChatManager has open. If exactly one user
 * is listed, a listener is registered. Once the new-message notification completes, it updates the
 * message sender for that target and user, then signals completion.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.disposable.AddMsgNotifyDisposableNext
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.OnNotifyMessageListener
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil

class MessageProcessor4Online_4_361 : MessageProcessor4Online() {
    private val TAG = "MessageProcessor4Online_4_361"

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 361), MessageProcessorSPI.Critical(4, 363))
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // The base handling runs whatever chat is open; the steps below only add to it.
        super.processMessage(context, messageResponse, baseJson)

        val currentTargetId = SpUtil.parseTargetId(messageResponse.uniqueCode)
        val chatManager = ChatManager.Instance()

        // For any other conversation nothing further happens, and no listener is added.
        if (currentTargetId == chatManager.currentTargetId) {
            //设置管理员或者取消管理员

            Logger.d(TAG, "设置管理员或者取消管理员")
            val addUserIds = ArrayList<Long>()
            val bean = messageResponse.refMsgBody
            val users = bean.users


            if (users != null) {
                for (userBean in users) {
                    addUserIds.add(StringUtil.stringToLong(userBean.id))
                }
            }
            // With zero or several users no listener is registered; for example, two listed ids
            // leave the sender unchanged.
            if (addUserIds.size == 1) {
                // The listener captures currentTargetId and the single id, so it acts on this
                // message's chat even though it runs later.
                ChatManager.Instance().addOnNotifyMessageListener(object : OnNotifyMessageListener {
                    override fun onAddNewMsgNotifyComplete(disposableNext: AddMsgNotifyDisposableNext) {
                        val chatManager = ChatManager.Instance()
                        chatManager.updateMessageSenderByTargetId(true, currentTargetId, addUserIds[0])
                        // Calling onComplete lets the notification chain continue after the sender
                        // update.
                        disposableNext.onComplete()
                    }
                })
            }
        }

    }
}
