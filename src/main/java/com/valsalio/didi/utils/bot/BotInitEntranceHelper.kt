/*
 * Helpers for opening chats with bots and counting bots in a group, all in a companion object with
 * no shared state. queryBotInfoAndExistConversation sorts a target id into one of the status
 * constants by checking the official-account list, then the local contact store, then the local
 * robot info. judgeBotExistSessionList opens a single conversation carrying the bot's invite code.
 * getGroupMemberRobotsCount counts matching rows in the local group member table.
 */
package com.valsalio.didi.utils.bot

import android.app.Activity
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.utils.SpUtil
import org.litepal.LitePal

class BotInitEntranceHelper {

    companion object {

        const val isFriendNoBot: Int = 0
        const val botExistSession: Int = 1
        const val botNoExistSession: Int = 2
        /**
         * The query method below returns only 0, 1 or 2, so this value is not produced there.
         */
        const val botExistGroup: Int = 3


        /**
         * 查询机器人是否存在聊天会话列表中
         *
         * @return 0:官方账号或非机器人；1:该机器人已存在会话列表；2:该机器人不存在会话列表
         */
        fun queryBotInfoAndExistConversation(targetId: Long): Int {
            /**
             * 如果是官方账号
             */
            if (ChatManager.Instance().isOfficialAccount(targetId)) {
                return isFriendNoBot
            }

            // A contact that exists but is neither flagged as a robot nor has stored robot info
            // keeps this default of 0, the same result an official account gets.
            var existStatus = isFriendNoBot
            val msgDao = MessageDBDao()
            val contactFriendBean = msgDao.loadLocalContactPersion(targetId.toString())
            if (contactFriendBean != null) {
                if (contactFriendBean.isRobot || msgDao.loadLocalRoBotInfo(targetId.toString()) != null) {
                    existStatus = botExistSession
                }
            } else {
                // With no local contact at all, the result is 2 without any check that the id
                // belongs to a robot.
                existStatus = botNoExistSession
            }

            return existStatus
        }


        /**
         * 打开与single机器人的会话界面
         *
         * @param targetId       机器人Id
         * @param userNickName   机器人昵称
         * @param userIconUrl    机器人头像
         * @param robotInviteCode 该机器人绑定的邀请服务私聊码(如果存在激活码则是激活操作)
         * @param activity       用于启动会话界面
         */
        fun judgeBotExistSessionList(targetId: Long, userNickName: String, userIconUrl: String,
                                     robotInviteCode: String, activity: Activity) {

            val conversationIntent = ConversationActivity.buildConversationIntent(
                    activity, Conversation.ConversationType.Single, userNickName,
                    targetId, userIconUrl)
            // The invite code must be attached before startActivity, because the intent is read
            // once the activity launches.
            ConversationActivity.parseRobotCodeIntent(conversationIntent, robotInviteCode)
            activity.startActivity(conversationIntent)
        }


        /**
         * 获取一个群里面的同类嵌入机器人数量
         *
         * @param groupId 群Id
         */
        fun getGroupMemberRobotsCount(groupId: String): Int {
            // Only rows owned by the logged-in user (SpUtil.getUserId) are counted, so the result
            // is per local account. The t and userType values are literal filters on the stored
            // rows.
            return LitePal.where("userId=? and groupId=? and t!=4 and userType=?", SpUtil.getUserId(), groupId, "8")
                    .count(GroupMemberDB::class.java)
        }

    }

}
