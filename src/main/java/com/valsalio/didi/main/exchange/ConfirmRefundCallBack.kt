/*
 * Dialog confirm handler that asks the detail screen to refund the order once the user agrees.
 */
package com.valsalio.didi.main.exchange

internal class ConfirmRefundCallBack : DialogCallBack {
    private val listener: TradeClickListener

    constructor(listener: TradeClickListener) {
        this.listener = listener
    }

    override fun confirm() {
        listener.activity.refundOrder()
    }
}
