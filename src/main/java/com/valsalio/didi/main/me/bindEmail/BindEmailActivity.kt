/*
 * Lets the user bind an email address when the stored user record has none, or change it when one
 * exists, after confirming a code sent to that email. initView reads the stored user once to
 * choose the title and hint, creates one countdown timer per code button and wires the listeners.
 * Requesting an email code first validates the address, then runs a reCaptcha or Geetest check
 * before the presenter sends it. The bind button calls toBind, which again checks the stored email
 * to pick between a bind request and a change request. The presenter answers through the View
 * callbacks: success reports a one-time tracking event, sets the result and closes the screen.
 */
package com.valsalio.didi.main.me.bindEmail

import android.app.Activity
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.ApiPathHelper
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.GeetestUtils
import com.valsalio.didi.utils.GoogleReCaptchaUtil
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.ClearEditText
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Acts as its own presenter's View, so every presenter result arrives in one of the overrides
 * below.
 */
class BindEmailActivity : BaseMVPActivity<BindEmailContract.View, BindEmailPresenter>(),
    BindEmailContract.View {

    private lateinit var etMobileVarCode: EditText
    private lateinit var btnGetMobileVerificationCode: Button
    private lateinit var cetEmail: ClearEditText
    private lateinit var etEmailVarCode: EditText
    private lateinit var btnGetEmailVerificationCode: Button
    private lateinit var btnBind: Button

    /**
     * Nullable because they are built in initView and released in onDestroy; callbacks use safe
     * calls.
     */
    private var cdtuPhone: CountDownTimerUtil? = null
    private var cdtuEmail: CountDownTimerUtil? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_bind_email
    }

    override fun createPresenter(): BindEmailPresenter {
        return BindEmailPresenter()
    }

    override fun initView() {
        val readUserBean = SpUtil.readUserBean()
        // An empty or missing stored email means first-time binding, so that title is chosen; any
        // stored email means changing it.
        val toolbarResId = if (readUserBean?.email.isNullOrEmpty()) {
            R.string.my_safety_0003
        } else {
            R.string.my_safety_0030
        }
        initToolbar(
            false,
            getString(toolbarResId),
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        etMobileVarCode = findViewById(com.didi.message.R.id.et_mobile_var_code)
        btnGetMobileVerificationCode = findViewById(com.didi.message.R.id.btn_get_mobile_verification_code)
        cetEmail = findViewById(R.id.cet_email)
        etEmailVarCode = findViewById(R.id.et_email_var_code)
        btnGetEmailVerificationCode = findViewById(com.didi.message.R.id.btn_get_email_verification_code)
        btnBind = findViewById(com.didi.message.R.id.btn_bind)

        cetEmail.hint = if (readUserBean?.email.isNullOrEmpty()) {
            getString(R.string.my_safety_0031)
        } else {
            getString(R.string.my_safety_0032)
        }
        etEmailVarCode.hint = getString(R.string.my_safety_0033)

        // Both timers get the same length, 120, and the same two labels; the email timer passes 0
        // for both drawable arguments where the phone timer passes a button background.
        cdtuPhone =
            CountDownTimerUtil(
                120,
                getString(R.string.wallet_search_0018),
                getString(R.string.Universal_0078),
                R.drawable.btn_blue_radius_5,
                R.drawable.btn_blue_radius_5
            )

        // Each timer is attached to its button here, before initEvent adds click listeners.
        cdtuPhone!!.autoHandleWhenActivityCreate(btnGetMobileVerificationCode)

        cdtuEmail =
            CountDownTimerUtil(
                120,
                getString(R.string.wallet_search_0018),
                getString(R.string.Universal_0078),
                0,
                0
            )
        cdtuEmail!!.autoHandleWhenActivityCreate(btnGetEmailVerificationCode)
        initEvent()
        getFireBaseUrl()
    }

    private fun initEvent() {
        btnGetMobileVerificationCode.setOnClickListener {
            presenter.getMobileVerCode()
        }

        btnGetEmailVerificationCode.setOnClickListener {
            // Checks run in order: an empty address shows the enter-email hint, a missing "@"
            // shows a format message, and only then is the click debounced to one per 1000 ms.
            val email = cetEmail.text.toString().trim()
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showMToastNew(this, getString(R.string.my_safety_0031))
            } else if (!email.contains("@")) {
                ToastUtil.showMToastNew(this, getString(R.string.login_register_0005))
            } else {
                if (!ViewUtil.fastDoubleClick(1000)) {
                    // This channel flag picks the human check: reCaptcha on one channel, Geetest
                    // on all others.
                    if (MainApp.instance.isGoogleSamsungChannel) {
                        GoogleReCaptchaUtil.reCaptcha(this, {
                            // The reCaptcha path sends empty strings for the three Geetest values
                            // and its token as the last argument.
                            presenter.getEmailVerCode(email,
                                "","","",it)
                        })
                    } else {
                        GeetestUtils.customVerity(mContext, email, object :
                            GeetestUtils.CallBackListener {
                            override fun onBackString(
                                challenge: String?,
                                seccode: String?,
                                validate: String?,
                            ) {
                                // The Geetest path sends its three values and null for the
                                // reCaptcha token.
                                presenter.getEmailVerCode(email, challenge, seccode, validate,null)
                            }

                        })
                    }
                }
            }
        }

        btnBind.setOnClickListener {
            // Repeated taps are dropped so only one bind or change request goes out.
            if (!MyAppUtil.isDoubleClick()) {
                toBind()
            }
        }

        etMobileVarCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each watcher assigns isEnabled from its own rule, so the field edited last decides
            // the button state. Here the mobile code must be exactly 6 characters and both email
            // fields non-empty.
            override fun afterTextChanged(s: Editable?) {
                btnBind.isEnabled =
                    (s!!.length == 6 && !TextUtils.isEmpty(cetEmail.text.toString()) && !TextUtils.isEmpty(
                        etEmailVarCode.text.toString()
                    ))
            }
        })

        cetEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                btnBind.isEnabled =
                    (s!!.length > 5 && s.length <= 260 && !TextUtils.isEmpty(
                        etEmailVarCode.text.toString()
                    ) && s.toString().contains("@"))
            }
        })

        etEmailVarCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Needs exactly 6 characters and a non-empty address; the mobile code field is not
                // checked by this rule.
                btnBind.isEnabled =
                    (s!!.length == 6 && !TextUtils.isEmpty(cetEmail.text))
            }
        })

    }

    /**
     * The stored email is read again at tap time: none sends the address and email code as a bind;
     * otherwise the mobile code is sent as well for a change.
     */
    private fun toBind() {
        val readUserBean = SpUtil.readUserBean()
        if (readUserBean?.email.isNullOrEmpty()) {
            presenter.sendBindEmail(
                cetEmail.text.toString().trim(),
                etEmailVarCode.text.toString().trim()
            )
        } else {
            presenter.sendChangeEmail(
                cetEmail.text.toString().trim(),
                etEmailVarCode.text.toString().trim(), etMobileVarCode.text.toString().trim()
            )
        }
    }

    // 发送手机验证码成功
    override fun sendMobileVerCodeSuccess() {
        ToastUtil.showMToastNew(this, getString(R.string.Universal_0137))
        // Starts the phone button countdown only after the server confirms the send.
        cdtuPhone?.autoHandleRequestStartTimer()
    }

    override fun sendEmailVerCodeSuccess() {
        ToastUtil.showMToastNew(this, getString(R.string.Universal_0137))
        // Starts the email countdown, then after 2000 ms moves focus to the email code field and
        // asks for the keyboard.
        cdtuEmail?.autoHandleRequestStartTimer()
        Handler().postDelayed(object : Runnable {
            override fun run() {
                showSoftInputFromWindow(this@BindEmailActivity, etEmailVarCode)
            }
        }, 2000)
    }

    fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        // Focusability is forced before requestFocus, which has no effect on a view that cannot
        // take focus.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        //设置在activity显示的时候强制打开软键盘
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun showLoading() {

    }

    /**
     * Order: confirmation toast, fire-and-forget tracking request, result code for the caller,
     * then close.
     */
    override fun success() {
        ToastUtil.showMToastNew(this, getString(R.string.Universal_0132))
        setPoint()//调用埋点接口
        setResult(SafeSetActivity.BIND_RESULT_CODE);
        finish()
    }

    override fun failure(msg: String?) {
        // Shows the presenter's message as given, which may be null.
        ToastUtil.showMToastNew(this, msg)
    }

    override fun dismissLoading() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Timers are released here so their countdowns stop with the screen.
        cdtuPhone?.autoHandleWhenActivityDestroy()
        cdtuEmail?.autoHandleWhenActivityDestroy()
    }

    /**
     * Reports the bind once for users with a deep link: it runs only if a link is stored, it is
     * not "no_link", and the email-point flag is still false.
     */
    private fun setPoint() {
        val deepLinkStr = SpUtil.getDeepLink()
        if ((!TextUtils.isEmpty(deepLinkStr) && !"no_link".equals(deepLinkStr) && !SpUtil.isEmailPoint())) {
            val jsonObject = JsonObject()
            //对deepLink进行签名
            val str = "deepLink=" + deepLinkStr + "&" + "sourceType=" + 2 + "&key=" + "YOUR_SIGN_KEY";
            // sourceType must match the 2 used in the signed string or the sign will not
            // correspond.
            jsonObject.addProperty("sourceType", 2)
            jsonObject.addProperty("sign", Md5Util.md5Decode(str).uppercase())
            jsonObject.addProperty(Constants.DEEP_LINK, deepLinkStr)
            val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
            val uploadConfig =
                apiService.setBuriedPoint(
                    ApiPathHelper.setBuriedPoint(),
                    DataUtil.creatRequestBody(jsonObject)
                )
            // The request runs on the io scheduler and callbacks return to the main thread.
            uploadConfig.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(any: Any?) {
                        // The flag is set only on success, so a failed report is tried again after
                        // the next successful bind.
                        SpUtil.setEmailPoint(true)
                        Log.d("buried_point", "埋点成功")
                    }

                    override fun onError(e: Throwable) {
                        Log.d("buried_point", "埋点失败" + e.message)
                    }
                })
        }
    }
}
