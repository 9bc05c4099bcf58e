/*
 * Keeps the local group data in step when members leave or are removed, for category 4 with codes
 * 312, 309, 382, 384 and 392. processMessage acts only on group targets and hands off to
 * processGroupMessage. That method stores the message in the last-message and chat-history tables,
 * then handles each listed user. If the user is the current user, the whole local group, its
 * conversation and its member rows are deleted; otherwise only that member is deleted and the
 * group's head count goes down. Code 392 also swaps member names for local robot nick names first
 * and posts two more events in notifyObserver.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.event.EventDiscussion
import com.valsalio.didi.model.event.EventGroup
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.SpUtil

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 群成员变动通知：移除成员时同步本地群数据
 */
class MessageProcessor4Online_4_31x : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(javaClass) }
    /**
     * One DAO instance serves both the robot-name lookups and the member deletions in
     * processGroupMessage.
     */
    private val messageDBDao = MessageDBDao()
    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
       // These are the (4, code) pairs this processor declares it handles; any new member-change
       // code has to be added here.
       return arrayOf(MessageProcessorSPI.Critical(4, 312), MessageProcessorSPI.Critical(4, 309),
           MessageProcessorSPI.Critical(4, 382 ),MessageProcessorSPI.Critical(4, 384),
           MessageProcessorSPI.Critical(4, 392))

    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // Messages whose target is not a group return here, so nothing is stored, deleted or
        // renamed for them.
        if (messageResponse.targetType != Conversation.ConversationType.Group.value) {
            return
        }
        LoggerW.d("执行顺序","1111111")
        processGroupMessage(context, messageResponse)
        LoggerW.d("执行顺序","2222222")
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        LoggerW.d("执行顺序","3333333")
        // Only code 392 posts the extra EventBusBean(718) and EventGroup before the shared UI
        // refresh that every matched message gets.
        if(messageResponse.fromType == 392){
            EventBus.getDefault().post(EventBusBean(718))
            EventBus.getDefault().post(EventGroup())
        }
        (super.refreshUI(messageResponse))
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        super.sendGroupAck(messageResponse)
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false
    }

    private fun processGroupMessage(context: Context, messageResponse: MessageResponse) {
        // A missing referenced body stops processing here, and an empty users list skips
        // everything below, so neither case writes to the last-message or history tables.
        val refMsgBody = messageResponse.refMsgBody ?: return
        val users = refMsgBody.users
        if (!users.isNullOrEmpty()) {
            // The renaming runs before the two table inserts, so anything those writes take from
            // the users list already has the replaced names.
            if (messageResponse.fromType == 392){
                for (bean in users!!) {
                    // 用本地机器人昵称替换成员名称
                    var id = bean.userId
                    val messageDBDao = messageDBDao
                    // A user with no local robot record keeps the name sent by the server.
                    val db = messageDBDao.loadLocalRoBotInfo(id)
                    if (db != null){
                        Logger.d("processGroupMessage","name-->${bean.name}local-name-->${db.nickName}")
                        bean.name = db.nickName
                    }

                }

            }


            LastMessageTable.getInstance(context).insertLast(messageResponse)
            ChatHistoryTable.getInstance(context).insertHistory(messageResponse)
            var discussionChanged = false
            var groupChanged = false
            for (bean in users!!) {
                // Each user is checked against the logged-in user's id to choose between dropping
                // the whole group and dropping one member.
                if (bean.userId==(SpUtil.getUserId())) {
                    //自己被移除时将对应的会话和群成员表删除
                    ChatManager.Instance().removeConversation(Conversation(Conversation.ConversationType.Group, messageResponse.targetName, messageResponse.targetId, messageResponse.targetIcon), true)
                    // Clears the local group record, then the member rows by the user's groupId,
                    // then resets tag status and disturb type for the target to 0.
                    LitePal.deleteAll(GroupChatDB::class.java, "ids = ?", messageResponse.targetId.toString())
                    messageDBDao.deleteGroupAllMemberByGroupId(bean.groupId)
                    EventBus.getDefault().post(EventBusBean(901))
                    EventBus.getDefault().post(EventBusBean(998))

                    ChatManager.Instance().setTagStatusByTargetId(messageResponse.targetId, 0)
                    ChatManager.Instance().setDisturbTypeByTargetId(messageResponse.targetId, 0)
                } else {
                    messageDBDao.deleteGroupMember(bean.groupId, bean.userId)
                    // The group record is looked up by the first listed user's groupId and read
                    // again on each pass. So each removed member lowers the stored count by one:
                    // two removed members turn "12" into "10".
                    val db = LitePal.where("ids =?", users!![0].groupId).findFirst(GroupChatDB::class.java)
                    if (db != null) {
                        val people = db.people
                        db.people = (Integer.parseInt(people) - 1).toString()
                        db.saveOrUpdate("ids=?", users!![0].groupId)
                        // groupType 0 marks the change as a discussion change; any other value
                        // marks it as a group change.
                        if (db.groupType == 0)
                            discussionChanged = true
                        else
                            groupChanged = true
                    }
                }
                // Both flags are checked after each user and are never cleared. For example, three
                // removed members in a groupType 0 record post EventDiscussion three times.
                if (groupChanged)
                    EventBus.getDefault().post(EventGroup())
                if (discussionChanged)
                    EventBus.getDefault().post(EventDiscussion())
            }

        }
        LoggerW.d("执行顺序","44444444")
    }
}
