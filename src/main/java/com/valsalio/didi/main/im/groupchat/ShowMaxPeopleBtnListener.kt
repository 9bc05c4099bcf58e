/*
 * Dialog button listener whose confirm and cancel callbacks are empty, so neither button runs
 * extra code.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.utils.DialogUtil

class ShowMaxPeopleBtnListener : DialogUtil.OnBtnListener {
    override fun onBtnConfirm(`object`: Any?) {

    }

    override fun onBtnCancel(`object`: Any?) {

    }

}
