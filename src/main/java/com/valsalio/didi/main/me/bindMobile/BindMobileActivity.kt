/*
 * Runs the screen where a user binds a first mobile number or replaces an existing one. initView
 * chooses the mode from the stored user, sets the toolbar and creates two countdown timers.
 * initEvent wires the buttons and input watchers, and asks the presenter for the country list.
 * Getting a code passes a reCaptcha or Geetest check before presenter.getMobileVerCode runs; the
 * presenter then calls back into the View methods below. A successful bind closes the screen, and
 * onDestroy releases both timers.
 */
package com.valsalio.didi.main.me.bindMobile

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.forgetPwd.ForgetPwdActivity
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaActivity
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.GeetestUtils
import com.valsalio.didi.utils.GoogleReCaptchaUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_bind_mobile.*

class BindMobileActivity:BaseMVPActivity<BindMobileContract.View,BindMobilePresenter>(),BindMobileContract.View {
    override fun getLayoutResId(): Int {
        return  R.layout.activity_bind_mobile
    }
    override fun createPresenter(): BindMobilePresenter = BindMobilePresenter()

    // Defaults to true and is replaced in initView; both presenter calls receive it so they can
    // pick the first-bind or rebind request.
    private var isBindMobile = true

    // Stays empty until the country list or the area picker sets it; while empty, the picker is
    // opened without a countryCode extra.
    private var countryCode = ""

    override fun initView() {
        // A user without a mobile binds one (bind/first); one who has a mobile changes it (rebind).
        isBindMobile = SpUtil.readUserBean() == null || SpUtil.readUserBean().mobile.isNullOrEmpty()

        // The back icon comes from the theme attribute ic_back_white, with R.drawable.ic_back as
        // the fallback when the theme does not set it.
        initToolbar(
            false,
            if (isBindMobile) R.string.my_safety_0008 else R.string.my_safety_0045,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        // This timer is bound to the email code button and is started only from
        // sendEmailVerCodeSuccess.
        cdtuEmail = CountDownTimerUtil(120, getString(R.string.wallet_search_0018), getString(R.string.Universal_0078),
            R.color.qmui_config_color_transparent,
            R.color.qmui_config_color_transparent
        )
        cdtuEmail?.autoHandleWhenActivityCreate(btn_get_email_verification_code)

        // This timer is bound to the mobile code button and is started by sendMobileVerCodeSuccess
        // after a code has been sent.
        cdtuPhone = CountDownTimerUtil(120, getString(R.string.wallet_search_0018), getString(R.string.Universal_0078),
            R.color.qmui_config_color_transparent,
            R.color.qmui_config_color_transparent)
        cdtuPhone?.autoHandleWhenActivityCreate(btn_get_mobile_verification_code)
        getFireBaseUrl()
    }

    override fun initData() {
        super.initData()
        initEvent()
    }

    private fun initEvent() {

        btn_get_mobile_verification_code.setOnClickListener {
            // An empty number is rejected here, before any captcha is shown.
            if (TextUtils.isEmpty(cet_mobile.text)) {
                ToastUtil.showMToastNew(this, getString(R.string.login_register_0006))
                return@setOnClickListener
            }

            // Rapid repeat taps are dropped so that only one captcha flow starts.
            if (ViewUtil.fastDoubleClick(1000)) return@setOnClickListener
            // The reCaptcha path sends empty Geetest fields and passes the token last; the Geetest
            // path sends challenge, seccode and validate with a null token.
            if (MainApp.instance.isGoogleSamsungChannel) {
                GoogleReCaptchaUtil.reCaptcha(this) {
                    presenter.getMobileVerCode(isBindMobile, cet_mobile.text.toString(), tv_area_code.text.toString(), countryCode, "", "", "", it)
                }

            } else {
                GeetestUtils.customVerity(mContext, cet_mobile.text.toString(), object : GeetestUtils.CallBackListener {
                    override fun onBackString(challenge: String?, seccode: String?, validate: String?) {
                        presenter.getMobileVerCode(
                            isBindMobile,
                            cet_mobile.text.toString(),
                            tv_area_code.text.toString(),
                            countryCode, challenge, seccode, validate, null
                        )
                    }
                })
            }
        }



        // The list arrives later in notifyAdapterDataChang.
        presenter.getCountryCode()

        tv_area_code.setOnClickListener {
            val intent = Intent(this, PhoneNumAreaActivity::class.java)
            intent.putExtra("areaCode", tv_area_code.text.toString())
            if (!TextUtils.isEmpty(countryCode)) {
                intent.putExtra("countryCode", countryCode)
            }
            // onActivityResult checks only the result code, so the value 100 is not compared when
            // the picker returns.
            startActivityForResult(intent, 100)
        }

        btn_bind.setOnClickListener {
            if (!MyAppUtil.isDoubleClick()) {
                toBind()
            }
        }

        // Each of the three watchers recomputes btn_bind.isEnabled with its own condition, so the
        // field edited last decides. This one needs exactly 6 characters in the email code and a
        // non-empty number and mobile code.
        et_var_email_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btn_bind.isEnabled = if (s!!.length == 6 && !TextUtils.isEmpty(cet_mobile.text) && !TextUtils.isEmpty(
                        et_mobile_var_code.text
                    )) {
                    true
                } else {
                    false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        cet_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, the number "123456" with the code "1" enables the button, because
                // this check needs only a non-empty code.
                btn_bind.isEnabled = if (s!!.length > 5 && !TextUtils.isEmpty(et_mobile_var_code.text)) {
                    true
                } else {
                    false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_mobile_var_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The code must be exactly 6 characters and the number longer than 5; "123456"
                // with "13800138000" enables the button.
                btn_bind.isEnabled = if (s!!.length == 6 && cet_mobile.text!!.length > 5) {
                    true
                } else {
                    false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun toBind() {
        // Here countryCode comes before the area code, which is the reverse of the
        // getMobileVerCode argument order.
        presenter.sendBindData(isBindMobile, cet_mobile.text.toString(), countryCode, tv_area_code.text.toString(), et_mobile_var_code.text.toString())
    }

    // Both loading hooks are empty, so no progress indicator is shown.
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun sendMobileVerCodeSuccess() {
        ToastUtil.showMToastNew(this, getString(R.string.Universal_0137))
        cdtuPhone?.autoHandleRequestStartTimer()
        // After 2000 ms the code field takes focus and the keyboard is requested.
        Handler().postDelayed({
            showSoftInputFromWindow(this,et_mobile_var_code)
        },2000)
    }

    /**
     * 弹出软件盘
     */
    fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        // The field is made focusable before requestFocus so that the focus request can succeed.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        activity.window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }
    override fun sendEmailVerCodeSuccess() {
        ToastUtil.showMToastNew(this, getString(R.string.Universal_0137))
        cdtuEmail?.autoHandleRequestStartTimer()
    }

    override fun notifyAdapterDataChang(data: ArrayList<PhoneNumAreaBean>?) {
        // The loop does not stop early, so the last "+65" entry wins. If no entry matches, the
        // layout's area code stays and countryCode stays empty.
        if (data != null && !data.isEmpty()) {
            for (i in data) {
                if (i.areaCode == "+65") {
                    tv_area_code.text = i.areaCode
                    countryCode = i.code
                }
            }
        }

    }

    override fun success() {
        ToastUtil.showMToastNew(this, getString(R.string.Universal_0132))
        // Callers that pass "from" get no result code; all others receive BIND_RESULT_CODE before
        // the activity closes.
        if (intent.hasExtra("from")) {
            finish()
        } else {
            setResult(SafeSetActivity.BIND_RESULT_CODE)
            finish()
        }
    }

    override fun failure(msg: String?) {
        ToastUtil.showMToastNew(this, msg)
    }

    // A failed bind clears only the code field; a failed code send clears the number, and that
    // change also runs the number watcher, which disables btn_bind.
    override fun bindFailure() {
        et_mobile_var_code.setText("")
    }

    override fun sendCodeFailure() {
        cet_mobile.setText("")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing countryCode extra becomes the text "null" through toString() on the nullable
        // value.
        if (resultCode == ForgetPwdActivity.RESULT_CODE_COME_FORM_PHONE_NUM_AREA) {
            tv_area_code.text = data?.getStringExtra("areaCode")
            countryCode = data?.getStringExtra("countryCode").toString()
        }
    }

    private var cdtuEmail: CountDownTimerUtil? = null

    private var cdtuPhone: CountDownTimerUtil? = null

    // Both timers are released before the base class tears the activity down.
    override fun onDestroy() {
        cdtuPhone?.autoHandleWhenActivityDestroy()
        cdtuEmail?.autoHandleWhenActivityDestroy()
        super.onDestroy()
    }
}
