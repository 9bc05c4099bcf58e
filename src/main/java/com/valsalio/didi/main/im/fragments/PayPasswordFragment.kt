/*
 * Shows a bottom-anchored, non-cancelable dialog with an amount (and optionally a second amount in
 * another currency) and collects a six-digit password, whose hash it passes with the amount and
 * selected account type to the caller's OnPayListener. Callers set it up through one of the show*
 * methods, which store fields before calling show; onActivityCreated later reads those fields to
 * fill the view, so storing must come first. An activity-scoped PayViewModel supplies account
 * balances; the first that covers the amount becomes the current account, and later selections
 * replace it. mType and whether a currency was given decide how close and password-recovery taps
 * are routed, while the caller drives loading, errors and clearing through the public helpers.
 */
package com.valsalio.didi.main.im.fragments

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.exchange.OtcDialog
import com.valsalio.didi.main.im.message.PayViewModel
import com.valsalio.didi.main.im.message.RedPacketType
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.AccountBalance
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.PwdEditText
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import kotlin.math.floor

class PayPasswordFragment : DialogFragment(), View.OnClickListener {
    /**
     * Decimal places for the main amount display; every show* variant except showCenterDeal
     * overwrites the default of 4.
     */
    private var scale = 4
    /**
     * Decimal places for the second amount; only showFull sets it.
     */
    private var otherScale = 8
    private var _payType: String = ""
    private var _currency: String = ""
    private var _symbol: String = ""
    private var _otherCurrency: String = ""
    /**
     * Sent back to onPay as sendAmount and used as the minimum balance when choosing a default
     * account.
     */
    private var _inputTotalAmount: Double = 0.0
    private var _otherTotalAmount: Double = 0.0
    private var _maxAmount: Double = 0.0
    private var _greeting: String = ""
    private var exclusiveIds: String = ""
    private var groupId: String = ""
    private var _packetCount: Int = 1
    private var redPacketType: RedPacketType = RedPacketType.EXCLUSIVE
    private var _minAmount: String = ""
    private var conversation: Conversation? = null
    /**
     * 1 by default, 2 after showAssets, 3 after showGame; 3 makes the close and limit paths also
     * notify onClickListener with position 1.
     */
    private var mType: Int = 1
    private var payViewModel: PayViewModel? = null
    /**
     * Null until a balance is chosen; because toString is called through a safe call, onPay then
     * receives the text "null" as the account type.
     */
    private var currentAccountBalance: AccountBalance? = null

    private var onClickListener: OnCancelListener? = null
    private var payListener: OnPayListener? = null

    override fun onStart() {
        super.onStart()
        // Transparent background, bottom gravity, full width and zero decor padding make the
        // layout span edge to edge at the bottom of the screen.
        dialog!!.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            val wl: WindowManager.LayoutParams = window.attributes
            wl.gravity = Gravity.BOTTOM
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes = wl
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, hence onCreate; with isCancelable
        // false, back and outside taps do not close it, so only the code paths below dismiss it.
        setStyle(STYLE_NORMAL, R.style.MyEditTextDialogStyle)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pay_password, container, false)
    }

    /**
     * True when the fractional part is under 1e-10, e.g. 3.0 gives 0.0 and true, 2.5 gives 0.5 and
     * false; -2.5 minus floor -3.0 is also 0.5, so false.
     */
    fun isIntegerForDouble(obj: Double): Boolean {
        val eps = 1.0e-10 // 精度范围
        return obj - floor(obj) < eps;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.textView12).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_pay_account).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.textView10)?.let {
            it.text = _payType
        }

        // Double.toString gives scientific notation below 0.001, e.g. 0.0001 becomes "1.0E-4", and
        // that string is what BigDecimalUtl receives along with scale.
        val inputTotalAmount = BigDecimalUtl.roundScaleDown(_inputTotalAmount.toString(), scale)
        requireView().findViewById<TextView>(R.id.tv_currency_amount).text =
            BigDecimalUtl.trimZero(inputTotalAmount)
        // With no currency (the default "") the whole amount row is hidden.
        requireView().findViewById<LinearLayout>(R.id.layout_money)?.visibility =
            if (_currency.isEmpty()) View.GONE else View.VISIBLE
        // A symbol, set only by showRedPacket, is shown in place of the currency code.
        requireView().findViewById<TextView>(R.id.tv_currency).text =
            if (_symbol.isEmpty()) _currency else _symbol
        requireView().findViewById<TextView>(R.id.tv_currency2).text = _otherCurrency

        // The second amount row appears only when showFull supplied a non-empty otherCurrency,
        // formatted with otherScale.
        if (_otherCurrency.isEmpty())
            requireView().findViewById<LinearLayout>(R.id.layout_money2)?.visibility = View.GONE
        else {
            requireView().findViewById<LinearLayout>(R.id.layout_money2)?.visibility = View.VISIBLE
            val otherTotalAmount = BigDecimalUtl.roundScaleDown(_otherTotalAmount.toString(), otherScale)
            requireView().findViewById<TextView>(R.id.tv_currency_amount2).text =
                BigDecimalUtl.trimZero(otherTotalAmount)
        }

        requireView().findViewById<TextView>(R.id.tv_pay_account)?.run {
            setOnClickListener(this@PayPasswordFragment)
        }

        requireView().findViewById<Button>(R.id.payButton)?.run {
            setOnClickListener(this@PayPasswordFragment)
        }
        // With a currency or mType 2, close and recovery go through onClick, which dismisses or
        // opens SafeSetActivity. Otherwise they only report position 1 (close) or 2 (recovery) to
        // onClickListener and leave dismissal to it; with no listener set, tapping close does
        // nothing.
        if (_currency.isNotEmpty() || mType == 2) {
            requireView().findViewById<ImageView>(R.id.iv_close)?.run {
                setOnClickListener(this@PayPasswordFragment)
            }
            requireView().findViewById<TextView>(R.id.tv_find_back_assets_password)?.run {
                setOnClickListener(this@PayPasswordFragment)
            }
        }else{
            requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    if(onClickListener!=null){
                        onClickListener?.onListener(1,this@PayPasswordFragment)
                    }
                }
            })
            requireView().findViewById<TextView>(R.id.tv_find_back_assets_password).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    hideKeyboard()
                    if(onClickListener!=null){
                        onClickListener?.onListener(2,this@PayPasswordFragment)
                    }
                }
            })
        }


        // The pay button is enabled only when exactly PWD_LENGTH characters are present; a null
        // Editable counts as not full.
        requireView().findViewById<PwdEditText>(R.id.et_pay_password)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                requireView().findViewById<Button>(R.id.payButton)?.run {
                    isEnabled = editable?.length == PWD_LENGTH
                }
            }
        })
        // The hash is taken from the field's current text, not from inputPassword. When
        // Limit.limit returns true nothing is submitted: for mType 3 the cancel listener gets
        // position 1, then the dialog closes. Otherwise onPay runs and the dialog stays open for
        // the caller to manage.
        requireView().findViewById<PwdEditText>(R.id.et_pay_password)
            .setOnInputFinishListener(object : PwdEditText.OnInputFinishListener {
                override fun onInputFinish(inputPassword: String?) {
                    val pwd= Md5Util.md5Decode(requireView().findViewById<PwdEditText>(R.id.et_pay_password).text.toString())
                    if(Limit.limit(requireContext(),6)){

                        if(mType==3){
                            onClickListener?.onListener(1,this@PayPasswordFragment)
                        }
                        dismissAllowingStateLoss()
                    }else{
                        payListener?.onPay(this@PayPasswordFragment,
                            pwd,
                            _inputTotalAmount,
                            currentAccountBalance?.accountType.toString())
                    }

                }
            })

        // Scoped to the activity, so other fragments of that activity fetching PayViewModel share
        // this instance and its LiveData; getAccountBalance starts the load for the current
        // currency.
        payViewModel = ViewModelProvider(requireActivity()).get(PayViewModel::class.java)
        payViewModel?.getAccountBalance(_currency)
        payViewModel?.accountBalances?.observe(viewLifecycleOwner, object : Observer<List<AccountBalance>> {
            override fun onChanged(t: List<AccountBalance>?) {
                // Takes the first balance in list order whose amount is at least the payment, e.g.
                // balances 5, 20 and 50 for a payment of 10 select 20. return leaves only
                // onChanged, so later entries stay unchecked; if none qualify, nothing is
                // selected.
                t?.forEach {
                    if (it.amount.toDouble() >= _inputTotalAmount) {
                        it.checked = true
                        currentAccountBalance = it
                        payViewModel?.setSelectAccount(it)
                        requireView().findViewById<TextView>(R.id.tv_pay_account).text = it.accountName + " >"
                        return
                    }
                }
            }
        })

        // Keeps currentAccountBalance in step with any selection posted to the ViewModel,
        // including the one set just above; a null value throws at t!!.
        payViewModel?.selectAccount?.observe(viewLifecycleOwner, object : Observer<AccountBalance?> {
            override fun onChanged(t: AccountBalance?) {
                currentAccountBalance = t
                requireView().findViewById<TextView>(R.id.tv_pay_account).text = t!!.accountName + " >"
            }
        })

        payViewModel?.selectAccount?.observe(viewLifecycleOwner, object : Observer<AccountBalance?> {
            override fun onChanged(t: AccountBalance?) {
                currentAccountBalance = t
                requireView().findViewById<TextView>(R.id.tv_pay_account).text = t!!.accountName + " >"
            }
        })
        // Runs last so the password field already exists and has its listeners when it takes
        // focus.
        showKeyboard()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    /**
     * The field must be focusable and focused before showSoftInput, or the input method has no
     * target to attach to.
     */
    fun showKeyboard() {
        requireView().findViewById<PwdEditText>(R.id.et_pay_password)?.run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            val inputManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(requireView().findViewById<PwdEditText>(R.id.et_pay_password), 0)
        }

    }

    /**
     * Uses the field's window token; called before dismissing or leaving for another activity so
     * the keyboard does not stay up.
     */
    fun hideKeyboard() {
        requireView().findViewById<PwdEditText>(R.id.et_pay_password)?.run {
            val inputManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(requireView().findViewById<PwdEditText>(R.id.et_pay_password).windowToken, 0)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The keyboard is hidden before dismissal; for mType 3 the cancel listener is told
            // after the dialog is already dismissed.
            com.didi.message.R.id.iv_close -> {
                hideKeyboard()
                dismissAllowingStateLoss()

                if (mType == 3) {
                    onClickListener?.onListener(1,this@PayPasswordFragment)
                }

            }
            // Same hash and limit check as the input-finish path, except a limited attempt here
            // never notifies the cancel listener.
            com.didi.message.R.id.payButton -> {
               val pwd= Md5Util.md5Decode(requireView().findViewById<PwdEditText>(R.id.et_pay_password).text.toString())
                if(Limit.limit(requireContext(),6)){
                    dismissAllowingStateLoss()
                }else{
                    payListener?.onPay(this@PayPasswordFragment,
                        pwd,
                        _inputTotalAmount,
                        currentAccountBalance?.accountType.toString())
                }

            }
            // The dialog stays open; a Handler on the current thread's looper starts
            // SafeSetActivity 100 ms later, after the keyboard-hide request.
            com.didi.message.R.id.tv_find_back_assets_password -> {
                hideKeyboard()
                Handler().postDelayed(Runnable {
                    startActivity(Intent(context, SafeSetActivity::class.java))
                }, 100)

            }
            // Shown through childFragmentManager with the payment amount, so it belongs to this
            // dialog; a selection made there reaches this fragment only through selectAccount.
            com.didi.message.R.id.tv_pay_account -> {
                val payModeBottomSheetDialog = PayModeFragment(_inputTotalAmount)
                payModeBottomSheetDialog.show(
                    childFragmentManager,
                    payModeBottomSheetDialog::class.java.simpleName
                )
            }
        }

    }

    /**
     * Maps known error codes to UI; any other code shows nothing. The first case offers a dialog
     * whose confirm opens SafeSetActivity, the second toasts errMsg, the third shows errMsg with
     * two actions that both only close that dialog.
     */
    fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        when (e.errCode) {
            "010401" -> {
                OtcDialog.showGeneralDialog(activity,
                    getString(R.string.Universal_0059),
                    getString(R.string.my_safety_0044),
                    getString(R.string.Universal_0073),
                    object : DialogCallBack {
                        override fun confirm() {
                            startActivity(Intent(context, SafeSetActivity::class.java))
                        }

                    })

            }
            "010310" -> {
                ToastUtil.show(context, e.errMsg)
            }
            "010307" -> {
                QMUIDialog.MessageDialogBuilder(requireContext())
                    .setMessage(e.errMsg)
                    .addAction(0,
                        R.string.Universal_0062,
                        0) { dialog, index ->
                        dialog?.dismiss()
                    }
                    .addAction(0,
                        R.string.Universal_0067,
                        0) { dialog, index ->
                        dialog?.dismiss()
                    }
                    .create(
                    )
                    .show()
            }
        }
    }

    /**
     * Pair with dismissLoading around the request; the host activity must be a BaseActivity or the
     * cast throws.
     */
    fun showLoading() {
        requireView().findViewById<Button>(R.id.payButton)?.run {
            isEnabled = false
        }
        (requireActivity() as BaseActivity).showLoadingDialog()
    }

    /**
     * If clearing changes the text, the watcher sees fewer than six characters and disables the
     * pay button again.
     */
    fun clearPassword() {
        requireView().findViewById<PwdEditText>(R.id.et_pay_password)?.run {
            clearEdit()
        }
    }

    /**
     * Re-enables the pay button even if fewer than six digits are entered, since only the watcher
     * checks length.
     */
    fun dismissLoading() {
        requireView().findViewById<Button>(R.id.payButton)?.run {
            isEnabled = true
        }
        (requireActivity() as BaseActivity).dismissLoadingDialog()
    }

    companion object {
        /**
         * Password length that enables the pay button.
         */
        private const val PWD_LENGTH = 6

    }


    /**
     * Declared as a fun interface so callers can pass a lambda; password is the Md5Util.md5Decode
     * result and currencyAccountType the chosen account's type as text.
     */
    fun interface OnPayListener {
        fun onPay(
            passwordFragment: PayPasswordFragment,
            password: String,
            sendAmount: Double,
            currencyAccountType: String,
        )
    }

    /**
     * Basic entry point; mType is left as it is, so a fresh instance keeps 1 and has no cancel
     * listener.
     */
    fun show(
        fragmentManager: FragmentManager,
        payType: String,
        inputTotalAmount: Double,
        currency: String,
        scale: Int,
        payListener: OnPayListener,
    ) {
        this._payType = payType
        this._inputTotalAmount = inputTotalAmount
        this._currency = currency
        this.payListener = payListener
        this.scale = scale
        show(fragmentManager, javaClass.simpleName)
    }

    /**
     * Same as show but also sets mType; 2 routes close and recovery through onClick even without a
     * currency.
     */
    fun showAssets(
        fragmentManager: FragmentManager,
        type: Int,
        payType: String,
        inputTotalAmount: Double,
        currency: String,
        scale: Int,
        payListener: OnPayListener,
    ) {
        this.mType = type
        this._payType = payType
        this._inputTotalAmount = inputTotalAmount
        this._currency = currency
        this.payListener = payListener
        this.scale = scale
        show(fragmentManager, javaClass.simpleName)
    }

    /**
     * Adds a display symbol that replaces the currency code in the amount row.
     */
    fun showRedPacket(
        fragmentManager: FragmentManager,
        payType: String,
        inputTotalAmount: Double,
        currency: String,
        symbols: String,
        scale: Int,
        payListener: OnPayListener,
    ) {
        this._payType = payType
        this._inputTotalAmount = inputTotalAmount
        this._currency = currency
        this._symbol = symbols
        this.payListener = payListener
        this.scale = scale
        show(fragmentManager, javaClass.simpleName)
    }

    /**
     * Adds the second amount row with its own currency and scale.
     */
    fun showFull(
        fragmentManager: FragmentManager,
        payType: String,
        inputTotalAmount: Double,
        currency: String,
        scale: Int,
        otherTotalAmount: Double,
        otherCurrency: String,
        otherScale: Int,
        payListener: OnPayListener,
    ) {
        this._payType = payType
        this._inputTotalAmount = inputTotalAmount
        this._otherTotalAmount = otherTotalAmount
        this._currency = currency
        this._otherCurrency = otherCurrency
        this.payListener = payListener
        this.scale = scale
        this.otherScale = otherScale
        show(fragmentManager, javaClass.simpleName)
    }

    /**
     * Sets mType to 3 and a cancel listener, so closing or a limited attempt also reports position
     * 1.
     */
    fun showGame(
        fragmentManager: FragmentManager,
        payType: String,
        inputTotalAmount: Double,
        currency: String,
        scale: Int,
        payListener: OnPayListener,
        onClickListener: OnCancelListener
    ) {
        this.mType = 3
        this._payType = payType
        this._inputTotalAmount = inputTotalAmount
        this._currency = currency
        this.payListener = payListener
        this.scale = scale
        this.onClickListener=onClickListener
        show(fragmentManager, javaClass.simpleName)
    }

    /**
     * Leaves payType empty, amount 0.0 and scale 4, so the dialog shows only the currency; onPay
     * receives 0.0 as sendAmount.
     */
    fun showCenterDeal(
        fragmentManager: FragmentManager,
        currency: String,
        payListener: OnPayListener,
        onClickListener: OnCancelListener
    ) {
        this._currency = currency
        this.payListener = payListener
        this.onClickListener=onClickListener
        show(fragmentManager, javaClass.simpleName)
    }



    /**
     * position is 1 for close or a limited attempt and 2 for the password-recovery link.
     */
    interface OnCancelListener {
        fun onListener(position: Int,passwordFragment: PayPasswordFragment)
    }
}
