/*
 * Runs the email-binding step of registration: the screen can be skipped straight to
 * CompleteGoogleActivity, or a bottom dialog can collect an email and a six-character code.
 * Requesting a code first passes a human check (reCaptcha or GeetestUtils, chosen by channel),
 * then getEmailVerCode posts the request and starts the resend countdown on success. Submitting
 * calls sendBindEmail, whose success closes the dialog, opens CompleteGoogleActivity, refreshes
 * the stored user and reports the deep-link point. The dialog and countdown fields are shared by
 * the dialog setup, the network callbacks and onDestroy.
 */
package com.valsalio.didi.main.register

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.ApiPathHelper
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.login.LoginBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.GeetestUtils
import com.valsalio.didi.utils.GoogleReCaptchaUtil
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

/**
 * @description 绑定邮箱功能模块提取出来做第三步
 */
class CompleteEmailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Countdown bound to the dialog's get-code button; created anew each time the dialog is built,
     * and released in onDestroy.
     */
    private var cdtuEmail: CountDownTimerUtil? = null
    /**
     * Current bind dialog, kept so the success callback of sendBindEmail and the close icon can
     * dismiss it.
     */
    private var dialog: Dialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_complete_information_1
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(findViewById(R.id.status_bar_view)).init()
        setShowFloat(false)
        findViewById<TextView>(R.id.tv_jump).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_bind_email).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        getFireBaseUrl()

    }

    override fun initData() {
        super.initData()
        // Stores 3 as the registration tab, marking the email step as the third step.
        SpUtil.setRegisterTab(3)
    }

    /**
     * Skip and the screen's own submit button both just move on without binding; only the bind row
     * opens the dialog.
     */
    override fun onClick(v: View?) {
        val i = v?.id
        when {
            i == com.didi.message.R.id.tv_jump || i == com.didi.message.R.id.btn_submit -> {
                startActivity(Intent(mContext, CompleteGoogleActivity::class.java))
                finish()
            }
            i == com.didi.message.R.id.ll_bind_email -> {
                bindEmailDialog()
            }
        }
    }

    /**
     * Builds a fresh full-screen dialog on every tap, so both the dialog field and the countdown
     * are replaced each time.
     */
    private fun bindEmailDialog() {
        dialog = Dialog(this, R.style.DialogTheme)
        val inflate = layoutInflater.inflate(R.layout.quick_bottom_set_bind_email, null)
        val cetEmail = inflate.findViewById<EditText>(R.id.cet_email)
        val etEmailVarCode = inflate.findViewById<EditText>(R.id.et_email_var_code)
        val btnGetEmailVerificationCode = inflate.findViewById<Button>(com.didi.message.R.id.btn_get_email_verification_code)
        val btnSubmit = inflate.findViewById<View>(com.didi.message.R.id.btn_submit)
        val ivClose = inflate.findViewById<View>(com.didi.message.R.id.iv_close)
        ImmersionBar.with(this@CompleteEmailActivity, dialog!!).statusBarView(inflate.findViewById(com.didi.message.R.id.status_bar_view)).statusBarDarkFont(SpUtil.getTheme()).init()
        //邮件
        cdtuEmail = CountDownTimerUtil(120, getString(R.string.wallet_search_0018), getString(R.string.Universal_0078),
                R.drawable.btn_blue_radius_5, R.drawable.btn_blue_radius_5)
        // Hands the get-code button to the countdown so it can drive the button's label and state
        // once a code is sent.
        cdtuEmail!!.autoHandleWhenActivityCreate(btnGetEmailVerificationCode)
        cetEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length
                // The email watcher only needs the code to be non-empty, while the code watcher
                // needs exactly 6 characters, so whichever field changed last decides the button
                // state. For example, with a 5-character code, editing the email enables submit.
                btnSubmit.isEnabled = length!! > 0 && !TextUtils.isEmpty(etEmailVarCode.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etEmailVarCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length: Int? = s?.length
                // Enabled only for a code of exactly 6 characters and a non-empty email; a 5- or
                // 7-character code disables submit.
                btnSubmit.isEnabled = length!! == 6 && !TextUtils.isEmpty(cetEmail.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        btnGetEmailVerificationCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The email is trimmed and checked only for being non-empty and containing "@"
                // before any human check is started.
                val emailNum = cetEmail.text.toString().trim()
                if (TextUtils.isEmpty(emailNum)) {
                    ToastUtil.showMToastNew(this@CompleteEmailActivity, getString(R.string.my_safety_0031))
                    return
                }

                if (!emailNum.contains("@")) {
                    ToastUtil.showMToastNew(this@CompleteEmailActivity, getString(R.string.login_register_0005))
                    return
                }
                // Channel picks the check: the reCaptcha path sends empty Geetest fields plus a
                // token, and the Geetest path sends its three values and a null token.
                if (MainApp.getInstance().isGoogleSamsungChannel) {
                    GoogleReCaptchaUtil.reCaptcha(this@CompleteEmailActivity) { token: String ->
                        getEmailVerCode(emailNum, "", "", "", token)
                    }
                } else {
                    GeetestUtils.customVerity(mContext, emailNum, object : GeetestUtils.CallBackListener {
                        override fun onBackString(challenge: String, seccode: String, validate: String) {

                            getEmailVerCode(emailNum, challenge, seccode, validate, null)
                        }
                    })
                }


            }

        })

        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val emailNo = cetEmail.text.toString().trim()
                val emailCode = etEmailVarCode.text.toString()
                // Both values are trimmed, but no format or length check is made here; the
                // button's enabled state is the only gate.
                sendBindEmail(emailNo, emailCode.trim())
            }

        })
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog?.dismiss()
            }

        })
        dialog?.setContentView(inflate)
        // The window must exist after setContentView, since gravity, animation and full-screen
        // layout are applied to it before show.
        val dialogWindow: Window = dialog?.window!!
        dialogWindow.setGravity(Gravity.BOTTOM) // 此处可以设置dialog显示的位置
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle) // 添加动画
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) // 宽度充满屏幕
        dialog?.show()
    }

    /**
     * 请求Email验证码
     */
    fun getEmailVerCode(
        email: String,
        challenge: String,
        seccode: String,
        validate: String,
        recaptchaToken: String?
    ) {
        // Every request carries the Geetest keys, empty on the reCaptcha path, with the email
        // reused as the Geetest user name.
        val paramsMap: java.util.HashMap<String, Any> = java.util.HashMap<String, Any>()
        paramsMap["email"] = email
        paramsMap["templateCode"] = "user_40"
        paramsMap["geetest_challenge"] = challenge
        paramsMap["geetest_seccode"] = seccode
        paramsMap["geetest_validate"] = validate
        paramsMap["geetest_userName"] = email
        paramsMap["clientType"] = "android"
        // The token key is added only for a non-empty token, so the Geetest path, which passes
        // null, never sends it.
        if (!recaptchaToken.isNullOrEmpty()) {
            paramsMap["recaptchaToken"] = recaptchaToken
        }


        val service: ApiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        val observable = service.getVerCode(HttpUrl.getSEND_EMAIL_URL(), paramsMap)

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(res: Any?) {
                        // Only a Boolean result is acted on: true shows the sent toast and starts
                        // the countdown, false shows the failure toast, and any other type is
                        // ignored.
                        if (res is Boolean) {
                            if (res) {
                                ToastUtil.showToast(getResourcesString(R.string.Universal_0137))
                                cdtuEmail?.autoHandleRequestStartTimer()
                            } else {
                                ToastUtil.showToast(getResourcesString(R.string.Universal_0219))
                            }
                        }
                    }
                })
    }

    /**
     * Posts the email and code to bind them; failures fall to BaseObserver, so the dialog stays
     * open for another try.
     */
    private fun sendBindEmail(emailNo: String, emailCode: String) {
        val paramsMap: java.util.HashMap<String, Any> = java.util.HashMap<String, Any>()
        paramsMap["email"] = emailNo
        paramsMap["emailValidCode"] = emailCode

        val service: ApiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        val observable = service.sendReqBindEmail(paramsMap)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<LoginBean>() {
                    override fun onSuccess(res: LoginBean?) {
                        dialog?.dismiss()
                        // The next step is opened, and the follow-up requests are started, before
                        // this activity finishes.
                        startActivity(Intent(mContext, CompleteGoogleActivity::class.java))
                        ToastUtil.showToast(SpannableUtil.getLocalString(mContext, R.string.Universal_0132))

                        // Refreshes the cached user so later screens see the bound email.
                        getUserInfo()
                        setPoint()
                        finish()
                    }
                })
    }

    private fun getUserInfo() {
        val service: ApiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        val observable = service.getMyUserInfo(1)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<UserBean>() {
                    override fun onSuccess(userMsgBean: UserBean?) {
                        assert(userMsgBean != null)
                        // The fetched UserBean replaces the stored user as-is.
                        SpUtil.writeUserBean(userMsgBean)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the countdown release the button it was bound to in bindEmailDialog.
        cdtuEmail?.autoHandleWhenActivityDestroy()
    }

    /**
     * Back never reaches super; returning false after onAppExit means only the double-press rule
     * can close this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onAppExit()
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    // 两秒内再次按返回键才关闭页面
    private fun onAppExit() {
        val secondTime = System.currentTimeMillis()
        // firstClick starts at 0, so the first press always shows the hint. If it was at t=10000
        // ms, a press at 11500 gives 1500 ≤ 2000 and finishes, while one at 12500 gives 2500,
        // resets the time and shows the hint again.
        if (secondTime - firstClick > 2000) {
            firstClick = System.currentTimeMillis()
            ToastUtil.showToast(getResourcesString(R.string.Universal_0246))
        } else {
            finish()
        }
    }

    /**
     * Time of the last back press that showed the exit hint, in milliseconds.
     */
    private var firstClick: Long = 0 //两次回退会推出时间的初始值


    private fun setPoint() {
        val deepLink = SpUtil.getDeepLink()
        // Skips reporting when there is no deep link, when it is "no_link", or when an earlier
        // report already succeeded.
        if (TextUtils.isEmpty(deepLink) || deepLink == "no_link" || SpUtil.isEmailPoint()) {
            return
        }
        val json = JsonObject()
        val key = "YOUR_SIGN_KEY"
        val sourceType = 2
        // The signature text is "deepLink=<link>&sourceType=2&key=<key>", in this fixed order; the
        // MD5 of it is upper-cased before being sent.
        val sign = "deepLink=" + deepLink + "&" + "sourceType=" + sourceType + "&" + "key=" + key
        json.addProperty("sourceType", sourceType)
        val md5sign = Md5Util.md5Decode(sign)
        json.addProperty("sign", md5sign.toUpperCase())
        json.addProperty(Constants.DEEP_LINK, deepLink)
        val service: ApiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)

        val url = ApiPathHelper.setBuriedPoint()
        val requestBody: RequestBody = DataUtil.creatRequestBody(json)
        val observable = service.setBuriedPoint(url, requestBody)

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(p0: Any?) {
                        Log.d("buried_point", "埋点成功")
                        // Marked only on success, so a failed report is tried again on the next
                        // successful bind.
                        SpUtil.setEmailPoint(true)
                    }

                    override fun onError(e: Throwable) {
                        Log.d("buried_point", "埋点失败" + e.message)
                    }
                })
    }
}
