package com.valsalio.didi.main.im.callback

import com.valsalio.didi.model.UiMessage

/**
 * Callback that receives a page of stored history, oldest first.
 */
interface OnSelectHistoryMsgListener {

    fun onHistoryMsg(messages: List<UiMessage>)

}
