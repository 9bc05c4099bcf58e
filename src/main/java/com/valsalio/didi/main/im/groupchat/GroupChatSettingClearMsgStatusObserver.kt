/*
 * Shared LiveData observer for Boolean values whose onChanged ignores each value it receives.
 */
package com.valsalio.didi.main.im.groupchat

import androidx.lifecycle.Observer

object GroupChatSettingClearMsgStatusObserver : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {


    }
}
