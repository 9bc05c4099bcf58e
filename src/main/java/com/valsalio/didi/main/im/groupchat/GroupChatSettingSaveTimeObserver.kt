/*
 * After a successful server response, stores the timeout parsed from status as the local message
 * timeout for conversation id. A null status is parsed as an empty string.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.MessageSettingTimeHelp

class GroupChatSettingSaveTimeObserver(id: String?, status: String?) : BaseObserver<Any>() {
    private val id = id
    private val status = status
    override fun onSuccess(bean: Any?) {
        SpUtil.setConversationMsgTimeout(id, MessageSettingTimeHelp.parseTime(status ?: ""))

    }
}
