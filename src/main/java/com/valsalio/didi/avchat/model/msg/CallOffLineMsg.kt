/*
 * Plain mutable holder for an offline call message: two timestamps, three strings.
 */
package com.valsalio.didi.avchat.model.msg

class CallOffLineMsg {
    var pushTimestamp: Long = 0
    var timestamp: Long = 0
    var msd: String = ""
    var md: String = ""
    var reqid: String = ""
}
