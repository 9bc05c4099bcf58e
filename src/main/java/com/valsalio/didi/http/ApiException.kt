package com.valsalio.didi.http

/**
 * 功能作用：MVP网络请求异常对象
 */
data class ApiException(var errCode: String, var errMsg: String) : Exception()
