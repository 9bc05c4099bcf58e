package com.valsalio.didi.main.me.assets

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.model.AddressTypeBean
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.view.AssetsCommitDialog

/**
 * The address check of the transfer screen. The screen's fee, limit and friend fields are
 * applied as AddressTypeObserver does; with isCommit set, the confirmation dialog then leads to
 * commitDeal (pay password, and for external addresses Google and security verification).
 */
class GetAddressTypeObserver(
    override val activity: AssetsPayToAddressActivity,
    private val isCommit: Boolean,
    private val isShowNotice: Boolean
) : BaseObserver<AddressTypeBean>(), AddressTypeCallback {

    override fun onSuccess(data: AddressTypeBean?) {
        if (data == null) return
        AddressTypeObserver(activity, false, isShowNotice).onSuccess(data)
        if (!isCommit) return
        activity.apply {
            if (findViewById<RelativeLayout>(R.id.ll_assets_friend).visibility == View.VISIBLE) {
                AssetsCommitDialog(mContext, mSymbols, findViewById<TextView>(R.id.tv_friend_code).text.toString(),
                    mNumber, mFee, mFeeSymbols, CommitToFriendOnItemClick(this@GetAddressTypeObserver)).show()
            } else {
                AssetsCommitDialog(mContext, mSymbols, mAddress, mNumber,
                    if (mFeeSwitch == "1") BigDecimalUtl.trimZero(mExchangeAmount) else showFee,
                    mFeeSymbols, CommitToAddressOnItemClick(this@GetAddressTypeObserver)).show()
            }
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // After an error the screen treats the transfer as external.
        activity.mAddressFlag = false
    }
}
