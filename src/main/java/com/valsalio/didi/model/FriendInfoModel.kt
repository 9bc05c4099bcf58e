/*
 * Holds a flat record of profile strings and integer flags as a Kotlin data class, so equals,
 * hashCode, copy and toString all come from the constructor properties.
 */
package com.valsalio.didi.model

/**
 * Only the five String? properties may hold null. topFlag and noNoticeFlag are var and count in
 * equals and hashCode, so changing them alters an instance's hash inside hashed collections.
 */
data class FriendInfoModel(
    val areaCityCode:String,
    val areaCountryCode:String,
    val email:String,
    val friendId:String,
    val friendNotes:String,
    val gender:String,
    val inviteCode:String,
    val mobile:String,
    val personalSign:String,
    val t:Int,
    val userHeadImg:String,
    val userName:String,
    val userNickName:String,
    val userType:Int,
    val vipType:String?,
    val vipExpireTime:String?,
    val inviteCodeType:String?,
    val userRank:String?,

    val msgExpireTime:String?,
    var topFlag:Int,
    var noNoticeFlag:Int
) {
}
