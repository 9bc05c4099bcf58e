/*
 * Holds user-type and status constants, and tells whether a user type, after StringUtil.parse,
 * equals the robot code.
 */
package com.valsalio.didi.utils.user

import com.valsalio.didi.utils.StringUtil

object UserConfig {

    //普通用户
    const val USER_TYPE_USER = "0"

    //启用
    const val USER_ENABLE = 0

    //机器人
    const val USER_TYPE_ROBOT = "8"



    fun isRobot(userType: String?): Boolean {
        return StringUtil.parse(userType) == USER_TYPE_ROBOT
    }

    const val ACCOUNT_DELETED = "Account deleted"
}
