/*
 * Holds event-name string constants. Only COMPLETE_REGISTRATION is exposed to Java as a plain
 * static field.
 */
package com.valsalio.didi.model.event

object AppEventType {


    val LOGIN ="login"

    /**
     * Declaring this with var means any caller can change it at runtime, unlike the val constants
     * around it.
     */
    @JvmField
    var COMPLETE_REGISTRATION = "complete_registration"
    // 分享
    val SHARE ="share"

    // 活动奖励
    val GAME_BENEFITS = "game_benefits"

    val AF_GAME_BENEFITS = "af_game_benefits"


    // 签到活动
    val SIGN_IN_ACTIVITY ="sign_in_activity"
    val AF_SIGN_IN_ACTIVITY = "af_sign_in_activity"
}
