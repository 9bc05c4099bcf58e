/*
 * Runs the first step of password recovery: the user picks email or mobile verification, requests
 * a one-time code, and submits it to be checked. A tap on either "get code" button first passes a
 * human check, which is GoogleReCaptchaUtil when MainApp.instance.isGoogleSamsungChannel is true
 * and a Geetest custom flow otherwise, and only then asks the presenter to send the code. The
 * presenter answers through the View callbacks. A successful send starts that field's countdown, a
 * successful check opens InputNewPwdActivity with the address and code, and a failure clears both
 * code fields. isEmailVer is the shared switch that decides which inputs each request reads, and
 * initView must run before any click, callback or onDestroy because the lateinit views, timers and
 * Geetest helper are assigned there.
 */
package com.valsalio.didi.main.forgetPwd

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaActivity
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean
import com.valsalio.didi.model.GTFirstBean
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.GoogleReCaptchaUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.ClearEditText
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

/**
 *@desc 忘记密码页面
 */
class ForgetPwdActivity : BaseMVPActivity<ForgetPwdContract.View, ForgetPwdPresenter>(), ForgetPwdContract.View,
    View.OnClickListener {

    /**
     * Shared mode flag read by every code request and by the Geetest callbacks; true shows the
     * email layout and false the mobile one, and it starts true so the email form is the default.
     */
    private var isEmailVer: Boolean = true

    /**
     * 邮箱验证方式选项
     */
    private lateinit var tvEmailVer: TextView

    /**
     * 手机号验证方式选项
     */
    private lateinit var tvMobileVer: TextView

    /**
     * 电子邮箱输入框
     */
    private lateinit var cetEmail: ClearEditText

    /**
     * 发送邮箱验证码按钮
     */
    private lateinit var btnGetEmailVerCode: Button

    /**
     * 邮箱验证码填写框
     */
    private lateinit var etEmailVarCode: EditText

    /**
     * 电子邮箱整个布局
     */
    private lateinit var rlEmail: RelativeLayout

    /**
     * 选择国家码按钮
     */
    private lateinit var tvAreaCode: TextView

    /**
     * 手机号输入框
     */
    private lateinit var cetMobile: ClearEditText

    /**
     * 手机验证码发送按钮
     */
    private lateinit var btnGetMobileVerCode: Button

    /**
     * 手机验证码输入框
     */
    private lateinit var etMobileVarCode: EditText

    /**
     * 手机号布局
     */
    private lateinit var rlMobile: RelativeLayout

    /**
     * 下一步按钮
     */
    private lateinit var btnNext: Button
    /**
     * Submit button for mobile mode, while btnNext serves email mode; onClick toggles them so only
     * one of the two is visible at a time.
     */
    private lateinit var btnMobileNext: Button
    /**
     * Countdown helpers for the two send buttons; they are nullable but assigned in initView and
     * dereferenced with !! in onDestroy, so onDestroy relies on initView having run.
     */
    private var emailCountDownTimer: CountDownTimerUtil? = null
    private var mobileCountDownTimer: CountDownTimerUtil? = null
    /**
     * Country code sent with mobile requests; initView seeds it from a string resource, then it is
     * replaced by the preset match in notifyAdapterDataChang or by the picker result in
     * onActivityResult.
     */
    private var countryCode = ""
    /**
     * A new instance replaces this on every customVerity call, and requestGeetestChallenge later
     * writes the server challenge into whichever instance is current.
     */
    private lateinit var gt3ConfigBean: GT3ConfigBean
    private lateinit var gt3GeetestUtils: GT3GeetestUtils
    override fun createPresenter(): ForgetPwdPresenter {
        return ForgetPwdPresenter()
    }

    override fun getLayoutResId() = R.layout.activity_forget_pwd
    /**
     * Finds the views, applies the default email mode and builds both timers before initEvent
     * attaches listeners; the Geetest helper is created last, which works because no click can
     * arrive while this method runs.
     */
    override fun initView() {
        //关闭悬浮窗
        setShowFloat(false)
        countryCode = resources.getString(R.string.Universal_0347)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.my_safety_0020)
        findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        //设置返回按钮图标
        toolbar?.setNavigationIcon(
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )
        //忘记密码初始化控件
        tvEmailVer = findViewById(R.id.tv_email_ver)
        tvMobileVer = findViewById(R.id.tv_mobile_ver)
        //邮箱验证码控件
        cetEmail = findViewById(R.id.cet_email)
        btnGetEmailVerCode = findViewById(R.id.btn_get_email_ver_code)
        etEmailVarCode = findViewById(R.id.et_email_var_code)
        rlEmail = findViewById(R.id.rl_email)
        //手机号验证码控件
        tvAreaCode = findViewById(R.id.tv_area_code)
        cetMobile = findViewById(R.id.cet_mobile)
        btnGetMobileVerCode = findViewById(R.id.btn_get_mobile_ver_code)
        etMobileVarCode = findViewById(R.id.et_mobile_var_code)
        rlMobile = findViewById(R.id.rl_mobile)
        //下一步按钮
        btnNext = findViewById(R.id.btn_next)
        btnMobileNext = findViewById(R.id.btn_next2)

        //默认选中邮箱方式
        showHideEmailVer()
        //邮箱倒计时器
        emailCountDownTimer = CountDownTimerUtil(
            120,resources.getString(R.string.wallet_search_0018),
            getString(R.string.Universal_0078), R.color.qmui_config_color_transparent,R.color.qmui_config_color_transparent
        )
        //绑定邮箱倒计时按钮
        emailCountDownTimer!!.autoHandleWhenActivityCreate(btnGetEmailVerCode)
        //手机倒计时器
        mobileCountDownTimer = CountDownTimerUtil(
            120,resources.getString(R.string.wallet_search_0018),
            getString(R.string.Universal_0078), R.color.qmui_config_color_transparent,R.color.qmui_config_color_transparent
        )
        //绑定手机倒计时按钮
        mobileCountDownTimer!!.autoHandleWhenActivityCreate(btnGetMobileVerCode)
        initEvent()
        gt3GeetestUtils = GT3GeetestUtils(this)
    }

    override fun initData() {
        super.initData()
        presenter.getCountryCode()
    }

    private fun initEvent() {
        //点击邮箱校验触发选中
        tvEmailVer.setOnClickListener(this)
        //点击手机号校验触发选中
        tvMobileVer.setOnClickListener(this)
        //选择国家码
        tvAreaCode.setOnClickListener(this)
        //下一步
        btnNext.setOnClickListener(this)
        btnMobileNext.setOnClickListener(this)
        //邮箱获取验证码
        btnGetEmailVerCode.setOnClickListener(this)
        //手机号获取验证码
        btnGetMobileVerCode.setOnClickListener(this)
        //邮箱输入框监听
        cetEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                btnNext.isEnabled = s.length>5
                        &&s.length<=260
                        &&!TextUtils.isEmpty(etEmailVarCode.text)
            }
        })
        //邮箱验证码输入框监听
        etEmailVarCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                btnNext.isEnabled = s.length>0
                        &&!TextUtils.isEmpty(cetEmail.text)
            }
        })
        //手机号输入框监听
        cetMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Mobile submit needs both fields non-empty; there is no length rule for the
                // number, and checkUpMobile only re-checks emptiness on click.
                btnMobileNext.isEnabled = s.length>0
                        &&!TextUtils.isEmpty(etMobileVarCode.text)
            }
        })
        //手机验证码输入框监听
        etMobileVarCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                btnMobileNext.isEnabled = s.length>0
                        &&!TextUtils.isEmpty(cetMobile.text)
            }
        })
    }

    /**
     * 发送邮箱验证码成功
     */
    override fun sendEmailVerCodeSuccess() {
        ToastUtil.showMToastNew(this,getResourcesString(R.string.Universal_0137))
        // The countdown starts only on this server-confirmed callback, not at the moment of the
        // click.
        emailCountDownTimer?.autoHandleRequestStartTimer()
    }

    /**
     * 发送手机验证码成功
     */
    override fun sendMobileVerCodeSuccess() {
        ToastUtil.showMToastNew(this,getResourcesString(R.string.Universal_0137))
        mobileCountDownTimer?.autoHandleRequestStartTimer()
    }

    /**
     * Preselects the entry whose areaCode is exactly "+65" from the list the presenter loads in
     * initData. Every entry is scanned, so with duplicate matches the last one wins; with null, an
     * empty list or no match, the label and the resource default in countryCode stay as they were.
     */
    override fun notifyAdapterDataChang(data: ArrayList<PhoneNumAreaBean>?) {
        if(!data.isNullOrEmpty()){
            for (item in data){
                if (item.areaCode == "+65"){
                    tvAreaCode.text = item.areaCode
                    countryCode=item.code
                }
            }
        }
    }

    /**
     * Called after the presenter accepts the code; forwards the address and the code under the
     * extras "phoneOrEmail" and "code". Request code 200 is never inspected, because
     * onActivityResult branches on the result code instead.
     */
    override fun success(emailOrMobile: String, verCode: String) {
        ToastUtil.showMToastNew(this, getResourcesString(R.string.Universal_0106))
        val intent = Intent(this, InputNewPwdActivity::class.java)
        intent.putExtra("phoneOrEmail", emailOrMobile)
        intent.putExtra("code",verCode)
        startActivityForResult(intent, 200)
    }

    override fun failure(msg: String?) {
        // Clearing both fields fires their watchers with empty text, which disables btnNext and
        // btnMobileNext until a new code is typed.
        etEmailVarCode.setText("")
        etMobileVarCode.setText("")
        ToastUtil.showMToastNew(this, msg)
    }

    override fun onClick(v: View?) {
        // The two send buttons share identical request logic: the button tapped chooses which
        // validation runs, but isEmailVer chooses what is sent.
        when (v?.id) {
            R.id.toolbar -> finish()
            R.id.tv_email_ver -> {
                // 展示邮箱布局隐藏手机布局
                isEmailVer = true
                showHideEmailVer()
                findViewById<Button>(R.id.btn_next).visibility=View.VISIBLE
                findViewById<Button>(R.id.btn_next2).visibility=View.GONE
            }
            R.id.tv_mobile_ver -> {
                // 展示手机布局隐藏邮箱布局
                isEmailVer = false
                showHideEmailVer()
                findViewById<Button>(R.id.btn_next).visibility=View.GONE
                findViewById<Button>(R.id.btn_next2).visibility=View.VISIBLE
            }
            R.id.btn_get_email_ver_code -> {
                if (checkUpEmail()) {
                    // reCaptcha path: the lambda's value is passed as the last getVerCode argument
                    // and the three Geetest fields are left empty; otherwise the Geetest custom
                    // flow runs instead.
                    if (MainApp.instance.isGoogleSamsungChannel){
                        GoogleReCaptchaUtil.reCaptcha(this){
                            if (isEmailVer) {
                                presenter.getVerCode(cetEmail.text.toString(), "", "", "", "", "", "",it)
                            } else {
                                val areaCode = findViewById<TextView>(R.id.tv_area_code)
                                // Strips the plus sign, so a label of "+65" is sent as "65";
                                // countryCode is sent separately as its own argument.
                                val replace = areaCode.text.toString().replace("+", "")
                                val mobile = cetMobile.text.toString().trim()
                                // 手机号重新定义参数（区号、手机号）
                                presenter.getVerCode("", mobile, replace, countryCode, "", "", "",it)
                            }
                        }
                    }else{
                        customVerity()
                    }
                }
            }
            R.id.btn_get_mobile_ver_code -> {
                if (checkUpMobile()) {
                    if (MainApp.instance.isGoogleSamsungChannel){
                        GoogleReCaptchaUtil.reCaptcha(this){
                            if (isEmailVer) {
                                presenter.getVerCode(cetEmail.text.toString(), "", "", "", "", "", "",it)
                            } else {
                                val areaCode = findViewById<TextView>(R.id.tv_area_code)
                                val replace = areaCode.text.toString().replace("+", "")
                                val mobile = cetMobile.text.toString().trim()
                                // 手机号重新定义参数（区号、手机号）
                                presenter.getVerCode("", mobile, replace, countryCode, "", "", "",it)
                            }
                        }
                    }else{
                        customVerity()
                    }
                }
            }
            R.id.tv_area_code -> {
                val intent = Intent(this, PhoneNumAreaActivity::class.java)
                intent.putExtra("areaCode", tvAreaCode.text.toString())
                // The current label is passed so the picker can show it; the request code is the
                // same constant that onActivityResult compares with the result code.
                startActivityForResult(intent, RESULT_CODE_COME_FORM_PHONE_NUM_AREA)
            }
            R.id.btn_next -> {
                // Only the email is validated here; the code field relies on the watcher that
                // enabled the button.
                if (!checkUpEmail()) return
                //邮箱填写验证码
                val email = cetEmail.text.toString().trim()
                val emailVarCode = etEmailVarCode.text.toString().trim()
                presenter.sendCheckVerificationCode(email, emailVarCode)
            }
            R.id.btn_next2 -> {
                //手机填写验证码
                if (checkUpMobile()) {
                    val phoneNumber = cetMobile.text.toString().trim()
                    val mobileVarCode = etMobileVarCode.text.toString().trim()
                    presenter.sendCheckVerificationCode(phoneNumber, mobileVarCode)
                }
            }
        }
    }

    /**
     * Returns false and shows a toast for the first failing rule, checking emptiness first and
     * then the DataUtil.isEmail format; an address that passes both returns true with no message.
     */
    private fun checkUpEmail(): Boolean {
        when {
            TextUtils.isEmpty(cetEmail.text) -> {
                ToastUtil.show(this,getResourcesString(R.string.my_safety_0031))
                return false
            }
            !DataUtil.isEmail(cetEmail.text.toString()) -> {
                ToastUtil.show(this,getResourcesString(R.string.login_register_0005))
                return false
            }
        }
        return true
    }

    /**
     * Checks only that the number is non-empty; its format and country are not validated here.
     */
    private fun checkUpMobile(): Boolean {
        when {
            TextUtils.isEmpty(cetMobile.text) -> {
                ToastUtil.showMToastNew(this,getResourcesString(R.string.login_register_0006))
                return false
            }
        }
        return true
    }

    /**
     * Swaps the visible layout and tip text and colours the active tab btn_login_blue and the
     * other btn_login_gray. It reads isEmailVer, so callers must set the flag first.
     */
    private fun showHideEmailVer() {
        if (isEmailVer) {
            tvEmailVer.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
            tvMobileVer.setTextColor(ContextCompat.getColor(this, R.color.btn_login_gray))
            findViewById<RelativeLayout>(R.id.rl_email).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_email_tip).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_mobile).visibility = View.GONE
            findViewById<TextView>(R.id.tv_phone_tip).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_email).visibility = View.GONE
            findViewById<TextView>(R.id.tv_email_tip).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_mobile).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_phone_tip).visibility = View.VISIBLE
            tvMobileVer.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
            tvEmailVer.setTextColor(ContextCompat.getColor(this, R.color.btn_login_gray))
        }
    }

    override fun onDestroy() {
        // Both timers and the Geetest helper are released before super.onDestroy, and the !!
        // relies on initView having assigned both timers.
        emailCountDownTimer!!.autoHandleWhenActivityDestroy()
        mobileCountDownTimer!!.autoHandleWhenActivityDestroy()
        gt3GeetestUtils.destory()
        super.onDestroy()
    }

    /**
     * 自定义验证
     */
    private fun customVerity(){
        // A fresh config bean is made on each request, and requestGeetestChallenge writes into this field. A
        // second tap before the first finishes therefore redirects the geetestRegister result to the newer
        // bean.
        gt3ConfigBean = GT3ConfigBean()
        // These settings are passed straight to the SDK through init below;
        // isCanceledOnTouchOutside set to false keeps the dialog open when the user taps outside
        // it.
        gt3ConfigBean.pattern = 1
        gt3ConfigBean.isCanceledOnTouchOutside = false
        gt3ConfigBean.lang = null
        gt3ConfigBean.timeout = 10000
        gt3ConfigBean.webviewTimeout = 10000
        // The listener drives the flow: onButtonClick fetches the challenge and onDialogResult
        // turns a solved check into a code request; the other callbacks take no action.
        gt3ConfigBean.listener = object : GT3Listener() {
            override fun onButtonClick() {
                if (isEmailVer) {
                    // The trimmed address or number is sent to geetestRegister as the name the
                    // challenge is registered for.
                    requestGeetestChallenge(cetEmail.text.toString().trim())
                } else {
                    requestGeetestChallenge(cetMobile.text.toString().trim())
                }
            }
            override fun onSuccess(result: String) {}
            override fun onFailed(errorBean: GT3ErrorBean) {
            }
            override fun onClosed(num: Int) {}
            override fun onDialogReady(duration: String) {
            }
            override fun onReceiveCaptchaCode(code: Int) {}
            override fun onStatistics(result: String) {}

            /**
             * 验证结果回调，解析出 challenge、seccode、validate 后请求发送验证码
             */
            override fun onDialogResult(result: String) {
                // An empty result sends nothing. getString throws JSONException when any of the
                // three keys is missing, and the catch only logs it, so neither the success dialog
                // nor a code request follows.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        val jsonObj = JSONObject(result)
                        val challenge = jsonObj.getString("geetest_challenge")
                        val seccode = jsonObj.getString("geetest_seccode")
                        val validate = jsonObj.getString("geetest_validate")
                        gt3GeetestUtils.showSuccessDialog()
                        // isEmailVer is read when the result arrives, so switching tabs while the
                        // dialog is open changes which address is sent.
                        if (isEmailVer) {
                            presenter.getVerCode(
                                cetEmail.text.toString(), "", "", "",
                                challenge, seccode, validate,null
                            )
                        } else {
                            val areaCode = findViewById<TextView>(R.id.tv_area_code)
                            val replace = areaCode.text.toString().replace("+", "")
                            val mobile = cetMobile.text.toString().trim()
                            // 手机号重新定义参数（区号、手机号）
                            presenter.getVerCode(
                                "", mobile, replace, countryCode,
                                challenge, seccode, validate,null
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // init must get the fully configured bean before startCustomFlow, whose entry point later
        // triggers onButtonClick.
        gt3GeetestUtils.init(gt3ConfigBean)
        gt3GeetestUtils.startCustomFlow()
    }

    private fun requestGeetestChallenge(name: String) {
        // Fetches the first-stage Geetest data on the io scheduler and handles the reply on the
        // main thread, since both callbacks touch the SDK dialog.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .geetestRegister("android",name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GTFirstBean>() {
                override fun onSuccess(data: GTFirstBean?) {
                    // A null body does nothing: getGeetest is not called and no failure dialog is
                    // shown.
                    if (data != null) {
                        //使用Gson转为json字符串
                        val json = Gson().toJson(data, GTFirstBean::class.java)
                        //将json字符串转为JSONObject, 这里必须为JSONObject
                        val jsonObject = JSONObject(json)
                        //为gt3ConfigBean配置api1 Json数据
                        gt3ConfigBean.api1Json = jsonObject
                        //在需要时，启动验证
                        gt3GeetestUtils.getGeetest()
                    }
                }

                override fun onError(e: Throwable) {
                    // BaseObserver's own error handling runs first, then the Geetest dialog is
                    // switched to its failure state.
                    super.onError(e)
                    gt3GeetestUtils.showFailedDialog()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode, not requestCode. Code 100 reads the picked label and country
        // code from the "areaCode" and "countryCode" extras, and code 110 closes this screen.
        if (resultCode == RESULT_CODE_COME_FORM_PHONE_NUM_AREA) {
            tvAreaCode.text = data?.getStringExtra("areaCode")
            countryCode= data?.getStringExtra("countryCode").toString()
        }else if(resultCode==RESULT_CODE_COME_FORM_INPUT_NEW_PWD){
            finish()
        }
    }

    /**
     * Result codes compared in onActivityResult; the first also serves as the request code for the
     * area picker.
     */
    companion object {
        const val RESULT_CODE_COME_FORM_PHONE_NUM_AREA = 100
        const val RESULT_CODE_COME_FORM_INPUT_NEW_PWD = 110
    }
    /**
     * The contract's loading hooks are left empty, so no progress indicator is shown during
     * requests.
     */
    override fun showLoading() {}
    override fun dismissLoading() {}
}
