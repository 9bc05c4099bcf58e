package com.valsalio.didi.main.im.groupchat

import androidx.lifecycle.Observer

/**
 * Observer that ignores every value, including null.
 */
object GroupChatSettingActivityInitView1 : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {


    }
}
