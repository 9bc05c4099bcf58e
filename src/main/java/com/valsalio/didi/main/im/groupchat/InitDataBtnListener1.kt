package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.utils.DialogUtil

/**
 * The member-limit notice only informs; its button just closes it.
 */
class InitDataBtnListener1 : DialogUtil.OnBtnListener {
    override fun onBtnConfirm(value: Any?) {}
    override fun onBtnCancel(value: Any?) {}
}
