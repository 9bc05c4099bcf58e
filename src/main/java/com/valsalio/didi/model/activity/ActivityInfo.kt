/*
 * Mutable holder for start and end times as Longs, a URL string, and an expiry flag stored as a
 * string.
 */
package com.valsalio.didi.model.activity

class ActivityInfo {
    var StartTime: Long = 0
    var endTime: Long = 0
    var url: String= ""
    var isExpire :String = ""
}
