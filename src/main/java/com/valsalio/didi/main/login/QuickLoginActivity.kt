/*
 * Runs an email verification-code login: the user enters an email, requests a code, types the
 * six-character code and submits. getEmailVerCode posts the email and, on success, restarts the
 * countdown held in cdtu on the request button. sendLogin posts a signed request with device
 * details, stores the returned token and user id, then calls getUserInfo. getUserInfo saves the
 * profile, picks the next screen from the invite code, Google auth status, public key and stored
 * key, and finishes. The loading dialog shown before sendLogin is closed on either request's error
 * or when user info arrives.
 */
package com.valsalio.didi.main.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.message.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.forgetPwd.ForgetPwdActivity
import com.valsalio.didi.main.register.CreateKeyActivity
import com.valsalio.didi.main.register.GetKeyFromCloudActivity
import com.valsalio.didi.main.register.LtPassActivity
import com.valsalio.didi.main.register.RegisterActivity
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DateUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.HttpReqAddSignUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Uses the layout shared with the password login and switches it into quick-login mode; a single
 * onClick handles every tappable view registered in initEvent.
 */
class QuickLoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built in initView and bound to btnGetVerificationCode; it is restarted after each successful
     * code request and released in onDestroy.
     */
    private var cdtu: CountDownTimerUtil? = null
    private var etEmail: EditText? = null
    private var btnGetVerificationCode: Button? = null
    private var etEmailVerCode: EditText? = null
    /**
     * Same view as btn_login_or_register, whose click is routed to onClick; its enabled state is
     * set only by the two text watchers in initEvent.
     */
    private var btnLogin: Button? = null

    override fun initView() {
        setShowFloat(false)
        etEmail = findViewById(R.id.et_email)
        etEmail?.setText(SpUtil.getLastLoginUserAccount());
        btnGetVerificationCode = findViewById(com.valsalio.didi.R.id.btn_get_verification_code)
        etEmailVerCode = findViewById(com.valsalio.didi.R.id.et_email_ver_code)
        btnLogin = findViewById(R.id.btn_login_or_register)
        StatusBarUtil.setTranslucentForImageView(this, null)
        etEmail?.setText("")
        //改变标题
        val view = findViewById<TextView>(com.valsalio.didi.R.id.tv_quick_login)
        view?.setText(getString(com.valsalio.didi.R.string.login_pc_0016))
        //改变提示语
        val tvLoginDescribe = findViewById<TextView>(com.valsalio.didi.R.id.tv_login_describe)
        tvLoginDescribe.text = getString(com.valsalio.didi.R.string.quick_login)
        etEmail?.hint = getString(com.valsalio.didi.R.string.login_register_0004)
        //设置输入的文本的类型
        etEmail?.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        //设置发送验证码
        cdtu = CountDownTimerUtil(
            120,
            this.getString(com.valsalio.didi.R.string.wallet_search_0018),
            this.getString(com.valsalio.didi.R.string.Universal_0078),
            com.valsalio.didi.R.drawable.btn_blue_radius_5,
            com.valsalio.didi.R.drawable.btn_blue_radius_5
        )
        // btnGetVerificationCode must already be looked up before this call; it is paired with
        // autoHandleWhenActivityDestroy in onDestroy.
        cdtu?.autoHandleWhenActivityCreate(btnGetVerificationCode)
        // activity_login holds both the password and quick-login sections, so this screen hides
        // the first and shows the second.
        findViewById<RelativeLayout>(com.valsalio.didi.R.id.rl_pwd_login)?.setVisibility(View.GONE)
        findViewById<RelativeLayout>(com.valsalio.didi.R.id.rl_quick_login)?.setVisibility(View.VISIBLE)
        // Listeners are attached only after every field above is assigned, because the watchers
        // and onClick read those fields.
        initEvent()
    }


    private fun initEvent() {
        //设置按钮的点击事件
        //获取邮箱验证码
        btnGetVerificationCode?.setOnClickListener(this)
        //快速登录
        findViewById<TextView>(com.valsalio.didi.R.id.tv_quick_login)?.setOnClickListener(this)
        //注册
        findViewById<TextView>(com.valsalio.didi.R.id.tv_register)?.setOnClickListener(this)
        //忘记密码
        findViewById<TextView>(com.valsalio.didi.R.id.tv_forget_pwd)?.setOnClickListener(this)
        //登录和注册按钮
        findViewById<Button>(com.valsalio.didi.R.id.btn_login_or_register)?.setOnClickListener(this)

        etEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // The button is enabled only while both fields are non-empty. Each watcher checks
                // its own text plus the other field, so typing "a" into the email while the code
                // field is empty leaves it disabled.
                btnLogin?.isEnabled = editable.length > 0 && !TextUtils.isEmpty(etEmailVerCode?.text)
            }
        })
        etEmailVerCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                btnLogin?.isEnabled = editable.length > 0 && !TextUtils.isEmpty(etEmail?.text)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the loading dialog if a login or user-info request is still pending when the
        // screen goes away.
        dialogDismiss()
        cdtu?.autoHandleWhenActivityDestroy();
    }

    override fun onClick(v: View?) {
        // Some ids come from com.didi.message.R and others from com.valsalio.didi.R; each case must
        // use the same R the matching view was looked up with.
        when (v?.id) {
            //注册
            R.id.tv_register -> {
                // Request code 0x01 is not checked in onActivityResult; only the result code
                // decides whether this screen closes.
                startActivityForResult(RegisterActivity::class.java, 0x01)
            }
            //快速登录
            R.id.tv_quick_login -> {
                // Opens LoginActivity and closes this screen, so the two login screens do not
                // stack.
                startActivity(LoginActivity::class.java)
                finish()
            }
            //获取邮箱验证码
            com.valsalio.didi.R.id.btn_get_verification_code -> {
                // The code is requested only if the email is non-empty and its StringUtil.parse
                // form contains "@". The request itself sends the trimmed raw text, and any failed
                // check falls through to the toast below.
                if (!TextUtils.isEmpty(etEmail?.text)) {
                    val email: String = StringUtil.parse(etEmail?.text?.toString())
                    if (email.contains("@")) {
                        getEmailVerCode(etEmail?.text.toString().trim())
                        return
                    }
                }
                MyToast.showToast(com.valsalio.didi.R.string.login_register_0005)
            }

            //忘记密码
            R.id.tv_forget_pwd -> {
                startActivity(Intent(this, ForgetPwdActivity::class.java))
            }
            //登录或者注册
            R.id.btn_login_or_register -> {
                if (!TextUtils.isEmpty(etEmail?.text)) {
                    val email: String = StringUtil.parse(etEmail?.text.toString())
                    if (email.contains("@")) {
                        // The code must be exactly six characters; for example, "12345" shows a
                        // toast and sends nothing. The dialog shown here is closed later by
                        // sendLogin's onError or by getUserInfo's callbacks.
                        if (etEmailVerCode?.text?.length == 6) {
                            showLoadingDialog()
                            sendLogin()
                        } else {
                            ToastUtil.showMToastNew(this, getString(com.valsalio.didi.R.string.Universal_0332))
                        }
                        return
                    }
                }
                ToastUtil.showMToastNew(this, getString(com.valsalio.didi.R.string.login_register_0005))
            }
        }
    }

    /**
     * The countdown starts only in onSuccess, so a failed request leaves the button as it was.
     * Errors are handled entirely by BaseObserver.
     */
    private fun getEmailVerCode(email: String) {
        val map: HashMap<String, Any> = HashMap()
        map["email"] = email
        map["templateCode"] = "user_7"
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getVerCode(HttpUrl.getSEND_EMAIL_URL(), map)
            .subscribeOn(Schedulers.io()) //切换到其它线程后发起网络请求
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    MyToast.showToast(com.valsalio.didi.R.string.Universal_0137)
                    cdtu?.autoHandleRequestStartTimer()
                }
            })
    }

    private fun sendLogin() {
        val inputEmail = etEmail?.text.toString().trim()
        val map: HashMap<String, Any> = HashMap()
        map["userName"] = inputEmail
        map["validCode"] = etEmailVerCode?.text.toString().trim()
        map["validCodeType"] = "email"
        map["timestamp"] = DateUtil.getCurrentTime()
        // getSign is called with only userName, validCode, validCodeType and timestamp in the map,
        // so the sign is computed from those entries; userType and the device fields are added
        // afterwards.
        val sign: String = HttpReqAddSignUtil.getSign(map)
        map["sign"] = sign
        map["userType"] = 0
        // A missing stored device id is generated once and saved, so later logins send the same
        // value.
        var deviceId = SpUtil.getDeviceId()
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getUniquePsuedoID("QuickLoginActivity")
        }
        SpUtil.setDeviceId(deviceId)
        map["deviceId"] = deviceId
        val manufacturerName = DeviceUtil.getManufacturerName()
        map["deviceName"] = manufacturerName
        val screenWidth = DeviceUtil.getScreenWidth()
        val screenHeight = DeviceUtil.getScreenHeight()
        // Joins width and height with "*", e.g. 1080 and 2340 give "1080*2340".
        val resolution = "$screenWidth*$screenHeight"
        map["resolution"] = resolution
        val sysTemVersion = DeviceUtil.getOSVersionName()
        map["softwareVersion"] = sysTemVersion
        val deviceVersion = DeviceUtil.getModelName()
        map["deviceVersion"] = deviceVersion
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .reqValidCodeLogin(map)
            .subscribeOn(Schedulers.io()) //切换到其它线程后发起网络请求
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<LoginBean>() {
                override fun onSuccess(data: LoginBean?) {
                    // With null data nothing is stored and getUserInfo is not called. The token
                    // and user id are stored before getUserInfo runs because that request follows
                    // this one.
                    data?.run {
                        SpUtil.setAccessToken(accessToken)
                        SpUtil.setUserId(userId)
                        SpUtil.setLastLoginUserAccount(inputEmail)
                        getUserInfo()
                    }
                }

                // The dialog is closed before the base handler runs, so a failed login does not
                // leave it showing.
                override fun onError(e: Throwable) {
                    dialogDismiss()
                    super.onError(e)
                }
            })
    }


    private fun dialogDismiss() {
        dismissLoadingDialog()
    }

    private fun getUserInfo() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getMyUserInfo(1)
            .subscribeOn(Schedulers.io()) //切换到其它线程后发起网络请求
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                // The user id saved by sendLogin is copied into the bean before it is written. The
                // stored id is then cleared and is set again only on the branch that opens
                // MainActivity.
                override fun onSuccess(data: UserBean?) {
                    dialogDismiss()
                    assert(data != null)
                    data!!.userId = SpUtil.getUserId()
                    SpUtil.setInviteCode(data.inviteCode)
                    Log.d("reqValidCodeLogin", "userId--onSuccess--" + data.userId)
                    SpUtil.writeUserBean(data)
                    SpUtil.setUserId("")
                    // Routing order: an empty or "0" invite code goes to LtPassActivity with an
                    // empty invite_CODE. Otherwise googleAuthStatus 1 goes to
                    // LoginGoogleValActivity, an empty rsaPub goes to CreateKeyActivity, and an
                    // empty stored create key goes to GetKeyFromCloudActivity. The remaining case
                    // goes to MainActivity.
                    if (data.inviteCode.isEmpty() || data.inviteCode.equals("0")) {
                        val bundle = Bundle()
                        bundle.putString("invite_CODE", "")
                        startActivity(LtPassActivity::class.java, bundle)
                    } else {
                        if (data.googleAuthStatus == 1) { //已经绑定，则去进行校验
                            startActivity(LoginGoogleValActivity::class.java)
                        } else { //未绑定，则判断是否绑定公钥
                            if (data.rsaPub.isEmpty()) {
                                startActivity(CreateKeyActivity::class.java)
                            }else{
                                val createKey = SpUtil.getCreateKey()
                                if (createKey.isNullOrEmpty()) {
                                    startActivity(GetKeyFromCloudActivity::class.java)
                                } else {
                                    // Only this branch restores the stored user id and logs the
                                    // "login" analytics event, with method "validCode".
                                    SpUtil.setUserId(data.userId)

                                    //API 体系对接（埋点）
                                    val bundle = Bundle()
                                    bundle.putString("method", "validCode")
                                    FirebaseAnalytics.getInstance(this@QuickLoginActivity)
                                        .logEvent("login", bundle)

                                    startActivity(MainActivity::class.java)
                                }

                            }



                        }
                    }
                    // Runs after every branch above, so this screen always closes once user info
                    // arrives.
                    finish()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dialogDismiss()
                }
            })
    }

    /**
     * Any returning activity whose result code equals QUICK_LOGIN_SUCCESS_RESULT_CODE closes this
     * screen; other result codes leave it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            QUICK_LOGIN_SUCCESS_RESULT_CODE -> {
                finish()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.activity_login
    }

    companion object {
        /**
         * Compared only against resultCode in onActivityResult.
         */
        const val QUICK_LOGIN_SUCCESS_RESULT_CODE: Int = 0x258
    }
}
