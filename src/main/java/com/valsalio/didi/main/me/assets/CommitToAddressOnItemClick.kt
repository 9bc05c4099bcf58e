/*
 * Dialog item handler that runs the callback activity's commitDeal, whichever item index is
 * chosen.
 */
package com.valsalio.didi.main.me.assets

import com.valsalio.didi.view.AssetsCommitDialog

class CommitToAddressOnItemClick(private val callback: AddressTypeCallback) : AssetsCommitDialog.OnItemClick {
    override fun setOnItemClick(index: Int) {
        callback.activity.commitDeal()
    }
}
