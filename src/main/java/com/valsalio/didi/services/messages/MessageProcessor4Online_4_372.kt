/*
 * Handles (4, 372) messages. processIngroup stores the message in both the last-message table and
 * the chat-history table, then records the referenced body's time as the effective time of a
 * friend entry. That friend is the other party: the target if it is not the current user,
 * otherwise the sender if it is not. A 372 event is posted unless that friend is flagged as a
 * robot. notifyObserver then refreshes the UI with this message, and the acknowledgement is a
 * receive ack.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import android.util.Log

import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.SpUtil

import org.greenrobot.eventbus.EventBus

class MessageProcessor4Online_4_372 : MessageProcessor4Online() {
    private val TAG: String by lazy { com.valsalio.didi.services.logging.Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 372));
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {

        processIngroup(context, messageResponse)
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        refreshUI(messageResponse)
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        super.sendReceiveAck(messageResponse)
    }

    fun processIngroup(context: Context, messageResponse: MessageResponse) {
        LastMessageTable.getInstance(context).insertLast(messageResponse)
        ChatHistoryTable.getInstance(context).insertHistory(messageResponse)
        val bean = messageResponse.refMsgBody
        Log.d("conttt", "进来了   " + bean.time)
        val friendsDB = ContactFriendsDB()
        // The same body time logged above becomes the friend's effective time.
        friendsDB.effectiveTime = messageResponse.refMsgBody.time
        // Example with own id 7: target 42 saves friendId 42; target 7 and sender 42 also saves
        // friendId 42; if both ids are 7, nothing is saved.
        if (messageResponse.targetId.toString() != SpUtil.getUserId()) {
            friendsDB.isRobot = ChatManager.Instance().checkFriendIsRobot(messageResponse.targetId.toString())
            // The row is matched by friendId, so an existing entry for this friend is updated
            // rather than duplicated.
            friendsDB.saveOrUpdate("friendId=?", messageResponse.targetId.toString())
        } else if (messageResponse.fromId.toString() != SpUtil.getUserId()) {
            friendsDB.isRobot = ChatManager.Instance().checkFriendIsRobot(messageResponse.fromId.toString())
            friendsDB.saveOrUpdate("friendId=?", messageResponse.fromId.toString())
        }
        // When neither branch ran, isRobot keeps the value ContactFriendsDB starts with.
        if (!friendsDB.isRobot) {
            EventBus.getDefault().post(EventBusBean(372))
        }
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false;
    }
}
