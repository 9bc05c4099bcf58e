/*
 * Loads currency, balance and red packet data from ChatService and ApiService into lazily created
 * LiveData, and sends red packets and friend transfers as signed, encoded requests. Each fetch
 * method subscribes through addSubscribe, and its observer writes the result into one LiveData
 * that the screen reads through the matching getter or property. The three send methods
 * (sendRedPacket, sendFullSiteRedPacket and signTransfer) share the same steps: they put a random
 * value on the payload, sign a map built from the same fields, serialize with Gson, pass the JSON
 * through AndroidDes3Util.encode inside an AccountByVersionBean, and post it. All three report
 * their outcome through the shared packetId LiveData, so a screen observing it cannot tell which
 * send produced the value.
 */
package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.model.AccountBalance
import com.valsalio.didi.model.AccountByVersionBean
import com.valsalio.didi.model.FullSiteRedPacketBean
import com.valsalio.didi.model.MyBalanceBean
import com.valsalio.didi.model.MyRedPacketRecord
import com.valsalio.didi.model.PayToAddressBodyBean
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.model.RedStackMinBean
import com.valsalio.didi.model.SendRedPacketBodyBean
import com.valsalio.didi.model.SupportCurrencyBean
import com.valsalio.didi.utils.AndroidDes3Util
import com.valsalio.didi.utils.HttpReqAddSignUtil
import com.google.gson.Gson

import android.text.TextUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import java.security.SecureRandom
import java.util.HashMap

class RedPacketViewModel : BaseViewModel() {

    /**
     * Each holder is created on first access through lazy, so a LiveData that is never read or
     * written is never allocated.
     */
    private val iconMaps by lazy { MutableLiveData<Map<String, String>>() }
    private val scaleMaps by lazy { MutableLiveData<Map<String, String>>() }
    private val supportCurrencyList by lazy { MutableLiveData<List<SupportCurrencyBean>>() }
    private val accountBalanceList by lazy { MutableLiveData<List<AccountBalance>>() }
    private val usdtBalanceList by lazy { MutableLiveData<List<AccountBalance>>() }
    private val redStackMinList by lazy { MutableLiveData<List<RedStackMinBean>>() }
    /**
     * Despite the name, this holds only a success flag, and all three send methods write it: true
     * on a non-null success payload, false on any error.
     */
    private val packetId by lazy { MutableLiveData<Boolean>() }
    private val myBalanceList by lazy { MutableLiveData<List<MyBalanceBean>>() }
    /**
     * Holds the account the user picked. Only setSelectAccount writes it, so it stays empty until
     * a screen calls that method.
     */
    private val selectAccountBalance by lazy { MutableLiveData<AccountBalance>() }
    private val receivePacket by lazy { MutableLiveData<Boolean>() }
    private val redPacketRecordLive by lazy { MutableLiveData<RedPacketRecord>() }
    private val myRedPacketRecordLive by lazy { MutableLiveData<MyRedPacketRecord>() }

    fun getSupportCurrency(){
        addSubscribe(create<ChatService>().getSupportCurrency(),object :
            BaseObserver<List<SupportCurrencyBean>>(){
            override fun onSuccess(data: List<SupportCurrencyBean>?) {
                // A null payload leaves the previous list in place instead of clearing it. The
                // other list fetchers guarded by let work the same way.
                data?.let {
                    supportCurrencyList.value = it
                }
            }
        })
    }

    fun getCurrencyIcon(){
        addSubscribe(create<ApiService>().getCurrencyIcon(),object : BaseObserver<HashMap<String, String>>(){
            override fun onSuccess(data: HashMap<String, String>?) {
                data?.let {
                    iconMaps.value = it
                }
            }
        })
    }

    val iconMap: MutableLiveData<Map<String, String>>
        get() = iconMaps

    val scaleMap: MutableLiveData<Map<String, String>>
        get() = scaleMaps

    fun getSupportCurrencies() : MutableLiveData<List<SupportCurrencyBean>> = supportCurrencyList

    fun getAccountBalances() : MutableLiveData<List<AccountBalance>> = accountBalanceList

    fun getUsdtBalances() : MutableLiveData<List<AccountBalance>> = usdtBalanceList

    fun getRedStackMins() : MutableLiveData<List<RedStackMinBean>> = redStackMinList

    fun getUserBalanceList(): MutableLiveData<List<MyBalanceBean>> = myBalanceList

    /** The same live data in the property form the red packet screens read. */
    val userBalanceList: MutableLiveData<List<MyBalanceBean>>
        @JvmName("userBalanceListLiveData") get() = myBalanceList

    val supportCurrencies: MutableLiveData<List<SupportCurrencyBean>>
        /**
         * Renamed for the same reason: its default getter would collide with
         * getSupportCurrencies().
         */
        @JvmName("supportCurrenciesLiveData") get() = supportCurrencyList

    /** True once a red packet was sent, false when sending failed. */
    val redPacketId: MutableLiveData<Boolean>
        /**
         * Without the rename, the getter would collide with getRedPacketId(). The property and the
         * function return the same packetId LiveData.
         */
        @JvmName("redPacketIdLiveData") get() = packetId

    fun getAccountBalance(currency: String){
        addSubscribe(create<ChatService>().getAccountBalance(currency),object : BaseObserver<List<AccountBalance>>(){
            override fun onSuccess(data: List<AccountBalance>?) {
                data?.let {
                    accountBalanceList.value = it
                }
            }
        })
    }

    fun getUsdtBalance(){
        // The currency is fixed to "USDT", and the result goes into its own LiveData. This lets
        // the USDT balance and a balance fetched with getAccountBalance for another currency be
        // held at the same time.
        addSubscribe(create<ChatService>().getAccountBalance("USDT"),object : BaseObserver<List<AccountBalance>>(){
            override fun onSuccess(data: List<AccountBalance>?) {
                data?.let {
                    usdtBalanceList.value = it
                }
            }
        })
    }

    fun getRedStackMin(){
        addSubscribe(create<ChatService>().getRedStackMin(),object : BaseObserver<List<RedStackMinBean>>(){
            override fun onSuccess(data: List<RedStackMinBean>?) {
                data?.let {
                    redStackMinList.value = it
                }
            }
        })
    }

    /*
     * 发送普通红包
     *
     * */
    fun sendRedPacket(currencyAccountType: String,
                      totalAmount: String,
                      currencyType: String,
                      exclusiveLists: String,
                      greeting: String,
                      groupId: String,
                      maxAmount: String,
                      minAmount: String,
                      password: String,
                      redPacketType: String,
                      sendCount: Int,
                      sendType: Int,
                      delayTime: Int,
                      currencyName: String,
                      symbol: String,
                      scale: Int,
                      iView: IPayResultView,
                      passwordFragment: PayPasswordFragment
    ){
        // Every argument is copied into the request bean. The same values are entered again, by
        // key, into the sign map below.
        val sendRedPacketBean = SendRedPacketBodyBean()
        sendRedPacketBean.accountType = currencyAccountType
        sendRedPacketBean.amount = totalAmount
        sendRedPacketBean.currencyType = currencyType
        sendRedPacketBean.exclusiveLists = exclusiveLists
        sendRedPacketBean.greetings = greeting
        sendRedPacketBean.groupId = groupId
        sendRedPacketBean.maxAmount = maxAmount
        sendRedPacketBean.minAmount = minAmount
        sendRedPacketBean.password = password
        sendRedPacketBean.redPacketType = redPacketType
        sendRedPacketBean.sendCount = sendCount
        sendRedPacketBean.sendType = sendType
        sendRedPacketBean.delayTime = delayTime
        sendRedPacketBean.currencyName = currencyName
        sendRedPacketBean.symbol = symbol
        sendRedPacketBean.scale = scale
        // nextInt(1000000000) yields a value from 0 to 999,999,999. The same number is written to
        // the bean and to the sign map, so the signed fields and the sent fields agree.
        val random = SecureRandom().nextInt(1000000000)
        sendRedPacketBean.random = random

        // The sign is computed from this map, so each key and value here must match what ends up
        // in the serialized bean. The sign field itself is not part of the map.
        val bodys = HashMap<String, Any>()
        bodys["accountType"] = currencyAccountType
        bodys["amount"] = totalAmount
        bodys["currencyType"] = currencyType
        bodys["exclusiveLists"] = exclusiveLists
        bodys["greetings"] = greeting
        bodys["groupId"] = groupId
        bodys["maxAmount"] = maxAmount
        bodys["minAmount"] = minAmount
        bodys["password"] = password
        bodys["redPacketType"] = redPacketType
        bodys["sendCount"] = sendCount
        bodys["sendType"] = sendType
        bodys["delayTime"] = delayTime
        bodys["currencyName"] = currencyName
        bodys["symbol"] = symbol
        bodys["scale"] = scale
        bodys["random"] = random

        // The sign is assigned before Gson serializes the bean, so it is carried inside the
        // encoded JSON and not sent as a separate field.
        sendRedPacketBean.sign = HttpReqAddSignUtil.getPaySign(bodys)
        val json = Gson().toJson(sendRedPacketBean)
        val encrypBean = AccountByVersionBean()
        encrypBean.encryptedData = AndroidDes3Util.encode(json)
        // Only the wrapper travels in the request body, which is JSON whose encryptedData field
        // holds the encoded payload. The server sees none of the plain fields.
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(encrypBean))

        // 请求体含支付密码，不写入日志
        LogMessage.log_sendRedPacket("发送消息-红包")
        addSubscribe(create<ChatService>().sendRedpacketEncrypt(body), object :
            BaseObserver<Any>(iView){
            override fun onSuccess(data: Any?) {
                data?.let {
                    packetId.value = true
                }
            }

            // The failure is logged with the throwable message when one exists, or with a bare tag
            // otherwise.
            override fun onError(throwable: Throwable) {
                if (!TextUtils.isEmpty(throwable.message)){
                    LogMessage.log_sendRedPacket("发送-红包接口失败：${throwable.message}")
                }else{
                    LogMessage.log_sendRedPacket("发送-红包接口失败")
                }
                // This is set to false before the error code is examined, so observers of packetId
                // learn about every failure, including those passed to showError.
                packetId.value = false
                if (throwable is ApiException){
                    // These three error codes go to IPayResultView.showError together with the
                    // password fragment, and the method returns, so the base observer's own error
                    // handling is skipped for them. Any other error reaches super.onError.
                    if (throwable.errCode == "010401" || throwable.errCode == "010307" || throwable.errCode == "010310"){
                        // 这些错误码交给支付结果界面处理
                        iView.showError(throwable,passwordFragment)
                        return
                    }
                }
                super.onError(throwable)
            }
        })
    }

    /*
     * 发送全站红包
     *
     * */
    fun sendFullSiteRedPacket(sendRedPacketBean: FullSiteRedPacketBean,
                              iView: IPayResultView,
                              passwordFragment: PayPasswordFragment){
        // This method changes the caller's bean in place: it overwrites redpacketId, the sender
        // fields, random and sign before serializing.
        val random = SecureRandom().nextInt(1000000000)
        // The fixed values assigned here are also copied into the sign map below. Changing one
        // without the other breaks the match between the signed data and the sent data.
        sendRedPacketBean.redpacketId = 1000
        sendRedPacketBean.sendUserId = 1000
        sendRedPacketBean.sendUserImg = "img"
        sendRedPacketBean.sendUserName = "name"
        sendRedPacketBean.random = random

        val bodys = HashMap<String, Any>()
        bodys["accountType"] = sendRedPacketBean.accountType
        bodys["delayTime"] = sendRedPacketBean.delayTime
        bodys["greetings"] = sendRedPacketBean.greetings
        bodys["language"] = sendRedPacketBean.language
        bodys["password"] = sendRedPacketBean.password
        bodys["redPacketType"] = sendRedPacketBean.redPacketType
        bodys["sendCount"] = sendRedPacketBean.sendCount
        bodys["sendType"] = sendRedPacketBean.sendType
        bodys["random"] = random
        bodys["redpacketId"] = 1000
        bodys["sendUserId"] = 1000
        bodys["sendUserImg"] = "img"
        bodys["sendUserName"] = "name"
        // The currencies list goes into the sign map as a JSON string. In the serialized bean it
        // appears as a nested JSON value, not as a string.
        bodys["currencies"] = Gson().toJson(sendRedPacketBean.currencies)

        // Unlike sendRedPacket, this uses getFullRedPacketSign, and its map has a different set of
        // keys, such as language and the sender fields.
        sendRedPacketBean.sign = HttpReqAddSignUtil.getFullRedPacketSign(bodys)
        val json = Gson().toJson(sendRedPacketBean)
        val encrypBean = AccountByVersionBean()
        encrypBean.encryptedData = AndroidDes3Util.encode(json)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(encrypBean))
        addSubscribe(create<ChatService>().sendFullSiteRedPacketEncryp(body), object :
            BaseObserver<Any>(iView){
            override fun onSuccess(data: Any?) {
                data?.let {
                    packetId.value = true
                }
            }

            // Unlike the other two send methods, this error path writes no log message. It sets
            // packetId to false and routes the error codes in the same way.
            override fun onError(throwable: Throwable) {
                packetId.value = false
                if (throwable is ApiException){
                    if (throwable.errCode == "010401" || throwable.errCode == "010307" || throwable.errCode == "010310"){
                        // 这些错误码交给支付结果界面处理
                        iView.showError(throwable,passwordFragment)
                        return
                    }
                }
                super.onError(throwable)
            }
        })
    }

    fun getRedPacketId(): MutableLiveData<Boolean> = packetId

    fun getSelectAccount(): MutableLiveData<AccountBalance> = selectAccountBalance

    /**
     * Sets the value synchronously, so it must be called on the main thread.
     */
    fun setSelectAccount(accountBalance: AccountBalance){
        selectAccountBalance.value = accountBalance
    }

    /*
    * 领红包
    *
    * */
    fun receiveRedPacket(redPacketId: String,baseObserver: BaseObserver<RedPacketRecord>){
        // The caller supplies the observer, so this method updates none of this class's LiveData.
        // What happens with the result depends entirely on the passed BaseObserver.
        addSubscribe(create<ChatService>().receiveRedPacket(redPacketId),baseObserver)
    }

    fun receivePacketSuccess(): MutableLiveData<Boolean> = receivePacket

    fun getRedPacketRecord(): MutableLiveData<RedPacketRecord> = redPacketRecordLive

    /*
    * 红包详情
    *
    * */
    fun receiveRedPacketRecord(redPacketId: String,iView: IView){
        addSubscribe(create<ChatService>().receiveRedPacketRecord(redPacketId),object :
            BaseObserver<RedPacketRecord>(iView){
            override fun onSuccess(data: RedPacketRecord?) {
                // No null guard here: a null payload is posted as-is, so observers must accept
                // null. The same applies to getMyRedPacketRecord(iView) and getMyBalanceList.
                redPacketRecordLive.value = data
            }
        })
    }

    fun getMyRedPacketRecord(): MutableLiveData<MyRedPacketRecord> = myRedPacketRecordLive

    /**
     * This overload takes a view and starts the fetch. The overload without arguments above only
     * returns the LiveData that this fetch fills.
     */
    fun getMyRedPacketRecord(iView: IView){
        addSubscribe(create<ChatService>().getMyRedPacketRecord(),object :
            BaseObserver<MyRedPacketRecord>(iView){
            override fun onSuccess(data: MyRedPacketRecord?) {
                myRedPacketRecordLive.value = data
            }
        })
    }

    /*
    * 获取余额列表
    *
    * */
    fun getMyBalanceList(currency: String){
        addSubscribe(create<ChatService>().getMyBalanceList(currency),object : BaseObserver<List<MyBalanceBean>>(){
            override fun onSuccess(data: List<MyBalanceBean>?) {
                myBalanceList.value = data
            }
        })
    }
    /*
    * 好友转账
    *
    * */
    fun signTransfer(password: String, //支付密码
                     amount: String, //转账金额
                     sendMessageFlag: Boolean, //转账参数
                     address: String, //钱包地址
                     bizId: String,
                     currency: String,
                     fee: String,
                     remark: String,
                     iView: IPayResultView,
                     passwordFragment: PayPasswordFragment
    ){
        // A transfer is signed at two levels. The inner PayBody gets a sign over only bizId and
        // currency, and the outer PayToAddressBodyBean gets a pay sign over a map that includes
        // the inner body as JSON.
        val bean = PayToAddressBodyBean.PayBody()
        //设置body的对象
        bean.amount = amount //转账金额
        bean.accountPassword = password //支付密码
        bean.bizId = bizId //业务订单号:交易流水号
        bean.address = address //转账地址

        bean.currency = currency //转账币种
        bean.fee = fee //手续费
        bean.remark = remark //转账备注
        bean.sendMessageFlag = sendMessageFlag //是否发送消息通知收款方

        val sign = HashMap<String, Any>()
        sign["bizId"] = bizId //业务订单号:交易流水号
        sign["currency"] = currency //转账币种
        // The inner sign must be set before the bean is serialized into payMap, because payBody
        // must carry it for the outer sign to cover it.
        bean.sign = HttpReqAddSignUtil.getSign(sign)
        val payMap = HashMap<String, Any>()
        payMap["accountPassword"] = password //  交易访问密码
        payMap["bizType"] = "TS0001" //   业务类型事件
        payMap["businessCode"] = "TS"  //   业务编码
        // The same timestamp is read once and used in payMap and in encrypBean, so the signed
        // value and the sent value are identical.
        val currentTimeMillis = System.currentTimeMillis()
        payMap["orderExpireTime"] = currentTimeMillis //   订单过期时间
        // In the sign map, payBody is this JSON string. On encrypBean it is the object itself,
        // which Gson serializes again when encrypBean is converted. Both rely on Gson producing
        // the same text for the bean each time.
        val payBody = Gson().toJson(bean)
        payMap["payBody"] = payBody //   支付请求值
        val random = SecureRandom().nextInt(1000000000)
        payMap["random"] = random //   随机值

        val encrypBean = PayToAddressBodyBean()
        encrypBean.accountPassword = password //   交易访问密码
        encrypBean.bizType = "TS0001" //   业务类型事件
        encrypBean.businessCode = "TS" //   业务编码
        encrypBean.orderExpireTime = currentTimeMillis //   订单过期时间
        encrypBean.random = random //   随机值
        // The outer sign covers accountPassword, bizType, businessCode, orderExpireTime, payBody
        // and random. Each of these must be written to encrypBean with the same value that went
        // into payMap.
        encrypBean.sign = HttpReqAddSignUtil.getPaySign(payMap) //   签名
        encrypBean.payBody = bean
        val json = Gson().toJson(encrypBean)
        val encryptedBean = AccountByVersionBean()
        // The whole payload, password included, is encoded before the network call. The log line
        // that follows prints only a fixed marker.
        encryptedBean.encryptedData = AndroidDes3Util.encode(json)
        LogUtils.d("=====encode=======")
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(encryptedBean))
        // 请求体含支付密码，不写入日志
        LogMessage.log_sendRedPacket("发送消息-转账")
        // This request goes through ApiService and not ChatService, yet its result still goes to
        // packetId, the same LiveData the red packet methods use.
        addSubscribe(create<ApiService>().payToFriendsOrAddress(body), object :
            BaseObserver<Any>(iView){
            override fun onSuccess(data: Any?) {
                data?.let {
                    packetId.value = true
                }
            }

            override fun onError(throwable: Throwable) {
                if (!TextUtils.isEmpty(throwable.message)){
                    LogMessage.log_sendRedPacket("发送-转账接口失败：${throwable.message}")
                }else{
                    LogMessage.log_sendRedPacket("发送-转账接口失败")
                }
                // As in the red packet flows, packetId becomes false before the error codes are
                // checked. The three listed codes then go to showError with the password fragment,
                // and every other error reaches the base observer.
                packetId.value = false
                if (throwable is ApiException){
                    if (throwable.errCode == "010401" || throwable.errCode == "010307" || throwable.errCode == "010310"){
                        // 这些错误码交给支付结果界面处理
                        iView.showError(throwable,passwordFragment)
                        return
                    }
                }
                super.onError(throwable)
            }
        })
    }
}
