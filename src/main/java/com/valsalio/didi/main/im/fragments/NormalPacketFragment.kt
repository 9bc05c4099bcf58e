/*
 * Lets the user fill in an ordinary red packet and pay for it; the form has an amount, a packet
 * count in groups and a greeting. onActivityCreated wires the inputs, reads the conversation from
 * the host SendRedPacketActivity's intent and observes that activity's RedPacketViewModel. Picking
 * a currency goes through RedPacketCurrencySelectActivity and comes back in onActivityResult. A
 * send runs the checks in sendRedPacket, then a ConfirmTransferDialog, then a PayPasswordFragment
 * whose onPay hands everything to the ViewModel; when redPacketId turns true, the success screen
 * opens and the activity finishes. Server errors come back through the IPayResultView callbacks.
 */
package com.valsalio.didi.main.im.fragments

import android.annotation.SuppressLint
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
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.config.Config
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.exchange.OtcDialog
import com.valsalio.didi.main.im.SendRedPacketActivity
import com.valsalio.didi.main.im.groupchat.RedPacketCurrencySelectActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.im.message.RedPacketType
import com.valsalio.didi.main.im.message.RedPacketViewModel
import com.valsalio.didi.main.im.popup.ConfirmTransferDialog
import com.valsalio.didi.main.im.popup.DelayTimeDialog
import com.valsalio.didi.main.im.popup.DialogUtils
import com.valsalio.didi.main.login.LoginBean
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MyBalanceBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DecimalDigitsInputFilter
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

const val BTC = "BTC"

/**
 * _isGroup switches the screen between group mode, with a packet count and count cap, and
 * one-to-one mode, where the count field is hidden.
 */
class NormalPacketFragment(private var _isGroup: Boolean = false) : BaseFragment(), IPayResultView {

    private var maxAmount: Double = 0.0
    /**
     * Lower bound for the total (amount times count). It stays 0.0 until a currency is picked in
     * onActivityResult, and a missing redEnvelopeMinVol also gives 0.0.
     */
    private var minAmount: Double = 0.0

    private var emailDialog: Dialog? = null

    /**
     * Countdown bound to the get-code button of the email dialog; getEmailVerCode starts it only
     * after the server answers true.
     */
    private var cdtuEmail: CountDownTimerUtil? = null

    private var currency = ""

    /**
     * Member count of the current group as text, "0" by default; it is parsed with toInt to cap
     * the packet count at the smaller of the group size and 200.
     */
    private var groupPeople = "0"

    /**
     * Holds the conversation's target id for group chats and stays empty otherwise; it is passed
     * as is to the ViewModel.
     */
    var groupId = ""

    /**
     * Holds the target id for non-group conversations, so onParseIntent fills only one of groupId
     * and exclusiveIds.
     */
    var exclusiveIds = ""

    private var conversation: Conversation? = null

    /**
     * For group type 0 this is the group id itself, otherwise the group's own code; it is shown in
     * the confirm dialog and on the success screen.
     */
    private var groupCode = ""

    private var groupName = ""

    private val scalMaps = HashMap<String, String>()

    /**
     * Total paid, stored in onPay before the request so that the redPacketId observer can show it
     * on the success screen.
     */
    var mSendAmount = 0.0

    /**
     * Currency chosen in RedPacketCurrencySelectActivity. It is null until then; in that case the
     * maximum counts as 0.0, so any positive total fails the range check in sendRedPacket.
     */
    var currentSupportCurrencyBean: MyBalanceBean? = null

    /**
     * The host SendRedPacketActivity's ViewModel, fetched in onActivityCreated. The currency
     * picker and the send both go through it, so it is null before that step.
     */
    var redPacketViewModel: RedPacketViewModel? = null

    override fun getLayoutResId(): Int = R.layout.fragment_normal_packet

    /**
     * Called by onActivityCreated with a null rootView, so it looks views up through view. Group
     * mode shows the count and mode rows and uses the group hint and label; one-to-one mode hides
     * those rows with GONE.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        if (_isGroup) {
            view?.findViewById<EditText>(R.id.et_input_total_amount)?.setHint(R.string.transfer_0004)
        }  else {
            view?.findViewById<EditText>(R.id.et_input_total_amount)?.setHint(R.string.red_com_0003)
        }


        // 群红包
        if (_isGroup) {
            view?.findViewById<TextView>(R.id.tv_amount_label)?.text = getString(R.string.red_com_0047)
            view?.findViewById<LinearLayout>(R.id.ll_group_packet_count)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.ll_packet_mode_normal)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tv_amount_label)?.text = getString(R.string.red_com_0012)
            view?.findViewById<LinearLayout>(R.id.ll_group_packet_count)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_packet_mode_normal)?.visibility = View.GONE
        }
        // Hands control to the host's changePinPacket; the cast requires a SendRedPacketActivity
        // host.
        view?.findViewById<TextView>(R.id.tv_change_pin_packet)?.setOnClickListener {
            (requireActivity() as SendRedPacketActivity).changePinPacket()
        }

        // Does nothing until the ViewModel's balance list has a value. It then marks only the
        // entry matching the current currency as checked and opens the picker with the full list
        // and the current choice.
        view?.findViewById<LinearLayout>(R.id.ll_current_currency)?.setOnClickListener {
            redPacketViewModel?.getUserBalanceList()?.value?.let {
                for (item in it) {
                    item.isChecked = false
                    if (currentSupportCurrencyBean?.currency == item.currency) {
                        item.isChecked = true
                    }
                }
                // Request code 100 is what onActivityResult matches; the list is cast to ArrayList
                // to fit the parcelable extra.
                startActivityForResult(RedPacketCurrencySelectActivity::class.java, Bundle().apply {
                    putParcelableArrayList("extra_support_currency", it as ArrayList<MyBalanceBean>)
                    putParcelable("extra_select_currency", currentSupportCurrencyBean)
                }, 100)
            }

        }
    }


    /**
     * Builds and shows a full-screen bottom dialog for binding an email. Get-code asks the server
     * for a code sent to that address, submit passes email and code to sendBindEmail, and the
     * close icon dismisses the dialog. Each call creates a new Dialog and a new countdown.
     */
    private fun bindEmailDialog() {
        emailDialog = Dialog(mContext, R.style.DialogTheme).also { dia ->
            val view =
                layoutInflater.inflate(R.layout.quick_bottom_set_bind_email, null)
            val cetEmail = view.findViewById<EditText>(R.id.cet_email)
            val etEmailVarCode = view.findViewById<EditText>(R.id.et_email_var_code)
            val btnGetEmailVerificationCode =
                view.findViewById<Button>(com.didi.message.R.id.btn_get_email_verification_code)
            val btnSubmit = view.findViewById<View>(com.didi.message.R.id.btn_submit)
            val ivClose = view.findViewById<View>(com.didi.message.R.id.iv_close)
            // 120-second countdown on the get-code button; getEmailVerCode starts it on a
            // successful reply, not this code.
            cdtuEmail = CountDownTimerUtil(
                120,
                getString(R.string.wallet_search_0018),
                getString(R.string.Universal_0078),
                R.drawable.btn_blue_radius_5,
                R.drawable.btn_blue_radius_5
            ).also {
                it!!.autoHandleWhenActivityCreate(
                    btnGetEmailVerificationCode
                )
            }
            // Editing the email enables submit when both fields are non-empty. Editing the code
            // (next watcher) needs exactly 6 characters, so the button state follows whichever
            // field changed last.
            cetEmail.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    btnSubmit.isEnabled = s.isNotEmpty() && !TextUtils.isEmpty(
                        etEmailVarCode.text.toString()
                    )
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // nothing
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // nothing
                }
            })
            etEmailVarCode.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    btnSubmit.isEnabled = s.length == 6 && !TextUtils.isEmpty(cetEmail.text)
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
            // Trims whitespace and stops on an empty address or one without "@", with a toast for
            // each case; for example, "abc" never reaches the server.
            btnGetEmailVerificationCode.setOnClickListener {
                val emailStr = cetEmail.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(emailStr)) {
                    ToastUtil.showToast(getString(R.string.my_safety_0031))
                    return@setOnClickListener
                }
                if (!emailStr.contains("@")) {
                    ToastUtil.showToast(getString(R.string.login_register_0005))
                    return@setOnClickListener
                }
                getEmailVerCode(emailStr)
            }
            btnSubmit.setOnClickListener {
                sendBindEmail(
                    cetEmail.text.toString().trim { it <= ' ' },
                    etEmailVarCode.text.toString().trim { it <= ' ' })
            }
            ivClose.setOnClickListener { emailDialog?.dismiss() }
            dia.setContentView(view)
            val window = dia.window
            // Pins the dialog to the bottom with the menu animation and stretches it over the
            // whole window.
            window!!.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.main_menu_animStyle)
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dia.show()
        }
    }

    /**
     * 获取邮箱验证码
     *
     * @param emailAddress
     */
    private fun getEmailVerCode(emailAddress: String) {
        // Requests an email verification code using a fixed template code. On a true reply it
        // shows a toast and starts the countdown; on false it only shows a toast.
        val map = HashMap<String, String>()
        map["email"] = emailAddress
        map["templateCode"] = "user_40"
        com.valsalio.didi.http.RetrofitClient.get().getRetrofit().create<ApiService>(ApiService::class.java)
            .getVerCode(HttpUrl.getSEND_EMAIL_URL(), map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // A reply that is not a Boolean is ignored, so the countdown starts only on an
                    // explicit true.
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
     * Binds the email with the given code. On success it closes the dialog and reloads the user,
     * so the cached profile is replaced by the server's copy.
     */
    private fun sendBindEmail(emailStr: String, emailValidCode: String) {
        val map = HashMap<String, String>()
        map["email"] = emailStr
        map["emailValidCode"] = emailValidCode
        com.valsalio.didi.http.RetrofitClient.get().getRetrofit().create<ApiService>(ApiService::class.java).sendReqBindEmail(
            map
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<LoginBean>() {
                override fun onSuccess(data: LoginBean?) {
                    emailDialog?.dismiss()
                    getUserInfo()
                }
            })
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        com.valsalio.didi.http.RetrofitClient.get().getRetrofit().create<ApiService>(ApiService::class.java)
            .getMyUserInfo(1)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(baseResultBean: UserBean?) {
                    assert(baseResultBean != null)
                    // Overwrites the cached user that sendRedPacket reads back for
                    // existFundPassWord.
                    SpUtil.writeUserBean(baseResultBean)
                }
            })
    }

    override fun initData() {

    }


    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView(null, savedInstanceState)
        onParseIntent()
        // Starts with 8 decimal places; onActivityResult replaces this filter with the scale of
        // the chosen currency.
        view?.findViewById<EditText>(R.id.et_input_total_amount)?.filters =
            arrayOf<InputFilter>(DecimalDigitsInputFilter(100,8))
        view?.findViewById<EditText>(R.id.et_input_total_amount)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Runs after each edit: it updates both send buttons, then caps the amount at the
                // selected balance. With no currency picked, the balance is 0.0, so any positive
                // amount is cut back.
                override fun afterTextChanged(s: Editable?) {
                    val inputAmount = s.toString().toDoubleOrNull() ?: 0.0
                    // 余额
                    val currentBalance = currentSupportCurrencyBean?.balance?.toDoubleOrNull() ?: 0.0

                    // In group mode, both buttons need an amount and a packet count; in one-to-one
                    // mode, an amount alone is enough.
                    if (_isGroup) {
                        view?.findViewById<TextView>(R.id.tv_send_packet)?.isEnabled =
                                !TextUtils.isEmpty(s?.toString()) && !TextUtils.isEmpty(view?.findViewById<EditText?>(R.id.et_packet_count)?.text.toString())
                        view?.findViewById<TextView>(R.id.tv_delay_send)?.isEnabled =
                                !TextUtils.isEmpty(s?.toString()) && !TextUtils.isEmpty(view?.findViewById<EditText?>(R.id.et_packet_count)?.text.toString())
                    } else {
                        view?.findViewById<TextView>(R.id.tv_send_packet)?.isEnabled =
                                !TextUtils.isEmpty(s?.toString())
                        view?.findViewById<TextView>(R.id.tv_delay_send)?.isEnabled =
                                !TextUtils.isEmpty(s?.toString())
                    }

                    // 如果输入金额大于余额，设置最大可输入值
                    if (inputAmount > currentBalance) {
                        // The listener is removed around setText so the rewrite does not fire this
                        // watcher again, then added back. For example, typing 10 with a balance of
                        // 3.5 leaves the balance rounded to the currency scale (8 if unknown),
                        // with the cursor at the end.
                        view?.findViewById<EditText?>(R.id.et_input_total_amount)
                            ?.removeTextChangedListener(this)
                        view?.findViewById<EditText?>(R.id.et_input_total_amount)
                            ?.setText(BigDecimalUtl.round(currentBalance.toString(), currentSupportCurrencyBean?.scale ?: 8))
                        view?.findViewById<EditText?>(R.id.et_input_total_amount)
                            ?.setSelection(view?.findViewById<EditText?>(R.id.et_input_total_amount)?.length() ?: 0)
                        view?.findViewById<EditText?>(R.id.et_input_total_amount)
                            ?.addTextChangedListener(this)
                    }
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        view?.findViewById<EditText>(R.id.et_packet_count)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Mirrors the amount watcher for the count field: in group mode both buttons need
                // both fields, and the count is then capped.
                override fun afterTextChanged(editable: Editable?) {
                    val value = editable?.toString().orEmpty()
                    if (_isGroup) {
                        view?.findViewById<TextView>(R.id.tv_send_packet)?.isEnabled =
                                !TextUtils.isEmpty(value) && !TextUtils.isEmpty(view?.findViewById<EditText?>(R.id.et_input_total_amount)?.text.toString())
                        view?.findViewById<TextView>(R.id.tv_delay_send)?.isEnabled =
                                !TextUtils.isEmpty(value) && !TextUtils.isEmpty(view?.findViewById<EditText?>(R.id.et_input_total_amount)?.text.toString())
                    }
                    val input = value.toDoubleOrNull() ?: 0.0
                    // The cap is the group size, at most 200. For example, 350 members gives 200
                    // and 30 members gives 30; with groupPeople "0" the cap is 0, so any positive
                    // count becomes "0".
                    val maxCount =
                        if (groupPeople.toInt() > 200) 200 else groupPeople.toInt()
                    // Replacing the Editable re-enters this watcher, but the new value equals the
                    // cap, so it stops after one round. Only group mode is capped.
                    if (_isGroup && input > maxCount) {
                        editable?.replace(0, editable.length, "$maxCount")
                    }
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        // Opens the delay picker. Choosing an entry sends with type 2 and the delay that
        // Config.RED_PACKET_DELAY_TIME holds at that position, so the array and the dialog entries
        // must line up.
        view?.findViewById<TextView>(R.id.tv_delay_send)?.setOnClickListener {
            val dlDialog = DelayTimeDialog(requireActivity())
            XPopup.Builder(requireActivity()).enableDrag(false)
                    .asCustom(dlDialog).show()
            dlDialog.setOnTimeItemListener(object : DelayTimeDialog.OnTimeItemListener {
                override fun onTimeItemClick(position: Int, time: String) {
                    val delayTime: Int = Config.RED_PACKET_DELAY_TIME[position]
                    sendRedPacket(2, delayTime)
                }
            })

        }
        // The plain send button uses type 1 with delay 0, unlike type 2 from the delay picker.
        view?.findViewById<TextView>(R.id.tv_send_packet)?.setOnClickListener {
            sendRedPacket(1, 0)
        }

        // Shares the host activity's ViewModel, so currency list, icons and send result come from
        // the same instance the activity uses.
        redPacketViewModel =
            (requireActivity() as SendRedPacketActivity).redPacketViewModel

        // Loads the icon of the first entry in supportCurrencies, not of the selected currency;
        // nothing loads if that currency has no entry in the map.
        redPacketViewModel?.iconMap?.observe(
                viewLifecycleOwner
        ) {
            if (it != null) {
                var currency = redPacketViewModel?.supportCurrencies?.value?.firstOrNull()?.currency ?: ""
                val s: String? = it[currency]
                if (s != null) {
                    ViewUtil.loadCurrencyIcon(
                        mContext as Activity,
                        view!!.findViewById<ImageView>(R.id.iv_currency_icon),
                        s
                    )
                }
            }

        }

        // Runs on each send result from the ViewModel; only true opens AssetsPaySuccessActivity
        // with the packet details and closes the sending activity.
        redPacketViewModel?.redPacketId?.observe(
                viewLifecycleOwner
        ) {
            if (it) {
                val intent = Intent(mContext, AssetsPaySuccessActivity::class.java)
                intent.putExtra("pay_type", true)
                intent.putExtra("name", "")
                // A group of type 0 that has a code shows only its name. Every other case shows
                // name(code), for example "Team(1234)".
                val info = ChatManager.Instance().getGroupInfo(groupId)
                if(null != info && null != info.getGroupCode() && info.getGroupType() == 0){
                    intent.putExtra("address", groupName)
                }else {
                    intent.putExtra("address", "$groupName($groupCode)")
                }

                // Uses mSendAmount, the total stored in onPay, rounded down to the currency scale
                // (8 when unknown).
                intent.putExtra("pay_money", BigDecimalUtl.roundScaleDown(mSendAmount.toString(), MyAppUtil.getScale(currentSupportCurrencyBean?.scale?: 8)))
                intent.putExtra("pay_fee", "")
                intent.putExtra("currency", currentSupportCurrencyBean?.currency ?: "")
                intent.putExtra("symbols", currentSupportCurrencyBean?.symbol ?: "")
                intent.putExtra("fee_currency", "")
                intent.putExtra("red_type", "group_red")
                // An empty or blank greeting falls back to the field's hint, matching the greeting
                // that sendRedPacket sent.
                if (TextUtils.isEmpty(
                        view?.findViewById<EditText>(R.id.et_packet_greeting)?.text.toString().trim()
                    ))
                    intent.putExtra(
                        "pay_remark",
                        view?.findViewById<EditText>(R.id.et_packet_greeting)?.hint?.toString()
                            ?.trim()
                    )
                else intent.putExtra(
                    "pay_remark",
                    view?.findViewById<EditText>(R.id.et_packet_greeting)?.text.toString().trim()
                )

                startActivity(intent)
                // Closes the send screen after launching the success page, so Back does not return
                // to the form.
                requireActivity().finish()
            }

        }
    }


    /**
     * Reads the conversation extra from the host's intent; without it, groupId, exclusiveIds and
     * the group fields keep their defaults. Group chats take people, type and code from
     * ChatManager's current group info; other chats store the target id in exclusiveIds.
     */
    private fun onParseIntent() {
        val paramIntent = (requireActivity() as SendRedPacketActivity).intent
        if (paramIntent.hasExtra("conversation")) {
            conversation = paramIntent.getParcelableExtra("conversation")
            val groupId: Long? = conversation?.targetId
            if (conversation?.type == Conversation.ConversationType.Group) {
                val curGroupInfo = ChatManager.Instance().currentGroupInfo
                // Missing group info or a missing people count leaves "0", which later caps the
                // packet count at 0.
                groupPeople = if (null != curGroupInfo && null != curGroupInfo.getPeople()) {
                    curGroupInfo.getPeople() ?: "0"
                } else {
                    "0"
                }
                // Group type 0 and the other types use different label strings for the same member
                // count.
                if(curGroupInfo?.getGroupType() == 0){
                    view?.findViewById<TextView>(R.id.tv_group_count)
                            ?.text = getString(R.string.book_group_0032,groupPeople)
                }else{
                    view?.findViewById<TextView>(R.id.tv_group_count)
                            ?.text = getString(R.string.chat_comm_set_0044, groupPeople)
                }

                this.groupId = "$groupId"
                groupName = conversation?.target.toString()

                // Type 0 groups use their id as the code; other groups use the stored code, or an
                // empty string when there is none.
                if(curGroupInfo?.getGroupType() == 0){
                    groupCode = this.groupId
                }else groupCode = curGroupInfo?.getGroupCode() ?: ""

            } else {
                this.exclusiveIds = "$groupId"
            }
        }
    }

    /**
     * Handles only the picker's reply: request 100, result 200 and non-null data. The chosen bean
     * comes back under the same key used to send the list. Picking a currency clears amount,
     * greeting and count, so each send after a switch starts from empty fields.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200) {
            if (data != null) {
                val parcelable = data.getParcelableExtra<MyBalanceBean>("extra_support_currency")
                currentSupportCurrencyBean = parcelable

                if (parcelable != null) {
                    view?.findViewById<TextView>(R.id.tv_currency_type)?.text = parcelable.symbol
                    // redEnvelopeMaxVol and redEnvelopeMinVol are parsed here, and a null gives
                    // 0.0; sendRedPacket compares totals against minAmount.
                    maxAmount = parcelable.redEnvelopeMaxVol?.toDouble() ?: 0.0
                    minAmount = parcelable.redEnvelopeMinVol?.toDouble() ?: 0.0
                    if (_isGroup) {
                        view?.findViewById<EditText>(R.id.et_input_total_amount)?.setHint(R.string.transfer_0004)
                    }  else {
                        view?.findViewById<EditText>(R.id.et_input_total_amount)?.setHint(R.string.red_com_0003)
                        // 单人
                    }

                    view?.findViewById<EditText>(R.id.et_input_total_amount)?.setText("")
                    view?.findViewById<EditText>(R.id.et_packet_greeting)?.setText("")
                    view?.findViewById<EditText>(R.id.et_packet_count)?.setText("")
                    view?.findViewById<TextView>(R.id.tv_currency)?.text = parcelable.symbol
                    view?.findViewById<TextView>(R.id.tv_balance)?.text = parcelable.balance
                    // The decimal filter and the icon are refreshed only when the currency has a
                    // symbol; otherwise the previous filter stays.
                    if(!StringUtil.isEmptyOrNull(parcelable.symbol)){

                    view?.findViewById<EditText>(R.id.et_input_total_amount)
                        ?.filters = arrayOf<InputFilter>(
                        DecimalDigitsInputFilter(100,
                            MyAppUtil.getScale(parcelable.scale)
                        )
                    )

                    ViewUtil.loadCurrencyIcon(mContext as Activity, view!!.findViewById<ImageView>(R.id.iv_currency_icon), parcelable.currency)
                }
                }
            }
        }
    }

    /**
     * Handles server errors from the send. 010401 offers to open SafeSetActivity. 010310 shows a
     * toast and clears the typed password but keeps the password dialog. 010307 clears and closes
     * that dialog and shows the message with two actions that both only dismiss. Other codes do
     * nothing here.
     */
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        when (e.errCode) {
            "010401" -> {
                OtcDialog.showGeneralDialog(
                    lifecycleActivity,
                    getString(R.string.Universal_0059),
                    getString(R.string.my_safety_0044),
                    getString(R.string.Universal_0073),
                    object : DialogCallBack {
                        override fun confirm() {
                            startActivity(SafeSetActivity::class.java)
                        }
                    })
            }
            "010310" -> {
                ToastUtil.show(context, e.errMsg)
                passwordFragment.clearPassword()
            }
            "010307" -> {
                passwordFragment.clearPassword()
                passwordFragment.dismissAllowingStateLoss()
                QMUIDialog.MessageDialogBuilder(requireContext())
                    .setMessage(e.errMsg)
                    .addAction(0, R.string.Universal_0062
                    ) { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .addAction(0, R.string.Universal_0067) { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .create().show()
            }
            else -> {

            }
        }

    }

    /**
     * Does nothing; the redPacketId observer opens the success page.
     */
    override fun paySuccess(data: Any?) {
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Validates the form and, if it passes, opens the confirm dialog; sendType and redPktTime pass
     * through unchanged to the ViewModel. It returns silently on a non-numeric amount and, in
     * group mode, on a count of zero or less.
     */
    fun sendRedPacket(sendType: Int, redPktTime: Int) {
        var amount =
                view?.findViewById<EditText>(R.id.et_input_total_amount)?.text.toString().trim()
        val packetCount =
                view?.findViewById<EditText>(R.id.et_packet_count)?.text.toString().trim()
        // An empty or non-numeric count becomes 1, so a one-to-one packet counts as a single
        // packet.
        val packetCountInt: Int = packetCount.toIntOrNull() ?: 1
        var greeting =
                view?.findViewById<EditText>(R.id.et_packet_greeting)?.text.toString().trim()
        if (TextUtils.isEmpty(greeting)) {
            greeting =
                    view?.findViewById<EditText>(R.id.et_packet_greeting)?.hint.toString().trim()
        }
        val currentMax = currentSupportCurrencyBean?.redEnvelopeMaxVol?.toDouble() ?: 0.0
        // The amount is per packet here: 0.5 with count 4 gives a total of 2.0, which is what the
        // range check, balance check and confirm dialog use. A non-numeric amount returns before
        // any message.
        val allMoney = (amount.toDoubleOrNull() ?: return) * packetCountInt
        if (amount.isEmpty()) {
            return
        }
        // The total must lie within [minAmount, currentMax]. The minimum comes from
        // onActivityResult, while the maximum is read from the bean on each call; with min 1 and
        // max 100, a total of 0.5 shows the range toast.
        if (allMoney < minAmount || allMoney > currentMax) {
            MyToast.showToast(
                getString(
                    R.string.red_com_0018,
                    "",
                    currentSupportCurrencyBean?.redEnvelopeMinVol,
                    currentSupportCurrencyBean?.redEnvelopeMaxVol
                )
            )
            return
        }
        if (_isGroup) {
            if (packetCountInt <= 0) { //红包数量为空
                return
            }
        }

        // Reads the cached user; without a fund password, the user is offered SafeSetActivity
        // instead of the payment steps.
        val userBean = SpUtil.readUserBean()
        if (!userBean.existFundPassWord) {
            OtcDialog.showGeneralDialog(lifecycleActivity, getString(R.string.Universal_0059),
                getString(R.string.my_safety_0044),
                getString(R.string.Universal_0073),
                object : DialogCallBack {
                    override fun confirm() {
                        startActivity(SafeSetActivity::class.java)
                    }
                })
        } else {
            // Does nothing when no currency is selected. The balance is compared with the total,
            // so a balance of 1.5 against a total of 2.0 shows the insufficient balance dialog.
            currentSupportCurrencyBean?.apply {
                if ((this.balance?.toDoubleOrNull()
                        ?: 0.0) >= allMoney
                ) {
                    showConfirmPay(allMoney, currentMax, packetCountInt, greeting, sendType, redPktTime)
                } else {
                    DialogUtils.showInsufficientBalanceDialog(requireContext(), currentSupportCurrencyBean?.currency ?: "")
                }
            }
        }
    }

    /**
     * Shows the confirm dialog with the total trimmed of trailing zeros, plus group name and code.
     * Confirming opens the pay password sheet, whose onPay starts the actual request.
     */
    private fun showConfirmPay(amount: Double, currentMax: Double, packetCountInt: Int, greeting: String, sendType: Int, redPktTime: Int) {
        val dialog = ConfirmTransferDialog(
                requireActivity(),
                BigDecimalUtl.trimZero(amount.toString()),
                getString(R.string.chat_0006),
                currentSupportCurrencyBean?.symbol ?: "",
                groupName, groupCode
        )
        XPopup.Builder(requireActivity()).enableDrag(false).asCustom(dialog).show()
        dialog.setOnConfirmListener(object : ConfirmTransferDialog.OnConfirmListener {
            override fun onConfirmClick() {
                val payDialog = PayPasswordFragment()
                payDialog.showRedPacket(
                    childFragmentManager,
                    getString(R.string.wallet_list_0011), amount,  //double
                    currentSupportCurrencyBean?.currency ?: "",
                        currentSupportCurrencyBean?.symbol ?: "",
                        MyAppUtil.getScale(currentSupportCurrencyBean?.scale ?: 8),
                    object : PayPasswordFragment.OnPayListener {
                        override fun onPay(passwordFragment: PayPasswordFragment, payPassword: String, sendAmount: Double, currencyAccountType: String) {
                            // Stored before the request so that the success page, opened later by
                            // the observer, shows this total.
                            mSendAmount = amount
                            // Sends the per-packet value: sendAmount divided by the count and
                            // rounded to the scale, so 2.0 over 4 gives 0.5. The call also passes
                            // the ordinary type, the send type, the delay, the password and this
                            // fragment as IPayResultView. passwordFragment is passed so that
                            // showError can clear or close it.
                            redPacketViewModel?.sendRedPacket(
                                currencyAccountType,
                                BigDecimalUtl.round((sendAmount / packetCountInt).toString(), currentSupportCurrencyBean?.scale ?: 8),
                                currentSupportCurrencyBean?.currency ?: "",
                                exclusiveIds,
                                greeting,
                                groupId,
                                currentMax.toString(),
                                currentSupportCurrencyBean?.redEnvelopeMinVol ?: "",
                                payPassword,
                                RedPacketType.ORDINARY.name,
                                packetCountInt,
                                sendType,
                                redPktTime,
                                currentSupportCurrencyBean?.currencyName ?: "",
                                    currentSupportCurrencyBean?.symbol ?: "",
                                    currentSupportCurrencyBean?.scale ?: 8,
                                    this@NormalPacketFragment,
                                passwordFragment)
                        }
                    })

            }
        })
    }
}
