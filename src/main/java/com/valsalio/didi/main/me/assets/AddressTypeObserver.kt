/*
 * Applies an address-type lookup result to the pay-to-address screen. The bean's balance, fee,
 * decimal and flag values are copied onto the activity's fields, then the fee row is laid out for
 * one of three cases: an internal transfer, an external one with a fixed fee, or an external one
 * whose miner fee follows the seek bar. From those fields it recomputes the arriving amount and
 * fills the limit tip. When isCommit is set, it opens a confirm dialog that returns RESULT_OK. The
 * observer keeps no state itself; a failed request only resets the address flag.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.model.AddressTypeBean
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.DecimalDigitsInputFilter
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.view.AssetsCommitDialog
import com.valsalio.didi.view.CircleImageView

import java.math.BigDecimal

/**
 * isCommit makes a successful response end in the confirm dialog; isShowNotice allows the
 * withdraw-closed notice for external transfers.
 */
class AddressTypeObserver(private val activity: AssetsPayToAddressActivity, val isCommit: Boolean, private val isShowNotice: Boolean) : BaseObserver<AddressTypeBean>() {

    /**
     * A null bean leaves the screen and the activity's fields unchanged.
     */
    override fun onSuccess(bean: AddressTypeBean?) {
        if (bean != null) {
            activity.apply {
                currencyCoinDecimal = bean.currencyCoinDecimal
                mBalance = bean.balance
                mAddressFlag = bean.isAddressFlag  //true内部转账 false外部转账
                bizFee = bean.fee
                mfeeBalance = bean.feeBalance
                // Internal branch: the fee is bean.fee shown as is, there is no miner fee to pick,
                // and amount input is limited by mScale rather than currencyCoinDecimal.
                if (bean.isAddressFlag) {
                    //内部  无矿工费 无需展示
                    findViewById<LinearLayout>(R.id.ll_coin_to_speed).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_coin_to_money).text = bean.fee
                    findViewById<TextView>(R.id.tv_coin_to_money_type).text = bean.feeSymbol.toString()
                    mFee = bean.fee
                    if (!TextUtils.isEmpty(bean.inviteCode)) {
                        findViewById<RelativeLayout>(R.id.ll_assets_friend).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.et_coin_type_address).visibility = View.INVISIBLE
                        // The friend card replaces the address field and the invite code becomes
                        // the target address; a null nickName makes the assertion below throw.
                        mAddress = bean.inviteCode!!
                        currentInviteCode = bean.inviteCode
                        mFriendName = bean.nickName!!
                        GlideUtils.load(findViewById<CircleImageView>(R.id.iv_friend_avater), bean.headImg)
                        findViewById<TextView>(R.id.tv_friend_code).text = "${bean.nickName}(${bean.inviteCode})"
                    }
                    // Internal transfers show the inbound limits; the external branch switches to
                    // the outbound ones.
                    showMinInVol = minInVol
                    showDayMaxInVol = maxInVol
                    findViewById<TextView>(R.id.tv_coin_balance).text = bean.balance
                    findViewById<EditText>(R.id.et_coin_money_num).filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(100, mScale))
                } else {
                    findViewById<TextView>(R.id.tv_coin_balance).text = bean.balance
                    findViewById<EditText>(R.id.et_coin_money_num).filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(100, currencyCoinDecimal))
                    // Each non-null assertion here throws if that bean field is null, aborting the
                    // rest of this method before later views are updated.
                    minMinerFee = bean.minMinerFee!!
                    maxMinerFee = bean.maxMinerFee!!
                    // Shown fees add the platform fee to the miner fee, e.g. fee 0.001 and
                    // minMinerFee 0.0005 give 0.0015; mFee keeps the miner fee alone.
                    showminFee = BigDecimalUtl.add(bean.fee, bean.minMinerFee).toPlainString()
                    showmaxFee = BigDecimalUtl.add(bean.fee, bean.maxMinerFee).toPlainString()
                    mFeeSwitch = bean.feeSwitch!!
                    mExchangeAmount = bean.exchangeAmount!!

                    // Equal min and max leave no speed to choose, so the seek bar row is hidden
                    // and that single miner fee is used.
                    if (minMinerFee == maxMinerFee) {
                        findViewById<LinearLayout>(R.id.ll_coin_to_speed).visibility = View.GONE
                        mFee = bean.minMinerFee
                        // With feeSwitch "1" the fee is shown as the exchange amount in the
                        // transfer currency instead of the fee plus miner fee in feeSymbol.
                        if (bean.feeSwitch != "1") {
                            showFee = BigDecimalUtl.trimZero(showminFee)
                            findViewById<TextView>(R.id.tv_coin_to_money_type).text = bean.feeSymbol.toString()
                            findViewById<TextView>(R.id.tv_coin_to_money).text = showFee.toString()
                        } else {
                            findViewById<TextView>(R.id.tv_coin_to_money_type).text = mCurrency.toString()
                            findViewById<TextView>(R.id.tv_coin_to_money).text = BigDecimalUtl.trimZero(mExchangeAmount).toString()
                        }
                    } else {
                        if (bean.feeSwitch == "1") { //计算固定值 不显示矿工费设置
                            findViewById<LinearLayout>(R.id.ll_coin_to_speed).visibility = View.GONE
                            mFee = bean.minMinerFee
                            findViewById<TextView>(R.id.tv_coin_to_money_type).text = mCurrency.toString()
                            findViewById<TextView>(R.id.tv_coin_to_money).text = BigDecimalUtl.trimZero(mExchangeAmount).toString()
                        } else {//矿工费转账
                            findViewById<LinearLayout>(R.id.ll_coin_to_speed).visibility = View.VISIBLE
                            findViewById<SeekBar>(R.id.seekbar).progress = seekBarProgress
                            // Progress maps to three speeds: 0..24 the minimum, 25..73 the
                            // midpoint, 74..100 the maximum; e.g. min 0.0002 and max 0.0006 give
                            // 0.0004. A value outside 0..100 keeps the earlier mFee and showFee.
                            when (seekBarProgress) {
                                in 0..24 -> {
                                    mFee = minMinerFee
                                    showFee = showminFee
                                }
                                in 25..73 -> {
                                    mFee = BigDecimalUtl.add(maxMinerFee, minMinerFee).multiply(BigDecimal(0.5.toString())).toString()
                                    showFee = BigDecimalUtl.add(showminFee, showmaxFee).multiply(BigDecimal(0.5.toString())).toString()
                                }
                                in 74..100 -> {
                                    mFee = maxMinerFee
                                    showFee = showmaxFee
                                }
                            }
                            showFee= BigDecimalUtl.trimZero(showFee)
                            findViewById<TextView>(R.id.tv_coin_to_money_type).text = bean.feeSymbol.toString()
                            findViewById<TextView>(R.id.tv_coin_to_money).text = showFee.toString()
                        }
                    }
                    mFriendName = ""
                    showMinInVol = minOutVol
                    showDayMaxInVol = maxOutVol
                }
                // These run for both branches; with feeSwitch "1" the fee symbol becomes the
                // transfer currency, matching what the fee row shows.
                mBizId = bean.bizId!!
                mFeeCurrency = bean.feeCurrency!!
                mFeeSymbols = if (bean.feeSwitch == "1") mCurrency else bean.feeSymbol!!

                findViewById<TextView>(R.id.tv_assets_type).text = mSymbols

                //计算实际到账金额
                val toMoney = BigDecimalUtl.trimZero(findViewById<EditText>(R.id.et_coin_money_num).text.toString()) //转账金额
                if (toMoney.isNotEmpty())
                    // The fee is taken out of the amount only when it is paid in the transfer
                    // currency, either by feeSwitch "1" or because both currencies match;
                    // otherwise the whole amount arrives, rounded down to the coin's decimals.
                    if (mFeeSwitch == "1" || mCurrency == mFeeCurrency) {
                        if (!mAddressFlag) {
                            // E.g. amount 1 with showFee 0.0015 gives 0.9985; a result below zero
                            // is displayed as 0.00.
                            val num = BigDecimalUtl.sub(toMoney, if (mFeeSwitch == "1") BigDecimalUtl.trimZero(mExchangeAmount) else showFee)
                            try {
                                if (num.stripTrailingZeros().toPlainString().toDouble() < 0) {
                                    findViewById<TextView>(R.id.tv_coin_real_money).text = "0.00"
                                } else {
                                    if (num.stripTrailingZeros().toPlainString() == "0E-8" ||
                                            num.stripTrailingZeros().toPlainString() == "0E-9"
                                    ) {
                                        findViewById<TextView>(R.id.tv_coin_real_money).text = "0.00"
                                    } else {
                                        findViewById<TextView>(R.id.tv_coin_real_money).text =
                                                BigDecimalUtl.roundScaleDown(num.stripTrailingZeros().toPlainString(), MyAppUtil.getScale(currencyCoinDecimal))
                                    }
                                }

                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                findViewById<TextView>(R.id.tv_coin_real_money).text = "0.00"
                            }
                        } else {//内部转账不用手续费
                            // The typed amount arrives whole, rounded down to mScale rather than
                            // to the coin's decimals.
                            findViewById<TextView>(R.id.tv_coin_real_money).text = BigDecimalUtl.roundScaleDown(toMoney, mScale)
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_coin_real_money).text = BigDecimalUtl.roundScaleDown(toMoney, MyAppUtil.getScale(currencyCoinDecimal))
                    }

                // Both limits come from the values picked in the branch above, each suffixed with
                // mSymbols.
                findViewById<TextView>(R.id.tv_tips).text = String.format(mContext.resources.getString(R.string.wallet_send_0020),
                        "$showMinInVol$mSymbols", "$showDayMaxInVol$mSymbols")
                // A visible friend card means the dialog names the friend and passes mFee;
                // otherwise it names mAddress and the displayed fee or exchange amount. Confirming
                // either returns RESULT_OK with the activity's own intent and finishes it.
                if (isCommit) {
                    if (findViewById<RelativeLayout>(R.id.ll_assets_friend).visibility == View.VISIBLE)
                        AssetsCommitDialog(mContext, mSymbols, findViewById<TextView>(R.id.tv_friend_code).text.toString(),
                                mNumber, mFee, mFeeSymbols, object : AssetsCommitDialog.OnItemClick {
                            override fun setOnItemClick(position: Int) {
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }

                        }).show()
                    else
                        AssetsCommitDialog(mContext, mSymbols, mAddress,
                                mNumber, if (mFeeSwitch == "1") BigDecimalUtl.trimZero(mExchangeAmount) else showFee, mFeeSymbols,
                                object : AssetsCommitDialog.OnItemClick {
                                    override fun setOnItemClick(position: Int) {
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                    }

                                }).show()
                }
                // The withdraw-closed notice appears only for external transfers when the caller
                // asked for it and the coin's withdrawals are off.
                if (isShowNotice && !mAddressFlag
                        && !currentCoinEnabledWithdraw) {
                    showCurrencyWithdrawCloseDialog()
                }
            }

        }
    }

    /**
     * On failure the flag falls back to false, the external-transfer value, and nothing on screen
     * is changed here.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        activity.mAddressFlag = false
        Logger.d("getAddressType", "error")
    }
}
