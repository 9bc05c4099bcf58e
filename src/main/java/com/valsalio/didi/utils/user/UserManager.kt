/*
 * Provides one shared entry point for user lookups and login-state checks. It reads the signed-in
 * user through UserDatabaseHelper and hands friend and group-member lookups to a
 * FriendUserInfoImpl and a GroupMemberUserInfoImpl. Both are created once per instance and reused,
 * and results come back through the caller's UserInfoCallBack. Login checks read the stored access
 * token and user id from SpUtil. When an id is present without a token, it posts a sticky EventBus
 * event. It also tests whether the current user has a ContactFriendsDB row for a friend and picks
 * a display name for a friend row.
 */
package com.valsalio.didi.utils.user

import android.text.TextUtils
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.user.impl.FriendUserInfoImpl
import com.valsalio.didi.utils.user.impl.GroupMemberUserInfoImpl
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class UserManager {

    companion object {
        /**
         * Built lazily under a lock, so concurrent first calls to get() still share one
         * UserManager.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserManager() }
        fun get() = instance
    }

    private val mFriendInfoImpl = FriendUserInfoImpl()
    private val mGroupMemberUserInfoImpl = GroupMemberUserInfoImpl()

    fun getSelf(): UserBean? {
        return UserDatabaseHelper.get().searchUser()
    }
    /**
     * 根据id获取好友信息或者陌生人信息
     */
    fun getFriendUserById(userId: Long, userInfoCallBack: UserInfoCallBack<ContactFriendsDB>) {
        // The friend lookup needs no group, so an empty groupId is passed and the numeric id
        // becomes its string key.
        mFriendInfoImpl.getUserInfo("", userId.toString(), userInfoCallBack)
    }

    fun getGroupMemberById(groupId:String,memberId:String, userInfoCallBack: UserInfoCallBack<GroupMemberDB>) {
        mGroupMemberUserInfoImpl.getUserInfo(groupId,memberId, userInfoCallBack)
    }



    /**
     * 是否联系人
     */
     fun getContactFriendCount(friendId: String) = LitePal.where("userId=? and friendId=?", SpUtil.getUserId(), friendId).count(ContactFriendsDB::class.java) > 0

    fun isNotLogin(): Boolean {
        // Counts as logged out when either the token or the user id is empty.
        return TextUtils.isEmpty(SpUtil.getAccessToken()) || TextUtils.isEmpty(SpUtil.getUserId())
    }
    /**
     * 直接退出去
     */
    fun userNullGoOut() {
        // Fires only for a stored user id with an empty token. Postings are sticky, so subscribers
        // registering later still receive event 501.
        if (!TextUtils.isEmpty(SpUtil.getUserId()) && TextUtils.isEmpty(SpUtil.getAccessToken())) {
            Logger.e("userNullGoOut:", "AccessToken is null 直接退出去！！！")
            LogMessage.log_socket("userNullGoOut()->AccessToken is null 直接退出去！！！")
            EventBus.getDefault().postSticky(EventBusBean(501))
        }
    }
    /**
     * 获取用来在UI界面显示的名称
     * 备注，昵称，id
     */
    fun getUserDisplayName(friendInfo: FriendsLsitBean.RowsBean?): String {
        if (friendInfo == null) {
            return ""
        }
        // Fallback order is notes, then nickname, then id. For example, notes "" and nickname
        // "Amy" return "Amy".
        if (!TextUtils.isEmpty(friendInfo!!.friendNotes)) {//备注
            return friendInfo!!.friendNotes
        }
        if (!TextUtils.isEmpty(friendInfo!!.friendNickName)) {//昵称
            return friendInfo!!.friendNickName
        }
        return friendInfo!!.friendId
           }

}
