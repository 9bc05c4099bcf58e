/*
 * Button listener that, on confirm, has the activity held by the given AddFriendsItemClickListener
 * run checkFreeGroupLimit, while cancel does nothing.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.utils.DialogUtil

class InitDataSecondDialogListener(val listener: AddFriendsItemClickListener) :
    DialogUtil.OnBtnListener {
    override fun onBtnConfirm(value: Any?) {
        listener.activity.checkFreeGroupLimit()
    }

    override fun onBtnCancel(value: Any?) {}
}
