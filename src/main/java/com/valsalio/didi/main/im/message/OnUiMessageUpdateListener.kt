/*
 * Callback that receives a UiMessage whenever that message is updated.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.model.UiMessage

interface OnUiMessageUpdateListener {
    fun onUiMessageUpdate(uiMessage: UiMessage)
}
