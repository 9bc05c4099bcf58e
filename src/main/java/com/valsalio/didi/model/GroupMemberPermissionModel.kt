/*
 * Holds one member's permission and status flags within a group, with the group and user ids as
 * strings.
 */
package com.valsalio.didi.model

data class GroupMemberPermissionModel(
    val additionalStatus: Int,
    val forbiddenWordsStatus: Int,
    val groupId: String,
    val memberLeval: String,
    val muteNotifications: Int,
    val mutedStatus: Int,
    val stickyStatus: Int,
    val userId: String,
    val userLevel: String,
    val t: Int
)
