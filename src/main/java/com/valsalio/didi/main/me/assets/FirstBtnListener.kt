/*
 * Dialog button listener whose cancel and confirm callbacks both do nothing when pressed.
 */
package com.valsalio.didi.main.me.assets

import com.valsalio.didi.utils.DialogUtil

internal class FirstBtnListener : DialogUtil.OnBtnListener {
    override fun onBtnCancel(value: Any?) {
    }

    override fun onBtnConfirm(value: Any?) {

    }
}
