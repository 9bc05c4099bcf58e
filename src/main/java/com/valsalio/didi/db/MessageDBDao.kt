/*
 * Maps server sync payloads and local lookups onto the LitePal tables for contacts, groups, group
 * members, member permissions, public and private RSA keys, areas and currency assets. Each public
 * save entry runs a private pass that upserts or removes rows item by item. It then records the
 * payload's version string, either in the current user's TotalVersionDB row or, for the paged
 * member syncs, on that group's GroupChatDB row. In the contact, group and member passes, items
 * with t == 4 are removals: contacts and groups are deleted, and members are marked t = 4, which
 * most member list queries filter out. Contact, group and member reads are scoped to
 * SpUtil.getUserId(), and changes reach the UI through EventBus, RxBus and ChatManager's caches.
 */
package com.valsalio.didi.db

import android.content.Context

import android.content.ContentValues
import android.text.TextUtils
import android.util.Log
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.avchat.model.CallUser
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.AreaBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.CurrencyForAppBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FriendInfoModel
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.GroupInfoModel
import com.valsalio.didi.model.GroupMemberInfoModel
import com.valsalio.didi.model.GroupMemberPermissionModel
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.PublicKeyModel
import com.valsalio.didi.model.event.EventDiscussion
import com.valsalio.didi.model.event.EventGroup
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.luck.picture.lib.rxbus2.RxBus
import io.reactivex.schedulers.Schedulers
import java.sql.SQLException
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import org.litepal.exceptions.LitePalSupportException

class MessageDBDao {
    companion object {
        /**
         * Created on first use by lazy, whose default mode is synchronized, so every getInstance
         * caller receives the same object; the class itself holds no fields.
         */
        private val shared by lazy { MessageDBDao() }

        /** A shared instance. The DAO keeps no state of its own (LitePal holds the database), so the context is unused. */
        @JvmStatic
        fun getInstance(context: Context? = null): MessageDBDao = shared
    }

    /**
     * 好友列表
     */
    fun saveContact(userId: String, utn: String, friendInfoModels: List<FriendInfoModel>) {
        // The version is written only after the contact pass finishes without throwing. A failure,
        // such as a friendId that toLong cannot parse, skips the remaining friends and leaves the
        // stored utn unchanged. fillInStackTrace only records the trace, so nothing is logged and
        // the caller gets no signal.
        try {
            saveContact(userId, friendInfoModels)
            saveContactVersion(userId, utn)
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    //保存好友总版本号
    private fun saveContactVersion(userId: String, utn: String) {
        // An empty or null utn leaves TotalVersionDB untouched, so an empty payload version never
        // overwrites the stored one.
        if (StringUtil.isEmptyOrNull(utn)) {
            return
        }
        try {
            // TotalVersionDB keeps one row per userId with a column for each sync stream. Each
            // version writer in this class changes only its own column, and creates the row on
            // first use with the other columns unset.
            val totalVersionDB =
                LitePal.where("userId=?", userId).findFirst(TotalVersionDB::class.java)
            if (totalVersionDB != null) {
                totalVersionDB.utn = utn
                totalVersionDB.save()
            } else {
                val newTotalVersionDB = TotalVersionDB()
                newTotalVersionDB.userId = userId
                newTotalVersionDB.utn = utn
                newTotalVersionDB.save()
            }

        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    /**
     * Applies one batch of friend changes: entries with t == 4 remove the friend, and every other
     * entry is rebuilt as a ContactFriendsDB row and upserted by friendId unless it is an official
     * account. An empty list does nothing, not even the RxBus notification.
     */
    private fun saveContact(userId: String, friendInfoModels: List<FriendInfoModel>) {
        if (friendInfoModels.isNotEmpty()) {
            for (friendInfoModel in friendInfoModels) {
                // t == 4 marks a removed friend: that friend's contact rows are deleted and the
                // single conversation with them is cleared, then the loop moves on without
                // touching the cache.
                if (friendInfoModel.t == 4) {
                    val conversation = Conversation(
                        Conversation.ConversationType.Single, friendInfoModel.userNickName,
                        friendInfoModel.friendId.toLong(), friendInfoModel.userHeadImg
                    )
                    // The delete matches friendId alone, so it is not limited to the userId passed
                    // in.
                    LitePal.deleteAll(
                        ContactFriendsDB::class.java,
                        "friendId = ?",
                        friendInfoModel.friendId
                    )
                    ChatManager.Instance().cleanAndRemoveConversation(conversation, true)
                    continue
                }
                val contactFriendsDB = ContactFriendsDB()
                contactFriendsDB.userId = userId
                contactFriendsDB.friendId = friendInfoModel.friendId
                contactFriendsDB.friendNickName = friendInfoModel.userNickName
                contactFriendsDB.friendHeadImg = friendInfoModel.userHeadImg
                contactFriendsDB.friendNotes = friendInfoModel.friendNotes
                contactFriendsDB.email = friendInfoModel.email
                contactFriendsDB.userType = friendInfoModel.userType
                contactFriendsDB.inviteCode = friendInfoModel.inviteCode
                contactFriendsDB.vipType = friendInfoModel.vipType
                contactFriendsDB.vipExpireTime = friendInfoModel.vipExpireTime
                contactFriendsDB.inviteCodeType = friendInfoModel.inviteCodeType
                contactFriendsDB.topFlag = friendInfoModel.topFlag
                contactFriendsDB.noNoticeFlag = friendInfoModel.noNoticeFlag
                contactFriendsDB.userRank = friendInfoModel.userRank
                // When the server sends no message expiry, the default string below is stored
                // instead of leaving effectiveTime empty.
                if (StringUtil.isNotEmptyOrNull(friendInfoModel.msgExpireTime)) {
                    contactFriendsDB.effectiveTime = friendInfoModel.msgExpireTime
                } else {
                    contactFriendsDB.effectiveTime = 604800000.toString()
                }
                // The robot flag is looked up with each friend's own friendId.
                contactFriendsDB.robot = ChatManager.Instance().checkFriendIsRobot(friendInfoModel.friendId)
                contactFriendsDB.t = friendInfoModel.t
                // Official accounts are neither saved nor refreshed in friendListCache; their
                // removal through the t == 4 branch above still runs.
                if (!ChatManager.Instance().isOfficialAccount(friendInfoModel.friendId.toLong())) {
                    // With a logged-in user, a row whose friendId equals that user's own id is
                    // skipped, so the owner is not stored among their own contacts; with no stored
                    // user id every friend is written.
                    if (StringUtil.isNotEmptyOrNull(SpUtil.getUserId())){
                        if (contactFriendsDB.friendId != SpUtil.getUserId()){
                            // saveOrUpdate keyed on friendId updates the existing row for that
                            // friend or inserts a new one, so repeated syncs do not duplicate
                            // friends.
                            contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.friendId)
                        }
                    }else{
                        contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.friendId)
                    }
                    // Only friends already held in ChatManager's friendListCache are refreshed in
                    // memory, and onReceiveMessage is then called with the numeric friendId. A
                    // null friendId in the cached bean throws at !! and ends the batch through the
                    // public wrapper's catch.
                    val friendsLsitBean: FriendsLsitBean.RowsBean? =
                        ChatManager.Instance().friendListCache[contactFriendsDB.friendId]
                    if (friendsLsitBean != null) {
                        friendsLsitBean.friendHeadImg = friendInfoModel.userHeadImg
                        friendsLsitBean.friendNickName = friendInfoModel.userNickName
                        friendsLsitBean.friendNotes = friendInfoModel.friendNotes
                        ChatManager.Instance().friendListCache[friendsLsitBean.friendId] =
                            friendsLsitBean
                        ChatManager.Instance().onReceiveMessage(friendsLsitBean.friendId!!.toLong())
                    }
                }
            }
            // RxBus receives the integer 120 once, after the loop has finished writing the batch.
            RxBus.getDefault().send(120)
        }
    }

    /**
     * 群信息列表
     */
    fun saveGroupInfo(userId: String, gtn: String, groupInfoModels: List<GroupInfoModel>) {
        // Same order as saveContact: group rows first, then gtn, and any exception ends the pass
        // and keeps the old gtn.
        try {
            saveGroupInfo(userId, groupInfoModels)
            saveGroupInfoVersion(userId, gtn)
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    /**
     * Unlike saveContactVersion this has no try of its own; an exception reaches the catch in the
     * public saveGroupInfo.
     */
    private fun saveGroupInfoVersion(userId: String, gtn: String) {
        if (StringUtil.isEmptyOrNull(gtn)) {
            return
        }
        val totalVersionDB = LitePal.where("userId=?", userId).findFirst(TotalVersionDB::class.java)
        if (totalVersionDB != null) {
            totalVersionDB.gtn = gtn
            totalVersionDB.save()
        } else {
            val newTotalVersionDB = TotalVersionDB()
            newTotalVersionDB.userId = userId
            newTotalVersionDB.gtn = gtn
            newTotalVersionDB.save()
        }

    }

    /**
     * Upserts each group by its server id (ids) and removes groups marked t == 4 with
     * clearGroupAll. The two flags record which kinds of group were saved, so each UI event is
     * posted at most once per batch and only after every row is written.
     */
    private fun saveGroupInfo(userId: String, groupInfoModels: List<GroupInfoModel>) {
        var isdiscussion = false
        var isgroup = false
        if (groupInfoModels.isNotEmpty()) {
            for (model in groupInfoModels) {
                // Removed groups do not set the flags, but clearGroupAll posts both events itself
                // through removeGroupInfo.
                if (model.t == 4) {
                    clearGroupAll(model.id)
                    continue
                }
                val groupChatDB = GroupChatDB()
                groupChatDB.ids = model.id
                groupChatDB.userId = userId
                groupChatDB.groupName = model.groupName
                groupChatDB.groupStatus = model.groupStatus
                groupChatDB.groupAvatar = model.groupAvatar
                groupChatDB.groupProfile = model.groupProfile
                groupChatDB.groupCode = model.groupCode
                groupChatDB.memberLevelStatus = model.memberLevelStatus
                groupChatDB.memberSingleChatStatus = model.memberSingleChatStatus
                groupChatDB.copyMessagesStatus = model.copyMessagesStauts
                groupChatDB.screenshotsReminderStatus = model.screenshotsReminderStatus
                groupChatDB.sendPicturesStatus = model.sendPicturesStatus
                groupChatDB.forbiddenWordsStatus = model.forbiddenWordsStatus
                groupChatDB.sendConnectionStatus = model.sendConnectionStatus
                groupChatDB.sendRedpacketStatus = model.sendRedpacketStatus
                groupChatDB.addCheck = model.addCheck
                groupChatDB.people = model.people
                // A maxPeople of 0 leaves the column unset; loadGroupInfo4DB later reads an empty
                // value back as 0.
                if (model.maxPeople != 0) {
                    groupChatDB.maxPeople = model.maxPeople.toString()
                }
                // saveTime is stored in milliseconds. Values under 169, and the single value
                // "876000", are taken as hours and multiplied by 3,600,000: "24" gives 86400000
                // and "876000" gives 3153600000000. Any other number, for example "604800000", is
                // kept as sent. A non-numeric value makes toLong throw and stops the batch.
                if (StringUtil.isNotEmptyOrNull(model.saveTime)) {
                    if (model.saveTime.toLong() < 169L || model.saveTime == "876000") {
                        groupChatDB.saveTime = (model.saveTime.toLong() * 60L * 60L * 1000).toString()
                    } else {
                        groupChatDB.saveTime = model.saveTime
                    }
                } else {
                    // With no saveTime the default 604800000 is stored, the same value an input of
                    // "168" produces in the branch above.
                    groupChatDB.saveTime = 604800000.toString()
                }
                groupChatDB.country = model.country
                groupChatDB.city = model.city
                groupChatDB.t = model.t
                groupChatDB.groupType = model.groupType
                // groupType 0 counts as a discussion and any other value as a group, matching
                // selectDiscussByName ("0") and selectGroupByName ("1").
                if (groupChatDB.groupType == 0) {
                    isdiscussion = true
                } else {
                    isgroup = true
                }
                groupChatDB.groupTab = model.groupTab
                // The upsert is keyed on ids alone, not on userId.
                groupChatDB.saveOrUpdate("ids=?", groupChatDB.ids)
            }
        }
        if (isdiscussion) {
            EventBus.getDefault().post(EventDiscussion())
        }
        if (isgroup) {
            EventBus.getDefault().post(EventGroup())
        }
    }

    /**
     * 清除一个群/讨论组的所有数据
     */
    fun clearGroupAll(groupId: String?) {
        // Tears down one group locally in a fixed order: the conversation is cleared, then the
        // GroupChatDB row is removed (which posts both group events), then every member row the
        // current user holds for that group. A null groupId still reaches
        // cleanAndRemoveConversation with a null conversation but skips both deletes. A groupId
        // that toLong cannot parse throws before anything is removed.
        var conversation: Conversation? = null
        if (groupId != null) {
            conversation = Conversation(
                Conversation.ConversationType.Group, null, groupId.toLong(),
                null
            )
        }
        ChatManager.Instance().cleanAndRemoveConversation(conversation, true)
        if (groupId != null) {
            removeGroupInfo(groupId)//清理群/讨论组信息本地数据
        }
        if (groupId != null) {
            deleteGroupAllMemberByGroupId(groupId)//清理群/群成员信息本地数据
        }
    }

    /**
     * Full member sync: members are written first, then gtmn goes to TotalVersionDB under userId.
     * A null gtmn skips the version write, and so does an exception during the member pass.
     */
    fun saveGroupMember(
        userId: String,
        gtmn: String?,
        groupMemberInfoModels: List<GroupMemberInfoModel>
    ) {
        Log.e("DiDi-BroadcastReceiver", "数据处理：\$1111111")

        try {
            saveGroupMember(userId, groupMemberInfoModels)
            if (gtmn != null) {
                saveGroupMemberVersion(userId, gtmn)
                Log.e("DiDi-BroadcastReceiver", "数据处理：$gtmn")

            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    /**
     * Paged member sync for one group. Unlike saveGroupMember, the version is stored on that
     * group's GroupChatDB row, and the caller states through islast whether this page ends the
     * sequence.
     */
    fun saveNewGroupMember(
        userId: String,
        groupId: String,
        gtmn: String?,
        islast: Boolean,
        groupMemberInfoModels: List<GroupMemberInfoModel>
    ) {
        Log.e(
            "DiDi-BroadcastReceiver",
            "userId：" + userId + "groupId：" + groupId + "gtmn：" + gtmn + "islast：" + islast +
                    "groupMemberInfoModels：" + groupMemberInfoModels.size
        )

        try {
            saveGroupMember(userId, groupMemberInfoModels)
            if (gtmn != null) {
                saveNewGroupMemberVersion(groupId, gtmn)
                // On the last page the UI is told to refresh with EventBusBean(712, 2). Otherwise
                // ChatManager is asked to subscribe for the next page from gtmn, so pages are
                // pulled one after another. A null gtmn stops the chain without either step.
                if (islast) {
                    //最后一个群成员刷新
                    EventBus.getDefault().post(EventBusBean(712, 2))
                } else {
                    ChatManager.Instance().subscribeNewGroupMemberMessage_Conversation(groupId, gtmn)
                }


                Log.e("DiDi-BroadcastReceiver", "数据处理当前版本号：$gtmn")

            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    //保存群的退群成员版本号
    fun saveNewGroupQultMemberVersion(groupId: String, gdmlqs: String) {
        // Stores the departed-member version gdmlqs only on an existing group row and never
        // creates one. It needs a logged-in user and a value above zero, so "0" and negatives are
        // ignored; a non-numeric value throws in toLong and is caught below.
        if (StringUtil.isEmptyOrNull(gdmlqs)) {
            return
        }
        try {
            if (!StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
                if (gdmlqs.toLong() > 0) {
                    val totalVersionDB =
                        LitePal.where("ids=?", groupId).findFirst(GroupChatDB::class.java)
                    if (totalVersionDB != null) {
                        totalVersionDB.gdmlqs = gdmlqs
                        totalVersionDB.save()
                        Log.e("DiDi-BroadcastReceiver", "数据处理22：$gdmlqs")
                    }
                }
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    //仅当本地退群成员版本号为"0"时写入
    fun saveNewGroupQultMemberVersion_time(groupId: String, gdmlqs: String) {
        if (StringUtil.isEmptyOrNull(gdmlqs)) {
            return
        }
        try {
            val totalVersionDB =
                LitePal.where("ids=?", groupId).findFirst(GroupChatDB::class.java)
            // A null stored gdmlqs is treated like any value other than "0" and kept. The new
            // value gets no positive check here, unlike saveNewGroupQultMemberVersion.
            if (!StringUtil.isEmptyOrNull(SpUtil.getUserId()) && totalVersionDB != null) {
                if (totalVersionDB.gdmlqs?.equals("0") == true) {
                    totalVersionDB.gdmlqs = gdmlqs
                    totalVersionDB.save()
                    Log.e("DiDi-BroadcastReceiver", "数据处理22：$gdmlqs")
                }
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    //保存新群成员版本号
    private fun saveNewGroupMemberVersion(groupId: String, gtmn: String) {
        // Same rules as saveNewGroupQultMemberVersion, applied to gtmn: logged-in user, value
        // above zero, existing group row.
        if (StringUtil.isEmptyOrNull(gtmn)) {
            return
        }
        try {
            if (!StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
                if (gtmn.toLong() > 0) {
                    val totalVersionDB =
                        LitePal.where("ids=?", groupId).findFirst(GroupChatDB::class.java)
                    if (totalVersionDB != null) {
                        totalVersionDB.gtmn = gtmn
                        totalVersionDB.save()
                        Log.e("DiDi-BroadcastReceiver", "数据处理22：$gtmn")
                    }
                }
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    /**
     * Only LitePalSupportException is caught here. Other exceptions, such as a groupId that toLong
     * cannot parse when the current user is removed, reach the caller. gtsl is written to
     * TotalVersionDB after the removals.
     */
    fun deleteGroupMember(
        userId: String,
        gtsl: String?,
        groupMemberInfoModels: List<GroupMemberInfoModel>
    ) {
        Log.e("DiDi-BroadcastReceiver", "数据处理：\$1111111")

        try {
            deleteGroupMember(userId, groupMemberInfoModels)
            if (gtsl != null) {
                saveGroupMemberOutVersion(userId, gtsl)
                Log.e("DiDi-BroadcastReceiver", "数据处理：$gtsl")

            }
        } catch (e: LitePalSupportException) {
            e.fillInStackTrace()
        }
    }

    /**
     * Paged departure sync for one group: members are only marked t = 4, the current user
     * included, and gdmlqs is stored on the group row. The islast branching mirrors
     * saveNewGroupMember, with EventBusBean(714, 2) for the last page.
     */
    fun deleteByIdGroupMember(
        userId: String,
        groupId: String,
        gdmlqs: String?,
        islast: Boolean,
        groupMemberInfoModels: List<GroupMemberInfoModel>
    ) {
        Log.e("DiDi-BroadcastReceiver", "数据处理：\$1111111")

        try {
            deleteByIdGroupMember(groupId, groupMemberInfoModels)
            if (gdmlqs != null) {
                //保存最新群成员（退群）
                saveNewGroupQultMemberVersion(groupId, gdmlqs)

                if (islast) {
                    //最后一个群成员刷新
                    EventBus.getDefault().post(EventBusBean(714, 2))
                } else {
                    ChatManager.Instance()
                        .subscribeNewGroupMemberMessageQult_Conversation(groupId, gdmlqs)
                }

                Log.e("DiDi-BroadcastReceiver", "数据处理：$gdmlqs")

            }
        } catch (e: LitePalSupportException) {
            e.fillInStackTrace()
        }
    }

    //保存群成员版本号
    private fun saveGroupMemberVersion(userId: String, gtmn: String) {
        // Requires a logged-in user and a value above zero. Unlike the per-group variant, it
        // creates the TotalVersionDB row when missing.
        if (StringUtil.isEmptyOrNull(gtmn)) {
            return
        }
        try {
            if (!StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
                if (gtmn.toLong() > 0) {
                    val totalVersionDB =
                        LitePal.where("userId=?", userId).findFirst(TotalVersionDB::class.java)
                    if (totalVersionDB != null) {
                        totalVersionDB.gtmn = gtmn
                        totalVersionDB.save()
                        Log.e("DiDi-BroadcastReceiver", "数据处理22：$gtmn")

                    } else {
                        val newTotalVersionDB = TotalVersionDB()
                        newTotalVersionDB.userId = userId
                        newTotalVersionDB.gtmn = gtmn
                        newTotalVersionDB.save()
                        Log.e("DiDi-BroadcastReceiver", "数据处理11：$gtmn")

                    }
                }
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    //保存退群成员版本号
    private fun saveGroupMemberOutVersion(userId: String, gtsl: String) {
        // There is no positive check here: once a user is logged in, any non-empty gtsl, including
        // "0", is stored.
        if (StringUtil.isEmptyOrNull(gtsl)) {
            return
        }
        try {
            if (!StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
                val totalVersionDB =
                    LitePal.where("userId=?", userId).findFirst(TotalVersionDB::class.java)
                if (totalVersionDB != null) {
                    totalVersionDB.gtsl = gtsl
                    totalVersionDB.save()
                } else {
                    val newTotalVersionDB = TotalVersionDB()
                    newTotalVersionDB.userId = userId
                    newTotalVersionDB.gtsl = gtsl
                    newTotalVersionDB.save()
                }
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    private fun deleteGroupMember(
        userId: String,
        groupMemberInfoModels: List<GroupMemberInfoModel>
    ) {
        if (groupMemberInfoModels.isNotEmpty()) {
            // Each member's own groupId is used, so one batch may span several groups.
            for (model in groupMemberInfoModels) {
                // Goes through deleteGroupMemberDroppingGroupIfSelf, so if the removed member is the owner, the
                // whole group is also torn down.
                deleteGroupMemberDroppingGroupIfSelf(model.groupId.toString(), model.userId.toString())
            }
        }
    }

    //标记群成员为删除
    private fun deleteByIdGroupMember(
        groupId: String,
        groupMemberInfoModels: List<GroupMemberInfoModel>
    ) {
        // Every member is marked under the groupId argument, whatever groupId each model carries,
        // and the group itself is never dropped.
        if (groupMemberInfoModels.isNotEmpty()) {
            for (model in groupMemberInfoModels) {
                deleteGroupMember(groupId, model.userId.toString())
            }
        }
    }

    /**
     * Upserts each live member (t != 4) keyed by owner, group and member id, then syncs the
     * member's name and avatar into the matching contact. Entries with t == 4 become removals: the
     * whole group when the removed member is the current user, otherwise a soft delete.
     */
    private fun saveGroupMember(
        userId: String,
        groupMemberInfoModels: List<GroupMemberInfoModel>
    ) {
        if (groupMemberInfoModels.isNotEmpty()) {
            for (model in groupMemberInfoModels) {
                if (model.t != 4) {
                    val groupMemberDB = GroupMemberDB()
                    // A member without userId falls back to the owner's id, so such an entry is
                    // stored as the owner's own membership.
                    groupMemberDB.ids = if (model.userId != null) model.userId!! else userId
                    groupMemberDB.userId = userId
                    groupMemberDB.groupId = model.groupId
                    // A missing authStatus becomes 3, the same value getGroupAuthStatus returns
                    // when no row exists.
                    groupMemberDB.authStatus = model.authStatus ?: 3
                    groupMemberDB.nickName = model.nickName
                    groupMemberDB.userHeadImg = model.userHeadImg
                    groupMemberDB.memberNotes = model.memberNotes
                    if (StringUtil.isEmptyOrNull(model.userType)) {
                        groupMemberDB.userType = "0"
                    } else {
                        groupMemberDB.userType = model.userType
                    }
                    groupMemberDB.inviteCode = model.inviteCode
                    // isRobot is read from this freshly built row after userType has been set.
                    // Robot members get userRank "0" and keep no vip or invite-code type. When the
                    // local robot record reports isEnable, the nickname is replaced with a fixed
                    // text.
                    if (!groupMemberDB.isRobot) {
                        groupMemberDB.vipType = model.vipType
                        groupMemberDB.vipExpireTime = model.vipExpireTime
                        groupMemberDB.inviteCodeType = model.inviteCodeType
                        groupMemberDB.userRank = model.userRank
                    } else {
                        groupMemberDB.userRank = "0"
                        Logger.d("更新好友信息", "更新成功!userRank")
                        if (!TextUtils.isEmpty(model.userId)) {
                            val robotId = model.userId
                            val robotDb = loadLocalRoBotInfo(robotId!!)
                            if (robotDb != null) {
                                if (robotDb.isEnable) {
                                    Logger.d("parseRobotInfo-saveGroupMember", "不可用修改昵称为chat_0134")
                                    groupMemberDB.nickName = "Account deleted"
                                }
                            }
                        }
                    }
                    groupMemberDB.t = model.t
                    // The row is written only if at least one of user id, access token or auth
                    // token is stored; updateFriendInfo below runs either way.
                    if (!StringUtil.isEmptyOrNull(SpUtil.getUserId()) || !StringUtil.isEmptyOrNull(
                            SpUtil.getAccessToken()
                        ) || !StringUtil.isEmptyOrNull(SpUtil.getAuthToken())
                    ) {
                        groupMemberDB.saveOrUpdate(
                            "userId=? and groupId=? and ids=?",
                            userId,
                            groupMemberDB.groupId,
                            groupMemberDB.ids
                        )
                    }
                    if (model.userId != null) {
                        updateFriendInfo(model.userId!!, groupMemberDB)
                    }


                } else {
                    // Removal of the current user drops the whole group through clearGroupAll; any
                    // other member is soft deleted.
                    if (model.userId.equals(SpUtil.getUserId())) {
                        clearGroupAll(model.groupId)//清理群/讨论组的所有数据
                    } else {
                        deleteGroupMember(model.groupId.toString(), model.userId.toString())
                    }
                }
            }
        }
    }

    /**
     * 群成员权限
     */
    fun saveGroupMemberPermission(
        userId: String, gtmcn: String?,
        groupMemberPermissionModels: List<GroupMemberPermissionModel>
    ) {
        // Permission rows are written before gtmcn. A null gtmcn skips the version write, and so
        // does any exception.
        try {
            saveGroupMemberPermission(userId, groupMemberPermissionModels)
            if (gtmcn != null) {
                saveGroupMemberPermissionVersion(userId, gtmcn)
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    /**
     * There is no empty check here, so an empty non-null gtmcn overwrites the stored value.
     */
    private fun saveGroupMemberPermissionVersion(userId: String, gtmcn: String) {
        val totalVersionDB =
            LitePal.where("userId=?", userId).findFirst(TotalVersionDB::class.java)
        if (totalVersionDB != null) {
            totalVersionDB.gtmcn = gtmcn
            totalVersionDB.save()
        } else {
            val newTotalVersionDB = TotalVersionDB()
            newTotalVersionDB.userId = userId
            newTotalVersionDB.gtmcn = gtmcn
            newTotalVersionDB.save()
        }
    }

    /**
     * Upserts one permission row per owner, group and member. Entries are saved whatever their t
     * value, including 4, and the model's memberLeval becomes memberLevel.
     */
    private fun saveGroupMemberPermission(
        userId: String,
        groupMemberPermissionModels: List<GroupMemberPermissionModel>
    ) {
        if (groupMemberPermissionModels.isNotEmpty()) {
            for (model in groupMemberPermissionModels) {
                val groupMemberPermissionDB = GroupMemberPermissionDB()
                groupMemberPermissionDB.memberId = model.userId
                groupMemberPermissionDB.userId = userId
                groupMemberPermissionDB.groupId = model.groupId
                groupMemberPermissionDB.memberLevel = model.memberLeval
                groupMemberPermissionDB.mutedStatus = model.mutedStatus
                groupMemberPermissionDB.additionalStatus = model.additionalStatus
                groupMemberPermissionDB.muteNotifications = model.muteNotifications
                groupMemberPermissionDB.forbiddenWordsStatus = model.forbiddenWordsStatus
                groupMemberPermissionDB.stickyStatus = model.stickyStatus
                groupMemberPermissionDB.userLevel = model.userLevel
                groupMemberPermissionDB.t = model.t
                groupMemberPermissionDB.saveOrUpdate(
                    " userId=? and groupId=? and memberId=?",
                    userId,
                    groupMemberPermissionDB.groupId,
                    groupMemberPermissionDB.memberId
                )
            }
        }
    }

    /**
     * 公钥 rsa
     */
    fun savePublicKey(
        userId: String,
        pkn: String,
        publicKeyModels: List<PublicKeyModel>
    ) {
        // Key rows are written first, then pkn. savePublicKeyVersion catches its own errors, and
        // an empty pkn is stored as is.
        try {
            savePublicKey(userId, publicKeyModels)
            savePublicKeyVersion(userId, pkn)
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    private fun savePublicKeyVersion(userId: String, pkn: String) {
        try {
            val totalVersionDB =
                LitePal.where("userId=?", userId).findFirst(TotalVersionDB::class.java)
            if (totalVersionDB != null) {
                totalVersionDB.pkn = pkn
                totalVersionDB.save()
            } else {
                val newTotalVersionDB = TotalVersionDB()
                newTotalVersionDB.userId = userId
                newTotalVersionDB.pkn = pkn
                newTotalVersionDB.save()
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }

    }

    /**
     * PublicKeyDB.userId holds the key owner's id from the model, not the current user's. The
     * upsert is keyed on it alone, so each user keeps a single key row that newer payloads
     * replace.
     */
    private fun savePublicKey(userId: String, publicKeyModels: List<PublicKeyModel>) {
        if (publicKeyModels.isNotEmpty()) {
            for (model in publicKeyModels) {
                val publicKeyDB = PublicKeyDB()
                publicKeyDB.userId = model.userId
                publicKeyDB.rsaPub = model.rsaPub
                publicKeyDB.rsaPubVersion = model.rsaPubVersion
                publicKeyDB.latestVersion = model.latestVersion
                publicKeyDB.t = model.t
                publicKeyDB.saveOrUpdate("userId=?", publicKeyDB.userId)
            }
        }
    }

    /**
     * 保存最新的消息版本号
     */
    fun saveLastMessageVersion(userId: String, mdn: String) {
        // There is no try here, so LitePal exceptions reach the caller, and mdn is stored without
        // an empty check.
        val totalVersionDB =
            LitePal.where("userId=?", userId).findFirst(TotalVersionDB::class.java)
        if (totalVersionDB != null) {
            totalVersionDB.mdn = mdn
            totalVersionDB.save()
        } else {
            val newTotalVersionDB = TotalVersionDB()
            newTotalVersionDB.userId = userId
            newTotalVersionDB.mdn = mdn
            newTotalVersionDB.save()
        }

    }


    /**
     * 读取群信息数据
     */
    fun loadGroupInfo(groupId: String): GroupChatDB? {
        // Looks the group up for the current user only. Any Throwable is printed and turned into
        // null, so callers cannot tell a failed query from a missing group.
        var groupChatDB: GroupChatDB? = null
        try {
            groupChatDB = LitePal.where("userId=? and ids=?", SpUtil.getUserId(), groupId)
                .findFirst(GroupChatDB::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return groupChatDB
    }


    /**
     * Builds the view bean from three sources: the group row, the current user's own member row
     * (for authStatus) and their permission row (for sticky and mute). A missing group yields
     * hasGroup false with all other fields at their defaults. loadGroupMemberPermission is called
     * even then, and it inserts a default permission row when none exists.
     */
    fun loadGroupInfo4DB(groupId: String): GroupDataBean {
        Logger.d("获取群信息", "loadGroupInfo4DB")
        val groupChatDB = loadGroupInfo(groupId)
        val groupMemberPermissionDB = loadGroupMemberPermission(groupId)
        val groupDataBean = GroupDataBean()
        groupDataBean.hasGroup = false
        if (groupChatDB != null) {
            groupDataBean.hasGroup = true
            groupDataBean.id = groupChatDB.ids
            groupDataBean.groupName = groupChatDB.groupName
            groupDataBean.groupStatus = groupChatDB.groupStatus
            groupDataBean.groupAvatar = groupChatDB.groupAvatar
            groupDataBean.groupProfile = groupChatDB.groupProfile
            groupDataBean.groupCode = groupChatDB.groupCode
            groupDataBean.memberLevelStatus = groupChatDB.memberLevelStatus
            groupDataBean.memberSingleChatStatus = groupChatDB.memberSingleChatStatus
            groupDataBean.screenshotsReminderStatus = groupChatDB.screenshotsReminderStatus
            groupDataBean.sendConnectionStatus = groupChatDB.sendConnectionStatus
            groupDataBean.sendPicturesStatus = groupChatDB.sendPicturesStatus
            groupDataBean.sendRedpacketStatus = groupChatDB.sendRedpacketStatus
            groupDataBean.forbiddenWordsStatus = groupChatDB.forbiddenWordsStatus
            groupDataBean.copyMessagesStauts = groupChatDB.copyMessagesStatus
            groupDataBean.addCheck = groupChatDB.addCheck
            groupDataBean.authStatus = getGroupAuthStatus(groupId)
            groupDataBean.stickyStatus = groupMemberPermissionDB?.stickyStatus ?: 0
            groupDataBean.muteNotifications = groupMemberPermissionDB?.muteNotifications ?: 0
            groupDataBean.people = groupChatDB.people
            var maxPeople = 0
            // An empty maxPeople maps to 0. A value that toInt cannot parse throws, as does a
            // saveTime that toLong cannot parse, since nothing here catches.
            if (!TextUtils.isEmpty(groupChatDB.maxPeople)) {
                maxPeople = groupChatDB.maxPeople.toInt()
            }
            groupDataBean.maxPeople = maxPeople
            groupDataBean.inviteAuth = groupChatDB.inviteAuth
            // saveGroupInfo stored saveTime in milliseconds, so the bean receives milliseconds as
            // well.
            groupDataBean.saveTime = groupChatDB.saveTime.toLong()
            groupDataBean.country = groupChatDB.country
            groupDataBean.city = groupChatDB.city
            groupDataBean.gtmn = groupChatDB.gtmn
            groupDataBean.gdmlqs = groupChatDB.gdmlqs
            groupDataBean.groupType = groupChatDB.groupType
            groupDataBean.groupTab = groupChatDB.groupTab
        }
        return groupDataBean
    }

    /**
     * 读取群成员(除足迹用户)
     */
    fun loadGroupMember(groupId: String, limit: Int): List<GroupMemberDB> {
        // Returns up to limit live members (t != 4) of the group, lowest authStatus first.
        return LitePal.where(
            "userId=? and groupId=? and t!=4",
            SpUtil.getUserId(),
            groupId
        )
            .order("authStatus asc")
            .limit(limit)
            .find(GroupMemberDB::class.java)
    }

    /**
     * 读取群机器人
     */
    fun getAllRobotGroupMembers(groupId: String?): List<GroupMemberDB> {
        // Robots are the members with userType "8"; members marked t = 4 are left out.
        return LitePal.where(
            "userId =? and groupId=? and userType=?  and t!=4",
            SpUtil.getUserId(), groupId, "8")
            .find(GroupMemberDB::class.java)
    }

    /**
     * 按昵称搜索群机器人
     */
    fun getAllRobotGroupMembers(groupId: String?, trim: String?): List<GroupMemberDB> {
        // The search text is wrapped in % for a substring match on nickName; through Kotlin's
        // string template, a null trim becomes the text "null" inside the pattern.
        return LitePal.where(
            "userId =? and groupId=? and userType=? and t!=4 and nickName like ?  ",
            SpUtil.getUserId(), groupId, "8", "%$trim%")
            .find(GroupMemberDB::class.java)
    }

    /**
     * 读取群成员(联系人优先)
     */
    fun loadGroupMemberBeanListWithContact(
        groupId: String,
        authStatus: Int,
        limit: Int,
        type: Int,
        isfilterrobot: Boolean
    ): List<GroupMembersBean> {
        // Joins each member to the contact row with the same id, so a friend's nickname and
        // avatar, when present, replace the member's own through ifnull. The two SQL texts differ
        // only in the robot filter, which excludes usertype 8 and keeps nulls. Neither has ORDER
        // BY, so SQLite decides the row order.
        var bySql = ""
        if (isfilterrobot) {
            bySql = " SELECT c.friendnickname ${"from_nick_name".replace("'", "''")} ," +
                    " c.friendheadimg from_head_img , " +
                    "g.ids as ids , g.authstatus as authstatus ,g.groupId as groupid ,g.userid as userid ,g.membernotes as membernotes ," +
                    "g.usertype as usertype ," +
                    "g.firstletter as firstletter ," +
                    "g.pinyin as pinyin ," +
                    "ifnull(c.friendnickname,g.nickname) as nickname ,ifnull(c.friendheadimg,g.userheadimg) as userheadimg," +
                    " g.invitecodetype as invitecodetype ,g.userrank as userrank , g.viptype as viptype , c.friendnotes friendnotes ,g.invitecode as invitecode" +
                    " FROM groupmemberdb g LEFT JOIN contactfriendsdb  c on g.ids=c.friendid " +
                    " where g.userId =? and g.groupId =? and g.t != 4 " +
                    " and ( g.usertype != 8 or g.usertype is null ) limit ?"
        } else {
            bySql = " SELECT c.friendnickname ${"from_nick_name".replace("'", "''")} ," +
                    " c.friendheadimg from_head_img , " +
                    "g.ids as ids , g.authstatus as authstatus ,g.groupId as groupid ,g.userid as userid ,g.membernotes as membernotes ," +
                    "g.usertype as usertype ," +
                    "g.firstletter as firstletter ," +
                    "g.pinyin as pinyin ," +
                    "ifnull(c.friendnickname,g.nickname) as nickname ,ifnull(c.friendheadimg,g.userheadimg) as userheadimg," +
                    " g.invitecodetype as invitecodetype ,g.userrank as userrank , g.viptype as viptype , c.friendnotes friendnotes ,g.invitecode as invitecode" +
                    " FROM groupmemberdb g LEFT JOIN contactfriendsdb  c on g.ids=c.friendid " +
                    " where g.userId =? and g.groupId =? and g.t != 4 " +
                    " limit ?"
        }
        Log.e("MeYang", "--sql--$bySql")
        // Arguments bind in order: owner id, group id, then limit passed as a string.
        val cursor = LitePal
            .findBySQL(
                bySql,
                SpUtil.getUserId(), groupId, "" + limit
            );
        val groupMembersBeans = arrayListOf<GroupMembersBean>()

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Log.d(
                            "loadGroupMemberBeanListWithContact",
                            "loadGroupMemberBeanListWithContact  " + System.currentTimeMillis()
                        )
                        // Each row has its own try, so a row that fails to map is logged and
                        // skipped while the others are still returned.
                        try {
                            val groupMembersBean = GroupMembersBean()
                            groupMembersBean.nickName =
                                cursor.getString(cursor.getColumnIndex("nickname"))
                            groupMembersBean.userHeadImg =
                                cursor.getString(cursor.getColumnIndex("userheadimg"))
                            groupMembersBean.id = cursor.getString(cursor.getColumnIndex("ids"))
                            groupMembersBean.authStatus =
                                cursor.getInt(cursor.getColumnIndex("authstatus"))
                            groupMembersBean.inviteCode =
                                cursor.getString(cursor.getColumnIndex("invitecode"))

                            // The integer columns are read as strings first. An empty or null
                            // value gives 0 for inviteCodeType and vipType, while userRank keeps
                            // the bean's default.
                            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("invitecodetype")))) {
                                groupMembersBean.inviteCodeType =
                                    cursor.getInt(cursor.getColumnIndex("invitecodetype"))
                            } else {
                                groupMembersBean.inviteCodeType = 0
                            }

                            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("userrank")))) {
                                groupMembersBean.userRank =
                                    cursor.getInt(cursor.getColumnIndex("userrank"))
                            }

                            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("viptype")))) {
                                groupMembersBean.vipType =
                                    cursor.getInt(cursor.getColumnIndex("viptype"))
                            } else {
                                groupMembersBean.vipType = 0
                            }

                            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("friendnotes")))) {
                                groupMembersBean.friendNotes =
                                    cursor.getString(cursor.getColumnIndex("friendnotes"))
                            } else {
                                groupMembersBean.friendNotes = ""
                            }

                            groupMembersBean.groupId = cursor.getString(cursor.getColumnIndex("groupid"))
                            groupMembersBean.userId = cursor.getString(cursor.getColumnIndex("ids"))
                            groupMembersBean.memberNotes = cursor.getString(cursor.getColumnIndex("membernotes"))
                            groupMembersBean.userType = cursor.getString(cursor.getColumnIndex("usertype"))
                            // A stored pinyin is used directly. Otherwise pinYin is set from a
                            // display name picked by the caller's authStatus argument, not the
                            // row's: for any value but 3 the order is memberNotes, then
                            // friendNotes, then nickName; for 3 it is friendNotes, then nickName.
                            // Example: authStatus 1, empty memberNotes and friendNotes "Li" give
                            // "Li".
                            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("pinyin")))) {
                                groupMembersBean.pinYinResult =
                                    cursor.getString(cursor.getColumnIndex("pinyin"))
                                groupMembersBean.firstLetter =
                                    cursor.getString(cursor.getColumnIndex("firstletter"))
                            } else {
                                if (authStatus != 3) {
                                    //备注优先  备注为空就看好友备注 有就用好友备注  没有就用昵称
                                    if (!TextUtils.isEmpty(groupMembersBean.memberNotes)) {
                                        groupMembersBean.pinYin = groupMembersBean.memberNotes
                                    } else {
                                        if (TextUtils.isEmpty(groupMembersBean.memberNotes) && !TextUtils.isEmpty(
                                                groupMembersBean.friendNotes
                                            )
                                        ) {
                                            groupMembersBean.pinYin = groupMembersBean.friendNotes
                                        } else {
                                            if (TextUtils.isEmpty(groupMembersBean.memberNotes) && TextUtils.isEmpty(
                                                    groupMembersBean.friendNotes
                                                )
                                            ) {
                                                groupMembersBean.pinYin = groupMembersBean.nickName
                                            } else {
                                                groupMembersBean.pinYin = groupMembersBean.nickName
                                            }
                                        }
                                    }
                                } else {
                                    //好友备注优先，没有就用昵称
                                    if (!TextUtils.isEmpty(groupMembersBean.friendNotes)) {
                                        groupMembersBean.pinYin = groupMembersBean.friendNotes
                                    } else {
                                        groupMembersBean.pinYin = groupMembersBean.nickName
                                    }
                                }
                            }

                            // type 1 leaves the current user out of the result; any other type
                            // keeps everyone.
                            if (type == 1){
                                if (groupMembersBean.id != SpUtil.getUserId()){
                                    groupMembersBeans.add(groupMembersBean)
                                }
                            }else{
                                groupMembersBeans.add(groupMembersBean)
                            }

                        } catch (e: Exception) {
                            Log.d(
                                "loadGroupMemberBeanListWithContact",
                                "loadGroupMemberBeanListWithContact  " + e.message
                            )
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // The cursor is closed in finally, even if something outside the per-row try
                // throws.
                cursor.close()
            }

        }

        return groupMembersBeans
    }

    /**
     * 读取群成员
     */
    fun loadGroupMemberBeanList(groupId: String, limit: Int): List<GroupMembersBean> {
        // Plain member list with no contact join and no robot filter, ordered by authstatus
        // ascending and capped at limit. Only identity, name, avatar, role and notes are mapped.
        var SQL =
            " SELECT * FROM groupmemberdb g where g.userId=? and g.groupId =? and g.t != 4 order by g.authstatus asc limit ?"
        val cursor = LitePal.findBySQL(SQL, SpUtil.getUserId(), groupId, "" + limit);
        val groupMembersBeans = arrayListOf<GroupMembersBean>()

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        val groupMembersBean = GroupMembersBean()
                        groupMembersBean.nickName =
                            cursor.getString(cursor.getColumnIndex("nickname"))
                        groupMembersBean.userHeadImg =
                            cursor.getString(cursor.getColumnIndex("userheadimg"))
                        groupMembersBean.id = cursor.getString(cursor.getColumnIndex("ids"))
                        groupMembersBean.authStatus =
                            cursor.getInt(cursor.getColumnIndex("authstatus"))
                        groupMembersBean.groupId = cursor.getString(cursor.getColumnIndex("groupid"))
                        groupMembersBean.userId = cursor.getString(cursor.getColumnIndex("ids"))
                        groupMembersBean.memberNotes =
                            cursor.getString(cursor.getColumnIndex("membernotes"))

                        groupMembersBeans.add(groupMembersBean)
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close()
            }

        }


        return groupMembersBeans
    }


    fun loadGroupListNew(groupType: String): List<GroupChatListBean.ChatListBean> {
        // Without a logged-in user an empty list is returned before any query runs.
        var userId = SpUtil.getUserId()
        if (TextUtils.isEmpty(userId)) {
            return ArrayList()
        }
        // Each group of the requested groupType is joined to the current user's own member row in
        // it, so authStatus, stored in tag, is the user's own role there. The user id is bound
        // three times: for c.userId, c.ids and g.userId.
        val cursor = LitePal.findBySQL(
            "SELECT " +
                    "g.*," +
                    "c.authStatus AS authStatus " +
                    "FROM groupchatdb g " +
                    "LEFT JOIN groupmemberdb c " +
                    "ON c.groupId = g.ids AND c.userId = ? AND c.ids = ? " +
                    "WHERE g.userId = ? AND g.groupType = ?",
            userId, userId, userId, groupType
        )

        val chatListBeans = arrayListOf<GroupChatListBean.ChatListBean>()

        try {
            if (cursor.moveToFirst()) {
                do {
                    val chatListBean = GroupChatListBean.ChatListBean()
                    chatListBean.id = cursor.getString(cursor.getColumnIndex("ids"))
                    chatListBean.createTime = cursor.getString(cursor.getColumnIndex("createtime"))
                    chatListBean.groupName = cursor.getString(cursor.getColumnIndex("groupname"))
                    chatListBean.groupStatus = cursor.getInt(cursor.getColumnIndex("groupstatus"))
                    chatListBean.groupAvatar = cursor.getString(cursor.getColumnIndex("groupavatar"))
                    chatListBean.groupCode = cursor.getString(cursor.getColumnIndex("groupcode"))
                    chatListBean.groupType = cursor.getInt(cursor.getColumnIndex("grouptype"))
                    chatListBean.groupTab = cursor.getInt(cursor.getColumnIndex("grouptab"))
                    chatListBean.people = cursor.getString(cursor.getColumnIndex("people"))
                    Log.d("tag111", cursor.getInt(cursor.getColumnIndex("authStatus")).toString())

                    chatListBean.tag = cursor.getInt(cursor.getColumnIndex("authStatus"))
                    chatListBeans.add(chatListBean)
                } while (cursor.moveToNext())
            }
        } finally {
            cursor.close()
        }

        return chatListBeans
    }


    /**
     * 读取自己在群中的成员信息
     */
    private fun loadGroupMemberByUserId(groupId: String): GroupMemberDB? {
        // The current user's id serves as both owner and member id, selecting their own
        // membership. t is not filtered, so a soft-deleted membership is still found.
        val userId = SpUtil.getUserId()
        return LitePal.where(
            "userId=? and groupId=? and ids=?",
            userId,
            groupId,
            userId
        )
            .findFirst(GroupMemberDB::class.java)
    }

    /**
     * 读取指定群成员
     */
    fun loadGroupMemberByUserId(groupId: String, memberId: String): GroupMemberDB? {
        // Same lookup as loadGroupMemberById; t is not filtered, so soft-deleted members are
        // returned too.
        return LitePal.where(
            "userId=? and groupId=? and ids=?",
            SpUtil.getUserId(),
            groupId,
            memberId
        )
            .findFirst(GroupMemberDB::class.java)
    }

    /**
     * 读取自己在群中权限
     */
    fun getGroupAuthStatus(groupId: String): Int {
        // Falls back to 3 when the user has no member row in the group.
        var groupMemberDB: GroupMemberDB? = loadGroupMemberByUserId(groupId)
        return groupMemberDB?.authStatus ?: 3
    }

    /**
     * 读取群成员数量
     */
    fun getGroupMemberCount(groupId: String): Int {
        // Counts live members, robots included.
        return LitePal.where("userId=? and groupId=? and t!=4", SpUtil.getUserId(), groupId)
            .count(GroupMemberDB::class.java)
    }


    /**
     * 读取群机器人数量
     */
    fun getFilterRobotGroupMemberCount(groupId: String): Int {
        // Counts only live members whose usertype is 8, the same rows getGroupMemberRobotsCount
        // counts with "8" bound as a parameter.
        return LitePal.where(
            "userId=? and groupId=? and t!=4 and usertype==8",
            SpUtil.getUserId(),
            groupId
        )
            .count(GroupMemberDB::class.java)
    }


    /**
     * 群机器人数量
     */
    fun getGroupMemberRobotsCount(groupId: String): Int {
        return LitePal.where("userId=? and groupId=? and t!=4 and userType=?", SpUtil.getUserId(), groupId,"8")
            .count(GroupMemberDB::class.java)
    }


    /**
     * 读取指定群成员
     */
    fun loadGroupMemberById(groupId: String, memberId: String): GroupMemberDB? {
        return LitePal.where(
            "userId=? and groupId=? and ids=?",
            SpUtil.getUserId(),
            groupId,
            memberId
        )
            .findFirst(GroupMemberDB::class.java)
    }

    /**
     * 读取所有群
     */
    fun getAllGroup(): List<GroupChatDB> {
        // Every group and discussion of the current user, of any groupType.
        return LitePal.where("userId =?", SpUtil.getUserId())
            .find(GroupChatDB::class.java)
    }


    /**
     * 读取群权限
     */
    @JvmOverloads
    fun loadGroupMemberPermission(
        groupId: String,
        memberId: String = SpUtil.getUserId()
    ): GroupMemberPermissionDB {
        // Returns the stored row or, when none exists, creates one with forbiddenWordsStatus 0,
        // saves it and returns it. The result is therefore never null, and a read may also write.
        // memberId defaults to the current user, and @JvmOverloads gives Java callers the
        // one-argument form.
        var groupMemberPermissionDB =
            LitePal.where("userId=? and groupId=? and memberId=?", SpUtil.getUserId(), groupId, memberId)
                .findFirst(GroupMemberPermissionDB::class.java)
        if (groupMemberPermissionDB == null) {
            groupMemberPermissionDB = GroupMemberPermissionDB()
            groupMemberPermissionDB.userId = SpUtil.getUserId()
            groupMemberPermissionDB.groupId = groupId
            groupMemberPermissionDB.memberId = memberId
            groupMemberPermissionDB.forbiddenWordsStatus = 0
            // The upsert key is (owner, group, member), so only this member's row is written.
            groupMemberPermissionDB.saveOrUpdate(
                "userId=? and groupId=? and memberId=?",
                SpUtil.getUserId(),
                groupId,
                memberId
            )

        }
        return groupMemberPermissionDB!!
    }

    fun updateGroupTopTag(groupId: String, topTag: Int) {
        // loadGroupMemberPermission never returns null, so the safe calls always proceed, and a
        // missing row is created before the sticky flag is set.
        val groupMemberPermission: GroupMemberPermissionDB? = loadGroupMemberPermission(groupId)
        groupMemberPermission?.stickyStatus = topTag
        // The upsert uses the same (owner, group, member) key as loadGroupMemberPermission.
        groupMemberPermission?.saveOrUpdate(
            "userId=? and groupId=? and memberId=?",
            SpUtil.getUserId(),
            groupId,
            SpUtil.getUserId()
        )
    }

    fun updateGroupMuteNotification(groupId: String, muteTag: Int) {
        val groupMemberPermission: GroupMemberPermissionDB? = loadGroupMemberPermission(groupId)
        // Same steps as updateGroupTopTag, applied to muteNotifications.
        groupMemberPermission?.muteNotifications = muteTag
        groupMemberPermission?.saveOrUpdate(
            "userId=? and groupId=? and memberId=?",
            SpUtil.getUserId(),
            groupId,
            SpUtil.getUserId()
        )
    }

    /**
     * 操作群成员（标记成删除）
     */
    fun deleteGroupMemberDroppingGroupIfSelf(groupId: String, removeId: String) {
        // Soft deletes the member first. If that member is the current user, the group is then
        // dropped locally: the conversation is removed, the group and member rows are deleted,
        // events 901 and 998 are posted, and the group's tag and disturb state are reset to 0.
        val contentValues = ContentValues()
        contentValues.put("t", 4)
        updateGroupMember(groupId, removeId, contentValues)
        if (removeId == SpUtil.getUserId()) {
            ChatManager.Instance().removeConversation(
                Conversation(
                    Conversation.ConversationType.Group,
                    "",
                    groupId.toLong(),
                    ""
                ), true
            )
            // This delete matches ids only, while removeGroupInfo also filters by userId.
            LitePal.deleteAll(GroupChatDB::class.java, "ids = ?", groupId)
            // A fresh MessageDBDao behaves the same as the shared instance because the class holds
            // no state.
            MessageDBDao().deleteGroupAllMemberByGroupId(groupId)
            EventBus.getDefault().post(EventBusBean(901))
            EventBus.getDefault().post(EventBusBean(998))
            ChatManager.Instance().setTagStatusByTargetId(groupId.toLong(), 0)
            ChatManager.Instance().setDisturbTypeByTargetId(groupId.toLong(), 0)
        }
    }

    fun deleteGroupMember(groupId: String, removeId: String) {
        // A soft delete: the row stays with t = 4 and is hidden by the member queries that filter
        // t != 4.
        val contentValues = ContentValues()
        contentValues.put("t", 4)
        updateGroupMember(groupId, removeId, contentValues)

    }

    fun deleteGroupAllMemberByGroupId(groupId: String) {

        // A hard delete of every member row the current user holds for the group.
        LitePal.deleteAll(
            GroupMemberDB::class.java,
            "userId=? and groupId=?",
            SpUtil.getUserId(),
            groupId
        )

    }

    /**更新群成员表**/
    fun updateGroupMember(groupId: String, memberId: String, contentValues: ContentValues) {
        // Applies contentValues to the one member row in the current user's copy of the group; if
        // no row matches, nothing changes.
        LitePal.updateAll(
            GroupMemberDB::class.java,
            contentValues,
            "userId=? and groupId=? and ids=?",
            SpUtil.getUserId(),
            groupId,
            memberId
        )
    }

    /**更新群权限表**/
    fun updateGroupMemberPermission(
        groupId: String, memberId: String,
        contentValues: ContentValues
    ) {
        // Same keying as updateGroupMember, on the permission table and by memberId.
        LitePal.updateAll(
            GroupMemberPermissionDB::class.java,
            contentValues,
            "userId=? and groupId=? and memberId=?",
            SpUtil.getUserId(),
            groupId,
            memberId
        )
    }

    /**
     * 获取联系人
     */
    val localContact4DB: List<ContactFriendsDB>?
        @JvmName("localContact4DBValue") get() = getLocalContact4DB()

    fun getLocalContact4DB(): List<ContactFriendsDB>? {
        try {
            return LitePal.where(
                "userId =? and t !=4 and friendId !=? " +
                        "and friendId!=? " +
                        "and friendId!=? and friendId!=? " +
                        "and friendId!=? and (isRobot=0 or isRobot is null)",
                SpUtil.getUserId(),
                SpUtil.getUserId(),
                (-100L).toString(),
                1032384035881537536L.toString(),
                1109675932474322944L.toString(),
                1188285824566878208L.toString()
            )
                .find(ContactFriendsDB::class.java)
        } catch (e: SQLException) {
            return null
        }

    }

    /**
     * The same contacts as getLocalContact4DB (no owner, system accounts or robots), at most limit rows.
     */
    fun loadContactFriendsList(limit: Int): List<ContactFriendsDB>? {
        // Returns null only for java.sql.SQLException; any other exception propagates.
        try {
            return LitePal.where(
                "userId =? and t !=4 and friendId !=? " +
                        "and friendId!=? " +
                        "and friendId!=? and friendId!=? " +
                        "and friendId!=? and (isRobot=0 or isRobot is null)",
                SpUtil.getUserId(),
                SpUtil.getUserId(),
                (-100L).toString(),
                1032384035881537536L.toString(),
                1109675932474322944L.toString(),
                1188285824566878208L.toString()
            )
                .limit(limit)
                .find(ContactFriendsDB::class.java)
        } catch (e: SQLException) {
            return null
        }
    }

    fun loadLocalContactPersion(friendId: String): ContactFriendsDB? {
        // null when the current user holds no contact row for this friendId.
        return LitePal.where("userId=? and friendId=?", SpUtil.getUserId(), friendId)
            .findFirst(ContactFriendsDB::class.java)
    }

    fun loadLocalContactCallUser(friendId: String): CallUser? {
        // Always returns a CallUser, whose fields keep their defaults when there is no contact.
        // The display name prefers friendNotes over friendNickName.
        val callUser = CallUser()
        val db = loadLocalContactPersion(friendId)
        if (db != null) {
            callUser.userId = friendId
            if (!TextUtils.isEmpty(db.friendNotes)) {
                callUser.userName = db.friendNotes
            } else {
                callUser.userName = db.friendNickName
            }
            callUser.userAvatar = db.friendHeadImg
        }

        return callUser
    }

    /**
     * 选择本地rsa密钥
     */
    fun matchRsaVersion(localVersion: String?): String? {
        // Picks the current user's private key for a given version, with rows ordered newest
        // version first. An empty or null localVersion returns the first row's value, or "" when
        // none is stored.
        val privateKeyDBs = LitePal.where("userId=?", SpUtil.getUserId())
            .order("version desc")
            .find(PrivateKeyDB::class.java)
        if (localVersion.isNullOrEmpty()) {
            return if (privateKeyDBs.size != 0) privateKeyDBs[0].getPrivateValue() else ""
        }
        val versions: MutableList<String?> = ArrayList<String?>()
        for (item in privateKeyDBs) {
            versions.add(item.getVersion())
        }
        // The contains test runs on the list's text, such as "[12, 3]", so it is a substring match
        // and "1" passes. The exact loop below then decides: with no equal version it returns "",
        // as the outer fallback does. If several rows share the version, the last one in
        // descending order wins.
        if (versions.toString().contains(localVersion)) {
            var privateValue = ""
            for (item in privateKeyDBs) {
                if (item.getVersion().equals(localVersion)) {
                    privateValue = item.getPrivateValue()
                }
            }
            return privateValue
        }
        return ""
    }

    /**
     * 本地数据库删除群聊信息
     */
    fun removeGroupInfo(groupId: String) {
        // Deletes only the current user's row for the group, and always posts both events, since
        // the row's groupType is not read.
        LitePal.deleteAll(GroupChatDB::class.java, "userId=? and ids=?", SpUtil.getUserId(), groupId)
        EventBus.getDefault().post(EventDiscussion())
        EventBus.getDefault().post(EventGroup())
    }

    /**
     * 读取公钥
     */
    private fun loadPublicKeyDB(friendId: String): PublicKeyDB? {
        // friendId is matched against PublicKeyDB.userId, the key owner; if several rows exist,
        // the highest rsaPubVersion wins.
        return LitePal.where("userId=?", friendId)
            .order("rsaPubVersion desc")
            .findFirst(PublicKeyDB::class.java)
    }

    //读取好友公钥
    fun getFriendPubKey(friendId: String): String? {
        // null when no key row exists for the friend.
        var publicKey: String? = null
        val publicKeyDB = loadPublicKeyDB(friendId)
        if (publicKeyDB != null) {
            publicKey = publicKeyDB.rsaPub
        }
        return publicKey
    }

    fun getFriendPubKeyVersion(friendId: String):Int?{
        // null in the same case as getFriendPubKey.
        val publicKeyDB = loadPublicKeyDB(friendId)

        return publicKeyDB?.rsaPubVersion
    }

    /**
     * 存储地区
     */
    fun saveArea(areaBean: List<AreaBean.RECORDSBean>) {
        // Upserts each area by its ids, so a repeated list updates rows instead of adding new
        // ones.
        if (areaBean.isNotEmpty()) {
            for (info in areaBean) {
                val area = AreaDB()
                area.ids = info.id
                area.name = info.name
                area.short_name = info.short_name
                area.area_code = info.area_code
                area.code = info.code
                area.language = info.language
                area.father_id = info.father_id
                area.saveOrUpdate("ids = ?", area.ids)
            }
        }
    }

    /**
     * 读取地区
     */
    fun getAreaList(id: String): List<AreaDB> {
        // Returns the direct children of the given area id; areas are not scoped to a user.
        return LitePal.where("father_id=?", id)
            .find(AreaDB::class.java)
    }


    fun selectGroupByName(name: String?): List<GroupChatDB> {
        // An empty or null name returns an empty list before querying. groupType "1" selects
        // groups here, while selectDiscussByName uses "0" for discussions.
        if (TextUtils.isEmpty(name))
            return ArrayList()
        return LitePal.where("userId =? and groupType=? and groupName like ? ", SpUtil.getUserId(),"1","%$name%")
            .find(GroupChatDB::class.java)

    }


    fun selectDiscussByName(name: String): List<GroupChatDB>? {
        if (TextUtils.isEmpty(name))
            return ArrayList()
        return LitePal.where("userId =? and groupType=? and groupName like ? ", SpUtil.getUserId(),"0","%$name%")
            .find(GroupChatDB::class.java)
    }

    fun searchFriend(name: String): List<ContactFriendsDB> {
        // The shorter overloads fill in Int.MAX_VALUE for limit and false for filterServiceUser.
        return searchFriend(name, Int.MAX_VALUE, false)
    }

    fun searchFriend(name: String, limit: Int): List<ContactFriendsDB> {
        return searchFriend(name, limit, false)
    }

    fun searchFriend(name: String, filterServiceUser: Boolean): List<ContactFriendsDB>? {
        return searchFriend(name, Int.MAX_VALUE, filterServiceUser)
    }


    /**
     * An empty name gives an empty list. Otherwise a contact matches when it is live, name is a
     * substring of inviteCode, friendNotes or friendNickName, and its id is not among the four
     * fixed ids. Robots are excluded, but rows with a null isRobot are kept.
     */
    fun searchFriend(name: String, limit: Int, filterServiceUser: Boolean): List<ContactFriendsDB> {
        if (TextUtils.isEmpty(name))
            return ArrayList()
        //过滤固定的系统账号
        return LitePal.where(
            " userId = ? and t !=4 " +
                    " and (inviteCode like ? or friendNotes like ? or friendNickName like ?)" +
                    " and friendId!=? " +
                    "and friendId!=? " +
                    "and friendId!=? " +
                    "and friendId!=? " +
                    "and (isRobot!=1 or isRobot is null)",
            SpUtil.getUserId(),
            "%$name%",
            "%$name%",
            "%$name%",
            (-100L).toString(),
            1032384035881537536L.toString(),
            1109675932474322944L.toString(),
            1188285824566878208L.toString()
        )
            .find(ContactFriendsDB::class.java)
    }

    /**
     * 保存币种数据
     */
    fun saveCurrencyList(list: List<AssetsDB>):Boolean {
        // Each currency is upserted by its code, with balance, freeze, spotBalance and spotFreeze
        // all set from "0.00" through roundScaleDown at the currency's scale. Amounts already
        // stored for that currency are replaced by zero. Returns false only for an empty list.
        if (list.isNotEmpty()) {
            for (info in list) {
                //金额初始化
                info.balance = BigDecimalUtl.roundScaleDown("0.00", info.scale)
                info.freeze = BigDecimalUtl.roundScaleDown("0.00", info.scale)
                info.spotBalance = BigDecimalUtl.roundScaleDown("0.00", info.scale)
                info.spotFreeze = BigDecimalUtl.roundScaleDown("0.00", info.scale)
                info.saveOrUpdate(
                    "currency =?",
                    info.currency
                )
            }
            Logger.d("保存币种", "成功插入" + list.size + "条数据")
            return true
        }
        return false
    }


    /**
     * 更新币种数据
     */
    fun updateCurrencyList(list: List<CurrencyForAppBean>) {
        if (list.isNotEmpty()) {
            for (info in list) {
                // A known currency gets new balance and freeze through roundScaleDown at the
                // incoming scale, and its spot fields are left alone. An unknown currency starts
                // an asynchronous fetch through getCurrencyForApp and is not written in this call.
                // The log counts every entry, fetched ones included.
                val currencyForAppBean = LitePal.where("currency =?", info.currency)
                        .findFirst(AssetsDB::class.java)
                if (currencyForAppBean != null) {
                    currencyForAppBean.currency = info.currency
                    currencyForAppBean.balance = BigDecimalUtl.roundScaleDown(info.balance, info.scale)
                    currencyForAppBean.freeze = BigDecimalUtl.roundScaleDown(info.freeze, info.scale)
                    currencyForAppBean.saveOrUpdate("currency =?", currencyForAppBean.currency)
                } else {
                    getCurrencyForApp(info.currency)//本地没有该币种时，请求币种接口
                }

            }
            Logger.d("保存币种", "资产账户更新----成功插入" + list.size + "条数据")
        }


    }

    fun setBalanceToZero() {
        // Selects rows where any of the four amounts, cast to decimal, is above zero, and resets
        // all four at the row's scale; rows already at zero are not rewritten.
        val assets = LitePal.where(
            "CAST(balance as decimal)>0 or CAST(freeze as decimal)>0 or CAST(spotBalance as decimal)>0 or CAST(spotFreeze as decimal)>0"
        ).find(AssetsDB::class.java)
        for (info in assets) {
            info.balance = BigDecimalUtl.roundScaleDown("0.00", info.scale)
            info.freeze = BigDecimalUtl.roundScaleDown("0.00", info.scale)
            info.spotBalance = BigDecimalUtl.roundScaleDown("0.00", info.scale)
            info.spotFreeze = BigDecimalUtl.roundScaleDown("0.00", info.scale)
            info.saveOrUpdate("currency =?", info.currency)
        }
    }


    /** 更新币种数据
     * bibi资产处理
     */
    fun updateBiBiList(list: List<CurrencyForAppBean>) {
        if (list.isNotEmpty()) {
            for (info in list) {
                // Only spot amounts change, and unlike updateCurrencyList, an unknown currency is
                // skipped without a fetch.
                val currencyForAppBean = LitePal.where("currency =?", info.currency)
                        .findFirst(AssetsDB::class.java)
                if (currencyForAppBean != null) {
                    currencyForAppBean.currency = info.currency
                    currencyForAppBean.spotBalance = BigDecimalUtl.roundScaleDown(info.spotBalance, info.scale)
                    currencyForAppBean.spotFreeze = BigDecimalUtl.roundScaleDown(info.spotFreeze, info.scale)
                    currencyForAppBean.saveOrUpdate("currency =?", currencyForAppBean.currency)
                }
            }

        }
    }

    /**
     * 读取可用或有资产的币种
     */
    fun loadAllCurrencyList(): MutableList<AssetsDB>? {
        // A currency is listed if it is enabled or has a positive balance or freeze; spot amounts
        // are not considered. Rows are ordered by currencyFlag ascending, then rank descending.
        return LitePal.where("enabled=1 or CAST(balance as decimal)>0 or CAST(freeze as decimal)>0 ")
                .order("currencyFlag asc,rank desc")
                .find(AssetsDB::class.java)
    }

    /**
     * 搜索币种
     */
    fun searchCurrencyByName(key: String): MutableList<AssetsDB>? {
        // Same filter and order as loadAllCurrencyList, narrowed to a substring match on currency,
        // symbol or currencyName.
        return LitePal.where(
                "(enabled=1 or CAST(balance as decimal)>0 or CAST(freeze as decimal)>0) " +
                        "and (currency like ? or symbol like ? or currencyName like ?)",
                "%$key%",
                "%$key%",
                "%$key%"
        )
                .order("currencyFlag asc,rank desc")
                .find(AssetsDB::class.java)
    }

    /**
     * 读取最大rank的币种
     */
    fun searchCurrencyByMaxRank(): MutableList<AssetsDB>? {
        // Returns at most one entry: the first row under the shared order, which has the lowest
        // currencyFlag and, among those, the highest rank.
        return LitePal.where(
                "(enabled=1 or CAST(balance as decimal)>0 or CAST(freeze as decimal)>0)"
        )
                .order("currencyFlag asc,rank desc")
                .limit(1)
                .find(AssetsDB::class.java)
    }

    /**
     * 读取全部币种数量
     */
    val allCurrencySize: Int
        @JvmName("allCurrencySizeValue") get() = getAllCurrencySize()

    fun getAllCurrencySize(): Int {
        // Counts every stored currency, enabled or not.
        return LitePal.count(AssetsDB::class.java)
    }

    /**
     * 读取拥有资产的币种
     */
    fun loadBalanceCurrencyList(): MutableList<AssetsDB>? {
        // Only currencies with a positive balance or freeze, enabled or not.
        return LitePal.where("CAST(balance as decimal)>0 or CAST(freeze as decimal)>0")
                .order("currencyFlag asc,rank desc")
                .find(AssetsDB::class.java)
    }

    /**
     * 读取币币支持或有币币资产的币种
     */
    fun loadAllBiBiList(): MutableList<AssetsDB>? {
        // Spot list: currencies supported for trading, or holding a positive spot balance or spot
        // freeze.
        return LitePal.where("supportedTransaction=1 or  CAST(spotBalance as decimal)>0 or CAST(spotFreeze as decimal)>0")
                .order("currencyFlag asc,rank desc")
                .find(AssetsDB::class.java)
    }

    /**
     * 读取币币支持的币种
     */
    fun loadBalanceBiBiList(): MutableList<AssetsDB>? {
        // Only the supportedTransaction flag counts here; holdings are ignored.
        return LitePal.where("supportedTransaction=1")
                .order("currencyFlag asc,rank desc")
                .find(AssetsDB::class.java)
    }

    fun getCurrencyForApp(currency: String) {
        // Returns at once. The request and its result both run on the io scheduler, and
        // CurrencyForAppObserver handles the response.
        val api = RetrofitClient.get().retrofit.create(ApiService::class.java);
        api.getCurrencyForApp(currency)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(CurrencyForAppObserver())
    }

    /**
     * 群成员资料批量更新
     */
    fun batchUpdateGroupMemberUserInfo(
        nickName: String,
        userHeadImg: String,
        vipType: String,
        userRank: String,
        inviteCode: String,
        inviteCodeType: String,
        ids: String
    ) {
        // Runs on a new thread and returns before the update finishes, and exceptions are
        // discarded. Each value has its single quotes doubled, SQL's escape inside a quoted
        // literal, so it's is written as 'it''s'. The WHERE matches ids only, so the member's rows
        // change in every group and for every owner.
        val updateThread = Thread(Runnable {
            try {
                val sql = "UPDATE groupmemberdb set nickname='${nickName.replace("'", "''")}'," +
                        "viptype='${vipType.replace("'", "''")}',userrank='${userRank.replace("'", "''")}'," +
                        "invitecode='${inviteCode.replace("'", "''")}'," +
                        "invitecodetype='${inviteCodeType.replace("'", "''")}'," +
                        "userheadimg='${userHeadImg.replace("'", "''")}'" +
                        " WHERE ids='${ids.replace("'", "''")}'"
                Logger.d("batchUpdateGroupMemberUserInfo", sql)
                ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(sql)
            } catch (e: Exception) {
            }
        })
        updateThread.start()

    }

    /**
     * 群机器人资料更新
     */
    fun batchUpdateGroupRobotInfo(
        nickName: String,
        userHeadImg: String,
        inviteCode: String,
        userRank: String,
        ids: String
    ) {
        // Same escaping and ids-only match as batchUpdateGroupMemberUserInfo, but it runs on the
        // caller's thread and leaves the vip and invite-code type columns alone.
        try {
            val sql = "UPDATE groupmemberdb set nickname=\'${nickName.replace("'", "''")}\'," +
                    "invitecode=\'${inviteCode.replace("'", "''")}\',userheadimg=\'${userHeadImg.replace("'", "''")}\'," +
                    "userrank=\'${userRank.replace("'", "''")}\' WHERE ids=\'${ids.replace("'", "''")}\'"
            Logger.d("batchUpdateGroupMemberUserInfo", sql)
            ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(sql)
        } catch (e: Exception) {
        }
    }

    /**
     * 读取群成员(联系人优先)
     */
    fun loadGroupMemberBeanListWithContact(groupId: String, limit: Int): List<GroupMembersBean> {
        // Contact-first list that always leaves robots out and sorts by authstatus before applying
        // limit.
        val bySql = " SELECT c.friendnickname ${"from_nick_name".replace("'", "''")} ," +
                " c.friendheadimg from_head_img , " +
                "g.ids as ids , g.authstatus as authstatus ,g.groupId as groupid ,g.userid as userid ,g.membernotes as membernotes ," +
                "g.firstletter as firstletter ," +
                "g.pinyin as pinyin ," +
                "ifnull(c.friendnickname,g.nickname) as nickname ,ifnull(c.friendheadimg,g.userheadimg) as userheadimg," +
                " g.invitecodetype as invitecodetype ,g.userrank as userrank , g.viptype as viptype , c.friendnotes friendnotes ,g.invitecode as invitecode" +
                " FROM groupmemberdb g LEFT JOIN contactfriendsdb  c on g.ids=c.friendid " +
                " where g.userId =? and g.groupId =? and g.t != 4 " +
                " and ( g.usertype != 8 or g.usertype is null )order by g.authstatus limit ?"
        Log.e("MeYang", "--sql--$bySql")
        val cursor = LitePal
            .findBySQL(
                bySql,
                SpUtil.getUserId(), groupId, "" + limit
            )
        val groupMembersBeans = arrayListOf<GroupMembersBean>()

        // One try wraps the whole loop, so the first row that fails to map stops the loop, and the
        // rows read so far are returned. The outer finally still closes the cursor.
        try {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        val groupMembersBean = GroupMembersBean()
                        groupMembersBean.nickName = cursor.getString(cursor.getColumnIndex("nickname"))
                        groupMembersBean.userHeadImg = cursor.getString(cursor.getColumnIndex("userheadimg"))
                        groupMembersBean.id = cursor.getString(cursor.getColumnIndex("ids"))
                        groupMembersBean.authStatus = cursor.getInt(cursor.getColumnIndex("authstatus"))
                        groupMembersBean.inviteCode = cursor.getString(cursor.getColumnIndex("invitecode"))
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("invitecodetype")))) {
                            groupMembersBean.inviteCodeType = cursor.getInt(cursor.getColumnIndex("invitecodetype"))
                        } else {
                            groupMembersBean.inviteCodeType = 0
                        }

                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("userrank")))) {
                            // Here an empty userRank becomes 1 instead of keeping the bean
                            // default.
                            groupMembersBean.userRank = cursor.getInt(cursor.getColumnIndex("userrank"))
                        }else{
                            groupMembersBean.userRank = 1
                        }

                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("viptype")))) {
                            groupMembersBean.vipType = cursor.getInt(cursor.getColumnIndex("viptype"))
                        } else {
                            groupMembersBean.vipType = 0
                        }

                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("friendnotes")))) {
                            groupMembersBean.friendNotes =
                                cursor.getString(cursor.getColumnIndex("friendnotes"))
                        } else {
                            groupMembersBean.friendNotes = ""
                        }

                        groupMembersBean.groupId = cursor.getString(cursor.getColumnIndex("groupid"))
                        groupMembersBean.userId = cursor.getString(cursor.getColumnIndex("ids"))
                        groupMembersBean.memberNotes = cursor.getString(cursor.getColumnIndex("membernotes"))
                        // When no pinyin is stored, pinYin comes from friendNotes or else
                        // nickName. The member row is then upserted with the bean's pinYinResult,
                        // firstLetter and authStatus, so this read also writes to the member
                        // table.
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("pinyin")))) {
                            groupMembersBean.pinYinResult =
                                cursor.getString(cursor.getColumnIndex("pinyin"))
                            groupMembersBean.firstLetter =
                                cursor.getString(cursor.getColumnIndex("firstletter"))
                        } else {
                            if (!TextUtils.isEmpty(groupMembersBean.friendNotes)) {
                                groupMembersBean.pinYin = groupMembersBean.friendNotes
                            } else {
                                groupMembersBean.pinYin = groupMembersBean.nickName
                            }
                            val db = GroupMemberDB()
                            db.ids = groupMembersBean.userId
                            db.userId = SpUtil.getUserId()
                            db.groupId = groupMembersBean.groupId
                            db.pinYin = groupMembersBean.pinYinResult
                            db.firstLetter = groupMembersBean.firstLetter
                            db.authStatus = groupMembersBean.authStatus
                            db.saveOrUpdate(
                                "userId=? and groupId=? and ids=?",
                                SpUtil.getUserId(),
                                db.groupId,
                                db.ids
                            )

                        }

                        groupMembersBeans.add(groupMembersBean)
                    } while (cursor.moveToNext());
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            cursor.close()
        }

        return groupMembersBeans
    }

    /**
     * Copies a group member's avatar and nickname into the current user's matching contact, and
     * into friendListCache when cached, but only when one of them differs. The user's own id is
     * skipped and non-contacts are ignored.
     */
    private fun updateFriendInfo(friendId: String, groupMemberDb: GroupMemberDB) {
        if (friendId == SpUtil.getUserId()) {
            return
        }
        val db = loadLocalContactPersion(friendId)
        if (db != null) {
            if (db.friendHeadImg != groupMemberDb.userHeadImg || db.friendNickName != groupMemberDb.nickName) {
                db.friendHeadImg = groupMemberDb.userHeadImg
                db.friendNickName = groupMemberDb.nickName
                // This upsert is keyed on friendId alone.
                db.saveOrUpdate("friendId = ?", friendId)
                val bean = ChatManager.Instance().getFriendCache(friendId)
                if (bean != null) {
                    bean.friendHeadImg = groupMemberDb.userHeadImg
                    bean.userHeadImg = groupMemberDb.userHeadImg
                    bean.friendNickName = groupMemberDb.nickName
                    ChatManager.Instance().friendListCache[friendId] = bean
                }
                Logger.d("更新好友信息", "更新成功!")
            }
        }
    }


    /**
     * 创建索引，优化本地聊天数据查询
     */
    fun createIndex() {

        //查询所有消息表名
        val cursor = LitePal
            .findBySQL(
                " SELECT name FROM sqlite_master WHERE type='table' and name like 'msg_%' "
            );

        // The query lists every table whose name matches 'msg_%'; in SQL LIKE the underscore
        // matches any one character. Each table found then gets six indexes, named after the table
        // plus a suffix, on timestamp, msg_order, effective_time_date, delete_tag, target_id and
        // from_id.
        val msgTableNames = arrayListOf<String>()

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        var tableName = cursor.getString(
                            cursor.getColumnIndex("name")
                        )
                        msgTableNames.add(tableName)
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close()
            }

        }
        // One try covers the whole loop, so the first statement that throws, for example a CREATE
        // INDEX whose name already exists, ends index creation for all remaining message tables,
        // and the error is discarded. The friend and member indexes below run regardless.
        try {
            for (s: String in msgTableNames) {
                val timestampIndexSql = "CREATE INDEX " + s + "_timestamp_t " +//index_name
                        " on " +
                        s + " (timestamp) ";//列名
                Log.d("createIndex", timestampIndexSql)
                ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(timestampIndexSql)
                val msgOrderIndexSql = "CREATE INDEX " + s + "_msg_order_r " +//index_name
                        " on " +
                        s + " (msg_order) ";//列名
                Log.d("createIndex", msgOrderIndexSql)
                ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(msgOrderIndexSql)

                val effectiveTimeIndexSql = "CREATE INDEX " + s + "_effective_time_date_t " +//index_name
                        " on " +
                        s + " (effective_time_date) ";//列名
                Log.d("createIndex", effectiveTimeIndexSql)
                ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(effectiveTimeIndexSql)

                val deleteTagIndexSql = "CREATE INDEX " + s + "_delete_tag_t " +//index_name
                        " on " +
                        s + " (delete_tag) ";//列名
                Log.d("createIndex", deleteTagIndexSql)
                ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(deleteTagIndexSql)


                val targetIdIndexSql = "CREATE INDEX " + s + "_target_id_t " +//index_name
                        " on " +
                        s + " (target_id) ";//列名
                Log.d("createIndex", targetIdIndexSql)
                ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(targetIdIndexSql)

                val fromIdIndexSql = "CREATE INDEX " + s + "_from_id_t " +//index_name
                        " on " +
                        s + " (from_id) ";//列名
                Log.d("createIndex", fromIdIndexSql)
                ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(fromIdIndexSql)
            }
        } catch (e: Exception) {
        }
        createIndexFriend()//创建好友索引
        createIndexGroupMember()//创建群成员索引
    }


    /**
     * 创建索引-好友
     */
    private fun createIndexFriend() {
        // Indexes contactfriendsdb.friendid, the column the member list queries join on.
        try {
            val createFriendId = ("CREATE INDEX contactfriendsdb_friendid_f "//index_name
                    + " on "
                    + "contactfriendsdb" + " (friendid) ")//列名
            Log.d("createIndex", "createIndexFriend-->$createFriendId")
            ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(createFriendId)
        } catch (e: Exception) {
        }
    }


    /**
     * 创建索引-群成员
     */
    private fun createIndexGroupMember() {
        // Both statements share one try, so if the groupid index fails, the ids index is not
        // attempted.
        try {
            val createGroupIdIndex = ("CREATE INDEX groupmemberdb_groupid "//index_name
                    + " on "
                    + "groupmemberdb" + " (groupid) ")//列名
            Log.d("createIndex", "createIndexGroupMember-->$createGroupIdIndex")
            ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(createGroupIdIndex)

            val createIdsIndex = "CREATE INDEX groupmemberdb_ids " +//index_name
                    " on " +
                    "groupmemberdb" + " (ids) "//列名
            Log.d("createIndex", "createIndexGroupMember-->$createIdsIndex")
            ChatHistoryTable.getInstance(MainApp.getContext()).execSQL(createIdsIndex)
        } catch (e: Exception) {
        }
    }


    /**
     * 本地机器人资料状态
     */
    fun loadLocalRoBotInfo(robotId: String): RobotChatDB? {
        // RobotChatDB rows are keyed by the robot's id in userId; the result is null when no local
        // record exists.
        return LitePal.where("userId=?", robotId)
            .findFirst(RobotChatDB::class.java)
    }


    /**
     * 读取群内机器人
     */
    fun loadGroupRobotData(groupId: String): List<GroupMemberDB>? {
        // Returns null on an exception, and an empty list when the group has no live robots.
        var groupMemberDBs : List<GroupMemberDB>? = null
        try {
             groupMemberDBs = LitePal.where("userId=? and groupId=? and t!=4 and userType=8", SpUtil.getUserId(), groupId)
                .find(GroupMemberDB::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return groupMemberDBs
    }


    fun searchRobot(name: String): List<ContactFriendsDB> {
        // Same text match and fixed-id exclusions as searchFriend, but only contacts with isRobot
        // 1 are returned.
        if (TextUtils.isEmpty(name))
            return ArrayList()
        //过滤固定的系统账号
        return LitePal.where(
            " userId = ? and t !=4 " +
                    " and (inviteCode like ? or friendNotes like ? or friendNickName like ?)" +
                    " and friendId!=? " +
                    "and friendId!=? " +
                    "and friendId!=? " +
                    "and friendId!=? " +
                    "and isRobot==1",
            SpUtil.getUserId(),
            "%$name%",
            "%$name%",
            "%$name%",
            (-100L).toString(),
            1032384035881537536L.toString(),
            1109675932474322944L.toString(),
            1188285824566878208L.toString()
        )
            .find(ContactFriendsDB::class.java)
    }


}
