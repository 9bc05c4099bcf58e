/*
 * Logs under the "buried_point" tag whether a tracking request succeeded, or that it failed along
 * with the error message.
 */
package com.valsalio.didi.main.register

import android.util.Log
import com.valsalio.didi.http.BaseObserver

/**
 * 埋点监听类
 * */
class SetPointObserver: BaseObserver<Any>() {

    override fun onSuccess(data: Any?) {
        Log.d("buried_point", "埋点成功")
    }

    override fun onError(e: Throwable) {
        Log.d("buried_point", "埋点失败" + e.message)
    }

}
