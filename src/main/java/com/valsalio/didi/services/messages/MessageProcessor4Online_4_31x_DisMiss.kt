/*
 * Handles notices that a group has been dissolved, for category 4 with codes 313 and 383. For a
 * group target, processGroupMessage removes the conversation, then deletes the local group record
 * and every member row keyed by the target id, then posts EventBusBean(901). Non-group targets are
 * ignored. After that, the UI is refreshed, a group ack is sent, and notifyApplication always
 * answers false.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 解散群通知：删除会话和本地群数据
 */
class MessageProcessor4Online_4_31x_DisMiss : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(javaClass) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 313),
            MessageProcessorSPI.Critical(4, 383))
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        if (messageResponse.targetType != Conversation.ConversationType.Group.value) {
            return
        }
        // Each message gets a new DAO, passed in so processGroupMessage can also be called with a
        // caller-supplied DAO.
        processGroupMessage(context, messageResponse, MessageDBDao())
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        super.refreshUI(messageResponse)
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        super.sendGroupAck(messageResponse)
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false
    }

    fun processGroupMessage(context: Context, messageResponse: MessageResponse, messageDBDao: MessageDBDao) {
        // The conversation is removed before its database rows are deleted, and the 901 event is
        // posted last, after all deletions.
        ChatManager.Instance().removeConversation(Conversation(Conversation.ConversationType.Group, messageResponse.targetName, messageResponse.targetId, messageResponse.targetIcon), true)
        LitePal.deleteAll(GroupChatDB::class.java, "ids = ?", messageResponse.targetId.toString())
        // Here the group id comes from the message's targetId, not from a listed user as in the
        // member-removal processor.
        messageDBDao.deleteGroupAllMemberByGroupId(messageResponse.targetId.toString())
        EventBus.getDefault().post(EventBusBean(901))
    }

}
