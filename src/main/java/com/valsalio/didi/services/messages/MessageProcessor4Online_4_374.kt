/*
 * Handles online messages matched by Critical(7, 374) and Critical(7, 375). Each packet is stored
 * in FullRedHistoryTable, then marked Sent and posted as a sticky EventBus event carrying its
 * parsed red data, unless the same reqId was stored before. The ack goes out through
 * sendSystemReceiveAck. processMessage must run before notifyObserver, because it sets the
 * repeated flag that notifyObserver reads. processGroupMessage separately handles a group notice
 * whose refMsgBody lists the users who were removed.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.FullRedHistoryTable
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.SpUtil

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class MessageProcessor4Online_4_374: MessageProcessor4Online() {
    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(
            MessageProcessorSPI.Critical(7, 374),
            MessageProcessorSPI.Critical(7, 375)
        )
    }


    /** The live frame and a sync before its ack may both bring a packet: one already stored opens no screen again. */
    private var repeated = false

    // 消息入库
    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // The lookup runs before the insert so that it reflects only packets stored by earlier
        // calls.
        repeated = FullRedHistoryTable.getInstance(context).hasMessage(messageResponse.reqId)
        FullRedHistoryTable.getInstance(context).insertHistory(messageResponse)
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // A repeated packet skips both the status change and the popup event. The flag belongs to
        // this processor instance, so it holds the result of the latest processMessage call.
        if (repeated) return
        messageResponse.messageStatus = MessageStatus.Sent
        // postSticky keeps the event on the bus, so a subscriber that registers later still
        // receives the popup.
        EventBus.getDefault().postSticky(EventBusBean(EventBusBean.MAINAC_ADDFULLREDPOPUPS, Message.parseRedData(messageResponse)))
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        sendSystemReceiveAck(messageResponse)
    }



    /**
     * 解散或离开群组
     */
    fun processGroupMessage(context: Context, messageResponse: MessageResponse, messageDBDao: MessageDBDao) {
        // Without refMsgBody there is no user list to act on, so nothing is stored or deleted.
        if (messageResponse.refMsgBody == null) return

        val dbManager = MessageDBDao()
        val refMsgBody = messageResponse.refMsgBody
        val users = refMsgBody.users
        // A null or empty users list stores nothing and deletes nothing.
        if (users != null && users.size > 0) {
            /* 更新会话，插入消息体*/
            LastMessageTable.getInstance(context).insertLast(messageResponse)
            ChatHistoryTable.getInstance(context).insertHistory(messageResponse)
            for (user in users) {
                val userId = user.userId
                // 如果当前用户是被删除者或自己就将自己的所有会话和群全部删除并且刷新列表
                if (userId.equals(SpUtil.getUserId())) {
                    // 删除会话
                    val conversation = Conversation(Conversation.ConversationType.Group, messageResponse.targetName, messageResponse.targetId, messageResponse.targetIcon)
                    ChatManager.Instance().removeConversation(conversation, true)
                    // 删除群组
                    LitePal.deleteAll(GroupChatDB::class.java,"ids = ?", messageResponse.targetId.toString())
                    // 删除群成员
                    dbManager.deleteGroupAllMemberByGroupId(user.groupId)
                    // 刷新会话列表
                    EventBus.getDefault().post(EventBusBean(901))
                    EventBus.getDefault().post(EventBusBean(998))

                } else {
                    // 删除群成员
                    dbManager.deleteGroupMember(user.groupId, userId)

                    // 更新群成员数量
                    val count = dbManager.getGroupMemberCount(users[0].groupId)
                    val updateGroup = LitePal.where("ids =?", users[0].groupId).findFirst(GroupChatDB::class.java)
                    // If the group is not stored locally, only the member row is deleted.
                    if (updateGroup != null) {
                        updateGroup.people = count.toString()
                        updateGroup.saveOrUpdate("ids=?", users[0].groupId)
                    }
                }
            }
        }
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return true
    }
}
