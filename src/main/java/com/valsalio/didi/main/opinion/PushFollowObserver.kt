/*
 * Observer for a follow request whose successful result is ignored.
 */
package com.valsalio.didi.main.opinion

import com.valsalio.didi.http.BaseObserver

internal class PushFollowObserver:BaseObserver<Any>(){
    override fun onSuccess(data: Any?) {
    }
}
