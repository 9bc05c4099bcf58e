/*
 * Receives the three strings parsed from a successful captcha result.
 */
package com.valsalio.didi.utils.gt3

interface GT3ResultCallBack {
    fun onResult(challenge: String, seccode: String, validate: String)
}
