/*
 * Drives account registration by email, phone number or user name. The flow goes from form input
 * and validation, through a human check (Geetest, or reCAPTCHA on one app channel), to a
 * verification code request, a code-entry bottom dialog and a register request. On a successful
 * register call, the tokens are stored and the presenter fetches the user info; its success
 * callback then clears the deep-link codes, logs analytics and opens the next screen.
 * mRegisterType chooses the field layout, the request fields and the branch taken at each step.
 * tagTime, mResend and subscribe are shared between the countdown timer, the code dialog and the
 * resend path.
 */
package com.valsalio.didi.main.register

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.app.MainAppBase
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MyDataBase
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.ApiPathHelper
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.forgetPwd.ForgetPwdActivity
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaActivity
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean
import com.valsalio.didi.main.login.LoginBean
import com.valsalio.didi.model.GTFirstBean
import com.valsalio.didi.model.GTSecondBean
import com.valsalio.didi.model.event.AppEventType
import com.valsalio.didi.services.core.IncomingMessageObserver
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies
import com.valsalio.didi.services.core.dependencies.ApplicationDependencyProvider
import com.valsalio.didi.services.database.DatabaseFactory
import com.valsalio.didi.utils.BuryingPointUtils
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DateUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.GoogleReCaptchaUtil
import com.valsalio.didi.utils.HttpReqAddSignUtil
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.ServiceAgreementHelper
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.VerificationCodeInputView
import com.valsalio.didi.view.WebViewAlertDialog
import com.valsalio.didi.view.dialog.SendCodeDialog
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.kochava.base.Tracker
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject
import org.litepal.tablemanager.Connector

/**
 * View half of the register MVP pair: RegisterPresenter calls back into it through
 * RegisterContract.View (success, failure, sendVerCodeSuccess, notifyAdapterDataChang), and it
 * also handles every registered click itself.
 */
class RegisterNewActivity : BaseMVPActivity<RegisterContract.View, RegisterPresenter>(), RegisterContract.View,
    View.OnClickListener {
    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_register_new
    }

    /**
     * Rebuilt on each customVerity call; the Geetest listener and requestGeetestChallenge both
     * read it, so it must be set before the challenge request returns.
     */
    private var gt3ConfigBean: GT3ConfigBean? = null
    private var gt3GeetestUtils: GT3GeetestUtils? = null
    /**
     * Code input of the current code dialog, replaced each time showVcodeDialog builds a dialog;
     * it stays null until the first dialog, so callers use safe calls.
     */
    private var vciv_code: VerificationCodeInputView? = null

    private lateinit var etEmail: EditText
    private lateinit var etPwd: EditText
    private var isPwdVisible = false

    private lateinit var tvEmailRegister: TextView
    private lateinit var lineEmailRegister: View
    private lateinit var tvUserNameRegister: TextView
    private lateinit var lineUserNameRegister: View

    private lateinit var tvUserPhoneRegister: TextView
    private lateinit var lineUserPhoneRegister: View

    private lateinit var btnRegister: Button

    private lateinit var dialog: QMUITipDialog

    private lateinit var etInviteCode: EditText

    private lateinit var imageView: ImageView

    /**
     * Built in initView with 120 and two string resources; sendVerCodeSuccess starts it and
     * onDestroy hands it the destroy event.
     */
    private var countDownTimerUtil: CountDownTimerUtil?=null

    /**
     * Disposable of the running countdown started by countService; destoryTimer and the code
     * dialog's dismiss listener dispose it.
     */
    private var subscribe: Disposable? = null

    /**
     * The single code-entry dialog; showVcodeDialog dismisses any showing one before it replaces
     * this field.
     */
    private var codeDialog: Dialog? = null

    /**
     * Set to true only when a countdown completes. getVerCode reads it to choose between opening a
     * new dialog and restarting the countdown in the existing one, and building or dismissing the
     * dialog resets it to false.
     */
    var mResend: Boolean = false

    /**
     * Runs initDb before any view work. It binds the views and listeners and applies the default
     * register type. It then may request the phone-state permission, creates the Geetest helper
     * and pre-fills any deep-link invite code.
     */
    override fun initView() {
        initDb()
        setShowFloat(false)

        ImmersionBar.with(this).init()
        etEmail = findViewById(R.id.et_email)
        etPwd = findViewById(R.id.et_pwd_register)
        etInviteCode = findViewById(R.id.et_invite_code)
        tvEmailRegister = findViewById(R.id.tv_email_register)
        lineEmailRegister = findViewById(R.id.line_email_register)

        tvUserNameRegister = findViewById(R.id.tv_user_name_register)
        lineUserNameRegister = findViewById(R.id.line_user_name_register)

        tvUserPhoneRegister = findViewById(R.id.tv_user_phone_register)
        lineUserPhoneRegister = findViewById(R.id.line_user_phone_register)
        imageView = findViewById(R.id.imageView)
        // The image height is set to the visible window frame height, for example a frame spanning
        // top 72 to bottom 2340 gives 2268, written into the existing LinearLayout params.
        val outRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(outRect)
        val lp = imageView.layoutParams as LinearLayout.LayoutParams
        lp.height = outRect.bottom - outRect.top
        btnRegister = findViewById(R.id.btn_register)
        btnRegister.setText(R.string.login_register_0015)

        // The password field gets MyAppUtil's copy-and-paste blocking.
        MyAppUtil.disableCopyAndPaste(etPwd)


        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_show_or_hide_pwd_register)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement)?.text = SpannableUtil.setTextSpannable(
            mContext,
            SpannableUtil.getLocalString(mContext, R.string.login_register_0016),
            "《" + SpannableUtil.getLocalString(mContext, R.string.login_register_0018) + "》",
            R.color.black0,
            R.color.color_2f54eb, false
        )
        btnRegister.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_email_register).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_user_phone_register).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_user_name_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_area_code).setOnClickListener(this)
        // 120 matches the default tagTime of "120".
        countDownTimerUtil = CountDownTimerUtil(
            120, getString(R.string.wallet_search_0018),
            getString(R.string.Universal_0078), R.drawable.btn_blue_radius_5, R.drawable.btn_blue_radius_5
        )
        dialog = QMUIDialogUtil.getTipLoading(getContext(), "")

        // Must run after the fields above are bound, because showRegisterType clears and
        // reconfigures etEmail and etPwd.
        showRegisterType(mRegisterType)

        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Checks the shared account field, which holds an email in type 1 and a user name in
            // type 3; in type 2 this field is hidden, so only the button state is updated.
            override fun afterTextChanged(s: Editable) {
                val replace = s.toString().contains(" ")
                // The button is enabled only when both this field and the password hold at least 6
                // characters; it does not depend on the format checks below.
                btnRegister.isEnabled = s.length > 5 && !TextUtils.isEmpty(etPwd.text) && etPwd.text.toString().length > 5
                // Type 1 shows the warning when the text falls outside the 6 to 260 length range
                // or fails MyAppUtil.isEmail; an empty field hides both tip and warning.
                if (mRegisterType == 1) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        if (StringUtil.isNotLength(s.toString(), 6, 260) || !MyAppUtil.isEmail(s.toString())) {
                            findViewById<ImageView>(R.id.iv_login_name_tip).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_login_name_warning).visibility = View.VISIBLE
                            findViewById<View>(R.id.login_name_line)
                                .setBackgroundColor(
                                    resources.getColor(
                                        R.color.color_F5222D
                                    )
                                )
                            findViewById<TextView>(R.id.tv_login_name_warning).text = getResourcesString(R.string.login_register_0005)
                        } else {
                            findViewById<ImageView>(R.id.iv_login_name_tip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_login_name_warning).visibility = View.GONE
                            findViewById<View>(R.id.login_name_line)
                                .setBackgroundColor(
                                    resources.getColor(
                                        R.color.color_20_black
                                    )
                                )
                        }
                    } else {
                        findViewById<ImageView>(R.id.iv_login_name_tip).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_login_name_warning).visibility = View.GONE
                        findViewById<View>(R.id.login_name_line)
                            .setBackgroundColor(
                                resources.getColor(
                                    R.color.color_20_black
                                )
                            )
                    }
                } else if (mRegisterType == 3) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        // A user name is accepted only when it is 6 to 15 characters, is not all
                        // digits and contains no Chinese characters; for example "12345678" fails
                        // the numeric check and "alice_01" passes.
                        if (!StringUtil.isNotLength(s.toString(), 6, 15) && !MyAppUtil.isNumeric(s.toString()) && StringUtil.getChineseCount(
                                s.toString()
                            ) == 0
                        ) {
                            findViewById<ImageView>(R.id.iv_login_name_tip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_login_name_warning).visibility = View.GONE
                            findViewById<View>(R.id.login_name_line)
                                .setBackgroundColor(
                                    resources.getColor(
                                        R.color.color_20_black
                                    )
                                )
                        } else {
                            findViewById<ImageView>(R.id.iv_login_name_tip).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_login_name_warning).visibility = View.VISIBLE
                            findViewById<View>(R.id.login_name_line)
                                .setBackgroundColor(
                                    resources.getColor(
                                        R.color.color_F5222D
                                    )
                                )
                            findViewById<TextView>(R.id.tv_login_name_warning).text =
                                getResourcesString(R.string.login_register_0019)
                        }
                    } else {
                        findViewById<ImageView>(R.id.iv_login_name_tip).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_login_name_warning).visibility = View.GONE
                        findViewById<View>(R.id.login_name_line)
                            .setBackgroundColor(
                                resources.getColor(
                                    R.color.color_20_black
                                )
                            )
                    }
                }
            }

        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // This enables the button from the phone and password lengths whatever
                // mRegisterType is.
                btnRegister.isEnabled = s.length > 5 && !TextUtils.isEmpty(etPwd.text) && etPwd.text.toString().length > 5

                if (!TextUtils.isEmpty(s.toString())) {
                    // The phone tip is shown for 6 to 12 characters inclusive, so 5 or 13
                    // characters shows the warning.
                    if (s.toString().length >= 6 && s.toString().length <= 12) {
                        findViewById<ImageView>(R.id.iv_login_phone_tip).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_login_phone_warning).visibility = View.GONE
                        findViewById<View>(R.id.login_phone_line)
                            .setBackgroundColor(
                                resources.getColor(
                                    R.color.color_20_black
                                )
                            )
                    } else {
                        findViewById<ImageView>(R.id.iv_login_phone_tip).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_login_phone_warning).visibility = View.VISIBLE
                        findViewById<View>(R.id.login_phone_line)
                            .setBackgroundColor(
                                resources.getColor(
                                    R.color.color_F5222D
                                )
                            )
                        findViewById<TextView>(R.id.tv_login_phone_warning).text =
                            getResourcesString(R.string.login_register_0007)
                    }
                } else {
                    findViewById<ImageView>(R.id.iv_login_phone_tip).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_login_phone_warning).visibility = View.GONE
                    findViewById<View>(R.id.login_phone_line)
                        .setBackgroundColor(
                            resources.getColor(
                                R.color.color_20_black
                            )
                        )
                }
            }

        })

        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Writing the trimmed text back fires this watcher again; the second pass finds no
                // space, so the recursion stops after one level, and the selection is moved to the
                // end.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().contains(" ")) {
                    val trim = etPwd.text.toString().replace(" ", "")
                    //去掉空格后写回输入框
                    etPwd.setText(trim)
                    //移动光标到最后
                    etPwd.setSelection(trim.length)
                }
                // The password is paired with the phone field in type 2 and with the account field
                // otherwise, each needing at least 6 characters.
                if (mRegisterType == 2) {
                    btnRegister.isEnabled = s.length > 5 && !TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text) && findViewById<EditText>(R.id.et_phone).text.toString().length > 5
                } else {
                    btnRegister.isEnabled = s.length > 5 && !TextUtils.isEmpty(etEmail.text) && etEmail.text.toString().length > 5
                }

                if (!TextUtils.isEmpty(s.toString())) {
                    // The password warning uses the same 6 to 16 range that the register click
                    // enforces before any verification starts.
                    if (StringUtil.isNotLength(s.toString(), 6, 16)) {
                        findViewById<ImageView>(R.id.iv_login_pwd_tip).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_login_pwd_warning).visibility = View.VISIBLE
                        findViewById<View>(R.id.login_pwd_line)
                            .setBackgroundColor(
                                resources.getColor(
                                    R.color.color_F5222D
                                )
                            )
                    } else {
                        findViewById<ImageView>(R.id.iv_login_pwd_tip).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_login_pwd_warning).visibility = View.GONE
                        findViewById<View>(R.id.login_pwd_line)
                            .setBackgroundColor(
                                resources.getColor(
                                    R.color.color_20_black
                                )
                            )
                    }
                } else {
                    findViewById<ImageView>(R.id.iv_login_pwd_tip).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_login_pwd_warning).visibility = View.GONE
                    findViewById<View>(R.id.login_pwd_line)
                        .setBackgroundColor(
                            resources.getColor(
                                R.color.color_20_black
                            )
                        )
                }
            }

        })

        val deviceId: String = SpUtil.getDeviceId()
        // The permission request is made only when no device id is stored yet and the runtime
        // permission model applies (API 23 and above).
        if (deviceId.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            val i = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), 1000)
            }
        }

        // Must exist before onDestroy, which dereferences it with !!.
        gt3GeetestUtils = GT3GeetestUtils(this)
        getFireBaseUrl()
        getDLinkInviteCode()
    }

    /**
     * Loads the country list through the presenter; notifyAdapterDataChang receives the result.
     */
    override fun initData() {
        super.initData()
        presenter.getCountryCode()
    }

    /**
     * Presenter callback after a code was sent; it hands off to the countdown utility.
     */
    override fun sendVerCodeSuccess() {
        countDownTimerUtil?.autoHandleRequestStartTimer()
    }

    override fun getContext(): Context {
        return this
    }

    var mRegisterType = 1//默认邮箱注册 2：手机注册 3：用户名注册
    var mAccount = ""
    var mPhone = ""
    private var mPassword = ""
    var mInviteCode = ""
    /**
     * Default pair used until the area picker or the country list changes it;
     * notifyAdapterDataChang sets countryCode from the "+65" entry.
     */
    var countryCode = "SG"
    /**
     * Passed into the code dialogs; it is only updated from onActivityResult after the area picker
     * returns.
     */
    private var areaCode = "+65"
    /**
     * Seconds left on the code countdown, kept as a string. countService updates it every tick,
     * and a "0" value from SendCodeDialog resets it to "120".
     */
    private var tagTime = "120"


    /**
     * Builds and posts the register request. userName, validCode, validCodeType and timestamp go
     * into the map first, then the sign is computed, then the remaining fields are added. A
     * success stores the tokens and asks the presenter for the user info; a failure clears the
     * entered code.
     */
    fun sendData(
        registerType: Int,
        email: String,
        verCode: String,
        password: String,
        inviteCode: String,
        areaCode: String?,
        countryCode: String?,
        challenge: String?,
        validate: String?,
        seccode: String?
    ) {
        var mVerCode = verCode
        // User-name registration has no code to enter, so a random value is generated; for example
        // a random 0.5 gives (4.5 + 1) * 100000 = 550000.0, sent as "550000.0".
        if (registerType == 3) {
            //注册用户名
            mVerCode =((Math.random()*9+1)*100000).toString()
        }
        val map = HashMap<String, Any?>()
        map["userName"] = email
        map["validCode"] = mVerCode
        if (registerType == 1) {
            map["validCodeType"] = "email"
        } else if (registerType == 2) {
            map["validCodeType"] = "mobile"
        } else if (registerType == 3) {
            map["validCodeType"] = "account"
        }
        map["timestamp"] = DateUtil.getCurrentTime()
        // getSign sees the map as it is at this point, holding only the four entries above; moving
        // later puts above this line changes what the sign is computed from.
        map["sign"] = HttpReqAddSignUtil.getSign(map)
        // The raw password is passed through Md5Util.md5Decode, and only that result is sent.
        map["password"] = Md5Util.md5Decode(password)

        if (registerType == 1) {
            map["email"] = email
        } else if (registerType == 2) {
            map["mobile"] = email
        }
        if (!TextUtils.isEmpty(areaCode)) {
            map["areaCode"] = areaCode
        }
        if (!TextUtils.isEmpty(countryCode)) {
            map["countryCode"] = countryCode
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            map["inviteCode"] = inviteCode
        }
        // Reuses the stored device id or generates one, and stores it either way, so later
        // requests send the same value as both deviceId and UDID.
        var deviceId = SpUtil.getDeviceId()
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getUniquePsuedoID("RegisterNewActivity")
        }
        SpUtil.setDeviceId(deviceId)
        map["deviceId"] = deviceId

        map["origin"] = "android.didi"
        map["UDID"] = deviceId
        map["resolution"] = DeviceUtil.getScreenWidth().toString() + "*" + DeviceUtil.getScreenHeight()
        map["deviceVersion"] = DeviceUtil.getModelName()
        map["deviceName"] = DeviceUtil.getManufacturerName()

        // Geetest values can be null here; on the reCAPTCHA path they arrive as empty strings.
        map["geetest_challenge"] = challenge
        map["geetest_seccode"] = seccode
        map["geetest_validate"] = validate
        map["geetest_userName"] = email
        map["clientType"] = "android"

        // Each deep-link code is added only when non-empty; success() later clears the group and
        // channel codes.
        val fireBaseUrl= SpUtil.getDeepLinkGroupCode()
        Log.d("fireBaseLog", "fireBaseUrl 注册:$fireBaseUrl")
        if (!TextUtils.isEmpty(fireBaseUrl)) {
            map["groupCode"] = fireBaseUrl
        }

        val fireBaseUrlActivity= SpUtil.getDeepLinkActivityCode()
        if (!TextUtils.isEmpty(fireBaseUrlActivity)) {
            map["activityId"] = fireBaseUrlActivity
        }
        Log.d("fireBaseLog", "fireBaseUrl 注册:$fireBaseUrlActivity")


        val fireBaseUrlOpinion= SpUtil.getDeepLinkOpinionCode()
        if (!TextUtils.isEmpty(fireBaseUrlOpinion)) {
            map["perspectiveId"] = fireBaseUrlOpinion
        }
        Log.d("fireBaseLog", "fireBaseUrl 注册:$fireBaseUrlOpinion")

        val fireChannelCode= SpUtil.getDeepLinkChannelCode()
        if (!TextUtils.isEmpty(fireChannelCode)) {
            map["channelCode"] = fireChannelCode
        }
        Log.d("fireBaseLog", "fireBaseUrl 渠道:$fireChannelCode")


        // Register endpoint under the user service base URL; the request runs on the IO scheduler
        // and results arrive on the main thread.
        val mUrl = HttpUrl.getUSER_URL() + "/register/standard/accountV1"
        val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        apiService.sendReqRegister(mUrl, map as HashMap<String, Any>).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<LoginBean>() {
                // data!! throws if the body is null. userId is stored as both user id and current
                // user id, and the entered account as the last login account.
                override fun onSuccess(data: LoginBean?) {
                    SpUtil.setAccessToken(data!!.accessToken)
                    SpUtil.setAuthToken(data.authToken)
                    SpUtil.setRefreshToken(data.refreshToken)
                    SpUtil.setExpiresAt(data.expiresAt)
                    SpUtil.setUserId(data.userId)
                    SpUtil.setLastLoginUserAccount(email)
                    SpUtil.setCurrUserId(data.userId)

                    // The tracker event is sent only when the SDK type is "KA".
                    if ("AF" != SpUtil.getSdkType() && "KA" == SpUtil.getSdkType()) {
                        Tracker.sendEvent(
                            AppEventType.COMPLETE_REGISTRATION,
                            AppEventType.COMPLETE_REGISTRATION
                        )
                    }
                    // presenter.getUserInfo() continues the flow; this method does not call
                    // success() itself.
                    BuryingPointUtils.addUserLoginData(1)
                    presenter.getUserInfo()
                }

                // Clearing vciv_code lets the user type a new code into the still-open dialog.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (!TextUtils.isEmpty(e.message)) {
                        LogMessage.log_LoginAndRegister("注册失败：" + e.message)
                    }
                    vciv_code?.clearCode()
                }
            })
    }

    /**
     * Switches the visible form. It clears the account and password fields, which fires their
     * watchers with empty text and hides all tips and warnings. The selected tab label gets the
     * dark color, its underline and 22sp text, while the others are grey at 16sp.
     */
    private fun showRegisterType(type: Int) {
        etEmail.setText("")
        etPwd.setText("")
        // EmailKeyListener is set for every type, including the user-name type.
        etEmail.keyListener = EmailKeyListener()
        when (type) {
            1 -> { //邮箱注册
                tvEmailRegister.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
                lineEmailRegister.visibility = View.VISIBLE
                tvUserPhoneRegister.setTextColor(ContextCompat.getColor(this, R.color.color_808080))
                lineUserPhoneRegister.visibility = View.INVISIBLE
                tvUserNameRegister.setTextColor(ContextCompat.getColor(this, R.color.color_808080))
                lineUserNameRegister.visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_register_email).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_register_phone).visibility = View.GONE
                etEmail.hint = getString(R.string.login_register_0004)
                // The length filter matches the 260 upper bound checked by the account watcher in
                // type 1.
                etEmail.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(260))
                findViewById<TextView>(R.id.tv_email_register).setTextSize(22f)
                findViewById<TextView>(R.id.tv_user_phone_register).setTextSize(16f)
                findViewById<TextView>(R.id.tv_user_name_register).setTextSize(16f)
            }
            // Phone mode hides the account container and shows the phone one; the account hint and
            // filter keep whatever the previous type set.
            2 -> { //手机号注册
                tvEmailRegister.setTextColor(ContextCompat.getColor(this, R.color.color_808080))
                lineEmailRegister.visibility = View.INVISIBLE
                tvUserPhoneRegister.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
                lineUserPhoneRegister.visibility = View.VISIBLE
                tvUserNameRegister.setTextColor(ContextCompat.getColor(this, R.color.color_808080))
                lineUserNameRegister.visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_register_email).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_register_phone).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_email_register).setTextSize(16f)
                findViewById<TextView>(R.id.tv_user_phone_register).setTextSize(22f)
                findViewById<TextView>(R.id.tv_user_name_register).setTextSize(16f)
            }
            3 -> {//用户名注册
                tvEmailRegister.setTextColor(ContextCompat.getColor(this, R.color.color_808080))
                lineEmailRegister.visibility = View.INVISIBLE
                tvUserPhoneRegister.setTextColor(ContextCompat.getColor(this, R.color.color_808080))
                lineUserPhoneRegister.visibility = View.INVISIBLE
                tvUserNameRegister.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
                lineUserNameRegister.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_register_email).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_register_phone).visibility = View.GONE
                etEmail.hint = getString(R.string.login_register_0010)
                // The 15-character filter matches the user-name range checked in the account
                // watcher.
                etEmail.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
                findViewById<TextView>(R.id.tv_email_register).setTextSize(16f)
                findViewById<TextView>(R.id.tv_user_phone_register).setTextSize(16f)
                findViewById<TextView>(R.id.tv_user_name_register).setTextSize(22f)
            }
        }
    }

    /**
     * dialog is created in initView, so showLoading before initView would throw on the lateinit
     * field.
     */
    override fun showLoading() {
        dialog.show()
    }

    /**
     * The isShowing guard makes repeated calls harmless.
     */
    override fun dismissLoading() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
    /**
     * Opens SendCodeDialog through XPopup for the account, or for the phone when the account is
     * empty, starting from the current tagTime. Each callback forwards the entered code and the
     * area code text to presenter.sendData.
     */
    private fun showCodeDailog(challenge: String, seccode: String, validate: String) {
        var accountOrPhone = if (!TextUtils.isEmpty(mAccount)) {
            mAccount
        } else {
            mPhone
        }
        //xpopup sendCode
        XPopup.Builder(this).asCustom(
            SendCodeDialog(this, accountOrPhone, areaCode, tagTime, object : SendCodeDialog.CallbackListener {
                override fun onCallback(sencond: String, verCode: String) {
                    // The dialog's remaining seconds are saved for the next opening; "0" maps back
                    // to a fresh "120".
                    tagTime = if (sencond == "0") "120" else sencond
                    presenter.sendData(
                        mRegisterType,
                        accountOrPhone,
                        verCode,
                        etPwd.text.toString().trim(),
                        mInviteCode,
                        findViewById<TextView>(R.id.tv_area_code).text.toString().trim(),
                        countryCode,
                        challenge,
                        seccode,
                        validate,
                        null
                    )
                }
            })
        ).show()
    }
    /**
     * Presenter callback after registration completes. The deep-link invite code is cleared only
     * when it was the code actually used and no activity code is stored, so an activity link keeps
     * its invite code. The group and channel codes are always cleared.
     */
    override fun success() {
        //注册成功后 把 深度链接的邀请码清空
        if (!TextUtils.isEmpty(SpUtil.getDeepLinkInviteCode()) && !TextUtils.isEmpty(mInviteCode) && mInviteCode.equals(
                SpUtil.getDeepLinkInviteCode()
            ) && TextUtils.isEmpty(SpUtil.getDeepLinkActivityCode())
        ) {
            SpUtil.setDeepLinkInviteCode("")
        }
        //注册成功后 把 深度链接的组子邀请链接code为空
        if (!TextUtils.isEmpty(SpUtil.getDeepLinkGroupCode())) {
            SpUtil.setDeepLinkGroupCode("")
        }
        if (!TextUtils.isEmpty(SpUtil.getDeepLinkChannelCode())) {
            SpUtil.setDeepLinkChannelCode("")
        }
        // The invite code text is forwarded to LtPassActivity under "invite_CODE".
        val intent = Intent(this, LtPassActivity::class.java)
        intent.putExtra("invite_CODE",  etInviteCode.getText().toString().trim())
        var  bundle =  Bundle()
        // The method reads "username" whenever isUserNameRegister is true and "email" otherwise.
        bundle.putString("sign_up_method", if (isUserNameRegister) "username" else "email")
        FirebaseAnalytics.getInstance(this).logEvent("sign_up",bundle)

        // The buried-point report is posted before this screen finishes.
        setPoint()
        startActivity(intent)
        if (codeDialog != null) {
            codeDialog?.dismiss()
            MyAppUtil.hideSoftInput(mContext, vciv_code)
        }
        // Result code 600 is returned to the caller before finish.
        setResult(600)
        finish()
    }

    /**
     * Closes the chat tables, drops the LitePal helper and clears DatabaseFactory's instance, then
     * reopens MyDataBase only when a user id is stored. initView calls it before any view setup.
     */
    private fun initDb() {
        ChatHistoryTable.getInstance(MainApp.getContext()).close()
        LastMessageTable.getInstance(MainApp.getContext()).close()
        Connector.clearLitePalOpenHelperInstance()
        DatabaseFactory.instance=null
        if (!com.nanchen.compresshelper.StringUtil.isEmpty(SpUtil.getUserId())) {
            MyDataBase.open(MainApp.getContext()).getDb(true)
        }
    }

    /**
     * Presenter failure callback: shows the message and clears the code input.
     */
    override fun failure(msg: String) {
        ToastUtil.showMToastNew(this, msg)
        vciv_code?.clearCode()
        // For email and phone the keyboard is reopened after 1000 ms, not at once, so that the
        // layout is not squeezed.
        if (mRegisterType != 3) {
            // 延迟打开键盘，以免出现布局被挤变形的情况
            Handler().postDelayed(
                { MyAppUtil.showSoftInput(mContext) },
                1000
            )
        }
    }

    /**
     * Only the register click reads it; while it is true the email format check is skipped there.
     */
    private var isUserNameRegister = true

    /**
     * Tab clicks set mRegisterType before showRegisterType so that the watchers read the new type.
     * The register click gathers the inputs and starts verification.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back,
            R.id.tv_existing_accounts -> {
                QMUIKeyboardHelper.hideKeyboard(v)
                finish()
            }
            R.id.ll_email_register -> {
                mRegisterType = 1
                showRegisterType(1)
            }
            R.id.ll_user_phone_register -> {
                mRegisterType = 2
                showRegisterType(2)
            }
            // The current area code and country code are passed to the picker; the result returns
            // through onActivityResult.
            R.id.tv_area_code -> {
                val intent = Intent(this, PhoneNumAreaActivity::class.java)
                intent.putExtra("areaCode", findViewById<TextView>(R.id.tv_area_code).text.toString())
                if (!TextUtils.isEmpty(countryCode)) {
                    intent.putExtra("countryCode", countryCode)
                }
                startActivityForResult(intent, 100)
            }
            R.id.ll_user_name_register -> {
                mRegisterType = 3
                showRegisterType(3)
            }
            R.id.btn_get_verification_code1 -> {
                if (checkUpEmail()) {
                    presenter.getVerCode(etEmail.text.toString().trim())
                }
            }
            // Toggles between masked and plain text and then moves the cursor to the end, since
            // changing the transformation method resets it.
            R.id.iv_show_or_hide_pwd_register -> {
                if (isPwdVisible) {
                    etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_show_or_hide_pwd_register).setImageResource(R.drawable.ic_login_eye_close)
                } else {
                    etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_show_or_hide_pwd_register).setImageResource(R.drawable.ic_login_eye_open)
                }
                etPwd.setSelection(etPwd.text.toString().length)
                isPwdVisible = !isPwdVisible
            }
            // mAccount and mPhone are both captured; later steps pick mAccount when it is
            // non-empty, else mPhone.
            R.id.btn_register -> {
                mAccount = etEmail.text.toString().trim()
                mPhone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                mInviteCode = etInviteCode.text.toString()
                mPassword = etPwd.text.toString().trim()

                if (!isUserNameRegister) {//邮箱注册
                    if (!checkUpEmail()){
                        return
                    }
                }

                // This checks the raw, untrimmed length against 6 to 16, the same range the
                // password watcher shows.
                if (etPwd.text.length >= 6 && etPwd.text.length <= 16) {
                    // On this channel the Google reCAPTCHA token replaces Geetest. Email and phone
                    // go on to request a code, with empty Geetest fields, while user names go
                    // straight to presenter.sendData with the token last.
                    if (MainApp.getInstance().isGoogleSamsungChannel) {
                        GoogleReCaptchaUtil.reCaptcha(this) { token ->
                            if (mRegisterType == 1) {
                                getVerCode(mAccount, mInviteCode, "", "", "", "", "", null, token)
                            } else if (mRegisterType == 2) {
                                getVerCode(mPhone, mInviteCode, findViewById<TextView>(R.id.tv_area_code).text.toString(), countryCode, "", "", "", null, token)
                            } else if (mRegisterType == 3) {
                                presenter.sendData(mRegisterType, mAccount, "", etPwd.text.toString().trim(),  mInviteCode,"", "","", "", "", token)
                            }
                        }
                        return
                    }
                    // Every other channel runs the custom Geetest flow; its dialog result later
                    // routes by mRegisterType in the same way.
                    customVerity()
                } else {
                    MyToast.showToast(R.string.my_safety_0028)
                }
            }
            R.id.tv_agreement -> {
                WebViewAlertDialog(this, ServiceAgreementHelper.getUserServiceAgreementUrl()).show()
            }
        }
    }

    /**
     * Rejects an empty field or one without "@", with a toast for each; it is looser than the
     * isEmail check in the watcher.
     */
    private fun checkUpEmail(): Boolean {
        if (TextUtils.isEmpty(etEmail.text)) {
            ToastUtil.showMToastNew(this, getString(R.string.my_safety_0031))
            return false
        }

        if (!etEmail.text.contains("@")) {
            ToastUtil.showMToastNew(this, getString(R.string.login_register_0005))
            return false
        }
        return true
    }

    /**
     * The result code alone is matched, whatever the request code. The picked area code is shown
     * first and then read back into areaCode, so both always agree.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ForgetPwdActivity.RESULT_CODE_COME_FORM_PHONE_NUM_AREA) {
            findViewById<TextView>(R.id.tv_area_code).text = data?.getStringExtra("areaCode")
            areaCode = findViewById<TextView>(R.id.tv_area_code).text.toString()
            countryCode = data?.getStringExtra("countryCode").toString()
        }
    }


    /**
     * Both fields are set in initView, so this assumes initView ran; the Geetest helper's
     * destory() releases its resources before the superclass teardown.
     */
    override fun onDestroy() {
        countDownTimerUtil!!.autoHandleWhenActivityDestroy()
        gt3GeetestUtils!!.destory()
        super.onDestroy()
    }

    /**
     * Configures a fresh GT3ConfigBean: pattern 1, no dismissal on an outside tap, no language
     * set, and 10 000 ms request and WebView timeouts. It then starts the custom flow. Clicking
     * the Geetest button triggers onButtonClick, which fetches the first-step data, and a solved
     * challenge arrives in onDialogResult.
     */
    private fun customVerity() {
        gt3ConfigBean = GT3ConfigBean()
        // 设置验证模式
        gt3ConfigBean!!.pattern = 1
        // 设置点击灰色区域是否消失
        gt3ConfigBean!!.isCanceledOnTouchOutside = false
        // 设置语言
        gt3ConfigBean!!.lang = null
        // 设置超时时间，单位毫秒
        gt3ConfigBean!!.timeout = 10000
        // 设置webview请求超时
        gt3ConfigBean!!.webviewTimeout = 10000
        // Only onDialogResult and onButtonClick act; the other callbacks are empty.
        gt3ConfigBean!!.listener = object : GT3Listener() {
            /**
             * 验证结果回调，解析后继续获取验证码或注册
             */
            override fun onDialogResult(result: String) {
                // The result must be JSON holding the three geetest_ keys. A missing key throws
                // JSONException, which is only printed, so nothing else happens and the Geetest
                // dialog stays open.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        val jsonObject = JSONObject(result)
                        val challenge = jsonObject.getString("geetest_challenge")
                        val seccode = jsonObject.getString("geetest_seccode")
                        val validate = jsonObject.getString("geetest_validate")
                        gt3GeetestUtils!!.dismissGeetestDialog()
                        // The fastDoubleClick guard drops a repeated result that arrives within
                        // its interval, so only one code request or register call starts.
                        if (!ViewUtil.fastDoubleClick()) {
                            if (mRegisterType == 1) {
                                getVerCode(mAccount, mInviteCode, "", "",  challenge, seccode, validate, null)
                            } else if (mRegisterType == 2) {
                                getVerCode(mPhone, mInviteCode, findViewById<TextView>(R.id.tv_area_code).text.toString(), countryCode, challenge, seccode, validate, null)
                            } else if (mRegisterType == 3) {
                                presenter.sendData(mRegisterType, mAccount, "", etPwd.text.toString().trim(), mInviteCode, "", "", challenge, validate, seccode, null)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onSuccess(result: String) {}
            override fun onFailed(errorBean: GT3ErrorBean) {}

            /**
             * 点击验证按钮后请求 api1
             */
            override fun onButtonClick() {
                // The server challenge is requested with the account, or with the phone when the
                // account is empty, the same choice the code dialog makes.
                requestGeetestChallenge(if (!TextUtils.isEmpty(mAccount)) {
                    mAccount
                } else {
                    mPhone
                })
            }

            override fun onDialogReady(duration: String) {}
            override fun onReceiveCaptchaCode(code: Int) {}
            override fun onStatistics(result: String) {}
            override fun onClosed(num: Int) {}
        }
        // init must receive the fully configured bean, listener included, before startCustomFlow.
        gt3GeetestUtils!!.init(gt3ConfigBean)
        gt3GeetestUtils!!.startCustomFlow()
    }

    /**
     * First Geetest step: fetches the challenge data for the given name. A non-null GTFirstBean is
     * converted to JSON through Gson and set as api1Json, and getGeetest then continues the flow.
     * An error shows the Geetest failure dialog.
     */
    private fun requestGeetestChallenge(name: String) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .geetestRegister("android", name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GTFirstBean>() {
                // A null body does nothing, leaving the flow waiting.
                override fun onSuccess(data: GTFirstBean?) {
                    if (data != null) {
                        val result = Gson().toJson(data, GTFirstBean::class.java)
                        val jsonObject = JSONObject(result)
                        //将返回的api1数据设置进行gt3ConfigBean
                        gt3ConfigBean!!.api1Json = jsonObject
                        //继续验证
                        gt3GeetestUtils!!.getGeetest()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.i("login", "checkLogin1---onError" + e.message)
                    Logger.i("login", "checkLogin1---onError22---$e")
                    gt3GeetestUtils!!.showFailedDialog()
                }
            })
    }

    /**
     * Second Geetest step: sends the solved values with the user name, and shows the success
     * dialog only when the result field equals "success". A null body or an error shows the
     * failure dialog.
     */
    private fun verifyGeetestResult(challenge: String, validate: String, seccode: String, userName: String) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .geetestValidate(challenge, validate, seccode, "android", userName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GTSecondBean>() {
                override fun onSuccess(result: GTSecondBean?) {
                    if (result != null) {
                        if (result.result == "success") {
                            gt3GeetestUtils!!.showSuccessDialog()
                        } else {
                            gt3GeetestUtils!!.showFailedDialog()
                        }
                    } else {
                        gt3GeetestUtils!!.showFailedDialog()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    gt3GeetestUtils!!.showFailedDialog()
                }
            })
    }

    /**
     * Requests the verification code for email (type 1, template "user_3") or phone (type 2,
     * template "user_2"). Type 3 adds neither contact nor template. A success opens the code
     * dialog, or restarts the countdown on tvSecond when resending.
     */
    fun getVerCode(
        name: String,
        inviteCode: String,
        areaCode: String,
        countryCode: String,
        challenge: String,
        seccode: String,
        validate: String,
        tvSecond: TextView?,
        recaptchaToken: String? = null,
    ) {
        val map = HashMap<String, Any>()
        map["inviteCode"] = inviteCode
        // Area and country codes are added only when non-empty, so the email calls, which pass "",
        // omit them.
        if (mRegisterType == 1) {
            map["email"] = name
            map["templateCode"] = "user_3"
        } else if (mRegisterType == 2) {
            map["mobile"] = name
            map["templateCode"] = "user_2"
        }
        if (!TextUtils.isEmpty(areaCode)) {
            map["areaCode"] = areaCode
        }
        if (!TextUtils.isEmpty(countryCode)) {
            map["countryCode"] = countryCode
        }
        map["geetest_challenge"] = challenge
        map["geetest_seccode"] = seccode
        map["geetest_validate"] = validate
        map["geetest_userName"] = name
        map["clientType"] = "android"

        // The token is present only on the reCAPTCHA path; the Geetest fields are still sent, as
        // empty strings there.
        if (!recaptchaToken.isNullOrEmpty()) {
            map["recaptchaToken"] = recaptchaToken
        }

        val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        apiService.getRegisterVerCode(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<Any>() {
                // A null body is ignored. Any other body resets tagTime to "120" before either
                // branch uses it.
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        tagTime = "120"
                        // A first send (mResend false) builds a new dialog. A resend reuses the
                        // dialog's countdown view and reopens the keyboard, but only when tvSecond
                        // was passed in.
                        if (!mResend) {
                            showVcodeDialog(challenge, seccode, validate, areaCode, tagTime)
                        } else {
                            //重新发送，倒计时数字
                            tvSecond?.run {
                                countService(tagTime, this)
                                showCodeDialogSoft()
                            }
                        }
                    }
                }

                // super.onError is not called here, so only the handling below applies.
                override fun onError(e: Throwable) {
                    if (e is ApiException) {
                        // For these two error codes the dialog is still opened, counting down from
                        // the current tagTime rather than a fresh 120.
                        if (e.errCode == "010155" || e.errCode == "010156") {
                            showVcodeDialog(challenge, seccode, validate, areaCode, tagTime)
                            LogMessage.log_LoginAndRegister("注册获取邮箱 手机验证码：" + e.errMsg)
                            return
                        }
                    }
                    // Any other ApiException is logged and shown as a toast; other errors produce
                    // no message here.
                    if (e is ApiException) {
                        LogMessage.log_LoginAndRegister("注册获取邮箱 手机验证码：" + e.errMsg)
                        ToastUtil.showToast(e.errMsg)
                    }
                }
            })
    }

    /**
     * Builds the bottom code-entry dialog. It replaces any showing dialog, starts the countdown on
     * tvSecond, fills the destination text, wires cancel, resend and switch-to-user-name, and
     * registers the code input so that a completed code calls sendData.
     */
    private fun showVcodeDialog(
        challenge: String,
        seccode: String,
        validate: String,
        areaCode: String?,
        second: String
    ) {
        // Dismissing the old dialog fires its dismiss listener, which disposes the timer and
        // resets mResend before the new one is built.
        if (codeDialog != null) {
            if (codeDialog!!.isShowing) {
                codeDialog!!.dismiss()
            }
        }
        codeDialog = Dialog(mContext, R.style.code_dialog)
        val view = View.inflate(mContext, R.layout.layout_pop_send_code, null)
        // Dismisses the dialog and simulates a tap on the user-name tab, so mRegisterType and the
        // form switch to type 3.
        view.findViewById<TextView>(R.id.regist_tv).setOnClickListener {
            codeDialog?.dismiss()
            findViewById<LinearLayout>(R.id.ll_user_name_register).performClick()
        }
        val ivRegister = view.findViewById<ImageView>(R.id.iv_cancel)
        val tvEmailOrPhone = view.findViewById<TextView>(R.id.tv_email_or_phone)
        val tvSecond = view.findViewById<TextView>(R.id.tv_second)
        vciv_code = view.findViewById<VerificationCodeInputView>(R.id.vciv_code)

        // Reset before countService, so that a completed countdown sets it true only for this
        // dialog.
        mResend = false

        // second comes from the caller, usually tagTime, so a reopened dialog resumes the
        // remaining time.
        countService(second, tvSecond)

        var accountOrPhone = if (!TextUtils.isEmpty(mAccount)) {
            mAccount
        } else {
            mPhone
        }
        // With no area code the text gets " " plus the account; with one it gets " +65 12345678"
        // for area "+65" and phone "12345678".
        if (!TextUtils.isEmpty(accountOrPhone)) {
            if (TextUtils.isEmpty(areaCode)) {
                tvEmailOrPhone.setText(String.format(mContext.getString(R.string.login_register_0020), " " + accountOrPhone))
            } else {
                val split = " $areaCode $accountOrPhone"
                tvEmailOrPhone.setText(String.format(mContext.getString(R.string.login_register_0020), split))
            }
        }
        ivRegister.setOnClickListener {
            codeDialog?.dismiss()
            MyAppUtil.hideSoftInput(mContext, vciv_code)
        }
        // Disposing here stops the countdown from writing into a closed dialog's view and from
        // later setting mResend.
        codeDialog?.setOnDismissListener(DialogInterface.OnDismissListener {
            subscribe.run {
                subscribe?.dispose()
            }
            mResend = false
        })
        // ResendClickListener receives this activity, the Geetest values and tvSecond for resend
        // taps.
        tvSecond.setOnClickListener(ResendClickListener(this, challenge, seccode, validate, tvSecond))

        // Completing the code calls sendData with the values captured when this dialog was built,
        // including the chosen areaCode.
        vciv_code?.setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onComplete(content: String) {
                sendData(mRegisterType, accountOrPhone, content, etPwd.text.toString().trim(), mInviteCode, areaCode, countryCode, challenge, validate, seccode)
            }

            override fun onInput() {}
        })
        codeDialog?.setContentView(view)
        val window = codeDialog?.window
        window!!.setGravity(Gravity.BOTTOM)
        //添加动画效果
        window.setWindowAnimations(R.style.main_menu_animStyle)
        //填充父窗口
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //获取屏幕宽度
        val deviceWidth = UIUtils.getDisplayWidth()
        //去除左右边距后的宽度
        val space = deviceWidth - UIUtils.dip2Px(30)

        // Runs after the view is laid out. The left and right margins are (screen width - 30dp -
        // 320dp) / 2 + 15dp; at 1 dp = 3 px on a 1080 px screen that is (990 - 960) / 2 + 45 = 60
        // px.
        vciv_code?.post {
            //输入框区域的宽度
            val contentWidth = UIUtils.dip2Px(320)
            //设置 tvEmailOrPhone和tvSecond左右边距
            val spaceMarginLeft = (space - contentWidth) / 2 + UIUtils.dip2Px(15)
            setLayoutMargin(tvEmailOrPhone, spaceMarginLeft)
            setLayoutMargin(tvSecond, spaceMarginLeft)
        }

        codeDialog?.show()
    }

    /**
     * The view's params must be LinearLayout.LayoutParams, or the cast throws; reassigning
     * layoutParams applies the new margins.
     */
    private fun setLayoutMargin(view: View, margin: Int) {
        val lltvparams = view.layoutParams as LinearLayout.LayoutParams
        lltvparams.leftMargin = margin
        lltvparams.rightMargin = margin
        view.layoutParams = lltvparams
    }

    /**
     * Starts a per-second countdown on tvSecond, mirroring each value into tagTime. On completion
     * it sets mResend and turns the view into a resend prompt in the accent color.
     */
    private fun countService(
        second: String,
        tvSecond: TextView
    ) {
        // Stops any earlier countdown first, so two timers never write to tagTime at once.
        destoryTimer()
        Logger.i("验证码倒计时", "start")
        tvSecond.setTextColor(
            ContextCompat.getColor(
                mContext, R.color.color_808080
            )
        )
        // For second "120" the values 0 through 120 arrive one per second, showing "120 s" down to
        // "0 s". Completion follows the last value, about 120 s after the start.
        subscribe =
            Flowable.intervalRange(0L, java.lang.Long.parseLong(second) + 1, 0, 1, TimeUnit.SECONDS) //从0开始发射，共 second+1 次，延时0s，每1s发射一次
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong: Long? ->
                    if (aLong != null) {
                        // second must parse as a Long; a non-numeric string throws
                        // NumberFormatException here and in the range setup.
                        tvSecond.text = (java.lang.Long.parseLong(second) - aLong).toString() + " s"
                        tagTime = (java.lang.Long.parseLong(second) - aLong).toString()
                        Logger.i("验证码倒计时", tagTime)
                    }
                }.doOnComplete {
                    // The resend path in getVerCode depends on this flag being true once the
                    // countdown has ended.
                    mResend = true
                    tvSecond.text = getString(R.string.Universal_0048)
                    tvSecond.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                }.subscribe()
    }

    /**
     * Disposes the countdown only when it exists and is still running; a completed or
     * already-disposed timer is left in the field.
     */
    private fun destoryTimer() {
        //如果计时器没有完成：停止计时器
        subscribe.run {
            if (this != null) {
                if (!isDisposed) {
                    dispose()
                    //使计时器空闲
                    subscribe = null
                }
            }
        }
    }


    /**
     * A stored deep-link invite code is filled in and the field is locked against focus, clicks
     * and key input, so that the registration sends that code.
     */
    private fun getDLinkInviteCode() {
        val fireBaseInviteCode= SpUtil.getDeepLinkInviteCode()
        Log.d("fireBaseLog", "注册获取的inviteCode:$fireBaseInviteCode")
        if (!TextUtils.isEmpty(fireBaseInviteCode)){
            etInviteCode.setText(fireBaseInviteCode)
            etInviteCode.isFocusable = false
            etInviteCode.isEnabled = false
            etInviteCode.isClickable = false
            etInviteCode.setKeyListener(null)
            etInviteCode.isFocusableInTouchMode = false
        }
    }
    /**
     * Reports the stored deep link after registration unless it is empty or "no_link". The sign is
     * the upper-cased MD5 of the deepLink, sourceType and key string, and it is sent in a JSON
     * body with sourceType 1 and the link.
     */
    private fun setPoint() {
        var deepLink = SpUtil.getDeepLink()
        if (!TextUtils.isEmpty(deepLink) && !"no_link".equals(deepLink)) {
            val jsonObject = JsonObject()
            val sourceType = 1
            // The parameter order and names here must match what the server hashes for the sign to
            // agree.
            var deepLinkParam = "deepLink=$deepLink&sourceType=$sourceType&key=YOUR_SIGN_KEY"
            jsonObject.addProperty("sourceType", sourceType)
            var md5 = Md5Util.md5Decode(deepLinkParam)
            md5 = md5.uppercase()
            jsonObject.addProperty("sign", md5)
            jsonObject.addProperty(Constants.DEEP_LINK, deepLink)
            val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            val url = ApiPathHelper.setBuriedPoint()
            val body = DataUtil.creatRequestBody(jsonObject)
            apiService.setBuriedPoint(url, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(SetPointObserver())
        }
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        MyAppUtil.hideSoftInput(this)
    }

    /**
     * Reopens the keyboard for the code dialog when returning to the screen with it still showing.
     */
    override fun onResume() {
        super.onResume()
        showCodeDialogSoft()
    }

    /**
     * Acts only when the dialog exists and is showing and the code view exposes an editText; it
     * then passes that view and 200 to QMUIKeyboardHelper.showKeyboard.
     */
    private fun showCodeDialogSoft() {
        codeDialog?.run {
            if (isShowing) {
                vciv_code?.run {
                    editText?.run {
                        QMUIKeyboardHelper.showKeyboard(this, 200)
                    }
                }
            }
        }
    }

    /**
     * 选择国家区号
     */
    override fun notifyAdapterDataChang(
        it: ArrayList<PhoneNumAreaBean>?
    ) {
        // Picks the "+65" entry for the area code text and countryCode; without one the defaults
        // stay as they are. The areaCode field itself is not updated here.
        if (!it.isNullOrEmpty() && it.size != 0) {
            it.forEach {
                if (it.getAreaCode().equals("+65")) {
                    findViewById<TextView>(R.id.tv_area_code).text = it.getAreaCode()
                    countryCode = it.getCode()
                }
            }
        }

    }
    /**
     * 初始化
     */
    private fun initIncomingMessageObserver() {
        // Initializes ApplicationDependencies only when a user id is stored and either of its
        // parts is missing. It then creates the incoming message observer and starts the job loop,
        // printing any exception from those two steps.
        if (!TextUtils.isEmpty(SpUtil.getUserId()) && (ApplicationDependencies.application == null || ApplicationDependencies.provider == null)) {
            ApplicationDependencies.init(MainAppBase.getInstance() as Application?, ApplicationDependencyProvider(MainAppBase.getInstance() as Application?))
            try {
                IncomingMessageObserver(MainAppBase.getInstance())
                ApplicationDependencies.getJobManager().beginJobLoop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
