/*
 * Pairs a mutable success flag with an optional RobotChatDB record, and the constructor sets both.
 */
package com.valsalio.didi.utils.bot

import com.valsalio.didi.db.RobotChatDB

class RobotDbBackInfo {
    var isSuccess: Boolean = false
    var mRobotChatDB:RobotChatDB?=null

    constructor(isSuccess: Boolean, mRobotChatDB: RobotChatDB?) {
        this.isSuccess = isSuccess
        this.mRobotChatDB = mRobotChatDB
    }
}
