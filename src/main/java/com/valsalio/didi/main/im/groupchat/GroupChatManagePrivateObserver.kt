/*
 * Request observer that does nothing with a successful result.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.http.BaseObserver

class GroupChatManagePrivateObserver internal constructor() : BaseObserver<Any>() {

    override fun onSuccess(t: Any?) {

    }

}
