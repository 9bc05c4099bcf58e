/*
 * Generic callback that gives a loaded user of type T on success, or an integer code from the
 * companion constants on error.
 */
package com.valsalio.didi.utils.user

interface UserInfoCallBack<T> {

    fun onSuccess(user: T)

    fun onError(errorCode: Int)

    companion object {
        //不是好友
        const val ERROR_NOT_FRIEND = 1
        const val ERROR_ID_EMPTY = 2
        const val ERROR_UNKNOW = 3
        const val ERROR_DB_EMPTY = 4
        const val ERROR_SERVER = 4
    }
}
