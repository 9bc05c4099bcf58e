/*
 * Receives the result of resolving a picked file: a local path on success, or an error signal with
 * no details.
 */
package com.valsalio.didi.utils.file

interface AndroidQFileCallBack {
    fun onSuccess(path: String)
    fun error()
}
