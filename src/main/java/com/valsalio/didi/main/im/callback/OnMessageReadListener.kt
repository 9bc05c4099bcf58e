/*
 * Single no-argument callback, onMessageRead, for a listener told that a message was read.
 */
package com.valsalio.didi.main.im.callback

interface OnMessageReadListener {
    fun onMessageRead()
}
