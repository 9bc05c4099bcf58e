/*
 * Shows the "OTHER" category of dapp entries twice: as a one-row horizontal GridView (dapp_list_x)
 * and as a RecyclerView list (dapp_list_y). Both are first filled from a per-user cached list,
 * then replaced by the presenter's getDappManagerList("OTHER") result, which is also written back
 * to that cache; if the request fails, the cache is read again. Taps are routed by dappType and
 * jumpCode either to MyWebViewActivity or to native screens. The list adapter's mode callbacks
 * start two network flows: single mode fetches a requestId and posts a mode "0" order, and PK mode
 * asks whether a challenge is already running. In both flows, a game that is still in progress is
 * resumed with its countdowns reduced by the seconds that passed since the response arrived.
 */
package com.valsalio.didi.main.diadd

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.diadd.adapter.DappGridAdapterX
import com.valsalio.didi.main.diadd.adapter.DappListAdapterYNew
import com.valsalio.didi.main.diadd.contact.DappContract
import com.valsalio.didi.main.diadd.persenter.DappPresenter
import com.valsalio.didi.main.exchange.ExchangeTradeActivity
import com.valsalio.didi.main.game.ContinueChallengeBean
import com.valsalio.didi.main.game.GameErrorCode
import com.valsalio.didi.main.game.GameInstructionsActivity
import com.valsalio.didi.main.game.GameWebGetTokenBean
import com.valsalio.didi.main.game.dialog.AuthenticateDialog
import com.valsalio.didi.main.game.mode.GameOrderBean
import com.valsalio.didi.main.game.mode.PkModeActivity
import com.valsalio.didi.main.game.record.GameRecordActivity
import com.valsalio.didi.main.im.SendFullRedPacketActivity
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ViewUtil
import com.google.gson.JsonObject
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_dapp.*

class NewOtherGameModeFragment : BaseLazyFragment<DappContract.View, DappPresenter<DappContract.View>>(), DappContract.View, BaseQuickAdapter.OnItemChildClickListener,
    AdapterView.OnItemClickListener {
    // Grid adapter behind dapp_list_x; it is created in onActivityCreated and gets its data
    // replaced on every load.
    private var dappListAdapterX: DappGridAdapterX? = null
    private var dappListAdapterY: DappListAdapterYNew? = null
    // Initial backing list handed to the grid adapter's constructor; nothing in this class adds to
    // it.
    private var list: MutableList<DappBean> = ArrayList()

    // Lazy-load hook left empty; loading starts in onActivityCreated and refreshData instead.
    override fun loadData() {

    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    // Runs after the view exists, so the synthetic view references used below are available. The
    // adapters are bound, then cached data is shown at once, and only then is the fresh request
    // issued.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dappListAdapterX = DappGridAdapterX(mContext, list)
        dappListAdapterY = DappListAdapterYNew(this)
        val linearLayoutManager = LinearLayoutManager(this.lifecycleActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // Attaches the list adapter to dapp_list_y; setNewData calls below refill this same
        // adapter.
        dappListAdapterY?.bindToRecyclerView(dapp_list_y)
        // Needed so an inner list that has scrolled back to its top hands touch handling back to
        // its parent.
        dapp_list_y.addOnScrollListener(loadingMoreListener)
        dappListAdapterY?.onItemChildClickListener = this

        // Grid taps go to onItemClick, while list child taps go to onItemChildClick.
        dapp_list_x.onItemClickListener = this

        // The cache key embeds the user id, so one user never sees another user's cached list; the
        // same key is written in onDappManagerList.
        var myList = ListDataSave.getDataList(mContext, "dappList_OTHER_userId_${SpUtil.getUserId()}", DappBean::class.java)
        // Only hides the empty view; with an empty cache its visibility is left as the layout sets
        // it.
        if (myList != null && myList.size > 0) {
            rl_no_data.visibility = View.GONE
        }

        // About 4.7 columns fit one screen width. On a 1080 px screen, width is 229.79, so the
        // column is round(230.29) = 230, and five items give round(1148.94 + 0.5) = 1149 px of
        // total grid width.
        var width = (QMUIDisplayHelper.getScreenWidth(mContext) / 4.7).toDouble()
        val params = LinearLayout.LayoutParams((myList!!.size * width + 0.5).roundToInt(), QMUIDisplayHelper.dp2px(mContext, 80))
        dapp_list_x.layoutParams = params
        dapp_list_x.columnWidth = (width + 0.5).roundToInt()
        dapp_list_x.stretchMode = GridView.NO_STRETCH
        // One column per item keeps every entry in a single row, matching the total width computed
        // above.
        dapp_list_x.numColumns = myList.size

        dappListAdapterY?.setNewData(myList)
        dappListAdapterX?.data = myList as ArrayList<DappBean>
        dapp_list_x.adapter = dappListAdapterX
        // The result arrives in onDappManagerList on success or onErrorDappManagerList on failure,
        // and either one overwrites what was just drawn from the cache.
        presenter.getDappManagerList("OTHER")
        // Single mode goes through the order flow (requestId, then postOrder); PK mode first
        // checks for an unfinished challenge.
        dappListAdapterY!!.setOnModeClickListener(object : DappListAdapterYNew.OnModeClickListener {
            override fun singleModeClickListener(gameCode: String, link: String) {
                getGameOrderUniqueId(gameCode, link)
            }

            override fun pkModeClickListener(gameCode: String, mainImg: String, link: String) {
                getIsContinueChallenge(gameCode, mainImg, link)
            }
        })
    }

    // On reaching idle, canScrollVertically(1) false means the list is at its bottom, which is
    // only logged. A list that cannot scroll in either direction also takes this bottom branch, so
    // the top branch is skipped for it.
    var loadingMoreListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (!dapp_list_y.canScrollVertically(1)) {
                        Log.d("dapp_list_y", "到达底部")
                    } else if (!dapp_list_y.canScrollVertically(-1)) {
                        Log.d("dapp_list_y", "到达顶部")
                        // Once the list rests at its top, the parent may intercept touches again
                        // and take over the gesture; a list with no parent throws here.
                        val parent = ViewUtil.getParent(dapp_list_y) ?: throw NullPointerException()
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    // Callable from outside at any time; the guard skips the reload until createPresenter has run.
    fun refreshData() {
        Log.d("sfwefwfef", "--------------onResume-----${isPresenterInitialized}")

        if (isPresenterInitialized) {
            presenter.getDappManagerList("OTHER")
        }
    }

    override fun onResume() {
        super.onResume()

        Log.d("sfwefwfef", "--------------onResume-----${isPresenterInitialized}")
        // Game data is refreshed only while this fragment is visible. onDappManagerList applies
        // the same rule after a reload.
        if (!isHidden) {
            dappListAdapterY?.initGameData()
        }
    }

    // Supplies the presenter instance that the base class stores and that getDappManagerList is
    // called on.
    override fun createPresenter(): DappPresenter<DappContract.View> {
        return DappPresenter()
    }

    // Saves the server list first, so both the next launch and the error path read the latest
    // copy. An empty result leaves the empty view's visibility unchanged.
    override fun onDappManagerList(dappList: List<DappBean>?) {
        ListDataSave.setDataList(mContext, "dappList_OTHER_userId_${SpUtil.getUserId()}", dappList)
        if (dappList != null && dappList.size > 0) {
            rl_no_data.visibility = View.GONE
        }

        val width = (QMUIDisplayHelper.getScreenWidth(mContext) / 4.7).toDouble()
        // Same sizing as in onActivityCreated: the total width scales with the item count and each
        // column is about 1/4.7 of the screen.
        val params = LinearLayout.LayoutParams((dappList!!.size * width + 0.5).roundToInt(), QMUIDisplayHelper.dp2px(mContext, 80))
        dapp_list_x.layoutParams = params
        dapp_list_x.columnWidth = (width + 0.5).roundToInt()
        dapp_list_x.stretchMode = GridView.NO_STRETCH
        dapp_list_x.numColumns = dappList!!.size
        // Both views get the same list object, so the grid and the list show identical entries.
        dappListAdapterY?.setNewData(dappList as MutableList<DappBean>)
        dappListAdapterX?.data = dappList as MutableList<DappBean>
        if (!isHidden) {
            dappListAdapterY?.initGameData()
        }
    }

    // Fallback on request failure: it redraws from the cached list and shows the empty view only
    // when the cache is missing or empty.
    override fun onErrorDappManagerList() {
        var myList = ListDataSave.getDataList(mContext, "dappList_OTHER_userId_${SpUtil.getUserId()}", DappBean::class.java)

        if (myList != null && myList.size > 0) {
            rl_no_data.visibility = View.GONE
        } else {
            rl_no_data.visibility = View.VISIBLE
        }

        val width = (QMUIDisplayHelper.getScreenWidth(mContext) / 4.7).toDouble()
        val params = LinearLayout.LayoutParams((myList!!.size * width + 0.5).roundToInt(), QMUIDisplayHelper.dp2px(mContext, 80))
        dapp_list_x.layoutParams = params
        dapp_list_x.columnWidth = (width + 0.5).roundToInt()
        dapp_list_x.stretchMode = GridView.NO_STRETCH
        dapp_list_x.numColumns = myList!!.size
        dappListAdapterY?.setNewData(myList)
        dappListAdapterX?.data = myList
    }

    /**
     * 布局点击事件
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast runs before the view id is checked, so the item at position must be a DappBean
        // for every branch, including iv_help.
        val dappBean = adapter?.getItem(position) as DappBean
        when (view?.getId()) {
            R.id.rl_dapp, R.id.iv_dapp_icon, R.id.tv_dapp_name, R.id.tv_dapp_synopsis, R.id.iv_right -> {
                // Row position 0 always opens the game record screen, whatever its dappType.
                if (position == 0) {
                    startActivity(GameRecordActivity::class.java)
                } else {
                    // Types 1 and 2 open the bean's home page in the web view. Type 3 opens a
                    // native screen chosen by jumpCode, and unknown codes or types do nothing.
                    when (dappBean.dappType) {
                        1, 2 -> {
                            val intent = Intent(mContext, MyWebViewActivity::class.java)
                            intent.putExtra("url", dappBean.homePageLink)
                            intent.putExtra("share_web_app_data", dappBean)
                            // NEW_TASK is added because the start goes through mContext rather
                            // than through the fragment.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            mContext.startActivity(intent)
                        }
                        3 -> {//内部交易
                            when (dappBean.jumpCode) {
                                "didi://Dapp101" -> {
                                    startActivity(Intent(mContext, ExchangeTradeActivity::class.java))
                                }
                                "didi://Dapp102" -> {
                                    startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
                                }
                            }
                        }
                    }
                }
            }
            R.id.iv_help -> {
                //玩游戏说明
                startActivity(GameInstructionsActivity::class.java)
            }
            R.id.iv_banner -> {
                when (dappBean.dappType) {
                    1, 2 -> {
                        val intent = Intent(mContext, MyWebViewActivity::class.java)
                        // The banner prefers linkPath; when it is null or empty, the home page
                        // link is used, exactly as a row tap would.
                        if (dappBean.linkPath != null && !TextUtils.isEmpty(dappBean.linkPath)) {
                            intent.putExtra("url", dappBean.linkPath)
                        } else {
                            intent.putExtra("url", dappBean.homePageLink)
                        }
                        intent.putExtra("share_web_app_data", dappBean)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mContext.startActivity(intent)
                    }
                    3 -> {//内部交易
                        when (dappBean.jumpCode) {
                            "didi://Dapp101" -> {
                                startActivity(Intent(mContext, ExchangeTradeActivity::class.java))
                            }
                            "didi://Dapp102" -> {
                                startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
                            }
                        }
                    }
                }
            }
        }
    }

    // Unlike the list, the grid treats type 2 as the game record screen, and only type 1 opens the
    // web view.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val dappBean = dappListAdapterX?.getItem(position) as DappBean
        when (dappBean.dappType) {
            1 -> {
                val intent = Intent(mContext, MyWebViewActivity::class.java)
                intent.putExtra("url", dappBean.homePageLink)
                intent.putExtra("share_web_app_data", dappBean)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            }
            2 -> {
                startActivity(GameRecordActivity::class.java)
            }
            3 -> {//内部交易
                when (dappBean.jumpCode) {
                    "didi://Dapp101" -> {
                        startActivity(Intent(mContext, ExchangeTradeActivity::class.java))
                    }
                    "didi://Dapp102" -> {
                        startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
                    }
                }
            }
        }
    }

    // Decides how a PK tap proceeds. onNext is overridden to read the response code and data
    // directly, so the empty onSuccess is not used. A "200" with no data means no game is running;
    // data present means a game is running and must be resumed.
    private fun getIsContinueChallenge(code: String, img: String, link: String) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getIsContinueChallenge()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<ContinueChallengeBean>() {

                override fun onSuccess(t: ContinueChallengeBean?) {}

                override fun onNext(response: BaseResponse<ContinueChallengeBean>) {
                    if (response.code == "200") {//成功
                        if (response.data == null) {

                            val userIdAndGameCodeMap = SpUtil.getUserIdAndGameCodeMap()
                            // The map key is the user id with the game code appended; for example,
                            // user "42" and code "G7" give "42G7".
                            val key: String = SpUtil.getUserId() + code
                            if (userIdAndGameCodeMap.containsKey(key)) {
                                // A stored true sends the user to the PK mode screen. A stored
                                // false or a missing key falls through to a plain web game with a
                                // "-1" mode and a 0 expiry.
                                if (userIdAndGameCodeMap[key]!!) {
                                    //该用户此游戏已开启PK模式
                                    val intent: Intent = Intent(mContext, PkModeActivity::class.java)
                                    intent.putExtra("gameCode", code)
                                    intent.putExtra("gameImage", img)
                                    intent.putExtra("gameLink", link)
                                    startActivity(intent)
                                } else {
                                    val intent = Intent(mContext, MyWebViewActivity::class.java)
                                    var gameWebGetTokenBean = GameWebGetTokenBean(code, "", "-1", 0)
                                    intent.putExtra("url", link)
                                    gameWebGetTokenBean.gameImg = img
                                    intent.putExtra("web_game", true)
                                    intent.putExtra("newGameToken", gameWebGetTokenBean)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                }
                            } else {
                                val intent = Intent(mContext, MyWebViewActivity::class.java)
                                var gameWebGetTokenBean = GameWebGetTokenBean(code, "", "-1", 0)
                                intent.putExtra("url", link)
                                gameWebGetTokenBean.gameImg = img
                                intent.putExtra("web_game", true)
                                intent.putExtra("newGameToken", gameWebGetTokenBean)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }
                        } else {

                            // The seconds timestamp is taken when the response arrives. The resume
                            // helper subtracts the time spent since then, including time the
                            // dialog stays open.
                            val getDataMillis = System.currentTimeMillis() / 1000
                            if (!TextUtils.isEmpty(response.data!!.code) && TextUtils.equals(response.data!!.code, code)) {//如果拿到的Code与选择的游戏相同
                                // Only a running PK game ("1") with the same code resumes without
                                // asking. A different mode or another game first shows the
                                // game-in-progress dialog, and confirming it resumes that running
                                // game instead of the tapped one.
                                if (!TextUtils.isEmpty(response.data!!.mode) && TextUtils.equals(response.data!!.mode, "1")) {//如果是Pk继续挑战
                                    jumpPkContinueWebActivity(getDataMillis, response.data!!)
                                } else {
                                    AuthenticateDialog(mContext, true, GameErrorCode.CODE_000000, getString(R.string.game_plaing_tip), object : AuthenticateDialog.ConfirmListener {
                                        override fun onClickListener(pwd: String?) {
                                            jumpPkContinueWebActivity(getDataMillis, response.data!!)
                                        }
                                    }).show()
                                }
                            } else {
                                AuthenticateDialog(mContext, true, GameErrorCode.CODE_000000, getString(R.string.game_plaing_tip), object : AuthenticateDialog.ConfirmListener {
                                    override fun onClickListener(pwd: String?) {
                                        jumpPkContinueWebActivity(getDataMillis, response.data!!)
                                    }
                                }).show()
                            }
                        }
                    } else {
                        // A non-"200" reply shows its message in an info dialog; an empty message
                        // shows nothing.
                        val msg = response.msg
                        if (!TextUtils.isEmpty(msg)) {
                            AuthenticateDialog(mContext, false, "", msg, null).show()
                        }
                    }
                }
                override fun onComplete() {}

                // Network failures are swallowed here, so a failed check leaves the screen
                // unchanged.
                override fun onError(e: Throwable) {}
            })
    }


    /**
     * 获取游戏Id
     */
    private fun getGameOrderUniqueId(code: String, link: String) {
        // The loading dialog stays up across both chained requests. Here it is dismissed only on
        // error; postOrder's observer dismisses it otherwise.
        showLoadingDialog()
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getGameOrderUniqueId()
            .subscribeOn(Schedulers.io())//请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    super.onError(e)
                }

                override fun onSuccess(requestId: Any?) {
                    // Only a String result is treated as the requestId and passed on to postOrder.
                    if (requestId is String) {//返回的唯一顺序码requestId
                        postOrder(code, link, requestId)
                    }
                }
            })
    }

    /**
     * 正式发起游戏请求
     */
    private fun postOrder(code: String, link: String, requestId: String) {
        // The body is {"mode":"0","code":code,"requestId":requestId}, sent through
        // DataUtil.creatRequestBody.
        val jsonObject = JsonObject()
        jsonObject.addProperty("mode", "0")
        jsonObject.addProperty("code", code)
        jsonObject.addProperty("requestId", requestId)
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).gameOrder(DataUtil.creatRequestBody(jsonObject))
            .subscribeOn(Schedulers.io())//请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GameOrderBean>() {
                override fun onNext(response: BaseResponse<GameOrderBean>) {
                    // Dismisses the loading dialog before delegating to BaseObserver, so it closes
                    // whatever the response holds.
                    dismissLoadingDialog()
                    super.onNext(response)
                }

                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    super.onError(e)
                }

                override fun onSuccess(t: GameOrderBean?) {
                    if (t != null) {
                        // A non-null gameContinue means an earlier game is unfinished and is
                        // resumed instead of starting the tapped one.
                        if (null != t.gameContinue) {
                            val getDataMillis = System.currentTimeMillis() / 1000
                            if (!TextUtils.isEmpty(t.gameContinue!!.code) && TextUtils.equals(t.gameContinue!!.code, code)) {//如果拿到的Code与选择的单场游戏相同
                                // Resumes directly only for a single game ("0") with the same
                                // code; any other case asks first through the game-in-progress
                                // dialog.
                                if (!TextUtils.isEmpty(t.gameContinue!!.mode) && TextUtils.equals(t.gameContinue!!.mode, "0")) {//如果是单场继续游戏
                                    jumpSingleContinueWebActivity(getDataMillis, t.gameContinue!!)
                                } else {
                                    AuthenticateDialog(mContext, true, GameErrorCode.CODE_000000, getString(R.string.game_plaing_tip), object : AuthenticateDialog.ConfirmListener {
                                        override fun onClickListener(pwd: String?) {
                                            jumpSingleContinueWebActivity(getDataMillis, t.gameContinue!!)
                                        }
                                    }).show()
                                }
                            } else {
                                AuthenticateDialog(mContext, true, GameErrorCode.CODE_000000, getString(R.string.game_plaing_tip), object : AuthenticateDialog.ConfirmListener {
                                    override fun onClickListener(pwd: String?) {
                                        jumpSingleContinueWebActivity(getDataMillis, t.gameContinue!!)
                                    }
                                }).show()
                            }

                        } else {
                            val intent = Intent(mContext, MyWebViewActivity::class.java)
                            // A new game carries the fresh orderId, mode "0" and the server's
                            // orderExpireTime into the web view.
                            val gameWebGetTokenBean = GameWebGetTokenBean(code, t.orderId, "0", t.orderExpireTime)
                            intent.putExtra("url", link)
                            intent.putExtra("web_game", true)
                            intent.putExtra("newGameToken", gameWebGetTokenBean)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            mContext.startActivity(intent)
                        }
                    }
                }
            })
    }

    /**
     * 进入单场游戏
     */
    internal fun jumpSingleContinueWebActivity(getDataMillis: Long, data: GameOrderBean.GameContinueBean) {
        val intent = Intent(mContext, MyWebViewActivity::class.java)
        var diffMillis = System.currentTimeMillis() / 1000 - getDataMillis
        val gameWebGetTokenBean = GameWebGetTokenBean(data.code, data.orderId, data.mode, data.startExpireTime - diffMillis)
        if (!TextUtils.isEmpty(data.status) && TextUtils.equals(data.status, "1")) {//如果对战状态
            data.gameTime -=diffMillis
        }
        gameWebGetTokenBean.setPkHimTopId(GameWebGetTokenBean.PkHimTopIdBean(data.topUserImg, data.topUserName, data.amount, data.currency,
            data.topTime, data.score, data.commission, data.topId, data.wins, data.status, data.gameTime))
        intent.putExtra("url", data.link)
        intent.putExtra("web_game", true)
        intent.putExtra("newGameToken", gameWebGetTokenBean)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * pk继续挑战
     */
    internal fun jumpPkContinueWebActivity(getDataMillis: Long, data: ContinueChallengeBean) {
        val diffMillis: Long = System.currentTimeMillis() / 1000 - getDataMillis
        val intent = Intent(mContext, MyWebViewActivity::class.java)
        val gameWebGetTokenBean = GameWebGetTokenBean(data.code, data.orderId, data.mode, data.startExpireTime - diffMillis)
        if (!TextUtils.isEmpty(data.status) && TextUtils.equals(data.status, "1")) {//如果对战状态
            data.gameTime -= diffMillis
        }
        gameWebGetTokenBean.setPkHimTopId(GameWebGetTokenBean.PkHimTopIdBean(data.topUserImg, data.topUserName, data.amount, data.currency,
            data.topTime, data.score, data.commission, data.topId, data.wins, data.status, data.gameTime))
        intent.putExtra("url", data.link)
        intent.putExtra("web_game", true)
        intent.putExtra("newGameToken", gameWebGetTokenBean)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    // Layout inflated by the base class; it holds dapp_list_x, dapp_list_y and rl_no_data.
    override fun getLayoutResId(): Int {
        return R.layout.fragment_dapp
    }

    // Presenter loading callbacks are ignored; the order flow uses showLoadingDialog directly.
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
}
