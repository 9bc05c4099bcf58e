/*
 * Mutable holder for one notice message; every field has a default: strings empty, ints zero, and
 * the body and header objects null.
 */
package com.valsalio.didi.model

data class DiAddNoticeModel(
    var filter: String = "",
    var befor: String = "",
    var msgType: Int = 0,
    var targetId: String = "",
    var fromType: Int = 0,
    var targetType: Int = 0,
    var after: String = "",
    var fromId: String = "",
    var reqId: String = "",
    var msgBody: MessageResponse.MsgBodyBean? = null,
    var msgHeader: MessageResponse.MsgHeaderBean? = null
)
