/*
 * Hosts a web page inside a fragment and, when the global SHOW_MINE flag is "true", a native
 * header area (TopMyMsgView with a WaterView of collectable reward bubbles) above it. The page
 * talks to native code through a JavaScript object named "nativeBridge" whose postMessage
 * dispatches on bridgeName, and some replies are pushed back by evaluating
 * window.JSBridge.receiveMessage. The presenter fills shared lists and beans and then calls the
 * notify* methods, which copy that data into the header views. Lifecycle callbacks pause and
 * resume the header animations and the web view's timers together, and onDestroy tears the web
 * view down.
 */
package com.valsalio.didi.main.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPFragment
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.home.BlockCurrencyUnclaimedBean
import com.valsalio.didi.main.home.CenterAddContract
import com.valsalio.didi.main.home.CenterAddPresenter
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity
import com.valsalio.didi.model.GetRewardReturnBean
import com.valsalio.didi.model.HtmlReturnBean
import com.valsalio.didi.model.RewardBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DateUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.TaskUtil
import com.valsalio.didi.view.TopMyMsgView
import com.valsalio.didi.view.WaterView
import com.valsalio.didi.view.X5WebView
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * Every header-related member is used only after isShowTopView() was true in initView, because
 * viewTopMyMsg and waterView are assigned only in that branch.
 */
class CenterAddFragment : BaseMVPFragment<CenterAddContract.View, CenterAddPresenter>(), CenterAddContract.View {

    private lateinit var flWebView: FrameLayout
    var startLoad = 0L
    //点击领取奖励上次请求时间
    var lastReqTime = 0L
    internal var webViewAdd: X5WebView? = null
    private lateinit var viewStubTopMsgView: ViewStub
    internal lateinit var viewTopMyMsg: TopMyMsgView
    private lateinit var waterView: WaterView
    /**
     * Computed once when the fragment is constructed, and used both for loading and as the
     * reference origin in isPageFromAppOrigin.
     */
    private val url = HttpUrl.htmlDiAddUrl()

    override fun createPresenter(): CenterAddPresenter {
        return CenterAddPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_center_add
    }

    /**
     * The header is inflated from its ViewStub only when isShowTopView() holds; the web view is
     * always added.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        rootView?.let { view ->
            viewStubTopMsgView = view.findViewById(R.id.view_stub_top_msg_view)
            flWebView = view.findViewById(R.id.fl_web_view)
            if (isShowTopView()) {
                val viewStubInflated = viewStubTopMsgView.inflate()
                viewTopMyMsg = viewStubInflated.findViewById(R.id.view_top_my_msg)
                viewTopMyMsg.setFragment(this)
                val params = viewTopMyMsg.layoutParams as LinearLayout.LayoutParams
                params.width = DeviceUtil.getScreenWidth()
                // The header height keeps a fixed ratio to screen width, e.g. a width of 1080 px
                // gives (1080 × 1.2093333…) = 1306 px after truncation.
                params.height = (DeviceUtil.getScreenWidth() * 1.2093333333333334).toInt()
                viewTopMyMsg.layoutParams = params
                waterView = viewStubInflated.findViewById(R.id.WaterView)
                viewTopMyMsg.setViewStatusBar(true)
            }
            initWebView()
        }
    }

    private fun initWebView() {
        // The layout is inflated with attachToRoot false and then added to flWebView by hand, so
        // the parent is only used to resolve layout params.
        val webLayout = LayoutInflater.from(requireContext()).inflate(R.layout.layout_webview, requireView().findViewById<LinearLayout>(R.id.parent), false)
        flWebView.addView(webLayout)
        webViewAdd = webLayout.findViewById(R.id.web_view_add)
        webViewAdd?.setBackgroundColor(0)
        val params = webViewAdd!!.layoutParams
        // The height is fixed at 1280 dp, e.g. density 2.0 gives 2560 px, independent of the
        // page's content height.
        params.height = (1280 * resources.displayMetrics.density).toInt()
        webViewAdd?.layoutParams = params
        // The bridge object must be registered before loadUrl so that the page's scripts can see
        // nativeBridge from the first load.
        webViewAdd?.addJavascriptInterface(htmlObject, "nativeBridge")
        Log.d("paramd", "param loadUrl $url")
        startLoad = DateUtil.getCurrentTime()
        webViewAdd?.loadUrl(url)
        Log.d("webViewUrl:", url.toString() + "")
    }

    /**
     * JS 调用 java的方法
     */
    private val htmlObject: Any
        /**
         * The getter builds a new anonymous object on each read; initWebView reads it exactly once
         * per web view.
         */
        private get() = object : Any() {
            @JavascriptInterface
            fun postMessage(param: String): String? {
                Log.d("paramd", "param String $param")
                val gson = Gson()
                val htmlReturnBean = gson.fromJson(param, HtmlReturnBean::class.java)
                when (htmlReturnBean.bridgeName) {
                    "gotoNative" -> {
                        val data = htmlReturnBean.data
                        when (htmlReturnBean.data.page) {
                            "105", "102", "8001" -> {
                                val intent = Intent(mContext, GroupChatDetailActivity::class.java)
                                intent.putExtra("groupId", data.groupId)
                                intent.putExtra("groupCode", data.groupCode)
                                startActivity(intent)
                            }
                            else -> TaskUtil.jumpActivity(
                                lifecycleActivity as Activity,
                                htmlReturnBean.data.page
                            )
                        }
                        return ""
                    }
                    "openWebview" -> {
                        val webViewIntent = Intent(context, MyWebViewActivity::class.java)
                        val bundle = Bundle()
                        // For openWebview the page field carries the URL to open, not a page code.
                        bundle.putString("url", htmlReturnBean.data.page)
                        webViewIntent.putExtras(bundle)
                        startActivity(webViewIntent)
                        return ""
                    }
                    "getLanguage" -> {
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("callbackId", htmlReturnBean.callbackId)
                            jsonObject.put("data", AppLanguageUtils.getHttpHeardLanguage())
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // The reply carries the caller's callbackId, so the page can match it to
                        // its request.
                        val s = "window.JSBridge.receiveMessage($jsonObject)"
                        try {
                            // Bridge methods are not called on the UI thread, so the script
                            // evaluation is posted to the web view; the post can run after
                            // postMessage has already returned "".
                            webViewAdd?.post {
                                run {
                                    webViewAdd?.evaluateJavascript(
                                        s,
                                        PostMessageCallback
                                    )
                                }
                            }
                            return ""
                        } catch (e: Exception) {
                            return ""
                        }
                    }
                    "getToken" -> {
                        val jsonObject = JSONObject()
                        val jsonObjectData = JSONObject()
                        try {
                            jsonObject.put("callbackId", htmlReturnBean.callbackId)
                            jsonObjectData.put("token", SpUtil.getAccessToken())
                            jsonObject.put("data", jsonObjectData)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val strToken = "window.JSBridge.receiveMessage($jsonObject)"
                        try {
                            webViewAdd?.post {
                                run {
                                    // The token is sent only if, when the posted block runs, the
                                    // current page has the same scheme, host and port as url;
                                    // otherwise nothing is evaluated and the page receives no
                                    // reply.
                                    if (isPageFromAppOrigin()) {
                                        webViewAdd?.evaluateJavascript(
                                            strToken,
                                            PostMessageTokenCallback
                                        )
                                    }
                                }
                            }
                            return ""
                        } catch (e: Exception) {
                            return ""
                        }
                    }
                }
                return null
            }
        }

    /**
     * Runs the startup requests only when the header exists; the cached user bean is copied into
     * the Constants fields before initUserInfo draws the header.
     */
    override fun initData() {
        super.initData()
        if (isShowTopView()) {
            presenter.reqGetCurrencyPrice()//每次进app都要先去查询货币本位换算
            presenter.geHomeTopTabFromDb()
            val userId = SpUtil.getUserId()
            if (userId.isNotEmpty()) {
                val userBean = SpUtil.readUserBean()
                if (userBean != null) {
                    Constants.userHeadImg = userBean.headImg
                    Constants.userNickName = userBean.nickName
                }
            }
            initUserInfo()
            initPublicReqData()
        }
    }

    /**
     * Throttles reward requests to one per 30 seconds: with lastReqTime 10000, a call at 25000
     * returns early, and a call at 40000 proceeds and stores 40000.
     */
    private fun sendGetRewardData() {
        val currentTime = DateUtil.getCurrentTime()
        if (currentTime - lastReqTime < 30 * 1000) { //防止多次请求，限制30秒内只允许请求一次
            return
        }
        lastReqTime = currentTime
        presenter.getReqRewardData()
    }

    /**
     * @param hidden true隐藏，false显示
     */
    private fun refreshTopUserInfo(hidden: Boolean) {
        // Only the false case does anything; onResume passes true when the stored user id is
        // empty, so no user-specific requests are sent then.
        if (!hidden) {
            viewTopMyMsg.setUserName()
            //获取用户级别
            presenter.getReqUserLevelInfo()
            //获取用户总算力
            presenter.getReqTotalBtcNum()
            //有新的挖矿信息
            presenter.getReqMiningStatus()
        }
    }

    override fun notifyActivity() {
        viewTopMyMsg.setActivityList(presenter.activityBeanList)
    }

    override fun notifyUserLevelInfo() {
        if (presenter.userLevelBean != null) {
            viewTopMyMsg.setUserLevel(presenter.userLevelBean)
        }
    }

    /**
     * The view passed to presenter.sendReqCollectCurrency by a bubble click is the one expected
     * here, so WaterView can animate that bubble with the reward result.
     */
    override fun notifyCollectCurrencySuccess(collectView: View?, getRewardReturnBean: GetRewardReturnBean?) {
        collectView?.let {
            waterView.handViewClick(it, getRewardReturnBean)
        }
    }

    override fun notifyTaskBlockDataChang(taskBlockBeans: ArrayList<RewardBean>) {
        // An empty list leaves the existing bubbles unchanged.
        if (taskBlockBeans.size > 0) {
            waterView.setWaters(taskBlockBeans, viewTopMyMsg.tvBtcTextView, object : WaterView.WaterItemOnClickListener {
                override fun setItemOnClickListener(v: View, code: RewardBean) {
                    // A bubble with a non-empty code navigates by that code; one without a code is
                    // collected through the presenter by its id.
                    if (code.code != null && code.code!!.isNotEmpty()) {
                        TaskUtil.jumpActivity(lifecycleActivity as Activity, code.code)
                    } else {
                        presenter.sendReqCollectCurrency(v, code.id)
                    }
                }
            })
        }
    }

    override fun notifyMiningBtc(btc: String?) {
        viewTopMyMsg.setMiningBtc(btc)
    }

    override fun notifyTotalBtc(totalBtc: String) {
        viewTopMyMsg.setTotalBtc(totalBtc)
    }

    /**
     * The isInitialized check guards against a header that was never inflated because
     * isShowTopView() was false in initView.
     */
    override fun onResume() {
        super.onResume()
        Log.d("sfdafdsdf", "--------addfragmetn-------onResume")
        isPauseActivity = false
        if (isShowTopView() && ::viewTopMyMsg.isInitialized) {
            //继续动效
            viewTopMyMsg.setStarStartAnimation()
            waterView.onResume()
            /**
             * 有新的挖矿信息
             */
            sendGetRewardData()
            refreshTopUserInfo(SpUtil.getUserId().isEmpty())
        }
        // A null web view is rebuilt and loaded again; otherwise its paused state and the timers
        // stopped in onPause are resumed.
        if (webViewAdd == null) {
            initWebView()
        } else {
            webViewAdd?.onResume()
            webViewAdd?.resumeTimers()
        }
    }

    private var isPauseActivity = false
    /**
     * pauseTimers is paired with resumeTimers in onResume; if either one is skipped, the web
     * view's timers stay paused or keep running while the fragment is in the background.
     */
    override fun onPause() {
        super.onPause()
        Log.d("sfdafdsdf", "--------addfragmetn-------onPause")
        isPauseActivity = true
        if (isShowTopView() && ::viewTopMyMsg.isInitialized) {
            //停止动效
            viewTopMyMsg.setStopStartAnimation()
            waterView.clearAnimation()
        }
        webViewAdd?.onPause()
        webViewAdd?.pauseTimers()
    }

    override fun onStop() {
        super.onStop()
        Log.d("sfdafdsdf", "--------addfragmetn-------onStop")
        // The animations are stopped here only when the header is actually shown, in addition to
        // the stop in onPause.
        if (this.isShowTopView() && ::viewTopMyMsg.isInitialized && viewTopMyMsg.isShown) {
            viewTopMyMsg.apply {
                //停止动效
                setStopStartAnimation()
                waterView.onStop()
            }
        }
    }

    private fun initUserInfo() {
        viewTopMyMsg.apply {
            //设置用户名称
            setUserName()
            //设置用户等级
            setUserLevel(null)
            //设置用户算力
            setMiningBtc(null)
            //设置用户总资金
            val totalBtc = if (SpUtil.getUserId().isEmpty()) null else String.format(SpUtil.getTotalWalletToBTCSum())
            // The total is null when there is no user id, so the header shows its empty state
            // instead of a cached sum.
            setTotalBtc(totalBtc)
        }
    }

    private fun initPublicReqData() {
        //获取app 背景数据
        presenter.getReqActivityData()
        //请求tab 底部
        presenter.getReqHomeTopTabData()
    }

    /**
     * Unlike notifyTaskBlockDataChang, this passes the list to WaterView even if it is null or
     * empty.
     */
    override fun notifyPowerRewardDataChang(powerRewardList: List<RewardBean>?) {
        waterView.setWaters(powerRewardList, viewTopMyMsg.tvBtcTextView, object : WaterView.WaterItemOnClickListener {
            override fun setItemOnClickListener(v: View, code: RewardBean) {
                if (code.code != null && code.code!!.isNotEmpty()) {
                    // Code "1012" both notifies the presenter and opens the strategy page in
                    // MyWebViewActivity with request code 10; other codes use TaskUtil.
                    if (code.code == "1012") {//生态战略
                        presenter.getTaskStrategy()
                        val bundle = Bundle()
                        bundle.putString("webViewTitle", lifecycleActivity!!.getString(R.string.community_strategy))
                        bundle.putString("url", HttpUrl.htmlCommunityStrategyUrl())
                        startActivityForResult(MyWebViewActivity::class.java, bundle, 10)
                    } else {
                        TaskUtil.jumpActivity(lifecycleActivity as Activity, code.code)
                    }
                } else {
                    presenter.sendReqCollectCurrency(v, code.id)
                }
            }
        })
    }

    override fun notifyBlockCurrencyUnclaimedChange(unclaimedBeans: List<BlockCurrencyUnclaimedBean>?) {
        viewTopMyMsg.setUnclaimed(unclaimedBeans)
    }

    override fun dismissLoading() {}

    override fun showLoading() {}

    override fun notifyTopBottomTab() {
        if (presenter.homeTopTabBeanList.isNotEmpty()) {
            viewTopMyMsg.setBottomTabList(presenter.homeTopTabBeanList)
        }
    }

    /**
     * The result of evaluating the reply script is ignored.
     */
    private object PostMessageCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String) {
        }
    }

    private object PostMessageTokenCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String) {
        }
    }

    private fun isPageFromAppOrigin(): Boolean {
        val current = webViewAdd?.url ?: return false
        val base = Uri.parse(url.toString())
        val page = Uri.parse(current)
        val baseHost = base.host ?: return false
        return baseHost.equals(page.host, ignoreCase = true) &&
                base.scheme.equals(page.scheme, ignoreCase = true) &&
                base.port == page.port
    }

    /**
     * Reads the global Constants.paramGetBean on every call, so the answer can differ between
     * initView and later lifecycle callbacks.
     */
    private fun isShowTopView(): Boolean {
        return Constants.paramGetBean != null && Constants.paramGetBean.getSHOW_MINE() == "true"
    }

    /**
     * The web view is destroyed and its reference cleared before flWebView's children are removed
     * and the base class is destroyed.
     */
    override fun onDestroy() {
        webViewAdd?.destroy()
        webViewAdd = null
        flWebView.removeAllViews()
        super.onDestroy()
    }
}
