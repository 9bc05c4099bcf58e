/*
 * Dialog confirm handler shown when no fund password exists; confirming opens SafeSetActivity from
 * the detail screen so that one can be set.
 */
package com.valsalio.didi.main.exchange

import com.valsalio.didi.main.me.safeSet.SafeSetActivity

internal class ConfirmSafeSetCallBack : DialogCallBack {
    private val listener: TradeClickListener

    constructor(listener: TradeClickListener) {
        this.listener = listener
    }
    override fun confirm() {
        listener.activity.startActivity(SafeSetActivity::class.java)
    }
}
