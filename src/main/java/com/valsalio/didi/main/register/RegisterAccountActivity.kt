/*
 * Entry screen that offers registration, login and third-party sign-in; when it starts, it wires
 * the buttons, clears stored user info, probes the server line and checks for an app update. A
 * one-second timer and CheckIPEvent share the isShow flag, so the IP warning dialog appears at
 * most once, and only if the event arrives before the timer sets the flag. The update check stores
 * its response in sysVersionBean before calling appUpdata, which builds the update dialog from
 * that field. Third-party sign-in results come back through onActivityResult and the view
 * callbacks, which hand them to OtherLoginUtils. onDestroy disposes the timer and unregisters from
 * EventBus, undoing what initView set up.
 */
package com.valsalio.didi.main.register

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.appupdate.AppUpdateManager
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrlUtil
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.login.LoginActivity
import com.valsalio.didi.main.login.LoginContract
import com.valsalio.didi.main.login.LoginPresenter
import com.valsalio.didi.main.me.safeSet.SysVersionBean
import com.valsalio.didi.model.GTFirstBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.model.event.CheckIPEvent
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.OtherLoginUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.view.ConfirmDialog
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * 新的注册页面
 * */
class RegisterAccountActivity : BaseMVPActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {
    //是否显示确认弹窗
    private var isShow = false

    /**
     * Read from the launching intent's "isShowBackImageView" extra; it decides whether the close
     * icon is visible.
     */
    private var isShowBackImageView = false//返回按钮

    //定时器
    private var timer: Disposable? = null

    /**
     * Set only in checkUpdate's success callback, before appUpdata runs; because it is lateinit,
     * reading it earlier throws.
     */
    lateinit var sysVersionBean: SysVersionBean

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()

    }

    override fun initView() {
        ImmersionBar.with(this).init()
        // Paired with the unregister in onDestroy; receiveCheckIPEvent gets events only while this
        // activity is registered.
        EventBus.getDefault().register(this)
        intent?.apply {
            isShowBackImageView = getBooleanExtra("isShowBackImageView", false)
        }
        // A missing extra defaults to false, so the close icon stays hidden unless the caller asks
        // for it.
        if ( isShowBackImageView) {
            findViewById<ImageView>(R.id.iv_close_register_account)?.apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.iv_close_register_account)?.apply {
                visibility = View.GONE
            }
        }

        setShowFloat(false)

        // Passes two localized strings and two colors to SpannableUtil, which builds the styled
        // agreement text.
        findViewById<TextView>(R.id.tv_agreement)?.apply {
            text = SpannableUtil.setTextSpannable(
                mContext,
                SpannableUtil.getLocalString(mContext, R.string.login_register_0053),
                SpannableUtil.getLocalString(mContext, R.string.login_register_0003), R.color.black0,
                R.color.color_2f54eb, false
            )
        }

        //检查线路
        if (NetUtil.isConnected()) {
            // Runs only when online; when offline, no timer starts and isShow stays false.
            checkIPHomeLocation()
        }

        findViewById<Button>(R.id.btn_register).setOnClickListener {
            startActivity(RegisterNewActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.ll_to_login).setOnClickListener {
            // Ignores a rapid second tap so that LoginActivity is not started twice.
            if (!MyAppUtil.isDoubleClick()) {
                startActivity(LoginActivity::class.java)
            }
        }

        //取消 退出
        findViewById<ImageView>(R.id.iv_close_register_account).setOnClickListener {
            finish()
        }

        checkUpdate()
        getFireBaseUrl()
        findViewById<ImageView>(R.id.facebook_login).setOnClickListener {
            OtherLoginUtils.faceBookLogin(this)
        }

        findViewById<ImageView>(R.id.twitter_login).setOnClickListener {
            OtherLoginUtils.twitterLogin(this)
        }

        findViewById<ImageView>(R.id.google_login).setOnClickListener {
            OtherLoginUtils.googleLogin(this)
        }
        // Runs on every setup of this screen, after the listeners are wired, so no stored user
        // info from an earlier session remains.
        SpUtil.clearUserInfoBean()
    }


    /**
     * Sends the given name with the platform "android"; the success handler leaves the returned
     * GTFirstBean unused.
     */
    private fun requestGeetestChallenge(name: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .geetestRegister("android", name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GTFirstBean>() {
                override fun onSuccess(data: GTFirstBean?) {
                }
            })
    }

    //检测弹窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCheckIPEvent(event: CheckIPEvent) {
        // isShow becomes true either here or when the one-second timer fires; for example, an
        // event arriving at 0.5 s shows the dialog, and one arriving at 1.5 s shows nothing.
        if (event.isShowDialog && !isShow) {//显示
            isShow = true
            ConfirmDialog.showConfirmDialog(this, getString(R.string.Universal_0279), getString(R.string.Universal_0180), getString(R.string.book_group_0019), false, false, ConfirmDialog.OnClickListener { })
        }
    }

    //ip检测
    private fun checkIPHomeLocation() {
        //1秒后不再弹出检测提示
        timer = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isShow = true }
        // Only errors from this probe are acted on; a successful reply needs no handling.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .checkIPHomeLocation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        //当前域名不可用时切换备用域名
                        if (HttpUrlUtil.isErrorHost(StringUtil.parse(e.toString()))) {
                            if (HttpUrlUtil.chageBaseUrl()) {
                                Logger.d("域名切换", "检测IP接口")
                            }
                        }
                    }
                }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // timer is still null when the screen started offline, because checkIPHomeLocation never
        // ran.
        if (timer != null) {
            timer!!.dispose()
        }
        EventBus.getDefault().unregister(this)
    }

    //版本更新
    private fun checkUpdate() {
        // The server decides on an update from this channel name plus the installed version code.
        val channelName: String = DataUtil.getChannelParam()
        Log.d("NEW版本检测：", "channelName：$channelName")
        val service = RetrofitClient.get().retrofit.create(
            ApiService::class.java
        )
        service.getAppVersionUpdate(channelName, MyAppUtil.getVersionCode(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<SysVersionBean>() {
                override fun onSuccess(data: SysVersionBean?) {
                    if (data != null) {
                        // The server's description is replaced with a local string before it is
                        // shown.
                        data.upgradeDesc = getString(R.string.personal_0082)
                        sysVersionBean = data
                        // The field is assigned first because appUpdata reads sysVersionBean.
                        appUpdata()
                    }
                }

                // Failures are ignored, so no update dialog appears without a successful reply.
                override fun onError(e: Throwable) {
                }
            })
    }

    private fun checkPermissions() {
        // If permission is granted, the update dialog is rebuilt; if refused, the app's own
        // settings page opens.
        RxPermissions(this).requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe { permission ->
            if (permission.granted) {
                //申请读写权限成功
                appUpdata()
            } else {
                AppGoSettingUtil.toSelfSetting(this)
            }
        }
    }

    /**
     * The update is forced only when forceUpgrade equals 1; any other value leaves it optional.
     */
    private fun appUpdata() {
        Log.d("NEW版本检测：", "内容：" + Gson().toJson(sysVersionBean))


        //构建更新对话框
        AppUpdateManager.Builder(this)
            .apkUrl(sysVersionBean.download)
            .newVerName(getString(R.string.personal_0029) + " " + sysVersionBean.versionCode)
            .setOnCancelClickListener { isCancel ->
                if (isCancel) {
                    // Cancelling with isCancel true resets the flag, finishes every tracked
                    // activity, sends the user to the home screen and ends the process.
                    MainActivity.isStart_this = false
                    ActivityUtil.getInstance().finishAllActivity()
                    val home = Intent(Intent.ACTION_MAIN)
                    home.addCategory(Intent.CATEGORY_HOME)
                    startActivity(home)
                    System.exit(0)
                }
            }
            .setOnOkClickListener {
                // Opens the download URL with whichever app handles ACTION_VIEW; any exception,
                // such as no handler being found, is caught and ignored.
                val apkUrl = sysVersionBean.download
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(apkUrl)
                    mContext.startActivity(intent)
                } catch (e: Exception) {
                }
            }
            .updateForce(sysVersionBean.forceUpgrade == 1)
            .updateContentStr(sysVersionBean.upgradeDesc)
            .build()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_register_account
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so OtherLoginUtils can finish a Facebook, Twitter or Google sign-in
        // started from the buttons above.
        OtherLoginUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Failure messages from the presenter are ignored on this screen.
     */
    override fun failure(msg: String?) {
    }

    override fun success(userBean: UserBean) {
        // Hands the logged-in user to OtherLoginUtils instead of handling it here.
        OtherLoginUtils.success(userBean)
    }

    override fun UploadKeySuccess(userBean: UserBean?, deviceEq: Boolean) {
        OtherLoginUtils.otherLoginSuccess(userBean, deviceEq)
    }

    /**
     * Exposes the presenter as nullable to code that holds a reference to this activity.
     */
    fun getLoginPresenter(): LoginPresenter? =  presenter

    override fun getContext(): Context {
        return this
    }
}
