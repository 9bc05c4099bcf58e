package com.valsalio.didi.main.exchange

import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.model.OtcOpenBean
import com.valsalio.didi.utils.MyAppUtil

/**
 * 开启C2C交易，挂单API
 *
 */
internal class OpenOtcObserver constructor(val activity: DetailExchangeActivity) : BaseObserver<OtcOpenBean>() {
    override fun onSuccess(data: OtcOpenBean?) {
        activity.dismissLoadingDialog()
        //二次弹窗(弹窗密码)
        if (data !=null && data!!.payBody != null) {
            val payPassword = PayPasswordFragment()
            payPassword.show(activity.supportFragmentManager,"",activity.saleAmount.toDouble(), activity.saleCurrency,MyAppUtil.getScale(activity.scalMaps[activity.saleCurrency]), OpenOtcPayListener(this,data!!))
        }
    }
    override fun onError(e: Throwable) {
        super.onError(e)
        activity.dismissLoadingDialog()
    }
}
