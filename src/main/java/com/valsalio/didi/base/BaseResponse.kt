package com.valsalio.didi.base

/**
 * Defaults mark a response as failed until the server sets code and error.
 * Kotlin callers read the fields both as properties and through getX(); the property getters
 * carry other JVM names so the functions keep the names Java uses.
 */
data class BaseResponse<T>(
    @get:JvmName("dataValue") var data: T?,
    @get:JvmName("resultsValue") var results: T?,
    @get:JvmName("msgValue") val msg: String? = null,
    @get:JvmName("codeValue") var code: String? = "-1",
    @get:JvmName("errorValue") var error: Boolean? = true
) {
    fun getData(): T? = data

    fun getResults(): T? = results

    fun getMsg(): String? = msg

    fun getCode(): String? = code

    fun getError(): Boolean? = error
}
