/*
 * Opens a pay-password sheet showing the activity's amount and symbols, then on confirmation reads
 * the address and label fields and forwards them, with the transfer fields the activity stores, to
 * the view model's payToAddress. All state lives in the activity, so its amount, currency and fee
 * fields must be set before onClick runs.
 */
package com.valsalio.didi.main.me.assets

import android.widget.EditText
import com.valsalio.didi.R
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.utils.SafeSettingDialogUtils

/**
 * After the security verification passes, the withdrawal asks for the pay password; this listener
 * is that step.
 */
class CommitDealSafeListener(private val activity: AssetsPayToAddressActivity) : SafeSettingDialogUtils.toOnClickListener {
    override fun onClick(userName: String, key: String) {
        val payPasswordFragment = PayPasswordFragment()
        payPasswordFragment.showAssets(
                activity.supportFragmentManager, 2,
                activity.getResourcesString(R.string.wallet_list_0011),
                activity.mNumber.toDouble(),
                activity.mSymbols,
                8,
                object : PayPasswordFragment.OnPayListener {
                    override fun onPay(passwordFragment: PayPasswordFragment, password: String, sendAmount: Double, currencyAccountType: String) {
                        // The address is re-read when the password is confirmed, so the stored
                        // mAddress matches what is sent.
                        activity.mAddress = activity.findViewById<EditText>(R.id.et_coin_type_address).text.toString()
                        // A null groupViewModel skips the payment without error.
                        activity.groupViewModel
                                ?.payToAddress(password, activity.mNumber, activity.mLinkType, activity.mAddress, activity.findViewById<EditText>(R.id.et_address_label).text.toString(), activity.mBizId, activity.mCurrency, activity.mFee,
                                        activity.mFeeCurrency, activity.mFeeSwitch, activity.mExchangeAmount,
                                        activity.mRemark, activity.bizFee, activity, passwordFragment)
                    }

                })
    }
}
