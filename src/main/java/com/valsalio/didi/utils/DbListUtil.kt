/*
 * Converts LitePal database rows for groups and friends into the list beans used elsewhere,
 * copying fields one by one; group rows are also enriched with robot membership and an auth tag
 * from further lookups.
 */
package com.valsalio.didi.utils

import android.text.TextUtils
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.utils.bot.BotInitEntranceHelper
import org.litepal.LitePal

class DbListUtil {
  companion object {

    /**
     * 解析群dB
     */
    fun parseGroupDb(
      list: List<GroupChatDB>?,
      robotId: String,
      isRobotJoinGroup: Boolean = false
    ): ArrayList<GroupChatListBean.ChatListBean> {
      // A null input list gives an empty result; one MessageDBDao is reused for every row.
      val groupList = ArrayList<GroupChatListBean.ChatListBean>()
      val msgDBDao = MessageDBDao()
      list?.forEach {
        val bean: GroupChatListBean.ChatListBean =
          GroupChatListBean.ChatListBean()
        bean.id = (it.getIds())
        bean.groupName = (it.getGroupName())
        bean.groupStatus = (it.getGroupStatus())
        bean.groupAvatar = (it.getGroupAvatar())
        bean.groupCode = (it.getGroupCode())
        bean.groupType = (it.getGroupType())
        bean.groupTab = (it.getGroupTab())
        bean.people = (it.getPeople().toString())
        // Robot fields are computed only when a robot id is given and isRobotJoinGroup is true;
        // otherwise they keep the bean's defaults.
        if (!TextUtils.isEmpty(robotId) && isRobotJoinGroup) {
          // True when at least one GroupMemberDB row exists for the current user, this group and
          // the robot id, excluding rows whose t equals 4.
          bean.isExistRobot = (LitePal.where(
            "userId=? and groupId=? and t!=4 and ids=?",
            SpUtil.getUserId(),
            bean.id,
            robotId
          ).count(GroupMemberDB::class.java) != 0)
          // 群内机器人的个数
          bean.existRobotNumber =
            BotInitEntranceHelper.getGroupMemberRobotsCount(bean.id)
        }
        // The tag comes from a MessageDBDao lookup made for each group.
        bean.tag = msgDBDao.getGroupAuthStatus(bean.id)
        groupList.add(bean)
      }
      return groupList
    }

    /**
     * 解析好友db
     */
    fun parseFriendDb(list: List<ContactFriendsDB>?): ArrayList<FriendsLsitBean.RowsBean> {
      val friendList = ArrayList<FriendsLsitBean.RowsBean>()
      // A null list gives an empty result; userRank, vipType and inviteCodeType land in their
      // friend-prefixed fields.
      list?.forEach {
        val bean: FriendsLsitBean.RowsBean =
          FriendsLsitBean.RowsBean()
        bean.userId = it.getUserId()
        bean.friendId = it.getFriendId()
        bean.friendNickName = it.getFriendNickName()
        bean.friendHeadImg = it.getFriendHeadImg()
        bean.friendNotes = it.getFriendNotes()
        bean.userType = it.getUserType()
        bean.friendType = it.getFriendType()
        bean.friendUserRank = it.getUserRank()
        bean.friendVipType = it.getVipType()
        bean.friendInviteCodeType = it.getInviteCodeType()
        bean.inviteCode = it.getInviteCode()
        bean.vipExpireTime = it.getVipExpireTime()
        friendList.add(bean)
      }
      return friendList
    }
  }
}
