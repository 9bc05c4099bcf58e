package com.valsalio.didi.main.contact

/**
 * Request code for the selection screen's result.
 */
const val REQUEST_SELECT_CODE = 1001

const val SHARE_CARD_SINGLE_TYPE = "1" // 名片单聊，群聊类型 1
const val SHARE_CARD_GROUP_TYPE = "2" // 名片单聊，群聊类型 2
/**
 * Card share type for a robot.
 */
const val SHARE_CARD_ROBOT_TYPE = "3"
