/*
 * Another dialog button listener; pressing cancel or confirm triggers no work at all.
 */
package com.valsalio.didi.main.me.assets

import com.valsalio.didi.utils.DialogUtil

internal class SecondBtnListener : DialogUtil.OnBtnListener {
    override fun onBtnCancel(value: Any?) {
    }

    override fun onBtnConfirm(value: Any?) {

    }
}
