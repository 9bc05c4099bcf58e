/*
 * Sends the app's payment, withdrawal, group-upgrade and deal requests, and reports each result to
 * an IPayResultView while managing a PayPasswordFragment. Most methods build a business pay body
 * and wrap it in an envelope that carries the password, bizType, businessCode, a timestamp, a
 * random number and a pay sign computed by HttpReqAddSignUtil. That envelope is serialized with
 * Gson, passed through AndroidDes3Util.encode and sent as the encryptedData field of an
 * AccountByVersionBean. upgradeGroup, payToAddressNew and toCenterDeal skip this encoding and send
 * plain arguments, a map or JSON instead. Every call subscribes through addSubscribe with a
 * BaseObserver bound to iView: success closes the fragment and calls paySuccess, and a fixed set
 * of error codes is routed to iView.showError or a password dialog instead of the default
 * BaseObserver handling.
 */
package com.valsalio.didi.main.im.groupchat

import android.app.Activity
import android.text.TextUtils
import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.fragments.PayPwdHelper
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.model.AccountByVersionBean
import com.valsalio.didi.model.BuyVipPayBody
import com.valsalio.didi.model.DealCenterCallBean
import com.valsalio.didi.model.LoanPayBean
import com.valsalio.didi.model.LoanPayBodyBean
import com.valsalio.didi.model.PayBodyBean
import com.valsalio.didi.model.PayCenterBodyBean
import com.valsalio.didi.model.PayToAddressBodyBean
import com.valsalio.didi.model.PayVipBodyBean
import com.valsalio.didi.model.TransferPayBodyBean
import com.valsalio.didi.utils.AndroidDes3Util
import com.valsalio.didi.utils.HttpReqAddSignUtil
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import java.security.SecureRandom
import java.util.HashMap

/**
 * Has no fields. Each method builds its own request, sign inputs and observer, so calls share no
 * state with each other.
 */
class GroupViewModel : BaseViewModel() {
    /**
     * Sends the values unsigned and unencoded, in the order groupId, afterPackageId,
     * currencyAccountType, password, which differs from this method's parameter order. Keep that
     * order in mind when changing either signature.
     */
    fun upgradeGroup(currencyAccountType:String,groupId: String,afterPackageId: String, password: String, iView: IPayResultView, passwordFragment: PayPasswordFragment) {
        val subscription = create(ApiService::class.java).upgradeGroup(groupId,afterPackageId,currencyAccountType,password)
        addSubscribe(subscription, object : BaseObserver<Any>(iView) {
            // On success the password fragment is dismissed before paySuccess runs.
            override fun onSuccess(data: Any?) {
                passwordFragment.dismissAllowingStateLoss()
                iView.paySuccess(data)
            }

            // Only ApiExceptions with the codes 010401, 010307 or 010310 reach showError, and on
            // that path the fragment is left open. Every other error, including ApiExceptions with
            // other codes, goes to BaseObserver's default handling.
            override fun onError(e: Throwable) {
                if (e is ApiException){
                    if (e.errCode =="010401" || e.errCode =="010307" || e.errCode =="010310" ){
                        iView.showError(e,passwordFragment)
                        return
                    }
                }
                super.onError(e)
            }
        })
    }
    /**
     * Sends through the same endpoint as payToAddress but uses bizType TS0001 and businessCode TS.
     * The amount goes into PayBody.amount, not withdrawAmount.
     */
    fun payToFriends(
        password: String,
        account: String,
        linkType: String,
        address: String,
        bizId: String,
        currency: String,
        fee: String,
        remark: String,
        iView: IPayResultView, passwordFragment: PayPasswordFragment
    ){
        val bean = PayToAddressBodyBean.PayBody()
        bean.amount = account
        bean.accountPassword = password
        bean.bizId = bizId
        bean.address = address
        bean.currency = currency
        bean.fee = fee
        bean.remark = remark
        // The inner sign covers only bizId and currency. Amount, address, fee and remark are
        // covered only by the outer pay sign, through the payBody JSON.
        val map = HashMap<String, Any>()
        map["bizId"] = bizId
        map["currency"] = currency
        val sign = HttpReqAddSignUtil.getSign(map)
        bean.sign = sign

        val beanParent = PayToAddressBodyBean()

        val paySignMap = HashMap<String, Any>()
        paySignMap["accountPassword"] = password
        paySignMap["bizType"] = "TS0001"
        paySignMap["businessCode"] = "TS"
        // The timestamp and the random value are each read once and written both into paySignMap
        // and into beanParent. This keeps the signed values identical to the sent values, so
        // regenerating either one separately would give a mismatched sign.
        val orderExpireTime = System.currentTimeMillis()
        paySignMap["orderExpireTime"] = orderExpireTime
        val payBodyStr = Gson().toJson(bean)
        paySignMap["payBody"] = payBodyStr
        // nextInt(1000000000) yields a value from 0 to 999,999,999 inclusive.
        val random = SecureRandom().nextInt(1000000000)
        paySignMap["random"] = random
        beanParent.accountPassword = password
        beanParent.bizType = "TS0001"
        beanParent.businessCode = "TS"
        beanParent.orderExpireTime = orderExpireTime
        beanParent.random = random
        // The pay sign is taken over six keys: accountPassword, bizType, businessCode,
        // orderExpireTime, payBody (as a JSON string) and random. The envelope carries payBody as
        // an object, not as that string.
        beanParent.sign = HttpReqAddSignUtil.getPaySign(paySignMap)
        beanParent.payBody = bean

        // The whole envelope, password included, is serialized here. The encoded result is then
        // wrapped in a second JSON object, and that outer JSON is the request body.
        val json = Gson().toJson(beanParent)

        val accountByVersionBean = AccountByVersionBean()
        val encode = AndroidDes3Util.encode(json)
        accountByVersionBean.encryptedData = encode
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(accountByVersionBean)
        )
        val service = create(ApiService::class.java)
        val subscription = service.payToFriendsOrAddress(body)
        addSubscribe(subscription, object : BaseObserver<Any>(iView) {
            override fun onSuccess(data: Any?) {
                passwordFragment.dismissAllowingStateLoss()
                iView.paySuccess(data)
            }

            override fun onError(e: Throwable) {
                if (e is ApiException) {
                    if (e.errCode =="010401" || e.errCode =="010307" || e.errCode =="010310" ||e.errCode =="isv.fund_pwd_error" || e.errCode =="isv.not_email_authentication" || e.errCode =="isv.not_google_authentication"  ||  e.errCode =="isv.insufficient_account_balance" || e.errCode =="isv.insufficient_service_charge_balance" ){
                        iView.showError(e,passwordFragment)
                        passwordFragment.dismissAllowingStateLoss()
                        return
                    }
                    super.onError(e)
                }else{
                    super.onError(e)
                }
                passwordFragment.dismissAllowingStateLoss()
            }
        })
    }
    /**
     * Builds the same signed and encoded envelope as payToFriends, but with bizType WD0001 and
     * businessCode WD. The amount goes into withdrawAmount, along with link type, label, fee
     * currency, fee switch, exchange amount and bizFee.
     */
    fun payToAddress(
        password: String,
        account: String,
        linkType: String,
        address: String,
        addressLabel:String,
        bizId: String,
        currency: String,
        fee: String,
        feeCurrency: String,
        feeSwitch: String,
        exchangeAmount: String,
        remark: String,
        bizFee: String,
        iView: IPayResultView, passwordFragment: PayPasswordFragment

    ) {
        // The PayBody here fills more fields than payToFriends does. Any field added to the bean
        // becomes part of the signed payBody JSON.
        val bean = PayToAddressBodyBean.PayBody()
        bean.withdrawAmount = account
        bean.accountPassword = password
        bean.bizId = bizId
        bean.address = address
        bean.currency = currency
        bean.fee = fee
        bean.remark = remark
        bean.bizFee = bizFee
        bean.feeCurrency = feeCurrency
        bean.linkType = linkType
        bean.labelAddress = addressLabel
        bean.feeSwitch = feeSwitch
        bean.exchangeAmount = exchangeAmount
        val map = HashMap<String, Any>()
        map["bizId"] = bizId
        map["currency"] = currency
        val sign = HttpReqAddSignUtil.getSign(map)
        bean.sign = sign

        val beanParent = PayToAddressBodyBean()

        val paySignMap = HashMap<String, Any>()
        paySignMap["accountPassword"] = password
        paySignMap["bizType"] = "WD0001"
        paySignMap["businessCode"] = "WD"
        val orderExpireTime = System.currentTimeMillis()
        paySignMap["orderExpireTime"] = orderExpireTime
        val payBodyStr = Gson().toJson(bean)
        paySignMap["payBody"] = payBodyStr
        val random = SecureRandom().nextInt(1000000000)
        paySignMap["random"] = random
        beanParent.accountPassword = password
        beanParent.bizType = "WD0001"
        beanParent.businessCode = "WD"
        beanParent.orderExpireTime = orderExpireTime
        beanParent.random = random
        beanParent.sign = HttpReqAddSignUtil.getPaySign(paySignMap)
        beanParent.payBody = bean

        val json = Gson().toJson(beanParent)
        // Only a fixed marker is logged here, not the JSON content.
        LogUtils.d("======payToAddress===json=")

        val accountByVersionBean = AccountByVersionBean()
        val encode = AndroidDes3Util.encode(json)
        accountByVersionBean.encryptedData = encode
        LogUtils.d("======payToAddress====")
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(accountByVersionBean)
        )
        val service = create(ApiService::class.java)
        val subscription = service.payToFriendsOrAddress(body)
        addSubscribe(subscription, object : BaseObserver<Any>(iView) {
            override fun onSuccess(data: Any?) {
                passwordFragment.dismissAllowingStateLoss()
                iView.paySuccess(data)
            }

            override fun onError(e: Throwable) {
                if (e is ApiException) {
                    if (e.errCode =="010401" || e.errCode =="010307" || e.errCode =="010310" ||e.errCode =="isv.fund_pwd_error" || e.errCode =="isv.not_email_authentication" || e.errCode =="isv.not_google_authentication" || e.errCode =="isv.insufficient_account_balance" || e.errCode =="isv.insufficient_service_charge_balance" ){
                        iView.showError(e,passwordFragment)
                        passwordFragment.dismissAllowingStateLoss()
                        return
                    }
                    super.onError(e)
                }else{
                    super.onError(e)
                }
                passwordFragment.dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Sends a flat map to withdrawalNew with no envelope, no pay sign and no encoding. The
     * password travels in the map as given, and the amount is sent as actualAmount.
     */
    fun payToAddressNew(
        password: String,
        account: String,
        linkType: String,
        address: String,
        addressLabel:String,
        bizId: String,
        currency: String,
        fee: String,
        feeCurrency: String,
        feeSwitch: String,
        exchangeAmount: String,
        remark: String,
        bizFee: String,
        iView: IPayResultView, passwordFragment: PayPasswordFragment

    ) {
        // map is the request and signMap feeds only the sign. Only bizId and currency are signed,
        // even though map carries every field.
        val map = HashMap<String,Any>()
        val signMap = HashMap<String,Any>()
        signMap["bizId"] = bizId
        signMap["currency"] = currency
        // labelAddress, remark and linkType are left out of the map when empty. The other fields
        // are always sent, even when they are empty strings.
        if (!TextUtils.isEmpty(addressLabel)) {
            map["labelAddress"] = addressLabel
        }
        map["accountPassword"] = password
        map["actualAmount"] = account
        map["bizId"] = bizId
        map["address"] = address
        map["currency"] = currency
        map["fee"] = fee
        map["bizFee"] = bizFee
        map["feeCurrency"] =feeCurrency
        map["feeSwitch"] = feeSwitch
        map["exchangeAmount"] = exchangeAmount
        val sign = HttpReqAddSignUtil.getSign(signMap)
        map["sign"] = sign
        if (remark.isNotEmpty()) {
            map["remark"] = remark
        }
        if (linkType.isNotEmpty()) {
            map["linkType"] = linkType
        }
        val subscription = create(ApiService::class.java).withdrawalNew(map)
        addSubscribe(subscription,object : BaseObserver<Any>(iView) {
            override fun onSuccess(data: Any?) {
                passwordFragment.dismissAllowingStateLoss()
                iView.paySuccess(data)
            }

            // Same routing as payToAddress: the listed codes show the error and dismiss, and
            // everything else goes to super.onError and is then dismissed.
            override fun onError(e: Throwable) {
                if (e is ApiException) {
                    if (e.errCode =="010401" || e.errCode =="010307" || e.errCode =="010310" ||e.errCode =="isv.fund_pwd_error" || e.errCode =="isv.not_email_authentication" || e.errCode =="isv.not_google_authentication" || e.errCode =="isv.insufficient_account_balance" || e.errCode =="isv.insufficient_service_charge_balance" ){
                        iView.showError(e,passwordFragment)
                        passwordFragment.dismissAllowingStateLoss()
                        return
                    }
                    super.onError(e)
                }else{
                    super.onError(e)
                }
                passwordFragment.dismissAllowingStateLoss()
            }
        })
    }


    /**
     * bizType and businessCode come from data rather than constants, and payBody is data.payBody.
     * The timestamp and random value are generated here. The result is typed as
     * DealCenterCallBean.DataBean.
     */
    fun payBuyVip(password: String, data: PayVipBodyBean, iView: IPayResultView, passwordFragment: PayPasswordFragment){
        val map = HashMap<String,Any>()
        map["accountPassword"] = password
        val bizType = data.bizType
        map["bizType"] = bizType
        val businessCode = data.businessCode
        map["businessCode"] = businessCode
        val orderExpireTime = System.currentTimeMillis()
        map["orderExpireTime"] = orderExpireTime
        val jsonStr = Gson().toJson(data.payBody)
        map["payBody"] = jsonStr
        val random = SecureRandom().nextInt(1000000000)
        map["random"] = random
        val buyBean = BuyVipPayBody()
        buyBean.accountPassword = password
        buyBean.bizType = data.bizType
        buyBean.businessCode = data.businessCode
        buyBean.orderExpireTime = orderExpireTime
        buyBean.random = random
        val sign = HttpReqAddSignUtil.getPaySign(map)
        buyBean.sign = sign
        buyBean.payBody = data.payBody

        // The envelope is serialized after its sign is set, so the sign travels inside the encoded
        // data.
        val json = Gson().toJson(buyBean)
        val requestBodyBean = AccountByVersionBean()
        val encrypt = AndroidDes3Util.encode(json)
        requestBodyBean.encryptedData = encrypt
        LogUtils.d("======payBuyVip====")
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(requestBodyBean))
        val service = create(ApiService::class.java)
        val payBuyVip = service.payAccountByEncryp(body)
        addSubscribe(payBuyVip, object : BaseObserver<DealCenterCallBean.DataBean>(iView) {
            override fun onSuccess(data: DealCenterCallBean.DataBean?) {
                passwordFragment.dismissAllowingStateLoss()
                iView.paySuccess(data)
            }
            override fun onError(e: Throwable) {
                if (e is ApiException) {
                    // This list adds isv.no_available_balance to the codes handled by the earlier
                    // methods. After showError the fragment is dismissed.
                    if (e.errCode =="010401" || e.errCode =="010307" || e.errCode =="010310" || e.errCode =="isv.fund_pwd_error" || e.errCode =="isv.not_email_authentication" || e.errCode =="isv.not_google_authentication" || e.errCode =="isv.insufficient_account_balance" || e.errCode =="isv.no_available_balance" || e.errCode =="isv.insufficient_service_charge_balance" ){
                        iView.showError(e,passwordFragment)
                        passwordFragment.dismissAllowingStateLoss()
                        return
                    }
                    super.onError(e)
                }else{
                    super.onError(e)
                }
                passwordFragment.dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Signs with getSign, not getPaySign, over only bizType and the fixed businessCode SWAP. There
     * is no timestamp, random value or encoding, and the plain JSON goes to payAccount rather than
     * payAccountByEncryp.
     */
    fun toCenterDeal(password: String, data: PayBodyBean, iView: IPayResultView, passwordFragment: PayPasswordFragment) {
        val map = java.util.HashMap<String, Any>()
        map["bizType"] = data.data.type
        map["businessCode"] = "SWAP"

        val bean = PayCenterBodyBean()
        bean.accountPassword = password
        bean.bizType = data.data.type
        bean.businessCode = "SWAP"
        val sign = HttpReqAddSignUtil.getSign(map)
        bean.sign = sign
        // payBody is the nested data.data.data object as received, so its contents are not covered
        // by the sign.
        bean.payBody = data.data.data

        val json = Gson().toJson(bean)
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        val service = create(ApiService::class.java)
        val payAccount = service.payAccount(body)
        addSubscribe(payAccount, object : BaseObserver<DealCenterCallBean.DataBean>(iView) {
            override fun onSuccess(data: DealCenterCallBean.DataBean?) {
                passwordFragment.dismissAllowingStateLoss()
                // After the dismiss, the keyboard is also hidden, and only then is paySuccess
                // called.
                passwordFragment.hideKeyboard()
                iView.paySuccess(data)
            }

            override fun onError(e: Throwable) {
                if (e is ApiException) {
                    if (e.errCode =="010401" || e.errCode =="010307" || e.errCode =="010310" ||e.errCode =="isv.fund_pwd_error" || e.errCode =="isv.not_email_authentication" || e.errCode =="isv.not_google_authentication" ||  e.errCode =="isv.insufficient_account_balance" || e.errCode =="isv.no_available_balance" || e.errCode =="isv.insufficient_service_charge_balance" ){

                        val activity: Activity? = passwordFragment.activity
                        if (activity != null && PayPwdHelper.showErrorPwdDialog(activity,passwordFragment,e.errCode, e.errMsg)){
                            return
                        }
                        iView.showError(e,passwordFragment)
                    } else {
                        super.onError(e)
                    }
                }else{
                    super.onError(e)
                }
                passwordFragment.dismissAllowingStateLoss()
            }
        })

    }

    /**
     * Unlike the other envelope methods, orderExpireTime and orderExpireTimeId come from data, not
     * from the clock. The signed map therefore has seven keys, with orderExpireTimeId added. Only
     * the random value is generated locally.
     */
    fun toLoanDeal(password: String, data: LoanPayBean, iView: IPayResultView, passwordFragment: PayPasswordFragment){
        val map = HashMap<String,Any>()
        map["accountPassword"] = password
        val bizType = data.data.bizType
        map["bizType"] = bizType
        val businessCode = data.data.businessCode
        map["businessCode"] = businessCode
        val expireTime = data.data.orderExpireTime
        map["orderExpireTime"] = expireTime
        val expireTimeId = data.data.orderExpireTimeId
        map["orderExpireTimeId"] = expireTimeId
        val jsonStr = Gson().toJson(data.data.payBody)
        map["payBody"] = jsonStr
        val random = SecureRandom().nextInt(1000000000)
        map["random"] = random
        // Each envelope field is copied from the same source used for the sign map, so the signed
        // values and the sent values match.
        val bean = LoanPayBodyBean()
        bean.accountPassword = password
        bean.bizType = data.data.bizType
        bean.businessCode = data.data.businessCode
        bean.orderExpireTime = data.data.orderExpireTime
        bean.orderExpireTimeId = data.data.orderExpireTimeId
        bean.random = random
        val sign = HttpReqAddSignUtil.getPaySign(map)
        bean.sign = sign
        bean.payBody = data.data.payBody

        val json = Gson().toJson(bean)
        val accountByVersionBean = AccountByVersionBean()
        val encrypt = AndroidDes3Util.encode(json)
        accountByVersionBean.encryptedData = encrypt

        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(accountByVersionBean))

        LogUtils.d("======toLoanDeal====")

        val service = create(ApiService::class.java)
        val payAccount = service.payAccountByEncryp(body)
        addSubscribe(payAccount, object : BaseObserver<DealCenterCallBean.DataBean>(iView) {
            override fun onSuccess(data: DealCenterCallBean.DataBean?) {
                passwordFragment.dismissAllowingStateLoss()
                passwordFragment.hideKeyboard()
                iView.paySuccess(data)
            }

            override fun onError(e: Throwable) {
                if (e is ApiException) {
                    if (e.errCode =="010401" || e.errCode =="010307" || e.errCode =="010310" ||e.errCode =="isv.fund_pwd_error" || e.errCode =="isv.not_email_authentication" || e.errCode =="isv.not_google_authentication" ||  e.errCode =="isv.insufficient_account_balance" || e.errCode =="isv.no_available_balance" || e.errCode =="isv.insufficient_service_charge_balance" ){

                        // Same routing as toCenterDeal, except that passwordFragment.activity is
                        // passed without the null check made there. A true result from the helper
                        // returns with the fragment still open.
                        if (PayPwdHelper.showErrorPwdDialog(passwordFragment.activity,passwordFragment,e.errCode,e.errMsg)){
                            return
                        }
                        iView.showError(e,passwordFragment)
                    } else {
                        super.onError(e)
                    }
                }else{
                    super.onError(e)
                }
                passwordFragment.dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Uses the fixed bizType FUND0001 and businessCode FUND, with the caller's PayBody used
     * directly as payBody. The timestamp and random value are generated here, as in payToFriends.
     */
    fun toTransferDeal(
        password: String,
        data: TransferPayBodyBean.PayBody,
        iView: IPayResultView, passwordFragment: PayPasswordFragment
    ) {
        val map = HashMap<String, Any>()
        map["accountPassword"] = password
        val bizType = "FUND0001"
        map["bizType"] = bizType
        val businessCode = "FUND"
        map["businessCode"] = businessCode
        val orderExpireTime = System.currentTimeMillis()
        map["orderExpireTime"] = orderExpireTime
        val jsonStr = Gson().toJson(data)
        map["payBody"] = jsonStr
        val random = SecureRandom().nextInt(1000000000)
        map["random"] = random
        val bean = TransferPayBodyBean()
        bean.accountPassword = password
        bean.bizType = bizType
        bean.businessCode = businessCode
        bean.orderExpireTime = orderExpireTime
        bean.random = random
        val sign = HttpReqAddSignUtil.getPaySign(map)
        bean.sign = sign
        bean.payBody = data

        // The envelope JSON is serialized once and used as the input to encode.
        val json = Gson().toJson(bean)
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        // The request actually sent is requestBody, which wraps the encoded envelope in
        // encryptedData.
        val encrypt = AndroidDes3Util.encode(json)
        val transferBean = AccountByVersionBean()
        transferBean.encryptedData = encrypt
        LogUtils.d("=====encrypt===")
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(transferBean))

        val service = create(ApiService::class.java)
        val payAccount = service.payAccountByEncryp(requestBody)
        addSubscribe(payAccount, object : BaseObserver<DealCenterCallBean.DataBean>(iView) {
            override fun onSuccess(data: DealCenterCallBean.DataBean?) {
                passwordFragment.dismissAllowingStateLoss()
                passwordFragment.hideKeyboard()
                iView.paySuccess(data)
            }

            override fun onError(e: Throwable) {
                if (e is ApiException) {
                    if (e.errCode =="010401" || e.errCode =="010307" || e.errCode =="010310" ||e.errCode =="isv.fund_pwd_error" || e.errCode =="isv.not_email_authentication" || e.errCode =="isv.not_google_authentication"  ||  e.errCode =="isv.insufficient_account_balance" || e.errCode =="isv.no_available_balance" || e.errCode =="isv.insufficient_service_charge_balance" ){
                        iView.showError(e,passwordFragment)
                    } else {
                        super.onError(e)
                    }
                }else{
                    super.onError(e)
                }
                passwordFragment.dismissAllowingStateLoss()

            }
        })


    }
}
