package com.valsalio.didi.model

/**
 * Most fields are nullable because the server may omit them; several numeric values such as
 * vipType and vipExpireTime are held as strings, so callers must parse them before comparing.
 */
data class GroupMemberInfoModel(//群成员信息
    val authStatus: Int?,//	true	integer($int32)	认证状态：1审核中，2审核通过，3审核失败，0初始状态
    val groupId: String?,//	true	string	群id
    val memberNotes: String?,//	true	string	群成员备注
    val nickName: String?,//	true	string	群成员昵称
    val userHeadImg: String?,//	true	string	群成员头像
    val t: Int,
    val userId: String?,//	true	string	群成员用户id
    val vipType: String?,//	true	integer($int32)	用户vip类型
    val vipExpireTime: String?,//	true	integer($int64)	vip到期时间戳
    val inviteCodeType: String?,//	true	integer($int32)	越级邀请码类型
    val inviteCode: String?,//	true	string	越级邀请码
    val userRank: String?,//	true	string	用户等级
    val userType: String?//	true	integer($int32)	用户认证类型
)
