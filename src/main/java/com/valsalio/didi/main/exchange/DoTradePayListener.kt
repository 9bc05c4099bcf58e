/*
 * Turns the entered pay password into a signed, encrypted trade request and sends it through the
 * detail screen. Fields are first gathered in a map for HttpReqAddSignUtil.getPaySign. They are
 * then copied into a new OtcTradeBean that carries the sign. That bean's JSON is encoded with
 * AndroidDes3Util into AccountByVersionBean.encryptedData, and the wrapper's JSON goes to
 * initOpenOrder.
 */
package com.valsalio.didi.main.exchange

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.model.AccountByVersionBean
import com.valsalio.didi.model.OtcTradeBean
import com.valsalio.didi.utils.AndroidDes3Util
import com.valsalio.didi.utils.HttpReqAddSignUtil
import com.google.gson.Gson

import java.security.SecureRandom
import java.util.HashMap

internal class DoTradePayListener(private val observer: DoTradeObserver, private val data: OtcTradeBean, private val payPasswordFragment: PayPasswordFragment) : PayPasswordFragment.OnPayListener {

    override fun onPay(passwordFragment: PayPasswordFragment, password: String, sendAmount: Double, currencyAccountType: String) {
        //组装支付的参数
        data.payBody.accountPassword = password
        val paySign = HashMap<String, Any>()
        paySign["accountPassword"] = password
        paySign["bizType"] = "OTC0002V1"
        val businessCode = data.businessCode
        paySign["businessCode"] = businessCode
        val time = System.currentTimeMillis()
        paySign["orderExpireTime"] = time
        // otcSign and the password are written into payBody before it is serialized, so the signed
        // payBody string includes both.
        data.payBody.otcSign=data.sign
        val payBody = Gson().toJson(data.payBody)
        paySign["payBody"] = payBody
        // random lies in 0..999,999,999. The same random value and timestamp go into both the
        // signed map and the sent bean, so the bean's fields match what was signed.
        val random = SecureRandom().nextInt(1000000000)
        paySign["random"] = random

        val map = OtcTradeBean()
        map.accountPassword = password
        // bizType is fixed to the same literal used in the signed map, so the two must be changed
        // together.
        map.bizType = "OTC0002V1"
        map.businessCode = data.businessCode
        map.orderExpireTime = time
        map.random = random
        map.sign = HttpReqAddSignUtil.getPaySign(paySign)
        map.payBody = data.payBody//必须写在sign添加后
        val json = Gson().toJson(map)

        val accountByVersionBean = AccountByVersionBean()
        accountByVersionBean.encryptedData = AndroidDes3Util.encode(json)
        LogUtils.d("======doTrade====")
        this.observer.activity.initOpenOrder(Gson().toJson(accountByVersionBean))
        // The password dialog is closed only after the request has been handed to initOpenOrder.
        payPasswordFragment.dismiss()
    }
}
