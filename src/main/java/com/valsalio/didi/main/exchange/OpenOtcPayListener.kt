package com.valsalio.didi.main.exchange

import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.model.OtcOpenBean
import com.google.gson.Gson

internal class OpenOtcPayListener(private val outer: OpenOtcObserver, private val data: OtcOpenBean) : PayPasswordFragment.OnPayListener {

    override fun onPay(passwordFragment: PayPasswordFragment, password: String, sendAmount: Double, currencyAccountType: String) {
        //组装支付的参数
        data.payBody.accountPassword = password
        this.outer.activity.initOpenOrder(Gson().toJson(data))
    }
}
