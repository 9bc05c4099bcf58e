/*
 * Writes a friend's profile fields into the stored group member records for an id, on the IO
 * dispatcher so the calling coroutine's thread is not blocked. Both branches pass the same values
 * except rank: robots get "0", others get data.userRank as text. Numeric fields are turned into
 * strings before the DAO call.
 */
package com.valsalio.didi.view.dialog

import com.valsalio.didi.model.FriendInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserCardDialog.updateMemberUserInfo(
    data: FriendInfoBean,
    id: String
){
    withContext(Dispatchers.IO){
        if (isRobot)
            messageDBDao.batchUpdateGroupMemberUserInfo(
                data.userNickName,
                data.userHeadImg,
                data.vipType.toString(),
                "0",
                data.inviteCode,
                data.inviteCodeType.toString(),
                id
            )
        else
            messageDBDao.batchUpdateGroupMemberUserInfo(
                data.userNickName,
                data.userHeadImg,
                data.vipType.toString(),
                data.userRank.toString(),
                data.inviteCode,
                data.inviteCodeType.toString(),
                id
            )
    }
}
