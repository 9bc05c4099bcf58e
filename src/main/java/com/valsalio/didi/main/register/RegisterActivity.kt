/*
 * Runs a sign-up screen with two modes: a username and password, or an email with an emailed
 * verification code and a password, plus an optional invite code in both. initView finds the
 * views, sets up the mode tabs and the text watchers that enable the register button, and creates
 * the countdown timer and the Geetest helper. The register tap validates the fields and then gets
 * a human check: Google reCAPTCHA on one channel, otherwise a Geetest custom flow that first
 * fetches challenge data from the server. The check result goes to presenter.sendData. The
 * presenter answers through sendVerCodeSuccess, success or failure, and success reports analytics
 * and attribution before opening LtPassActivity.
 */
package com.valsalio.didi.main.register

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.app.MainAppBase
import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.ApiPathHelper
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean
import com.valsalio.didi.main.login.QuickLoginActivity
import com.valsalio.didi.model.GTFirstBean
import com.valsalio.didi.model.GTSecondBean
import com.valsalio.didi.model.event.AppEventType
import com.valsalio.didi.services.core.IncomingMessageObserver
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies
import com.valsalio.didi.services.core.dependencies.ApplicationDependencyProvider
import com.valsalio.didi.utils.BuryingPointUtils
import com.valsalio.didi.utils.ConverterUtil
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.GoogleReCaptchaUtil
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.ServiceAgreementHelper
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.StrokeTextView
import com.valsalio.didi.view.WebViewAlertDialog
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.kochava.base.Tracker
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * 注册页面
 */
class RegisterActivity : BaseMVPActivity<RegisterContract.View, RegisterPresenter>(),
    RegisterContract.View, View.OnClickListener {
    /**
     * Created in initView, so showLoading and dismissLoading must not be called before initView
     * has run.
     */
    private lateinit var dialog: QMUITipDialog
    /**
     * Drives the 120-second resend countdown on the get-code button; it is bound to that button in
     * initView and released in onDestroy.
     */
    private var countDownTimerUtil: CountDownTimerUtil? = null
    /**
     * Holds the username in username mode and the email address in email mode, so every check and
     * request reads the account from here.
     */
    private lateinit var etEmail:EditText
    private lateinit var etVarCode    : EditText
    private lateinit var etPwd        : EditText
    private lateinit var btnRegister : Button
    private lateinit var etInviteCode : EditText
    private lateinit var tvUserNameRegister : TextView
    private lateinit var tvEmailRegister    : TextView
    private lateinit var lineUserNameRegister    : View
    private lateinit var lineEmailRegister    : View
    /**
     * Verification-code row, shown only in email mode; rlVerCode and lineRlVerCode are hidden or
     * shown together.
     */
    private lateinit var rlVerCode             : RelativeLayout
    private lateinit var lineRlVerCode         : View
    /**
     * True means username mode; it selects which watcher rule, validation steps and SIGN_UP_METHOD
     * value apply, and is flipped only by the two tab listeners.
     */
    private var isUserNameRegister = true
    /**
     * Flipped on each eye-icon tap; false means etPwd currently masks its text.
     */
    private var isPwdVisible = false
    /**
     * Created near the end of initView and destroyed in onDestroy; customVerity, both Geetest
     * requests and onDestroy all dereference it with !!.
     */
    private var gT3GeetestUtils: GT3GeetestUtils? = null
    /**
     * Rebuilt on every customVerity call; requestGeetestChallenge later writes the server's
     * first-step data into whichever instance is current.
     */
    private var gT3ConfigBean: GT3ConfigBean? = null


    override fun getLayoutResId(): Int = R.layout.activity_register

    override fun createPresenter(): RegisterPresenter {
       return RegisterPresenter()
    }

    /**
     * Must find every view before showOrHideView runs, because that method restyles the tabs,
     * lines, code row and account field straight away.
     */
    override fun initView() {
        setShowFloat(false);
        ImmersionBar.with(this).init()
        val iv_back=findViewById<ImageView>(R.id.iv_back)
        val iv_show_or_hide_pwd_register = findViewById<ImageView>(R.id.iv_show_or_hide_pwd_register)
        etEmail  = findViewById(R.id.et_email)
        etVarCode= findViewById(R.id.et_var_code)
        etPwd    = findViewById(R.id.et_pwd_register)
        etInviteCode = findViewById(R.id.et_invite_code)
        tvUserNameRegister= findViewById(R.id.tv_user_name_register)
        lineUserNameRegister= findViewById(R.id.line_user_name_register)
        tvEmailRegister= findViewById(R.id.tv_email_register)
        lineEmailRegister= findViewById(R.id.line_email_register)
        rlVerCode= findViewById(R.id.rl_ver_code)
        lineRlVerCode= findViewById(R.id.line_rl_ver_code)
        btnRegister = findViewById(R.id.btn_register)
        btnRegister.setText(R.string.login_register_0015)
        // Applies the default username-mode layout; the fields are still empty, so the clear
        // inside it changes nothing visible.
        showOrHideView()
        val tvExistingAccounts = findViewById<TextView>(R.id.tv_existing_accounts)
        iv_back?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_get_verification_code1).setOnClickListener(this)
        iv_show_or_hide_pwd_register?.setOnClickListener(this)
        tvExistingAccounts?.setOnClickListener(this)
        val tvAgreement = findViewById<StrokeTextView>(R.id.tv_agreement)
        tvAgreement?.setOnClickListener(this)
        val agreementPrefix = resources.getString(R.string.login_register_0016)
        val agreementName= resources.getString(R.string.login_register_0018)
        tvAgreement?.setText(agreementPrefix + agreementName)
        btnRegister.setOnClickListener (this)
        // 120 is the countdown length; the same drawable is given for both button states, so only
        // the text differs while counting.
        countDownTimerUtil = CountDownTimerUtil(
            120, this.getString(R.string.wallet_search_0018), this.getString(R.string.Universal_0078)
            , R.drawable.btn_blue_radius_5, R.drawable.btn_blue_radius_5
        )
        dialog = QMUIDialogUtil.getTipLoading(this, "")

        // Pairs with autoHandleWhenActivityDestroy in onDestroy; both work on the same get-code
        // button.
        countDownTimerUtil!!.autoHandleWhenActivityCreate(
            findViewById(
                R.id.btn_get_verification_code1
            )
        )

        // 切换
        tvUserNameRegister.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The guard matters because showOrHideView clears the account and password, so
                // tapping the already active tab would wipe the user's input.
                if (!isUserNameRegister){
                    isUserNameRegister = true
                    showOrHideView()
                }
            }
        })
        tvEmailRegister.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (isUserNameRegister){
                    isUserNameRegister = false
                    showOrHideView()
                }
            }
        })

        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The account must be longer than 5 characters and the password longer than 5; email
            // mode also needs a non-empty code. Example: "alice1" and "secret" enable the button
            // in username mode, "alice" does not.
            override fun afterTextChanged(s: Editable?) {
                if (isUserNameRegister){
                    btnRegister.isEnabled = s?.length!!>5 && !(TextUtils.isEmpty(etPwd.text)||etPwd.text.toString().length<=5)
                }else{
                    btnRegister.isEnabled = s?.length!!>5 && !(TextUtils.isEmpty(etVarCode.text)||TextUtils.isEmpty(etPwd.text)||etPwd.text.toString().length<=5)
                }
            }
        })
        etVarCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This watcher checks only that the code, account and password are all non-empty; it
            // ignores the mode and the 6-character minimums the other two watchers apply.
            override fun afterTextChanged(s: Editable?) {
                btnRegister.isEnabled = s?.length!!>0 && !(TextUtils.isEmpty(etEmail.text)||TextUtils.isEmpty(etPwd.text))
            }
        })

        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same rule as the account watcher with the roles swapped: password length over 5,
            // account length over 5, and in email mode a non-empty code.
            override fun afterTextChanged(s: Editable?) {
                if (isUserNameRegister){
                    btnRegister.isEnabled = s?.length!!>5 && !(TextUtils.isEmpty(etEmail.text)||etEmail.text.toString().length<=5)
                }else{
                    btnRegister.isEnabled = s?.length!!>5 && !(TextUtils.isEmpty(etVarCode.text)||TextUtils.isEmpty(etEmail.text)||etEmail.text.toString().length<=5)
                }
            }
        })

        // 设备号为空时请求READ_PHONE_STATE权限
        val deviceId = SpUtil.getDeviceId()
        // Only asks for READ_PHONE_STATE when no device id is stored. The SDK check limits the
        // request to API 23 and up, where permissions are granted at runtime; 1000 is the request
        // code.
        if (deviceId.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.READ_PHONE_STATE), 1000
                )
            }
        }

        //初始化gt3GeetestUtils
        gT3GeetestUtils = GT3GeetestUtils(this)
        getFireBaseUrl()
    }

    /**
     * The presenter calls this only after the code request succeeds, so a failed request never
     * starts the countdown.
     */
    override fun sendVerCodeSuccess() {
        countDownTimerUtil?.autoHandleRequestStartTimer()
    }

    /**
     * The tab listeners set isUserNameRegister before calling this, so clearing the fields below
     * triggers the watchers under the new mode and leaves the register button disabled.
     */
    private fun showOrHideView() {
        etEmail.setText("")
        etPwd.setText("")
        if (isUserNameRegister){
            tvUserNameRegister.setTextColor(
                ContextCompat.getColor(this, R.color.btn_login_blue)
            )
            lineUserNameRegister.visibility = View.VISIBLE
            tvEmailRegister.setTextColor(
                ContextCompat.getColor(this, R.color.btn_login_gray)
            )
            lineEmailRegister.visibility = View.INVISIBLE
            rlVerCode.visibility = View.GONE
            lineRlVerCode.visibility = View.GONE
            // Username mode: the account field accepts plain text, up to 15 characters, restricted
            // to the character set below.
            etEmail.inputType = InputType.TYPE_CLASS_TEXT
            etEmail.hint = this.getString(R.string.login_register_0010)
            // Together with the watchers' more-than-5 rule, a username that enables the button has
            // 6 to 15 characters.
            etEmail.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
            // The anonymous DigitsKeyListener drops any typed character not returned by
            // getAcceptedChars, and its getInputType keeps the field's input type as plain text
            // once installed.
            etEmail.setKeyListener(object :  DigitsKeyListener(){
                override fun getAcceptedChars(): CharArray {
                    val data= ("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM" +
                            "0123456789~!.?#&amp;*&#060;&#062;&#058;&#059;《》()[]{}【】^@/￡¤,|§¨「」『』￠￢￣（）——+|\$_€¥-：；“”。，、？！").toCharArray()
                    return data
                }

                override fun getInputType(): Int {
                    return InputType.TYPE_CLASS_TEXT
                }
            })
        }else {
            tvUserNameRegister.setTextColor(
                ContextCompat.getColor(this, R.color.btn_login_gray)
            )
            lineUserNameRegister.visibility = View.INVISIBLE
            tvEmailRegister.setTextColor(
                ContextCompat.getColor(this, R.color.btn_login_blue)
            )
            lineEmailRegister.visibility = View.VISIBLE
            rlVerCode.visibility = View.VISIBLE
            lineRlVerCode.visibility = View.VISIBLE
            etEmail.hint = this.getString(R.string.login_register_0004)
            // An empty filter array removes the 15-character cap that username mode sets, so email
            // addresses can be any length.
            etEmail.filters = arrayOf<InputFilter>()
            etEmail.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
    }

    override fun showLoading() {
        dialog.show()
    }

    override fun dismissLoading() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Runs after the presenter reports a successful registration. When a user id is stored and the
     * dependencies are not yet set up, it initialises them once, creates the message observer and
     * starts the job loop. It then logs the sign-up event and attribution, and moves on to
     * LtPassActivity.
     */
    override fun success() {
        if (!TextUtils.isEmpty(SpUtil.getUserId())) {
            if (ApplicationDependencies.application == null || ApplicationDependencies.provider == null) {
                ApplicationDependencies.init(
                    MainAppBase.getInstance(), ApplicationDependencyProvider(
                        MainAppBase.getInstance()
                    )
                )
                IncomingMessageObserver(MainAppBase.getInstance())
                ApplicationDependencies.getJobManager().beginJobLoop()
            }
        }
        // The result is set before finish so the calling activity receives
        // QUICK_LOGIN_SUCCESS_RESULT_CODE.
        setResult(QuickLoginActivity.QUICK_LOGIN_SUCCESS_RESULT_CODE)
        val intent = Intent(this@RegisterActivity, LtPassActivity::class.java)
        var inviteCode = etInviteCode.text.toString()
        // The trimmed invite code travels under the "invite_CODE" key; the receiving activity must
        // read the same key.
        intent.putExtra("invite_CODE", inviteCode.trim())
        val params = Bundle()
        params.putString(
            FirebaseAnalytics.Param.SIGN_UP_METHOD,
            if (isUserNameRegister) "username" else "email"
        )

        // The method recorded is "username" or "email", according to the mode active at success
        // time.
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
        setPoint()
        finish()
        startActivity(intent)
        // The registration event is sent to the tracker only when the stored SDK type is "KA".
        if (!"AF".equals(SpUtil.getSdkType()) && "KA".equals(SpUtil.getSdkType())) {
            Tracker.sendEvent(AppEventType.COMPLETE_REGISTRATION, AppEventType.COMPLETE_REGISTRATION)
        }
        BuryingPointUtils.addUserLoginData(1)
    }


    override fun failure(msg: String?) {
            ToastUtil.showMToastNew(this, msg)
    }

    /**
     * Back and "existing account" both hide the keyboard and close the screen. The other ids
     * request a code, toggle password masking, start registration or open the agreement.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back,R.id.tv_existing_accounts ->{
                QMUIKeyboardHelper.hideKeyboard(v);
                finish();
            }
            R.id.btn_get_verification_code1 -> {
                // The code request is sent only for a non-empty account containing "@".
                if (checkUpEmail()) {
                    presenter.getVerCode(etEmail.text.toString().trim())
                }
            }
            // The password switches between masked and plain text, and the eye icon is updated to
            // match the new state.
            R.id.iv_show_or_hide_pwd_register -> {
                var  ivShowOrHideRegister =  findViewById<ImageView>(R.id.iv_show_or_hide_pwd_register)
                if(isPwdVisible){
                    etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    ivShowOrHideRegister.setImageResource(R.drawable.ic_login_eye_close)
                }else{
                    etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    ivShowOrHideRegister.setImageResource(R.drawable.ic_login_eye_open)
                }
                isPwdVisible = !isPwdVisible
            }
            R.id.btn_register -> {
                // Email mode validates the address first. A non-empty code shorter than 6
                // characters is rejected, for example "12345"; an empty code passes this step.
                if (!isUserNameRegister){
                    if (!checkUpEmail())
                        return
                    if (!TextUtils.isEmpty(etVarCode.text) && etVarCode.text.length < 6) {
                        MyToast.showToast(R.string.Universal_0332)
                        return
                    }
                }
                // The password length must be 6 to 16 inclusive; "abc12" (5) and a 17-character
                // password are both rejected.
                if (etPwd.text.length < 6 || etPwd.text.length > 16) {
                    MyToast.showToast(R.string.my_safety_0028)
                    return
                }
                // The numeric test runs on the account field (etEmail), not on etPwd.
                if (ConverterUtil.isNumeric(etEmail.text.toString())) {
                    MyToast.showToast(R.string.password_only_num_hint)
                    return
                }
                // On this channel the reCAPTCHA callback token goes in the last argument and the
                // three Geetest values are empty strings. The other branch sends the Geetest
                // values with a null token.
                if (MainApp.getInstance().isGoogleSamsungChannel) {//走google 验证  不需要3方校验
                    GoogleReCaptchaUtil.reCaptcha(this) {
                        presenter.sendData(
                            isUserNameRegister, etEmail.text.toString().trim(),
                            etVarCode.text.toString().trim(), etPwd.text.toString().trim(),
                            etInviteCode.text.toString().trim(), "", "", "", it
                        )
                    }
                } else {
                    //注册前先进行第一次验证
                    customVerity()
                }

            }
            // Opens the user service agreement URL in a web dialog on top of this screen.
            R.id.tv_agreement -> {
                val webDialog =
                    WebViewAlertDialog(this, ServiceAgreementHelper.getUserServiceAgreementUrl())
                webDialog.show()
            }
        }
    }

    /**
     * Accepts any non-empty text containing "@"; for example "a@" passes, since nothing else about
     * the address is checked.
     */
    private fun checkUpEmail():Boolean {
        if (TextUtils.isEmpty(etEmail.text)) {
            ToastUtil.showMToastNew(
                this@RegisterActivity,
                getString(R.string.my_safety_0031)
            )
            return false
        }
        if(!etEmail.text.contains("@")){
            ToastUtil.showMToastNew(
                this@RegisterActivity,
                getString(R.string.login_register_0005)
            )
            return false
        }
        return true
    }

    /**
     * Both calls use !!, so they rely on initView having created the timer and the Geetest helper.
     * They run before super.onDestroy.
     */
    override fun onDestroy() {
        countDownTimerUtil!!.autoHandleWhenActivityDestroy()
        gT3GeetestUtils!!.destory()
        super.onDestroy()
    }

    /**
     * A fresh config is built on every register tap; pattern 1 with startCustomFlow starts the
     * custom flow. The SDK then calls onButtonClick, which runs requestGeetestChallenge; that sets
     * api1Json and calls getGeetest; the user solves the check; onDialogResult finally sends the
     * registration. The two timeouts are 10000 ms, i.e. 10 seconds each.
     */
    private fun customVerity() {
        // 配置bean文件
        gT3ConfigBean = GT3ConfigBean()
        // 设置验证模式
        gT3ConfigBean!!.pattern = 1
        // 设置点击灰色区域是否消失
        gT3ConfigBean!!.setCanceledOnTouchOutside(false)
        // 设置语言
        gT3ConfigBean!!.lang = null
        // 设置加载超时时间，单位毫秒
        gT3ConfigBean!!.timeout = 10000
        // 设置webview请求超时，单位毫秒
        gT3ConfigBean!!.webviewTimeout = 10000
        // 设置回调监听
        gT3ConfigBean!!.listener = object : GT3Listener() {
            /**
             * 验证流程与结果回调.
             *
             * @param result： 验证结果字符串.
             */
            override fun onDialogResult(result: String) {
                // An empty result is ignored. If any of the three keys is missing, JSONException
                // is only printed and no registration request is sent.
                if(!TextUtils.isEmpty(result)){
                    try {
                        val jsonObject = JSONObject(result)
                        val challenge = jsonObject.getString("geetest_challenge")
                        val seccode = jsonObject.getString("geetest_seccode")
                        val validate = jsonObject.getString("geetest_validate")
                        // The success dialog is shown before the registration request, so it
                        // reflects the finished check, not the sign-up result.
                        gT3GeetestUtils!!.showSuccessDialog()
                        presenter.sendData(
                            isUserNameRegister, etEmail.text.toString().trim(),
                            etVarCode.text.toString().trim(),
                            etPwd.text.toString().trim(),
                            etInviteCode.text.toString().trim(),
                            challenge,
                            validate,
                            seccode,
                            null
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }

            /**
             * 自定义验证流程的按钮回调，请求api1.
             */
            override fun onButtonClick() {
                // The trimmed account text identifies the user for the challenge request.
                requestGeetestChallenge(etEmail.text.toString().trim())
            }

            override fun onSuccess(result: String) {}

            override fun onStatistics(result: String) {}

            override fun onClosed(which: Int) {}

            override fun onDialogReady(duration: String) {}

            override fun onFailed(errorMsg: GT3ErrorBean) {}

            override fun onReceiveCaptchaCode(type: Int) {}
        }
        // 初始化验证管理类
        gT3GeetestUtils!!.init(gT3ConfigBean)
        // 开始自定义验证流程
        gT3GeetestUtils!!.startCustomFlow()
    }

    /**
     * 第1次验证
     *
     * @param username      用户输入的账号
     */
    private fun requestGeetestChallenge(
        username: String
    ) {
        // Each call builds a new ApiService from the shared Retrofit client. The request runs on
        // the IO scheduler and its result is delivered on the main thread.
        val retrofit = RetrofitClient.get().retrofit
        val apiService: ApiService = retrofit.create(ApiService::class.java)
        // 网络请求
        var call = apiService.geetestRegister("android", username)
        // 返回数据
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<GTFirstBean>() {
                override fun onSuccess(gtFirstBean: GTFirstBean?) {
                    // A null body returns without calling getGeetest, so the flow does not
                    // continue to the check dialog.
                    if (gtFirstBean == null) {
                        return
                    }
                    // The bean goes through Gson to a JSON string and then into an org.json
                    // JSONObject, because api1Json takes a JSONObject.
                    val json = Gson().toJson(gtFirstBean, GTFirstBean::class.java)
                    val jsonObject = JSONObject(json)
                    gT3ConfigBean!!.api1Json = jsonObject
                    gT3GeetestUtils!!.getGeetest()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The failure dialog is shown after BaseObserver's own error handling in
                    // super.onError.
                    gT3GeetestUtils!!.showFailedDialog()
                }
            })
    }

    /**
     * 第2次验证
     *
     * @param challenge 在二次验证的回调中获取
     * @param validate  在二次验证的回调中获取
     * @param seccode   在二次验证的回调中获取
     * @param userName  用户输入的账号
     */
    private fun verifyGeetestResult(
        challenge: String, validate: String,
        seccode: String, userName: String
    ) {
        // Sends the three values from the solved check, the platform "android" and the username.
        // Only a result equal to "success" shows the success dialog; a null body, any other result
        // or a network error show the failure dialog.
        val retrofit = RetrofitClient.get().retrofit
        val apiService: ApiService = retrofit.create(ApiService::class.java)
        // 网络请求
        val call: Observable<BaseResponse<GTSecondBean>> = apiService.geetestValidate(
            challenge,
            validate,
            seccode,
            "android",
            userName
        )
        // 返回数据
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<GTSecondBean>() {
                override fun onSuccess(gtSecondBean: GTSecondBean?) {
                    if (gtSecondBean == null) {
                        gT3GeetestUtils!!.showFailedDialog()
                        return
                    }
                    if (gtSecondBean.getResult() == "success") {
                        gT3GeetestUtils!!.showSuccessDialog()
                    } else {
                        gT3GeetestUtils!!.showFailedDialog()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    gT3GeetestUtils!!.showFailedDialog()
                }
            })
    }

    override fun notifyAdapterDataChang(list: ArrayList<PhoneNumAreaBean?>?) {

    }

    /**
     * 设置广告归因
     */
    private fun setPoint() {
        // Reports attribution only when a deep link is stored and it is not "no_link". The sign is
        // the MD5 of "deepLink=<link>&sourceType=1&key=" followed by the key, upper-cased. For a
        // link "abc" the hashed text starts "deepLink=abc&sourceType=1&key=".
        val deepLink: String? = SpUtil.getDeepLink()
        if (!TextUtils.isEmpty(deepLink) && !"no_link".equals(deepLink)) {
            val reqBean = JsonObject()
            val sign = "deepLink=" + deepLink + "&sourceType=" + 1 + "&key=" + "YOUR_SIGN_KEY"
            reqBean.addProperty("sourceType", 1)
            // Upper-casing uses the default locale; the hash is hex digits, so only its letters a
            // to f change.
            reqBean.addProperty("sign", Md5Util.md5Decode(sign).uppercase(Locale.getDefault()))
            reqBean.addProperty(Constants.DEEP_LINK, deepLink)
            val apiService: ApiService =
                RetrofitClient.get().retrofit.create(ApiService::class.java)
            val call: Observable<BaseResponse<Any>> = apiService.setBuriedPoint(
                ApiPathHelper.setBuriedPoint(),
                DataUtil.creatRequestBody(reqBean)
            )
            // The outcome is only logged, so a failed attribution call never blocks the move to
            // LtPassActivity.
            call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        Log.d("buried_point", "埋点成功")
                    }

                    override fun onError(e: Throwable) {
                        Log.d("buried_point", "埋点失败" + e.message)
                    }
                })
        }
    }

}
