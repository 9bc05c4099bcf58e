/*
 * Model holding a single nullable openId string, empty by default.
 */
package com.valsalio.didi.main.accreditLogin

class OpenIdBean {
    val openId: String? = ""
}
