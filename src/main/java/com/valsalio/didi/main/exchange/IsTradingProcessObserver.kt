/*
 * Stores the server's answer about an in-progress OTC order in the app-wide trading flag.
 * TradeClickListener reads this flag before letting a buyer continue to ExchangeActivity.
 */
package com.valsalio.didi.main.exchange

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.http.BaseObserver

/**
 * 是否存在进行中的otc
 *
 */
class IsTradingProcessObserver : BaseObserver<Boolean>() {
    override fun onSuccess(data: Boolean?) {
        if (data!!) {
            MainApp.getInstance().setIsTrading(false)
        } else {
            MainApp.getInstance().setIsTrading(true)
        }
    }

    fun onErrorView(e: Throwable) {
        MainApp.getInstance().setIsTrading(false)
    }
}
