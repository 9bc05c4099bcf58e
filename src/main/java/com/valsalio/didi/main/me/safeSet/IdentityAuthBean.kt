/*
 * Plain mutable holder for identity verification data, with integer fields defaulting to 0 and
 * string fields to empty.
 */
package com.valsalio.didi.main.me.safeSet

class IdentityAuthBean {

    var authLevel = 0
    var certType = 0
    var status = 0
    var userId: String = ""
    var certName: String = ""
    var certNo: String = ""
    var opinion: String = ""
    var holdDate: String = ""
    var holdIdentity: String = ""
}
