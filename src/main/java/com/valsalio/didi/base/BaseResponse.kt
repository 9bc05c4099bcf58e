/*
 * Generic response envelope; code and error default to "-1" and true until set.
 */
package com.valsalio.didi.base

data class BaseResponse<T>(
    var data: T?,
    var results: T?,
    val msg: String? = null,
    var code: String? = "-1",
    var error: Boolean? = true
)
