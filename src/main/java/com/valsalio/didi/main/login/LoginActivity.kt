/*
 * Drives the password login screen: it checks the account and password fields as the user types,
 * runs a human check before each login request, and once the presenter reports a user it prepares
 * messaging dependencies and key upload before opening the main screen. initView wires the views,
 * the field watchers and the Geetest helper that later code dereferences with !!, so it must run
 * first. The login button goes either through reCAPTCHA or through the Geetest custom flow, and
 * both end in presenter.sendData. The View callbacks success, failure and UploadKeySuccess carry
 * the result onward, and UploadKeySuccess picks the next screen.
 */
package com.valsalio.didi.main.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.app.MainAppBase
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MyDataBase
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.register.LtPassActivity
import com.valsalio.didi.model.GTFirstBean
import com.valsalio.didi.model.GTSecondBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.model.event.AppEventType
import com.valsalio.didi.services.core.IncomingMessageObserver
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies
import com.valsalio.didi.services.core.dependencies.ApplicationDependencyProvider
import com.valsalio.didi.services.database.DatabaseFactory
import com.valsalio.didi.services.util.TextSecurePreferences
import com.valsalio.didi.utils.GoogleReCaptchaUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kochava.base.Tracker
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject
import org.litepal.tablemanager.Connector

/**
 * Acts as the View of LoginContract and as the click listener for most of its buttons; the base
 * class obtains the presenter through createPresenter.
 */
class LoginActivity : BaseMVPActivity<LoginContract.View, LoginPresenter>(),
    LoginContract.View,
    View.OnClickListener {

    companion object {
        //用于跳转
        fun start(context: Context) {
            // Starts the screen with no extras, so the account field can only be prefilled from
            // the last login account saved in SpUtil.
            context.startActivity(
                Intent(
                    context,
                    LoginActivity::class.java
                )
            )
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    /**
     * True while the password shows as plain text; it starts false, so the first tap on the eye
     * icon unmasks the field.
     */
    private var isPwdVisible: Boolean = false
    private lateinit var etEmailOrUserName: EditText
    private lateinit var etPwd: EditText
    private lateinit var btnLogin: Button
    /**
     * Loading dialog built in initView, shown by showLoading and hidden by dismissLoading, which
     * onDestroy also calls.
     */
    private lateinit var dialog: QMUITipDialog
    private lateinit var imageView: ImageView

    override fun initView() {
        // Resets the database handles before any view setup; see initDb for which handles are
        // closed and when a database is reopened.
        initDb()
        ImmersionBar.with(this).init()
        setShowFloat(false)
        etEmailOrUserName = findViewById(R.id.et_email)
        etPwd = findViewById(R.id.et_pwd)
        btnLogin = findViewById(R.id.btn_login_or_register)
        //描述
        tv_login_describe.text = getString(R.string.login_pc_0016)
        // getContext returns this activity, so the dialog is bound to this screen's window.
        dialog = QMUIDialogUtil.getTipLoading(context, "")
        imageView = findViewById<ImageView>(R.id.imageView)
        // Sizes imageView to the height of the visible window frame, e.g. top 63 and bottom 2340
        // give 2277; the cast needs the view's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        val localRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(localRect)
        imageView.layoutParams.apply {
            (this as LinearLayout.LayoutParams).height = localRect.bottom - localRect.top
        }

        //注册
        tv_register?.setOnClickListener(this)
        //忘记密码
        forget_pwd.setOnClickListener(this)
        iv_show_or_hide_pwd?.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        tv_quick_login.setOnClickListener(this)

        // Back simply finishes this screen without clearing anything it has saved.
        iv_back.setOnClickListener {
            finish()
        }

        // Limits the account to digits, ASCII letters and @ _ . - +, while getInputType reports
        // plain text so the keyboard stays a text keyboard instead of the numeric one
        // DigitsKeyListener would request.
        etEmailOrUserName.keyListener = object : DigitsKeyListener() {
            override fun getInputType(): Int {
                return InputType.TYPE_CLASS_TEXT
            }

            override fun getAcceptedChars(): CharArray {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@_.-+".toCharArray()
            }
        }

        etEmailOrUserName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // When isNotLength with bounds 6 and 260 returns true the field turns red and
                    // shows its warning; otherwise the OK tip shows.
                    if (StringUtil.isNotLength(
                            s.toString(),
                            6,
                            260
                        )
                    ) {
                        iv_login_name_tip.visibility = View.GONE
                        tv_login_name_warning.visibility = View.VISIBLE
                        login_name_line.setBackgroundColor(
                            resources.getColor(
                                R.color.color_F5222D
                            )
                        )
                    } else {
                        iv_login_name_tip.visibility = View.VISIBLE
                        tv_login_name_warning.visibility = View.GONE
                        login_name_line.setBackgroundColor(
                            resources.getColor(
                                R.color.color_20_black
                            )
                        )
                    }
                } else {
                    // An empty account hides both the tip and the warning and restores the neutral
                    // line colour.
                    iv_login_name_tip.visibility = View.GONE
                    tv_login_name_warning.visibility = View.GONE
                    login_name_line.setBackgroundColor(resources.getColor(R.color.color_20_black))
                }
                // The button needs an account of at least 5 characters, a password of at least 6
                // and no visible account warning; the warning is read after the branch above, so
                // it reflects this keystroke.
                btnLogin.isEnabled = (s!!.length >= 5 && !TextUtils.isEmpty(etPwd.text)
                        && etPwd.text.toString().length >= 6)
                        && tv_login_name_warning.visibility == View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables the button when the password has at least 6 characters and the account
                // is non-empty; this watcher does not read the account warning.
                btnLogin.isEnabled = s!!.length >= 6 && !TextUtils.isEmpty(etEmailOrUserName.text)
                        && etPwd.text.toString().length >= 6
                if (!TextUtils.isEmpty(s.toString())) {
                    // The same helper with bounds 6 and 16 decides the password warning, so a
                    // 20-character password turns the line red yet still enables the button above.
                    if (!StringUtil.isNotLength(s.toString(), 6, 16)) {
                        iv_login_pwd_tip.visibility = View.VISIBLE
                        tv_login_pwd_warning.visibility = View.GONE
                        login_pwd_line.setBackgroundColor(resources.getColor(R.color.color_20_black))
                    } else {
                        iv_login_pwd_tip.visibility = View.GONE
                        tv_login_pwd_warning.visibility = View.VISIBLE
                        login_pwd_line.setBackgroundColor(resources.getColor(R.color.color_F5222D))
                    }
                } else {
                    iv_login_pwd_tip.visibility = View.GONE
                    tv_login_pwd_warning.visibility = View.GONE
                    login_pwd_line.setBackgroundColor(resources.getColor(R.color.color_20_black))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // setText fires the account watcher, which recomputes the tip, the warning and the button
        // state for the saved account.
        if (!TextUtils.isEmpty(SpUtil.getLastLoginUserAccount())) {
            iv_login_name_tip.visibility = View.VISIBLE
            etEmailOrUserName.setText(SpUtil.getLastLoginUserAccount())
        }
        // Must be created here: customVerity, the Geetest callbacks and onDestroy all dereference
        // gt3GeetestUtils with !!.
        gt3GeetestUtils = GT3GeetestUtils(context)
    }


    /**
     * Counters for showLoading and dismissLoading calls; they only feed the debug log.
     */
    var shoewntdex: Int = 0
    var hindwntdex: Int = 0


    override fun showLoading() {
        shoewntdex++;
        Log.d("showLoadingdd", "staret--" + shoewntdex.toString())
        dialog.show()
    }

    /**
     * The counter rises on every call, but dismiss runs only while the dialog shows, so extra
     * calls such as the one in onDestroy do nothing.
     */
    override fun dismissLoading() {
        hindwntdex++
        if (dialog.isShowing) {
            dialog.dismiss()
            Log.d("showLoadingdd", "" + hindwntdex.toString())
        }
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Saves the user id first, because the dependency setup below runs only when SpUtil then
     * returns a non-empty id.
     */
    override fun success(userBean: UserBean) {
        try {
            SpUtil.setUserId(userBean.userId)
            if (!TextUtils.isEmpty(SpUtil.getUserId())) {
                //建立ApplicationDependencies依赖
                if (ApplicationDependencies.application == null || ApplicationDependencies.provider == null) {
                    // Runs only while application or provider is unset, so a later login in the
                    // same process does not start a second IncomingMessageObserver or job loop.
                    ApplicationDependencies.init(
                        MainAppBase.instance as Application,
                        ApplicationDependencyProvider(
                            MainAppBase.instance as Application
                        )
                    )
                    IncomingMessageObserver(MainAppBase.instance as Context?)
                    ApplicationDependencies.getJobManager().beginJobLoop()
                }
            }
            //已上传过signal密钥且本地未注册时调用setKey，已上传过时调用setkey_Again
            Log.e(
                "userid1111111",
                SpUtil.getUserId() + "   " + TextSecurePreferences.isSignedPreKeyRegistered(
                    MainApp.getContext()
                )
            )

            // With uploaded keys and no registered signed pre-key it calls setKey, with uploaded
            // keys and a registered one setkey_Again; with no uploaded keys it skips the presenter
            // and finishes the login at once with deviceEq true.
            if (SpUtil.getIsUploadSignalKeys() && !TextSecurePreferences.isSignedPreKeyRegistered(
                    MainApp.getContext()
                )
            ) {
                presenter.setKey(userBean)
            } else if (SpUtil.getIsUploadSignalKeys()) {

                presenter.setkey_Again(userBean)
            } else {
                UploadKeySuccess(userBean, true)
            }
        } finally {
        }
    }

    /**
     * Hides the keyboard, then opens the reset dialog 500 ms later from a Timer thread through
     * UIUtils.postTaskSafely, so the dialog appears after the keyboard has closed.
     */
    protected fun hideInputKeyboard(v: View) {
        //隐藏软键盘
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            val timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    UIUtils.postTaskSafely {
                        run {
                            goActivity()
                        }
                    }
                }
            }
            timer.schedule(task, 500)
        } else {
            goActivity()
        }
    }

    /**
     * Shows the password reset dialog over this screen; it starts no new activity.
     */
    fun goActivity() {
        ResetPwdDialog.show(this)
    }

    /**
     * Dismissing the Geetest dialog lets the next login attempt start a fresh challenge; a null or
     * empty message only hides the loading dialog, with no toast.
     */
    override fun failure(msg: String?) {
        // 重置验证码
        gt3GeetestUtils?.dismissGeetestDialog()
        dismissLoadingDialog()
        if (msg.isNullOrEmpty()) {
            return
        }
        ToastUtil.showMToastNew(this, msg)
    }

    /**
     * Clears the stored user info bean each time the screen loads its data.
     */
    override fun initData() {
        super.initData()
        SpUtil.clearUserInfoBean()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_show_or_hide_pwd -> {
                if (isPwdVisible) {
                    etPwd.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    iv_show_or_hide_pwd.setImageResource(R.drawable.ic_login_eye_close)
                } else {
                    etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    iv_show_or_hide_pwd.setImageResource(R.drawable.ic_login_eye_open)
                }

                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the password.
                etPwd.setSelection(etPwd.text.toString().length)
                this.isPwdVisible = !isPwdVisible
            }

            R.id.forget_pwd -> {
                // Ignores a rapid second tap so the reset dialog is not opened twice.
                if (MyAppUtil.isDoubleClick()) {
                    return
                }
                val imm =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                //判断软键盘是否是活动状态
                if (imm != null && imm.isActive) {
                    // With the keyboard active the dialog opens after the 500 ms hide delay,
                    // otherwise at once.
                    hideInputKeyboard(v!!)
                } else {
                    goActivity()
                }
            }
            R.id.btn_login_or_register -> {
                // The length check comes before the double-click guard, so every too-short attempt
                // shows the toast.
                if (etPwd.text.length < 6) {
                    ToastUtil.showMToastNew(this, getString(R.string.login_register_0022))
                    return
                }

                if (ViewUtil.fastDoubleClick()) {
                    return
                }

                // The reCAPTCHA path sends the token with empty Geetest fields; every other
                // channel runs customVerity, which sends Geetest fields with a null token.
                if (MainApp.getInstance().isGoogleSamsungChannel) {
                    GoogleReCaptchaUtil.reCaptcha(this@LoginActivity) { userResponseToken ->
                        presenter.sendData(
                            etEmailOrUserName.text.toString(),
                            etPwd.text.toString(), "", "", "",
                            userResponseToken
                        )
                    }
                } else {
                    customVerity()
                }
            }

            R.id.tv_quick_login -> {
                // Quick login replaces this screen rather than stacking on top of it.
                startActivity(QuickLoginActivity::class.java)
                finish()
            }
            else -> {

            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen that returns result code 600 closes this screen as well.
        if (resultCode == 600) {
            finish()
        }
    }

    /**
     * Empty invite code: clears the user id and opens LtPassActivity with login_check set to
     * invitecode, leaving this screen open. googleAuthStatus 1: opens MainActivity after 500 ms
     * without finishing. Otherwise: opens it after 100 ms and finishes. The Firebase login event
     * is logged in both MainActivity branches.
     */
    override fun UploadKeySuccess(userBean: UserBean, deviceEq: Boolean) {
        dismissLoadingDialog()
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the main thread.
        val handler = Handler()
        if (userBean.inviteCode.isEmpty()) {
            SpUtil.setUserId("")
            val b = Bundle()
            b.putString("invite_CODE", "")
            b.putString("login_check", "invitecode")
            startActivity(
                LtPassActivity::class.java,
                b
            )
        } else if (userBean.googleAuthStatus == 1) {
            handler.postDelayed({
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                var loginEventParams: Bundle? = Bundle()
                loginEventParams!!.putString(FirebaseAnalytics.Param.METHOD, "password")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, loginEventParams)
                loginEventParams = null
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("deviceEq", deviceEq)
                startActivity(intent)
            }, 500)
        } else {
            handler.postDelayed({
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                var loginEventParams: Bundle? = Bundle()
                loginEventParams!!.putString(FirebaseAnalytics.Param.METHOD, "password")
                Log.d("FirebaseAnalytics-----", "1111111111111")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, loginEventParams)
                loginEventParams = null
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("deviceEq", deviceEq)
                startActivity(intent)
                finish()
            }, 100)
        }
        // Runs in all three branches before the delayed tasks fire; the Kochava event is sent only
        // when the SDK type equals "KA".
        if ("AF" != SpUtil.getSdkType()) {
            if ("KA" == SpUtil.getSdkType()) {
                //使用Kochava 上传事件
                Tracker.sendEvent(
                    AppEventType.LOGIN,
                    AppEventType.LOGIN
                )
            }
        }
    }

    /**
     * Closes the two table singletons, clears the LitePal helper and the DatabaseFactory instance
     * so the next access rebuilds them, and reopens MyDataBase only when a user id is stored.
     */
    private fun initDb() {
        try {
            //先关闭db方法
            ChatHistoryTable.getInstance(MainApp.getContext()).close()
            LastMessageTable.getInstance(MainApp.getContext()).close()
            //开启加密db
            Connector.clearLitePalOpenHelperInstance()
            DatabaseFactory.instance = null
            if (!com.nanchen.compresshelper.StringUtil.isEmpty(SpUtil.getUserId())) {
                MyDataBase.open(MainApp.getContext()).getDb(true)
            }
        } catch (e: java.lang.Exception) {
            LogMessage.log_MsgDb("LoginActivity-initDb() is Exception:" + e.toString())
            e.printStackTrace()
        }
    }


    /**
     * Both are null until initView and customVerity assign them; customVerity builds a fresh
     * config on every login tap.
     */
    private var gt3GeetestUtils: GT3GeetestUtils? = null
    private var gt3ConfigBean: GT3ConfigBean? = null

    override fun onDestroy() {
        // Hides the loading dialog so its window is not left attached to a destroyed activity,
        // then calls destory on the Geetest helper before super.onDestroy.
        dismissLoading()
        gt3GeetestUtils!!.destory()
        super.onDestroy()
    }

    /**
     * 极验自定义流程验证
     */
    private fun customVerity() {
        // 配置bean文件
        gt3ConfigBean = GT3ConfigBean()
        // 设置模式
        gt3ConfigBean!!.pattern = 1
        // 设置点击灰色区域是否消失
        gt3ConfigBean!!.isCanceledOnTouchOutside = false
        // 设置语言
        gt3ConfigBean!!.lang = null
        // 设置加载webview超时时间，单位毫秒
        gt3ConfigBean!!.timeout = 10000
        // 设置webview请求超时，单位毫秒
        gt3ConfigBean!!.webviewTimeout = 10000
        // 设置回调监听
        gt3ConfigBean!!.listener = object : GT3Listener() {

            /**
             * 用户完成验证会回调此方法，携带二次验证参数
             * @param result
             */
            override fun onDialogResult(result: String) {
                // The result JSON must hold geetest_challenge, geetest_seccode and
                // geetest_validate; a missing key throws JSONException, which is caught below, and
                // no login is sent.
                try {
                    if (!TextUtils.isEmpty(result)) {
                        val jsonObject = JSONObject(result);
                        //获取验证后的二次校验数据
                        val challenge: String =
                            jsonObject.getString("geetest_challenge");
                        val seccode: String =
                            jsonObject.getString("geetest_seccode");
                        val validate: String =
                            jsonObject.getString("geetest_validate")
                        showLoadingDialog()
                        if (ViewUtil.fastDoubleClick()) {
                            return
                        }
                        // Passes challenge, validate and seccode in that order, with a null
                        // reCAPTCHA token, the reverse of the reCAPTCHA call in onClick.
                        presenter.sendData(
                            etEmailOrUserName.text.toString(),
                            etPwd.text.toString(), challenge, validate, seccode, null
                        )


                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onSuccess(result: String) {
            }

            override fun onStatistics(result: String) {
            }

            /*
              验证码加载准备完成
             */
            override fun onDialogReady(duration: String) {
            }

            override fun onReceiveCaptchaCode(code: Int) {}

            /**
             * 关闭验证码时回调
             */
            override fun onClosed(num: Int) {
            }

            /**
             * 请求api1数据
             */
            override fun onButtonClick() {
                // The SDK calls this when the custom flow needs first-round data; the response
                // goes into setApi1Json and then getGeetest, which shows the challenge.
                requestGeetestChallenge(etEmailOrUserName.text.toString())
            }

            override fun onFailed(errorBean: GT3ErrorBean) {

            }

        };
        // 装载配置bean
        gt3GeetestUtils!!.init(gt3ConfigBean);
        // 开启验证流程
        gt3GeetestUtils!!.startCustomFlow()

    }

    /**
     * Registers a challenge for platform android and the typed account; the request runs on the io
     * scheduler and its result arrives on the main thread, where the Geetest SDK is driven.
     */
    private fun requestGeetestChallenge(email: String) {
        Logger.i("login", "checkLogin1")
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .geetestRegister("android", email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GTFirstBean>() {
                override fun onSuccess(system: GTFirstBean?) {
                    try {
                        if (system != null) {
                            // The bean is turned into JSON text with Gson and then into a
                            // JSONObject, the type setApi1Json takes; a null body leaves the flow
                            // waiting with no dialog.
                            var data = Gson().toJson(system, GTFirstBean::class.java)
                            var jsonObject = JSONObject(data)
                            //设置第一轮json
                            gt3ConfigBean!!.setApi1Json(jsonObject)
                            gt3GeetestUtils!!.getGeetest()
                        }
                    } finally {
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.i("login", "checkLogin1---onError${e.message}")
                    Logger.i("login", "checkLogin1---onError22---$e")
                    // A failed request shows the SDK's failure dialog instead of the challenge.
                    gt3GeetestUtils!!.showFailedDialog()
                }
            })
    }


    /**
     * Second-round check of a finished challenge against the server for the given account,
     * reported through the SDK's success or failure dialog.
     */
    private fun verifyGeetestResult(challenge: String, validate: String, seccode: String, email: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .geetestValidate(
                challenge, validate, seccode, "android",
                email
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GTSecondBean>() {
                override fun onSuccess(system: GTSecondBean?) {
                    // A null body gives null == "success", which is false, so the failure dialog
                    // appears; only the exact string success counts as passed.
                    var vervity: Boolean? = system?.result == "success"
                    if (vervity == true) {
                        gt3GeetestUtils!!.showSuccessDialog()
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

}
