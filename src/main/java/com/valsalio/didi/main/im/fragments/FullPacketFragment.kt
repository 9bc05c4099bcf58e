/*
 * Hosts the form for sending a site-wide lucky red packet from SendFullRedPacketActivity. A packet
 * must include an amount of the default coin and may add a second currency picked in
 * RedPacketCurrencySelectActivity. Sending runs sendPacket, then checkPeronSetting, then
 * showConfirmPay, then showPasswordDialog; the password callback builds a FullSiteRedPacketBean
 * and passes it to the shared RedPacketViewModel. The view model's LiveData fills the default-coin
 * balance and the minimum-amount rule. When its redPacketId becomes true, the fragment opens the
 * payment success screen and closes the activity. Balances and coin choices live in fields shared
 * across these steps, so they must be loaded before a send can pass.
 */
package com.valsalio.didi.main.im.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.config.Config
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.exchange.OtcDialog
import com.valsalio.didi.main.im.SendFullRedPacketActivity
import com.valsalio.didi.main.im.groupchat.RedPacketCurrencySelectActivity
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.im.message.RedPacketType
import com.valsalio.didi.main.im.message.RedPacketViewModel
import com.valsalio.didi.main.im.popup.DelayTimeDialog
import com.valsalio.didi.main.im.popup.FullRedConfirmTransferDialog
import com.valsalio.didi.main.im.popup.FullRedPacketDescDialog
import com.valsalio.didi.main.login.LoginBean
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.FullSiteRedPacketBean
import com.valsalio.didi.model.MyBalanceBean
import com.valsalio.didi.model.RedPayInfoBean
import com.valsalio.didi.model.RedStackMinBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DecimalDigitsInputFilter
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.MarqueeTextView
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements IPayResultView so the view model can report loading, errors and results of the send
 * request back to this screen and its PayPasswordFragment.
 */
class FullPacketFragment : BaseFragment(), IPayResultView {
    /**
     * Bottom sheet for binding an email, built on demand by bindEmailDialog and dismissed after a
     * successful bind or by its close icon.
     */
    private var emailDialog: Dialog? = null
    /**
     * Countdown attached to the get-code button of the email dialog; it only starts once the
     * server confirms the code was sent.
     */
    private var cdtuEmail: CountDownTimerUtil? = null

    /**
     * 当前支持币种
     */
    private var currentSupportCurrencyBean: MyBalanceBean? = null
    private var maxAmount = 0.0//当前币种最大金额
    private var minAmount = 0.0//当前币种最小金额
    private var maxUSDTAmount //最大usdt
            = 0.0
    private var currency = ""
    private var greeting = ""
    private var groupId = ""
    private var exclusiveIds = ""
    /**
     * Fallback coin and minimum used before the view model's list arrives; the tips dialog and the
     * hint logic also fall back to the same values.
     */
    private var defaultCoin: RedStackMinBean? = RedStackMinBean("USDT", "20")
    /**
     * Balance record of the default coin, set by the userBalanceList observer; while null,
     * sendPacket treats the balance as insufficient and stops.
     */
    private var usdtSupportCurrencyBean: MyBalanceBean? = null
    /**
     * Holds the last request handed to the view model so the success observer can list each sent
     * currency and amount on the result screen.
     */
    private var mFullSiteRedPacketBean = FullSiteRedPacketBean()
    /**
     * Shared with the host activity rather than created here, so balances and send results are
     * seen by both.
     */
    private var redPacketViewModel: RedPacketViewModel? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_full_packet
    }

    override fun initData() {
    }

    /**
     * Called from onActivityCreated before any observer is registered, because those observers
     * depend on redPacketViewModel being assigned here.
     */
    override fun initView(rootViw: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_send_packet)?.isEnabled = true
        requireView().findViewById<TextView>(R.id.tv_delay_send)?.isEnabled= true
        requireView().findViewById<TextView>(R.id.tv_pin)?.visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.et_input_total_amount)?.hint =
            getString(R.string.red_com_0003)
        requireView().findViewById<TextView>(R.id.tv_amount_label)?.text =
            getString(R.string.red_com_0001)
        requireView().findViewById<LinearLayout>(R.id.ll_group_packet_count)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_group_count)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_tips)?.setOnClickListener { v: View? ->
            XPopup.Builder(requireActivity())
                .enableDrag(false)
                .asCustom(FullRedPacketDescDialog(requireActivity(),
                    defaultCoin?.redEnvelopeMinVol?:"20",
                    defaultCoin?.currency?:"USDT"))
                .show()
        }
        // The cast requires the host to be SendFullRedPacketActivity; any other host throws
        // ClassCastException here.
        redPacketViewModel = (requireActivity() as SendFullRedPacketActivity).redPacketViewModel
        redPacketViewModel?.getRedStackMin()
        // Only the first entry of the returned list is used as the default coin; an empty or null
        // list keeps the previous default and leaves the tip unchanged.
        redPacketViewModel?.getRedStackMins()?.observe(
            viewLifecycleOwner,
            Observer<List<RedStackMinBean>> { redStackMinList ->
                if (!redStackMinList.isNullOrEmpty()) {
                    defaultCoin = redStackMinList[0]
                    requireView().findViewById<MarqueeTextView>(R.id.tv_tips)
                        ?.text = getString(R.string.red_all_0002,
                        defaultCoin?.redEnvelopeMinVol, defaultCoin?.currency)
                    // The minimum becomes the hint of the default-coin amount field, and
                    // sendPacket reads this hint as the amount when the field is left empty.
                    requireView().findViewById<EditText>(R.id.et_input_usdt_total_amount)
                        .hint = defaultCoin?.redEnvelopeMinVol?:"0"
                }
            })

        // Adding and removing the second currency only toggle visibility; later steps use the
        // visibility of ll_another_currency to decide whether the second currency is validated and
        // sent.
        requireView().findViewById<TextView>(R.id.tv_add_another_currency)
            ?.setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.ll_another_currency)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_delete_another_currency)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_add_another_currency)?.visibility =
                    View.GONE
            }
        requireView().findViewById<TextView>(R.id.tv_delete_another_currency)
            ?.setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.ll_another_currency)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_add_another_currency)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_delete_another_currency)?.visibility =
                    View.GONE
            }
        requireView().findViewById<TextView>(R.id.tv_coin_label)?.text =
            getString(R.string.wallet_list_0022)
        // Opens the currency picker with request code 100; onActivityResult handles the chosen
        // coin.
        requireView().findViewById<LinearLayout>(R.id.ll_current_currency)
            ?.setOnClickListener help@{
                // Does nothing until the view model has loaded the balance list.
                val balanceList = redPacketViewModel?.userBalanceList?.value?: return@help
                val coinIconMap = redPacketViewModel?.iconMap?.value
                // Marks only the currently selected coin as checked and attaches its icon from the
                // icon map, changing the shared list items in place.
                for (next in balanceList) {
                    next.isChecked = false
                    if (currentSupportCurrencyBean?.currency == next.currency) {
                        next.isChecked = true
                    }
                    val currency = next.currency
                    if (coinIconMap?.containsKey(currency) == true) {
                        next.currencyIcon = coinIconMap[currency]
                    }
                }
                // 默认币种不在可选的其他币种中
                val list = ArrayList<MyBalanceBean>()
                // The default coin is already part of every packet, so it is removed from the
                // choices for the second currency.
                for (balanceBean in balanceList) {
                    if (balanceBean.currency != defaultCoin?.currency) {
                        list.add(balanceBean)
                    }
                }
                val bundle = Bundle()
                bundle.putParcelableArrayList("extra_support_currency",
                    list)
                bundle.putParcelable("extra_select_currency",
                    currentSupportCurrencyBean)
                startActivityForResult(RedPacketCurrencySelectActivity::class.java,
                    bundle,
                    100)
            }
    }


    /**
     * Builds the email binding sheet: the get-code button sends a code to the typed address, and
     * submit binds the email and then refreshes the cached user.
     */
    private fun bindEmailDialog() {
        emailDialog = Dialog(mContext, R.style.DialogTheme)
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.quick_bottom_set_bind_email,
            null)
        val cetEmail = layout.findViewById<EditText>(R.id.cet_email)
        val etEmailVarCode = layout.findViewById<EditText>(R.id.et_email_var_code)
        val btnGetVarCode =
            layout.findViewById<Button>(com.didi.message.R.id.btn_get_email_verification_code)
        val btnSubmit = layout.findViewById<View>(com.didi.message.R.id.btn_submit)
        val ivClose = layout.findViewById<View>(com.didi.message.R.id.iv_close)
        // The countdown is bound to the button now but only starts in getEmailVerCode after the
        // server replies true.
        cdtuEmail = CountDownTimerUtil(120,
            getString(R.string.wallet_search_0018),
            getString(R.string.Universal_0078),
            R.drawable.btn_blue_radius_5,
            R.drawable.btn_blue_radius_5)
        cdtuEmail!!.autoHandleWhenActivityCreate(btnGetVarCode)
        cetEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?,
                start: Int,
                count: Int,
                after: Int) {
            }

            override fun onTextChanged(s: CharSequence?,
                start: Int,
                before: Int,
                count: Int) {
            }

            // Submit needs a non-empty email and any non-empty code from this listener, while the
            // code listener below demands exactly six characters, so which rule applies depends on
            // which field changed last.
            override fun afterTextChanged(s: Editable?) {
                btnSubmit.isEnabled =
                    s?.length!! > 0 && !TextUtils.isEmpty(etEmailVarCode.text.toString())
            }
        })
        etEmailVarCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?,
                start: Int,
                count: Int,
                after: Int) {
            }

            override fun onTextChanged(s: CharSequence?,
                start: Int,
                before: Int,
                count: Int) {
            }

            // A code such as "123456" with an email entered enables submit; "12345" or "1234567"
            // disables it.
            override fun afterTextChanged(s: Editable?) {
                btnSubmit.isEnabled =
                    s?.length!! == 6 && !TextUtils.isEmpty(cetEmail.text)
            }
        })
        // Only checks that the address is non-empty and contains "@" before requesting a code; for
        // example "a@b" passes and "ab.com" is rejected.
        btnGetVarCode.setOnClickListener {
            val email = cetEmail.text.toString().trim()
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showToast(getString(R.string.my_safety_0031))
                return@setOnClickListener
            }
            if (!email.contains("@")) {
                ToastUtil.showToast(getString(R.string.login_register_0005))
                return@setOnClickListener
            }
            getEmailVerCode(email)
        }
        // Submit sends both values without checking them again; the listeners above only control
        // whether the button is enabled.
        btnSubmit.setOnClickListener {
            val email = cetEmail.text.toString().trim()
            val emailVarCode =
                etEmailVarCode.text.toString().trim()
            sendBindEmail(email, emailVarCode)
        }
        ivClose.setOnClickListener { v: View? -> emailDialog?.dismiss() }
        emailDialog?.setContentView(layout)
        val dialogWindow = emailDialog?.window
        // Shows the sheet anchored to the bottom with full-width and full-height layout and the
        // menu animation style.
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle) //添加动画
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        emailDialog?.show()
    }

    /**
     * Requests an email code on the IO scheduler and handles the reply on the main thread.
     */
    private fun getEmailVerCode(email: String) {
        val params = HashMap<String, String>()
        params["email"] = email
        params["templateCode"] = "user_40"
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getVerCode(HttpUrl.getSEND_EMAIL_URL(), params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // Any reply that is not a Boolean is ignored; true starts the countdown and
                    // false shows a failure toast without starting it.
                    if (data is Boolean) {
                        if (data) {
                            ToastUtil.showToast(getString(R.string.Universal_0137))
                            cdtuEmail?.autoHandleRequestStartTimer()
                        } else {
                            ToastUtil.showToast(getString(R.string.Universal_0219))
                        }
                    }
                }
            })
    }

    /**
     * Binds the email with the entered code; on success the dialog closes and the user record is
     * fetched again.
     */
    private fun sendBindEmail(email: String, emailValidCode: String) {
        val params = HashMap<String, String>()
        params["email"] = email
        params["emailValidCode"] = emailValidCode
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .sendReqBindEmail(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<LoginBean>() {
                // Reloading the user matters because checkPeronSetting reads the cached UserBean
                // from SpUtil.
                override fun onSuccess(data: LoginBean?) {
                    emailDialog?.dismiss()
                    getUserInfo()
                }
            })
    }

    /**
     * Fetches the current user and writes it to SpUtil, which later checks such as the fund
     * password test read from.
     */
    private fun getUserInfo() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getMyUserInfo(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(data: UserBean?) {
                    assert(data != null)
                    SpUtil.writeUserBean(data)
                }
            })
    }

    private val scalMaps = HashMap<String, String>()
    /**
     * Calls initView first so that the view model is set before balance and send-result observers
     * are attached below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView(null, savedInstanceState)
        requireView().findViewById<EditText>(R.id.et_input_usdt_total_amount)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int) {
                }

                // Caps the default-coin amount at the available balance: with balance "12.5",
                // typing 13 replaces the text with "12.5". The rewrite fires this listener again,
                // but the new value equals the balance, so it stops. With no balance loaded the
                // text is cleared, and empty text is skipped.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.toString()?.run {
                        if (!TextUtils.isEmpty(this)) {
                            val num = toDoubleOrNull() ?: 0.0
                            val balance = usdtSupportCurrencyBean?.balance?.toDoubleOrNull() ?: 0.0
                            // Unparseable text counts as 0.0, so it never exceeds the balance and
                            // is left as typed.
                            if (num > balance) {
                                requireView().findViewById<EditText>(R.id.et_input_usdt_total_amount)
                                    .setText(usdtSupportCurrencyBean?.balance ?: "")
                            }
                        }
                    }
                }

            })

        requireView().findViewById<EditText>(R.id.et_input_total_amount)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int) {
                }

                // Same capping rule for the second currency, using the balance of the coin picked
                // in the currency selector.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.toString()?.run {
                        if (!TextUtils.isEmpty(this)) {
                            val num = toDoubleOrNull() ?: 0.0
                            val balance = currentSupportCurrencyBean?.balance?.toDoubleOrNull() ?: 0.0
                            LogUtils.e(currentSupportCurrencyBean?.balance ?: "")
                            if (num > balance) {
                                requireView().findViewById<EditText>(R.id.et_input_total_amount)
                                    .setText(currentSupportCurrencyBean?.balance ?: "")
                            }
                        }
                    }
                }

            })
        // 延时发送
        requireView().findViewById<TextView>(R.id.tv_delay_send)
            .setOnClickListener {
                // The chosen list position is mapped through Config.RED_PACKET_DELAY_TIME to the
                // delay value passed on as delayTime.
                val dialog = DelayTimeDialog(requireActivity())
                XPopup.Builder(requireActivity()).enableDrag(false).asCustom(dialog).show()
                dialog.setOnTimeItemListener(object : DelayTimeDialog.OnTimeItemListener {
                    override fun onTimeItemClick(position: Int, time: String) {
                        sendPacket(Config.RED_PACKET_DELAY_TIME[position])
                    }

                })
            }
        requireView().findViewById<TextView>(R.id.tv_send_packet)
            ?.setOnClickListener {
                // A delay of 0 means an immediate send; showPasswordDialog turns it into sendType
                // "1", and any other delay into "2".
                sendPacket(0)
            }
        val activity = requireActivity() as SendFullRedPacketActivity
        // For each balance update, only the record whose currency matches the default coin is
        // used; it updates the balance label, coin labels, icon and decimal filter, and becomes
        // usdtSupportCurrencyBean.
        redPacketViewModel?.userBalanceList?.observe(
            viewLifecycleOwner,
            Observer { balanceBeanList ->
                balanceBeanList?.run {
                    for (balanceBean in this) {
                        if (defaultCoin?.currency == balanceBean.currency) {
                            requireView().findViewById<TextView>(R.id.tv_balance_usdt).text =
                                balanceBean.balance ?: "0"
                            usdtSupportCurrencyBean = balanceBean
                            requireView().findViewById<TextView>(R.id.tv_default_coin)
                                ?.text = balanceBean.currency
                            requireView().findViewById<TextView>(R.id.tv_default_coin_label)
                                ?.text = balanceBean.currency
                            // Assigning filters replaces any earlier filters on the field, so the
                            // allowed decimals always follow the latest scale of the coin.
                            requireView().findViewById<EditText>(R.id.et_input_usdt_total_amount).filters =
                                (arrayOf<InputFilter>(DecimalDigitsInputFilter(100,
                                    MyAppUtil.getScale(balanceBean.scale))))
                            ViewUtil.loadCurrencyIcon(mContext as Activity,
                                requireView().findViewById<ImageView>(R.id.iv_default_coin),
                                balanceBean.currency)
                        }
                    }
                }
            })
        // The view model sets this to true once the packet is sent; false values are ignored.
        redPacketViewModel?.redPacketId?.observe(
            viewLifecycleOwner,
            Observer<Boolean> { aBoolean ->
                if (aBoolean) {
                    val intent = Intent(mContext, AssetsPaySuccessActivity::class.java)
                    intent.putExtra("pay_type", true)
                    intent.putExtra("name", "")
                    intent.putExtra("address", getString(R.string.red_all_0012))
                    intent.putExtra("pay_fee", "")
                    val greeting = requireView().findViewById<EditText>(R.id.et_packet_greeting)
                        .text.toString()
                    // The success screen shows the greeting as typed, or the field's hint when it
                    // is blank, matching what sendPacket sent.
                    if (TextUtils.isEmpty(greeting.trim())) {
                        intent.putExtra("pay_remark",
                            requireView().findViewById<EditText>(R.id.et_packet_greeting)
                                .hint.toString().trim())
                    } else {
                        intent.putExtra("pay_remark",
                            requireView().findViewById<EditText>(R.id.et_packet_greeting)
                                .text.toString().trim())
                    }
                    intent.putExtra("red_type", "full_red")
                    // Amounts come from the last request sent, rounded down to each coin's scale;
                    // if that request had no currencies, no records extra is added.
                    if (mFullSiteRedPacketBean.getCurrencies().isNotEmpty()) {
                        val redList = ArrayList<RedPayInfoBean>()
                        for (currenciesBean in mFullSiteRedPacketBean
                            .getCurrencies()) {
                            redList.add(RedPayInfoBean(currenciesBean.symbol,
                                BigDecimalUtl.roundScaleDown(currenciesBean
                                    .receiveAmount.toString(),
                                    MyAppUtil.getScale(currenciesBean.scale))))
                        }
                        intent.putParcelableArrayListExtra("records", redList)
                    }
                    startActivity(intent)
                    // Closes the sending activity so that going back from the success screen does
                    // not return to a form that was already sent.
                    activity.finish()
                }
            })
    }

    /**
     * Validates the form and passes the numbers to checkPeronSetting; each failed check shows a
     * message and returns without sending.
     */
    fun sendPacket(delayTime: Int) {
        val packetCount = requireView().findViewById<EditText>(R.id.et_packet_count)
            .text.toString()
        // Blank or non-numeric counts become 0 and are rejected by the count check below.
        val packetCountInt = packetCount.trim().toIntOrNull() ?: 0
        var greeting =
            requireView().findViewById<EditText>(R.id.et_packet_greeting).text
                .toString().trim()
        // An empty greeting is replaced by the hint text, so a greeting is always sent.
        if (TextUtils.isEmpty(greeting)) {
            greeting = requireView().findViewById<EditText>(R.id.et_packet_greeting)
                .hint.toString()
        }

        // 验证usdt
        val usdtAmountMin =
            BigDecimalUtl.round((defaultCoin?.redEnvelopeMinVol?.toDoubleOrNull() ?: 0.0),
                usdtSupportCurrencyBean?.scale ?: 8)
        val currentBalance =
            BigDecimalUtl.round((usdtSupportCurrencyBean?.balance?.toDoubleOrNull() ?: 0.0),
                usdtSupportCurrencyBean?.scale ?: 8)
        // Stops before any input is read if the default coin's balance is unknown or below the
        // packet minimum, offering the top-up dialog instead.
        if (usdtSupportCurrencyBean == null || usdtAmountMin > currentBalance) {
            showBlanceNotEnough(defaultCoin?.currency ?: "")
            return
        }
        // 未输入金额时按提示的最小金额计算
        var usdtAmountText =
            requireView().findViewById<EditText>(R.id.et_input_usdt_total_amount)
                .text.toString().trim()
        // An empty amount falls back to the hint, which the min-list observer sets to the minimum,
        // so leaving it blank sends the minimum.
        if (TextUtils.isEmpty(usdtAmountText)) {
            usdtAmountText = requireView().findViewById<EditText>(R.id.et_input_usdt_total_amount)
                .hint.toString()
        }
        val usdtAmount =
            BigDecimalUtl.round(usdtAmountText.toDoubleOrNull()?:0.0,
                usdtSupportCurrencyBean?.scale ?: 8)
        // The same message is used for amounts below the minimum and above the balance; it reports
        // the currency, the minimum and the balance.
        if (usdtAmount < usdtAmountMin) {
            MyToast.showToast(getString(R.string.red_com_0018,
                usdtSupportCurrencyBean!!.currency,
                defaultCoin?.redEnvelopeMinVol,
                usdtSupportCurrencyBean?.balance))
            return
        }
        if (usdtAmount > currentBalance) {
            MyToast.showToast(getString(R.string.red_com_0018,
                usdtSupportCurrencyBean!!.currency,
                defaultCoin?.redEnvelopeMinVol,
                usdtSupportCurrencyBean!!.balance))
            return
        }
        // The packet count may go up to 100 times the default-coin amount: 20 gives at most 2000
        // packets and 0.5 at most 50.
        val max = BigDecimalUtl.mulTwo(usdtAmount, 100.0)
        val currencyUSDT = usdtSupportCurrencyBean?.currency ?: ""
        // Both zero and counts above that limit show a range message from "1" to the computed
        // maximum.
        if (packetCountInt <= 0 || packetCountInt > max) {
            MyToast.showToast(getString(R.string.red_com_0030,
                "1",
                max.toString()))
            return
        }
        var currencySymbol = ""

        //验证otherValue 如果有
        val otherAmount =
            BigDecimalUtl.round(requireView().findViewById<EditText>(R.id.et_input_total_amount)
                .text.toString().trim().toDoubleOrNull()?:0.0,
                currentSupportCurrencyBean?.scale ?: 8)
        // The second currency is checked only while its section is shown; otherwise the amount
        // computed above is still passed on, but currencySymbol stays empty.
        if (requireView().findViewById<LinearLayout>(R.id.ll_another_currency)?.visibility ==
            View.VISIBLE
        ) {
            if (currentSupportCurrencyBean == null) {
                MyToast.showToast(getString(R.string.Universal_0203))
                return
            }
            val otherAmount =
                BigDecimalUtl.round(requireView().findViewById<EditText>(R.id.et_input_total_amount)
                    .text.toString().trim().toDoubleOrNull()?:0.0,
                    currentSupportCurrencyBean?.scale ?: 8)
            val otherSelectAmountMin =
                BigDecimalUtl.round((currentSupportCurrencyBean?.redEnvelopeMinVol?.toDoubleOrNull() ?: 0.0),
                    currentSupportCurrencyBean?.scale ?: 8)
            val otherSelectAmountMax =
                BigDecimalUtl.round((currentSupportCurrencyBean?.redEnvelopeMaxVol?.toDoubleOrNull() ?: 0.0),
                    currentSupportCurrencyBean?.scale ?: 8)
            // The limits scale with the packet count: with a minimum of 0.1, a maximum of 5 and 10
            // packets, the amount must be between 1 and 50.
            if (otherAmount < otherSelectAmountMin * packetCountInt ||
                otherAmount > otherSelectAmountMax * packetCountInt
            ) {
                MyToast.showToast(getString(R.string.red_com_0016,
                    currentSupportCurrencyBean?.currency ?: "",
                    currentSupportCurrencyBean!!.redEnvelopeMinVol,
                    currentSupportCurrencyBean?.redEnvelopeMaxVol))
                return
            }
            // A non-empty symbol tells later steps that a second currency is part of this packet.
            currencySymbol =
                currentSupportCurrencyBean?.symbol ?: ""
        }
        // The amounts passed on are already rounded to each coin's scale, with 8 used when the
        // scale is missing.
        checkPeronSetting(usdtAmount,
            currencyUSDT,
            otherAmount,
            currencySymbol,
            packetCountInt,
            greeting,
            delayTime)
    }

    /**
     * 验证交易设置
     */
    private fun checkPeronSetting(usdtAmountD: Double,
        currency: String,
        otherValueD: Double,
        otherCurrency: String,
        packetCountInt: Int,
        greeting: String,
        delayTime: Int) {
        // A user without a fund password cannot pay; the dialog sends them to SafeSetActivity and
        // the send stops here.
        val userBean = SpUtil.readUserBean()
        if (!userBean.existFundPassWord) {
            OtcDialog.showGeneralDialog(lifecycleActivity as Activity,
                getString(R.string.Universal_0059),
                getString(R.string.my_safety_0044),
                getString(R.string.Universal_0073),
                object : DialogCallBack {
                    override fun confirm() {
                        startActivity(SafeSetActivity::class.java)
                    }
                })
            return
        }

        // USDT账户
        val usdtAccountBalance = requireView().findViewById<TextView>(R.id.tv_balance_usdt).text.toString()
        // Checks again against the balance text shown on screen, since the balance LiveData can
        // change after sendPacket ran.
        val usdtAccountBalanceDoub = usdtAccountBalance.trim().toDoubleOrNull() ?: 0.0
        val round =
            BigDecimalUtl.round(usdtAccountBalanceDoub, usdtSupportCurrencyBean?.scale ?: 8)
        // A shortfall here shows the same top-up dialog as the first check in sendPacket.
        if (usdtAmountD > round) {
            val currencyUSDT = usdtSupportCurrencyBean?.currency ?: ""
            showBlanceNotEnough(currencyUSDT)
            return
        }
        // The second balance is read from tv_balance, which onActivityResult fills for the picked
        // coin.
        if (requireView().findViewById<LinearLayout>(R.id.ll_another_currency)?.visibility ==
            View.VISIBLE
        ) {
            // 指定币种账户
            val balance = requireView().findViewById<TextView>(R.id.tv_balance).text.toString()
            val balanceDouble = balance.trim().toDoubleOrNull() ?: 0.0
            // Relies on currentSupportCurrencyBean being set, which sendPacket has already checked
            // while this section is visible.
            if (otherValueD > BigDecimalUtl.round(balanceDouble,
                    currentSupportCurrencyBean!!.scale)
            ) {
                showBlanceNotEnough(currentSupportCurrencyBean?.currency ?: "")
                return
            }
        }
        // The scales are converted by MyAppUtil.getScale before the confirm dialog formats each
        // amount.
        showConfirmPay(usdtAmountD,
            currency,
            MyAppUtil.getScale(usdtSupportCurrencyBean?.scale ?: 8),
            otherValueD,
            otherCurrency,
            MyAppUtil.getScale(currentSupportCurrencyBean?.scale ?: 8),
            packetCountInt,
            greeting,
            delayTime)
    }

    /**
     * Offers to dismiss or to open AssetsCollectionActivity1 for the currency that lacks funds.
     */
    private fun showBlanceNotEnough(currencyUSDT: String) {
        QMUIDialog.MessageDialogBuilder(requireContext())
            .setMessage(getString(R.string.Universal_0222))
            .addAction(R.string.Universal_0063, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog?.dismiss()
                }

            })
            .addAction(0, R.string.wallet_list_0027, 0, object : QMUIDialogAction.ActionListener {
                // The second action closes the dialog and opens the collection screen for the coin
                // named by the caller.
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog?.dismiss()
                    //打开充值界面
                    val intent = Intent(
                        mContext,
                        AssetsCollectionActivity1::class.java
                    )
                    // The caller passes the currency that failed its check, so the collection
                    // screen opens for that coin.
                    intent.putExtra("currency", currencyUSDT)
                    startActivity(intent)
                }

            })
            .create()
            .show()
    }

    /**
     * Shows the payment password sheet with both amounts; the callback builds the request and
     * sends it through the view model.
     */
    private fun showPasswordDialog(usdtAmountD: Double,
        currency: String,
        otherValueD: Double,
        otherCurrency: String,
        packetCountInt: Int,
        greeting: String,
        delayTime: Int,
        usdtScale: Int,
        otherScale: Int) {
        // A new PayPasswordFragment is made for each attempt and is shown as a child of this
        // fragment.
        val payPasswordFragment = PayPasswordFragment()
            payPasswordFragment.showFull(childFragmentManager,
                getString(R.string.wallet_list_0011),
                usdtAmountD,
                currency,
                usdtScale,
            otherValueD,
            otherCurrency,
            otherScale,
            object : PayPasswordFragment.OnPayListener {
                override fun onPay(
                    passwordFragment: PayPasswordFragment,
                    password: String,
                    sendAmount: Double,
                    currencyAccountType: String
                ) {
                    // Any non-zero delay becomes send type "2" and an immediate send becomes "1".
                    val sendType = if (delayTime != 0) "2" else "1"
                    val fullSiteRedPacketBean = FullSiteRedPacketBean()
                    val currenciesBeans =
                        ArrayList<FullSiteRedPacketBean.CurrenciesBean>()
                    val currenciesBean = FullSiteRedPacketBean.CurrenciesBean()
                    currenciesBean.currencyName = usdtSupportCurrencyBean?.currencyName
                    currenciesBean.currencyType = usdtSupportCurrencyBean?.currency
                    currenciesBean.minAmount = usdtSupportCurrencyBean?.redEnvelopeMinVol
                    currenciesBean.maxAmount = usdtSupportCurrencyBean?.redEnvelopeMaxVol
                    currenciesBean.receiveAmount = usdtAmountD
                    currenciesBean.symbol = usdtSupportCurrencyBean?.symbol
                    currenciesBean.scale = usdtSupportCurrencyBean?.scale ?: 8
                    currenciesBeans.add(currenciesBean)
                    // The second currency is added only when its section is visible and its amount
                    // is above zero, so a shown but empty field sends the default coin alone.
                    if (requireView().findViewById<LinearLayout>(R.id.ll_another_currency)?.visibility ==
                        View.VISIBLE && otherValueD > 0
                    ) {
                        val otherCurrenciesBean =
                            FullSiteRedPacketBean.CurrenciesBean()
                        otherCurrenciesBean.currencyName = currentSupportCurrencyBean?.currencyName
                        otherCurrenciesBean.currencyType = currentSupportCurrencyBean?.currency
                        otherCurrenciesBean.minAmount = currentSupportCurrencyBean?.redEnvelopeMinVol
                        otherCurrenciesBean.maxAmount = currentSupportCurrencyBean?.redEnvelopeMaxVol
                        otherCurrenciesBean.receiveAmount = otherValueD
                        otherCurrenciesBean.symbol = currentSupportCurrencyBean?.symbol
                        otherCurrenciesBean.scale = currentSupportCurrencyBean?.scale ?: 8
                        currenciesBeans.add(otherCurrenciesBean)
                    }
                    // The packet type is always LUCKY, and the account type comes from the
                    // password sheet's callback, not from this form.
                    fullSiteRedPacketBean.delayTime = delayTime
                    fullSiteRedPacketBean.greetings = greeting
                    fullSiteRedPacketBean.language = AppLanguageUtils.getHttpHeardLanguage()
                    fullSiteRedPacketBean.password = password
                    fullSiteRedPacketBean.redPacketType = RedPacketType.LUCKY.name
                    fullSiteRedPacketBean.sendCount = packetCountInt
                    fullSiteRedPacketBean.sendType = sendType
                    fullSiteRedPacketBean.accountType = currencyAccountType
                    fullSiteRedPacketBean.currencies = currenciesBeans
                    // Kept before sending so the success observer can list this request's
                    // currencies.
                    mFullSiteRedPacketBean = fullSiteRedPacketBean
                    redPacketViewModel?.sendFullSiteRedPacket(fullSiteRedPacketBean,
                        this@FullPacketFragment,
                        passwordFragment)
                }
            })
    }

    /**
     * Handles the result of the currency picker started with request code 100; it only acts on
     * result code 200 with data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200 && data != null) {
            val bean =
                data.getParcelableExtra<MyBalanceBean>("extra_support_currency")
            // Assigned even when the extra is null, which clears the selection and makes
            // sendPacket ask for a coin.
            currentSupportCurrencyBean = bean
            if (bean != null) {
                // Asks the view model to refresh the balance of the chosen coin.
                redPacketViewModel?.getAccountBalance(bean.currency)
                requireView().findViewById<TextView>(R.id.tv_currency_type).text = bean.symbol
                maxAmount = bean.maxTransferVol?.toDouble() ?: 0.0
                minAmount = bean.minTransferVol?.toDouble() ?: 0.0
                if (!StringUtil.isEmptyOrNull(bean.symbol)) {
                    // When the coin has a symbol, the amount is cleared and the balance label,
                    // currency label, decimal filter and icon switch to the new coin, so an amount
                    // typed for the old coin is never carried over.
                    requireView().findViewById<EditText>(R.id.et_input_total_amount)
                        ?.setHint(R.string.red_com_0003)
                    requireView().findViewById<EditText>(R.id.et_input_total_amount)
                        ?.setText("")
                    requireView().findViewById<TextView>(R.id.tv_balance).text =
                        bean.balance
                    requireView().findViewById<TextView>(R.id.tv_currency).text =
                        bean.symbol
                    requireView().findViewById<EditText>(R.id.et_input_total_amount).filters =
                        arrayOf<InputFilter>(DecimalDigitsInputFilter(100,
                            MyAppUtil.getScale(bean.scale)))
                    ViewUtil.loadCurrencyIcon(mContext as Activity,
                        requireView().findViewById<ImageView>(R.id.iv_currency_icon),
                        bean.currency)
                }
            }
        }
    }

    /**
     * Success is handled by the redPacketId observer in onActivityCreated, so nothing happens
     * here.
     */
    override fun paySuccess(data: Any?) {
    }

    /**
     * Only three error codes are handled; any other code shows nothing from this method.
     */
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        // The first code shows the server message with two buttons that both only close it. The
        // second shows the message and clears the typed password so the user can retry. The third
        // shows the same security dialog as a missing fund password.
        when (e.errCode) {
            "010307" -> {
                QMUIDialog.MessageDialogBuilder(requireContext())
                    .setMessage(e.errMsg)
                    .addAction(0, R.string.Universal_0062, 0, object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                            dialog?.dismiss()
                        }
                    })
                    .addAction(0, R.string.Universal_0067, 0,  object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                            dialog?.dismiss()
                        }
                    })
                    .create()
                    .show()
            }
            "010310" -> {
                ToastUtil.show(context, e.errMsg)
                passwordFragment.clearPassword()
            }
            "010401" -> OtcDialog.showGeneralDialog(lifecycleActivity as Activity,
                getString(R.string.Universal_0059),
                getString(R.string.my_safety_0044),
                getString(R.string.Universal_0073),
                object : DialogCallBack {
                    override fun confirm() {
                        startActivity(SafeSetActivity::class.java)
                    }
                })
        }
    }

    /**
     * Loading state is shown with the base fragment's loading dialog.
     */
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Shows both amounts rounded down to their scales; confirming opens the password step with the
     * same values.
     */
    private fun showConfirmPay(usdtAmountD: Double,
        currency: String,
        usdtScale: Int,
        otherValueD: Double,
        otherCurrency: String,
        otherScale: Int,
        packetCountInt: Int,
        greeting: String,
        delayTime: Int) {
        val confirmPayDialog = FullRedConfirmTransferDialog(requireActivity(),
            getString(R.string.red_all_0001),
            BigDecimalUtl.roundScaleDown(usdtAmountD.toString(), usdtScale),
            currency,
            BigDecimalUtl.roundScaleDown(otherValueD.toString(), otherScale),
            otherCurrency)
        XPopup.Builder(requireActivity())
            .enableDrag(false)
            .asCustom(confirmPayDialog)
            .show()
        // The listener is attached after show(), so confirming relies on the user tapping after
        // the dialog is on screen.
        confirmPayDialog.setOnConfirmListener(object :
            FullRedConfirmTransferDialog.OnConfirmListener {
            override fun onConfirmClick() {
                // The scales are passed last here, which matches the parameter order of
                // showPasswordDialog.
                showPasswordDialog(usdtAmountD, currency, otherValueD, otherCurrency, packetCountInt, greeting, delayTime, usdtScale, otherScale)
            }
        })
    }
}
