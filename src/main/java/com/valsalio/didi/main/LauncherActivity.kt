/*
 * Splash screen that decides which screen the app opens next. On each resume it either shows a
 * randomly chosen cached advertisement with a 3-second countdown, or goes straight on. Every exit
 * path goes through goMain, which posts jumpActivity. jumpActivity is guarded by isJump, so
 * routing happens at most once per instance. It sends the user to the guide page, a registration
 * step or MainActivity based on stored preferences, then finishes the activity. Version update,
 * permission, battery-optimization and RSA key helpers share state through sysVersionBean and the
 * boolean flags declared further down.
 */
package com.valsalio.didi.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainAppBase
import com.valsalio.didi.appupdate.AppUpdateManager
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.PrivateKeyDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpNodesTask
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.guide.GuidePageActivity
import com.valsalio.didi.main.im.message.ConversationListViewModel
import com.valsalio.didi.main.me.safeSet.SysVersionBean
import com.valsalio.didi.main.register.CompleteDealPwdActivity
import com.valsalio.didi.main.register.CompleteEmailActivity
import com.valsalio.didi.main.register.CompleteGoogleActivity
import com.valsalio.didi.main.register.LtPassActivity
import com.valsalio.didi.main.register.RegisterAccountActivity
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.ParamBean
import com.valsalio.didi.model.ParamGetBean
import com.valsalio.didi.model.RsaBean
import com.valsalio.didi.utils.JumpInviteActivityUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.DownloadDialog
import com.valsalio.didi.view.MegDialogUtil
import com.google.gson.Gson
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Random

import kotlinx.android.synthetic.main.activity_launcher.*

import org.litepal.LitePal

class LauncherActivity : BaseActivity() {

    /**
     * Link of the tapped advertisement. The click handler sets it and resets it to null before
     * returning; noFirstTimeLoginAfterDoing later reads it as the "url" extra for MainActivity.
     */
    var linkpath: String? = null
    private var mLauncherCountDown: LauncherCountDown? = null
    private var advertisementCountDown: AdvertisementCountDown? = null
    private var ivActivityImg: ImageView? = null
    /**
     * Set once the advertisement has been set up, so later onResume calls do not pick and show
     * another one.
     */
    var isStart = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation of this activity. HttpNodesTask starts only when isPrdReleaseApk
        // returns true.
        MainAppBase.instance.initJobService(false)
        if (MyAppUtil.isPrdReleaseApk()) {
            HttpNodesTask.run()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_launcher
    }

    override fun initView() {
        val user_id = SpUtil.getUserId()
        // An empty stored user id is the same condition noFirstTimeLoginAfterDoing uses to send
        // the user to registration, so conversations are only reloaded for a stored user.
        if (user_id.isNotEmpty()) {
            //获取本地数据库所有会话
            val viewModel = ViewModelProvider(this).get(ConversationListViewModel::class.java)
            // The observer ignores every update; it only keeps the LiveData subscribed while this
            // activity's lifecycle is active during the reload below.
            viewModel.conversationListLiveData().observe(this, Observer { })
            Logger.d("查询本地库所有会话", "start")
            viewModel.reloadConversationList()
        }
        setShowFloat(false)
        ivActivityImg = findViewById(R.id.iv_activity_img)
    }

    /**
     * 邀请双倍返币信息
     */
    private fun getNewInviteRedoubleInfo() {
        RetrofitClient.get().retrofit
                .create(ApiService::class.java)
                .getNewInviteRedoubleInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : io.reactivex.Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(data: Any) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int , data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 100 only writes a log line; other request codes are ignored.
        when(requestCode){
            100->{
                Log.e("ex","e.message")
            }
        }
    }
    public override fun initData() {
        super.initData()
    }
    /**
     * On API 23 and above, if the app is not exempt from battery optimization the system exemption
     * request is opened; otherwise routing continues through jumpActivity. Below API 23 nothing
     * happens. Any exception is only logged.
     */
    fun ignoreBatteryOptimizationLa() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                val hasIgnored = pm.isIgnoringBatteryOptimizations(packageName)
                if (!hasIgnored) {
                    toOptimizationSetting(this)
                } else {
                    Handler().post { jumpActivity()   }
                }
            } catch (e: Exception) {
                Log.e("ex", e.message!!)
            }
        }
    }

    private fun startCountDown() {
        // Finishes after about 1000 ms and then calls goMain. Ticks every 500 ms do nothing.
        mLauncherCountDown = LauncherCountDown(1000, 500)
        mLauncherCountDown!!.start()
    }
    /**
     * 获取参数
     */
    private fun getPublicParam() {
        // The shared flags are reset before the request, so until a response arrives, and after an
        // error, every flag keeps the defaults of a new ParamGetBean.
        Constants.paramGetBean = ParamGetBean()
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        // The version name with dots removed is sent, e.g. "1.2.3" becomes "123".
        apiService.getParam("SHOW_MINE,SHOW_WALLET", MyAppUtil.getVersionName(this).replace(".", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : io.reactivex.Observer<MutableList<ParamBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(data: MutableList<ParamBean>) {
                        // A value of "0" sets the matching flag to true and any other value sets
                        // it to false. Keywords matching none of the constants are ignored, and
                        // for a repeated keyword the last entry wins.
                        data.forEach { paramBean ->
                            //是否显示我的页面
                            if (Constants.SHOW_MINE == paramBean.keyword) {
                                Constants.paramGetBean.showMine = paramBean.value == "0"
                            } else if (Constants.SHOW_MY_COMPLAINT_ORDER == paramBean.keyword) {
                                Constants.paramGetBean.showMyComplainOrder = paramBean.value == "0"
                            } else if (Constants.SHOW_MY_APPEAL_ORDER == paramBean.keyword) {
                                Constants.paramGetBean.showMyAppealOrder = paramBean.value == "0"
                            } else if (Constants.SHOW_BUY == paramBean.keyword) {
                                Constants.paramGetBean.showBuy = paramBean.value == "0"
                            } else if (Constants.SHOW_FOLLOW_AD == paramBean.keyword) {
                                Constants.paramGetBean.showFollowAd = paramBean.value == "0"
                            } else if (Constants.SHOW_SELL == paramBean.keyword) {
                                Constants.paramGetBean.showSell = paramBean.value == "0"
                            } else if (Constants.SHOW_WALLET == paramBean.keyword) {
                                Constants.paramGetBean.showWallet = paramBean.value == "0"
                            } else if (Constants.SHOW_GRK == paramBean.keyword) {
                                Constants.paramGetBean.showGRK = paramBean.value == "0"
                            } else if (Constants.SHOW_BUYORSELL == paramBean.keyword) {
                                Constants.paramGetBean.showBuyOrSell = paramBean.value == "0"
                            } else if (Constants.SHOW_USDT_SELL_BUY_COUNT == paramBean.keyword) {
                                Constants.paramGetBean.showUsdtSellBuyCount = paramBean.value == "0"
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * 启动倒计时
     */
    private inner class LauncherCountDown(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Ticks are unused; only completion matters and it leads to routing.
            goMain()
        }
    }

    private inner class AdvertisementCountDown(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left, rounded up. With millisUntilFinished 2999 this gives
            // (2999+1000)/1000 = 3; with 1999 it gives 2.
            skip_img.text = "${(millisUntilFinished + 1000) / 1000} ${getString(R.string.Universal_0057)}"
        }

        override fun onFinish() {
            // The skip button does not cancel this timer, so goMain can run twice. The isJump
            // guard in jumpActivity makes the second call a no-op.
            goMain()
        }
    }

    /**
     * Set when the advertisement is tapped. When the user returns from the opened page, onResume
     * routes onward immediately instead of showing another advertisement.
     */
    private var isFromWebView = false
    override fun onResume() {
        super.onResume()
        /**查看传过来的参数*/
        intent?.extras?.apply {
            var key = "";
            for (keys in this.keySet()) {
                key = key + keys + "--" + this.get(keys) + "\n";
            }
            Log.i("MyFirebaseMessagingService", key);
        }
        if (isFromWebView) {
            goMain()
            isFromWebView = false
            return
        }
        val beans = SpUtil.getDataList1(mContext, "advertisement", BannerBean::class.java)
        // hasAdvert makes jumpActivity skip its 1000 ms delay, because the advertisement countdown
        // already provided the wait.
        if (beans != null && beans.size > 0&&!isStart) {
            hasAdvert = true
            isStart = true
            // Chooses one of the cached banners uniformly, e.g. with 3 banners the index is 0, 1
            // or 2.
            val index = Random().nextInt(beans.size)
            val bean = beans[index]
            val file = File(bean.imgPath)
            Log.d("imgPath",bean.imgPath!!)
            // The image must already exist on disk. If the file is missing, routing continues
            // without an advertisement.
            if (file.exists()){
                // After 1200 ms the advertisement becomes visible, its image loads unless the
                // activity is finishing or destroyed, and a 3000 ms countdown with 1000 ms ticks
                // starts. The screen therefore stays up for about 4.2 seconds unless the user
                // skips or taps.
                rl_advertisement.postDelayed({
                    findViewById<RelativeLayout>(R.id.rl_advertisement).visibility = View.VISIBLE
                    if (!isDestroy(this)) {
                        Glide.with(this).load(bean.imgPath).into(rl_advertisement_img).clearOnDetach()
                    }
                    advertisementCountDown = AdvertisementCountDown(3000, 1000)
                    advertisementCountDown!!.start()
                }, 1200)
                // Skipping routes at once; the running countdown later reaches goMain again, but
                // jumpActivity ignores that call.
                skip_img_rel.setOnClickListener { goMain() }
                rl_advertisement.setOnClickListener {
                    linkpath = bean.linkPath

                    // Stops the countdown so its onFinish does not route while the linked page is
                    // open.
                    advertisementCountDown!!.cancel()
                    isFromWebView = true
                    /**跳转到h5界面 跳转到可以盖子界面 直接跳转到指定界面*/
                    if (!TextUtils.isEmpty(linkpath)) {
                        if (linkpath!!.startsWith("didi://")) {
                            JumpInviteActivityUtil.jumpPage(this, linkpath.toString())
                        } else {
                            MyWebViewActivity.start(this, linkpath)
                        }
                    } else
                        goMain()
                    linkpath = null

                    // Hides the skip button so the countdown label is gone when the user comes
                    // back.
                    findViewById<RelativeLayout>(R.id.skip_img_rel).visibility = View.GONE
                    Log.d("重启Main", "10101010")
                }
            }else{
                goMain()
            }
        } else {
            goMain()
        }
    }

    private fun goMain() {
        // Posting to the main thread handler defers the jump until the current callback returns;
        // timers, clicks and onResume all reach routing only through here.
        Handler().post {
            jumpActivity()
        }

    }

    /**
     * 检查版本更新
     */
    private fun checkUpdate() {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        // The version name is stripped of dots and parsed, e.g. "2.1.0" becomes 210. A name that
        // is not all digits after stripping makes toInt throw NumberFormatException.
        apiService.getAppVersionUpdate("didi_gg", MyAppUtil.getVersionName(this).replace(".", "").toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<SysVersionBean>() {
                    override fun onSuccess(data: SysVersionBean?) {
                        // A non-null response is stored for appUpdata and then needs the storage
                        // permission. A null response or a request error skips the update and
                        // continues through the one-second launcher countdown.
                        data?.apply {
                            sysVersionBean = this
                            checkPermissions()
                        } ?: startCountDown()
                    }

                    override fun onError(e: Throwable) {
                        startCountDown()
                    }

                })
    }

    private fun checkPermissions() {
        // requestEach emits one Permission result for the single requested permission. Granted
        // leads to the update dialog; denied leads to the settings prompt.
        RxPermissions(this)
                .requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        if (permission.granted) {
                            // 用户已经同意该权限
                            appUpdata()
                        } else {
                            toSelfSetting(this@LauncherActivity)
                            // 用户拒绝了该权限
                        }
                    }
                })

    }

    private fun appUpdata() {
        Log.d("跟新测试：", "内容：" + Gson().toJson(sysVersionBean))
        // Builds the update dialog from sysVersionBean, which must already be initialized by
        // checkUpdate.
        val builder = AppUpdateManager.Builder(this)
        builder.apkUrl(sysVersionBean.download)
                .newVerName(getString(R.string.personal_0029) + " " + sysVersionBean.versionCode) //新版本名称
                .setOnCancelClickListener { b ->
                    if (!b) {
                        startCountDown()
                    }else{
                        Log.d("跟新测试", "升级取消了2")
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        startActivity(intent)
                        System.exit(0)
                    }
                }
                .updateForce(sysVersionBean.forceUpgrade == 1)
                .updateContentStr(sysVersionBean.upgradeDesc)
                .build()
    }

    fun toSelfSetting(context: Context) {
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(getString(R.string.Universal_0059))
        dialog.setMessage(getString(R.string.Universal_0252))
        // The positive button opens this app's system details page so the user can grant the
        // permission there.
        dialog.setPositiveButton(getString(R.string.Universal_0062), DialogInterface.OnClickListener { _, _ ->
            // 打开本应用的设置页面
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        })
        // The neutral button starts again from checkUpdate, which repeats the request and, on
        // success, the permission request.
        dialog.setNeutralButton(getString(R.string.Universal_0063)) { _, i ->
            checkUpdate()
        }
        dialog.show()
    }

    /**
     * Assigned only in checkUpdate's success path. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why gotoUpdate checks isInitialized first.
     */
    lateinit var sysVersionBean: SysVersionBean

    private fun gotoUpdate() {
        if (this::sysVersionBean.isInitialized) {
            MegDialogUtil.showAppUpgradeDialog(this@LauncherActivity, sysVersionBean, object : MegDialogUtil.OnBtnConfirmListener {
                override fun onBtnConfirm(whichButton: Int) {
                    // Button 1 starts the download, forced when forceUpgrade is 1; any other
                    // button continues through the launcher countdown.
                    if (whichButton == 1) {
                        isForceUpgrade = sysVersionBean.forceUpgrade == 1
                        val downloadDialog = DownloadDialog(this@LauncherActivity)
                        downloadDialog.setForce(isForceUpgrade)
                        downloadDialog.download(sysVersionBean.download)
                    } else {
                        startCountDown()

                    }

                }
            })
        }
    }

    /**
     * Starts the download directly without the upgrade dialog, using the same force rule as
     * gotoUpdate.
     */
    private fun gotoInstall() {
        val downloadDialog = DownloadDialog(this)
        downloadDialog.setForce(sysVersionBean.forceUpgrade == 1)
        downloadDialog.download(sysVersionBean.download)
    }

    /**
     * Written by gotoUpdate from sysVersionBean.forceUpgrade.
     */
    private var isForceUpgrade = false
    /**
     * Written by checkRsaPub: true when the server key version is found locally or when the
     * request fails.
     */
    private var toMainActivity = false
    /**
     * Set in onResume when an advertisement is chosen; it removes jumpActivity's 1000 ms delay.
     */
    private var hasAdvert = false
    /**
     * Once true it stays true, so repeated goMain calls start only one navigation.
     */
    private var isJump = false

    private fun toOptimizationSetting(context: Context) {
        val intent = Intent()
        // Opens the system prompt asking to exempt this package from battery optimization.
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }

    private fun jumpActivity() {
        if (!isJump) {
            isJump = true
            // First launch goes to the guide page after 1500 ms. Otherwise routing runs after 0 ms
            // if an advertisement was shown, or after 1000 ms if not.
            if (SpUtil.getFirstTimeLogin()) {
                UIUtils.postTaskDelay(Runnable {
                    startActivity(GuidePageActivity::class.java)
                    finish()
                }, 1500)
            } else {
                UIUtils.postTaskDelay(Runnable { noFirstTimeLoginAfterDoing() }, if (hasAdvert) 0 else 1000)
            }

        }
    }

    private fun noFirstTimeLoginAfterDoing() {
        Logger.d("UserId", "SpUtil.getUserId()=>" + SpUtil.getUserId())
        val userId = SpUtil.getUserId()
        // Without a stored user id the user is sent to account registration.
        if (userId.isEmpty()) {
            startActivity(RegisterAccountActivity::class.java)
        } else {
            // The stored registration step picks the screen that resumes an unfinished sign-up: 1
            // or 2 go to LtPassActivity, 3 to email, 4 to Google authenticator, 5 to the trade
            // password. Any other value falls through to the user bean checks.
            when (SpUtil.getRegisterTab()) {
                1, 2 ->{
                    startActivity(LtPassActivity::class.java)
                }
                3 -> startActivity(CompleteEmailActivity::class.java)
                4 -> startActivity(CompleteGoogleActivity::class.java)
                5 -> startActivity(CompleteDealPwdActivity::class.java)
                else ->{

                    val bean = SpUtil.readUserBean()
                    if (bean!=null){
                        // A stored user without an invite code is sent to LtPassActivity with an
                        // empty "invite_CODE" and "login_check" set to "invitecode". If the id is
                        // empty at this point, the stored user info is cleared and registration
                        // opens instead.
                        if(bean.inviteCode.isEmpty()) {
                            if (!TextUtils.isEmpty(SpUtil.getUserId())){
                                val bundle = Bundle()
                                bundle.putString("invite_CODE", "")
                                bundle.putString("login_check", "invitecode")
                                startActivity(LtPassActivity::class.java, bundle)
                            }else {
                                SpUtil.clearUserInfoBean()
                                startActivity(RegisterAccountActivity::class.java)
                            }
                        }else{
                            // A user with an invite code, or with no stored bean, reaches
                            // MainActivity with linkpath passed as the "url" extra.
                            val intent = Intent(this, MainActivity::class.java)
                            intent.putExtra("url", linkpath)
                            startActivity(intent)
                        }
                    }else{
                        val intent = Intent(this, MainActivity::class.java)
                        intent.putExtra("url", linkpath)
                        startActivity(intent)
                    }



                }
            }
        }
        // Runs after every branch, so the launcher never stays in the back stack once routing has
        // happened.
        finish()
    }

    private fun checkRsaPub() {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getRsaPub(SpUtil.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<RsaBean>() {
                    override fun onSuccess(data: RsaBean?) {
                        data?.apply {
                            // The server's key version is saved before comparing it with the
                            // versions stored locally for this user.
                            SpUtil.setPriVersion(rsaPubVersion)
                            LogUtils.d("=====rsaPubVersion==$rsaPubVersion")
                            var rsaPubList = LitePal.where("userId=?", SpUtil.getUserId()).find(PrivateKeyDB::class.java)
                            var rsaPubs = mutableListOf<String>()
                            rsaPubList.forEach {
                                rsaPubs.add(it.getVersion())
                            }
                            // The match is a text search in the list's string form, e.g. versions
                            // 3 and 12 give "[3, 12]", which contains "12".
                            toMainActivity = rsaPubs.toString().contains(rsaPubVersion)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed request still sets the flag to true.
                        toMainActivity = true
                    }
                })
    }

    private fun isDestroy(mActivity: Activity): Boolean {
        // True when the activity is finishing or already destroyed; onResume uses it to avoid
        // loading the image with Glide into a dead activity.
        return mActivity.isFinishing || mActivity.isDestroyed || mActivity == null
    }

}
