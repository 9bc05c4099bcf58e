/*
 * Button listener for DialogUtil dialogs in which neither confirm nor cancel does anything.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.utils.DialogUtil

class InitDataFourthDialogListener : DialogUtil.OnBtnListener {
    override fun onBtnConfirm(value: Any?) {}
    override fun onBtnCancel(value: Any?) {}
}
