/*
 * When run, posts EventBusBean events 119 then 100, in that order, to the default EventBus.
 */
package com.valsalio.didi.view.dialog

import com.valsalio.didi.model.EventBusBean
import org.greenrobot.eventbus.EventBus

internal object UserCardDialogPostEventsRunnable: Runnable{
    override fun run() {
        EventBus.getDefault().post(EventBusBean(119))
        EventBus.getDefault().post(EventBusBean(100))
    }
}
