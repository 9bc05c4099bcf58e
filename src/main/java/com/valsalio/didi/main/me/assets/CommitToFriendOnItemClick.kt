/*
 * Starts the callback activity's commitDeal when any dialog item is clicked; the index is ignored.
 */
package com.valsalio.didi.main.me.assets

import com.valsalio.didi.view.AssetsCommitDialog

class CommitToFriendOnItemClick(private val callback: AddressTypeCallback) : AssetsCommitDialog.OnItemClick {
    override fun setOnItemClick(index: Int) {
        callback.activity.commitDeal()
    }
}
