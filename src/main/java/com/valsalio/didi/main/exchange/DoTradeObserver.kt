/*
 * Handles the reply to a buy or sell order on the detail screen. It clears the loading dialog and,
 * when the reply carries a pay body, asks for the pay password and hands the reply to
 * DoTradePayListener.
 */
package com.valsalio.didi.main.exchange

import android.widget.EditText

import com.valsalio.didi.R
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.model.OtcTradeBean
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.StringUtil

/**
 * 执行交易（买入/卖出下单）
 */
class DoTradeObserver constructor(internal val activity: DetailExchangeActivity) : BaseObserver<OtcTradeBean>() {
    override fun onSuccess(data: OtcTradeBean?) {
        activity.dismissLoadingDialog()
        // isTrade is set on every success, even when no password dialog follows.
        activity.isTrade = true
        //二次弹窗(弹窗密码)
        if (data !=null && data!!.payBody != null) {
            val payPassword = PayPasswordFragment()
            // The amount is parsed from et_need_pay, and the scale comes from the trade currency's
            // scalMaps entry. The same fragment is given to the listener so that it can dismiss
            // itself after paying.
            payPassword.show(activity.supportFragmentManager, "", StringUtil.stringToDouble(activity.findViewById<EditText>(R.id.et_need_pay).text.toString()),activity.tradeCurrency,MyAppUtil.getScale(activity.scalMaps[activity.tradeCurrency]), DoTradePayListener(this,data!!,payPassword))
        }
    }
    override fun onError(e: Throwable) {
        // Only the loading dialog is cleared here; isTrade keeps whatever value it had.
        super.onError(e)
        activity.dismissLoadingDialog()
    }
}
