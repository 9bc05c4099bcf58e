/*
 * Builds a games home tab with a statistics panel that can be folded, an image banner, a message
 * strip that scrolls itself, two game lists and a web view that runs the week's hot game. initData
 * starts the network calls. The game JSON from getGameData goes through handler message 111, is
 * cached under "gameListJson", then setGameData parses each section with parseGameJson and feeds
 * the adapters and the web view. setWebView replays that cached JSON first, so cached games show
 * before the network answers. The page calls back through a JavaScript bridge whose replies go to
 * window.JSBridge.receiveMessage with the page's callbackId. Views bound in initView and the
 * adapters built in setAdapter must exist before initData runs, and onDestroy stops the shared
 * timer and handler.
 */
package com.valsalio.didi.main.personal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.contents.ConstantLanguages
import com.valsalio.didi.http.ApiPathHelper
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.forgetPwd.bi.TaskActivity
import com.valsalio.didi.main.forgetPwd.miner.MinerActivity
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.HtmlReturnBean
import com.valsalio.didi.model.NewCenterAddOpenBean
import com.valsalio.didi.model.NewGameBean
import com.valsalio.didi.model.NewScrollMsgBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.JumpInviteActivityUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringFormat
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.GridSpaceItemDecoration
import com.valsalio.didi.view.RecycleViewDivider
import com.valsalio.didi.view.X5WebView
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

class GameFragment : BaseFragment() {
    private lateinit var rvCenterDiMsg: RecyclerView
    private lateinit var tvInvitePeopleNum: TextView
    private lateinit var tvInviteHadPeopleNum: TextView
    private lateinit var tvGamePeopleNum: TextView
    private lateinit var tvGameSubMoney: TextView
    private lateinit var tvMiningPeopleNum: TextView
    private lateinit var tvMiningSubMoney: TextView
    private lateinit var tvCenterTopLeft: TextView
    private lateinit var tvSeeSubNum: TextView
    private lateinit var tvSubArticlesNum: TextView
    private lateinit var hsOpenContent: HorizontalScrollView
    private lateinit var ivOpen: ImageView
    private lateinit var flOpen: FrameLayout
    private lateinit var flBgOpenBlack: FrameLayout
    private lateinit var tvPower: TextView
    private lateinit var webView: X5WebView
    private lateinit var banner: Banner
    private lateinit var tvLookMore: TextView
    private lateinit var rvGameNewOnline: RecyclerView
    private lateinit var rvNeverTiredPlaying: RecyclerView

    /**
     * True while the statistics panel is expanded; it starts collapsed, the arrow click flips it
     * and open() applies it to the views.
     */
    private var isOpen = false
            get() = field
            set(value) {
                field = value
            }

    /**
     * Used for the grid's item spacing and for the column width in setGameData, while the
     * GridLayoutManager in setAdapter is built with a literal 3, so the two must be changed
     * together.
     */
    private var spanCount = 3
    /**
     * Horizontal gap in pixels passed to GridSpaceItemDecoration; setGameData also subtracts
     * (columnSpacing - 10) from each column, for example 30 - 10 = 20 px.
     */
    private var columnSpacing = 30
    private val newOnlineAdapter by lazy { NewOnlineAdapter() }
    private val TARGET_SELF = "_self"
    /**
     * Built on first access; the !! throws if the fragment has no activity at that moment, so it
     * is only touched from lifecycle callbacks after attach.
     */
    private val msgAdapter by lazy { ScrollMsgAdapter(getLifecycleActivity()!!) }
    /**
     * Banners that clicks are resolved against; only a successful getBanner fills it, so while the
     * banner shows only cached images the click listener returns without doing anything.
     */
    private var banners = ArrayList<BannerBean>()
    private lateinit var neverTiredPlayingAdapter: NeverTiredPlayingAdapter
    /**
     * One Timer per fragment instance; once closeTimer cancels it, scheduling on it again throws
     * IllegalStateException, so initData must not run after onDestroy.
     */
    var timer = Timer()


    fun closeTimer() {
        timer.cancel()
    }

    /**
     * Cancels the scroll task and drops queued handler messages so that no late game JSON or
     * scroll step reaches views after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeTimer()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * On a null root the method returns before any lateinit view is bound, and every later access
     * to those views then throws UninitializedPropertyAccessException.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        if (null == rootView) {
            return
        }
        this.rvCenterDiMsg = rootView.findViewById(R.id.rv_center_di_msg)
        this.tvInvitePeopleNum = rootView.findViewById(R.id.tv_invite_people_num)
        this.tvInviteHadPeopleNum = rootView.findViewById(R.id.tv_invite_had_people_num)
        this.tvGamePeopleNum = rootView.findViewById(R.id.tv_game_people_num)
        this.tvGameSubMoney = rootView.findViewById(R.id.tv_game_sub_money)
        this.tvMiningPeopleNum = rootView.findViewById(R.id.tv_mining_people_num)
        this.tvMiningSubMoney = rootView.findViewById(R.id.tv_mining_sub_money)
        this.tvCenterTopLeft = rootView.findViewById(R.id.tv_center_top_left)
        this.tvSeeSubNum = rootView.findViewById(R.id.tv_see_sub_num)
        this.tvSubArticlesNum = rootView.findViewById(R.id.tv_sub_articles_num)
        this.hsOpenContent = rootView.findViewById(R.id.hs_open_content)
        this.ivOpen = rootView.findViewById(R.id.iv_open)
        this.flOpen = rootView.findViewById(R.id.fl_open)
        this.flBgOpenBlack = rootView.findViewById(R.id.fl_bg_open_black)
        this.tvPower = rootView.findViewById(R.id.tv_power)
        this.webView = rootView.findViewById(R.id.web_view)
        this.banner = rootView.findViewById(R.id.banner)
        this.tvLookMore = rootView.findViewById(R.id.tv_look_more)
        this.rvGameNewOnline = rootView.findViewById(R.id.rv_game_new_online)
        this.rvNeverTiredPlaying = rootView.findViewById(R.id.rv_never_tired_playing)

        rootView.findViewById<RelativeLayout>(R.id.rl_invite).setOnClickListener {
            JumpInviteActivityUtil.jump(mContext)
        }
        rootView.findViewById<RelativeLayout>(R.id.rl_game).setOnClickListener {
            jumpMyWebViewActivity(HttpUrl.htmlGameUrl())
        }
        rootView.findViewById<RelativeLayout>(R.id.rl_see)
            .setOnClickListener { }
        // Opens whatever address the embedded web view currently shows in the full web view
        // screen; if nothing has loaded yet, url is null and the click does nothing.
        rootView.findViewById<View>(R.id.view).setOnClickListener {
            webView.url?.let { jumpMyWebViewActivity(it) }
        }
        setAdapter()
    }

    /**
     * Wires the three lists; it must finish before setWebView or setGameData runs, because those
     * write into neverTiredPlayingAdapter, which is only assigned here.
     */
    fun setAdapter() {
        val linearLayoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        val gridLayoutManager = GridLayoutManager(
            context, 3
        )
        rvCenterDiMsg.layoutManager = linearLayoutManager
        // Swallow touches so the message strip only scrolls on its own
        rvCenterDiMsg.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Returning true makes the strip take every touch, and with an empty onTouchEvent no
            // drag or child click happens; movement comes only from the timer in initData.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return true
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        rvCenterDiMsg.adapter = msgAdapter
        // Shows the messages cached under "ScrollMsg" at once; this list is read again in
        // onActivityCreated and onResume so the strip follows whatever was last stored there.
        val listDataSave = ListDataSave.getDataList(
            mContext, "ScrollMsg",
            NewScrollMsgBean::class.java
        )
        msgAdapter.setData(listDataSave)
        handler.sendEmptyMessageDelayed(0, 1000)

        this.rvGameNewOnline.layoutManager = gridLayoutManager
        rvGameNewOnline.addItemDecoration(
            GridSpaceItemDecoration(
                spanCount, 0, columnSpacing
            )
        )
        rvGameNewOnline.adapter = newOnlineAdapter

        neverTiredPlayingAdapter = NeverTiredPlayingAdapter()
        // Vertical list of the "neverBoring" games, with a divider whose colour comes from the
        // theme attribute and falls back to a fixed colour when the theme does not define it.
        rvNeverTiredPlaying.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvNeverTiredPlaying.adapter=neverTiredPlayingAdapter

        val typedArray = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.app_new_center_viewpager))
        val dividerColor = typedArray.getColor(0, resources.getColor(R.color.assets_search_bg))
        rvNeverTiredPlaying.addItemDecoration(
            RecycleViewDivider(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                20,
                dividerColor
            )
        )
    }

    /**
     * Sizes the banner to the full screen width at a 750:230 ratio; on a 1080 px wide screen the
     * height is 1080 × 230 / 750 = 331.2, truncated to 331. The cast requires the banner's parent
     * to be a LinearLayout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = banner.layoutParams as LinearLayout.LayoutParams
        params.width = DeviceUtil.getScreenWidth()
        params.height = (DeviceUtil.getScreenWidth() * (230.toDouble() / 750)).toInt()
        banner.layoutParams = params
        val context = requireActivity() as MainActivity
        val listDataSave = ListDataSave.getDataList(
            mContext, "ScrollMsg",
            NewScrollMsgBean::class.java
        )
        msgAdapter.setData(listDataSave)

    }

    /**
     * Reloads the cached scroll messages on every resume so that updates stored while the tab was
     * hidden appear when it comes back.
     */
    override fun onResume() {
        super.onResume()
        val listDataSave = ListDataSave.getDataList(
            mContext, "ScrollMsg",
            NewScrollMsgBean::class.java
        )
        msgAdapter.setData(listDataSave)

    }

    /**
     * Order matters: open() applies the collapsed state, setBanner installs the image loader
     * before images arrive, and setWebView replays cached games before getGameData replaces them.
     * The task then moves the strip 2 px every 6 ms after a 1 s delay, about 333 px per second,
     * posting each step to the UI thread because TimerTask runs on the timer's own thread.
     */
    override fun initData() {
        setOpenData()
        getBanner()
        tvCenterTopLeft.text = getString(R.string.hot_this_week)
        open()
        setBanner()
        setWebView()
        getGameData()
        initEvent()
        timer.schedule(object : TimerTask() {
            override fun run() {
                rvCenterDiMsg.post { rvCenterDiMsg.scrollBy(2, 0) }
            }
        }, 1000, 6)
    }

    /**
     * Only the simplified Chinese header value maps to itself; every other app language, whatever
     * it is, requests the English game JSON.
     */
    fun getLanguage(): String {
        return if (TextUtils.equals(AppLanguageUtils.getHttpHeardLanguage(), ConstantLanguages.LanguageEnum.ZH_CN.language)) {
            ConstantLanguages.LanguageEnum.ZH_CN.language
        } else {
            ConstantLanguages.LanguageEnum.EN_US.language
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; only what == 111 is handled,
     * and it caches the JSON before rendering so the next setWebView can replay it.
     */
    private val handler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                111 -> {
                    val json = msg.obj as JSONObject
                    ListDataSave.setValue(mContext, "gameListJson", json.toString())
                    setGameData(json)
                }
            }
        }
    }

    /**
     * Each of the three sections is optional and a missing one leaves that part of the screen as
     * it was. The first weekHot game is loaded into the web view and its address becomes gameUrl,
     * which isGamePage later compares pages against.
     */
    fun setGameData(json: JSONObject) {
        val weekHot = json.optJSONObject("weekHot")
        if (weekHot != null) {
            val weekHotBean = parseGameJson(NewGameBean(), weekHot)
            //桌面game数据
            if (weekHotBean.games != null && weekHotBean.games.size > 0) {
                gameUrl = weekHotBean.games[0].url
                webView.loadUrl(weekHotBean.games[0].url)
                Log.d("游戏地址：", "url" + weekHotBean.games[0].url)
            }
        }
        val newOnlineObject = json.optJSONObject("newOnline")
        if (newOnlineObject != null) {
            val newOnlineBean = parseGameJson(
                NewGameBean(), newOnlineObject
            )
            // Example: a 1080 px screen with 15 px side margins gives (1080 - 30) / 3 = 350, minus
            // 20, so each game image is 330 px tall; if the layout params carry no margins, both
            // margins count as 0.
            val leftMargin =
                (rvGameNewOnline.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val rightMargin =
                (rvGameNewOnline.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val layoutWidthWithoutSpacing =
                DeviceUtil.getScreenWidth() - (leftMargin + rightMargin)
            val columnWidth =
                (layoutWidthWithoutSpacing / spanCount) - (columnSpacing - 10)
            val games = newOnlineBean.games
            newOnlineAdapter.setData(games, columnWidth)
            tvLookMore.setOnClickListener {
                jumpMyWebViewActivity(HttpUrl.htmlGameUrl())
                Log.d("游戏地址：", "查看更多：" + HttpUrl.htmlGameUrl())
            }
        }
        // Writes into neverTiredPlayingAdapter, so a call before setAdapter throws because that
        // lateinit property is still unset.
        val neverBoring = json.optJSONObject("neverBoring")
        if (neverBoring!=null){
            val newOnlineBean = parseGameJson(
                NewGameBean(), neverBoring
            )
            val games = newOnlineBean.games
            neverTiredPlayingAdapter.setData(games)
        }
    }

    /**
     * Requests banners with type 2. A non-empty answer is cached under "centerAddBanner" for the
     * next setBanner, kept for click handling and shown; an empty answer does not replace the
     * images on screen, and a null one is ignored.
     */
    private fun getBanner() {
        val params = HashMap<String, Any>()
        params["type"] = 2
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getBanner(params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :
                BaseObserver<ArrayList<BannerBean>>() {
                override fun onSuccess(data: ArrayList<BannerBean>?) {
                    if (data != null) {
                        if (data.isEmpty()) {
                            val placeholder =
                                ContextCompat.getDrawable(mContext, GlideUtils.getBannerImageHolder())
                            banner.unscheduleDrawable(placeholder)
                        } else {
                            ListDataSave.setDataList(mContext, "centerAddBanner", data)
                            banners = data
                            banner.update(data)
                        }
                    }
                }

            })
    }

    /**
     * Fills the eight counters from the statistics answer, each formatted by
     * StringFormat.intFormat with a trailing space; a null answer leaves the previous texts in
     * place.
     */
    private fun setOpenData() {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getStatisticsDynamic().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :
                BaseObserver<NewCenterAddOpenBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: NewCenterAddOpenBean?) {
                    if (data != null) {
                        tvInvitePeopleNum.text =
                            StringFormat.intFormat(data.inviteSize) + " "
                        tvInviteHadPeopleNum.text =
                            StringFormat.intFormat(data.beInvitedSize) + " "
                        tvGamePeopleNum.text =
                            StringFormat.intFormat(data.joinGameSize) + " "
                        tvGameSubMoney.text =
                            StringFormat.intFormat(data.joinGameAmount) + " "
                        tvMiningPeopleNum.text =
                            StringFormat.intFormat(data.joinWelfareSize) + " "
                        tvMiningSubMoney.text =
                            StringFormat.intFormat(data.joinWelfareAmount) + " "
                        tvSeeSubNum.text =
                            StringFormat.intFormat(data.articleSize) + " "
                        tvSubArticlesNum.text =
                            StringFormat.intFormat(data.longArticleSize) + " "
                    }
                }

            })
    }

    /**
     * When offline it shows a toast and returns, leaving the cached games from setWebView on
     * screen. The answer is turned into a JSONObject and handed to the handler as message 111; if
     * the body is not a JSON object the constructor throws inside accept, RxJava routes that to
     * the empty error consumer and nothing changes.
     */
    private fun getGameData() {
        if (!NetUtil.isConnected()) {
            ToastUtil.showToast(getString(R.string.Universal_0156))
            return
        }
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getJsonStr(ApiPathHelper.getJsonStr(getLanguage()))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any?> {
                override fun accept(t: Any?) {
                    if (null != t) {
                        val json = JSONObject(JsonUtil.toJson(t))
                        val message = Message()
                        message.what = 111
                        message.obj = json
                        handler.sendMessage(message)
                    }
                }
            }, Consumer<Throwable> { })
    }

    /**
     * 解析游戏数据
     */
    private fun parseGameJson(newGameBean: NewGameBean, jsonObject: JSONObject): NewGameBean {
        newGameBean.amount = jsonObject.optString("amount")
        newGameBean.more = jsonObject.optString("more")
        val gamesArray = jsonObject.optJSONArray("games")
        if (gamesArray != null) {
            val gamesList =
                ArrayList<NewGameBean.GamesBean>()
            for (i in 0 until gamesArray.length()) {
                val games = NewGameBean.GamesBean()
                val gameJson = gamesArray[i] as JSONObject
                games.name = gameJson.optString("name")
                games.players = gameJson.optString("players")
                games.img = gameJson.optString("img")
                games.url = gameJson.optString("url")
                games.description = gameJson.optString("description")
                gamesList.add(games)
            }
            newGameBean.games = gamesList
        }
        return newGameBean
    }

    /**
     * Replays the cached game JSON so the lists and the web view have content before the network
     * answers; malformed cached text makes the JSONObject constructor throw. It then exposes the
     * bridge to pages under the name nativeBridge.
     */
    private fun setWebView() {
        val gameListJson = ListDataSave.getValue(mContext, "gameListJson", String::class.java)
        if (gameListJson != null && gameListJson.isNotEmpty()) {
            setGameData(JSONObject(gameListJson))
        }
        webView.addJavascriptInterface(htmlObject!!, "nativeBridge")
    }

    // The game address loaded in the web view; the token and profile go only to pages of its origin
    private var gameUrl: String? = null

    /**
     * Matches on scheme, host and port only, so any path on the game's origin passes. Uri reports
     * -1 when no port is written, so the same host with an explicit default port does not match
     * one without it. A null page url or a null gameUrl yields false.
     */
    private fun isGamePage(): Boolean {
        val page = Uri.parse(webView.url ?: return false)
        val game = Uri.parse(gameUrl ?: return false)
        return page.scheme == game.scheme && page.host == game.host && page.port == game.port
    }

    // Bridge object the page calls through window.nativeBridge
    private val htmlObject: Any?
        get() = object {
            // Annotated so the page may call it. The WebView invokes bridge methods on a
            // background thread, which is why every reply below is posted to the web view before
            // evaluateJavascript. Unknown method names are ignored, and JSON that Gson cannot
            // parse throws out of this call.
            @JavascriptInterface
            fun postMessage(json: String) {
                val returnBean = Gson().fromJson(json, HtmlReturnBean::class.java)
                when (returnBean.method) {
                    "getToken" -> toWebToken(returnBean.callbackId)
                    "getLanguage" -> toWebLanguage(returnBean.callbackId)
                    "getUserInfo" -> toWebUserIno(returnBean.callbackId)
                    "getGameCurrencyList" -> setGetGameCurrencyList(returnBean.callbackId)
                    "getGameCurrencyAmount" -> setGameCurrencyAmount(returnBean.callbackId, returnBean.data.currency)
                    "gameOrder" -> setGameOrder(returnBean)
                }
            }
        }


    /**
     * Sends {"callbackId": id, "data": {"token": ...}} as an object literal inside the script. The
     * origin check runs inside post because webView.url must be read on the UI thread; when it
     * fails, no reply is sent at all.
     */
    fun toWebToken(callBackId: Int) {
        val obj = JSONObject()
        val data = JSONObject()
        try {
            obj.put("callbackId", callBackId)
            data.put("token", SpUtil.getAccessToken())
            obj.put("data", data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val strToken = "window.JSBridge.receiveMessage($obj)"
        try {
            webView.post {
                if (isGamePage()) webView.evaluateJavascript(strToken) { }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Replies with the app's language header value as a plain string under "data".
     */
    fun toWebLanguage(callBackId: Int) {
        val obj = JSONObject()
        try {
            obj.put("callbackId", callBackId)
            obj.put("data", AppLanguageUtils.getHttpHeardLanguage())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val strToken = "window.JSBridge.receiveMessage($obj)"
        try {
            webView.post {
                webView.evaluateJavascript(
                    strToken
                ) { }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The profile is serialized by Gson into a string before it is put under "data", so the page
     * receives a JSON string that it must parse, not an object; like the token, it is sent only
     * when isGamePage passes.
     */
    fun toWebUserIno(callBackId: Int) {
        val obj = JSONObject()
        try {
            obj.put("callbackId", callBackId)
            obj.put("data", Gson().toJson(SpUtil.readUserBean()))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val strToken = "window.JSBridge.receiveMessage($obj)"
        try {
            webView.post {
                if (isGamePage()) webView.evaluateJavascript(
                    strToken
                ) { }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Replies only in onSuccess. The list goes out as a JSON string, and a null list becomes the
     * string "null"; a failed request sends nothing back, so the page's callback is never invoked.
     */
    fun setGetGameCurrencyList(callBackId: Int) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getGameCurrencyList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<String>>() {
                override fun onSuccess(data: ArrayList<String>?) {
                    val obj = JSONObject()
                    try {
                        obj.put("callbackId", callBackId)
                        obj.put("data", Gson().toJson(data))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val str = "window.JSBridge.receiveMessage($obj)"
                    webView.post {
                        webView.evaluateJavascript(str) { }
                    }
                }
            })
    }

    /**
     * Passes the page's currency to the amount request. Putting a null amount into the JSONObject
     * removes the key, so the reply then has a callbackId but no "data".
     */
    fun setGameCurrencyAmount(callBackId: Int, currency: String) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getGameCurrencyAmount(currency).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<String>() {
                override fun onSuccess(data: String?) {
                    val obj = JSONObject()
                    try {
                        obj.put("callbackId", callBackId)
                        obj.put("data", data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val str = "window.JSBridge.receiveMessage($obj)"
                    webView.post {
                        webView.evaluateJavascript(str) { }
                    }
                }
            })
    }

    /**
     * Forwards the currency, amount and order number taken from the page to the order request. A
     * message without a data object throws a NullPointerException when its fields are read, and
     * the page gets no reply.
     */
    fun setGameOrder(returnBean: HtmlReturnBean) {
        val data = returnBean.data
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getGameOrder(data.currency, data.amount, data.orderNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    val obj = JSONObject()
                    try {
                        obj.put("callbackId", returnBean.callbackId)
                        obj.put("data", Gson().toJson(data))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val str = "window.JSBridge.receiveMessage($obj)"
                    webView.post {
                        webView.evaluateJavascript(str) { }
                    }
                }
            })
    }

    /**
     * Registers the panel toggle and the banner clicks. A banner with a null linkPath returns
     * early, so the tracking event after the when block fires only for banners that were routed
     * somewhere.
     */
    private fun initEvent() {
        ivOpen.setOnClickListener {
            isOpen = !isOpen
            open()
        }
        banner.setOnBannerListener { position ->
            if (banners.isEmpty()) {
                return@setOnBannerListener
            }
            val bannerBean = banners[position]
            when (bannerBean.linkPath ?: return@setOnBannerListener) {
                "110" -> JumpInviteActivityUtil.jump(mContext)
                "app:invite" -> startActivity(InvitationFriendActivity::class.java)
                "app:mission" -> {
                    // The "power" extra is the text after the last space of tvPower, for example
                    // "Power 120" gives "120"; without a space lastIndexOf returns -1, so the
                    // substring starts at 0 and the whole trimmed text is passed.
                    val intent = Intent(context, TaskActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(
                        "power",
                        tvPower.text.toString().trim { it <= ' ' }.substring(
                            tvPower.text.toString().trim { it <= ' ' }.lastIndexOf(" ") + 1
                        )
                    )
                    intent.putExtras(bundle)
                    startActivity(intent, bundle)
                }
                "app:friend" -> startActivity(MinerActivity::class.java)
                "app:miner" -> startActivity(MinerActivity::class.java)
                else -> {
                    // Any linkPath not matched above is treated as an address and opened in the
                    // web view screen.
                    val bundle = Bundle()
                    bundle.putString("url", bannerBean.linkPath)
                    startActivity(MyWebViewActivity::class.java, bundle)

                }
            }
            Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN"))
        }
    }

    /**
     * The default image is a drawable id from the theme, falling back to bg_def_di_banner, and it
     * is null if the fragment has no context. The loader accepts both BannerBean items and plain
     * resource ids, so cached banners, network banners and the default image all go through it;
     * cached banners are preferred when present.
     */
    private fun setBanner() {
        val data = ArrayList<Int?>()
        val def = context?.theme?.obtainStyledAttributes(
            intArrayOf(
                R.attr.app_new_center_di_def_banner
            )
        )?.getResourceId(0, R.drawable.bg_def_di_banner)
        data.add(def)
        banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                val request = Glide.with(context).load(if (path is BannerBean) path.imagePath else path)
                if (def != null) {
                    request.placeholder(def).into(imageView)
                } else {
                    request.into(imageView)
                }
            }
        })
        val centerAddBanners =
            ListDataSave.getDataList(mContext, "centerAddBanner", BannerBean::class.java)
        if (centerAddBanners == null || centerAddBanners.isEmpty()) {
            banner.setImages(data)
        } else {
            banner.setImages(centerAddBanners)
        }
        banner.start()
    }

    /**
     * Applies isOpen to the views. When expanded, the content, up arrow, rounded background and
     * theme colour are shown; when collapsed, the content is hidden, the down arrow is shown and
     * both backgrounds are made transparent.
     */
    private fun open() {
        if (isOpen) {
            hsOpenContent.visibility = View.VISIBLE
            ivOpen.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext, R.drawable.ic_center_add_arrow_up
                )
            )
            flOpen.setBackgroundResource(R.drawable.bg_grary_bottom_radius_15)
            val typedArray = mContext.theme.obtainStyledAttributes(
                intArrayOf(
                    R.attr.app_new_banner_bg
                )
            )
            val openBackgroundColor =
                typedArray.getColor(0, resources.getColor(R.color.color_FEFFFE))
            flBgOpenBlack.setBackgroundColor(openBackgroundColor)
        } else {
            hsOpenContent.visibility = View.GONE
            ivOpen.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext, R.drawable.ic_center_add_arrow_down
                )
            )
            flOpen.setBackgroundColor(Color.TRANSPARENT)
            flBgOpenBlack.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Grid adapter for the "newOnline" games; setData keeps the list it is given instead of
     * copying it, together with the column width computed in setGameData.
     */
    inner class NewOnlineAdapter : RecyclerView.Adapter<NewOnlineAdapter.NewOnlineViewHolder>() {
        private var columnWidth = 0
        private var data = ArrayList<NewGameBean.GamesBean>()
        fun setData(games: ArrayList<NewGameBean.GamesBean>, columnWidth: Int) {
            this.columnWidth = columnWidth
            data.clear()
            data = games
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewOnlineViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game_new_online, parent, false)
            return NewOnlineViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * A positive columnWidth sets the image height so the grid cells come out roughly square;
         * at 0 the layout height is kept. A game with an empty url shows the "recently expect"
         * label in the theme colour, and this bind gives it no click listener.
         */
        override fun onBindViewHolder(holder: NewOnlineViewHolder, position: Int) {
            val gamesBean = data[position]
            Glide.with(mContext).load(gamesBean.img)
                .placeholder(R.drawable.ic_circle_def_group_avatar)
                .error(R.drawable.ic_circle_def_group_avatar).into(holder.sivGame)
            if (columnWidth > 0) {
                holder.sivGame.layoutParams.height = columnWidth
            }
            if (gamesBean.url.isNullOrEmpty()) {
                holder.tvNewPlay.text = getString(R.string.recently_expect)
                val typedArray = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.app_new_text_recently_expect))
                val recentlyExpectColor = typedArray.getColor(0,  ContextCompat.getColor(mContext, R.color.color_333333))
                holder.tvNewPlay.setTextColor(recentlyExpectColor)
            } else {
                holder.tvNewPlay.text = getString(R.string.play_now)
                holder.itemView.setOnClickListener { jumpMyWebViewActivity(gamesBean.url) }
            }
        }

        inner class NewOnlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val sivGame = itemView.findViewById<ShapeableImageView>(R.id.siv_game)
            val tvNewPlay = itemView.findViewById<TextView>(R.id.tv_new_play)
        }
    }

    /**
     * Adapter for the vertical "neverBoring" list; like NewOnlineAdapter, it keeps the list passed
     * to setData.
     */
    inner class NeverTiredPlayingAdapter :RecyclerView.Adapter<NeverTiredPlayingAdapter.ViewHolder>() {

        private var data = ArrayList<NewGameBean.GamesBean>()
        fun setData(games: ArrayList<NewGameBean.GamesBean>){
            data.clear()
            data = games
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game_never_tired_playing, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
           return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val gamesBean = data[position]
            Glide.with(mContext).load(gamesBean.img)
                .placeholder(R.drawable.ic_circle_def_group_avatar)
                .error(R.drawable.ic_circle_def_group_avatar).into(holder.ivThumbnail)
            holder.tvTop.text=gamesBean.name
            holder.tvDescription.text=gamesBean.description
            // When SpUtil.getTheme() is true the button text is plain white; otherwise a vertical
            // gradient spanning one line height, repeated beyond it, is painted into the text.
            if (SpUtil.getTheme()){
                holder.tvBtnGo.setTextColor(Color.WHITE)
            }else{
                val shader = LinearGradient(
                    0f, 0f, 0f, holder.tvBtnGo.lineHeight.toFloat(),
                    ContextCompat.getColor(mContext, R.color.color_id_start),
                    ContextCompat.getColor(mContext, R.color.color_id_end),
                    Shader.TileMode.REPEAT
                )
                holder.tvBtnGo.paint.shader = shader
            }
            holder.tvBtnGo.setOnClickListener { jumpMyWebViewActivity(gamesBean.url) }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivThumbnail = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
            val tvTop = itemView.findViewById<TextView>(R.id.tv_top)
            val tvDescription = itemView.findViewById<TextView>(R.id.tv_description)
            val tvBtnGo = itemView.findViewById<TextView>(R.id.tv_btn_go)
        }
    }

    /**
     * Every game, banner and "look more" link funnels through here, passing the address under the
     * "url" key to the web view screen.
     */
    fun jumpMyWebViewActivity(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        startActivity(MyWebViewActivity::class.java, bundle)
    }

    /**
     * Layout inflated for this tab; it must contain every view id bound in initView and in the two
     * adapters' view holders.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_game
    }
}
