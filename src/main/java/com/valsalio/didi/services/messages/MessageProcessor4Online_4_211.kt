/*
 * For type 4 with subtype 211, which the log calls being deleted as a friend, this processor
 * removes every local trace of that contact. processMessage works out the other party's id, clears
 * the last-message row, and resets pinning and do-not-disturb. It then removes the conversation,
 * deletes the ContactFriendsDB rows and the friend cache, and posts EventFriend. notifyObserver
 * then refreshes the UI, signals the contact page over RxBus and closes any open conversation. The
 * ack is a single ack.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.event.EventCloseConversation
import com.valsalio.didi.model.event.EventFriend
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.SpUtil
import com.luck.picture.lib.rxbus2.RxBus

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 *
 *
 * MessageProcessor4Online
 *
 * 处理最新(在线)的消息类型
 *
 */
class MessageProcessor4Online_4_211 : MessageProcessor4Online() {
    /**
     * The tag comes from MessageProcessor4Batch, so this class logs under that class's tag.
     */
    private val TAG by lazy { Log.tag(MessageProcessor4Batch::class.java) }
    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 211))
    }

    override fun notifyApplication(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ): Boolean {
        return false
    }

    override fun processMessage(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
        val targetId = messageResponse.targetId
        // toLong throws NumberFormatException if the stored user id is not numeric.
        val userId = SpUtil.getUserId().toLong()
        // The id of the other party is used. If the current user is 100 and the message has
        // targetId 100 and fromId 200, conversationId is 200. If targetId is 300, it stays 300.
        val conversationId = if (targetId == userId) {
            messageResponse.fromId
        } else {
            messageResponse.targetId
        }

        // Whichever id was chosen, the name and icon always come from the target fields.
        val conversation = Conversation(Conversation.ConversationType.Single, messageResponse.targetName, conversationId, messageResponse.targetIcon)
        //清空会话记录，
        LastMessageTable.getInstance(MainApp.getContext()).updateDTStatus(conversationId, 0, "", "")
        //重置置顶和免打扰状态
        ChatManager.Instance().setTagStatus(conversation, 0)
        // Both the pinning state and the do-not-disturb state are reset before the conversation is
        // removed, so neither setting carries over if the friend is added again.
        ChatManager.Instance().setDisturbType(conversation, 0)
        //删除会话
        ChatManager.Instance().cleanAndRemoveConversation(conversation, true)
        //删除本地字段
        LitePal.deleteAll(ContactFriendsDB::class.java, "friendId = ?", conversationId.toString())
        //清除好友缓存
        ChatManager.Instance().removeFriendCache(conversationId.toString())
        //发送更新通讯录页面
        EventBus.getDefault().post(EventFriend())
    }

    override fun notifyObserver(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) { //Activity处理页面通知
        // The close event takes its id from uniqueCode through SpUtil.parseTargetId, not from the
        // conversationId computed in processMessage.
        refreshUI(messageResponse)
        //联系人页面刷新
        RxBus.getDefault().send(101)
        //被删除对话，
        EventBus.getDefault().post(EventCloseConversation(SpUtil.parseTargetId(messageResponse.uniqueCode)))
        Logger.d("被删除好友", "notifyObserver--r被删除好友")
    }

    override fun sendAck(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
        // The single ack is sent for this message alone.
        super.sendSingleAck(messageResponse)
    }
}
