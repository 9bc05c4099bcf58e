package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.http.BaseObserver

/**
 * Network observer whose success callback ignores the returned body.
 */
class GroupChatSettingMemberLevelStatusObserver : BaseObserver<Any>() {
    override fun onSuccess(bean: Any?) {

    }
}
