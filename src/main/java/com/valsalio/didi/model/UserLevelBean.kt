/*
 * Mutable holder for a user's level number, two level names and two power values.
 */
package com.valsalio.didi.model

class UserLevelBean {
    var userLevelName: String? = ""
    var userLevel: Int = 0
    var upPower: Int = 0
    var upLevelName: String? = ""
    var userPower: Int = 0
}
