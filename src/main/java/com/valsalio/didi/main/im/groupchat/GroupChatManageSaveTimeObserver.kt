/*
 * On success, stores the message timeout for conversation id in SpUtil, parsed from status by
 * MessageSettingTimeHelp; the response body itself is ignored.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.MessageSettingTimeHelp

class GroupChatManageSaveTimeObserver internal constructor(private val id: String, private val status: String) : BaseObserver<Any>() {

    override fun onSuccess(t: Any?) {
        SpUtil.setConversationMsgTimeout(id, MessageSettingTimeHelp.parseTime(status))

    }
}
