/*
 * Runs a send-funds form that transfers the selected currency either to a chain address (typed,
 * scanned or picked) or to a friend identified by an invite code. On start, initData loads one
 * currency's info, either the one named in the intent or the one found in the local database or
 * full list. That info fills the balance, the transfer limits, the chain buttons and the label
 * support. Address edits, chain clicks, scan results and EventBus picks all funnel into
 * getAddressType, and the result is handled by GetAddressTypeObserver. The confirm button checks
 * amount, limits, label and fund password, then confirms through dialogs and calls getAddressType
 * with commit = true. All handlers share mutable string fields for address, currency, chain, fees
 * and limits, and they read these at call time, so the order of assignments matters.
 */
package com.valsalio.didi.main.me.assets

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.SeekBar

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.exchange.AssetsTipsDialog
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.exchange.OtcDialog
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.groupchat.GroupViewModel
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.me.safeSet.GoogleVerActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.DailogUserBean
import com.valsalio.didi.model.EventBusFriendBean
import com.valsalio.didi.model.event.EventMap
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.DecimalDigitsInputFilter
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.NumUtils
import com.valsalio.didi.utils.SafeSettingDialogUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.ConfirmDialog
import com.valsalio.didi.view.dialog.BottomListDialog
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_assets_pay_to_address.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IPayResultView so that groupViewModel.payToFriends, which receives this activity, can
 * report success, errors and loading back through paySuccess, showError, showLoading and
 * dismissLoading.
 */
class AssetsPayToAddressActivity : BaseActivity(), View.OnClickListener, IPayResultView {
    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_pay_to_address
    }

    /**
     * Request codes let onActivityResult tell a currency selection result apart from a scan
     * result; the two values must stay distinct.
     */
    private val SELECT_REQUEST_CODE = 1001


    private val QR_REQUEST_CODE = 1002
    /**
     * Created in initView; it is used only in commitDeal's friend-transfer path to call
     * payToFriends.
     */
    var groupViewModel: GroupViewModel? = null

    /**是否是好友转账 */
    var mAddressFlag = false

    /**
     * Copied from the loaded or selected currency. When it is false, the confirm button stops
     * non-friend transfers with showCurrencyWithdrawCloseDialog, while friend transfers still go
     * through.
     */
    var currentCoinEnabledWithdraw = false


    private val iconMaps = HashMap<String, String>()



    /**
     * Raw or rounded balance string of the current currency, depending on which loader set it. It
     * stays empty until a currency loads, and the amount watcher skips its balance check while it
     * is empty.
     */
    var mBalance = ""
    var mFriendName = ""
    /**
     * Holds either a chain address or, in friend mode, the friend's invite code. getAddressType
     * sends it and paySuccess passes it on, so every mode switch must reset it.
     */
    var mAddress = ""
    var mCurrency = ""
    var mLinkType = ""
    /**
     * Fee chosen by the seekbar from minMinerFee and maxMinerFee. It is sent to payToFriends and
     * to the success screen, and in exchange mode the balance must cover it.
     */
    var mFee = "0.00"
    /**
     * Currency the fee is charged in. When it differs from mCurrency and mFeeSwitch is not "1",
     * the fee does not reduce the shown real amount.
     */
    var mFeeCurrency = ""
    var mNumber = ""   //数量
    var mRemark = ""
    var mBizId = ""

    /**
     * Bounds for the seekbar: slow uses the minimum, fast the maximum and normal the average of
     * the two.
     */
    var minMinerFee = "0.00"
    var maxMinerFee = "0.00"

    /**
     * showMinInVol and showOutInVol are the per-transfer bounds that the confirm button enforces.
     * showDayMaxInVol only appears in the tips text.
     */
    var showMinInVol = "0.00"
    private var showOutInVol = "0.00"
    var showDayMaxInVol = "0.00"
    /**
     * Volumes copied from the currency bean. The loaders use the out volumes for the shown limits,
     * while onActivityResult picks in volumes for friend transfers and out volumes otherwise.
     */
    var minInVol = "0.00"
    var maxInVol = "0.00"
    var minOutVol = "0.00"
    var maxOutVol = "0.00"

    var mSymbols = ""
    var mFeeSymbols = ""
    /**
     * Display fee subtracted from the typed amount to get the real amount in non-exchange mode;
     * the seekbar sets it from showminFee and showmaxFee.
     */
    var showFee = "0.00"


    var showminFee = "0.00"

    var showmaxFee = "0.00"


    var bizFee = "0.00"

    /**
     * Decimal places allowed in the amount field (via DecimalDigitsInputFilter) and used for
     * balance rounding and for friend-transfer real amounts.
     */
    var mScale = 8

    /**
     * Fed to MyAppUtil.getScale when rounding the real amount for address transfers. In the shown
     * code it keeps its starting value of 8.
     */
    var currencyCoinDecimal = 8
    /**
     * "1" means the fee is taken as mExchangeAmount in the transfer currency itself; paySuccess
     * then reports mCurrency as the fee currency. Any other value charges showFee in mFeeCurrency,
     * checked against mfeeBalance.
     */
    var mFeeSwitch = "0"
    var mExchangeAmount = "0" // 手续费兑换数量
    var mfeeBalance = "0.00" //手续费兑换币种余额

    /**
     * Chain names of the current currency, in button order, so index 0 to 2 map to the three chain
     * buttons. It is null until a currency is loaded.
     */
    private var mLinkTypeList: List<String>? = null
    /**
     * Chain-to-value map consulted by AssetsListBean.isSupportLabel in parseLabel. It is replaced
     * on every currency load and by EventMap events.
     */
    private var mCurrentLableList: Map<String, Int>? = null

    /**
     * Set only when a friend is picked through EventBus. While the friend card is visible and this
     * is non-empty, getAddressType sends it instead of the address argument.
     */
    var currentInviteCode: String = ""

    /**
     * Wires the screen once per creation. The EventBus registration here is paired with the
     * unregister in onDestroy, and the view model must exist before any pay callback runs.
     */
    override fun initView() {
        EventBusUtil.register(this)
        // The back icon is resolved from a theme attribute, with ic_back as the fallback when the
        // attribute is missing.
        initToolbar(
            false,
            R.string.wallet_list_0011,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )
        iv_title_right.visibility = View.VISIBLE
        iv_title_right.setImageResource(R.mipmap.icon_assets_more)
        iv_title_right.setOnClickListener {
            showDailog()
        }

        ll_coin_type_select.setOnClickListener(this)
        iv_coin_scan.setOnClickListener(this)
        iv_coin_add_address.setOnClickListener(this)
        tv_coin_money_total.setOnClickListener(this)
        iv_assets_close.setOnClickListener(this)
        iv_coin_question.setOnClickListener(this)
        iv_address_question.setOnClickListener(this)
        tv_sure.setOnClickListener(this)
        tv_collection_type_1.setOnClickListener(this)
        tv_collection_type_2.setOnClickListener(this)
        tv_collection_type_3.setOnClickListener(this)


        // newintent runs before the address TextWatcher is attached, so clearing the address there
        // does not yet clear the amount.
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        newintent()

        // Any edit of the address clears the amount. That setText("") passes through the amount
        // watcher's empty branch, which resets the real amount to "0.00".
        et_coin_type_address.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                et_coin_money_num.setText("")
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        et_coin_type_address.isFocusable = true
        et_coin_type_address.isFocusableInTouchMode = true
        et_coin_type_address.requestFocus()
        // When the address field loses focus with text in it, the text becomes mAddress and the
        // address type is queried with the failure notice enabled. A non-empty label shorter than
        // 6 characters only shows a toast and sends no query.
        et_coin_type_address.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, p1: Boolean) {
                if (!p1) {
                    if (!TextUtils.isEmpty(et_coin_type_address.text.toString())) {
                        mAddress = et_coin_type_address.text.toString()
                        if (hasAddressLabel) {
                            if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                                if (et_address_label.text.toString().length < 6) {
                                    ToastUtil.showToast(getResourcesString(R.string.wallet_send_0019))
                                } else {
                                    if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                                        // A label that is not all digits or exceeds the Long
                                        // range is treated as above Int.MAX_VALUE. Other labels
                                        // are compared against Int.MAX_VALUE.
                                        if ((et_address_label.text.toString().toLongOrNull() ?: Long.MAX_VALUE) > Int.MAX_VALUE) {
                                            ToastUtil.showToast(getResourcesString(R.string.wallet_send_0031))
                                            return
                                        }
                                    }

                                    getAddressType(mAddress, mCurrency, mLinkType, false, true)
                                }

                            } else
                                getAddressType(mAddress, mCurrency, mLinkType, false, true)
                        } else
                            getAddressType(mAddress, mCurrency, mLinkType, false, true)
                    }
                }
            }
        })
        // Kept as a named field so that the chain-button handlers can detach it while they change
        // label visibility and then attach it again.
        et_address_label.onFocusChangeListener = labelFocusChangeListener

        // On gaining focus, the address type is re-queried without a notice so the fee data is
        // current before the user types an amount; failing label checks return before the query.
        // On losing focus, an empty or leading-dot value gets a "0" prefix, so "" becomes "0" and
        // ".5" becomes "0.5".
        et_coin_money_num.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, p1: Boolean) {
                if (p1) {
                    if (!TextUtils.isEmpty(et_coin_type_address.text.toString())) {
                        mAddress = et_coin_type_address.text.toString()
                        if (hasAddressLabel) {
                            if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                                if (et_address_label.text.toString().length < 6) {
                                    ToastUtil.showToast(getResourcesString(R.string.wallet_send_0019))
                                    return
                                }
                            }
                            if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                                if ((et_address_label.text.toString().toLongOrNull() ?: Long.MAX_VALUE) > Int.MAX_VALUE) {
                                    ToastUtil.showToast(getResourcesString(R.string.wallet_send_0031))
                                    return
                                }
                            }
                            getAddressType(mAddress, mCurrency, mLinkType, false)
                        } else
                            getAddressType(mAddress, mCurrency, mLinkType, false)
                    }
                } else {
                    val numStr = et_coin_money_num.text.toString().trim()
                    if (TextUtils.isEmpty(numStr) || numStr.startsWith(".")) {
                        et_coin_money_num.setText("0" + numStr)
                    }
                }
            }
        }
        /**
         * 交易数量变化，刷出实际金额
         */
        et_coin_money_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The amount is passed through BigDecimalUtl.trimZero before any check. Empty or
            // leading-dot values skip the main block and are handled after it.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val numStr =
                    BigDecimalUtl.trimZero(p0.toString().trim())

                if (TextUtils.isEmpty(numStr) || numStr.startsWith(".")) {
                } else {
                    if (!TextUtils.isEmpty(mBalance)) {
                        // The balance comparison uses doubles. Too large an amount shows a toast
                        // and clears the field, and that clearing re-enters this watcher through
                        // the empty branch.
                        if (numStr.toDouble() > mBalance.toDouble()) {
                            ToastUtil.showToast(getResourcesString(R.string.wallet_send_0037))
                            et_coin_money_num.setText("")
                            tv_coin_real_money.setText("0.00")
                            return
                        }
                    }

                    // When the fee is charged in a different currency and not through exchange,
                    // the real amount is simply the typed amount rounded down. For example, 5 with
                    // a fee of 0.1 in another currency shows 5.
                    if (mFeeSwitch != "1") { //手续费币种与当前收付款币种相同时则计算实际金额
                        if (mCurrency != mFeeCurrency) {
                            tv_coin_real_money.setText(
                                BigDecimalUtl.roundScaleDown(
                                    numStr,
                                    MyAppUtil.getScale(currencyCoinDecimal)
                                )
                            )
                            return
                        }
                    }

                    // For an address transfer, the real amount is the amount minus the fee:
                    // trimZero(mExchangeAmount) in exchange mode, otherwise showFee. For example,
                    // 10 − 0.5 gives 9.5. compareTo == 1 means strictly positive, so a result of
                    // zero or below shows "0.00".
                    if (!mAddressFlag) { //转账
                        val bigDecimal =
                            BigDecimal(numStr).subtract(BigDecimal(if (mFeeSwitch == "1") BigDecimalUtl.trimZero(mExchangeAmount) else showFee))
                        LogUtils.d("=====bigDecimal===showFee==${showFee}")
                        LogUtils.d("=====bigDecimal===mFee==${mFee}")
                        if (bigDecimal.compareTo(BigDecimal.ZERO) == 1) {
                            tv_coin_real_money.setText(
                                BigDecimalUtl.roundScaleDown(
                                    bigDecimal.stripTrailingZeros().toPlainString(),
                                    MyAppUtil.getScale(currencyCoinDecimal)
                                )
                            )
                        } else {
                            tv_coin_real_money.setText("0.00")
                        }

                    } else {//好友钱包内转账 无手续费收取
                        // Friend transfers charge no fee here, and the amount is rounded with
                        // mScale rather than currencyCoinDecimal.
                        tv_coin_real_money.setText(
                            BigDecimalUtl.roundScaleDown(
                                numStr,
                                mScale
                            )
                        )
                    }
                    return
                }
                // Reached only for an empty value or one starting with "."; the real amount is
                // reset first.
                tv_coin_real_money.setText("0.00")
                // A lone "." becomes "0." with the cursor moved to the end, so the user can keep
                // typing decimals.
                if (et_coin_money_num.text.toString() == ".") {
                    et_coin_money_num.setText("0.")
                    et_coin_money_num.setSelection(et_coin_money_num.text.toString().length)
                } else if (TextUtils.isEmpty(numStr)) {
                    tv_coin_real_money.setText("0.00")
                } else {
                    // The same three cases as above, applied to a leading-dot value such as ".5".
                    // The "0" prefix turns it into "0.5" for rounding, and BigDecimal accepts ".5"
                    // directly for the subtraction. This branch uses mExchangeAmount without
                    // trimZero.
                    if (mFeeSwitch != "1") {
                        if (mCurrency != mFeeCurrency) {
                            tv_coin_real_money.setText(
                                BigDecimalUtl.roundScaleDown(
                                    "0$numStr",
                                    MyAppUtil.getScale(currencyCoinDecimal)
                                )
                            )
                            return
                        }
                    }

                    if (!mAddressFlag) { //转账
                        val bigDecimal =
                            BigDecimal(numStr).subtract(BigDecimal(if (mFeeSwitch == "1") mExchangeAmount else showFee))
                        if (bigDecimal.compareTo(BigDecimal.ZERO) == 1) {
                            tv_coin_real_money.setText(
                                BigDecimalUtl.roundScaleDown(
                                    bigDecimal.stripTrailingZeros().toPlainString(),
                                    MyAppUtil.getScale(currencyCoinDecimal)
                                )
                            )
                        } else {
                            tv_coin_real_money.setText("0.00")
                        }

                    } else {//好友钱包内转账 无手续费收取
                        tv_coin_real_money.setText(
                            BigDecimalUtl.roundScaleDown(
                                "0$numStr",
                                mScale
                            )
                        )
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        // The progress value is only recorded while dragging; fees change on release, when the
        // thumb snaps to one of three stops.
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                seekBarProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val black =
                    theme.obtainStyledAttributes(intArrayOf(R.attr.custom_999999_808080))
                        .getColor(0, resources.getColor(R.color.color_999999))
                val white =
                    theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_999999))
                        .getColor(0, resources.getColor(R.color.white))
                // Releasing at 0–24 snaps to 0 (slow, minimum fee), 25–73 to 50 (normal) and
                // 74–100 to 100 (fast, maximum fee). For example, a release at 30 with fees 0.001
                // and 0.003 gives 0.002. The half is built from the string "0.5" so the BigDecimal
                // is exact.
                when (seekBarProgress) {
                    in 0..24 -> {
                        seekBar.progress = 0
                        tv_slow.setTextColor(white)
                        tv_normal.setTextColor(black)
                        tv_fast.setTextColor(black)
                        mFee = minMinerFee
                        showFee = showminFee
                    }
                    in 25..73 -> {
                        seekBar.progress = 50
                        tv_slow.setTextColor(black)
                        tv_normal.setTextColor(white)
                        tv_fast.setTextColor(black)
                        val half = BigDecimal(0.5.toString())
                        mFee = (BigDecimalUtl.add(maxMinerFee, minMinerFee).multiply(half)).toString()
                        showFee =
                            (BigDecimalUtl.add(showminFee, showmaxFee).multiply(half)).toString()
                    }

                    in 74..100 -> {
                        seekBar.progress = 100
                        tv_slow.setTextColor(black)
                        tv_normal.setTextColor(black)
                        tv_fast.setTextColor(white)
                        mFee = maxMinerFee
                        showFee = showmaxFee
                    }
                }
                // The chosen display fee is trimmed, shown in tv_coin_to_money and then used below
                // to recompute the real amount.
                showFee = BigDecimalUtl.trimZero(showFee)
                tv_coin_to_money.text = showFee

                // Recomputes the real amount for the new fee from the raw field text, not from
                // trimZero output. Unlike the amount watcher, the subtracted fee here is always
                // showFee, even in exchange mode.
                val numStr = et_coin_money_num.text.toString()

                if (!TextUtils.isEmpty(numStr)) {
                    if (mFeeSwitch != "1" && mCurrency != mFeeCurrency) {
                        tv_coin_real_money.setText(
                            BigDecimalUtl.roundScaleDown(
                                numStr,
                                MyAppUtil.getScale(currencyCoinDecimal)
                            )
                        )
                    } else if (!mAddressFlag) { //转账
                        val bigDecimal =
                            BigDecimalUtl.sub(
                                numStr,
                                showFee
                            )
                        // A negative result, or a zero written by BigDecimal.toString as "0E-8" or
                        // "0E-9" (zero with scale 8 or 9), shows "0.00". A value that cannot be
                        // parsed as a double also falls back to "0.00".
                        try {
                            if (bigDecimal.toString().toDouble() < 0) {
                                tv_coin_real_money.setText("0.00")
                            } else if (bigDecimal.toString() == "0E-8" || bigDecimal.toString() == "0E-9") {
                                tv_coin_real_money.setText("0.00")
                            } else {
                                tv_coin_real_money.setText(
                                    BigDecimalUtl.roundScaleDown(
                                        bigDecimal.toString(),
                                        MyAppUtil.getScale(currencyCoinDecimal)
                                    )
                                )
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            tv_coin_real_money.setText("0.00")
                        }

                    } else {//好友钱包内转账 无手续费收取
                        tv_coin_real_money.setText(
                            BigDecimalUtl.roundScaleDown(
                                numStr,
                                mScale
                            )
                        )
                    }
                }
            }
        })


    }

    /**
     * Last progress reported by the seekbar; it starts at 0 and is read only when the touch ends.
     */
    var seekBarProgress = 0

    /**
     * Bottom menu with two entries. Entry 0 opens the transfer record list for the current
     * currency, and entry 1 opens address management. Entry 0 modifies and reuses this activity's
     * own Intent, so any extras it already carries go along, and "type" and "currency" remain on
     * it afterwards.
     */
    fun showDailog() {

        val strings = arrayListOf(
            getString(R.string.wallet_send_0022),
            getString(R.string.wallet_send_0023)
        )
        XPopup.Builder(getMContext())
            .asCustom(BottomListDialog(getMContext()!!, strings, AdapterView.OnItemClickListener { parent, view, position, id ->
                when (position) {
                    0 -> {
                        intent.putExtra("type", 0)
                        intent.putExtra("currency", mCurrency)
                        intent.setClass(getMContext(), AssetsTransferRecordListActivity::class.java)
                        startActivity(intent)
                    }
                    1 -> {
                        startActivity(AssetsAddressManageActivity::class.java)
                    }
                }
            }))
            .show()


    }

    /**
     * When launched with an invite code extra, shows the friend card in place of the address field
     * and stores the code in mAddress. Both the user name and the invite code extras must be
     * present, or the !! throws. currentInviteCode is not set here.
     */
    fun newintent() {
        if (intent.hasExtra("share_card_invite_code")) {
            val mInviteCode = intent.getStringExtra("share_card_invite_code");
            val mNickName = intent.getStringExtra("extra_user_name");
            val mImgUrl = intent.getStringExtra("extra_user_img");
            et_coin_type_address.setText("")
            ll_assets_friend.visibility = View.VISIBLE
            et_coin_type_address.visibility = View.INVISIBLE
            mFriendName = mNickName!!
            mAddress = mInviteCode!!
            GlideUtils.load(iv_friend_avater, mImgUrl)
            tv_friend_code.text = "$mNickName($mInviteCode)"
        }
    }

    /**
     * With a "currency" extra, that currency is loaded, and no address query follows unless the
     * deferred-query flag is set, which it is not at start. Without the extra, the fallback loader
     * picks a currency and always attempts a query.
     */
    override fun initData() {
        super.initData()
        if (intent.hasExtra("currency")) {
            getCurrencyTypeInfo(intent.getStringExtra("currency")!!)
        } else {
            getAllCurrencyList()
        }
    }

    /**
     * The inactive text colour comes from a theme attribute, with color_999999 as the fallback.
     */
    override fun onClick(p0: View?) {
        val black =
            theme.obtainStyledAttributes(intArrayOf(R.attr.custom_999999_808080))
                .getColor(0, resources.getColor(R.color.color_999999))
        when (p0?.id) {
            // Each chain button highlights itself, stores its index and chain name, updates label
            // support and re-queries the address without a notice. The label focus listener is
            // detached during this so that focus changes from parseLabel hiding or clearing the
            // label field do not start a second query.
            R.id.tv_collection_type_1 -> {
                et_address_label.onFocusChangeListener = null
                tv_collection_type_1.setBackgroundResource(R.drawable.bg_blue_radius_2)
                tv_collection_type_2.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                tv_collection_type_3.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                tv_collection_type_1.setTextColor(getMContext()!!.resources.getColor(R.color.white))
                tv_collection_type_2.setTextColor(black)
                tv_collection_type_3.setTextColor(black)

                currentLinkTypeIndex = 0
                // The index must be inside mLinkTypeList; showLinkType makes visible only the
                // buttons that have an entry. A null list gives an empty chain.
                mLinkType = mLinkTypeList?.get(0) ?: ""
                parseLabel(mLinkType)
                getAddressType(mAddress, mCurrency, mLinkType, false)
                et_address_label.onFocusChangeListener = labelFocusChangeListener
            }
            R.id.tv_collection_type_2 -> {
                et_address_label.onFocusChangeListener = null
                tv_collection_type_1.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                tv_collection_type_2.setBackgroundResource(R.drawable.bg_blue_radius_2)
                tv_collection_type_3.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                tv_collection_type_1.setTextColor(black)
                tv_collection_type_2.setTextColor(getMContext()!!.resources.getColor(R.color.white))
                tv_collection_type_3.setTextColor(black)

                currentLinkTypeIndex = 1
                mLinkType = mLinkTypeList?.get(1) ?: ""
                parseLabel(mLinkType)
                getAddressType(mAddress, mCurrency, mLinkType, false)
                et_address_label.onFocusChangeListener = labelFocusChangeListener
            }
            R.id.tv_collection_type_3 -> {
                et_address_label.onFocusChangeListener = null
                tv_collection_type_1.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                tv_collection_type_2.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                tv_collection_type_3.setBackgroundResource(R.drawable.bg_blue_radius_2)
                tv_collection_type_1.setTextColor(black)
                tv_collection_type_2.setTextColor(black)
                tv_collection_type_3.setTextColor(getMContext()!!.resources.getColor(R.color.white))

                currentLinkTypeIndex = 2
                mLinkType = mLinkTypeList?.get(2) ?: ""
                parseLabel(mLinkType)
                getAddressType(mAddress, mCurrency, mLinkType, false)
                et_address_label.onFocusChangeListener = labelFocusChangeListener
            }
            // Opens the currency picker with the current symbol; the chosen currency comes back in
            // onActivityResult under SELECT_REQUEST_CODE.
            R.id.ll_coin_type_select -> {
                val intent =
                    Intent(getMContext(), AssetsSelectBalanceCoinActivity::class.java)
                intent.putExtra(Constants.PRE_CURRENCY, tv_coin_type.text)
                intent.putExtra(Constants.PAARMS_FROM, true)
                startActivityForResult(intent, SELECT_REQUEST_CODE)
            }
            // The scanner opens only after the permission request succeeds; see checkPermisson.
            R.id.iv_coin_scan -> {
                checkPermisson()
            }
            R.id.iv_coin_add_address -> {
                startActivity(AssetsFriendOrAddressActivity::class.java)
            }
            // Copies the displayed balance text, which is rounded down, into the amount field; the
            // amount watcher then recomputes the real amount.
            R.id.tv_coin_money_total -> {
                et_coin_money_num.setText(tv_coin_balance.text)
            }
            // Leaves friend mode: shows the plain address field and clears the name, address and
            // amount. The chain is then restored from the last clicked button index.
            // currentInviteCode is kept, but it is ignored while the friend card is hidden.
            R.id.iv_assets_close -> {
                ll_assets_friend.visibility = View.GONE
                et_coin_type_address.visibility = View.VISIBLE
                et_coin_type_address.setText("")
                mFriendName = ""
                mAddress = ""
                et_coin_money_num.setText("")
                resetLinkType()
            }
            R.id.iv_coin_question -> {
                DialogUtil.showDialog(
                    this,
                    getString(R.string.wallet_send_0015),
                    getString(R.string.wallet_send_0016),
                    false,
                    getString(R.string.Universal_0063),
                    getString(R.string.Universal_0062),
                    true,
                    CoinQuestionBtnListener()
                )
            }
            R.id.iv_address_question -> {
                DialogUtil.showDialog(
                    this,
                    getString(R.string.wallet_send_0018),
                    getString(R.string.wallet_send_0053),
                    false,
                    getString(R.string.Universal_0062),
                    getString(R.string.book_group_0019),
                    true,
                    AddressQuestionBtnListener()
                )
            }
            // The confirm button validates in a fixed order, and each failure shows one message
            // and stops. The order is: withdraw enabled (non-friend only), address length, amount
            // present, label, fund password, balance, limits, fee balance. Only after all checks
            // does it branch to the friend or the address confirmation.
            R.id.tv_sure -> {
                mNumber = BigDecimalUtl.trimZero(et_coin_money_num.text.toString())
                mRemark = et_coin_remark.text.toString()
                // A disabled withdrawal blocks only non-friend transfers.
                if (!currentCoinEnabledWithdraw) {
                    if (!mAddressFlag) {
                        showCurrencyWithdrawCloseDialog()
                        return
                    }
                }

                // A typed address needs at least 6 characters; this check is skipped while the
                // friend card is shown.
                if (ll_assets_friend.visibility == View.GONE) {
                    val coinAddress = et_coin_type_address.text.toString()
                    if (TextUtils.isEmpty(coinAddress) || coinAddress.length < 6) {
                        ToastUtil.showToast(getResourcesString(R.string.wallet_send_0047))
                        return
                    }
                }
                if (TextUtils.isEmpty(mNumber)) {
                    ToastUtil.showToast(getResourcesString(R.string.wallet_send_0046))
                    return
                }
                // A trailing dot is dropped and written back to the field, so "12." becomes "12".
                if (mNumber.endsWith(".")) {
                    mNumber = mNumber.substring(0, mNumber.length - 1)
                    et_coin_money_num.setText(mNumber)
                }
                if (hasAddressLabel) {
                    if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                        if (et_address_label.text.toString().length < 6) {
                            ToastUtil.showToast(getResourcesString(R.string.wallet_send_0019))
                            return
                        }
                    }

                    if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                        if ((et_address_label.text.toString().toLongOrNull() ?: Long.MAX_VALUE) > Int.MAX_VALUE) {
                            ToastUtil.showToast(getResourcesString(R.string.wallet_send_0031))
                            return
                        }
                    }

                }
                // Without a fund password, the user is offered the safety settings screen and the
                // transfer stops.
                if (!SpUtil.readUserBean().existFundPassWord) {
                    OtcDialog.showGeneralDialog(
                        this,
                        getString(R.string.Universal_0059),
                        getString(R.string.my_safety_0044),
                        getString(R.string.Universal_0073),
                        object : DialogCallBack {
                            override fun confirm() {
                                startActivity(SafeSetActivity::class.java)
                            }

                        }
                    )
                    return
                }

                // This second balance check uses BigDecimalUtl on the trimmed amount, rather than
                // the doubles used by the watcher.
                if (BigDecimalUtl.leftGreaterRight(mNumber, mBalance)) {
                    ToastUtil.showToast(getResourcesString(R.string.wallet_send_0037))
                    et_coin_money_num.setText("")
                    return
                }
                // Both modes enforce the same bounds, showMinInVol to showOutInVol, inclusive.
                // With bounds 10 and 1000, an amount of 5 or 1500 shows a toast naming both bounds
                // and clears the field.
                if (mAddressFlag) {
                    if (BigDecimalUtl.leftLessRight(mNumber, showMinInVol) || BigDecimalUtl.leftGreaterRight(
                            mNumber,
                            showOutInVol
                        )
                    ) {
                        ToastUtil.showToast(
                            getMContext()!!.getString(
                                R.string.wallet_send_0005,
                                showMinInVol,
                                showOutInVol
                            )
                        )
                        et_coin_money_num.setText("")
                        return
                    }
                } else {
                    if (BigDecimalUtl.leftLessRight(mNumber, showMinInVol) || BigDecimalUtl.leftGreaterRight(
                            mNumber,
                            showOutInVol
                        )
                    ) {
                        ToastUtil.showToast(
                            getMContext()!!.getString(
                                R.string.wallet_send_0005,
                                showMinInVol,
                                showOutInVol
                            )
                        )
                        et_coin_money_num.setText("")
                        return
                    }
                    // Fee coverage applies to address transfers only. In exchange mode the balance
                    // must be at least mFee; otherwise mfeeBalance must be at least showFee, and
                    // the toast names the fee currency symbol.
                    if (mFeeSwitch == "1") {
                        if (BigDecimalUtl.leftLessRight(mBalance, mFee)
                        ) {
                            ToastUtil.showToast(
                                SpannableUtil.getLocalString(
                                    getMContext(),
                                    R.string.wallet_send_0037
                                )
                            )
                            et_coin_money_num.setText("")
                            return
                        }
                    } else {
                        if (BigDecimalUtl.leftLessRight(mfeeBalance, showFee)
                        ) {
                            ToastUtil.showToast(
                                String.format(
                                    getMContext()!!.resources.getString(R.string.wallet_send_0012),
                                    mFeeSymbols
                                )
                            )
                            et_coin_money_num.setText("")
                            return
                        }
                    }
                }
                // Friend transfers go to inPay. When the chain supports labels and the label is
                // empty, the user is first warned through showLabelNoticeDialog.
                if (ll_assets_friend.visibility == View.VISIBLE) { //好友
                    if (hasAddressLabel) {
                        if (TextUtils.isEmpty(et_address_label.text.toString())) {
                            showLabelNoticeDialog()
                        } else {
                            inPay()
                        }
                    } else {
                        inPay()
                    }
                } else { //转账
                    // Address transfers take the field text as mAddress and need a real amount
                    // above 0; text that cannot be parsed counts as 0.0 through
                    // NumUtils.strToDouble's default.
                    mAddress = et_coin_type_address.text.toString()
                    if (NumUtils.strToDouble(tv_coin_real_money.text.toString(), 0.0) <= 0) {
                        ToastUtil.showToast(getString(R.string.wallet_send_0055))
                        return
                    }
                    if (hasAddressLabel) {
                        if (TextUtils.isEmpty(et_address_label.text.toString())) {
                            showLabelNoticeDialog()
                        } else {
                            showGeneralDialog()
                        }
                    } else {
                        showGeneralDialog()
                    }

                }
            }


        }
    }


    /**
     * Restores mLinkType from the last clicked button index. An index outside the list is caught
     * and gives "", and so does a null or empty list. For example, the list [A, B] with index 2
     * yields "".
     */
    private fun resetLinkType() {
        if (mLinkTypeList != null) {
            if (mLinkTypeList!!.isNotEmpty()) {
                try {
                    mLinkType = mLinkTypeList?.get(currentLinkTypeIndex) ?: ""
                } catch (e: Exception) {
                    mLinkType = ""
                }
                return
            }
        }
        mLinkType = ""
    }


    /**
     * Asks the user to confirm the friend transfer and shows the friend text from tv_friend_code.
     * Confirming sends the address query with commit = true and no failure notice, then dismisses
     * the dialog.
     */
    private fun inPay() {
        val messageDialogBuilder = QMUIDialog.MessageDialogBuilder(getMContext())
        val message = String.format(
            getMContext()!!.resources.getString(
                R.string.wallet_send_0033,
                tv_friend_code.text
            )
        )
        messageDialogBuilder.setMessage(message).addAction(
            0,
            R.string.Universal_0063,
            0,
            InPayCancelListener()
        ).addAction(
            R.string.Universal_0062,
            object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, position: Int) {
                    getAddressType(mAddress, mCurrency, mLinkType, true, false)
                    dialog?.dismiss()
                }
            }
        )

            .create().show()
    }

    /**
     * Warns that the label is empty. Confirming continues with inPay for friend transfers and
     * showGeneralDialog otherwise; here the branch is chosen by mAddressFlag, while the confirm
     * button chooses by friend card visibility.
     */
    private fun showLabelNoticeDialog() {
        ConfirmDialog.showConfirmDialog(
            this@AssetsPayToAddressActivity,
            getString(R.string.Universal_0279),
            getString(R.string.wallet_send_0054),
            true,
            true,
            object : ConfirmDialog.OnClickListener {
                override fun onClick(confirmed: Boolean) {
                    if (confirmed) {
                        if (mAddressFlag) {
                            inPay()
                        } else {
                            showGeneralDialog()
                        }
                    }
                }
            }
        )
    }

    /**
     * Final tips dialog for address transfers, with empty title and texts passed in. Its confirm
     * sends the address query with commit = true.
     */
    private fun showGeneralDialog() {
        AssetsTipsDialog.showGeneralDialog(
            this,
            "",
            "",
            "",
            object : DialogCallBack {
                override fun confirm() {
                    getAddressType(mAddress, mCurrency, mLinkType, true, false)
                }

            }
        )

    }

    /**
     * Shows one button per chain for 1 to 3 chains; unused buttons become INVISIBLE and so keep
     * their layout space. For example, ["A", "B"] shows buttons 1 and 2. Zero chains, or more than
     * three, hide all three buttons and tv_coin_type_address.
     */
    fun showLinkType(bean: List<String>) {
        when (bean.size) {
            1 -> {
                tv_collection_type_1.visibility = View.VISIBLE
                tv_collection_type_2.visibility = View.INVISIBLE
                tv_collection_type_3.visibility = View.INVISIBLE
                tv_collection_type_1.text = bean[0]
            }
            2 -> {
                tv_collection_type_1.visibility = View.VISIBLE
                tv_collection_type_2.visibility = View.VISIBLE
                tv_collection_type_3.visibility = View.INVISIBLE
                tv_collection_type_1.text = bean[0]
                tv_collection_type_2.text = bean[1]
            }
            3 -> {
                tv_collection_type_1.visibility = View.VISIBLE
                tv_collection_type_2.visibility = View.VISIBLE
                tv_collection_type_3.visibility = View.VISIBLE
                tv_collection_type_1.text = bean[0]
                tv_collection_type_2.text = bean[1]
                tv_collection_type_3.text = bean[2]
            }
            else -> {
                tv_collection_type_1.visibility = View.INVISIBLE
                tv_collection_type_2.visibility = View.INVISIBLE
                tv_collection_type_3.visibility = View.INVISIBLE
                tv_coin_type_address.visibility = View.INVISIBLE
            }
        }
        // The highlight is applied after the buttons are set, so it must follow any change to
        // mLinkType.
        disPlayLinkType()
    }

    /**
     * Highlights the button at mLinkType's index in mLinkTypeList; an empty list changes nothing.
     * A chain missing from the list (index -1) falls into the else branch, which highlights the
     * third button. mLinkTypeList must be non-null here.
     */
    private fun disPlayLinkType() {
        if (mLinkTypeList!!.isNotEmpty()) {
            val black =
                theme.obtainStyledAttributes(intArrayOf(R.attr.custom_999999_808080))
                    .getColor(0, resources.getColor(R.color.color_999999))
            when (mLinkTypeList!!.indexOf(mLinkType)) {
                0 -> {
                    tv_collection_type_1.setBackgroundResource(R.drawable.bg_blue_radius_2)
                    tv_collection_type_2.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_3.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_1.setTextColor(getMContext()!!.resources.getColor(R.color.white))
                    tv_collection_type_2.setTextColor(black)
                    tv_collection_type_3.setTextColor(black)
                }
                1 -> {
                    tv_collection_type_1.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_2.setBackgroundResource(R.drawable.bg_blue_radius_2)
                    tv_collection_type_3.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_1.setTextColor(black)
                    tv_collection_type_2.setTextColor(getMContext()!!.resources.getColor(R.color.white))
                    tv_collection_type_3.setTextColor(black)
                }
                2 -> {
                    tv_collection_type_1.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_2.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_3.setBackgroundResource(R.drawable.bg_blue_radius_2)
                    tv_collection_type_1.setTextColor(black)
                    tv_collection_type_2.setTextColor(black)
                    tv_collection_type_3.setTextColor(getMContext()!!.resources.getColor(R.color.white))
                }
                else -> {
                    tv_collection_type_1.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_2.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_3.setBackgroundResource(R.drawable.bg_blue_radius_2)
                    tv_collection_type_1.setTextColor(black)
                    tv_collection_type_2.setTextColor(black)
                    tv_collection_type_3.setTextColor(getMContext()!!.resources.getColor(R.color.white))
                }
            }
        }

    }


    /**
     * Runs the final authorisation step. Friend transfers open the pay-password sheet. Address
     * transfers need Google authentication: with status 0 the user is sent to GoogleVerActivity,
     * otherwise the safety verification dialog opens with the user's contact details. The stored
     * user must exist for the address path, because of the !!.
     */
    fun commitDeal() {
        val userBean = com.valsalio.didi.utils.SpUtil.readUserBean()
        val dailogUserBean = DailogUserBean()
        // The type value and the template code string are passed to the safety dialog as given;
        // this bean is used only in the last branch.
        dailogUserBean.type = 2

        dailogUserBean.phone = userBean?.mobile ?: ""
        dailogUserBean.email = userBean?.email ?: ""
        dailogUserBean.areaCode = userBean?.areaCode ?: ""
        dailogUserBean.countryCode = userBean?.countryCode ?: ""
        dailogUserBean.googleAuthStatus = userBean?.googleAuthStatus ?: 0
        dailogUserBean.templateCodeMobile = "user_84"


        if (mAddressFlag) { //好友转账
            val payPasswordFragment = PayPasswordFragment()
            val supportFragmentManager: FragmentManager = supportFragmentManager
            // The amount is passed as a double, so mNumber must be numeric; the confirm button has
            // already made it non-empty and removed any trailing dot.
            payPasswordFragment.showAssets(
                supportFragmentManager,
                2,
                getResourcesString(R.string.wallet_list_0011),
                mNumber.toDouble(),
                mSymbols,
                8,
                object : PayPasswordFragment.OnPayListener {
                    override fun onPay(
                        passwordFragment: PayPasswordFragment,
                        password: String,
                        sendAmount: Double,
                        currencyAccountType: String
                    ) {
                        // mAddressFlag is checked again when the password is entered, and all
                        // transfer fields are read at that moment rather than when the sheet
                        // opened.
                        if (mAddressFlag) {
                            groupViewModel?.let {
                                it.payToFriends(
                                    password,
                                    mNumber,
                                    mLinkType,
                                    mAddress,
                                    mBizId,
                                    mCurrency,
                                    mFee,
                                    mRemark,
                                    this@AssetsPayToAddressActivity, passwordFragment
                                )
                            }
                        }
                    }
                })
        } else if (userBean!!.googleAuthStatus == 0) {
            QMUIDialog.MessageDialogBuilder(getMContext())
                .setMessage(getString(R.string.my_safety_0093))
                .addAction(
                    0,
                    R.string.Universal_0063,
                    0,
                    CommitDealGoogleCancelListener()
                )
                .addAction(
                    R.string.Universal_0071,
                    object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, position: Int) {
                            dialog?.dismiss()
                            startActivity(GoogleVerActivity::class.java)
                        }
                    }
                ).create().show()

        } else {
            SafeSettingDialogUtils.showSafeSettingDialog(
                getMContext(), dailogUserBean, CommitDealSafeListener(this)
            )
        }
    }


    /**
     * Set only by the chain buttons; currency loads change mLinkType without updating it.
     */
    private var currentLinkTypeIndex = 0
    /**
     * Whether the current chain takes an address label. It controls the label checks and whether
     * getAddressType sends labelAddress.
     */
    private var hasAddressLabel: Boolean = false
    /**
     * Set by an address picked through EventBus so that the next successful currency load also
     * queries the address; it is cleared as soon as it is used.
     */
    private var needGetAddressTypeAfterGetCurrencyTypeInfo: Boolean = false
    /**
     * Loads one currency on an IO thread and applies the first returned entry on the main thread.
     * Unlike initCurrency, it keeps a non-empty mLinkType, so a chain carried by a picked address
     * survives the reload even if that chain is not in the list.
     */
    private fun getCurrencyTypeInfo(currency: String, needNotice: Boolean = false) {
        RetrofitClient.get().retrofit!!.create(ApiService::class.java)
            .getCurrencyTypeInfo(currency)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                    if (data != null && data.size > 0) {
                        val assetsListBean = data[0]
                        currentCoinEnabledWithdraw = assetsListBean.isEnabledWithdraw
                        ViewUtil.loadCurrencyIcon(
                            getMContext() as Activity,
                            iv_coin_type,
                            assetsListBean.getCurrency()
                        )
                        tv_coin_type.text = assetsListBean.getSymbol()

                        mCurrency = assetsListBean.getCurrency()
                        mSymbols = assetsListBean.getSymbol()
                        val chainNamesList = data[0].chainName
                        mLinkTypeList = chainNamesList

                        mCurrentLableList = assetsListBean.getChainLabel()
                        if (!chainNamesList.isNullOrEmpty()) {
                            ll_typeof_usdt.visibility = View.VISIBLE
                            if (TextUtils.isEmpty(mLinkType)) {
                                mLinkType = chainNamesList!![0]
                            }
                            showLinkType(chainNamesList!!)
                        } else {
                            ll_typeof_usdt.visibility = View.GONE
                            mLinkType = ""
                        }
                        // Label support is decided only after mLinkType and mCurrentLableList are
                        // both updated.
                        parseLabel(mLinkType)
                        minInVol = assetsListBean.minTransferVol
                        maxInVol = assetsListBean.maxDateTransferVol
                        minOutVol = assetsListBean.minOutVol
                        showOutInVol = assetsListBean.maxOutVol
                        maxOutVol = assetsListBean.maxWithdraw24Hour
                        // mScale already goes through getScale here, and the balance display
                        // applies getScale to it again. Unlike initCurrency, mBalance keeps the
                        // raw server balance.
                        mScale = MyAppUtil.getScale(assetsListBean.scale)
                        showMinInVol = minOutVol
                        showDayMaxInVol = maxOutVol

                        tv_coin_balance.text = BigDecimalUtl.roundScaleDown(
                            assetsListBean.balance,
                            MyAppUtil.getScale(mScale)
                        )
                        mBalance = assetsListBean.balance
                        // The new filter array replaces any filters set earlier on the amount
                        // field.
                        et_coin_money_num.filters =
                            arrayOf<InputFilter>(
                                DecimalDigitsInputFilter(
                                    100,
                                    mScale
                                )
                            )
                        tv_tips.text = String.format(
                            getMContext()!!.resources.getString(R.string.wallet_send_0020),
                            showMinInVol + mSymbols,
                            showDayMaxInVol + mSymbols
                        )
                        tv_assets_type.text = mSymbols

                        // Runs the deferred query with the same label rules as the focus
                        // listeners; a failing label returns before the query, and the caller's
                        // needNotice is passed on.
                        if (needGetAddressTypeAfterGetCurrencyTypeInfo) {
                            needGetAddressTypeAfterGetCurrencyTypeInfo = false
                            if (hasAddressLabel) {
                                if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                                    if (et_address_label.text.toString().length < 6) {
                                        ToastUtil.showToast(getResourcesString(R.string.wallet_send_0019))
                                        return
                                    }
                                }

                                if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                                    if ((et_address_label.text.toString().toLongOrNull() ?: Long.MAX_VALUE) > Int.MAX_VALUE) {
                                        ToastUtil.showToast(getResourcesString(R.string.wallet_send_0031))
                                        return
                                    }
                                }
                            }
                            getAddressType(mAddress, mCurrency, mLinkType, false, needNotice)
                        }


                    }
                }

                // On failure the friend-transfer flag is cleared and the error is logged.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mAddressFlag = false
                    Logger.d("getAddressType", "error")
                }
            })
    }


    /**
     * Shows the loading dialog, then loads the top-ranked currency from the local database when
     * there is one, or else the full currency list. Either way the first entry is applied through
     * initCurrency, and the dialog is dismissed on success.
     */
    private fun getAllCurrencyList() {
        showLoadingDialog()
        var localAssetsList = MessageDBDao().searchCurrencyByMaxRank()
        if (localAssetsList != null && localAssetsList!!.isNotEmpty()) {
            RetrofitClient.get().retrofit!!.create(ApiService::class.java)
                .getCurrencyTypeInfo(localAssetsList[0].getCurrency()!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                    override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                        dismissLoadingDialog()
                        initCurrency(data)
                    }
                })
        } else {
            RetrofitClient.get().retrofit!!.create(ApiService::class.java)
                .getAllCurrencyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                    override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                        dismissLoadingDialog()
                        initCurrency(data)
                    }
                })
        }
    }

    /**
     * Applies the first currency of a list. It always selects the first chain and stores a rounded
     * balance in mBalance. It ends with an address query, which does nothing while mAddress is
     * empty.
     */
    private fun initCurrency(data: ArrayList<AssetsListBean>?) {
        if (data != null && data.size > 0) {
            val assetsListBean = data[0]
            currentCoinEnabledWithdraw = assetsListBean.isEnabledWithdraw
            ViewUtil.loadCurrencyIcon(
                getMContext() as Activity,
                iv_coin_type,
                assetsListBean.getCurrency()
            )
            tv_coin_type.text = assetsListBean.getSymbol()

            mCurrency = assetsListBean.getCurrency()
            mSymbols = assetsListBean.getSymbol()
            val chainNamesList = data[0].chainName
            mLinkTypeList = chainNamesList
            mCurrentLableList = assetsListBean.getChainLabel()

            if (!chainNamesList.isNullOrEmpty()) {
                ll_typeof_usdt.visibility = View.VISIBLE
                mLinkType = chainNamesList!![0]
                showLinkType(chainNamesList)
            } else {
                ll_typeof_usdt.visibility = View.GONE
                mLinkType = ""
            }
            parseLabel(mLinkType)
            minInVol = assetsListBean.minTransferVol
            maxInVol = assetsListBean.maxDateTransferVol
            minOutVol = assetsListBean.minOutVol
            showOutInVol = assetsListBean.maxOutVol
            maxOutVol = assetsListBean.maxWithdraw24Hour
            mScale = MyAppUtil.getScale(assetsListBean.scale)
            showMinInVol = minOutVol
            showDayMaxInVol = maxOutVol

            tv_coin_balance.text = BigDecimalUtl.roundScaleDown(
                assetsListBean.balance,
                MyAppUtil.getScale(mScale)
            )
            mBalance = BigDecimalUtl.roundScaleDown(
                assetsListBean.balance,
                MyAppUtil.getScale(mScale)
            )
            et_coin_money_num.filters =
                arrayOf<InputFilter>(DecimalDigitsInputFilter(100, mScale))
            tv_tips.text = String.format(
                getMContext()!!.resources.getString(R.string.wallet_send_0020),
                showMinInVol + mSymbols,
                showDayMaxInVol + mSymbols
            )
            tv_assets_type.text = mSymbols

            getAddressType(mAddress, mCurrency, mLinkType, false)
        }
    }

    /**
     * Asks the server about the address. The result in GetAddressTypeObserver decides the
     * transfer type and fees, and with commit = true it continues to payment. An empty address
     * does nothing.
     */
    private fun getAddressType(
        address: String,
        currency: String,
        linkType: String,
        commit: Boolean, //是否真正提交设置转账
        needShowNotice: Boolean = false //是否在不通过时提示弹框
    ) {
        if (TextUtils.isEmpty(address)) return
        val map = HashMap<String, Any>()
        // While the friend card is visible, a stored invite code from an EventBus pick takes
        // precedence over the address argument.
        map["address"] =
            if (ll_assets_friend.visibility == View.VISIBLE && !TextUtils.isEmpty(currentInviteCode)) {
                currentInviteCode
            } else {
                address
            }
        map["currency"] = currency
        // labelAddress is sent whenever the chain supports labels, even when the label field is
        // empty.
        if (hasAddressLabel) {
            map["labelAddress"] = et_address_label.text.toString()
        }
        if (linkType.isNotEmpty()) map["linkType"] = linkType
        RetrofitClient.get().retrofit!!.create(ApiService::class.java)
            .getAddressType(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetAddressTypeObserver(this, commit, needShowNotice))
    }

    /**
     * Asks for storage, camera and phone-state permissions together; the RxPermissions result is
     * true only when every permission is granted. When all are granted the scanner starts with
     * default options; otherwise the app's settings page opens.
     */
    private fun checkPermisson() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.READ_PHONE_STATE
            )
            .subscribe(object : Consumer<Boolean?> {
                @Throws(Exception::class)
                override fun accept(granted: Boolean?) {
                    if (granted!!) {
                        ScanUtil.startScan(
                            this@AssetsPayToAddressActivity,
                            QR_REQUEST_CODE,
                            HmsScanAnalyzerOptions.Creator().create()
                        )
                    } else {
                        AppGoSettingUtil.toSelfSetting(this@AssetsPayToAddressActivity)
                    }
                }
            })

    }

    /**
     * Replaces the label map only; label visibility changes at the next parseLabel call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMap(map: EventMap) {
        mCurrentLableList = map.map
    }


    /**
     * Handles two results: a currency picked in the selector and a scanned code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For a new currency, the first chain is selected and highlighted with fixed colours
        // rather than theme colours, label support is recalculated, and an existing address is
        // re-queried. The currency bean must be present, because of the !!.
        if (requestCode == SELECT_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                val currencyUrl = data.getStringExtra("currencyUrl") ?: ""
                val currencyBean = data.getParcelableExtra<AssetsListBean>("currency")
                currentCoinEnabledWithdraw = currencyBean?.isEnabledWithdraw ?: false
                ViewUtil.loadCurrencyIcon(
                    getMContext() as Activity,
                    iv_coin_type,
                    currencyBean!!.getCurrency()
                )
                tv_coin_type.text = currencyBean.getSymbol()

                mCurrency = currencyBean.getCurrency()
                mSymbols = currencyBean.getSymbol()

                mLinkTypeList = currencyBean.getChainName()
                // A null chain list counts as empty.
                if (!mLinkTypeList.isNullOrEmpty()) {

                    tv_collection_type_1.setBackgroundResource(R.drawable.bg_blue_radius_2)
                    tv_collection_type_2.setBackgroundResource(R.drawable.bg_border_gray_radius_2)
                    tv_collection_type_3.setBackgroundResource(R.drawable.bg_border_gray_radius_2)

                    tv_collection_type_1.setTextColor(getMContext()!!.resources.getColor(R.color.white))
                    tv_collection_type_2.setTextColor(getMContext()!!.resources.getColor(R.color.color_999999))
                    tv_collection_type_3.setTextColor(getMContext()!!.resources.getColor(R.color.color_999999))

                    ll_typeof_usdt.visibility = View.VISIBLE
                    mLinkType = mLinkTypeList!![0]
                    showLinkType(mLinkTypeList!!)
                } else {
                    ll_typeof_usdt.visibility = View.GONE
                    mLinkType = ""
                }
                parseLabel(mLinkType)

                // The query is issued before the limits and scale below are updated. In friend
                // mode with labels, it is sent only for a label longer than one character, a
                // looser rule than the 6-character minimum used elsewhere.
                if (!TextUtils.isEmpty(mAddress)) {
                    if (ll_assets_friend.visibility == View.VISIBLE) {
                        if (hasAddressLabel) {
                            if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                                if (et_address_label.text.toString().length > 1) {
                                    getAddressType(mAddress, mCurrency, mLinkType, false)
                                }
                            }
                        } else {
                            getAddressType(mAddress, mCurrency, mLinkType, false)
                        }
                    } else {
                        getAddressType(
                            et_coin_type_address.text.toString(),
                            mCurrency,
                            mLinkType,
                            false,
                            true
                        )
                    }
                }
                tv_assets_type.text = mSymbols
                minInVol = currencyBean.minTransferVol
                maxInVol = currencyBean.maxDateTransferVol
                minOutVol = currencyBean.minOutVol
                showOutInVol = currencyBean.maxOutVol
                maxOutVol = currencyBean.maxWithdraw24Hour
                mScale = MyAppUtil.getScale(currencyBean.scale)
                // Here the limits depend on the transfer kind: friend transfers use the in
                // volumes, address transfers the out volumes. For example, with minTransferVol 1
                // and minOutVol 5, a friend transfer has a minimum of 1.
                showMinInVol = if (mAddressFlag) minInVol else minOutVol
                showDayMaxInVol = if (mAddressFlag) maxInVol else maxOutVol

                tv_coin_balance.text = BigDecimalUtl.roundScaleDown(
                    currencyBean.balance,
                    mScale
                )
                mBalance = BigDecimalUtl.roundScaleDown(
                    currencyBean.balance,
                    mScale
                )
                tv_tips.text = String.format(
                    getMContext()!!.resources.getString(R.string.wallet_send_0020),
                    showMinInVol + mSymbols,
                    showDayMaxInVol + mSymbols
                )
            }
        } else if (resultCode == RESULT_OK && requestCode == QR_REQUEST_CODE) {
            if (data != null) {
                val obj: HmsScan? = data.getParcelableExtra(ScanUtil.RESULT)
                if (obj != null) {
                    val code: String? = obj.originalValue
                    if (!TextUtils.isEmpty(code)) {
                        et_coin_type_address.setText(code)
                        ll_assets_friend.visibility = View.GONE
                        et_coin_type_address.visibility = View.VISIBLE
                        mAddress = code.toString()
                        resetLinkType()
                        getAddressType(mAddress, mCurrency, mLinkType, false, true)
                    }
                    et_coin_money_num.setText("")
                }
            } else {
                LogUtils.d("======222222=====")
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in initView.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * A non-empty picture url marks a friend: the friend card is shown and the code is queried
     * right away with the current currency. Otherwise the code is a plain address with an optional
     * label, and the currency named by bean.name is reloaded with a deferred query and the failure
     * notice. The chain from the bean is kept because that reload preserves a non-empty mLinkType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getFriendOrAddress(bean: EventBusFriendBean) {
        mAddress = ""
        mLinkType = bean.linkType
        if (!TextUtils.isEmpty(bean.url)) {
            et_coin_type_address.setText("")
            ll_assets_friend.visibility = View.VISIBLE
            et_coin_type_address.visibility = View.INVISIBLE
            mFriendName = bean.name
            mAddress = bean.code
            currentInviteCode = bean.code
            GlideUtils.load(iv_friend_avater, bean.url)
            tv_friend_code.text = "${bean.name}(${bean.code})"

            getAddressType(mAddress, mCurrency, mLinkType, false)
        } else {
            ll_assets_friend.visibility = View.GONE
            et_coin_type_address.visibility = View.VISIBLE
            mAddress = bean.code
            et_coin_type_address.setText(bean.code)
            et_coin_type_address.setSelection(bean.code.length)
            // The label state here comes from the picked address; the later parseLabel call in
            // getCurrencyTypeInfo can override it according to the chain's label support.
            if (!TextUtils.isEmpty(bean.addressLabel)) {
                hasAddressLabel = true
                tv_address_label_title.visibility = View.VISIBLE
                et_address_label.setText(bean.addressLabel)
                et_address_label.visibility = View.VISIBLE
                iv_address_question.visibility = View.VISIBLE
            } else {
                hasAddressLabel = false
                tv_address_label_title.visibility = View.GONE
                et_address_label.visibility = View.GONE
                iv_address_question.visibility = View.GONE
                et_address_label.setText("")
            }
            needGetAddressTypeAfterGetCurrencyTypeInfo = true
            getCurrencyTypeInfo(bean.name, true)
        }
        et_coin_money_num.setText("")
    }

    /**
     * When the label loses focus while an address is present, the same length and range checks
     * run, then the address is re-queried without a notice.
     */
    val labelFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(p0: View?, p1: Boolean) {
            if (!p1) {
                if (!TextUtils.isEmpty(et_coin_type_address.text.toString())) {
                    mAddress = et_coin_type_address.text.toString()
                    if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                        if (et_address_label.text.toString().length < 6) {
                            ToastUtil.showToast(getResourcesString(R.string.wallet_send_0019))
                            return
                        }
                    }
                    if (!TextUtils.isEmpty(et_address_label.text.toString())) {
                        if ((et_address_label.text.toString().toLongOrNull() ?: Long.MAX_VALUE) > Int.MAX_VALUE) {
                            ToastUtil.showToast(getResourcesString(R.string.wallet_send_0031))
                            return
                        }
                    }
                    getAddressType(mAddress, mCurrency, mLinkType, false)
                }
            }
        }
    }

    /**
     * Opens the success screen with the transfer details and finishes this form, so going back
     * does not return to it. The fee currency and the shown fee follow mFeeSwitch, as they do in
     * the amount watcher.
     */
    override fun paySuccess(data: Any?) {
        val intent = Intent(getMContext(), AssetsPaySuccessActivity::class.java)
        intent.putExtra("pay_type", mAddressFlag)
        intent.putExtra("name", mFriendName)
        intent.putExtra("address", mAddress)
        intent.putExtra("pay_money", mNumber)
        intent.putExtra("pay_fee", mFee)
        intent.putExtra("currency", mCurrency)
        intent.putExtra("fee_currency", if (mFeeSwitch == "1") mCurrency else mFeeCurrency)
        intent.putExtra("symbols", mSymbols)
        intent.putExtra("fee_symbols", mFeeSymbols)
        intent.putExtra("pay_remark", mRemark)
        intent.putExtra("show_fee", if (mFeeSwitch == "1") BigDecimalUtl.trimZero(mExchangeAmount) else showFee)
        startActivity(intent)
        finish()
    }

    /**
     * Maps server error codes to messages. Only "010310" also clears the entered password. The two
     * insufficient-balance codes offer to open AssetsCollectionActivity1 for the fee currency or
     * the transfer currency. Codes not listed show nothing here.
     */
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        when (e.errCode) {
            "isv.fund_pwd_error" -> {
                ToastUtil.showToast(getResourcesString(R.string.my_safety_0043))
            }
            "isv.not_google_authentication" -> {
                ToastUtil.showToast(getResourcesString(R.string.Universal_0423))
            }
            "010307" -> {
                ToastUtil.showToast(e.errMsg)
            }
            "010310" -> {
                ToastUtil.showToast(e.errMsg)
                passwordFragment.clearPassword()
            }
            "010401" -> {
                ToastUtil.showToast(e.errMsg)
            }
            "isv.insufficient_service_charge_balance" -> {
                DialogUtil.showDialog(
                    this,
                    getString(R.string.Universal_0279),
                    getMContext()!!.getString(
                        R.string.wallet_send_0012,
                        "${mFeeSymbols}"
                    ),
                    true,
                    getString(R.string.Universal_0063),
                    getString(R.string.wallet_search_0011),
                    false,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnCancel(value: Any?) {
                        }

                        override fun onBtnConfirm(value: Any?) {
                            val intent =
                                Intent(getMContext(), AssetsCollectionActivity1::class.java)
                            intent.putExtra("currency", mFeeCurrency)
                            startActivity(intent)
                        }

                    }
                )
            }
            "isv.insufficient_account_balance" -> {
                DialogUtil.showDialog(
                    this,
                    getString(R.string.Universal_0279),
                    getMContext()!!.getString(
                        R.string.wallet_send_0035,
                        "${mSymbols}"
                    ),
                    true,
                    getString(R.string.Universal_0063),
                    getString(R.string.wallet_search_0011),
                    false,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnCancel(value: Any?) {
                        }

                        override fun onBtnConfirm(value: Any?) {
                            val intent =
                                Intent(getMContext(), AssetsCollectionActivity1::class.java)
                            intent.putExtra("currency", mCurrency)
                            startActivity(intent)
                        }

                    }
                )
            }
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Informational dialog shown when withdrawal is disabled for an address transfer; it has no
     * callback.
     */
    fun showCurrencyWithdrawCloseDialog() {
        ConfirmDialog.showConfirmDialog(
            this,
            "",
            getResourcesString(R.string.wallet_send_0045),
            getResourcesString(R.string.book_group_0019),
            false,
            null
        )
    }

    /**
     * Shows the label title, field and help icon when the current chain supports labels. Otherwise
     * it hides them and clears the label text, so a stale label is not sent with the next query.
     */
    private fun parseLabel(chain: String) {
        if (AssetsListBean.isSupportLabel(
                mCurrentLableList,
                chain
            )
        ) {
            hasAddressLabel = true
            tv_address_label_title.visibility = View.VISIBLE
            et_address_label.visibility = View.VISIBLE
            iv_address_question.visibility = View.VISIBLE
        } else {
            hasAddressLabel = false
            tv_address_label_title.visibility = View.GONE
            et_address_label.visibility = View.GONE
            iv_address_question.visibility = View.GONE
            et_address_label.setText("")
        }
    }
}
