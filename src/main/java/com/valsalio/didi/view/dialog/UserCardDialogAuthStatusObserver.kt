/*
 * When a response succeeds with non-null data, schedules UserCardDialogPostEventsRunnable on the
 * chat work handler to run 200 ms later.
 */
package com.valsalio.didi.view.dialog

import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.im.message.ChatManager

class UserCardDialogAuthStatusObserver: BaseObserver<Any>() {
    override fun onSuccess(data: Any?) {
        if (data != null){
            ChatManager.Instance().workHandler.postDelayed(
                UserCardDialogPostEventsRunnable, 200
            )
        }
    }
}
