/*
 * Lets the user set a six-digit fund password, or change an existing one, after proving identity
 * with an email code, an SMS code or a six-digit Google authenticator code. initView reads the
 * stored user, picks the title from existFundPassWord, binds the views, wires listeners and
 * selects the first verification tab the account supports. setTab decides validCodeType and which
 * code input is shown. Text watchers keep the confirm button enabled only while the required
 * fields are filled, and toSubmit checks lengths and the match before passing password, code and
 * type to the presenter. The presenter reports back through sendVerCodeSuccess, which starts the
 * resend countdown, and success, which records the password on the stored user and finishes with a
 * result code.
 */
package com.valsalio.didi.main.me.transactionPwd

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.PwdEditText

/**
 * 设置/修改交易密码
 */
class TransactionPwdActivity: BaseMVPActivity<TransactionPwdContract.View, TransactionPwdPresenter>(), TransactionPwdContract.View {

    /**
     * Verification-method tabs; setTab colours the selected one blue and the others gray, and the
     * tab click handlers refuse methods the account lacks.
     */
    private lateinit var tabEmailVer: TextView
    private lateinit var tabMobileVer: TextView
    private lateinit var tabGoogleVer: TextView

    /**
     * Shows the email or mobile number the code is tied to.
     */
    private lateinit var tvTypeContent: TextView
    private lateinit var etVarCode: EditText
    private lateinit var btnGetVerificationCode: Button
    private lateinit var etPwd: EditText
    private lateinit var ivShowOrHidePwd: ImageView
    private lateinit var ivShowOrHidePwdAgain: ImageView
    private lateinit var etAgainPwd: EditText
    private lateinit var btnSure: Button

    // 是否通过邮箱获取验证码
    private var isGetEmailVerCode = true

    /**
     * Snapshot read once in initView; the tab handlers check availability against it, and success
     * writes it back.
     */
    private lateinit var userBean: UserBean

    /**
     * Drives the resend countdown on btnGetVerificationCode; it is created at the end of initView
     * and released in onDestroy.
     */
    private var cdtu: CountDownTimerUtil? = null

    /**
     * Set only by setTab, to "email", "mobile" or "google"; it stays empty if no tab could be
     * selected, and it is sent to the presenter unchanged.
     */
    private var validCodeType: String = ""// 验证类型 （mobile OR email OR google）

    /**
     * Tracks whether etPwd currently shows plain text; each eye-icon tap flips it.
     */
    private var isPwdVisible: Boolean = false
    private var isPwdVisibleAgain: Boolean = false

    // 是否需要设置资金密码（默认是设置）
    private var isSetPwd: Boolean = true

    override fun createPresenter(): TransactionPwdPresenter {
        return TransactionPwdPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_transaction_pwd
    }

    override fun initView() {

        // setTab re-reads SpUtil for its display text, while availability checks use this copy.
        userBean = SpUtil.readUserBean()

        // 是否需要设置资金密码（true:设置资金密码；false:修改资金密码）
        isSetPwd = !userBean.existFundPassWord
        // When no fund password exists yet, the screen acts as "set" (my_safety_0037); otherwise
        // it acts as "change" (my_safety_0034).
        val titleId = if (isSetPwd) R.string.my_safety_0037 else R.string.my_safety_0034

        // The back icon comes from the theme attribute ic_back_white, falling back to
        // R.drawable.ic_back when the theme does not resolve it.
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val drawable = typedArray.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, titleId, drawable)
        // The toolbar colour comes from a theme attribute, with main_theme_color as the default.
        toolbar?.setBackgroundColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_151E33_FEFFFE))
                .getColor(0, resources.getColor(R.color.main_theme_color)))

        tabEmailVer = findViewById(R.id.tab_email_ver)
        tabMobileVer = findViewById(R.id.tab_mobile_ver)
        tabGoogleVer = findViewById(R.id.tab_google_ver)

        tvTypeContent = findViewById(R.id.tv_type_content)
        etVarCode = findViewById(R.id.et_var_code)
        btnGetVerificationCode = findViewById(R.id.btn_get_verification_code)
        etPwd = findViewById(R.id.et_pwd)
        ivShowOrHidePwd = findViewById(R.id.iv_show_or_hide_pwd)
        ivShowOrHidePwdAgain = findViewById(R.id.iv_show_or_hide_pwd_again)
        etAgainPwd = findViewById(R.id.et_again_pwd)
        btnSure = findViewById(R.id.btn_sure)

        // This must run after every findViewById above, because the listeners use those fields. It
        // must also run before setTab, so that setTab's clearing of the fields passes through the
        // watchers.
        initEvent()

        // 默认显示邮箱
        if (!userBean.email.isNullOrEmpty()) {
            // Priority is email, then mobile, then Google. An account with none of them gets no
            // selected tab and keeps the default field visibility from the layout.
            setTab(0)
        } else if (!userBean.mobile.isNullOrEmpty()) {
            setTab(1)
        } else if(userBean.googleAuthStatus != 0) {
            setTab(2)
        }

        // Countdown length 120, with two labels and the same drawable for both states;
        // autoHandleWhenActivityCreate is given the button it controls.
        cdtu = CountDownTimerUtil(120, getString(R.string.wallet_search_0018),
                getString(R.string.Universal_0078), R.drawable.btn_blue_radius_5, R.drawable.btn_blue_radius_5)
        cdtu!!.autoHandleWhenActivityCreate(btnGetVerificationCode)
    }

    private fun initEvent() {

        // Each tab checks availability first and shows a toast instead of switching when the
        // account lacks that method.
        tabEmailVer.setOnClickListener {
            if (userBean.email.isNullOrEmpty()) {
                MyToast.showToast(R.string.my_safety_0071)
            } else {
                setTab(0)
            }
        }

        tabMobileVer.setOnClickListener {
            if (userBean.mobile.isNullOrEmpty()) {
                MyToast.showToast(R.string.my_safety_0070)
            } else {
                setTab(1)
            }
        }

        tabGoogleVer.setOnClickListener {
            if (userBean.googleAuthStatus == 0) {
                MyToast.showToast(R.string.my_safety_0093)
            } else {
                setTab(2)
            }
        }

        // isGetEmailVerCode is true after the email tab and false after the mobile tab; the Google
        // tab hides this button's row.
        btnGetVerificationCode.setOnClickListener {
            presenter.getVerCode(isGetEmailVerCode)
        }

        // Tapping swaps masking and icon, then flips the flag. Example: the flag starts false, so
        // the first tap reveals the text and shows ic_show_content.
        ivShowOrHidePwd.setOnClickListener {
            if (isPwdVisible) {
                etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                ivShowOrHidePwd.setImageResource(R.drawable.ic_hide_content)
            } else {
                etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ivShowOrHidePwd.setImageResource(R.drawable.ic_show_content)
            }
            isPwdVisible = !isPwdVisible
        }

        ivShowOrHidePwdAgain.setOnClickListener {
            if (isPwdVisibleAgain) {
                etAgainPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                ivShowOrHidePwdAgain.setImageResource(R.drawable.ic_hide_content)
            } else {
                etAgainPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ivShowOrHidePwdAgain.setImageResource(R.drawable.ic_show_content)
            }
            isPwdVisibleAgain = !isPwdVisibleAgain
        }

        btnSure.setOnClickListener {
            toSubmit()
        }

        // The button is enabled only when the code, the password and the confirmation are all
        // non-empty.
        etVarCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                btnSure.isEnabled = !TextUtils.isEmpty(editable)
                        && !TextUtils.isEmpty(etPwd.text.toString().trim())
                        && !TextUtils.isEmpty(etAgainPwd.text.toString().trim())
            }
        })

        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {

                // In Google mode the Google field must hold exactly 6 characters. In other modes
                // the code field and the confirmation must be non-empty.
                val isGoogle = validCodeType == "google"

                btnSure.isEnabled = !TextUtils.isEmpty(editable) && if (isGoogle) {
                    findViewById<PwdEditText>(R.id.et_google_ver_code).text?.length == 6
                } else {
                    !TextUtils.isEmpty(etVarCode.text.toString().trim())
                            && !TextUtils.isEmpty(etAgainPwd.text.toString().trim())
                }
            }
        })

        // In Google mode this requires the password plus a 6-character Google code; in other modes
        // it requires the password and the email or SMS code.
        etAgainPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                val isGoogle = validCodeType == "google"

                btnSure.isEnabled = !TextUtils.isEmpty(editable)&& !TextUtils.isEmpty(etPwd.text.toString().trim())
                        && if (isGoogle)
                            findViewById<PwdEditText>(R.id.et_google_ver_code).text?.length == 6
                        else !TextUtils.isEmpty(etVarCode.text.toString().trim())

            }
        })

        // Any length other than 6 disables the button, so "12345" turns it off even when both
        // passwords are filled.
        val et_google_ver_code = findViewById<PwdEditText>(R.id.et_google_ver_code)
        et_google_ver_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btnSure.isEnabled = if (s != null && s.length == 6) {
                    !TextUtils.isEmpty(etPwd.text.toString().trim())
                            && !TextUtils.isEmpty(etAgainPwd.text.toString().trim())
                } else {
                    false
                }
            }
        })

    }

    /**
     * The timer starts only after the presenter confirms the code was sent, so a failed request
     * leaves the button ready for another try.
     */
    override fun sendVerCodeSuccess() {
        ToastUtil.showMToastNew(this@TransactionPwdActivity, getString(R.string.Universal_0137))
        cdtu?.autoHandleRequestStartTimer()
    }

    /**
     * Persisting existFundPassWord means the next time this screen opens, it shows the change
     * title instead of the set title.
     */
    public override fun success() {
        userBean.existFundPassWord = true
        SpUtil.writeUserBean(userBean)
        ToastUtil.showMToastNew(this@TransactionPwdActivity, getString(R.string.Universal_0122))
        // Result code CHANGE_TRANSACTION_PWD tells the caller the password was set or changed.
        setResult(SafeSetActivity.CHANGE_TRANSACTION_PWD)
        finish()
    }

    override fun failure(msg: String?) {

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. In email or mobile mode
     * the code must be 6 characters, so "12345" stops here. Next, the trimmed password must be 6
     * characters. Then the confirmation must match it, so "123456" against "123465" stops.
     */
    private fun toSubmit() {

        // This is a var because in Google mode it is replaced with the Google field's text, which
        // is not trimmed.
        var validCode: String = etVarCode.text.toString().trim()
        if (validCodeType != "google") {
            if (validCode.length != 6) {
                ToastUtil.showMToastNew(this@TransactionPwdActivity, getString(R.string.Universal_0221))
                return
            }
        }

        val pwd = etPwd.text.toString().trim()

        if (pwd.length != 6) {
            ToastUtil.showMToastNew(this@TransactionPwdActivity, getString(R.string.my_safety_0042))
            return
        }

        if (pwd != etAgainPwd.text.toString().trim()) {
            ToastUtil.showMToastNew(this@TransactionPwdActivity, getString(R.string.my_safety_0029))
            return
        }

        // 谷歌验证码
        if (validCodeType == "google") {
            val pge_google_ver_code = findViewById<PwdEditText>(R.id.et_google_ver_code)
            validCode = pge_google_ver_code.text.toString()
        }

        // Success or failure comes back through success(), failure() or sendVerCodeSuccess().
        presenter.sendData(pwd, validCode, validCodeType)
    }

    /**
     * Every call clears the code and both password fields, which runs the watchers and disables
     * btnSure. The Google code field is not cleared here.
     */
    private fun setTab(position: Int) {
        tabEmailVer.setTextColor(ContextCompat.getColor(this@TransactionPwdActivity, R.color.btn_login_gray))
        etVarCode.setText("")
        etPwd.setText("")
        etAgainPwd.setText("")

        // Mobile and Google tabs are recoloured only while visible. Selecting a hidden one leaves
        // all tabs gray and validCodeType unchanged.
        if (tabMobileVer.visibility == View.VISIBLE) {
            tabMobileVer.setTextColor(ContextCompat.getColor(this@TransactionPwdActivity, R.color.btn_login_gray))
        }

        if (tabGoogleVer.visibility == View.VISIBLE) {
            tabGoogleVer.setTextColor(ContextCompat.getColor(this@TransactionPwdActivity, R.color.btn_login_gray))
        }

        when (position) {
            0 -> {
                isGetEmailVerCode = true
                validCodeType = "email"
                tabEmailVer.setTextColor(ContextCompat.getColor(this@TransactionPwdActivity, R.color.btn_login_blue))
                // The text is read fresh from SpUtil, not from the userBean snapshot.
                tvTypeContent.text = SpUtil.readUserBean().email
                etVarCode.setHint(R.string.my_safety_0033)
                findViewById<PwdEditText>(R.id.et_google_ver_code).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_get_ver_code).visibility = View.VISIBLE
            }

            1 -> {
                if (tabMobileVer.visibility == View.VISIBLE) {
                    isGetEmailVerCode = false
                    validCodeType = "mobile"
                    tabMobileVer.setTextColor(ContextCompat.getColor(this@TransactionPwdActivity, R.color.btn_login_blue))
                    tvTypeContent.text = SpUtil.readUserBean().mobile
                    etVarCode.setHint(R.string.my_safety_0046)
                    findViewById<PwdEditText>(R.id.et_google_ver_code).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_get_ver_code).visibility = View.VISIBLE
                }
            }

            2 -> {
                if (tabGoogleVer.visibility == View.VISIBLE) {
                    // isGetEmailVerCode is left as it was, since the get-code row is hidden in
                    // this mode.
                    validCodeType = "google"
                    tabGoogleVer.setTextColor(ContextCompat.getColor(this@TransactionPwdActivity, R.color.btn_login_blue))
                    tvTypeContent.text = SpUtil.readUserBean().email
                    findViewById<PwdEditText>(R.id.et_google_ver_code).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_get_ver_code).visibility = View.GONE
                }
            }

            else -> {

            }
        }
    }

    /**
     * Lets the countdown helper release whatever autoHandleWhenActivityCreate set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        cdtu?.autoHandleWhenActivityDestroy()
    }
}
