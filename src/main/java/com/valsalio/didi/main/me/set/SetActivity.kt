/*
 * Builds the settings screen. Notification toggles are saved straight to SpUtil. The
 * friend-request toggle is synced to the server once getMyUserInfo has filled userBean. Other rows
 * open the language and theme pages, show or clear the cache, log out, reveal hidden test rows
 * after rapid taps, and upload a freshly generated identity and pre-key bundle. lastSaveLanguage
 * and lastTheme are captured when the instance is constructed and pass through the saved-state
 * bundle, so a recreated instance can set isChangeLanguage or isChangeMode. Both back paths then
 * use those flags to post refresh events. initView registers with EventBus and onDestroy
 * unregisters, so updateTheme only fires between the two.
 */
package com.valsalio.didi.main.me.set

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.UpdateThemeEvent
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.services.crypto.IdentityKeyUtil
import com.valsalio.didi.services.crypto.PreKeyUtil
import com.valsalio.didi.services.database.DatabaseFactory
import com.valsalio.didi.services.database.IdentityDatabase
import com.valsalio.didi.services.model.DeviceData
import com.valsalio.didi.services.recipients.RecipientId
import com.valsalio.didi.services.util.Base64
import com.valsalio.didi.services.util.TextSecurePreferences
import com.valsalio.didi.utils.AlertTool
import com.valsalio.didi.utils.CacheDataUtils
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.LinkedList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.whispersystems.libsignal.util.KeyHelper
import org.whispersystems.signalservice.api.push.SignedPreKeyEntity_Di
import org.whispersystems.signalservice.internal.push.PreKeyEntity_Di
import org.whispersystems.signalservice.internal.push.PreKeyState_Di

/**
 * @Description: 设置
 */
open class SetActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Mirrors the server's friendApplyStatus. initToggleButton copies it from userBean,
     * onCheckedChanged sets it to 1 or 0, and it is sent to the server as a string.
     */
    var addfriendType: Int = 0//好友申请状态
    /**
     * Set only in onRestoreInstanceState; the toolbar navigation and onKeyDown read it to decide
     * whether to post refresh events.
     */
    public var isChangeLanguage = false//语言是否切换
    public var isChangeMode = false//主题是否切换

    override fun getLayoutResId(): Int {
        return R.layout.activity_set
    }

    private var userBean: UserBean? = null
    /**
     * Counts failed uploads in setKeys' onError and is compared against KEY_RETRIES.
     */
    private var keyRetries = 0

    /**
     * Read at construction, so a recreated instance already holds the new language. The comparison
     * therefore relies on the bundle. For example, instance A is built with X and saves X; the
     * user picks Y; instance B is built with Y, restores X and sees X != Y.
     */
    private val lastSaveLanguage: String = SpUtil.getAppLanguage() //记录上一次进入此页面所保存的语言环境
    private val lastTheme: Boolean = SpUtil.getTheme() //记录上一次进入此页面所保存的主题

    /**
     * Window in milliseconds that the multi-tap detectors compare against
     * SystemClock.uptimeMillis().
     */
    val DURATION = 1000L
    /**
     * Holds the uptimes of the last five toolbar taps, oldest first; it starts as zeros, so the
     * first four taps can never trigger.
     */
    var mHits = LongArray(5)
    /**
     * One three-tap window shared by group_sub and people_sub, so taps on either label count
     * toward the same sequence.
     */
    var mHits3 = LongArray(3)
    /**
     * Refreshed from TextSecurePreferences each time initSignaInsideTest runs.
     */
    var isSingnalKey = false

    override fun initView() {
        // Registered before any UI work so an UpdateThemeEvent can recreate the screen while it is
        // open.
        EventBusUtil.register(this)
        // The back icon comes from the theme attribute ic_back_white; R.drawable.ic_back is used
        // when the attribute is not set.
        initToolbar(false, R.string.personal_0054, getTheme().obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))


        userBean = SpUtil.readUserBean()
        // The stored value is applied before the listener is attached, so loading the initial
        // state does not write the preference back.
        findViewById<ToggleButton>(R.id.tb_on_or_off).isChecked = SpUtil.getNotification()
        findViewById<ToggleButton>(R.id.tb_on_or_off).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SpUtil.setNotification(true)
            } else {
                SpUtil.setNotification(false)
            }
        }


        findViewById<ToggleButton>(R.id.tb_on_or_off1).isChecked = SpUtil.getInappNotification()

        findViewByIdNoNull<ToggleButton>(R.id.tb_on_or_off1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SpUtil.setInappNotification(true)
            } else {
                SpUtil.setInappNotification(false)
            }
        }

        // Request code 100. onActivityResult only calls super, so a language change is detected
        // through the saved state instead of the result.
        findViewByIdNoNull<TextView>(R.id.tv_language_set).setOnClickListener {
            //语言环境设置
            startActivityForResult(LanguageSetActivity::class.java, 100)
        }
        findViewByIdNoNull<Button>(R.id.btn_logout).setOnClickListener {

            // The map stays empty for a phone-only session. For example, pc_Login_Type 1 sends
            // deviceName "Windows" and any value above 1 sends "MAC", each with logoutType 2.
            var map = HashMap<String, Any>()
            if (MainActivity.pc_Login_Type >= 1) {
                map["deviceName"] = if (MainActivity.pc_Login_Type == 1) "Windows" else "MAC"
                map["logoutType"] = 2
            }


            RetrofitClient.get().retrofit.create(ApiService::class.java).appLoginOut(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Any>() {
                        override fun onSuccess(any: Any?) {
                            // Only the success path resets pc_status to "0", posts LOGOUT and
                            // closes the screen.
                            ListDataSave.setValue(getMContext(), "pc_status", "0")
                            EventBus.getDefault().post(EventBusBean(EventBusBean.LOGOUT))
                            finish()
                        }
                    })

        }

        // Refresh events are posted only when a language or theme change was detected on restore;
        // the screen closes in either case.
        getToolbar()?.setNavigationOnClickListener {
            //是否进行切换
            if (isChangeLanguage || isChangeMode) {
                EventBusUtil.sendEvent(MessageEvent(700))
                EventBus.getDefault().post(EventBusBean(EventBusBean.CHANGE_LANGUAGE_CODE))
                LogUtils.d("===Language======1111111======")
            }

            finish()
        }
        // Asynchronous call; the friend toggle gets its listener only when the response arrives.
        getUserInfo()
        //主题设置
        findViewByIdNoNull<RelativeLayout>(R.id.rl_theme_set).setOnClickListener {
            startActivityForResult(ThemeActivity::class.java, 200)

        }
        // From Android Q on, the follow-system flag takes precedence and shows personal_0087.
        // Otherwise getTheme() true shows personal_0015 and false shows personal_0016. Below Q the
        // system flag is not consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (SpUtil.getSystemTheme()) {
                findViewByIdNoNull<TextView>(R.id.tv_mode).text = getString(R.string.personal_0087)
            } else {
                if (SpUtil.getTheme()) {
                    findViewByIdNoNull<TextView>(R.id.tv_mode).text = getString(R.string.personal_0015)
                } else {
                    findViewByIdNoNull<TextView>(R.id.tv_mode).text = getString(R.string.personal_0016)
                }
            }
        } else {
            if (SpUtil.getTheme()) {
                findViewByIdNoNull<TextView>(R.id.tv_mode).text = getString(R.string.personal_0015)
            } else {
                findViewByIdNoNull<TextView>(R.id.tv_mode).text = getString(R.string.personal_0016)
            }
        }


        //计算缓存大小
        try {
            // A failure while sizing the cache is caught so the screen still opens, with the label
            // keeping its layout text.
            findViewByIdNoNull<TextView>(R.id.tv_cachedata).text = CacheDataUtils.getInstance().getTolSizeStr(getMContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //清除缓存
        findViewByIdNoNull<RelativeLayout>(R.id.clear_cachedata_rl).setOnClickListener {

            // Only the exact text "0KB" shows the nothing-to-clear toast; any other text,
            // including an empty label, opens the confirmation dialog.
            if (!findViewByIdNoNull<TextView>(R.id.tv_cachedata).text.toString().isEmpty() && findViewByIdNoNull<TextView>(R.id.tv_cachedata).text.toString().equals("0KB")) {
                ToastUtil.showToast(getMContext().resources.getString(R.string.personal_0041))
            } else {
                DialogUtil.showDialog(getMContext(),
                        getString(R.string.Universal_0059),
                        getString(R.string.personal_0040),
                        true,
                        getString(R.string.Universal_0063),
                        getString(R.string.Universal_0062),
                        false,
                        object : DialogUtil.OnBtnListener {
                            override fun onBtnConfirm(`object`: Any?) {
                                CacheDataUtils.getInstance().deleteCacheDir(getMContext())
                                // The label is set to "0KB" rather than recomputed, so the next
                                // tap takes the toast branch.
                                findViewByIdNoNull<TextView>(R.id.tv_cachedata).text = "0KB"
                                ToastUtil.showMToastPic(getMContext(), getMContext().resources.getString(R.string.Universal_0135), R.mipmap.toast_success_ic)
                            }

                            override fun onBtnCancel(`object`: Any?) {
                            }
                        })
            }
        }

        // The key row builds and sends the key bundle again.
        findViewByIdNoNull<RelativeLayout>(R.id.inside_test_rl).setOnClickListener {
            setKeys()
        }

        // Applies the persisted URL-row flag before the listeners that change it are attached.
        initShowSetUrl()
        getToolbar()?.setOnClickListener {
            // Taps count only while the URL row is hidden; five within DURATION reveal it through
            // continuousClick.
            if (!SpUtil.getIsShowSetUrlTest()) {
                continuousClick()
            }
        }
        if (findViewByIdNoNull<RelativeLayout>(R.id.httpurl_rl) != null) {
            findViewByIdNoNull<RelativeLayout>(R.id.httpurl_rl).setOnLongClickListener {

                // A long press hides the row again and persists that. Returning false reports the
                // long click as not consumed.
                SpUtil.setIsShowSetUrlTest(false)
                initShowSetUrl()

                return@setOnLongClickListener false
            }
        }

        findViewByIdNoNull<TextView>(R.id.group_sub).setOnClickListener {
            // Shifts the window left and appends the new tap. For example, taps at 5000, 5300 and
            // 5700 leave [5000, 5300, 5700], and 5000 >= 5700 - 1000 triggers.
            System.arraycopy(mHits3, 1, mHits3, 0, mHits3.size - 1)
            mHits3[mHits3.size - 1] = SystemClock.uptimeMillis()
            if (mHits3[0] >= SystemClock.uptimeMillis() - DURATION) {
                // Resetting to zeros means a fourth quick tap does not trigger again; three fresh
                // taps are needed.
                mHits3 = LongArray(3)
                // The toast reports whether the flag in SpUtil is set; people_sub below does the
                // same with its own flag.
                if (SpUtil.isSubscribeTestGHMessage) {
                    ToastUtil.shortCenterToast(MainApp.getContext(), "是否订阅群历史离线成功   已收到")
                } else {
                    ToastUtil.shortCenterToast(MainApp.getContext(), "是否订阅群历史离线成功   未收到")
                }

            }
        }
        findViewByIdNoNull<TextView>(R.id.people_sub).setOnClickListener {
            System.arraycopy(mHits3, 1, mHits3, 0, mHits3.size - 1)
            mHits3[mHits3.size - 1] = SystemClock.uptimeMillis()
            if (mHits3[0] >= SystemClock.uptimeMillis() - DURATION) {
                mHits3 = LongArray(3)
                if (SpUtil.isSubscribeTestSHMessage) {
                    ToastUtil.shortCenterToast(MainApp.getContext(), "是否订阅个人历史离线成功   已收到")
                } else {
                    ToastUtil.shortCenterToast(MainApp.getContext(), "是否订阅个人历史离线成功   未收到")
                }
            }
        }

    }

    private fun initShowSetUrl() {
        // When shown, the row displays the current HttpUrl.base_url().
        if (SpUtil.getIsShowSetUrlTest()) {
            findViewByIdNoNull<TextView>(R.id.httpurl_tv).text = "" + HttpUrl.base_url()
            findViewByIdNoNull<RelativeLayout>(R.id.httpurl_rl).visibility = View.VISIBLE
        } else {
            findViewByIdNoNull<RelativeLayout>(R.id.httpurl_rl).visibility = View.GONE
        }
    }

    private fun initSignaInsideTest() {
        // Only called after a successful key upload in setKeys. It reads the registration flag
        // first so the check below uses the current value.
        isSingnalKey = TextSecurePreferences.isSignedPreKeyRegistered(MainApp.getContext())
        if (SpUtil.getIsSignaInsideTest()) {
            findViewByIdNoNull<RelativeLayout>(R.id.inside_test_rl).visibility = View.VISIBLE
            // personal_0093 with no arrow requires both the upload flag and the signed-pre-key
            // flag; otherwise the row shows an arrow and empty text.
            if (SpUtil.getIsUploadSignalKeys() && isSingnalKey) {
                findViewByIdNoNull<TextView>(R.id.inside_test_tv).text = getString(R.string.personal_0093)
                findViewByIdNoNull<TextView>(R.id.inside_test_tv).setCompoundDrawables(null, null, null, null)
            } else {
                findViewByIdNoNull<TextView>(R.id.inside_test_tv).setCompoundDrawables(null, null, getDrawable(R.drawable.ic_gray_arrow_right), null)
                findViewByIdNoNull<TextView>(R.id.inside_test_tv).text = ""
            }
        } else {
            findViewByIdNoNull<RelativeLayout>(R.id.inside_test_rl).visibility = View.GONE
        }
    }

    /**
     * The same sliding window as mHits3, but over five taps. It persists the reveal and refreshes
     * the row at once.
     */
    private fun continuousClick() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            mHits = LongArray(5)
            SpUtil.setIsShowSetUrlTest(true)
            initShowSetUrl()
        }
    }

    /**
     * Runs on every onResume, so returning from the system dialog refreshes the state. When
     * exempt, the toggle is hidden and the label shown instead.
     */
    fun ignoreBatteryOptimizationSet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否不低于23
            try {
                var pm: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                var isIgnoring = pm.isIgnoringBatteryOptimizations(packageName)
                // The state is set before this call attaches the listener, so on the first resume
                // loading the state does not open the system dialog.
                findViewByIdNoNull<ToggleButton>(R.id.tb_allow_dianchiyouhua).setChecked(isIgnoring)
                findViewByIdNoNull<ToggleButton>(R.id.tb_allow_dianchiyouhua).visibility = if (isIgnoring) View.GONE else View.VISIBLE
                findViewByIdNoNull<TextView>(R.id.tb_allow_yidianchiyouhua).visibility = if (isIgnoring) View.VISIBLE else View.GONE
            } catch (ex: Exception) {
                Log.e("ex", ex.message!!)
            }
            // Only checking the toggle acts; unchecking does nothing. The listener is attached
            // even if the lookup above threw.
            findViewByIdNoNull<ToggleButton>(R.id.tb_allow_dianchiyouhua).setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    toOptimizationSetting(this@SetActivity)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ignoreBatteryOptimizationSet()
    }


    private fun toOptimizationSetting(context: Context) {
        // The "package:" URI targets this app's own package in the system exemption request.
        var intent: Intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.setData(Uri.parse("package:" + getPackageName()))
        startActivity(intent)
    }

    private fun getUserInfo() {
        // On success the profile is persisted with writeUserBean and cached in userBean before
        // initToggleButton reads it.
        RetrofitClient.get().retrofit.create(ApiService::class.java).getMyUserInfo(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<UserBean>() {
                    override fun onSuccess(data: UserBean?) {
                        assert(data != null)
                        SpUtil.writeUserBean(data)
                        userBean = data
                        initToggleButton()
                    }
                })
    }

    private fun initToggleButton() {
        // Any nonzero friendApplyStatus shows the toggle as checked. The listener is attached
        // afterwards so the loaded state is not sent back to the server.
        findViewByIdNoNull<ToggleButton>(R.id.tb_allow_add_friend).isChecked = userBean?.friendApplyStatus!! != 0

        addfriendType = userBean?.friendApplyStatus!!
        findViewByIdNoNull<ToggleButton>(R.id.tb_allow_add_friend).setOnCheckedChangeListener(this)
    }


    /**
     * 当切换到语言环境设置页面活动被销毁时返回到原Activity时是 Activity会调用此方法
     *
     * 所以在第一次创建Activity不会执行。
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Only called when the activity is restored from a bundle, such as after recreate() from
        // updateTheme.
        super.onRestoreInstanceState(savedInstanceState)
        //保存的语言环境与设置的不同，代表语言环境已切换
        isChangeLanguage = savedInstanceState.getString(SAVE_KEY) != SpUtil.getAppLanguage()
        //保存的主题与设置的不同，代表主题环境已切换
        if (savedInstanceState.getBoolean(SAVE_THEME_KEY) == !SpUtil.getTheme()) {
            isChangeMode = true
        }
    }

    /**
     * 用来保存中间状态
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the values captured at construction, not the current preferences; this gives
        // onRestoreInstanceState something to compare against.
        outState.putString(SAVE_KEY, lastSaveLanguage)
        outState.putBoolean(SAVE_THEME_KEY, lastTheme)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for request codes 100 and 200 are not read here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 按下手机物理返回键时，若语言环境或主题已切换则发出刷新通知
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //是否需要重绘
            if (isChangeLanguage || isChangeMode) {
                EventBusUtil.sendEvent(MessageEvent(700))
                EventBus.getDefault().post(EventBusBean(EventBusBean.CHANGE_LANGUAGE_CODE))
                LogUtils.d("===Language=======222222=====")
            }
        }

        // Calls super in every case, so normal back handling still proceeds after the events are
        // posted.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 设置加好友是否需要验证
     */
    private fun setAddfriendTypePermission(s: String, addfriendType: String) {

        // The first argument is the status and the second the user id; the success response is
        // ignored.
        RetrofitClient.get().retrofit.create(ApiService::class.java).setUserFriendApplyStatus(addfriendType, s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTheme(updateTheme: UpdateThemeEvent) {
        recreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }


    /**
     * Bundle keys used by the save and restore pair, and the retry limit used by setKeys.
     */
    companion object {
        const val SAVE_KEY = "lastSaveLanguage"
        const val SAVE_THEME_KEY = "lastTheme"
        const val KEY_RETRIES = 3
    }

    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
        // userBean is non-null here because this listener is attached only in initToggleButton,
        // after the response set userBean.
        addfriendType = if (isChecked) 1 else 0
        setAddfriendTypePermission(userBean!!.userId, addfriendType.toString())
    }

    private fun setKeys() {
        // Generates identity keys, then a batch of pre-keys and a signed pre-key signed with that
        // identity. Each public key is serialized and Base64-encoded into PreKeyState_Di.
        IdentityKeyUtil.generateFirstIdentityKeys(this)
        val identityKey = IdentityKeyUtil.getIdentityKeyPair(this)
        val records = PreKeyUtil.generatePreKeys(this)
        val signedPreKeyRecord = PreKeyUtil.generateSignedPreKey(this, identityKey, true)
        val preKeyEntities = LinkedList<PreKeyEntity_Di>()
        for (record in records) {
            val preKeyEntity = PreKeyEntity_Di(record.id, Base64.encodeBytes(record.keyPair.publicKey.serialize()))
            preKeyEntities.add(preKeyEntity)
        }
        val signedPreKeyEntity = SignedPreKeyEntity_Di(
                signedPreKeyRecord.id, Base64.encodeBytes(signedPreKeyRecord.keyPair.publicKey.serialize()),
                Base64.encodeBytes(signedPreKeyRecord.signature))
        val identityKeyEntity = Base64.encodeBytes(identityKey.publicKey.serialize())
        val preKeyState = PreKeyState_Di(preKeyEntities, signedPreKeyEntity, identityKeyEntity)
        // A new non-extended-range registration id is stored locally and then read back for the
        // request. Each call replaces the previous id.
        val registrationId = KeyHelper.generateRegistrationId(false)
        TextSecurePreferences.setLocalRegistrationId(MainApp.getContext(), registrationId)

        val map = HashMap<String, Any>()
        map["preKeys"] = preKeyState
        map["registrationId"] = TextSecurePreferences.getLocalRegistrationId(MainApp.getContext())
        map["udid"] = SpUtil.getDeviceId()
        map["userId"] = SpUtil.getUserId()
        val body = DataUtil.creatRequestBody(map)
        val service = RetrofitClient.get().retrofit.create(ApiService::class.java)
        service.setKeys(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<DeviceData>() {
                    override fun onSuccess(data: DeviceData?) {
                        // A null response leaves the registration flags unchanged.
                        if (data != null) {
                            TextSecurePreferences.setSignedPreKeyRegistered(this@SetActivity, true)
                            TextSecurePreferences.setPushRegistered(MainApp.getContext(), true)
                            if (data!!.getDevices() != null && data!!.getDevices().size > 0) {
                                for (i in 0 until data!!.getDevices().size) {
                                    // Each device insert has its own try, so one failing record
                                    // does not stop the rest.
                                    try {
                                        DatabaseFactory.getDeviceDatabase(this@SetActivity).insertDevice(data!!.getDevices().get(i), SpUtil.getUserId())
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                                // Saves this user's own identity key as VERIFIED. This step, the
                                // row refresh and hiding the alert run only when the response
                                // lists at least one device.
                                DatabaseFactory.getIdentityDatabase(this@SetActivity).saveIdentity(RecipientId.from(SpUtil.getUserId()), identityKey.getPublicKey(),
                                        IdentityDatabase.VerifiedStatus.VERIFIED, true, System.currentTimeMillis(), true)
                                initSignaInsideTest()
                                AlertTool.hideAlter()
                            }

                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // An error retries the whole upload with freshly generated keys, at most
                        // KEY_RETRIES times in all; tapping the key row still sends a new bundle.
                        if (keyRetries++ < KEY_RETRIES) setKeys()
                    }
                })

    }


}
