/*
 * Sets up process-wide state for the app as its Application class, applying the stored language in
 * attachBaseContext before onCreate runs. onCreate looks up the current process name and runs
 * initApp only in the listed main processes. initApp initializes preferences, database, cookie
 * jar, language, image loaders, activity counting, crash reporting and messaging, and starts the
 * dependency graph and job loop for a logged-in user. The companion holds the static context and
 * instance, which onCreate and initApp assign and other code reads through
 * getContext()/getInstance(). An activity counter writes the last-active time once every created
 * activity has been destroyed.
 */
package com.valsalio.didi.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valsalio.didi.db.MyDataBase
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.xlog.XLogManager
import com.valsalio.didi.logan.CatchExceptionUtil
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.service.JWebSocketClientService
import com.valsalio.didi.services.core.IncomingMessageObserver
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies
import com.valsalio.didi.services.core.dependencies.ApplicationDependencyProvider
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.BuryingPointUtils
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.ImageLoader
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.kochava.base.Tracker
import com.lqr.emoji.IImageLoader
import com.lqr.emoji.LQREmotionKit
import com.nanchen.compresshelper.StringUtil
import com.previewlibrary.ZoomMediaLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.twitter.sdk.android.core.Twitter
import com.uuzuche.lib_zxing.activity.ZXingLibrary
import com.zzhoujay.richtext.RichText

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.JvmStatic

import org.json.JSONObject
import org.litepal.LitePal

open class MainAppBase: Application(){

    /**
     * Only written through setIsMainActivityStop and read through getIsMainActivityStop; nothing
     * inside this class acts on it.
     */
    private var isMainActivityStop : Boolean = false

    private val TAG = MainAppBase::class.java.name
    private val FILE_NAME = "logan_v1_meYang"
    private val AF_DEV_KEY = "YOUR_AF_DEV_KEY"

    /**
     * The getter gets another JVM name so it does not clash with the explicit
     * isGoogleSamsungChannel() function below; the init block sets it to true.
     */
    @get:JvmName("isGoogleSamsungChannelValue")
    var isGoogleSamsungChannel: Boolean

    /**
     * Runs before onCreate, so SpUtil is not initialized yet; getAppLanguage reads the language
     * straight from the "app_share" preferences and yields null when base is null.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, getAppLanguage(base)))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes false, so a configuration change only reapplies the chosen language for users
        // past first login and never records the system language.
        onLanguageChange(false)
    }

    /**
     * 根据用户是否跟随应用语言来更改语言
     */
    private fun onLanguageChange(isGetSysL: Boolean) {
        // Past first login the stored language is mapped through getSupportLanguage and applied;
        // on first login with isGetSysL true the system language type is stored as the first
        // language; first login with false does nothing.
        if (!SpUtil.getFirstTimeLogin()) {
            val languageType = AppLanguageUtils.getSupportLanguage(getAppLanguage(this))
            AppLanguageUtils.changeAppLanguage(this, languageType)
        } else if(isGetSysL) {
            val languageType = I18NUtils.getLanguageType()
            SpUtil.setFirstLanguageStr(languageType)
            Logger.d("设置语言：", "-onLanguageChange-第一次系统语言：-" + languageType)
        }
    }

    private fun initBackgroundCallBack() {
        // Created activities increment and destroyed ones decrement the counter, so zero means
        // every activity is destroyed, not that the app went to the background. Two activities
        // created then one destroyed leaves 1 and writes nothing; destroying the second reaches 0
        // and calls editLastTime.
        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityDestroyed(activity: Activity) {
                    activityAount--
                    if (activityAount == 0) {
                        editLastTime()
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    activityAount++
                }
            })
        }
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    fun getProcessName(cxt: Context, pid: Int): String? {

        // runningAppProcesses may be null; the pid is found by a linear scan, and null comes back
        // when it is absent, which makes onCreate skip initApp.
        var runningApps: MutableList<ActivityManager.RunningAppProcessInfo>? = (cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses

        if (runningApps == null){
            return null
        }
        for (procInfo in runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName

            }
        }
        return null
    }

    private fun initApp() {
        Log.d("Application----", "initApp")
        // Must run first, because the lines below read the user id through SpUtil.
        SpUtil.init(this)

        LitePal.initialize(this)//数据库初始化
        // The upgrade listener is registered on every start, while the database is only opened
        // with getDb(true) when a user id is stored.
        MyDataBase.open(MainApp.context).registerUpgradeListener()//数据库更新
        if (!StringUtil.isEmpty(SpUtil.getUserId())) {
            MyDataBase.open(MainApp.context).getDb(true)
        }

        // The elapsed time logged further down covers only the steps up to that log, not the SDK
        // setup after it.
        val markTime = System.currentTimeMillis()

        MainActivity.isStart_this = true
        // sInstance is assigned only here, so in processes that skip initApp reading instance
        // throws UninitializedPropertyAccessException.
        sContext = this
        sInstance = this
        val cookieCache = SetCookieCache()
        val cookiePersistor = SharedPrefsCookiePersistor(sContext)
        // cookieJar is lateinit and assigned only here, so persistentCookieJar throws in processes
        // that skip initApp.
        cookieJar = PersistentCookieJar(cookieCache, cookiePersistor)

        onLanguageChange(true)
        ZoomMediaLoader.getInstance().init(ImageLoader())

        // onCreate runs on the main thread, so this records its thread id, and Handler() with no
        // argument binds to that thread's Looper.
        mMainThreadId = Process.myTid().toLong()
        mHandler = Handler()
        //初始化二维码Zxing
        ZXingLibrary.initDisplayOpinion(this)

        ChatManager.init(this)

        // The loader dereferences context and imageView with !!, so a null from the emoji kit
        // throws NullPointerException.
        LQREmotionKit.init(applicationContext, object : IImageLoader {
            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                Glide.with(context!!).load(path).apply(RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate())
                        .into(imageView!!)
            }
        })

        initBackgroundCallBack()

        getServerTime_2()

        Log.d("JWebSocketClientService", "enqueueWork--init---1111")

        Log.d(TAG, "onCreate() took " + (System.currentTimeMillis() - markTime) + " ms")

		CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        XLogManager.getInstance().xlog_init()
        RichText.initCacheDir(cacheDir)
        Twitter.initialize(this)
        Log.d("firebase-", "初始化FirebaseApp")
        // Firebase and its auto-init are enabled only when MyAppUtil.isZhEnv() is false.
        if(!MyAppUtil.isZhEnv()){
            FirebaseApp.initializeApp(context)
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
        }

        Log.d("JWebSocketClientService", "enqueueWork--init----2222")
        // Runs only for a logged-in user and only while ApplicationDependencies has no
        // application, so a repeated initApp does not re-create the dependencies, the message
        // observer or the job loop.
        if(!TextUtils.isEmpty(SpUtil.getUserId()) && ApplicationDependencies.application == null){
            initializeAppDependencies()
            initializeMessageRetrieval()
            ApplicationDependencies.getJobManager().beginJobLoop()
        }

    }

    fun initJobService(isInitClient: Boolean) {
        // Enqueues work for the socket service, passing isInitClient as an intent extra.
        JWebSocketClientService.enqueueWork(context, Intent(context, JWebSocketClientService::class.java).putExtra("isInitClient", isInitClient))
    }

    private fun initLogan() {
        CatchExceptionUtil.getInstance().init(this)
    }

    fun isApkDebugable(context: Context): Boolean {
        return try {
            val info = context.applicationInfo
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception reads as not
            // debuggable.
            info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }
    }

    override fun onCreate() {
        super.onCreate()

        Log.d("Application----", "onCreate")

        var processName: String? = getProcessName(this, Process.myPid())
        Logger.e("app启动", "processName->" + processName)

        sContext = this

        // Names must match exactly, so a secondary process such as one with a ":suffix" name skips
        // initApp but still gets sContext and the RxJava error handler.
        if(processName != null && (processName == "com.valsalio.didi"
                        || processName == "com.didi.message"
                        || processName == "com.didi.messageuat"
                        || processName == "com.mixed.message")){
            initApp()
        }

        // Errors that RxJava cannot deliver are ignored
        RxJavaPlugins.setErrorHandler(object: Consumer<Throwable> {
            override fun accept(e: Throwable) {

            }

        })
    }


    private lateinit var cookieJar: PersistentCookieJar

    val persistentCookieJar: PersistentCookieJar
        get() = cookieJar

    /**
     * Runs at construction, before attachBaseContext and onCreate; the creator lambdas read
     * sContext only when a refresh layout builds its header or footer, so they use the application
     * context rather than the context passed in.
     */
    init {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, layout -> ClassicsHeader(sContext) })

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, layout -> ClassicsFooter(sContext) })
        isGoogleSamsungChannel = true
    }

    /**
     * 获取当前本地化语言
     */
    private fun getAppLanguage(context: Context?): String? {
        // Yields null for a null context; otherwise the stored preference, falling back to the
        // language of the locale AppLanguageUtils returns.
        var sharedPreferences: SharedPreferences? = null
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("app_share", Context.MODE_PRIVATE)
        }
        return sharedPreferences?.getString("app_language_pref_key", AppLanguageUtils.getLocaleByLanguage("app_language_pref_key").language)
    }

    private var activityAount: Int = 0
    private var mMainThreadId: Long = 0
    private var mHandler: Handler? = null

    fun getMainThreadId(): Long {
        return mMainThreadId
    }

    fun getMainHandler(): Handler? {
        return mHandler
    }

    companion object {
        private lateinit var sContext: Context
        private lateinit var sInstance: MainAppBase
        // Kotlin callers read both the properties and the get functions; the getters carry other
        // JVM names so that Java keeps the static getContext()/getInstance().
        val context: Context
            /**
             * Returns the application context of sContext and throws if read before onCreate
             * assigns it.
             */
            @JvmName("contextValue") get() = sContext.applicationContext

        val instance: MainAppBase
            @JvmName("instanceValue") get() {
                return sInstance
            }

        /**
         * JvmStatic gives Java callers the static getContext() and getInstance() while the
         * properties' getters use other JVM names.
         */
        @JvmStatic
        fun getContext(): Context = context

        @JvmStatic
        fun getInstance(): MainAppBase = instance

    }

    private var storedServerTime : Long = System.currentTimeMillis()

    fun getServerTime(): Long{
        return System.currentTimeMillis()
    }

    private fun getServerTime_2(){
    }

    private var subscribe: Disposable? = null

    private fun countService(){
    }

    var serviceLastUpdate: Long = 0

    private fun editLastTime(){
        // Writes only for a logged-in user, storing the user id, an "&", then local time in
        // "yyyy/MM/dd HH:mm:ss" form under the default time zone.
        if(!StringUtil.isEmpty(SpUtil.getUserId())){
            var formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val date = Date(System.currentTimeMillis());
            var time = formatter.format(date)
            SpUtil.setLastTime(SpUtil.getUserId() + "&" + time)
        }
    }

    override fun onTerminate() {
        // Android calls onTerminate only in emulated environments, so on devices these writes and
        // the chat disconnect do not run from here.
        SpUtil.setLastOnlineTime(SpUtil.getUserId(), System.currentTimeMillis())
        MainActivity.isStart_this = false
        ChatManager.Instance().disconnect()
        editLastTime()
        super.onTerminate()
    }



    private var incomingMessageObserver:IncomingMessageObserver? = null

    fun initializeMessageRetrieval() {
        // Kept in a field so the observer lives as long as the application object.
        incomingMessageObserver = IncomingMessageObserver(this)
    }

    fun initializeAppDependencies() {
        val app = this
        // Registers this application and a provider built from it with ApplicationDependencies;
        // initApp calls this before initializeMessageRetrieval and beginJobLoop.
        ApplicationDependencies.init(app, ApplicationDependencyProvider(app))
    }

    fun setServerTime(time: Long){
        storedServerTime = time
    }

    fun updateServerTime(){
        storedServerTime = System.currentTimeMillis()
    }

    private var isTrading: Boolean = false//是否正在交易
    var traderName: String = "" //交易对象

    fun setIsTrading(trading: Boolean) {
        isTrading = trading
    }

    fun getIsTrading(): Boolean {
        return isTrading
    }

    fun setIsMainActivityStop(isms: Boolean) {
        isMainActivityStop = isms
    }

    fun getIsMainActivityStop(): Boolean {
        return isMainActivityStop
    }

    fun initKochava(){
        Tracker.configure(Tracker.Configuration(context)
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setAttributionUpdateListener { attribution ->
                    try {
                        // The attribution text is parsed as JSON; a missing "network" key makes
                        // getString throw, and the catch drops it, so nothing is saved.
                        val jObject = JSONObject(attribution)
                        Log.e("kochava", "setAttributionUpdateListener==" + jObject.toString())
                        val networkName = jObject.getString("network")
                        if (TextUtils.isEmpty(networkName)) {
                        } else {
                            // A non-empty network name is stored as the channel with SDK type "KA"
                            // and reported through BuryingPointUtils.
                            SpUtil.setChannelName(networkName)
                            SpUtil.setSdkType("KA")
                            BuryingPointUtils.addChannelName(networkName, "KA")
                        }
                    } catch (ignored: Exception) {
                    }
                }
                .setLogLevel(4))

    }

    fun saveUPID(){
        // A pseudo id is generated only when none is stored, so after the first save the value
        // stays the same across calls.
        if(TextUtils.isEmpty(SpUtil.getUPID())){
            SpUtil.setUPID(DeviceUtil.getUniquePsuedoID("MainAppBase"))
        }
    }

    /** Read as a call by Java and Kotlin callers alike; the same flag as the property. */
    fun isGoogleSamsungChannel(): Boolean = isGoogleSamsungChannel

    /** Kotlin callers read the time as a property: the same value as getServerTime(). */
    @get:JvmName("serverTimeValue")
    val serverTime: Long get() = getServerTime()
}
