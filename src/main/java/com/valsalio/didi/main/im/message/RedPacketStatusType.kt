/*
 * Outcome states for a red packet check; isOK means normal handling can proceed.
 */
package com.valsalio.didi.main.im.message

enum class RedPacketStatusType(value: String) {
    isReceived("isReceived"),
    isExpired("isExpired"),
    notExclusive("notExclusive"),
    isEnd("isEnd"),
    isOK("isOK")//红包可以按正常逻辑进行
}
