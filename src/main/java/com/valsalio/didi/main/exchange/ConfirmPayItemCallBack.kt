/*
 * Commit-dialog click handler that ignores the clicked position and starts the trade on the detail
 * screen through its listener's activity.
 */
package com.valsalio.didi.main.exchange

import com.valsalio.didi.view.OtcCommitDialog

internal class ConfirmPayItemCallBack : OtcCommitDialog.OnItemClick {
    private val listener: TradeClickListener

    constructor(listener: TradeClickListener) {
        this.listener = listener
    }

    override fun setOnItemClick(position: Int) {
        listener.activity.doTrade()
    }
}
