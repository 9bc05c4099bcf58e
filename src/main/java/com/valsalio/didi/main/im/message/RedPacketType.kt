package com.valsalio.didi.main.im.message

/**
 * value is not stored; each entry's name matches its string.
 */
enum class RedPacketType(value: String) {
    ORDINARY("ORDINARY"),//普通红包
    EXCLUSIVE("EXCLUSIVE"),//定向红包
    LUCKY("LUCKY"),//拼手气
    TRANSFER("TRANSFER")//转账
}
