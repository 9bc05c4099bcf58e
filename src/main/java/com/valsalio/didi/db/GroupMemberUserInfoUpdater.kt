/*
 * Runs as a Runnable that copies one user's profile fields into every groupmemberdb row whose ids
 * column matches. It builds the UPDATE text by string concatenation and executes it through
 * ChatHistoryTable. Any exception is caught and discarded.
 */
package com.valsalio.didi.db

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.jpush.Logger

internal class GroupMemberUserInfoUpdater(
    private val nickName: String,
    private val vipType: String,
    private val userRank: String,
    private val inviteCode: String,
    private val inviteCodeType: String,
    private val userHeadImg: String,
    private val ids: String
) : Runnable {

    override fun run() {
        try {
            // 单引号转义，防止拼接的 SQL 被破坏
            val sql =
                ("UPDATE groupmemberdb set nickname='" + nickName.replace("'", "''") + "',viptype='" + vipType.replace("'", "''")
                        + "',userrank='" + userRank.replace("'", "''") + "',invitecode='" + inviteCode.replace("'", "''") + "',invitecodetype='" + inviteCodeType.replace("'", "''") + "',userheadimg='" + userHeadImg.replace("'", "''") + "'"
                        + " WHERE ids='" + ids.replace("'", "''") + "'")
            Logger.d("batchUpdateGroupMemberUserInfo", sql)
            Logger.d("batchUpdateGroupMemberUserInfo", "1111111")
            ChatHistoryTable.getInstance(MainApp.context).execSQL(sql)

        } catch (e: Exception) {
        }

    }


}
