/*
 * Lets a signed-in user set a new login password, picking email or mobile verification on two
 * tabs. initView binds the views, attaches the listeners and then selects the starting tab from
 * the stored user. The chosen tab decides which kind of code the presenter requests, and the
 * presenter reports back through sendVerCodeSuccess, success and failure. Submission checks the
 * password rules locally, then hands the new password to the presenter together with the code and
 * code type read from the launching intent. A CountDownTimerUtil holds the code button's countdown
 * across create, a successful request and destroy.
 */
package com.valsalio.didi.main.me.changeLoginPwd

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil

import org.greenrobot.eventbus.EventBus

/**
 * Describe:修改登录密码界面
 */
class ChangeLoginPwdActivity : BaseMVPActivity<ChangeLoginPwdContract.View, ChangeLoginPwdPresenter>(), ChangeLoginPwdContract.View {

    /**
     * Bound in initView before initEvent runs, because every listener reads these fields.
     */
    private lateinit var tabEmailVer: TextView
    private lateinit var tabMobileVer: TextView
    private lateinit var tvTypeContent: TextView
    private lateinit var etVarCode: EditText
    private lateinit var btnGetVerificationCode: Button
    private lateinit var etPwd: EditText
    private lateinit var ivShowOrHidePwd: ImageView
    private lateinit var ivShowOrHidePwdAgain: ImageView
    private lateinit var etAgainPwd: EditText
    private lateinit var btnSure: Button

    /**
     * False means the field is masked. Each tap on the matching eye icon flips the flag after
     * applying the opposite state.
     */
    private var isPwdVisible: Boolean = false
    private var isPwdVisibleAgain: Boolean = false

    /**
     * Set only by setTab and passed to presenter.getVerCode, so true requests an email code and
     * false a mobile code.
     */
    private var isGetEmailVerCode: Boolean = true  //是否是获取邮箱验证码
    private var validCodeType: String = ""  //验证码类型（邮箱、手机）
    /**
     * Both come from intent extras in initView, defaulting to an empty string when absent. These
     * values, not the typed code, are what toSubmit sends.
     */
    private var var_code: String = ""   //邮箱或手机验证码
    private var code_type: String = ""   //验证码类型（邮箱、手机）

    //倒计时工具类
    private var cdtu: CountDownTimerUtil? = null

    override fun createPresenter(): ChangeLoginPwdPresenter {
        return ChangeLoginPwdPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_change_login_pwd
    }


    /**
     * Order matters here. setTab runs after initEvent, so clearing the fields fires the new
     * watchers, which disable btnSure until both password fields hold text.
     */
    override fun initView() {
        initToolbar(
                false,
                R.string.my_safety_0019,
                theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )

        tabEmailVer = findViewById(R.id.tab_email_ver)
        tabMobileVer = findViewById(R.id.tab_mobile_ver)
        tvTypeContent = findViewById(R.id.tv_type_content)
        etVarCode = findViewById(R.id.et_var_code)
        btnGetVerificationCode = findViewById(R.id.btn_get_verification_code)
        etPwd = findViewById(com.didi.message.R.id.et_pwd)
        ivShowOrHidePwd = findViewById(com.didi.message.R.id.iv_show_or_hide_pwd)
        ivShowOrHidePwdAgain = findViewById(R.id.iv_show_or_hide_pwd_again)
        etAgainPwd = findViewById(com.didi.message.R.id.et_again_pwd)
        btnSure = findViewById(com.didi.message.R.id.btn_sure)

        initEvent()

        //默认tab选中的逻辑实现
        val mUserBean = SpUtil.readUserBean()
        // A missing user bean or an empty email both give null-or-empty, so the mobile tab (1) is
        // chosen; otherwise email (0) is chosen.
        setTab(if (mUserBean?.email.isNullOrEmpty()) 1 else 0)

        //禁止粘贴
        MyAppUtil.disableCopyAndPaste(etPwd)
        //禁止粘贴
        MyAppUtil.disableCopyAndPaste(etAgainPwd)

        //创建倒计时工具类对象
        cdtu = CountDownTimerUtil(
                120,
                getString(R.string.wallet_search_0018),
                getString(R.string.Universal_0078),
                R.drawable.btn_blue_radius_5,
                R.drawable.btn_blue_radius_5
        )

        // Paired with autoHandleRequestStartTimer in sendVerCodeSuccess and
        // autoHandleWhenActivityDestroy in onDestroy.
        cdtu!!.autoHandleWhenActivityCreate(btnGetVerificationCode)

        //获取验证码类型（邮箱或手机）
        code_type = intent.getStringExtra("code_type") ?: ""
        //邮箱或手机验证码
        var_code = intent.getStringExtra("var_code") ?: ""
    }

    private fun initEvent() {
        //tab邮箱验证
        tabEmailVer.setOnClickListener {
            // A tab can be switched to only when the stored user has that contact; otherwise a
            // toast is shown and the current tab stays.
            if (SpUtil.readUserBean().email.isNullOrEmpty()) {
                MyToast.showToast(R.string.my_safety_0070)
            } else {
                setTab(0)
            }
        }
        //tab手机验证
        tabMobileVer.setOnClickListener {
            if (SpUtil.readUserBean().mobile.isNullOrEmpty()) {
                MyToast.showToast(R.string.my_safety_0070)
            } else {
                setTab(1)
            }
        }
        //获取验证码
        btnGetVerificationCode.setOnClickListener {
            // Sends the current tab's choice. A successful request comes back through
            // sendVerCodeSuccess.
            presenter.getVerCode(isGetEmailVerCode)
        }
        //显示或者隐藏密码
        ivShowOrHidePwd.setOnClickListener {
            // Visible now, so mask it again with PasswordTransformationMethod. In the other branch
            // HideReturnsTransformationMethod shows plain text.
            if (isPwdVisible) {
                etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                ivShowOrHidePwd.setImageResource(R.drawable.ic_hide_content)
            } else {
                etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ivShowOrHidePwd.setImageResource(R.drawable.ic_show_content)
            }
            isPwdVisible = !isPwdVisible
        }
        //再次显示或者隐藏密码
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
        //提交
        btnSure.setOnClickListener {
            // Rapid repeat taps return early, so a burst of clicks submits once.
            if (MyAppUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            toSubmit()
        }
        //验证码输入框监听
        etVarCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        //新密码输入框监听
        etPwd.addTextChangedListener(object : TextWatcher {
            // Spaces are removed as typed. For example, "ab c" becomes "abc" with the cursor at 3.
            // setText re-enters this watcher, but the second pass finds no space, so it stops.
            override fun afterTextChanged(s: Editable?) {
                // 输入的内容变化的监听
                if (!TextUtils.isEmpty(s.toString())) {
                    if (s.toString().contains(" ")) {
                        val sb = etPwd.text.toString().replace(" ", "")
                        etPwd.setText(sb)
                        //设置新的光标所在位置
                        etPwd.setSelection(sb.length)
                    }
                }

                // The submit button is enabled only when both password fields are non-empty. The
                // confirm field is trimmed first, so spaces alone count as empty.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(etAgainPwd.text.toString().trim())) {
                    btnSure.isEnabled = false
                } else {
                    btnSure.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        //再次输入新密码输入框
        etAgainPwd.addTextChangedListener(object : TextWatcher {
            // Mirror of the new-password watcher, with the two fields swapped in the enable check.
            override fun afterTextChanged(s: Editable?) {
                // 输入的内容变化的监听
                if (!TextUtils.isEmpty(s.toString())) {
                    if (s.toString().contains(" ")) {
                        val sb = etAgainPwd.text.toString().replace(" ", "")
                        etAgainPwd.setText(sb)
                        //设置新的光标所在位置
                        etAgainPwd.setSelection(sb.length)
                    }
                }

                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(etPwd.text.toString().trim())) {
                    btnSure.isEnabled = false
                } else {
                    btnSure.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * 提交
     */
    private fun toSubmit() {
        val varCode = etVarCode.text.toString().trim()
        val pwd = etPwd.text.toString().trim()

        // The inclusive range is 6 to 16 characters. For example, 5 characters is rejected with a
        // toast, and 16 is accepted.
        if (pwd.length < 6 || pwd.length > 16) {
            ToastUtil.showMToastNew(this, getString(R.string.my_safety_0027))
            return
        }

        val againPwd = etAgainPwd.text.toString().trim()
        // The two entries must match exactly after trimming, or submission stops with a toast.
        if (pwd != againPwd) {
            ToastUtil.showMToastNew(this, getString(R.string.my_safety_0029))
            return
        }

        // Sends the intent-supplied code and code type alongside the new password.
        presenter.sendData(pwd, var_code, code_type)
    }

    /**
     * 设置验证方式
     * @param type: 0-邮箱验证，1-手机验证
     */
    private fun setTab(type: Int) {
        // Both tabs are reset to gray first, and then only the selected one is turned blue.
        tabEmailVer.setTextColor(ContextCompat.getColor(this, R.color.btn_login_gray))
        tabMobileVer.setTextColor(ContextCompat.getColor(this, R.color.btn_login_gray))

        // Switching method clears all inputs. Through the watchers, this also disables btnSure.
        etVarCode.setText("")
        etPwd.setText("")
        etAgainPwd.setText("")

        // Any type other than 0 or 1 leaves both tabs gray and the flags unchanged.
        when (type) {
            0 -> {
                isGetEmailVerCode = true
                validCodeType = "email"
                tabEmailVer.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
                // The contact line is only refreshed when a stored user exists; otherwise it keeps
                // its previous text.
                SpUtil.readUserBean()?.let {
                    tvTypeContent.text = it.email
                }
                etVarCode.setHint(R.string.my_safety_0033)
            }
            1 -> {
                isGetEmailVerCode = false
                validCodeType = "mobile"
                tabMobileVer.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
                SpUtil.readUserBean()?.let {
                    tvTypeContent.text = it.mobile
                }
                etVarCode.setHint(R.string.my_safety_0046)
            }
        }
    }

    /**
     * View-发送验证码成功
     */
    override fun sendVerCodeSuccess() {
        // Confirms that the code was sent, then starts the button countdown through the shared
        // timer helper.
        ToastUtil.showMToastNew(this, getString(R.string.Universal_0137))
        cdtu?.autoHandleRequestStartTimer()
    }

    /**
     * View-成功
     */
    override fun success() {
        // The success toast comes first, then the event below.
        ToastUtil.showToast(getString(R.string.Universal_0106))
        // Event LOGOUT tells subscribers the login password changed. The screen itself does not
        // close here.
        EventBus.getDefault().post(EventBusBean(EventBusBean.LOGOUT))
    }

    /**
     * The loading callbacks and failure have no visible effect on this screen; failure also drops
     * msg.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun failure(msg: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy. The null-safe call skips it if the helper was never
        // created.
        cdtu?.autoHandleWhenActivityDestroy()
    }
}
