/*
 * Screen for adding a new saved coin address or editing an existing one. The mode depends on
 * whether the starting intent carries "addressId". In edit mode, initView fills the fields from
 * intent extras and locks the coin, address, chain and label inputs. In add mode, the coin picker
 * result sets mCurrency and mLinkTypeList. showLinkType then draws up to three chain buttons, and
 * parseLabel shows or hides the label field using mCurrentLableList, which arrives through
 * EventBus. The save button validates the input and calls postData, which sends addCoinAddress or
 * updateAddressBook; adding and deleting both go through a security verification dialog first. A
 * successful request sets RESULT_OK and finishes; EventBus is registered in initView and
 * unregistered in onDestroy.
 */
package com.valsalio.didi.main.me.assets

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.DailogUserBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.model.event.EventMap
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SafeSettingDialogUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.ConfirmDialog
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddAssetsAddressActivity : BaseActivity(), View.OnClickListener {
    /**
     * Starts false and only parseLabel changes it; when true, the save button checks the label and
     * both requests send labelAddress. Edit mode never calls parseLabel, so it stays false there
     * unless a chain button is tapped.
     */
    internal var hasAddressLabel = false
    /**
     * Marks the coin picker result in onActivityResult.
     */
    private val ADD_ADDRESS_REQUEST_CODE = 1001
    /**
     * Marks the scanner result in onActivityResult.
     */
    private val QR_REQUEST_CODE = 1002
    private val iconMaps = HashMap<String, String>()
    /**
     * Empty means a new address is created; non-empty means the record with this id is updated.
     */
    private var addressId = ""
    /**
     * The chain currently selected; the empty string means no chain, and the requests then leave
     * out linkType.
     */
    private var mLinkType = ""
    private var mCurrency = ""
    /**
     * Chain names of the picked coin, in the same order as the three chain buttons; button 1 reads
     * index 0, button 2 index 1, button 3 index 2. It stays null in edit mode.
     */
    private var mLinkTypeList: List<String>? = null
    private var userBean: UserBean? = null
    /**
     * Stays null until an EventMap event arrives; it is passed to AssetsListBean.isSupportLabel to
     * decide whether a chain takes a label.
     */
    private var mCurrentLableList: Map<String, Int>? = null
    /**
     * Rebuilt from the cached user each time a verification dialog is about to open, so it is set
     * before first use.
     */
    private lateinit var dailogUserBean: DailogUserBean

    override fun onResume() {
        super.onResume()
        // Forces the root container to be measured and laid out again each time the screen comes
        // back to the foreground.
        findViewById<LinearLayout>(R.id.root).requestLayout()
    }
    override fun initView() {
        // Registering first lets eventMap receive label data during the rest of the screen's life;
        // onDestroy undoes it.
        EventBus.getDefault().register(this)
        if (intent.hasExtra("addressId")) {
            initToolbar(
                    false, R.string.wallet_address_0005,
                    theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
            )
            // A missing extra becomes the empty string, so later TextUtils.isEmpty checks treat
            // absent and empty values alike.
            val address = intent.getStringExtra("address") ?: ""
            val currency = intent.getStringExtra("currency") ?: ""
            mCurrency = currency
            val symbol = intent.getStringExtra("symbol") ?: ""
            val remark = intent.getStringExtra("remark") ?: ""
            val addressName = intent.getStringExtra("addressName") ?: ""
            val currencyUrl = intent.getStringExtra("currencyUrl") ?: ""
            val linkType = intent.getStringExtra("linkType") ?: ""
            val labelAddress = intent.getStringExtra("labelAddress") ?: ""
            addressId = intent.getStringExtra("addressId") ?: ""
            // The delete action exists only for an address that is already saved.
            findViewById<TextView>(R.id.tv_delete_address).visibility = View.VISIBLE
            // The label row is shown only when the saved address has a label.
            if (!TextUtils.isEmpty(labelAddress)) {
                findViewById<EditText>(R.id.et_address_label).setText(labelAddress)
                findViewById<EditText>(R.id.et_address_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_address_label_title).visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.et_coin_friend_name).setText(addressName)
            findViewById<EditText>(R.id.et_coin_remark).setText(remark)
            findViewById<TextView>(R.id.tv_coin_type).text = symbol
            findViewById<EditText>(R.id.et_coin_type_address).setText(address)
            ViewUtil.loadCurrencyIcon(this, findViewById<ImageView>(R.id.iv_coin_type_img), currency)
            // An existing address has at most one chain, so exactly one button is drawn with that
            // name.
            if (!TextUtils.isEmpty(linkType)) {
                findViewById<LinearLayout>(R.id.ll_typeof_usdt).visibility = View.VISIBLE
                mLinkType = linkType
                showLinkType(arrayListOf(linkType))
            }
            // In edit mode only the name and remark stay editable; the coin, scanner, address,
            // chain buttons and label are locked.
            findViewById<LinearLayout>(R.id.ll_coin_type).isEnabled = false
            findViewById<ImageView>(R.id.iv_coin_scan).isEnabled = false
            findViewById<EditText>(R.id.et_coin_type_address).isEnabled = false
            findViewById<TextView>(R.id.tv_collection_type_1).isEnabled = false
            findViewById<TextView>(R.id.tv_collection_type_2).isEnabled = false
            findViewById<TextView>(R.id.tv_collection_type_3).isEnabled = false
            findViewById<EditText>(R.id.et_address_label).isEnabled = false
        } else {
            initToolbar(false, R.string.wallet_address_0006, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
            // The label field's enabled state is not set here; it only appears once parseLabel
            // makes it visible.
            findViewById<LinearLayout>(R.id.ll_coin_type).isEnabled = true
            findViewById<ImageView>(R.id.iv_coin_scan).isEnabled = true
            findViewById<EditText>(R.id.et_coin_type_address).isEnabled = true
            findViewById<TextView>(R.id.tv_collection_type_1).isEnabled = true
            findViewById<TextView>(R.id.tv_collection_type_2).isEnabled = true
            findViewById<TextView>(R.id.tv_collection_type_3).isEnabled = true
        }
        // The right title text acts as the save button.
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).setText(R.string.Universal_0052)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        findViewById<LinearLayout>(R.id.ll_coin_type).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_coin_scan).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_address).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_collection_type_1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_collection_type_2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_collection_type_3).setOnClickListener(this)
        // Checks run in a fixed order and the first failure shows a toast and stops: name, then
        // address, then label length and numeric range (only when a label is required and filled
        // in), then coin selection. Last, an empty label on a chain that supports labels asks for
        // confirmation first.
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val addressName = findViewById<EditText>(R.id.et_coin_friend_name).text.toString().trim()
                val remark = findViewById<EditText>(R.id.et_coin_remark).text.toString().trim()
                val address = findViewById<EditText>(R.id.et_coin_type_address).text.toString().trim()
                val labelAddress = findViewById<EditText>(R.id.et_address_label).text.toString().trim()

                val coinType = findViewById<TextView>(R.id.tv_coin_type).text.toString()
                if (TextUtils.isEmpty(addressName)) {
                    ToastUtil.showToast(getResourcesString(R.string.wallet_address_0004))
                    return
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(getResourcesString(R.string.wallet_send_0047))
                    return
                }
                if (hasAddressLabel) {
                    if (!TextUtils.isEmpty(labelAddress)) {
                        // Compares the untrimmed text, so surrounding spaces count toward the
                        // minimum of six characters; for example, "12345" is rejected.
                        if (findViewById<EditText>(R.id.et_address_label).text.toString().length < 6) {
                            ToastUtil.showToast(getResourcesString(R.string.wallet_send_0019))
                            return
                        }
                    }
                }
                if (hasAddressLabel) {
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_address_label).text.toString())) {
                        // The label is parsed as a Long first, so any digit string up to Long
                        // range passes parsing and values above Int.MAX_VALUE are rejected here; a
                        // non-digit label or one beyond Long range is rejected the same way.
                        if ((findViewById<EditText>(R.id.et_address_label).text.toString().toLongOrNull() ?: Long.MAX_VALUE) > Integer.MAX_VALUE) {
                            ToastUtil.showToast(getResourcesString(R.string.wallet_send_0031))
                            return
                        }
                    }
                }
                // The coin type text still equals the placeholder string, which means no coin has
                // been picked yet.
                if (coinType == getResourcesString(R.string.Universal_0202)) {
                    ToastUtil.showToast(getResourcesString(R.string.Universal_0203))
                    return
                }
                // An empty label is allowed, but only after the user confirms the dialog;
                // cancelling sends nothing.
                if (hasAddressLabel) {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_address_label).text.toString())) {
                        ConfirmDialog.showConfirmDialog(this@AddAssetsAddressActivity, getString(R.string.Universal_0279), getString(R.string.wallet_send_0054),
                                true, true, object : ConfirmDialog.OnClickListener {
                            override fun onClick(isConfirm: Boolean) {
                                if (isConfirm) {
                                    postData(address, addressName, remark)
                                }
                            }
                        })
                    } else {
                        postData(address, addressName, remark)
                    }
                } else {
                    postData(address, addressName, remark)
                }
            }
        })
        // Opens an explanation of the address label; both button callbacks are empty, so the
        // dialog only informs.
        findViewById<ImageView>(R.id.iv_address_question_).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtil.showDialog(this@AddAssetsAddressActivity,
                        getString(R.string.wallet_send_0018), getString(R.string.wallet_send_0053),
                        false, getString(R.string.Universal_0062), getString(R.string.book_group_0019),
                        true, object : DialogUtil.OnBtnListener {
                    override fun onBtnCancel(`object`: Any?) {
                    }

                    override fun onBtnConfirm(`object`: Any?) {

                    }
                })
            }
        })
    }

    /**
     * The choice between add and update rests on addressId, not on the screen mode: if the intent
     * has the "addressId" extra but its value is empty, the address is added instead.
     */
    internal fun postData(address: String, addressName: String, remark: String) {
        // Edit mode sends the request at once, without the security verification dialog.
        if (intent.hasExtra("addressId")) {
            if (!TextUtils.isEmpty(addressId)) {//修改地址
                updateAddressBook(addressId!!, address, addressName, mCurrency, mLinkType, remark)
            } else {//添加地址
                addCoinAddress(address, addressName, mCurrency, mLinkType, remark)
            }
        } else {
            // Re-reads the cached user so the dialog offers its current phone, email and
            // authenticator state; missing values fall back to "" or 0.
            userBean = SpUtil.readUserBean()
            dailogUserBean = DailogUserBean()
            dailogUserBean.type = 2
            dailogUserBean.phone = userBean?.mobile ?: ""
            dailogUserBean.email = userBean?.email ?: ""
            dailogUserBean.areaCode = userBean?.areaCode ?: ""
            dailogUserBean.countryCode = userBean?.countryCode ?: ""
            dailogUserBean.googleAuthStatus = userBean?.googleAuthStatus ?: 0
            // Differs from the code used by the delete flow, so each action uses its own template.
            dailogUserBean.templateCodeMobile = "user_82"
            dailogUserBean.selectedFirst = "mobile"
            SafeSettingDialogUtils.showSafeSettingDialog(mContext, dailogUserBean, object : SafeSettingDialogUtils.toOnClickListener {
                // The verified userName and key are not added to the request; the callback only
                // decides that the request goes ahead.
                override fun onClick(userName: String, key: String) {
                    if (!TextUtils.isEmpty(addressId)) {//修改地址
                        updateAddressBook(addressId!!, address, addressName, mCurrency, mLinkType, remark)
                    } else {//添加地址
                        addCoinAddress(address, addressName, mCurrency, mLinkType, remark)
                    }
                }
            })
        }
    }

    /**
     * 新增币种地址
     */
    private fun addCoinAddress(address: String, addressName: String, mCurrency: String?, mLinkType: String?, remark: String) {
        // Builds the request body: address, currency and addressName always, labelAddress when the
        // chain needs one (possibly empty), linkType and remark only when non-empty.
        val treeMap = HashMap<String, Any>()
        treeMap["address"] = address
        // The caller passes the non-null mCurrency field, so currency is always present, possibly
        // as an empty string.
        mCurrency?.let { treeMap["currency"] = mCurrency }
        treeMap["addressName"] = addressName
        if (hasAddressLabel) {
            // Sends the raw field text, untrimmed, unlike the trimmed value checked by the save
            // button.
            treeMap["labelAddress"] = findViewById<EditText>(R.id.et_address_label).text.toString()
        }
        if (!TextUtils.isEmpty(mLinkType)) {
            treeMap["linkType"] = mLinkType as String
        }
        if (!TextUtils.isEmpty(remark)) {
            treeMap["remark"] = remark
        }
        // Unlike update and delete, no loading dialog is shown for this request.
        RetrofitClient.get().retrofit.create<ApiService>(ApiService::class.java).sendAddPickupMoneyAddress(treeMap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        MyToast.showToast(R.string.Universal_0110)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    // Error handling is left to BaseObserver; the screen stays open so the user
                    // can retry.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    /**
     *  修改币种地址
     */
    private fun updateAddressBook(addressId: String, address: String, addressName: String, mCurrency: String?, mLinkType: String?, remark: String) {
        // Same body as addCoinAddress plus addressId, which selects the record to change.
        val treeMap = HashMap<String, Any>()

        treeMap["addressId"] = addressId
        treeMap["address"] = address
        mCurrency?.let { treeMap["currency"] = mCurrency }
        treeMap["addressName"] = addressName
        if (hasAddressLabel) {
            treeMap["labelAddress"] = findViewById<EditText>(R.id.et_address_label).text.toString()
        }
        if (!TextUtils.isEmpty(mLinkType)) {
            treeMap["linkType"] = mLinkType as String
        }
        if (!TextUtils.isEmpty(remark)) {
            treeMap["remark"] = remark
        }
        // Dismissed on both success and error, so the loading indicator does not stay open after
        // either outcome.
        showLoadingDialog()
        RetrofitClient.get().retrofit.create<ApiService>(ApiService::class.java).updateWithdrawAddressBook(treeMap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        dismissLoadingDialog()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
    }

    private fun deleteAddress(addressId: String?) {
        showLoadingDialog()
        // A null id is sent as the empty string.
        RetrofitClient.get().retrofit.create<ApiService>(ApiService::class.java).sendDelWithdrawAddress(addressId ?: "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<Any>() {
                    // The success toast differs from the one shown after adding; RESULT_OK tells
                    // the caller to reload its list.
                    override fun onSuccess(data: Any?) {
                        dismissLoadingDialog()
                        MyToast.showToast(R.string.Universal_0107)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun onClick(v: View?) {
        val themeStyle = theme
        val colorAttrs = intArrayOf(R.attr.custom_999999_808080)
        // Unselected text color from the theme, with color_999999 when the attribute is missing;
        // it is resolved on every click.
        val mNoPressColor = themeStyle.obtainStyledAttributes(colorAttrs).getColor(0, resources.getColor(R.color.color_999999))
        when (v?.id) {
            R.id.ll_coin_type -> {
                startActivityForResult(AssetsSelectCoinActivity::class.java, ADD_ADDRESS_REQUEST_CODE)
            }
            R.id.iv_coin_scan -> {
                checkPermisson()
            }
            R.id.tv_delete_address -> {
                userBean = SpUtil.readUserBean()
                dailogUserBean = DailogUserBean()
                dailogUserBean.type = 2
                dailogUserBean.phone = userBean?.mobile ?: ""
                dailogUserBean.email = userBean?.email ?: ""
                dailogUserBean.areaCode = userBean?.areaCode ?: ""
                dailogUserBean.countryCode = userBean?.countryCode ?: ""
                dailogUserBean.googleAuthStatus = userBean?.googleAuthStatus ?: 0
                dailogUserBean.templateCodeMobile = "user_83"
                SafeSettingDialogUtils.showSafeSettingDialog(mContext, dailogUserBean, object : SafeSettingDialogUtils.toOnClickListener {
                    override fun onClick(userName: String, key: String) {
                        deleteAddress(addressId)
                    }
                })
            }
            // The three chain buttons form a single choice: the tapped one gets the blue
            // background and white text, the others get the gray border and gray text. The chosen
            // chain then decides the label field through parseLabel.
            R.id.tv_collection_type_1 -> {
                findViewById<TextView>(R.id.tv_collection_type_1).setBackgroundResource(R.drawable.bg_blue_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_2).setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_3).setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_1).setTextColor(mContext.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_collection_type_2).setTextColor(mNoPressColor)
                findViewById<TextView>(R.id.tv_collection_type_3).setTextColor(mNoPressColor)
                // A null list gives the empty chain, which parseLabel then checks like any other
                // chain.
                mLinkType = (mLinkTypeList?.get(0)?:"")
                parseLabel(mLinkType)
            }
            R.id.tv_collection_type_2 -> {
                findViewById<TextView>(R.id.tv_collection_type_1).setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_2).setBackgroundResource(R.drawable.bg_blue_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_3).setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_1).setTextColor(mNoPressColor)
                findViewById<TextView>(R.id.tv_collection_type_2).setTextColor(mContext.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_collection_type_3).setTextColor(mNoPressColor)
                mLinkType = (mLinkTypeList?.get(1)?:"")
                parseLabel(mLinkType)
            }
            R.id.tv_collection_type_3 -> {
                findViewById<TextView>(R.id.tv_collection_type_1).setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_2).setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_3).setBackgroundResource(R.drawable.bg_blue_radius_2)
                findViewById<TextView>(R.id.tv_collection_type_1).setTextColor(mNoPressColor)
                findViewById<TextView>(R.id.tv_collection_type_2).setTextColor(mNoPressColor)
                findViewById<TextView>(R.id.tv_collection_type_3).setTextColor(mContext.resources.getColor(R.color.white))
                mLinkType = (mLinkTypeList?.get(2)?:"")
                parseLabel(mLinkType)
            }
        }
    }

    /**
     * Refreshes the cached user after the security settings change, so the next verification
     * dialog reads current data from SpUtil.
     */
    private fun getUserInfo() {
        RetrofitClient.get().retrofit.create<ApiService>(ApiService::class.java).getMyUserInfo(1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<UserBean>() {
                    override fun onSuccess(data: UserBean?) {
                        assert(data != null)
                        SpUtil.writeUserBean(data)
                        this@AddAssetsAddressActivity.userBean = data
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMap(eventData: EventMap) {
        // Replaces the whole label-support map; it only affects parseLabel calls made after it
        // arrives.
        this@AddAssetsAddressActivity.mCurrentLableList = eventData.map
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so the bus stops delivering to a destroyed
        // screen.
        EventBus.getDefault().unregister(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requests 1001 and 1002 count only with RESULT_OK; the three SafeSetActivity codes are
        // matched on resultCode alone, whatever the request.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_ADDRESS_REQUEST_CODE) {
            if (data != null) {
                val url = data.getStringExtra("currencyUrl") ?: ""
                // The non-null assertion throws if the picker returns without a "currency"
                // parcelable.
                val bean = data.getParcelableExtra<NewAssetsListBean.AssetsListBean>("currency")!!

                findViewById<TextView>(R.id.tv_coin_type).text = bean.symbol
                mCurrency = bean.currency
                ViewUtil.loadCurrencyIcon(this@AddAssetsAddressActivity, findViewById<View>(R.id.iv_coin_type_img) as ImageView, mCurrency)
                // Example: chainName ["A","B"] shows the chain row, selects "A" and draws two
                // buttons; an empty list hides the row and clears mLinkType.
                mLinkTypeList = bean.chainName
                if (bean.chainName.size != 0) {
                    findViewById<LinearLayout>(R.id.ll_typeof_usdt).visibility = View.VISIBLE
                    mLinkType = bean.chainName[0]
                    showLinkType(bean.chainName)
                } else {
                    findViewById<LinearLayout>(R.id.ll_typeof_usdt).visibility = View.GONE
                    mLinkType = ""
                }
                // Runs in both cases, so the label field always matches the chain selected by
                // default.
                parseLabel(mLinkType)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == QR_REQUEST_CODE) {
            if (data != null) {
                val obj = data.getParcelableExtra<HmsScan>("SCAN_RESULT")
                // A null scan or an empty decoded value leaves the address field as it was.
                if (obj != null && !TextUtils.isEmpty(obj.originalValue)) {
                    findViewById<EditText>(R.id.et_coin_type_address).setText(obj.originalValue)
                }
            }
        } else if (resultCode == SafeSetActivity.BIND_RESULT_CODE || resultCode == SafeSetActivity.CHANGE_TRANSACTION_PWD || resultCode == SafeSetActivity.AUTH_ID_LEVEL_RESULT_CODE) {//刷新用户信息
            getUserInfo()
        }
    }

    /**
     * Shows one button per chain name for one to three names. Any other count, zero or more than
     * three, hides all chain buttons and also tv_coin_type_address.
     */
    fun showLinkType(bean: List<String>) {
        when (bean.size) {
            1 -> {
                findViewById<TextView>(R.id.tv_collection_type_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_collection_type_2).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_collection_type_3).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_collection_type_1).text = bean[0]
                // Only the one-chain case resets its text color to the unselected gray; the two-
                // and three-chain cases keep whatever colors were set before.
                findViewById<TextView>(R.id.tv_collection_type_1).setTextColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_999999_808080)).getColor(0, resources.getColor(R.color.color_999999)))
            }
            2 -> {
                findViewById<TextView>(R.id.tv_collection_type_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_collection_type_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_collection_type_3).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_collection_type_1).text = bean[0]
                findViewById<TextView>(R.id.tv_collection_type_2).text = bean[1]
            }
            3 -> {
                findViewById<TextView>(R.id.tv_collection_type_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_collection_type_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_collection_type_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_collection_type_1).text = bean[0]
                findViewById<TextView>(R.id.tv_collection_type_2).text = bean[1]
                findViewById<TextView>(R.id.tv_collection_type_3).text = bean[2]
            }
            else -> {
                findViewById<TextView>(R.id.tv_collection_type_1).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_collection_type_2).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_collection_type_3).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_coin_type_address).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Marks the label as required and shows its title, field and help icon when
     * AssetsListBean.isSupportLabel accepts the chain with the current map. Otherwise it hides
     * them and clears the text, so a label typed for an earlier chain is not sent.
     */
    private fun parseLabel(chain: String) {
        if (AssetsListBean.isSupportLabel(mCurrentLableList, chain)) {
            hasAddressLabel = true
            findViewById<TextView>(R.id.tv_address_label_title).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_address_label).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_address_question_).visibility = View.VISIBLE
        } else {
            hasAddressLabel = false
            findViewById<TextView>(R.id.tv_address_label_title).visibility = View.GONE
            findViewById<EditText>(R.id.et_address_label).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_address_question_).visibility = View.GONE
            findViewById<EditText>(R.id.et_address_label).setText("")
        }
    }

    /**
     *  检查相机权限,并开启扫描
     */
    private fun checkPermisson() {
        // RxPermissions emits true only when all four permissions are granted; any denial opens
        // the app's system settings page instead of the scanner.
        RxPermissions(this).request(permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.READ_PHONE_STATE)
                .subscribe(object : Consumer<Boolean> {
                    @Throws(Exception::class)
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            // Starts the scanner with default analyzer options; the decoded value
                            // comes back through onActivityResult under QR_REQUEST_CODE.
                            ScanUtil.startScan(this@AddAssetsAddressActivity, QR_REQUEST_CODE, HmsScanAnalyzerOptions.Creator().create())
                        } else {
                            AppGoSettingUtil.toSelfSetting(this@AddAssetsAddressActivity)
                        }
                    }
                })
    }

    override fun getLayoutResId() = R.layout.activity_add_assets_address
}
