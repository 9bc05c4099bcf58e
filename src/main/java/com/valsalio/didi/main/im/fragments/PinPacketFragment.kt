/*
 * Lets the user fill in a lucky red packet, where the typed amount is the total split over a
 * packet count, and pay for it. onActivityCreated wires the inputs, reads the conversation from
 * the host SendRedPacketActivity's intent and observes the host's RedPacketViewModel; the currency
 * comes back from RedPacketCurrencySelectActivity in onActivityResult. A send runs sendRedPacket
 * checks, a ConfirmTransferDialog and a PayPasswordFragment, whose onPay passes the total to the
 * ViewModel. A true redPacketId opens the success screen and finishes the activity, and errors
 * arrive through showError.
 */
package com.valsalio.didi.main.im.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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

const val MAX_PACKET_COUNT = 200

class PinPacketFragment : BaseFragment(), IPayResultView {
    private var currentSupportCurrencyBean: MyBalanceBean? = null
    private var currency = ""//当前币种
    private var greeting = ""//问候语
    private var maxAmount = 0.0//最大金额
    /**
     * Per-packet minimum: sendRedPacket checks the total divided by the count against it. It is
     * 0.0 until a currency is picked.
     */
    private var minAmount = 0.0//最小金额
    /**
     * Member count as text, "0" by default; it caps the packet count at the smaller of this value
     * and 200, whatever the conversation type.
     */
    private var groupPeople: String = "0"// 参与人数

    /**
     * Filled with the target id for group conversations; exclusiveIds gets it otherwise, so only
     * one of the two is set.
     */
    private var groupId = ""//群id
    private var exclusiveIds = ""
    private var groupCode: String = ""
    private var groupName: String = ""

    private var emailDialog: Dialog? = null//bindEmail
    private var cdtuEmail //绑定邮箱计时 120s
            : CountDownTimerUtil? = null

    private val scalMaps = HashMap<String, String>()//currency/icon

    /**
     * Conversation parsed from the host's intent in onParseIntent; it decides between group and
     * exclusive fields.
     */
    private var conversation: Conversation? = null // 会话界面值，解析获取记录

    override fun getLayoutResId(): Int {
        return R.layout.fragment_pin_packet
    }

    override fun initData() {

    }

    /**
     * Called from onActivityCreated; requireView throws if the view is gone. It shows the pin
     * marker and label, switches to the ordinary packet through changeNormalPacket(true), and
     * opens the currency picker.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        val tvMsg = requireView().findViewById<TextView>(R.id.tv_amount_label)
        tvMsg?.text = getString(R.string.red_com_0001)
        val tvPin = requireView().findViewById<TextView>(R.id.tv_pin)
        tvPin?.visibility = View.VISIBLE
        //exchange to normal packet
        val tvChange = requireView().findViewById<TextView>(R.id.tv_change_normal_packet)
        tvChange?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (requireActivity() as SendRedPacketActivity).changeNormalPacket(true)
            }
        })

        val llCurrentCurrency = requireView().findViewById<LinearLayout>(R.id.ll_current_currency)
        //current currency, check the currency
        llCurrentCurrency?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Returns before the balance list loads. Otherwise it marks only the current
                // currency as checked and opens the picker with request code 100, which
                // onActivityResult matches.
                val supportCurrencies = redPacketViewModel?.userBalanceList?.value
                supportCurrencies ?: return
                supportCurrencies.forEach {
                    it.isChecked = false
                    if (currentSupportCurrencyBean?.currency == it.currency) {
                        it.isChecked = true
                    }
                }
                val bundle = Bundle()
                // get the support currency, get currently select the currency
                bundle.putParcelableArrayList(
                    "extra_support_currency", supportCurrencies as java.util.ArrayList<out Parcelable?>?
                )
                bundle.putParcelable("extra_select_currency", currentSupportCurrencyBean)
                startActivityForResult(RedPacketCurrencySelectActivity::class.java, bundle, 100)
            }
        })
    }

    /**
     * bindDialog
     */
    private fun bindEmailDialog() {
        // Builds and shows a full-screen bottom email-binding dialog with the same rules as the
        // get-code and submit handlers below. Each call makes a new Dialog and countdown, and
        // mContext!! requires the fragment to be attached.
        emailDialog = Dialog(mContext!!, R.style.DialogTheme)
        // 拿到Dialog布局
        val view = layoutInflater.inflate(R.layout.quick_bottom_set_bind_email, null)
        val cet_email = view.findViewById<EditText>(R.id.cet_email)
        val et_email_var_code = view.findViewById<EditText>(R.id.et_email_var_code)
        val tv_get_email_var_code = view.findViewById<Button>(com.didi.message.R.id.btn_get_email_verification_code)
        val tv_submit_bind_email = view.findViewById<View>(com.didi.message.R.id.btn_submit)
        val iv_close_dialog = view.findViewById<View>(com.didi.message.R.id.iv_close)
        cdtuEmail = CountDownTimerUtil(120, getString(R.string.wallet_search_0018), getString(R.string.Universal_0078),
            R.drawable.btn_blue_radius_5, R.drawable.btn_blue_radius_5
        )
        // Binds the 120-second countdown to the get-code button; getEmailVerCode starts it only
        // after a true reply.
        cdtuEmail!!.autoHandleWhenActivityCreate(tv_get_email_var_code)
        // email change
        cet_email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val length = s.length
                // Submit needs a non-empty email and code here, but the code watcher below
                // requires exactly 6 characters, so the result depends on which field changed
                // last.
                tv_submit_bind_email.isEnabled = length > 0 && !TextUtils.isEmpty(et_email_var_code.text.toString())
            }
        })
        et_email_var_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val length = s.length
                tv_submit_bind_email.isEnabled = length == 6 && !TextUtils.isEmpty(cet_email.text)
            }
        })
        // get emailCode
        tv_get_email_var_code.setOnClickListener { v: View? ->
            val newEmail = cet_email.text.toString().trim { it <= ' ' }
            // Trims the address and stops with a toast when it is empty or has no "@".
            if (TextUtils.isEmpty(newEmail)) {
                ToastUtil.showToast(getString(R.string.my_safety_0031))
                return@setOnClickListener
            }
            if (!newEmail.contains("@")) {
                ToastUtil.showToast(getString(R.string.login_register_0005))
                return@setOnClickListener
            }
            getEmailVerCode(newEmail)
        }
        // bind email
        tv_submit_bind_email.setOnClickListener { v: View? ->
            val newEmail = cet_email.text.toString().trim { it <= ' ' }
            val emailCode = et_email_var_code.text.toString().trim { it <= ' ' }
            sendBindEmail(newEmail, emailCode)
        }
        iv_close_dialog.setOnClickListener { v: View? -> emailDialog?.dismiss() }
        // 将布局设置给Dialog
        emailDialog?.setContentView(view)
        // 获取Dialog布局参数
        val window = emailDialog?.window!!
        // 设置底部出现
        window.setGravity(Gravity.BOTTOM)
        // 设置布局动画效果
        window.setWindowAnimations(R.style.main_menu_animStyle)
        // 设置横向占满全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The window was pinned to the bottom and stretched to the full screen before showing.
        emailDialog?.show()
    }


    /**
     * send the EmailCode
     */
    private fun getEmailVerCode(email: String) {
        // Requests an email code with a fixed template; only a Boolean true reply shows the
        // success toast and starts the countdown.
        val map: HashMap<String, String> = HashMap()
        map["email"] = email
        map["templateCode"] = "user_40"
        RetrofitClient.get().retrofit.create(
            ApiService::class.java
        ).getVerCode(HttpUrl.getSEND_EMAIL_URL(), map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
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
     * bind Email api
     */
    private fun sendBindEmail(email: String, emailValidCode: String) {
        // Binds the email; on success it closes the dialog and refreshes the cached user.
        val map: HashMap<String, String> = HashMap()
        map["email"] = email
        map["emailValidCode"] = emailValidCode
        RetrofitClient.get().retrofit.create(
            ApiService::class.java
        ).sendReqBindEmail(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<LoginBean>() {
                override fun onSuccess(data: LoginBean?) {
                    emailDialog?.dismiss()
                    getUserInfo()
                }
            })
    }

    /**
     * get UserInfo
     */
    private fun getUserInfo() {
        RetrofitClient.get().retrofit.create(
            ApiService::class.java
        ).getMyUserInfo(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(userBean: UserBean?) {
                    assert(userBean != null)
                    // Replaces the cached user that sendRedPacket reads for existFundPassWord.
                    SpUtil.writeUserBean(userBean)
                }
            })
    }

    /**
     * Order matters: initView and onParseIntent run before the watchers because onParseIntent
     * writes the group count label, and the ViewModel observers are attached last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView(null, savedInstanceState)
        onParseIntent()
        val et = requireView().findViewById<EditText>(R.id.et_input_total_amount)
        // Starts at 8 decimals; onActivityResult swaps in the chosen currency's scale.
        et?.filters = arrayOf<InputFilter>(
            DecimalDigitsInputFilter(
                100, 8
            )
        )
        // total amount change
        val et_input_total_amount = requireView().findViewById<EditText>(R.id.et_input_total_amount)
        et_input_total_amount?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Updates both send buttons on each edit, then caps the total at the selected balance;
            // with no currency picked, the balance is 0.0.
            override fun afterTextChanged(s: Editable?) {
                val inputMoney = s?.toString() ?: ""
                val currencyBalance = currentSupportCurrencyBean?.balance?.toDoubleOrNull() ?: 0.0
                val send_pkt = requireView().findViewById<TextView>(R.id.tv_send_packet)
                if (send_pkt != null) {
                    val et_packet_count = requireView().findViewById<EditText>(R.id.et_packet_count)
                    val count = et_packet_count?.text.toString()
                    // Both buttons need a total and a packet count.
                    send_pkt.isEnabled = !(TextUtils.isEmpty(inputMoney) || TextUtils.isEmpty(count))
                }

                val tv_delay_send = requireView().findViewById<TextView>(R.id.tv_delay_send)
                if (tv_delay_send != null) {
                    val et_packet_count = requireView().findViewById<EditText>(R.id.et_packet_count)
                    val count = et_packet_count?.text.toString()
                    tv_delay_send.isEnabled = !(TextUtils.isEmpty(inputMoney) || TextUtils.isEmpty(count))
                }
                val amount = inputMoney.toDoubleOrNull() ?: 0.0
                if (amount > currencyBalance) {
                    val et_input_total_amount = requireView().findViewById<EditText>(R.id.et_input_total_amount)
                    // The watcher is removed while the text is rewritten so setText does not
                    // re-enter it. For example, 10 with a balance of 3.5 becomes the balance
                    // rounded to the scale (8 if unknown), with the cursor at the end.
                    et_input_total_amount?.removeTextChangedListener(this)
                    et_input_total_amount?.setText(
                        BigDecimalUtl.round(
                            currencyBalance.toString(),
                            currentSupportCurrencyBean?.scale ?: 8
                        )
                    )
                    et_input_total_amount?.setSelection(et_input_total_amount?.length() ?: 0)
                    et_input_total_amount?.addTextChangedListener(this)
                }
            }
        })
        // packet count
        val et_packet_count = requireView().findViewById<EditText>(R.id.et_packet_count)
        et_packet_count.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Updates both buttons from count and total, then caps the count.
            override fun afterTextChanged(s: Editable?) {
                val packetCount = s?.toString() ?: ""
                val send_pkt = requireView().findViewById<TextView>(R.id.tv_send_packet)
                if (send_pkt != null) {
                    val et_input_total_amount = requireView().findViewById<EditText>(R.id.et_input_total_amount)
                    val money = et_input_total_amount?.text.toString()
                    send_pkt.isEnabled = !(TextUtils.isEmpty(packetCount) || TextUtils.isEmpty(money))
                }

                val tv_delay_send = requireView().findViewById<TextView>(R.id.tv_delay_send)
                if (tv_delay_send != null) {
                    val et_input_total_amount = requireView().findViewById<EditText>(R.id.et_input_total_amount)
                    val money = et_input_total_amount?.text.toString()
                    tv_delay_send.isEnabled = !(TextUtils.isEmpty(packetCount) || TextUtils.isEmpty(money))
                }
                val amount = packetCount.toDoubleOrNull() ?: 0.0
                // The cap is the group size, at most 200: 350 members gives 200, and groupPeople
                // "0" gives 0, so every positive count becomes "0".
                var maxCount = groupPeople.toInt()
                if (maxCount > 200) {
                    maxCount = 200
                }
                // Replacing the Editable fires this watcher once more with a value equal to the
                // cap, which ends the loop.
                if (amount > maxCount && s != null) {
                    s.replace(0, s.length, "$maxCount")
                }
            }
        })
        // Opens the delay picker; an entry sends with type 2 and the delay at that index of
        // Config.RED_PACKET_DELAY_TIME.
        requireView().findViewById<TextView>(R.id.tv_delay_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var dialog = DelayTimeDialog(requireActivity())
                XPopup.Builder(requireActivity()).enableDrag(false).asCustom(dialog).show()
                dialog?.setOnTimeItemListener(object : DelayTimeDialog.OnTimeItemListener {
                    override fun onTimeItemClick(position: Int, time: String) {
                        val delayTime = Config.RED_PACKET_DELAY_TIME[position]
                        sendRedPacket(2, delayTime)
                    }

                })
            }
        })
        //send package
        val send_pkt = requireView().findViewById<TextView>(R.id.tv_send_packet)
        // Immediate send uses type 1 with delay 0.
        send_pkt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sendRedPacket(1, 0)
            }
        })

        // Uses the host activity's ViewModel, shared with the activity for currencies, icons and
        // the send result.
        redPacketViewModel = (requireActivity() as SendRedPacketActivity).redPacketViewModel
        redPacketViewModel?.iconMap?.observe(viewLifecycleOwner, object : Observer<Map<String, String>?> {
            override fun onChanged(currencyIcons: Map<String, String>?) {
                if (currencyIcons != null) {
                    // Picks the icon of the first supported currency, not the selected one;
                    // nothing loads without a map entry.
                    var currency = redPacketViewModel?.supportCurrencies?.value?.firstOrNull()?.currency ?: ""
                    currencyIcons[currency]?.let {
                        val iconUrl = it
                        ViewUtil.loadCurrencyIcon(
                            mContext as Activity,
                            requireView().findViewById<ImageView>(R.id.iv_currency_icon), iconUrl
                        )
                    }
                }
            }

        })

        // On a true send result, opens AssetsPaySuccessActivity with the packet details and
        // finishes the sending activity.
        redPacketViewModel?.redPacketId?.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(data: Boolean) {
                if (data) {
                    val intent = Intent(mContext, AssetsPaySuccessActivity::class.java)
                    intent.putExtra("pay_type", true)
                    intent.putExtra("name", "")

                    val chatListBean = ChatManager.Instance().getGroupInfo(groupId)
                    // A group of type 0 with a code shows only the name; everything else shows
                    // name(code), for example "Team(1234)".
                    if (null != chatListBean && null != chatListBean.groupCode && chatListBean.groupType == 0) {
                        intent.putExtra("address", groupName)
                    } else {
                        intent.putExtra("address", "$groupName($groupCode)")
                    }
                    val et_input_total_amount = requireView().findViewById<EditText>(R.id.et_input_total_amount)
                    val amountText =
                        et_input_total_amount.text.toString().trim()
                    // The paid amount is read back from the amount field, rounded down to the
                    // currency scale; the bean's scale must be set here.
                    intent.putExtra(
                        "pay_money",
                        BigDecimalUtl.roundScaleDown(
                            amountText,
                            MyAppUtil.getScale(currentSupportCurrencyBean?.scale!!)
                        )
                    )
                    intent.putExtra("pay_fee", "")
                    intent.putExtra("currency", currentSupportCurrencyBean?.currency ?: "")
                    intent.putExtra("symbols", currentSupportCurrencyBean?.symbol ?: "")
                    intent.putExtra("fee_currency", "")

                    intent.putExtra("red_type", "group_red")

                    val et_packet_greeting =
                        requireView().findViewById<EditText>(R.id.et_packet_greeting)
                    val remarkStr = et_packet_greeting.text.toString()
                    // A blank greeting falls back to the field's hint, as in sendRedPacket.
                    if (TextUtils.isEmpty(remarkStr.trim())) {
                        val et_packet_greeting =
                            requireView().findViewById<EditText>(R.id.et_packet_greeting)
                        intent.putExtra("pay_remark", et_packet_greeting.hint.toString().trim { it <= ' ' })
                    } else {
                        val et_packet_greeting =
                            requireView().findViewById<EditText>(R.id.et_packet_greeting)
                        intent.putExtra("pay_remark", et_packet_greeting.text.toString().trim { it <= ' ' })
                    }
                    startActivity(intent)
                    // Closing the send screen after the success page is started keeps Back from
                    // returning to the form.
                    requireActivity().finish()
                }
            }
        })

    }

    /**
     * init the data
     */
    private fun onParseIntent() {
        // Reads the conversation extra from the host's intent; without it, every group and
        // exclusive field keeps its default.
        val intent = (requireActivity() as SendRedPacketActivity).intent
        if (intent.hasExtra("conversation")) {
            conversation = intent.getParcelableExtra("conversation")
            val targetId = conversation?.targetId
            if (conversation?.type == Conversation.ConversationType.Group) {
                val data = ChatManager.Instance().currentGroupInfo
                // People, type and code come from ChatManager's current group info; missing info
                // leaves "0".
                groupPeople = data?.people ?: "0"
                if (data != null && data.groupType == 0) {
                    requireView().findViewById<TextView>(R.id.tv_group_count)?.text =
                        getString(R.string.book_group_0032, groupPeople)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_group_count)?.text =
                        getString(R.string.chat_comm_set_0044, groupPeople)
                }
                groupId = targetId.toString()
                groupName = conversation?.target.toString()
                // Type 0 groups use their id as the code; others use the stored code as text.
                if (data != null && data.groupType == 0) {
                    groupCode = groupId
                } else {
                    groupCode = data?.groupCode.toString()
                }
            } else {
                // Non-group conversations put the target id into exclusiveIds.
                exclusiveIds = targetId.toString()
            }
        }

    }

    /**
     * Handles only the picker's reply, request 100 with result 200 and data; a null bean leaves
     * the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200 && data != null) {
            currentSupportCurrencyBean = data.getParcelableExtra("extra_support_currency")
            // get the current select currency
            currentSupportCurrencyBean?.let {
                // currency symbol
                val tv_currency_type = requireView().findViewById<TextView>(R.id.tv_currency_type)
                tv_currency_type.text = it.symbol
                // max currency amount
                maxAmount = it?.redEnvelopeMaxVol?.toDouble() ?: 0.0
                // min currency amount
                minAmount = it?.redEnvelopeMinVol?.toDouble() ?: 0.0
                // Switching currency clears total, greeting and count, so the next send starts
                // from empty fields.
                val et_input_total_amount = requireView().findViewById<EditText>(R.id.et_input_total_amount)
                et_input_total_amount?.setText("")
                val et_packet_greeting =
                    requireView().findViewById<EditText>(R.id.et_packet_greeting)
                et_packet_greeting.setText("")
                val et_packet_count = requireView().findViewById<EditText>(R.id.et_packet_count)
                et_packet_count.setText("")
                val tv_currency = requireView().findViewById<TextView>(R.id.tv_currency)
                tv_currency.text = it?.symbol
                val tv_balance = requireView().findViewById<TextView>(R.id.tv_balance)
                tv_balance.text = it?.balance
                // max decimal places
                if (!StringUtil.isEmptyOrNull(it?.symbol)) {
                    // The decimal filter and icon update only when the currency has a symbol; the
                    // scale must be set.
                    et_input_total_amount?.filters = arrayOf<InputFilter>(
                        DecimalDigitsInputFilter(
                            100,
                            MyAppUtil.getScale(it?.scale!!)
                        )
                    )
                    ViewUtil.loadCurrencyIcon(
                        mContext as Activity,
                        requireView().findViewById<ImageView>(R.id.iv_currency_icon), it.currency
                    )
                }
            }

        }
    }


    /**
     * Set in onActivityCreated from the host activity; it is null before then.
     */
    var redPacketViewModel: RedPacketViewModel? = null

    /**
     * send redPacket api
     */
    fun sendRedPacket(send_type: Int, delayTime: Int) {
        // 数量
        val et_packet_count = requireView().findViewById<EditText>(R.id.et_packet_count)
        val count = et_packet_count.text.toString()
        // An empty or non-numeric count becomes 0, which the check below rejects.
        var packetCountInt = count.trim().toIntOrNull() ?: 0
        // remarks
        val etRemark = requireView().findViewById<EditText>(R.id.et_packet_greeting)
        val remarkString = etRemark.text.toString()
        // A blank greeting becomes the field's hint; otherwise the trimmed text is used.
        val greeting = if (TextUtils.isEmpty(remarkString.trim())) {
            val et_packet_greeting = requireView().findViewById<EditText>(R.id.et_packet_greeting)
            et_packet_greeting.hint.toString()
        } else {
            remarkString.trim()
        }

        val et_input_total_amount = requireView().findViewById<EditText>(R.id.et_input_total_amount)
        val money = et_input_total_amount.text.toString()
        val amountText = money.trim()
        val currentMax = (currentSupportCurrencyBean?.redEnvelopeMaxVol)?.toDouble() ?: 0.0
        // A non-numeric total returns silently before any check.
        val currentAmount = amountText.toDoubleOrNull() ?: return
        if (TextUtils.isEmpty(amountText)) {
            return
        }
        if (packetCountInt <= 0) {
            return
        }
        // The minimum applies per packet and the maximum to the total: total 1.0 over 5 packets
        // with min 0.5 gives 0.2 and fails, and total 300 with max 200 also fails.
        if (currentAmount / packetCountInt < minAmount || currentAmount > currentMax) {
            val minValue = currentSupportCurrencyBean?.redEnvelopeMinVol
            val maxValue = currentSupportCurrencyBean?.redEnvelopeMaxVol
            MyToast.showToast(
                String.format(
                    getString(R.string.red_com_0017),
                    minValue,
                    maxValue
                )
            )
            return
        }
        // Without a fund password, the user is offered SafeSetActivity and nothing is sent.
        if (!SpUtil.readUserBean().existFundPassWord) { // 未设置资金密码
            OtcDialog.showGeneralDialog(
                getLifecycleActivity() as Activity,
                getString(R.string.Universal_0059),
                getString(R.string.my_safety_0044),
                getString(R.string.Universal_0073), object : DialogCallBack {
                    override fun confirm() {
                        startActivity(SafeSetActivity::class.java)
                    }
                }
            )
            return
        } else if (currentSupportCurrencyBean != null) {
            // With no currency selected, nothing happens. Otherwise a balance below the total,
            // such as 1.5 against 2.0, shows the insufficient balance dialog.
            val currentSymbolBalance = currentSupportCurrencyBean!!.balance?.toDoubleOrNull() ?: 0.0
            val currentMapBalance = currentSymbolBalance
            // 余额不足 去充值
            if (currentMapBalance < currentAmount) {
                DialogUtils.showInsufficientBalanceDialog(requireContext(), currentSupportCurrencyBean?.currency ?: "")
            } else {
                showConfirmPay(currentAmount, currentMax, packetCountInt, greeting, send_type, delayTime)
            }
        }
    }

    /**
     * Shows the confirm dialog with the total trimmed of trailing zeros, plus group name and code.
     * Confirming opens the password sheet, whose onPay sends the request.
     */
    private fun showConfirmPay(
        finalAmount: Double,
        currentMax: Double,
        packetCountInt: Int,
        greeting: String?,
        send_type: Int,
        delayTime: Int
    ) {
        val popupView = ConfirmTransferDialog(
            requireActivity(),
            BigDecimalUtl.trimZero(finalAmount.toString()),
            getString(R.string.chat_0006), currentSupportCurrencyBean?.symbol ?: "", groupName, groupCode
        )
        XPopup.Builder(requireActivity())
            .enableDrag(false)
            .asCustom(popupView)
            .show()
        popupView.setOnConfirmListener(object : ConfirmTransferDialog.OnConfirmListener {
            override fun onConfirmClick() {
                // show the pay password dialog
                val dialog = PayPasswordFragment()
                // The sheet gets the total and the currency scale; the scale must be set.
                dialog.showRedPacket(
                    childFragmentManager,
                    getString(R.string.wallet_list_0011),
                    finalAmount,
                    currentSupportCurrencyBean?.currency ?: "",
                    currentSupportCurrencyBean?.symbol ?: "",
                    MyAppUtil.getScale(currentSupportCurrencyBean?.scale!!),
                    object : PayPasswordFragment.OnPayListener {
                        // Unlike the ordinary packet, the whole sendAmount goes to the ViewModel
                        // rounded to the scale, together with the LUCKY type and the count.
                        // passwordFragment is passed so that showError can clear or close it.
                        override fun onPay(
                            passwordFragment: PayPasswordFragment,
                            password: String,
                            sendAmount: Double,
                            currencyAccountType: String
                        ) {
                            // 发送红包
                            redPacketViewModel?.sendRedPacket(
                                currencyAccountType,
                                BigDecimalUtl.round(
                                    sendAmount.toString(),
                                    currentSupportCurrencyBean?.scale ?: 8
                                ),
                                currentSupportCurrencyBean?.currency ?: "",
                                exclusiveIds,
                                greeting!!,
                                groupId,
                                currentMax.toString(),
                                currentSupportCurrencyBean?.redEnvelopeMinVol ?: "",
                                password,
                                RedPacketType.LUCKY.name,
                                packetCountInt,
                                send_type,
                                delayTime,
                                currentSupportCurrencyBean?.currencyName ?: "",
                                currentSupportCurrencyBean?.symbol ?: "",
                                currentSupportCurrencyBean?.scale ?: 8, this@PinPacketFragment,
                                passwordFragment
                            )
                        }
                    })
            }
        })
    }

    override fun paySuccess(data: Any?) {

    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * 010310 shows a toast and clears the password. 010307 clears and closes the sheet and shows
     * the message with two actions that only dismiss. 010401 offers SafeSetActivity. Other codes
     * are ignored.
     */
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        val code = e.errCode
        when (code) {
            "010310" -> {
                ToastUtil.show(context, e.errMsg)
                passwordFragment.clearPassword()
            }
            "010307" -> {
                passwordFragment.clearPassword()
                passwordFragment.dismissAllowingStateLoss()
                QMUIDialog.MessageDialogBuilder(requireContext())
                    .setMessage(e.errMsg)
                    .addAction(
                        0,
                        R.string.Universal_0062,
                        0
                    ) { dialog, _ -> dialog?.dismiss() }
                    .addAction(
                        0,
                        R.string.Universal_0067,
                        0
                    ) { dialog, _ -> dialog?.dismiss() }
                    .create().show()
            }

            "010401" -> {
                OtcDialog.showGeneralDialog(
                    getLifecycleActivity() as Activity,
                    getString(R.string.Universal_0059),
                    getString(R.string.my_safety_0044),
                    getString(R.string.Universal_0073), object : DialogCallBack {
                        override fun confirm() {
                            startActivity(SafeSetActivity::class.java)
                        }
                    })
            }
        }
    }
}
