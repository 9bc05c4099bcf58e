package com.valsalio.didi.main.opinion

/**
 * 点赞列表
 */
const val LIKE_ALL = 0
/**
 * 收到的赞
 */
const val LIKE_MY = 1
/**
 * 我赞过
 */
const val MY_LIKE = 2
