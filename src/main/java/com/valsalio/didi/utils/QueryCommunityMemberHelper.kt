/*
 * Looks up locally stored group members by invite code and groups by group code through LitePal,
 * each returning the first matching row or null.
 */
package com.valsalio.didi.utils

import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.GroupMemberDB

import org.litepal.LitePal

class QueryCommunityMemberHelper {

    companion object {
        fun loadGroupMemberByUserInviteCode(inviteCode: String): GroupMemberDB? {
            return LitePal.where("invitecode=?", inviteCode)
                .findFirst(GroupMemberDB::class.java)
        }

        fun loadGroupInfo(groupCode: String): GroupChatDB? {
            // Any throwable is printed and turned into null, so no match and failure look the
            // same.
            return try {
                LitePal.where("groupcode=?", groupCode)
                    .findFirst(GroupChatDB::class.java)
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }

        }
    }
}
