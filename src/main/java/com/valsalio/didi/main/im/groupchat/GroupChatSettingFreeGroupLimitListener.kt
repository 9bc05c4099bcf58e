package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.utils.DialogUtil

/**
 * Dialog button listener whose confirm and cancel callbacks both take no action.
 */
class GroupChatSettingFreeGroupLimitListener : DialogUtil.OnBtnListener {
    override fun onBtnConfirm(arg: Any?) {

    }

    override fun onBtnCancel(arg: Any?) {

    }
}
