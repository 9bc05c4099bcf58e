/*
 * Handles group messages for seven Critical codes in category 4, and processMessage hands every
 * one of them to processIngroup. For fromType 391, processIngroup stores only the first listed
 * user as a group member with fixed rank and type, and raises the group's people count by 1. For
 * any other type, it stores every listed user as a member. It saves a member-version time when the
 * current user is among them, and raises the people count by the number of users. Both branches
 * then write the last message and the chat history and refresh the UI. notifyObserver posts fixed
 * EventBus events, with an extra one for 391. The processor uses the group ack, and
 * notifyApplication always returns false.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.GroupMemberInfoModel
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.SpUtil

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * MIS   群聊类
 * */
class MessageProcessor4Online_4_303 : MessageProcessor4Online() {
    private val TAG by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<Critical> {
        return arrayOf(
                Critical(4, 303),
                Critical(4, 381),
                Critical(4, 387),
                Critical(4, 386),
                Critical(4, 380),
                Critical(4, 301),
                Critical(4, 391))
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        processIngroup(context, messageResponse)
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        EventBus.getDefault().post(EventBusBean(104))
        EventBus.getDefault().post(EventBusBean(901))
        EventBus.getDefault().post(EventBusBean(19))

        // Only fromType 391 posts this extra event; the three events above are posted for every
        // code.
        if (messageResponse.fromType == 391) {
            EventBus.getDefault().post(EventBusBean(717))
        }

    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        super.sendGroupAck(messageResponse)
    }


    fun processIngroup(context: Context, messageResponse: MessageResponse) {
        Log.d("processIngroup", "来了")

        // Messages without refMsgBody or with an empty user list skip member handling but still
        // reach the history writes at the end.
        if (messageResponse.fromType == 391) {
            if (messageResponse.refMsgBody != null) {
                val refMsgBody: MessageResponse.RefMsgBodyBean = messageResponse.refMsgBody
                val users = refMsgBody.getUsers()
                if (users != null && users.size > 0) {
                    insertRobotInGroupMember(users)
                    // The group row is looked up by the first user's groupId alone.
                    val groupChatDB = LitePal.where("ids =?", users[0].groupId).findFirst(GroupChatDB::class.java)
                    if (groupChatDB != null) {
                        // people is kept as a decimal string, so it is parsed, incremented and
                        // written back. For example, "5" becomes "6".
                        val people = groupChatDB.people.toInt()
                        groupChatDB.people = "${people + 1}"
                        groupChatDB.saveOrUpdate("ids=?", users[0].groupId)
                    }
                }
            }
        } else {
            if (messageResponse.refMsgBody != null) {
                val refMsgBody: MessageResponse.RefMsgBodyBean = messageResponse.refMsgBody;
                val users = refMsgBody.getUsers();
                if (users != null && users.size > 0) {
                    val dbs = ArrayList<GroupMemberInfoModel>()

                    // Set when any listed user has the current user's id.
                    var includesSelf = false
                    users.forEach { user ->
                        if (SpUtil.getUserId() == user.userId) {
                            includesSelf = true
                        }
                        val db = GroupMemberInfoModel(user.authStatus, user.groupId, "", user.nickName, user.userHeadImg, user.t, user.userId, user.vipType, user.vipExpireTime, user.inviteCodeType, user.inviteCode, user.userRank, user.userType)
                        dbs.add(db)
                        Log.d("processIngroup", "来了1")
                    }
                    val messageDBDao = MessageDBDao()
                    val myID = SpUtil.getUserId()
                    messageDBDao.saveGroupMember(myID, null, dbs)
                    // The version timestamp is stored under the first member's group id, using the
                    // message's timestamp.
                    if (includesSelf && dbs.size > 0) {
                        //说明是自己的群更新
                        messageDBDao.saveNewGroupQultMemberVersion_time("${dbs[0].groupId}", messageResponse.timestamp.toString())
                    }


                    Log.d("processIngroup", "来了2")


                    val groupChatDB = LitePal.where("ids =?", users[0].groupId).findFirst(GroupChatDB::class.java)
                    if (groupChatDB != null) {
                        val people = groupChatDB.people.toInt()
                        // The count grows by the number of users in the message. For example, "10"
                        // with 3 users becomes "13".
                        groupChatDB.people = "${people + dbs.size}"
                        groupChatDB.saveOrUpdate("ids=?", users[0].groupId)
                    }
                }
            }
        }
        // Runs for every message in this processor, whatever branch was taken above.
        LastMessageTable.getInstance(context).insertLast(messageResponse)
        ChatHistoryTable.getInstance(context).insertHistory(messageResponse)
        Log.d("processIngroup", "来了3")
        refreshUI(messageResponse)
    }

    /**
     * 插入机器人信息
     * */
    private fun insertRobotInGroupMember(beans: MutableList<MessageResponse.RefMsgBodyBean.UsersBean>) {
        val dbs = ArrayList<GroupMemberInfoModel>()
        val bean = beans[0]
        // Only beans[0] is stored, and its own rank and type are replaced by the fixed values "0"
        // and "8".
        val db = GroupMemberInfoModel(bean.authStatus, bean.groupId, "", bean.nickName, bean.userHeadImg, bean.t, bean.userId, bean.vipType, bean.vipExpireTime, bean.inviteCodeType, bean.inviteCode, "0", "8")
        dbs.add(db)
        val messageDBDao = MessageDBDao()
        val myID = SpUtil.getUserId()
        messageDBDao.saveGroupMember(myID, null, dbs)
        LoggerW.d("insertRobotInGroupMember", "插入机器人信息成功")
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false
    }
}
