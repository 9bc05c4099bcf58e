/*
 * Builds endpoint URLs by joining base addresses from HttpUrl with fixed paths. The getters are
 * read on each access, so a changed base address shows up in the next result.
 */
package com.valsalio.didi.http

/**
 * 功能作用：接口地址的封装类
 */
object ApiPathHelper {
    private val accreditLoginApiUr: String
        get() = HttpUrl.getACCREDIT_LOGIN_API_URL()

    val openId: String
        get() = accreditLoginApiUr + "/client/getOpenId"

    fun getClientInfo(): String = accreditLoginApiUr + "/client/getClientInfo"

    /**
     * The game list of the given language.
     */
    fun getJsonStr(language: String): String = HttpUrl.DI_GAME_URL + language + "/config.json"

    fun setBuriedPoint(): String {
        return HttpUrl.channel_url + "/channelApp/track/click"
    }
}
