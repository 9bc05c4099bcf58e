/*
 * Button listener for DialogUtil dialogs whose confirm and cancel callbacks are both empty.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.utils.DialogUtil

class InitDataThirdDialogListener : DialogUtil.OnBtnListener {
    override fun onBtnConfirm(value: Any?) {}
    override fun onBtnCancel(value: Any?) {}
}
