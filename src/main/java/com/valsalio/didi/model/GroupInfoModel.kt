/*
 * Holds one group's settings and metadata as a plain value object with no behaviour of its own;
 * callers build it, read its fields, and can change only the two trailing fields afterwards.
 */
package com.valsalio.didi.model

/**
 * As a data class, its equals, hashCode, copy and toString cover every constructor parameter,
 * including groupType and groupTab. Those two default to 0 when omitted and stay writable after
 * construction.
 */
data class GroupInfoModel(
        val addCheck: Int,
        val additionalMemberStatus: Int,
        val city: String,
        val copyMessagesStauts: Int,
        val country: String,
        val createUserUid: String,
        val createdOn: String,
        val forbiddenWordsStatus: Int,
        val groupAvatar: String,
        val groupCode: String,
        val groupLevel: String,
        val groupName: String,
        val groupPackageId: String,
        val groupProfile: String,
        val groupStatus: Int,
        val id: String,
        val inGroup: Int,
        val inviteAuth: Int,
        val latestVersion: String,
        val maxPeople: Int,
        val memberLevelStatus: Int,
        val memberSingleChatStatus: Int,
        val people: String,
        val saveTime: String,
        val screenshotsReminderStatus: Int,
        val sendConnectionStatus: Int,
        val sendPicturesStatus: Int,
        val sendRedpacketStatus: Int,
        val t: Int,
        val updatedOn: String,
        val userType: Int,
        var groupType: Int = 0,

        var groupTab: Int = 0)
