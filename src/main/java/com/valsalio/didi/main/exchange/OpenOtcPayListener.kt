/*
 * Receives the entered password from PayPasswordFragment and passes a request body to the owning
 * screen's initOpenOrder. The branch is chosen by which activity the OpenOtcObserver holds.
 */
package com.valsalio.didi.main.exchange

import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.model.AccountByVersionBean
import com.valsalio.didi.model.OtcOpenBean
import com.valsalio.didi.utils.AndroidDes3Util
import com.valsalio.didi.utils.HttpReqAddSignUtil
import com.google.gson.Gson

import java.security.SecureRandom
import java.util.HashMap

/**
 * Pays an opened OTC order with the entered password. For the detail screen the raw OtcOpenBean
 * JSON is sent; for the exchange screen a signed, 3DES-encrypted body.
 */
internal class OpenOtcPayListener(private val observer: OpenOtcObserver, private val data: OtcOpenBean) : PayPasswordFragment.OnPayListener {

    override fun onPay(passwordFragment: PayPasswordFragment, password: String, sendAmount: Double, currencyAccountType: String) {
        observer.detailActivity?.let { activity ->
            //组装支付的参数
            data.payBody.accountPassword = password
            // The whole reply, including bizType, businessCode and any sign it already carried, is
            // sent back as JSON with only the password added.
            activity.initOpenOrder(Gson().toJson(data))
        }
        observer.exchangeActivity?.let { activity ->
            data.payBody!!.accountPassword = password//交易密码
            val paramsMap = HashMap<String, Any>()
            paramsMap["accountPassword"] = password
            // Unlike in DoTradePayListener, bizType is taken from the reply rather than fixed.
            paramsMap["bizType"] = data.bizType
            paramsMap["businessCode"] = data.businessCode
            val orderExpireTime = System.currentTimeMillis()
            paramsMap["orderExpireTime"] = orderExpireTime
            // payBody is serialized after the password is set, so the signed string contains it.
            val payBodyStr = Gson().toJson(data.payBody)
            paramsMap["payBody"] = payBodyStr
            // random lies in 0..999,999,999. The timestamp and random value are reused in
            // requestOtcBean, so the sent fields match what was signed.
            val random = SecureRandom().nextInt(1000000000)
            paramsMap["random"] = random

            //请求加密参数
            val requestOtcBean = OtcOpenBean()
            requestOtcBean.accountPassword = password
            requestOtcBean.bizType = data.bizType
            requestOtcBean.businessCode = data.businessCode
            requestOtcBean.orderExpireTime = orderExpireTime
            requestOtcBean.random = random
            requestOtcBean.sign = HttpReqAddSignUtil.getPaySign(paramsMap)
            // payBody is attached after the sign is computed, in the same order as
            // DoTradePayListener.
            requestOtcBean.payBody = data.payBody

            val requestOtcJsonObj = Gson().toJson(requestOtcBean)

            val registerRequestBean = AccountByVersionBean()
            registerRequestBean.encryptedData = AndroidDes3Util.encode(requestOtcJsonObj)//3DES加密

            // Neither branch dismisses the password dialog here; on the exchange screen the
            // fragment stays reachable through activity.payPasswordFragment.
            activity.initOpenOrder(Gson().toJson(registerRequestBean))
        }
    }
}
