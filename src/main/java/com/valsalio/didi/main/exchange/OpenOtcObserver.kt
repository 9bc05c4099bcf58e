/*
 * Reacts to the open-order reply by closing the loading dialog and, if the reply has a pay body,
 * showing a pay password dialog wired to OpenOtcPayListener. Which screen is used depends on the
 * constructor. The private primary constructor is only reached through the two secondary ones, and
 * each leaves the other activity null, so exactly one branch below runs.
 */
package com.valsalio.didi.main.exchange

import android.widget.EditText
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.model.OtcOpenBean
import com.valsalio.didi.utils.MyAppUtil

/**
 * 开启C2C交易，挂单API
 *
 * One observer for both screens that open an OTC order: on the detail screen
 * (DetailExchangeActivity) the pay listener sends the raw OtcOpenBean JSON; on the exchange
 * screen (ExchangeActivity) it sends a signed and 3DES-encrypted AccountByVersionBean body.
 */
internal class OpenOtcObserver private constructor(
    internal val detailActivity: DetailExchangeActivity?,
    internal val exchangeActivity: ExchangeActivity?
) : BaseObserver<OtcOpenBean>() {

    constructor(activity: DetailExchangeActivity) : this(activity, null)

    /**
     * 构造
     *
     * @param activity activity
     */
    constructor(activity: ExchangeActivity) : this(null, activity)

    override fun onSuccess(data: OtcOpenBean?) {
        detailActivity?.let { activity ->
            activity.dismissLoadingDialog()
            //二次弹窗(弹窗密码)
            if (data !=null && data!!.payBody != null) {
                val payPassword = PayPasswordFragment()
                // The detail screen takes the amount from saleAmount, and both the currency label
                // and the scalMaps key from saleCurrency.
                payPassword.show(activity.supportFragmentManager,"",activity.saleAmount.toDouble(), activity.saleCurrency,MyAppUtil.getScale(activity.scalMaps[activity.saleCurrency]), OpenOtcPayListener(this,data!!))
            }
        }
        exchangeActivity?.let { activity ->
            activity.dismissLoadingDialog()
            data?.payBody?.let {
                // The fragment is stored on the exchange activity, replacing any earlier one, so
                // the activity can reach the dialog later.
                activity.payPasswordFragment = PayPasswordFragment()
                // The amount is read from et_transfer_num and the label from
                // tv_from_currency_symbol, while the scale key is the tv_from_currency text.
                activity.payPasswordFragment
                    .show(activity.supportFragmentManager, "",
                        activity.findViewById<EditText>(R.id.et_transfer_num)
                            .text.toString().toDouble(),
                        activity.findViewById<TextView>(R.id.tv_from_currency_symbol)
                            .text.toString(), MyAppUtil.getScale(activity.scalMaps[activity.findViewById<TextView>(R.id.tv_from_currency).text.toString()]),
                        OpenOtcPayListener(this@OpenOtcObserver, data))
            }
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // Both calls use ?., so only the activity this observer was built with is touched.
        detailActivity?.dismissLoadingDialog()
        exchangeActivity?.dismissLoadingDialog()
    }
}
