package com.valsalio.didi.main.im.Ait

/**
 * Request code for starting the select screen; results arriving with any other code are not from
 * that screen.
 */
const val REQUEST_SELECT_CODE = 1001
/**
 * 1	个人名片
 * 2	群名片
 */
const val SHARE_CARD_SINGLE_TYPE = "1"

const val SHARE_CARD_GROUP_TYPE = "2"
