/*
 * Lets the user send a transfer in a chosen currency to the target of a conversation passed in the
 * host activity's intent. onActivityCreated wires the views, parses the intent and takes the
 * RedPacketViewModel from the host SignTransferActivity. Picking a currency goes through
 * RedPacketCurrencySelectActivity, and its result sets the limits, balance and input scale. The
 * transfer button checks the amount, then opens a confirm popup, then the pay-password fragment,
 * then getBizId, which calls the view model's signTransfer with this fragment as the
 * IPayResultView. A true value on redPacketId opens the success screen and closes the host; the
 * email-binding dialog is a separate flow.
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
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.Observer

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.exchange.OtcDialog
import com.valsalio.didi.main.im.SignTransferActivity
import com.valsalio.didi.main.im.groupchat.RedPacketCurrencySelectActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.im.message.RedPacketViewModel
import com.valsalio.didi.main.im.popup.ConfirmTransferDialog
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
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_sign_transfer.*

class SignTransferFragment constructor(var _isGroup: Boolean = false) : BaseFragment(),IPayResultView {

    // Upper transfer limit taken from the picked currency's maxTransferVol in onActivityResult;
    // stays 0.0 until a currency is picked, and only the "all" button reads it.
    private var maxAmount: Double = 0.0
    // Lower transfer limit from the picked currency's minTransferVol; the transfer button rejects
    // amounts below it.
    private var minAmount: Double = 0.0
    private var conversation: Conversation? = null
    private var currency: String = ""
    // Member count text from the current group info, shown in tv_group_count; stays "0" for single
    // chats.
    private var groupPeople = "0"
    // Conversation target id as a string, set only for group conversations.
    private var groupId = ""
    // Conversation target id as a string, set only for non-group conversations.
    private var exclusiveIds = ""
    // Target name from the conversation, shown in the confirm popup and in the success screen
    // address.
    private var mUserName = ""
    // Friend's inviteCode, passed to signTransfer as the recipient and shown as "name(id)" on
    // success; stays empty for groups or unknown friends.
    private var mUserId = ""
    private var mBizId = ""
    // Currently picked currency and balance; null until onActivityResult, and the amount watcher,
    // limits, scale, symbol and balance checks all read it.
    private var currentSupportCurrencyBean: MyBalanceBean? = null
    private var redPacketViewModel: RedPacketViewModel? = null
    // Amount of the last submitted transfer, stored when the biz id arrives so the success screen
    // can show it.
    private var mSendAmount: Double = 0.0
    private var scalMaps = HashMap<String,String>()

    private var emailDialog: Dialog? = null
    // Countdown bound to the "get code" button of the email dialog.
    private var cdtuEmail: CountDownTimerUtil? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sign_transfer
    }

    override fun initData() {
    }

    // rootView is not used; views come from the synthetic layout bindings, which is why
    // onActivityCreated calls this after the view exists.
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        // Nothing happens when the balance list has not loaded yet; otherwise every entry is
        // unchecked and only the one matching the current currency is re-checked before the picker
        // opens.
        layoutCurrency?.setOnClickListener {
            redPacketViewModel?.userBalanceList?.value?.let {
                it.forEach { bean ->
                    bean.isChecked = false
                    if (currentSupportCurrencyBean?.currency == bean.currency){
                        bean.isChecked = true
                    }
                }
                val bundle = Bundle()
                // The list is cast to ArrayList so it can go into the bundle as a parcelable list.
                bundle.putParcelableArrayList("extra_support_currency", it as ArrayList<out Parcelable>)
                bundle.putParcelable("extra_select_currency", currentSupportCurrencyBean)
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(RedPacketCurrencySelectActivity::class.java,bundle, 100)
            }
        }

        ivClose?.setOnClickListener {
            lifecycleActivity?.finish()
        }

    }
    // Builds a full-screen bottom dialog to bind an email: request a code, type it in, and submit.
    // A successful submit dismisses the dialog and refreshes the stored user info.
    private fun bindEmailDialog() {
        emailDialog = Dialog(getMContext(), R.style.DialogTheme)
        // 获取Dialog布局
        val view = layoutInflater.inflate(R.layout.quick_bottom_set_bind_email, null)
        val cetEmail = view.findViewById(R.id.cet_email) as EditText
        val etEmailVarCode = view.findViewById(R.id.et_email_var_code) as EditText
        val btnGetEmailVarCode = view.findViewById(com.didi.message.R.id.btn_get_email_verification_code) as Button
        val btnSubmit = view.findViewById<View>(com.didi.message.R.id.btn_submit)
        val ivClose = view.findViewById<View>(com.didi.message.R.id.iv_close)
        // A 120-second countdown on the code button; it starts only after the server confirms the
        // code was sent.
        cdtuEmail = CountDownTimerUtil(
            120,
            this.getString(R.string.wallet_search_0018),
            this.getString(R.string.Universal_0078),
            R.drawable.btn_blue_radius_5,
            R.drawable.btn_blue_radius_5
        )
        cdtuEmail!!.autoHandleWhenActivityCreate(btnGetEmailVarCode)

        // 输入邮件的改动监听，控制提交按钮
        cetEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            // Submit turns on when the email is non-empty and the code field has any text.
            override fun afterTextChanged(editable: Editable) {
                btnSubmit.isEnabled = editable.length > 0 && !TextUtils.isEmpty(etEmailVarCode.text.toString())
            }
        })
        // 输入邮件验证码的改动监听，控制提交按钮
        etEmailVarCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            // This watcher asks for exactly 6 code characters, so whichever field was edited last
            // decides the button state. For example, a 3-character code enables submit after the
            // email is edited, but disables it after the code is edited.
            override fun afterTextChanged(editable: Editable) {
                btnSubmit.isEnabled =
                    editable.length == 6 && !TextUtils.isEmpty(cetEmail.text)
            }
        })
        // 获取邮件验证码
        btnGetEmailVarCode.setOnClickListener {
            val mail = cetEmail.text.toString().trim()
            if (TextUtils.isEmpty(mail)) {
                ToastUtil.showToast(this@SignTransferFragment.getString(R.string.my_safety_0031)!!)
                return@setOnClickListener
            }
            // The only format check is that the address contains "@".
            if (!mail!!.contains("@")) {
                ToastUtil.showToast(this@SignTransferFragment.getString(R.string.login_register_0005)!!)
                return@setOnClickListener
            }
            // Passes the trimmed address, so surrounding spaces are not sent.
            getEmailVerCode(mail)
        }
        // 提交确认
        btnSubmit.setOnClickListener {
            val email = cetEmail.text.toString().trim()
            val verCode = etEmailVarCode.text.toString().trim()
            sendBindEmail(email, verCode)
        }
        ivClose.setOnClickListener {
            if (emailDialog != null) {
                emailDialog!!.dismiss()
            }
        }

        if (emailDialog != null) {
            emailDialog!!.setContentView(view)
        }
        // The dialog was created just above, so its window is used for the bottom gravity, the
        // animation and the full-screen layout.
        val window = if (emailDialog != null) emailDialog!!.window else null
        window!!.setGravity(Gravity.BOTTOM) // dialog显示在底部
        window.setWindowAnimations(R.style.main_menu_animStyle) // 添加动画
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        if (emailDialog != null) {
            emailDialog!!.show()
        }
    }


    // Requests an email code for the given address using a fixed template code. A Boolean true
    // shows a toast and starts the countdown, false shows a different toast, and any non-Boolean
    // reply is ignored.
    private fun getEmailVerCode(email: String) {
        val map = HashMap<String, String>()
        map["email"] = email
        map["templateCode"] = "user_40"
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getVerCode(HttpUrl.getSEND_EMAIL_URL(), map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data is Boolean){
                        if (data) {
                            ToastUtil.showToast(this@SignTransferFragment.getString(R.string.Universal_0137))
                            if (cdtuEmail != null) {
                                cdtuEmail!!.autoHandleRequestStartTimer()
                            }
                        }else{
                            ToastUtil.showToast(this@SignTransferFragment.getString(R.string.Universal_0219))
                        }
                    }
                }
            })
    }

    // Sends the email and its code to bind the address; on success it closes the dialog and
    // reloads the user profile.
    private fun sendBindEmail(email: String, emailValidCode: String) {
        val map = HashMap<String, String>()
        map["email"] = email
        map["emailValidCode"] = emailValidCode
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .sendReqBindEmail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<LoginBean>() {
                    override fun onSuccess(data: LoginBean?) {
                        if (emailDialog != null) {
                            emailDialog!!.dismiss()
                        }
                        getUserInfo()
                    }
                })
    }
    // Fetches the current user and writes it to SpUtil, where the transfer button later reads
    // existFundPassWord.
    private fun getUserInfo() {
        RetrofitClient.get().retrofit.create(ApiService::class.java).getMyUserInfo(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(data: UserBean?) {
                    assert(data != null)
                    SpUtil.writeUserBean(data)
                }
            })
    }

    // Asks the chat service for a fresh business id before each transfer; only a non-empty id goes
    // on to signTransfer.
    internal fun getBizId(sendAmount: Double, password: String, greeting: String, passwordFragment: PayPasswordFragment) {
        RetrofitClient.get().retrofit.create(ChatService::class.java).getBizId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                // The amount is stored here, before the call, so the redPacketId observer can show
                // it on the success screen.
                override fun onSuccess(data: String?) {
                    if (!TextUtils.isEmpty(data)) {
                        mSendAmount = sendAmount
                        redPacketViewModel?.signTransfer(password, mSendAmount.toString(),
                            true, mUserId, data!!,
                            currentSupportCurrencyBean?.currency?:"","0",greeting,this@SignTransferFragment,passwordFragment)
                    }
                }
            })
    }


    // Order matters: initView and onParseIntent run before the listeners. The view model is
    // fetched last, which is fine because its observers and the currency click run only after this
    // method returns.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView(null,savedInstanceState)

        onParseIntent()
        transferButton?.isEnabled = false
        // Starts with 8 decimals; onActivityResult swaps in the currency's own scale once one is
        // picked.
        etNum?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(100, 8))

        etNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Turns the button on for any non-empty text. The local maxAmount here is the balance,
            // not the transfer limit. If the typed amount exceeds it, the text is replaced with
            // the balance rounded to the currency scale. The listener is removed first so setText
            // does not re-enter it. For example, a balance of "12.5" and typed 20 gives the
            // rounded 12.5 with the cursor at the end.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?:""
                val amount = text.toDoubleOrNull() ?: 0.0
                val maxAmount = currentSupportCurrencyBean?.balance?.toDoubleOrNull() ?: 0.0

                //控制转账按钮
                transferButton?.isEnabled = !TextUtils.isEmpty(text)

                // With no currency picked the balance is 0.0, so any positive amount is replaced
                // with 0.0 rounded to 8 places.
                if (amount > maxAmount){
                    etNum?.removeTextChangedListener(this)
                    etNum?.setText(BigDecimalUtl.round(maxAmount.toString(),currentSupportCurrencyBean?.scale?:8))
                    etNum?.setSelection(etNum.length())
                    etNum?.addTextChangedListener(this)
                    return
                }
            }
        })

        // Fills in the shown balance, capped at the transfer limit and rounded to 8 places. For
        // example, a balance of 50 with a limit of 20 gives 20; before a currency is picked the
        // limit is 0.0, so the result is 0.
        tvAll?.setOnClickListener {
            var amount = tvAmount.text.toString().toDoubleOrNull()?:0.0
            if (amount > maxAmount){
                amount = maxAmount
            }
            etNum?.setText(BigDecimalUtl.round(amount.toString(),8))
            etNum?.setSelection(etNum.length())
        }

        // Runs the checks in this order: non-empty amount, range, fund password, balance; only if
        // all pass does the confirm popup open.
        transferButton.setOnClickListener {
            val note = etNotes.text.toString().trim()
            val greeting = if (TextUtils.isEmpty(note)) "" else note
            val number = etNum.text.toString().trim()
            val maxTransferVol: Double = if (currentSupportCurrencyBean?.maxTransferVol != null) {
                currentSupportCurrencyBean?.maxTransferVol!!.toDouble()
            } else {
                0.0
            }
            // Rounds to 8 decimals before the checks; unparseable text becomes 0.0, and an empty
            // field returns silently.
            val round = BigDecimalUtl.round(number.toDoubleOrNull()?:0.0,8)
            if (TextUtils.isEmpty(number)){

                return@setOnClickListener
            }
            // Valid range is minAmount to the currency's maxTransferVol. A missing maxTransferVol
            // counts as 0.0, so every positive amount is rejected; the toast shows the bean's raw
            // min and max.
            if (round < minAmount || round > maxTransferVol){
               MyToast.showToast(this.getString(R.string.transfer_0008,
                  currentSupportCurrencyBean?.minTransferVol,
                   currentSupportCurrencyBean?.maxTransferVol))
                return@setOnClickListener
            }

            val sendAmount = round*1
            val isGroup = _isGroup
            // Users without a fund password get a dialog whose confirm opens SafeSetActivity, and
            // the transfer stops there.
            if (!SpUtil.readUserBean().existFundPassWord!!){
                OtcDialog.showGeneralDialog((lifecycleActivity as Activity?), this.getString(R.string.Universal_0059), this.getString(R.string.my_safety_0044),
                    this.getString(R.string.Universal_0073), object : DialogCallBack {
                        override fun confirm() {
                            startActivity(SafeSetActivity::class.java)
                        }
                    })
                return@setOnClickListener
            }else{
                // Without a picked currency the click does nothing more. Otherwise a balance of at
                // least the amount opens the confirm popup, and a smaller one opens the
                // insufficient-balance dialog.
                if (currentSupportCurrencyBean !=null){
                    val balance = currentSupportCurrencyBean?.balance
                    if ((balance?.toDoubleOrNull()?:0.0) >= sendAmount){
                        showConfirmDialog(sendAmount,maxTransferVol,greeting)
                    }else{
                        DialogUtils.showInsufficientBalanceDialog(requireContext(),
                            currentSupportCurrencyBean?.currency?:"")
                    }
                }

            }
        }

        // The host must be SignTransferActivity; the view model is shared with it rather than
        // created here.
        val requireActivity = requireActivity()
        redPacketViewModel = (requireActivity as SignTransferActivity).redPacketViewModel
        // Once the icon map arrives, loads the icon of the first supported currency, if there is
        // one, before any pick is made.
        redPacketViewModel?.iconMap?.observe(viewLifecycleOwner, Observer<Map<String, String>> {
            if (it != null) {
                val currencyTemp = redPacketViewModel?.supportCurrencies?.value?.firstOrNull()?.currency ?: ""
                if (!TextUtils.isEmpty(currencyTemp)) {
                    ViewUtil.loadCurrencyIcon(getMContext() as Activity,
                            iv_currency_icon,
                            currencyTemp)
                }
            }
        })

        // Only a true value opens AssetsPaySuccessActivity; false is ignored.
        redPacketViewModel?.redPacketId?.observe(viewLifecycleOwner, Observer {
            if (it) {
                val assetsPaySuccess = Intent(getMContext(), AssetsPaySuccessActivity::class.java)
                assetsPaySuccess.putExtra("pay_type", true)
                assetsPaySuccess.putExtra("name", "")
                assetsPaySuccess.putExtra("address", mUserName + "(" + mUserId+ ")")
                // Shows the stored amount rounded down to the picked currency's scale.
                assetsPaySuccess.putExtra("pay_money",
                        BigDecimalUtl.roundScaleDown(mSendAmount.toString(),
                           MyAppUtil.getScale(currentSupportCurrencyBean?.scale!!.toInt())))
                assetsPaySuccess.putExtra("pay_fee", "")
                assetsPaySuccess.putExtra("currency", currentSupportCurrencyBean?.symbol ?: "")
                assetsPaySuccess.putExtra("fee_currency", "")
                // A blank note falls back to the notes field's hint text.
                var remark = etNotes.text.toString()
                remark = if (TextUtils.isEmpty(remark.trim())) {
                    etNotes.hint.toString().trim()
                } else {
                    etNotes.text.toString().trim()
                }
                assetsPaySuccess.putExtra("pay_remark", remark)
                assetsPaySuccess.putExtra("is_transfer", true)
                startActivity(assetsPaySuccess)
                // Closes the host activity, so the user does not return to this form.
                requireActivity.finish()
            }
        })

    }

    // Without a "conversation" extra every target field keeps its default.
    private fun onParseIntent() {
        val intent = (requireActivity() as SignTransferActivity).intent
        if (intent.hasExtra("conversation")) {
            conversation = intent.getParcelableExtra("conversation")
            val targetId = conversation?.targetId
            mUserName = conversation?.target?:""
            // Group conversations take the member count from ChatManager's current group info, and
            // the group type picks which string shows it (0 uses one, any other value the other).
            if( conversation?.type ?:null == Conversation.ConversationType.Group) {
                val info = ChatManager.Instance().getCurrentGroupInfo()
                groupPeople = info?.getPeople() ?: "0"
                if (info.getGroupType() == 0){
                    tv_group_count?.text = getString(R.string.book_group_0032,groupPeople)
                }else{
                    tv_group_count?.text = getString(R.string.chat_comm_set_0044,groupPeople)
                }
                groupId = targetId.toString()
            }else{
                // Single chats look up the friend cache by target id, using 0 when the id is null;
                // mUserId is set only when the cached friend has an inviteCode.
                val bean = ChatManager.Instance().getFriendCache((targetId?:0L))
                exclusiveIds = targetId.toString()
                if (bean != null) {
                    bean?.inviteCode?.let{
                        mUserId = it
                    }

                }
            }
        }
    }

    // Accepts only request 100 with result code 200 and non-null data. The bean is assigned even
    // when the extra is missing, which leaves the currency as null.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200 && data != null) {
            val support = data.getParcelableExtra<MyBalanceBean>("extra_support_currency")
            currentSupportCurrencyBean = support
            if (support != null) {
                // A missing limit becomes 0.0; the amount and notes are cleared so an old amount
                // is not checked against the new currency.
                maxAmount = support.maxTransferVol?.toDouble() ?: 0.0
                minAmount = support.minTransferVol?.toDouble() ?: 0.0
                etNum?.setText("")
                etNotes?.setText("")
                tv_currency.text = support.symbol
                tvAmount.text = support.balance
                // The decimal filter is rebuilt from the currency scale only when the symbol is
                // non-empty; otherwise the earlier filter stays.
                if (!StringUtil.isEmptyOrNull(support.symbol)) {
                    etNum?.filters = arrayOf<InputFilter>(
                            DecimalDigitsInputFilter(100, MyAppUtil.getScale(support.scale.toInt())))
                }
                ViewUtil.loadCurrencyIcon(getMContext() as Activity,
                        iv_currency_icon,support.currency)
            }
        }
    }

    // Handles signTransfer failures by error code. Codes not listed here are ignored.
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        when (e.errCode) {
            "010401" -> {
                // This code shows the same set-fund-password dialog as the pre-check in the
                // transfer button.
                OtcDialog.showGeneralDialog((lifecycleActivity as Activity?), this.getString(R.string.Universal_0059), this.getString(R.string.my_safety_0044),
                    this.getString(R.string.Universal_0073), object : DialogCallBack {
                        override fun confirm() {
                            startActivity(SafeSetActivity::class.java)
                        }
                    })
            }
            "010310" -> {
                // Shows the server message and clears the typed password so it can be entered
                // again.
                ToastUtil.show(context, e.errMsg)
                passwordFragment.clearPassword()
            }
            "010307" -> {
                // Shows the server message with two actions, and both only dismiss the dialog.
                QMUIDialog.MessageDialogBuilder(requireContext())
                    .setMessage(e.errMsg)
                    .addAction(0, R.string.Universal_0062, 0,
                        QMUIDialogAction.ActionListener { dialog, which ->
                            dialog?.dismiss()
                        })
                    .addAction(0, R.string.Universal_0067, 0,
                        QMUIDialogAction.ActionListener { dialog: QMUIDialog?, index: Int ->
                            dialog?.dismiss()
                        })
                    .create().show()
            }
        }
    }

    override fun paySuccess(data: Any?) {
    }

    // The amount shown is rounded down to the currency scale, then trailing zeros are trimmed. The
    // listener is attached after show, which still works because confirm is only clicked later.
    internal fun showConfirmDialog(amount: Double, currentMax: Double,greeting: String){
        val confirmDialog = ConfirmTransferDialog(requireActivity(),
            BigDecimalUtl.trimZero(
                BigDecimalUtl.roundScaleDown(
                    amount.toString(),
                    MyAppUtil.getScale(currentSupportCurrencyBean?.scale.toString())
                )
            ),
            this.getString(R.string.transfer_0001),
            currentSupportCurrencyBean?.symbol?:"",
            mUserName,
            mUserId)
        XPopup.Builder(requireActivity()).enableDrag(false).asCustom(confirmDialog).show()
        // Confirm opens the pay-password fragment as a child with the amount, currency, symbol and
        // scale.
        confirmDialog.setOnConfirmListener(object : ConfirmTransferDialog.OnConfirmListener{
            override fun onConfirmClick() {
                val fragment = PayPasswordFragment()
                fragment.showRedPacket(childFragmentManager,
                    this@SignTransferFragment.getString(R.string.wallet_list_0011),amount,
                    currentSupportCurrencyBean?.currency?:"",
                    currentSupportCurrencyBean?.symbol?:"",
                    MyAppUtil.getScale(currentSupportCurrencyBean?.scale!!.toInt()),
                    object : PayPasswordFragment.OnPayListener {
                        // The entered password and amount go to getBizId, which makes the actual
                        // transfer request.
                        override fun onPay(passwordFragment: PayPasswordFragment, password: String, sendAmount: Double, currencyAccountType: String) {

                            getBizId(sendAmount,password,greeting,passwordFragment)
                        }
                    }
                )
            }

        })
    }

    // Called by the view model during signTransfer; it delegates to the base fragment's loading
    // dialog.
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }


}
