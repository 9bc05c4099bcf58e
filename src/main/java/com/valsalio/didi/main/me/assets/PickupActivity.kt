/*
 * Runs a withdrawal screen for one currency: it loads the currency's rules, the usable balance and
 * a saved address list from the server, shows limits and fees, checks the entered amount, fee and
 * password, and posts the withdrawal. initView binds the views and then calls loadData, which
 * starts three independent requests. getCurrencyInfo and getPickupMoneyData both end by calling
 * initData, so the balance and fee-range texts are redrawn whenever either response lands, in
 * whatever order. The limit, fee, scale and balance fields are written by those callbacks and read
 * by toSubmit and the max button. The activity registers on the event bus in initView and
 * unregisters in onDestroy.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.view.TitleBarView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：   提币
 */
class PickupActivity : BaseActivity() {
    /**
     * Id of the chosen address, sent as addressId on submit; 0 means none chosen, and every
     * address reload resets it to 0.
     */
    private var addressId = 0L
    private lateinit var tbvPickup: TitleBarView
    private lateinit var gvLinkType: GridView
    private lateinit var llLinkType: LinearLayout
    private lateinit var viewLinkType: View
    private lateinit var linkTypeAdapter: LinkTypeGridAdapter
    private lateinit var tvSpner: TextView
    private lateinit var ivContacts: ImageView

    /** 标签地址 */
    private lateinit var viewTagAddress: View
    private lateinit var tvAddressLabel: TextView
    private lateinit var llTagAddress: LinearLayout
    private lateinit var etGetNum: EditText
    private lateinit var tvType: TextView
    private lateinit var tvBig: TextView
    private lateinit var tvBalance: TextView
    private lateinit var etFee: EditText
    private lateinit var tvServiceType: TextView
    private lateinit var tvRange: TextView
    private lateinit var etPsd: EditText
    private lateinit var btnSure: Button
    private lateinit var tvTips: TextView
    private lateinit var lineMenu: BizhongMenu
    // 币种名称
    private var currency = ""
    // 最小提币数量
    private var minPickupNumber = "0.0" // 最小提币数量
    private var maxPickupNumber = "0.0" // 最大提币数量
    private var minFee = "0.0"  // 最小手续费
    private var maxFee = "0.0" //  最大手续费
    /**
     * Chain names from the currency info response; they are handed to AddressActivity and shown in
     * the link type grid.
     */
    private var chainName = ArrayList<String>()
    /**
     * Chain type last picked in the grid; while it is empty, the address request carries no
     * linkType key.
     */
    private var lastLinkType = ""
    /**
     * Decimal places used to round the balance, the minimum amount and the fees; it stays 4 until
     * the currency info response replaces it.
     */
    private var scale = 4
    /**
     * Balance minus transferLock; initView sets it to zero first, so the !! in getMaxUsableNumber
     * holds before the balance response arrives.
     */
    private var usableBalance : BigDecimal?  = null // 可用余额

    private var addressDataBeanList : List<PickupMoneyAddressBookBean> = ArrayList()
    /**
     * addressList and addressListId are parallel: index i in both refers to the same saved entry,
     * and a menu position indexes both.
     */
    private val addressList = ArrayList<String>()
    private val addressListId =ArrayList<Long>()

    /**
     * Runs on the main thread because it touches views; code 9 reloads the address list for the
     * current chain type, and every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        when (event.code) {
            9 -> getPickupAddressBookData(lastLinkType)
        }
    }

    /**
     *  可提最大数量
     *  最大限额和可用余额中较小的一个
     */
    private fun getMaxUsableNumber(): String {
        // Example: a limit of "1000" and a balance of 250.5 give "250.5"; a limit of "100" with
        // the same balance gives "100".
        return if (BigDecimalUtl.leftLessRight(maxPickupNumber, usableBalance!!.toString())) {
            maxPickupNumber
        } else usableBalance!!.toString()
    }

    /**
     * Views are bound before loadData because the response callbacks write to them; the zero
     * balance and setTips("0.0") give the tips and the max button defaults until data arrives.
     */
    override fun initView() {
        EventBusUtil.register(this)
        tbvPickup = findViewById(R.id.tbv_pickup)
        // The launching intent must carry "currency"; without it, !! throws here.
        currency = intent.getStringExtra("currency")!!
        tbvPickup.setTitle(this, true, currency + getString(R.string.wallet_list_0032), null)
        tbvPickup.ivRight.setImageDrawable(resources.getDrawable(R.drawable.ic_charge_currency_record))
        tbvPickup.ivRight.visibility = View.VISIBLE
        gvLinkType = findViewById(R.id.gv_link_type)
        llLinkType = findViewById(R.id.ll_link_type)
        viewLinkType = findViewById(R.id.view_link_type)
        tvSpner = findViewById(R.id.tv_spner)
        ivContacts = findViewById(R.id.iv_contacts)
        viewTagAddress = findViewById(R.id.view_tag_address)
        tvAddressLabel = findViewById(R.id.tv_address_label)
        llTagAddress = findViewById(R.id.ll_tag_address)
        etGetNum = findViewById(R.id.et_get_num)
        tvType = findViewById(R.id.tv_type)
        tvBig = findViewById(R.id.tv_big)
        tvBalance = findViewById(R.id.tv_balance)
        etFee = findViewById(R.id.et_fee)
        tvServiceType = findViewById(R.id.tv_service_type)
        tvRange = findViewById(R.id.tv_range)
        etPsd = findViewById(R.id.et_psd)
        btnSure = findViewById(R.id.btn_sure)
        tvTips = findViewById(R.id.tv_tips)
        tvType.text = currency
        tvServiceType.text = currency
        // The menu lists addressList; lineMenuListener writes both the shown text and addressId
        // when an entry is picked.
        lineMenu = BizhongMenu(this)
        lineMenu.setWindowWidth(WindowManager.LayoutParams.MATCH_PARENT)
        lineMenu.setOnItemClickListener(lineMenuListener)
        linkTypeAdapter = LinkTypeGridAdapter()
        gvLinkType.adapter = linkTypeAdapter
        usableBalance = BigDecimal(0.0)
        setTips("0.0")
        loadData()
        initEvent()
    }

    /**
     * Called from both response callbacks; it rounds the balance to scale and renders the balance
     * and fee-range lines from the current fields.
     */
    override fun initData() {
        if (usableBalance == null) {
            usableBalance = BigDecimal(0.0)
        }
        usableBalance = BigDecimalUtl.roundBig(usableBalance.toString(), scale)
        Log.d("getCurrencyInfo", "before----$usableBalance")
        // A BigDecimal zero with eight decimal places prints as "0E-8" through toString, so that
        // case is shown as "0".
        tvBalance.text = String.format(
            getString(R.string.wallet_send_0034),
            if (usableBalance.toString() == "0E-8") "0" else usableBalance,
            currency
        )
        Log.d("getCurrencyInfo", "after----$usableBalance")
        // Before the currency info response arrives, minFee and maxFee are still "0.0", so the
        // range shows zeros.
        tvRange.text = String.format(
            getString(R.string.Universal_0422),
            minFee,
            currency,
            maxFee,
            currency
        )
    }

    private fun initEvent() {
        // A grid click only marks the cell as selected; the address reload comes from the
        // adapter's own listener below.
        gvLinkType.onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, position: Int, l: Long ->
            linkTypeAdapter.setSelected(
                position
            )
        }
        linkTypeAdapter.setItemClickListener(object:  LinkTypeGridAdapter.LinkTypeOnItemClickListener{
            // The chain type is stored so that later reloads triggered by event code 9 use the
            // same chain.
            override fun setLinkTypeOnItemClickListener(linkType: String) {
                lastLinkType = linkType
                getPickupAddressBookData(linkType)
            }
        })
        // Fills in the largest allowed amount without trailing zeros or exponent form: "250.5000"
        // becomes "250.5", and 100.00 becomes "100" instead of "1E+2".
        tvBig!!.setOnClickListener {
            val maxUsableNumber = getMaxUsableNumber()
            val bigUseNumber = BigDecimal(maxUsableNumber)
            val stringUseNumber = bigUseNumber.stripTrailingZeros().toPlainString()
            etGetNum.setText(stringUseNumber)
        }
        // The right title icon opens a web page, passing its title and URL in the bundle.
        tbvPickup.ivRight.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(
                "webViewTitle", resources.getString(
                    R.string.wallet_send_0022
                )
            )
            bundle.putString("url", HttpUrl.htmlPickupMoneyRecordUrl())
            startActivity(MyWebViewActivity::class.java, bundle)
        }
        // Opens the address menu under ll_spner_address with the current addresses.
        tvSpner.setOnClickListener { v -> lineMenu!!.show(findViewById(R.id.ll_spner_address), addressList) }
        // Opens AddressActivity with the currency and chain names.
        ivContacts.setOnClickListener { v ->
            val intent  = Intent(this, AddressActivity::class.java)
            intent.putExtra("currency", currency)
            intent.putStringArrayListExtra("chainName", chainName)
            startActivity(intent)
        }
        btnSure.setOnClickListener { v -> toSubmit() }
    }

    private val lineMenuListener: BizhongMenu.OnItemClickListener = object : BizhongMenu.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // The same position indexes both parallel lists, so the shown address and the
            // submitted id stay paired.
            tvSpner.text = addressList[position]
            addressId = addressListId[position]
        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast: an address is chosen, the
     * amount is non-empty, at least the minimum, at most the usable maximum and above zero, the
     * fee is non-empty and within minFee..maxFee, and the password is non-empty. Only then is the
     * request posted.
     */
    private fun toSubmit() {
        if (TextUtils.isEmpty(tvSpner.text.toString())) {
            MyToast.showToast(R.string.wallet_send_0052)
            return
        }
        val addressLabel = ""
        if (llTagAddress!!.visibility == View.VISIBLE) {
            addressLabel != tvAddressLabel!!.text.toString()
        }
        // 提币数量
        val amount = etGetNum.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(amount)) {
            MyToast.showToast(R.string.wallet_send_0051)
            return
        }
        // 判断提币限额
        if (BigDecimalUtl.leftLessRight(amount, minPickupNumber)) {
            val tips = String.format(getString(R.string.wallet_send_0041), "" + minPickupNumber)
            MyToast.showToast(tips)
            return
        }

        //最大提币数量为txMaxOutVol和可用余额中较小的一个
        val maxUsableNumber = getMaxUsableNumber()
        if (BigDecimalUtl.leftGreaterRight(amount, maxUsableNumber)) {
            val tips = String.format(getString(R.string.wallet_send_0042), "" + maxUsableNumber)
            MyToast.showToast(tips)
            return
        }
        // Text that does not parse as a number becomes null here, is treated as 0.0 and is
        // rejected, the same as "0".
        if ((amount.toDoubleOrNull() ?: 0.0) <= 0) {
            MyToast.showToast(getString(R.string.wallet_send_0036))
            return
        }
        val fee = etFee!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(fee)) {
            MyToast.showToast(R.string.wallet_send_0049)
            return
        }
        // The fee must lie between minFee and maxFee, both already rounded to scale in
        // getCurrencyInfo.
        if (BigDecimalUtl.leftLessRight(fee, minFee)) {
            MyToast.showToast("${String.format(getString(R.string.wallet_send_0013), minFee,currency)}")
            return
        }
        if (BigDecimalUtl.leftGreaterRight(fee, maxFee)) {
            MyToast.showToast("${String.format(getString(R.string.wallet_send_0014), maxFee, currency)}")
            return
        }
        val accountPwd = etPsd.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(accountPwd)) {
            MyToast.showToast(R.string.my_safety_0038)
            return
        }
        val map  = HashMap<String, Any>()
        map["currency"] = currency
        map["addressId"] = addressId
        map["fee"] = fee
        // Only the Md5Util digest of the password goes into the request map.
        val md5Pwd = Md5Util.md5Decode(accountPwd)
        map["accountPassword"] = md5Pwd
        map["actualAmount"] = amount
        // The dialog shown here is dismissed in onNext below.
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java).sendPickupMoney(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onNext(response: BaseResponse<Any>) {
                    super.onNext(response)
                    dismissLoadingDialog()
                }

                // On success it sends events 8 and 7, shows a toast and closes the screen.
                override fun onSuccess(data: Any?) {
                    EventBusUtil.sendEvent(MessageEvent<Any>(8))
                    MyToast.showToast(R.string.Universal_0121)
                    EventBusUtil.sendEvent(MessageEvent<Any>(7))
                    finish()
                }
            })
    }


    /**
     * 获取转账常用地址
     */
    private fun getPickupAddressBookData(linkType : String) {
        val map = HashMap<String, Any>()
        map["currency"] = currency
        // With an empty linkType, the key is omitted and the request asks for the currency's
        // addresses without a chain filter.
        if (linkType.isNotEmpty()) {
            map["linkType"] = linkType
        }
        RetrofitClient.get().retrofit.create(ApiService::class.java).getPickupMoneyAddressList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<PickupMoneyAddressBookBean>>() {
                override fun onSuccess(data: ArrayList<PickupMoneyAddressBookBean>?) {
                    // The lists and the selection are cleared before the null and empty checks, so
                    // such a response leaves no address chosen and toSubmit refuses to proceed.
                    addressList.clear()
                    addressListId.clear()
                    tvSpner.text = ""
                    addressId = 0L
                    if (data != null) {
                        addressDataBeanList = data
                        if (addressDataBeanList!!.isEmpty()) {
                            return
                        }
                        val size = addressDataBeanList.size
                        // Both lists are filled in the same order so their indexes match.
                        for (i in 0 until size) {
                            addressList.add(addressDataBeanList[i].address)
                            addressListId.add(addressDataBeanList[i].addressId)
                        }
                        // The first entry is preselected, with its id and label address.
                        tvSpner.text = addressList[0]
                        addressId = addressDataBeanList[0].addressId
                        tvAddressLabel.text = addressDataBeanList[0].labelAddress
                    }
                }
            })
    }

    /**
     * 温馨提示
     */
    private fun setTips(minOutVol: String) {
        // Besides updating the tip text, this sets the minimum amount that toSubmit enforces.
        minPickupNumber = minOutVol
        tvTips.text = String.format(getString(R.string.wallet_send_0021), minOutVol, currency)
    }

    /**
     * The three requests run at the same time, and their callbacks may arrive in any order.
     */
    private fun loadData() {
        getPickupAddressBookData(lastLinkType)
        getCurrencyInfo()
        getPickupMoneyData()
    }

    /**
     * 查询币种的相关信息
     */
    private fun getCurrencyInfo() {
        val currency = currency
            RetrofitClient.get().retrofit.create(ApiService::class.java).getCurrencyInfo(currency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<CurrencyBean>() {
                    override fun onSuccess(data: CurrencyBean?) {
                        if(data != null) {
                            // The server's scale replaces the default 4; if data.scale is null, !!
                            // throws.
                            scale = data.scale?.toInt()!!
                            Log.d("getCurrencyInfo", "--$scale")
                            // The minimum out amount is rounded to scale for the tip text.
                            val fTxMinOutVol = BigDecimalUtl.round(data.minOutVol, scale)
                            // 设置温馨提示
                            setTips(fTxMinOutVol)
                            // 判断是否有币种链
                            showLinkType(data.chainName.isNotEmpty(), data.chainName)
                            // 是否显示标签地址
                            showTagAddress(data.hasLabelAddress)
                            // 设置限额
                            minPickupNumber = data.minOutVol
                            maxPickupNumber = data.maxOutVol
                            // 设置范围
                            var fTxMinOutFee = data.outFee
                            var fTxMaxOutFee = data.maxOutFee
                            // When fees are charged in another currency, each fee is converted as
                            // fee × feeCurrency rate ÷ codeX rate from Constants.currencyPriceMap.
                            // Example: outFee 2 with rates 3 and 6 gives 1.0. If a rate is
                            // missing, the exception is caught and the fees stay unconverted.
                            if (data.codeX != data.feeCurrency) { //判断 feeCurrency和codeX是否相同
                                try {
                                    val feeCurrencyObj = Constants.currencyPriceMap[data.feeCurrency ]
                                    val feeCurrencyRate = feeCurrencyObj?.rate!!.toDouble()
                                    val codeXObj = Constants.currencyPriceMap[data.codeX]
                                    val codeXRate = codeXObj?.rate!!.toDouble()
                                    fTxMinOutFee = (fTxMinOutFee.toDouble() * feeCurrencyRate
                                            / codeXRate).toString()
                                    fTxMaxOutFee = (fTxMaxOutFee.toDouble() * feeCurrencyRate
                                            / codeXRate).toString()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Fees are rounded to scale and then shown through initData.
                            minFee = BigDecimalUtl.round(fTxMinOutFee, scale )
                            maxFee = BigDecimalUtl.round(fTxMaxOutFee, scale )
                            initData()
                        }
                    }
                })
    }


    /**
     * 提币可用额度limit
     */
    private fun getPickupMoneyData() {
        val currency = currency

        RetrofitClient.get().retrofit.create(ApiService::class.java).getPickupMoneyData(currency)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<PickupMoneyDataBean>() {
                override fun onSuccess(data: PickupMoneyDataBean?) {
                    if(data != null) {
                        // Example: a balance of 100 with transferLock 20 gives a usable balance of
                        // 80.
                        usableBalance = BigDecimalUtl.sub(data.balance, data.transferLock)
                        initData()
                    }
                }
            })
    }

    /**
     * Shows the grid and its divider when there are chains; chainName and the grid are replaced
     * only when a non-null list is passed.
     */
    private fun showLinkType(isShowLinkType: Boolean, linkTypeList: ArrayList<String>?) {
        if (isShowLinkType) {
            llLinkType.visibility = View.VISIBLE
            viewLinkType.visibility = View.VISIBLE
            if(linkTypeList != null) {
                chainName = linkTypeList
                linkTypeAdapter.updateListView(linkTypeList)
            }
        } else {
            llLinkType.visibility = View.GONE
            viewLinkType.visibility = View.GONE
        }
    }

    /**
     * Shows or hides the label-address row together with its divider.
     */
    private fun showTagAddress(isShowTagAddress: Boolean) {
        if (isShowTagAddress) {
            llTagAddress.visibility = View.VISIBLE
            viewTagAddress.visibility = View.VISIBLE
        } else {
            llTagAddress.visibility = View.GONE
            viewTagAddress.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscription made in initView so that no events reach the destroyed
        // activity.
        EventBusUtil.unregister(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_pickup
    }
}
