/*
 * Runs a two-step password recovery in a bottom dialog. Step one looks up the typed account name
 * and picks the email or mobile channel. It then passes a captcha (Google reCAPTCHA on one app
 * channel, Geetest otherwise) and requests a code. Step two verifies the six-digit code and opens
 * InputNewPwdActivity. The calls run in this order: checkUserAccount, parseUserAccount, the
 * captcha, sendCode, showStepTwo and startTimer, then postCode. The methods share isEmail,
 * mUserAccountInfo and the two countdown counters. dismiss saves unfinished countdowns in Global's
 * pwdMap by userName, and the next lookup of that user restores them.
 */
package com.valsalio.didi.main.login

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.forgetPwd.InputNewPwdActivity
import com.valsalio.didi.main.register.RegisterNewActivity
import com.valsalio.didi.model.UserAccountInfo
import com.valsalio.didi.utils.Global
import com.valsalio.didi.utils.GoogleReCaptchaUtil
import com.valsalio.didi.utils.HttpReqAddSignUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.gt3.GT3GeetestHelper
import com.valsalio.didi.utils.gt3.GT3ResultCallBack
import com.valsalio.didi.utils.timer.TimerHelper
import com.valsalio.didi.view.VerificationCodeInputView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 忘记密码弹窗
 */
class ResetPwdDialog(ctx: Context) : Dialog(ctx, R.style.code_dialog2) {

    /**
     * Holds the constructor context cast to Activity, because the captcha helpers need an
     * Activity. A context that is neither null nor an Activity fails the cast at construction.
     */
    private var activity: Activity? = null

    //当前是否邮箱模式
    private var isEmail: Boolean = true

    /**
     * Set only by the lookup's onSuccess. Later steps dereference it with !!, so they rely on a
     * lookup having succeeded first.
     */
    var mUserAccountInfo: UserAccountInfo? = null

    /**
     * Remaining milliseconds of each channel's resend countdown. TIME_COUNT means no countdown is
     * in progress, and 0 marks a channel that is unverified or already used. dismiss saves only
     * values strictly between the two.
     */
    private var emailTime: Int = TIME_COUNT //邮箱倒计时时长
    private var mobileTime: Int = TIME_COUNT//手机倒计时时长
    /**
     * One helper per channel, so each countdown keeps running while the user toggles to the other
     * channel.
     */
    private var mEmailTimerHelper: TimerHelper? = null
    private var mMobileTimerHelper: TimerHelper? = null

    init {
        activity = ctx as Activity?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_forget_pwd_layout)
        // Colour 0 is fully transparent, so only the layout's own background shows behind the
        // bottom-anchored, full-width window.
        window!!.setBackgroundDrawable(ColorDrawable(0));
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Both steps are wired before any input. showStepTwo later swaps which container is
        // visible.
        initStepOne()
        initSteepTwo()

        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }

        // Opens registration without dismissing this dialog.
        findViewById<TextView>(R.id.regist_tv).setOnClickListener {
            context.startActivity(Intent(context, RegisterNewActivity::class.java))
        }
    }

    /**
     * 第一步
     */
    private fun initStepOne() {
        // Limits input to ASCII letters, digits and @_.-+. Returning TYPE_CLASS_TEXT keeps a text
        // keyboard instead of the numeric one DigitsKeyListener would otherwise request.
        findViewById<EditText>(R.id.et_email).keyListener = object : DigitsKeyListener() {
            override fun getAcceptedChars(): CharArray {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@_.-+".toCharArray()
            }

            override fun getInputType(): Int {
                return InputType.TYPE_CLASS_TEXT
            }
        }
        findViewById<EditText>(R.id.et_email).requestFocus()
        // The 260 cap matches the upper bound passed to StringUtil.isNotLength below.
        findViewById<EditText>(R.id.et_email).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(260))
        findViewById<EditText>(R.id.et_email).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if ( !TextUtils.isEmpty(s.toString()) ){

                    // The warning state shows only when isNotLength(text, 6, 260) is true and
                    // MyAppUtil.isEmail is false; otherwise the tip icon shows instead.
                    if ( StringUtil.isNotLength(s.toString(),6,260) &&  !MyAppUtil.isEmail( s.toString() ) ){
                        //帐号不满足6位 显示红色警告
                        findViewById<ImageView>(R.id.iv_login_name_tip ).setVisibility( View.GONE)
                        findViewById<TextView>( R.id.tv_login_name_warning ).setVisibility(View.VISIBLE)
                        findViewById<View>( R.id.login_name_line ).setBackgroundColor(context.resources.getColor( R.color.color_F5222D))

                    }else{
                        //不显示错误提示
                        findViewById<ImageView>(R.id.iv_login_name_tip ).setVisibility( View.VISIBLE)
                        findViewById<TextView>( R.id.tv_login_name_warning ).setVisibility(View.GONE)
                        findViewById<View>( R.id.login_name_line ).setBackgroundColor(context.resources.getColor( R.color.color_20_black))
                    }
                }else{
                    //没有数据，错误提示图标也不显示
                    findViewById<ImageView>(R.id.iv_login_name_tip ).setVisibility( View.GONE)
                    findViewById<TextView>( R.id.tv_login_name_warning ).setVisibility(View.GONE)
                    findViewById<View>( R.id.login_name_line ).setBackgroundColor(context.resources.getColor( R.color.color_20_black))
                }

               // The length >= 6 test implies the two weaker checks before it, so Next is enabled
               // only for at least six characters with the warning hidden. For example, "abc12"
               // leaves Next disabled, while "abc123" enables it if no warning shows.
               findViewById<Button>(R.id.next_one).isEnabled = ( s!!.length>=5 && !TextUtils.isEmpty(findViewById<EditText>(R.id.et_email).text) && findViewById<EditText>(R.id.et_email).text.toString().length >=6 &&
                   findViewById<TextView>( R.id.tv_login_name_warning ).visibility == View.GONE )
            }
        })
        // This is the only way out of step one. Step two appears only after a code request
        // succeeds.
        findViewById<Button>(R.id.next_one).setOnClickListener {
            checkUserAccount()
        }
    }

    /**
     * 第二步
     */
    private fun initSteepTwo() {
        // The width is read now, but the margins are applied in post so the views exist in the
        // layout. For example, if dip2Px(350) is 1050 and dip2Px(30) is 90 on a 1080-wide display,
        // the margin is (1080 - 1050) / 2 + 90 = 105.
        var sWidth = UIUtils.getDisplayWidth()
        findViewById<VerificationCodeInputView>(R.id.vciv_code).post {
            val mMarLeft = UIUtils.dip2Px(30)
            var margin = (sWidth - UIUtils.dip2Px(350)) / 2
            margin += mMarLeft
            setLayoutMargin(findViewById<TextView>(R.id.tv_email_or_phone), margin)
            setLayoutMargin(findViewById<TextView>(R.id.title_step), margin)
            setLayoutMargin(findViewById<TextView>(R.id.tv_second), margin)
        }

        // Resend repeats parseUserAccount's captcha path with the current isEmail, so after a
        // toggle it sends to the other channel.
        findViewById<TextView>(R.id.tv_second).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (MainApp.getInstance().isGoogleSamsungChannel) {
                    GoogleReCaptchaUtil.reCaptcha(activity!!) { token ->
                        sendCode("", "", "", token)
                    }
                } else {
                    // Geetest supplies three values and recaptchaToken stays null, so getParamsMap
                    // leaves the token out.
                    GT3GeetestHelper.get(activity!!).setGT3ResultCallBack(object : GT3ResultCallBack {
                        override fun onResult(challenge: String, seccode: String, validate: String) {
                            sendCode(challenge, seccode, validate)
                        }
                    }).setUserAccount(if (isEmail) mUserAccountInfo!!.email else mUserAccountInfo!!.mobile).show()
                }
            }
        })
        // 输入6个数字观察者
        findViewById<VerificationCodeInputView>(R.id.vciv_code).setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            // Uses ?. and toString, so a missing account yields the literal "null" as the login
            // name.
            override fun onComplete(code: String?) {
                val emailOrMobile = if (isEmail) mUserAccountInfo?.email else mUserAccountInfo?.mobile
                postCode(emailOrMobile.toString(), code.toString())
            }

            override fun onInput() {

            }

        })

        // parseUserAccount makes this toggle visible when both channels are verified. Flipping
        // isEmail changes the label, the masked target in the title and the resend-link state, and
        // clears any typed digits.
        findViewById<TextView>(R.id.tv_email_or_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isEmail = !isEmail

                findViewById<TextView>(R.id.tv_email_or_phone).text = context.resources.getText(if (isEmail) R.string.my_safety_0112 else R.string.my_safety_0113)
                val userName = if (isEmail) mUserAccountInfo!!.email else mUserAccountInfo!!.mobile.toString()
                var s = parseHintEmailOrMobile(userName)
                // 手机模式时在前面加上区号
                if (!isEmail) {
                    // Example: with areaCode "+1" and mobile "12345678", the title target becomes
                    // "+1 123***78".
                    s = "${mUserAccountInfo!!.areaCode} ${s}"
                }
                findViewById<TextView>(R.id.title_step).text = context.resources.getString(R.string.login_register_0020, s)

                // Only redraws tv_second from the selected channel's timer. It starts no
                // countdown.
                changeCodeType()
                //清空验证码
                findViewById<VerificationCodeInputView>(R.id.vciv_code).clearCode()

            }

        })
    }

    /**
     * 校验手机号，邮箱是否存在
     */
    private fun checkUserAccount() {
        // The same timestamp goes into the signed map and the request, so the signature covers
        // exactly the userName and reqTime that are sent.
        val timestamp = System.currentTimeMillis().toString()
        val params = HashMap<String, Any>()
        params["userName"] = findViewById<EditText>(R.id.et_email).text.toString()
        params["reqTime"] = timestamp
        val apiService = RetrofitClient
                .get()
                .retrofit
                .create(ApiService::class.java)

        apiService.searchByUserName(findViewById<EditText>(R.id.et_email).text.toString(), timestamp, HttpReqAddSignUtil.getSign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<UserAccountInfo>() {

                    // A null payload makes parseUserAccount return without any message.
                    override fun onSuccess(data: UserAccountInfo?) {
                        mUserAccountInfo = data
                        parseUserAccount()
                    }

                    // One error code gets a localized toast, and other ApiExceptions show the
                    // server message. Any other throwable goes to BaseObserver's default handling.
                    override fun onError(e: Throwable) {
                        if (e is ApiException) {
                            if (e.errCode == "010122") {
                                ToastUtil.showToast(context. getResources().getString(R.string.report_0006))
                            } else {
                                ToastUtil.showToast(e.errMsg)
                            }
                        } else {
                            super.onError(e)
                        }
                    }
                })
    }

    /**
     * 解析返回的用户信息
     */
    private fun parseUserAccount() {
        // An account with neither mobile nor email cannot receive a code, so the flow stops here
        // with a toast.
        if (mUserAccountInfo == null) return
        if (TextUtils.isEmpty(mUserAccountInfo!!.mobile) && TextUtils.isEmpty(mUserAccountInfo!!.email)) {
            ToastUtil.showToast(context. getResources().getString(R.string.my_safety_0114))
            return
        }
        // 三种账号类型
        val userAccount = when {
            //当邮箱已验证，手机未验证时
            mUserAccountInfo!!.isOnlyEmail() -> {
                isEmail = true
                emailTime = TIME_COUNT
                mobileTime = 0
                mUserAccountInfo!!.email
            }
            //当邮箱为未验证，手机已验证时
            mUserAccountInfo!!.isOnlyMobile() -> {
                isEmail = false
                emailTime = 0
                mobileTime = TIME_COUNT
                mUserAccountInfo!!.mobile
            }
            //邮箱及手机都验证时
            mUserAccountInfo!!.isTypeAll() -> {
                isEmail = true
                findViewById<TextView>(R.id.tv_email_or_phone).visibility = View.VISIBLE
                emailTime = TIME_COUNT
                mobileTime = TIME_COUNT
                mUserAccountInfo!!.email
            }
            else -> {
                ""
            }
        }

        // 从静态变量复用 邮箱，手机号定时器
        val userTimeRecord = Global.getInstance().pwdMap[mUserAccountInfo!!.userName]
        if (null != userTimeRecord) {
            if (userTimeRecord.containsKey("email")) {
                emailTime = userTimeRecord["email"]!!
            }
            if (userTimeRecord.containsKey("mobile")) {
                mobileTime = userTimeRecord["mobile"]!!
            }
        } else {
            Global.getInstance().pwdMap.clear()
        }

        var s = parseHintEmailOrMobile(userAccount)
        // 手机模式时在前面加上区号
        if (!isEmail) {
            s = "${mUserAccountInfo!!.areaCode} $s"
        }
        findViewById<TextView>( R.id.title_step).text = context. getResources().getString(R.string.login_register_0020, s)

        // The code is requested only from the captcha callback. If the captcha does not return,
        // step one stays on screen.
        if (MainApp.getInstance().isGoogleSamsungChannel) { //Google Re Captcha
            GoogleReCaptchaUtil.reCaptcha(activity!!) { token ->
                sendCode("", "", "", token)
            }
        } else { //国内极验
            GT3GeetestHelper.get(activity!!).setGT3ResultCallBack(object : GT3ResultCallBack {
                override fun onResult(challenge: String, seccode: String, validate: String) {
                    sendCode(challenge, seccode, validate)
                }
            }).setUserAccount(if (isEmail) mUserAccountInfo!!.email else mUserAccountInfo!!.mobile).show()
        }
    }

    /**
     * 发送效验码
     */
    fun sendCode(geetestChallenge: String?, geetestSeccode: String?, geetestValidate: String?, recaptchaToken: String? = null) {
        // The parameters and the endpoint both follow isEmail at call time, so the code goes to
        // whichever channel is selected now.
        val paramsMap: HashMap<String, Any?> = getParamsMap(geetestChallenge, geetestSeccode, geetestValidate, recaptchaToken)
        val requestUrl = if (isEmail) HttpUrl.getSEND_EMAIL_URL() else HttpUrl.getSEND_MOBILE_URL()
        val apiService = RetrofitClient
                .get()
                .retrofit
                .create(ApiService::class.java)
        apiService.getVerCode(requestUrl, paramsMap as HashMap<String, Any>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    // Only a Boolean true advances. Any other success payload leaves the dialog
                    // unchanged.
                    override fun onSuccess(data: Any?) {
                        if (data is Boolean && data) {
                            showStepTwo()
                            startTimer()
                        }
                    }

                    // These two error codes are handled exactly like success: the dialog moves to
                    // step two and the countdown starts. Other ApiExceptions show their message,
                    // and other throwables get no handling here.
                    override fun onError(e: Throwable) {
                        if (e is ApiException) {
                            if (e.errCode == "010155" || e.errCode == "010156") {
                                showStepTwo()
                                startTimer()
                            } else {
                                ToastUtil.showToast(e.errMsg)
                            }
                        }
                    }
                })
    }

    private fun getParamsMap(geetestChallenge: String?, geetestSeccode: String?, geetestValidate: String?, recaptchaToken: String? = null): HashMap<String, Any?> {
        // Exactly one of "email" or "mobile" is set, and geetest_userName copies that same value.
        // For example, in mobile mode an areaCode of "+44" is sent as "44", while email mode sends
        // an empty areaCode.
        val paramsMap = HashMap<String, Any?>()
        SpUtil.readUserBean()
        if (isEmail) {
            paramsMap["email"] = mUserAccountInfo?.email.toString()
        } else {
            paramsMap["mobile"] = mUserAccountInfo?.mobile.toString()
        }
        // 去除 "+"
        val areaCodeTemp = if (isEmail) "" else mUserAccountInfo!!.areaCode.replace("+", "")
        paramsMap["areaCode"] = areaCodeTemp
        paramsMap["countryCode"] = ""
        // postCode sends the same templateCode pair, so both requests name the same template for
        // the selected channel.
        paramsMap["templateCode"] = if (isEmail) "user_9" else "user_8"
        paramsMap["geetest_challenge"] = geetestChallenge
        paramsMap["geetest_seccode"] = geetestSeccode
        paramsMap["geetest_validate"] = geetestValidate
        paramsMap["geetest_userName"] = (if (isEmail) paramsMap["email"] else paramsMap["mobile"]).toString()
        paramsMap["clientType"] = "android"
        // The token is added only when non-empty. The Geetest path passes null, so its requests
        // carry no recaptchaToken key.
        if (true == recaptchaToken.isNullOrEmpty().not()) {
            paramsMap["recaptchaToken"] = recaptchaToken.toString()
        }
        return paramsMap
    }

    /**
     * 验证第2步中获取的效验码 是否正确
     * 然后跳转到输入新密码
     */
    private fun postCode(emailOrMobile: String, verCode: String) {
        // type is always 1, and validCodeType and templateCode follow isEmail at the moment the
        // code is complete.
        val params = HashMap<String, Any>()
        params["templateCode"] = if (isEmail) "user_9" else "user_8"
        params["loginName"] = emailOrMobile
        params["validCodeType"] = if (isEmail) "email" else "mobile"
        params["validCode"] = verCode
        params["type"] = 1

        val apiService = RetrofitClient
                .get()
                .retrofit
                .create(ApiService::class.java)

        apiService.sendReqCheckVerificationCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    // A non-Boolean payload and false are handled the same way: the digits are
                    // cleared and the same toast is shown.
                    override fun onSuccess(data: Any?) {
                        if (data !is Boolean) {
                            findViewById<VerificationCodeInputView>( R.id.vciv_code).clearCode()
                            ToastUtil.showToast(context. getResources().getString(R.string.Universal_0219))
                            return
                        }
                        if (data) {
                            QMUIKeyboardHelper.hideKeyboard(findViewById<VerificationCodeInputView>( R.id.vciv_code).editText)
                            // dismiss runs before the counters are zeroed, so it may save a record
                            // for this user. The pwdMap.clear() below then removes it, and the
                            // next recovery starts with full countdowns.
                            dismiss()
                            Thread.sleep(500)
                            val intent = Intent(context, InputNewPwdActivity::class.java)
                            // The new-password screen receives the verified target and code as
                            // "phoneOrEmail" and "code".
                            intent.putExtra("phoneOrEmail", emailOrMobile)
                            intent.putExtra("code", verCode)
                            context.startActivity(intent)
                            emailTime = 0
                            mobileTime = 0
                            Global.getInstance().pwdMap.clear()
                        } else {
                            findViewById<VerificationCodeInputView>( R.id.vciv_code).clearCode()
                            ToastUtil.showToast(context.getResources().getString(R.string.Universal_0219))
                        }

                    }
                })
    }

    //MARK:切换type倒计时
    private fun changeCodeType() {
        // A running timer restores that channel's remaining seconds on the label. Otherwise the
        // resend link is shown enabled.
        if (isEmail) {
            if (mEmailTimerHelper?.isStart == true) {
                setCodeTickUI(emailTime.toLong())
            } else {
                setCodeFinishUI()
            }
        } else {
            if (mMobileTimerHelper?.isStart == true) {
                setCodeTickUI(mobileTime.toLong())
            } else {
                setCodeFinishUI()
            }
        }
    }

    /**
     * 开启定时器 开始
     */
    private fun startTimer() {
        // Only the selected channel's countdown starts. The other channel's helper is left as it
        // is.
        if (isEmail) {
            startEmailTimer()
        } else {
            startMobileTimer()
        }
    }

    //MARK:开始邮箱倒计时
    private fun startEmailTimer() {
        // The old helper is destroyed before it is replaced, so two timers for one channel never
        // update emailTime at once.
        mEmailTimerHelper?.destory()
        //开启定时器 开始
        mEmailTimerHelper = TimerHelper.get()
        mEmailTimerHelper?.setTimerCallBack(object : TimerHelper.TimerCallBack {
            override fun onFinish() {
                // Every callback checks isEmail, so a countdown running for the hidden channel
                // updates only its counter and never the shared tv_second label. Resetting to
                // TIME_COUNT lets the next send run a full countdown.
                if (isEmail) setCodeFinishUI()
                emailTime = TIME_COUNT
            }

            override fun onTick(millisUntilFinished: Long) {
                emailTime = millisUntilFinished.toInt()
                Logger.d("手机验证码计时器", "mobileTime-->$emailTime")
                if (isEmail) setCodeTickUI(millisUntilFinished)
            }

            override fun onStart() {
                if (isEmail) setCodeStartUI()
            }
        })
        // Starts from emailTime, which may be a restored remainder, ticking every 1000.
        mEmailTimerHelper?.start(emailTime, 1000)
    }

    //MARK:开始手机倒计时
    private fun startMobileTimer() {
        // Mirrors startEmailTimer for the mobile channel. Callbacks act only while isEmail is
        // false.
        mMobileTimerHelper?.destory()
        // 开启定时器 开始
        mMobileTimerHelper = TimerHelper.get()
        mMobileTimerHelper?.setTimerCallBack(object : TimerHelper.TimerCallBack {
            override fun onFinish() {
                if (!isEmail) setCodeFinishUI()
                mobileTime = TIME_COUNT
            }

            override fun onTick(millisUntilFinished: Long) {
                mobileTime = millisUntilFinished.toInt()
                Logger.d("手机验证码计时器", "mobileTime-->$mobileTime")
                if (!isEmail) setCodeTickUI(millisUntilFinished)
            }

            override fun onStart() {
                if (!isEmail) setCodeStartUI()
            }
        })
        mMobileTimerHelper?.start(mobileTime, 1000)
    }

    private fun setCodeTickUI(millisUntilFinished: Long) {
        // Integer division truncates, so 45300 displays as "45s" and 999 displays as "0s".
        val second = millisUntilFinished / 1000
        findViewById<TextView>(R.id.tv_second).text = "${second}s"
        findViewById<TextView>(R.id.tv_second).setTextColor(context.let { ContextCompat.getColor(it, R.color.color_80000000) })
        findViewById<TextView>(R.id.tv_second).isEnabled = false
    }

    /**
     * The text is left unchanged here. The first tick writes the seconds.
     */
    private fun setCodeStartUI() {
        findViewById<TextView>(R.id.tv_second).setTextColor(context.let { ContextCompat.getColor(it, R.color.color_80000000) })
        findViewById<TextView>(R.id.tv_second).isEnabled = false
    }

    private fun setCodeFinishUI() {
        // Re-enables tv_second with the localized resend text and the highlight colour.
        findViewById<TextView>(R.id.tv_second).text = context.resources.getText(R.string.Universal_0048)
        findViewById<TextView>(R.id.tv_second).setTextColor(context.let { ContextCompat.getColor(it, R.color.color_2f54eb) })
        findViewById<TextView>(R.id.tv_second).isEnabled = true
    }

    /**
     * 弹出第2步界面
     */
    private fun showStepTwo() {
        // Focusing the code field's inner EditText lets typing go straight into the six-digit
        // input.
        findViewById<LinearLayout>(R.id.step_one_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.code_ll).visibility = View.VISIBLE
        findViewById<VerificationCodeInputView>(R.id.vciv_code).editText.requestFocus()
    }

    private fun setLayoutMargin(mThirdQRCodeTV: View, margin: Int) {
        // Each view passed here must sit in a LinearLayout, or the cast throws.
        val params = mThirdQRCodeTV.layoutParams as LinearLayout.LayoutParams
        params.leftMargin = margin
        params.rightMargin = margin
        mThirdQRCodeTV.layoutParams = params
    }


    /**
     * Both timers stop. Only counters strictly between 0 and TIME_COUNT are saved, and they are
     * keyed by userName. Without a lookup both counters are still TIME_COUNT, so the record stays
     * empty and the !! below is never reached.
     */
    override fun dismiss() {
        super.dismiss()
        mEmailTimerHelper?.destory()
        mMobileTimerHelper?.destory()
        val timeRecord = HashMap<String, Int>()
        if (emailTime != 0 && emailTime != TIME_COUNT) {
            timeRecord.put("email", emailTime)
        }
        if (mobileTime != 0 && mobileTime != TIME_COUNT) {
            timeRecord.put("mobile", mobileTime)
        }
        if (timeRecord.isNotEmpty()) {
            Global.getInstance().pwdMap[mUserAccountInfo!!.userName] = timeRecord
        }
    }

    /**
     * 解析需要提示的邮箱号和手机号
     * @param originStr 原始字符串（邮箱或手机号）
     * @return 隐藏后的字符串
     */
    private fun parseHintEmailOrMobile(originStr: String): String {
        // 邮箱
        if (isEmail) {
            val emailTail = originStr.indexOf("@") // 取邮箱结尾

            if (emailTail == -1) return ""

            val suffix = originStr.substring(emailTail, originStr.length)    // 邮箱后缀 如@qq.com
            val prefix = originStr.substring(0, emailTail)                 // 邮箱前缀

            return if (prefix.length > 3) {
                "${originStr.substring(0, 3)}***$suffix"
            } else {
                "$prefix***$suffix"
            }
        }
        // 手机号
        else {
            // In mobile mode the first three and last two characters are kept, so "12345678"
            // becomes "123***78". Five or fewer characters return "".
            return if (originStr.length > 5) {
                "${originStr.substring(0, 3)}***${originStr.substring(originStr.length - 2, originStr.length)}"
            } else {
                ""
            }
        }
    }


    /**找回密码，忘记密码弹窗**/
    companion object {
        /**
         * Full countdown in milliseconds, shown as 120s by setCodeTickUI. It also serves as the
         * not-running marker checked in dismiss.
         */
        private const val TIME_COUNT = 120000//时长
        private const val EMAIL: String = "email"
        private const val MOBILE: String = "mobile"

        fun show(context: Context) {
            // The given context must be an Activity, because the constructor casts it.
            ResetPwdDialog(context).apply {
                show()
            }
        }
    }
}
