/*
 * Holds one nullable list of UserName entries.
 */
package com.valsalio.didi.model

/**
通知中的用户名列表
 */

class NoticeUserNameBean{
    /**
     * Starts null, so callers must handle a missing list.
     */
    var userName: List<UserName> ? = null
}
