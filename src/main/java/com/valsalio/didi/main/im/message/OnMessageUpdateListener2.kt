package com.valsalio.didi.main.im.message

import com.valsalio.didi.model.UiMessage

/**
 * Called with the updated message so the view can refresh its row.
 */
interface OnMessageUpdateListener2 {
    fun onMessageUpdate2(uiMessage: UiMessage)
}
