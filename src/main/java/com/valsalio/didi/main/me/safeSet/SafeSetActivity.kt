/*
 * Shows the account security screen: bound mobile and email, authenticator state, transaction
 * password, three identity verification rows, a secure level bar, the stored device key and the
 * friend request toggle. initView finds the views and wires the handlers. initData loads the
 * cached UserBean from SpUtil and fills the labels and the toggle from it, and onResume refetches
 * the current device name each time the screen shows. Most rows first run a verification dialog
 * from SafeSettingDialogUtils and then start an edit screen with request code 200.
 * onActivityResult refetches the user on the listed result codes, caches it and redraws the
 * labels, so userBean is the state every handler reads.
 */
package com.valsalio.didi.main.me.safeSet

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.me.bindEmail.BindEmailActivity
import com.valsalio.didi.main.me.bindMobile.BindMobileActivity
import com.valsalio.didi.main.me.changeLoginPwd.ChangeLoginPwdActivity
import com.valsalio.didi.main.me.deviceManagement.DeviceManagementActivity
import com.valsalio.didi.main.me.transactionPwd.FirstSetTransactionPwdActivity
import com.valsalio.didi.model.DailogUserBean
import com.valsalio.didi.model.DeviceItem
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.AuthLevelUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SafeSettingDialogUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.GoogleVerAlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.didi.message.R as MessageR

/**
 * Acts as its own listener twice: the checked-change callback serves the friend request toggle,
 * and the click callback serves the four question icons.
 */
class SafeSetActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Friend request setting as last loaded or toggled: it starts from friendApplyStatus, and
     * onCheckedChanged then sets it to 1 for on and 0 for off.
     */
    var addfriendType = 0
    /**
     * Its confirm callback hands the entered code to getGoogleInfo, and onDestroy dismisses it if
     * it is still showing.
     */
    private lateinit var googleVerAlertDialog: GoogleVerAlertDialog
    private lateinit var tvDeviceKey: TextView

    private lateinit var tvBindMobile: TextView
    private lateinit var tvBindEmail: TextView
    /**
     * Nullable, unlike the other label fields, so getEffectiveDeviceName writes to it through a
     * safe call.
     */
    private var tvDeviceManagement: TextView? = null
    private lateinit var tvGoogleAuthenticator: TextView
    private lateinit var tvTransactionPwd: TextView
    private lateinit var tvIdAuthenticated2State: TextView
    private lateinit var tvIdAuthenticated3State: TextView
    private lateinit var viewSafeLevelMiddle: View
    private lateinit var viewSafeLevelHigh: View

    /**
     * Cached user that every row handler and label reads. It is loaded in initData and replaced by
     * getUserInfo after a qualifying activity result.
     */
    private var userBean: UserBean? = null

    /**
     * True only when the launch intent carries "formCreateKey" equal to 1; it makes leaving this
     * screen open MainActivity.
     */
    private var isFormCreateKeyActivity = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_safe_set
    }

    override fun initView() {
        EventBusUtil.register(this)
        // The back icon is resolved from the theme attribute ic_back_white, and R.drawable.ic_back
        // is used when the theme does not define it.
        initToolbar(false, R.string.personal_0005,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))

        // A missing extra reads as the default 0, so the flag stays false.
        isFormCreateKeyActivity = intent.getIntExtra("formCreateKey", 0) == 1
        tvBindMobile = findViewById<View>(R.id.tv_bind_mobile) as TextView
        tvBindEmail = findViewById<View>(R.id.tv_bind_email) as TextView
        viewSafeLevelMiddle = findViewById(R.id.view_safe_level_middle)
        viewSafeLevelHigh = findViewById(R.id.view_safe_level_high)
        tvDeviceManagement = findViewById(R.id.tv_device_management)
        tvGoogleAuthenticator = findViewById(R.id.tv_google_authenticator)
        tvTransactionPwd = findViewById(R.id.tv_transaction_pwd)
        tvIdAuthenticated2State = findViewById(MessageR.id.tv_id_authenticated_2_state)
        tvIdAuthenticated3State = findViewById(MessageR.id.tv_id_authenticated_3_state)
        tvDeviceKey = findViewById(MessageR.id.tv_device_key)
        // Shows the key kept by SpUtil; the tv_copy_key handler copies exactly this label's text.
        tvDeviceKey.text = SpUtil.getCreateKey()

        initEvent()

        // The toolbar arrow goes through closeActivity, so it and the hardware back key share the
        // MainActivity redirect.
        getToolbar()?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeActivity()
            }
        })

        // The dialog only collects the code; the request and the navigation happen in
        // getGoogleInfo.
        googleVerAlertDialog = GoogleVerAlertDialog(this, object : GoogleVerAlertDialog.BtnSureOnClick {
            override fun setOnClickListener(googleValidCode: String) {
                getGoogleInfo(googleValidCode)
            }
        })

        // All four icons share this activity's onClick, which picks the help text by view id.
        findViewById<ImageView>(R.id.iv_question_email).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_question_pwd).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_question_phone).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_question_google).setOnClickListener(this)
    }

    /**
     * When opened from key creation, this starts MainActivity before finishing; otherwise it only
     * finishes.
     */
    private fun closeActivity() {
        if (isFormCreateKeyActivity) {
            startActivity(MainActivity::class.java)
        }
        finish()
    }

    /**
     * After closeActivity runs, the back key event is still passed to super and its result is
     * returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Wires every row. The bind rows skip verification when nothing is bound yet, while the
     * password rows always verify first.
     */
    private fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_bind_mobile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isNullOrEmpty is also true when userBean is null, so a user that is not loaded
                // opens BindMobileActivity directly. A bound number must pass the verification
                // dialog first.
                if (userBean?.mobile.isNullOrEmpty()) {
                    this@SafeSetActivity.startActivityForResult(BindMobileActivity::class.java, 200)
                } else {
                    // Missing user fields become empty strings and googleAuthStatus becomes 0. The
                    // type, selectedFirst and template codes are passed to the dialog as they
                    // stand.
                    val dailogUserBean = DailogUserBean().apply {
                        type = 2
                        phone = userBean?.mobile ?: ""
                        email = userBean?.email ?: ""
                        areaCode = userBean?.areaCode ?: ""
                        countryCode = userBean?.countryCode ?: ""
                        googleAuthStatus = userBean?.googleAuthStatus ?: 0
                        selectedFirst = "mobile"
                        templateCodeMobile = "user_37"
                        templateCodeEmail = "user_36"
                    }
                    SafeSettingDialogUtils.showSafeSettingDialog(mContext, dailogUserBean,
                        object : SafeSettingDialogUtils.toOnClickListener {
                            override fun onClick(userName: String, key: String) {
                                this@SafeSetActivity.startActivityForResult(BindMobileActivity::class.java, 200)
                            }
                        })
                }
            }
        })

        findViewById<LinearLayout>(R.id.ll_bind_email).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same rule as the mobile row: with no email bound, BindEmailActivity opens
                // directly, and with an email bound, the verification dialog runs first.
                if (userBean?.email.isNullOrEmpty()) {
                    this@SafeSetActivity.startActivityForResult(BindEmailActivity::class.java, 200)
                } else {
                    val dailogUserBean = DailogUserBean().apply {
                        type = 3
                        phone = userBean?.mobile ?: ""
                        email = userBean?.email ?: ""
                        areaCode = userBean?.areaCode ?: ""
                        countryCode = userBean?.countryCode ?: ""
                        googleAuthStatus = userBean?.googleAuthStatus ?: 0
                        selectedFirst = "email"
                        templateCodeMobile = "user_42"
                        templateCodeEmail = "user_43"
                    }
                    SafeSettingDialogUtils.showSafeSettingDialog(mContext, dailogUserBean,
                        object : SafeSettingDialogUtils.toOnClickListener {
                            override fun onClick(userName: String, key: String) {
                                this@SafeSetActivity.startActivityForResult(BindEmailActivity::class.java, 200)
                            }
                        })
                }
            }
        })

        findViewById<LinearLayout>(R.id.ll_bind_google).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // GoogleVerActivity opens directly only for a loaded user whose status is exactly
                // 0. A null userBean or any other status goes through the verification dialog.
                if (userBean != null && userBean?.googleAuthStatus == 0) {
                    this@SafeSetActivity.startActivityForResult(GoogleVerActivity::class.java, 200)
                } else {
                    val dailogUserBean = DailogUserBean().apply {
                        type = 2
                        phone = userBean?.mobile ?: ""
                        email = userBean?.email ?: ""
                        areaCode = userBean?.areaCode ?: ""
                        countryCode = userBean?.countryCode ?: ""
                        googleAuthStatus = userBean?.googleAuthStatus ?: 0
                        // Only the mobile template code is set here, so templateCodeEmail keeps
                        // whatever default DailogUserBean has.
                        templateCodeMobile = "user_81"
                    }
                    SafeSettingDialogUtils.showSafeSettingDialog(mContext, dailogUserBean,
                        object : SafeSettingDialogUtils.toOnClickListener {
                            override fun onClick(userName: String, key: String) {
                                this@SafeSetActivity.startActivityForResult(GoogleVerActivity::class.java, 200)
                            }
                        })
                }
            }
        })

        // Always verifies first. The dialog's userName and key travel on as "code_type" and
        // "var_code", and the screen is started without a result, so returning from it does not
        // refetch the user.
        findViewById<LinearLayout>(R.id.ll_change_login_pwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val dailogUserBean = DailogUserBean().apply {
                    type = 1
                    phone = userBean?.mobile ?: ""
                    email = userBean?.email ?: ""
                    areaCode = userBean?.areaCode ?: ""
                    countryCode = userBean?.countryCode ?: ""
                    googleAuthStatus = userBean?.googleAuthStatus ?: 0
                    templateCodeMobile = "user_11"
                    templateCodeEmail = "user_12"
                }
                SafeSettingDialogUtils.showSafeSettingDialog(mContext, dailogUserBean,
                    object : SafeSettingDialogUtils.toOnClickListener {
                        override fun onClick(userName: String, key: String) {
                            val bundle = Bundle().apply {
                                putString("code_type", userName)
                                putString("var_code", key)
                            }
                            this@SafeSetActivity.startActivity(ChangeLoginPwdActivity::class.java, bundle)
                        }
                    })
            }
        })

        findViewById<LinearLayout>(R.id.ll_change_transaction_pwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val dailogUserBean = DailogUserBean().apply {
                    type = 2
                    phone = userBean?.mobile ?: ""
                    email = userBean?.email ?: ""
                    areaCode = userBean?.areaCode ?: ""
                    countryCode = userBean?.countryCode ?: ""
                    googleAuthStatus = userBean?.googleAuthStatus ?: 0
                    // The template codes depend on whether a fund password already exists. The !!
                    // needs userBean loaded, and a null userBean throws here when the row is
                    // tapped.
                    templateCodeMobile = if (userBean!!.existFundPassWord) "user_17" else "user_14"
                    templateCodeEmail = if (userBean!!.existFundPassWord) "user_18" else "user_15"
                }
                SafeSettingDialogUtils.showSafeSettingDialog(mContext, dailogUserBean,
                    object : SafeSettingDialogUtils.toOnClickListener {
                        override fun onClick(userName: String, key: String) {
                            val bundle = Bundle().apply {
                                putString("code_type", userName)
                                putString("var_code", key)
                            }
                            // Started for a result, so a CHANGE_TRANSACTION_PWD result code
                            // triggers getUserInfo and redraws the password label.
                            this@SafeSetActivity.startActivityForResult(FirstSetTransactionPwdActivity::class.java, bundle, 200)
                        }
                    })
            }
        })
        findViewById<LinearLayout>(R.id.ll_id_authenticated_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The first level opens only while authLevel is 0 and authStatus is 0, 2 or 3. Any
                // other status, or a higher level, makes the tap do nothing.
                if (userBean != null && userBean?.authLevel == 0) {
                    if (userBean?.authStatus == 0 || userBean?.authStatus == 2 || userBean?.authStatus == 3) {
                        this@SafeSetActivity.startActivityForResult(AuthActivity1::class.java, 200)
                    }
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_id_authenticated_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The !! requires a loaded user with an authLevel. Below level 1 a toast asks for
                // the first level. At level 1 with status 0, 2 or 3 the second step opens. For
                // example, authLevel 2 passes the toast check but matches no branch, so the tap
                // does nothing.
                if (userBean?.authLevel!! < 1) {
                    ToastUtil.showMToastNew(this@SafeSetActivity, getString(R.string.first_primary_finish_auth))
                    return
                }
                if (userBean != null && userBean?.authLevel == 1) {
                    if (userBean?.authStatus == 0) {
                        this@SafeSetActivity.startActivityForResult(AuthActivity2::class.java, 200)
                    } else if (userBean?.authStatus == 2 || userBean?.authStatus == 3) {
                        this@SafeSetActivity.startActivityForResult(AuthActivity2::class.java, 200)
                    }
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_id_authenticated_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Mirrors the second row one level up: below 2 it shows a toast, and only
                // authLevel 2 with status 0, 2 or 3 opens AuthActivity3.
                if (userBean?.authLevel!! < 2) {
                    ToastUtil.showMToastNew(this@SafeSetActivity, getString(R.string.first_secondary_finish_auth))
                    return
                }
                if (userBean != null && userBean?.authLevel == 2) {
                    if (userBean?.authStatus == 0) {
                        this@SafeSetActivity.startActivityForResult(AuthActivity3::class.java, 200)
                    } else if (userBean?.authStatus == 2 || userBean?.authStatus == 3) {
                        this@SafeSetActivity.startActivityForResult(AuthActivity3::class.java, 200)
                    }
                }
            }
        })

        findViewById<TextView>(R.id.tv_copy_key).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The toast appears only when copyContent reports success.
                val copied = MyAppUtil.copyContent(tvDeviceKey.text.toString())
                if (copied) {
                    MyToast.showToast(R.string.Universal_0118)
                }
            }
        })

        // Started without a result. The device name label is refreshed by onResume when this
        // screen shows again instead.
        findViewById<LinearLayout>(R.id.ll_device_management).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@SafeSetActivity.startActivity(DeviceManagementActivity::class.java)
            }
        })

    }

    /**
     * The cached user must be read first, because all three following helpers fill views from
     * userBean.
     */
    override fun initData() {
        super.initData()
        userBean = SpUtil.readUserBean()
        getIdAuthInfo()
        initBindTextView()
        initToggleButton()
    }

    /**
     * Runs on every resume, so a device changed on another screen shows up after returning.
     */
    override fun onResume() {
        super.onResume()
        getEffectiveDeviceName()
    }

    /**
     * Redraws the labels from userBean. An empty or missing mobile or email shows Universal_0142.
     * A bound number shows as area code, a space, then the number, for example areaCode 44 and
     * mobile 7700 give "44 7700".
     */
    private fun initBindTextView() {
        tvBindMobile.text = if (userBean?.mobile.isNullOrEmpty()) {
            getString(R.string.Universal_0142)
        } else {
            "${userBean?.areaCode} ${userBean?.mobile}"
        }
        tvBindEmail.text = if (userBean?.email.isNullOrEmpty()) {
            getString(R.string.Universal_0142)
        } else {
            userBean?.email
        }
        // A null userBean gives a null status, which is not 0, so Universal_0145 is shown. The ==
        // true check below counts a null existFundPassWord as no password.
        tvGoogleAuthenticator.text = getString(if (userBean?.googleAuthStatus == 0) R.string.Universal_0144 else R.string.Universal_0145)
        tvTransactionPwd.text = getString(if (userBean?.existFundPassWord == true) R.string.Universal_0053 else R.string.Universal_0146)

        // secureLevel 0 sets only the text. A level of 1 also colours the text and the middle bar.
        // Any other value, including null, uses the high text, the high colour and both bars.
        val secureLevel = userBean?.secureLevel
        if (secureLevel == 0) {
            findViewById<TextView>(R.id.tv_safe_level).setText(R.string.Universal_0415)
        } else if (secureLevel == 1) {
            findViewById<TextView>(R.id.tv_safe_level).setText(R.string.Universal_0414)
            findViewById<TextView>(R.id.tv_safe_level).setTextColor(ContextCompat.getColor(this, R.color.safe_level_middle))
            viewSafeLevelMiddle.setBackgroundResource(R.drawable.bg_safe_level_middle)
        } else {
            findViewById<TextView>(R.id.tv_safe_level).setText(R.string.Universal_0413)
            findViewById<TextView>(R.id.tv_safe_level).setTextColor(ContextCompat.getColor(this, R.color.safe_level_high))
            viewSafeLevelMiddle.setBackgroundResource(R.drawable.bg_safe_level_middle)
            viewSafeLevelHigh.setBackgroundResource(R.drawable.bg_safe_level_high)
        }
    }

    /**
     * isChecked is set before the listener is attached, so loading the saved state does not fire
     * onCheckedChanged or send a request. A nonzero friendApplyStatus means checked, and the !!
     * needs a loaded user with that field.
     */
    private fun initToggleButton() {
        findViewById<ToggleButton>(R.id.tb_allow_add_friend).isChecked = userBean?.friendApplyStatus!! != 0
        addfriendType = userBean?.friendApplyStatus!!
        findViewById<ToggleButton>(R.id.tb_allow_add_friend).setOnCheckedChangeListener(this)
    }

    /**
     * Walks the levels in order: each level below the user's current one gets -1, and the current
     * level's row gets authStatus. For example, authLevel 2 with status 1 gives rows 1 and 2 a
     * value of -1 and row 3 a value of 1. At level 3, row 3 gets -1. A null userBean leaves all
     * rows unchanged.
     */
    private fun getIdAuthInfo() {
        if (userBean != null) {
            if (userBean!!.authLevel == 0) {
                AuthLevelUtil.showAuthStatus(this@SafeSetActivity, findViewById<View>(R.id.tv_id_authenticated_1_state) as TextView, userBean!!.authStatus)
                return
            }
            AuthLevelUtil.showAuthStatus(this@SafeSetActivity, findViewById<View>(R.id.tv_id_authenticated_1_state) as TextView, -1)
            if (userBean!!.authLevel == 1) {
                AuthLevelUtil.showAuthStatus(this@SafeSetActivity, findViewById<View>(R.id.tv_id_authenticated_2_state) as TextView, userBean!!.authStatus)
                return
            }
            AuthLevelUtil.showAuthStatus(this@SafeSetActivity, findViewById<View>(R.id.tv_id_authenticated_2_state) as TextView, -1)
            if (userBean!!.authLevel == 2) {
                AuthLevelUtil.showAuthStatus(this@SafeSetActivity, findViewById<View>(R.id.tv_id_authenticated_3_state) as TextView, userBean!!.authStatus)
                return
            } else if (userBean!!.authLevel == 3) {
                AuthLevelUtil.showAuthStatus(this@SafeSetActivity, findViewById<View>(R.id.tv_id_authenticated_3_state) as TextView, -1)
            }
        }
    }

    /**
     * Sends the toggle value as a string together with the user id; the success payload is
     * ignored.
     */
    private fun setAddfriendTypePermission(userId: String, addfriendType: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .setUserFriendApplyStatus(addfriendType, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                }
            })
    }

    /**
     * Sends the code entered in the dialog. On success it passes userName as "accountName" and
     * secretKey as "secretKey" to GoogleAuthInfoActivity, then calls setOnDismiss on the dialog.
     * Null data puts null strings into the bundle.
     */
    private fun getGoogleInfo(googleValidCode: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getGoogleInfo(googleValidCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GoogleSecretBean>() {
                override fun onSuccess(data: GoogleSecretBean?) {
                    val bundle = Bundle().apply {
                        putString("accountName", data?.userName)
                        putString("secretKey", data?.secretKey)
                    }
                    this@SafeSetActivity.startActivity(GoogleAuthInfoActivity::class.java, bundle)
                    googleVerAlertDialog.setOnDismiss()
                }
            })
    }

    /**
     * Fetches the user, writes it back to SpUtil and replaces userBean before redrawing. The
     * friend toggle is not re-initialised here.
     */
    private fun getUserInfo() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getMyUserInfo(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(data: UserBean?) {
                    assert(data != null)
                    SpUtil.writeUserBean(data)
                    userBean = data

                    //获取初级认证、中级认证、高级认证状态
                    getIdAuthInfo()
                    initBindTextView()
                    // Posted on the default bus for other subscribers after the cache and labels
                    // are already updated.
                    EventBus.getDefault().post(EventBusBean(134))
                }
            })
    }

    /**
     * Null data leaves the label unchanged. An empty or null deviceName clears it to an empty
     * string.
     */
    private fun getEffectiveDeviceName() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getEffectiveDevice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<DeviceItem>() {
                override fun onSuccess(data: DeviceItem?) {
                    data?.apply {
                        tvDeviceManagement?.apply {
                            text = if (TextUtils.isEmpty(deviceName)) "" else deviceName
                        }
                    }
                }
            })
    }

    /**
     * Dispatches on resultCode only. Every launch here uses request code 200, and any result code
     * outside the three listed is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            BIND_RESULT_CODE, CHANGE_TRANSACTION_PWD, AUTH_ID_LEVEL_RESULT_CODE -> getUserInfo()
        }
    }

    /**
     * Unregisters to balance the register call in initView. A dialog still showing is dismissed so
     * it does not outlive the activity window.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        if (googleVerAlertDialog.isShowing) {
            googleVerAlertDialog.dismiss()
        }
    }

    /**
     * Receives MessageEvent on the main thread and does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {

    }

    /**
     * Each user flip sends the new value at once: checked becomes 1 and unchecked becomes 0. The
     * !! needs userBean to be loaded.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        addfriendType = if (isChecked) 1 else 0
        setAddfriendTypePermission(userBean!!.userId, addfriendType.toString())
    }

    /**
     * Shows the given help text under the Universal_0272 title, using Universal_0063 and
     * Universal_0062 as the button labels. Both button callbacks are empty here.
     */
    fun showQuestion(string: String) {
        DialogUtil.showDialog(this,
            getString(R.string.Universal_0272),
            string,
            false,
            getString(R.string.Universal_0063),
            getString(R.string.Universal_0062),
            true, object : DialogUtil.OnBtnListener {
                override fun onBtnCancel(dialog: Any?) {
                }

                override fun onBtnConfirm(dialog: Any?) {
                }
            })
    }

    /**
     * Matches against the MessageR ids, and each icon maps to one help string.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            MessageR.id.iv_question_email -> {
                showQuestion(getString(R.string.my_safety_0004))
            }

            MessageR.id.iv_question_pwd -> {
                showQuestion(getString(R.string.my_safety_0007))
            }

            MessageR.id.iv_question_phone -> {
                showQuestion(getString(R.string.my_safety_0009))
            }

            MessageR.id.iv_question_google -> {
                showQuestion(getString(R.string.my_safety_0012))
            }
        }
    }

    /**
     * Result codes checked in onActivityResult; a screen returning any of these three causes the
     * user to be refetched and redrawn.
     */
    companion object {
        const val CHANGE_TRANSACTION_PWD = 102
        const val BIND_RESULT_CODE = 300
        const val AUTH_ID_LEVEL_RESULT_CODE = 101
    }

}
