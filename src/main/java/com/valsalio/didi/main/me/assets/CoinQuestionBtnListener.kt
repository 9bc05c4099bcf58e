package com.valsalio.didi.main.me.assets

import com.valsalio.didi.utils.DialogUtil

/**
 * The explanation dialog only informs; neither button does more than close it.
 */
internal class CoinQuestionBtnListener : DialogUtil.OnBtnListener {
    override fun onBtnCancel(value: Any?) {
    }

    override fun onBtnConfirm(value: Any?) {
    }
}
