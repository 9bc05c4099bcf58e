package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.utils.DialogUtil

/**
 * Over the discussion group's member limit, the owner may confirm to move on to the free group
 * limit check (upgrading to a group); cancel does nothing.
 */
class UpgradeToGroupConfirmListener(private val listener: InitDataOnClickListener) : DialogUtil.OnBtnListener {
    override fun onBtnConfirm(value: Any?) {
        listener.activity.checkFreeGroupLimit()
    }

    override fun onBtnCancel(value: Any?) {}
}
