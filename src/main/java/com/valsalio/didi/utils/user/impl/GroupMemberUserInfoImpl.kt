/*
 * Supplies the GroupMemberDB implementation of UserInfoObtain that UserManager delegates
 * group-member lookups to.
 */
package com.valsalio.didi.utils.user.impl

import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.utils.user.UserInfoCallBack

class GroupMemberUserInfoImpl : UserInfoObtain<GroupMemberDB> {

    override fun getUserInfo(groupId: String?, userId: String?, userInfoCallBack: UserInfoCallBack<GroupMemberDB>?) {

    }
}
