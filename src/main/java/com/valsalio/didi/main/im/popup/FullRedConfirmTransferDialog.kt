/*
 * Shows a bottom sheet confirming a transfer of one amount, with an optional second amount and
 * currency. onCreate fills the labels, passing both amounts through BigDecimalUtl.trimZero. The
 * commit button calls the listener set through setOnConfirmListener before dismissing.
 */
package com.valsalio.didi.main.im.popup

import android.content.Context
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.utils.BigDecimalUtl
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.dialog_full_red_confirm_transfer.view.*

class FullRedConfirmTransferDialog(context: Context, val transferType: String, val amount: String, val currency: String, val amount2: String, val currency2: String) : BottomPopupView(context) {

    private var mOnConfirmListener: OnConfirmListener? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_full_red_confirm_transfer

    override fun onCreate() {
        super.onCreate()
        ivClose.setOnClickListener { dismiss() }
        tvTransferAmount.text = BigDecimalUtl.trimZero(amount)
        tvCoinType.text = currency


        // An empty currency2 hides the second-coin row and leaves amount2 unused. Any non-empty
        // value shows that row with the trimmed amount2.
        if (currency2.length == 0) {
            ll_other_coin?.visibility = View.GONE
        } else {
            ll_other_coin?.visibility = View.VISIBLE
            tvTransferAmount2.text = BigDecimalUtl.trimZero(amount2)
            tvCoinType2.text = currency2
        }

        tv_assets_type.text = transferType


        // The listener is invoked before dismiss, so it runs while the sheet is still on screen.
        tv_commit.setOnClickListener {
            mOnConfirmListener?.onConfirmClick();
            dismiss()
        }
    }

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    interface OnConfirmListener {
        fun onConfirmClick();
    }
}
