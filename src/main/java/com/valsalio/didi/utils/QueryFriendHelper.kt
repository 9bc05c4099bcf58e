/*
 * Finds the first locally stored friend whose invite code matches, or returns null, through
 * LitePal.
 */
package com.valsalio.didi.utils

import com.valsalio.didi.db.ContactFriendsDB

import org.litepal.LitePal

/**
 * 查询好友信息
 */
class QueryFriendHelper {
    companion object {
        fun queryFriend(inviteCode: String): ContactFriendsDB? {
            return LitePal.where("invitecode = ?", inviteCode)
                .findFirst(ContactFriendsDB::class.java)
        }
    }
}
