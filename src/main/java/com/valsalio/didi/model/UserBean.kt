/*
 * Holds one user's profile and security fields, mostly as mutable properties. Several nullable
 * fields have getters that turn a null backing value into a placeholder, either "--" or "". copy
 * overwrites this instance in place from another UserBean, and clearAllDate resets it to
 * placeholder values. The two check methods report whether any verification channel is present.
 */
package com.valsalio.didi.model

import com.valsalio.didi.utils.AnyHelper

class UserBean() {
    var id: String? = null
    var userId: String = ""
    var userName: String? = null
        get() = field ?: "--"
    var authLevel: Int = 0
    var secureLevel: Int = 0    //安全等级
    var status: Int = 0
    var userType: Int = 0
    var headImg: String? = null
        get() = field ?: ""
    var existFundPassWord: Boolean = false
    var googleAuthStatus: Int = 0
    var friendApplyStatus: Int = 0
    var areaCode: String? = null
        get() = field ?: ""
    var mobile: String? = null
        get() = field ?: ""
    var email: String? = null
        get() = field ?: "--"
    var realName: String = "--"
    var gender: Int = 0
    var userMedalNum: Int = 0
    var userRank: Int = 0
    var inviteCode: String = ""
    var inviteCodeType: Int = 0
    var vipType: Int = 0
    var vipExpireTime:Long? = null
    var level: String? = null
    var appVersion: String? = null
        get() = field ?: ""
    var upgradeDesc: String? = null
        get() = field ?: ""
    var sysDownloadUrl: String? = null
        get() = field ?: ""
    var personalSign: String = "--"
    var rsaPub: String = ""
    var areaCountryCode: String = ""
    var areaCityCode: String = ""
    var areaName: String? = null
        get() = field ?: "--"
    var countryCode: String? = null
        get() = field ?: ""
    var authStatus: Int = 0
    var nickName: String? = null
        get() = field ?: "--"

    fun getLongUserId(): Long {
        // toLong throws NumberFormatException for a non-numeric userId, including the empty string
        // set by clearAllDate.
        return userId.toLong()
    }

    /**
     * The result is true when the mobile or email getter gives a non-empty value. Otherwise it is
     * true only if googleAuthStatus is non-zero. For example, empty mobile, empty email and status
     * 0 give false.
     */
    fun isMobileOrEmailOrGoogleCheckOne(): Boolean {    //手机邮箱违背验证任一的值
        return if (mobile.isNullOrEmpty())
            if (email.isNullOrEmpty()) if (googleAuthStatus == 0) false else true
            else true
        else true
    }

    /**
     * This is the same test without the googleAuthStatus fallback.
     */
    fun isMobileOrEmailCheckOne(): Boolean {    //手机邮箱违背验证任一的值
        return if (mobile.isNullOrEmpty())
            if (email.isNullOrEmpty()) false
            else true
        else true
    }

    override fun toString(): String {
        return "UserBean(id=$id, userId='$userId')"
    }

    /**
     * Fields are set to the placeholders their getters use for null, so reads after a reset look
     * like a fresh object. id, level, areaCountryCode, areaCityCode and userMedalNum keep their
     * values.
     */
    fun clearAllDate() {
        this.userName = "--"
        this.areaCode = ""
        this.countryCode = ""
        this.areaName = "--"
        this.mobile = ""
        this.email = ""
        this.status = 0
        this.userType = 0
        this.headImg = ""
        this.nickName = "--"
        this.sysDownloadUrl = ""
        this.appVersion = ""
        this.upgradeDesc = ""
        this.authLevel = 0
        this.secureLevel = 0
        this.userId = ""
        this.existFundPassWord = false
        this.realName = "--"
        this.googleAuthStatus = 0
        this.authStatus = 0
        this.inviteCode = ""
        this.gender = 0
        this.personalSign = "--"
        this.rsaPub = ""
        this.friendApplyStatus = 0
        this.vipType = 0
        // After a reset vipExpireTime reads 0L rather than its initial null.
        this.vipExpireTime = 0L
        this.inviteCodeType = 0
        this.userRank = 0
    }

    /**
     * Values are written into this existing instance rather than replacing it, so everyone holding
     * this reference sees the new data. id and realName are not copied.
     */
    fun copy(newUser: UserBean?) {
        if (with(AnyHelper) { newUser.isNotNull() }) {
            // Values are read through newUser's getters, so a null userName there arrives here as
            // "--", not null.
            this.userName = newUser!!.userName
            this.areaCode = newUser.areaCode
            this.areaName = newUser.areaName
            this.mobile = newUser.mobile
            this.email = newUser.email
            this.status = newUser.status
            this.userType = newUser.userType
            this.headImg = newUser.headImg
            this.nickName = newUser.nickName
            this.sysDownloadUrl = newUser.sysDownloadUrl
            this.appVersion = newUser.appVersion
            this.upgradeDesc = newUser.upgradeDesc
            this.level = newUser.level
            this.authLevel = newUser.authLevel
            this.secureLevel = newUser.secureLevel
            this.existFundPassWord = newUser.existFundPassWord
            this.userId = newUser.userId
            this.googleAuthStatus = newUser.googleAuthStatus
            this.authStatus = newUser.authStatus
            this.inviteCode = newUser.inviteCode
            this.gender = newUser.gender
            this.personalSign = newUser.personalSign
            this.rsaPub = newUser.rsaPub
            this.areaCountryCode = newUser.areaCountryCode
            this.areaCityCode = newUser.areaCityCode
            this.countryCode = newUser.countryCode
            this.friendApplyStatus = newUser.friendApplyStatus
            this.vipType = newUser.vipType
            this.vipExpireTime = newUser.vipExpireTime
            this.inviteCodeType = newUser.inviteCodeType
            this.userRank = newUser.userRank
            this.userMedalNum = newUser.userMedalNum
        }
    }
}//手机邮箱都没认证时，是否启用谷歌安全验证器，0未启用，1启用
