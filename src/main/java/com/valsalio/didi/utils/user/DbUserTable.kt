package com.valsalio.didi.utils.user

/**
 * Each constant is both the column name in the user table and the ContentValues key, so renaming
 * one changes the stored schema and needs a new database version.
 */
object DbUserTable {
    //用户名(同mobile)
    const val userName = "userName"

    //地区码
    const val areaCode = "areaCode"

    //地区名
    const val areaName = "areaName"

    //手机号
    const val mobile = "mobile"

    //邮箱
    const val email = "email"

    //用户状态 state=0 正常 1封禁
    const val status = "status"

    //用户类型
    const val userType = "userType"

    //	用户头像
    const val headImg = "headImg"

    //	用户昵称(昵称优先于用户名)
    const val nickName = "nickName"

    //	系统配置的下载地址
    const val sysDownloadUrl = "sysDownloadUrl"

    //	系统版本号
    const val appVersion = "appVersion"

    //	系统升级说明
    const val upgradeDesc = "upgradeDesc"



    //	等级(预留 字段)
    const val level = "level"

    // 当前登录的认证级别
    const val authLevel = "authLevel"

    //  安全级别 是否设置密码
    const val secureLevel = "secureLevel"

    //是否设置了资金密码 用以区分总安全等级背后的细节
    const val existFundPassWord = "existFundPassWord"

    // 用户id
    const val userId = "userId"

    //谷歌验证码0未绑定，1绑定，2禁用
    const val googleAuthStatus = "googleAuthStatus"

    //是否已经实名认证 0未认证，1认证
    const val authStatus = "authStatus"

    //当前登录用户的 邀请码
    const val inviteCode = "inviteCode"

    //	用户性别 (0，保密 1，男 2，女)
    const val gender = "gender"

    //个性签名
    const val personalSign = "personalSign"

    //服务器用于聊天消息加解密
    const val rsaPub = "rsaPub"

    //	手机区号国家号码
    const val areaCountryCode = "areaCountryCode"

    //	手机区号城市号码
    const val areaCityCode = "areaCityCode"

    /**
     * Stored as TEXT alongside areaCountryCode and areaCityCode; buildUser and buildValues read
     * and write it as a string.
     */
    const val countryCode = "countryCode"

    // 加好友开关   0->开，1->关
    const val friendApplyStatus = "friendApplyStatus"

    //VIP等级：0-非VIP，1-VIP
    const val vipType = "vipType"

    //VIP过期时间-时间戳
    const val vipExpireTime = "vipExpireTime"

    // 0--是机构，1--是用户
    const val inviteCodeType = "inviteCodeType"

    //用户排名
    const val userRank = "userRank"

    //	用户勋章数量
    const val userMedalNum = "userMedalNum"
}
