/*
 * Callback interface that hands each new UiMessage to a listener through onNewMessage.
 */
package com.valsalio.didi.main.im.callback

import com.valsalio.didi.model.UiMessage

interface OnNewMessageListener {

    fun onNewMessage(uiMessage: UiMessage)

}
