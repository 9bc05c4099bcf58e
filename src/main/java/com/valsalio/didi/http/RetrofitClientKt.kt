@file:JvmName("RetrofitClientKt")

package com.valsalio.didi.http

//超时时间
const val MAX_TIMEOUT: Long = 30
