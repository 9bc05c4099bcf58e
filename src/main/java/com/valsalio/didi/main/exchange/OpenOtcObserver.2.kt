package com.valsalio.didi.main.exchange

import android.widget.EditText
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.model.OtcOpenBean
import com.valsalio.didi.utils.MyAppUtil

class OpenOtcObserver
/**
 * 构造
 *
 * @param activity activity
 */
(internal val activity: ExchangeActivity) : BaseObserver<OtcOpenBean>() {

    override fun onSuccess(data: OtcOpenBean?) {
        activity.dismissLoadingDialog()
        data?.payBody?.let {
            activity.payPasswordFragment = PayPasswordFragment()
            activity.payPasswordFragment
                .show(activity.supportFragmentManager, "",
                    activity.findViewById<EditText>(R.id.et_transfer_num)
                        .text.toString().toDouble(),
                    activity.findViewById<TextView>(R.id.tv_from_currency_symbol)
                        .text.toString(), MyAppUtil.getScale(activity.scalMaps[activity.scalMaps[activity.findViewById<TextView>(R.id.tv_from_currency).text.toString()]]),
                    OpenOtcPayListener(this@OpenOtcObserver, data))
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        activity.dismissLoadingDialog()
    }


}
