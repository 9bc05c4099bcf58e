/*
 * Renders a list of dapp rows, and the row whose dappType is 2 also shows a game section: recently
 * played games, the full game list and an airdrop panel with a live countdown and a claim button.
 * convert binds that row's views into adapter fields and calls initGameData, whose three network
 * requests fill those views when they return on the main thread. Those fields are used by the
 * countdown handler and by every network callback, so a type-2 row must have been bound before any
 * of them runs. The airdrop path runs from getAirdropInfo (status and countdown) to
 * getAirdropCheck (eligibility) to getAirdropReceive (claim), and each check or claim failure
 * refreshes the status again. Game clicks are sent to the host through OnModeClickListener.
 */
package com.valsalio.didi.main.diadd.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.diadd.NewOtherGameModeFragment
import com.valsalio.didi.main.game.AirdropInfoBean
import com.valsalio.didi.main.game.GameErrorCode
import com.valsalio.didi.main.game.GameListAdapter
import com.valsalio.didi.main.game.GameListBean
import com.valsalio.didi.main.game.OftenPlayBean
import com.valsalio.didi.main.game.PlayGameInLast7Adapter
import com.valsalio.didi.main.game.dialog.AuthenticateDialog
import com.valsalio.didi.main.game.dialog.GetTokenDialog
import com.valsalio.didi.main.me.bindEmail.BindEmailActivity
import com.valsalio.didi.main.me.bindMobile.BindMobileActivity
import com.valsalio.didi.main.me.safeSet.GoogleVerActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.model.event.AppEventType
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.SpUtil
import com.kochava.base.Tracker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import org.json.JSONObject

class DappListAdapterYNew(hostFragment: NewOtherGameModeFragment)
    : BaseQuickAdapter<DappBean, BaseViewHolder>(R.layout.item_dapp_y_new) {
    /**
     * The host fragment is used only to show and dismiss the loading dialog around the check and
     * claim requests.
     */
    private val fragment = hostFragment
    override fun setNewData(data: MutableList<DappBean>?) {
        super.setNewData(data)
    }

    /**
     * Both child adapters are created again on each bind of the type-2 row, and the fetch
     * callbacks fill whichever instance was created last.
     */
    private var gameListAdapter: GameListAdapter? = null
    private var last7Adapter: PlayGameInLast7Adapter? = null
    override fun convert(helper: BaseViewHolder?, item: DappBean?) {

        if (null == helper || null == item) {
            return
        }
        // These ids are registered as child clicks, so taps on them reach the host through the
        // adapter's item child click listener, not through this class.
        helper.addOnClickListener(R.id.iv_dapp_icon)
        helper.addOnClickListener(R.id.tv_dapp_name)
        helper.addOnClickListener(R.id.tv_dapp_synopsis)
        helper.addOnClickListener(R.id.iv_right)
        helper.addOnClickListener(R.id.rl_dapp)
        helper.addOnClickListener(R.id.iv_help)
        helper.setText(R.id.tv_dapp_name, item.name)
        helper.setText(R.id.tv_dapp_synopsis, item.dappSynopsis)
        GlideUtils.loadCircle(helper.getView(R.id.iv_dapp_icon), item.dappIcon, GlideUtils.getOpinionImageHolder())


        // This hides v_for_last only on the final row; with 5 items, position 4 hides it and
        // positions 0 to 3 show it. The size check skips the comparison when the list is empty.
        if (data.size != 0) {
            helper.setGone(R.id.v_for_last, helper.adapterPosition == data.size - 1)
        }
        val dappType = item.dappType

        // Only a row with dappType 2 gets the game section; for any other type, including null,
        // ll_game is hidden in the else branch.
        if (dappType != null && dappType == 2) {
            val bgWhiteLine = helper.getView<View>(R.id.bg_white_line)
            // The saved theme flag from SpUtil decides whether bg_white_line is shown.
            if (SpUtil.getTheme()) {
                bgWhiteLine.visibility = View.VISIBLE
            } else {
                bgWhiteLine.visibility = View.GONE
            }
            // With BaseQuickAdapter, setGone(id, true) makes the view visible, so this shows
            // ll_game; the else branch passes false to hide it.
            helper.setGone(com.didi.message.R.id.ll_game, true)
            // The token panel stays hidden until getAirdropInfo reports that the airdrop is open.
            llToken = helper.getView(R.id.ll_token)
            llToken!!.visibility = View.GONE
            tvBenefitsDescription = helper.getView(R.id.tv_benefits_description)
            tvCountdownToBenefits = helper.getView(R.id.tv_countdown_to_benefits)
            tvReceiveStatus = helper.getView(R.id.tv_receive_status)
            val tvNoPlayGameInLast7 = helper.getView<TextView>(R.id.tv_no_play_game_in_last_7)
            val rvPlayGameInLast7 = helper.getView<RecyclerView>(R.id.rv_play_game_in_last_7)
            val rvGame = helper.getView<RecyclerView>(R.id.rv_game)
            last7Adapter = PlayGameInLast7Adapter()
            rvPlayGameInLast7.adapter = last7Adapter
            rvPlayGameInLast7.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // A recent game whose gameMode is "0" opens single mode with its code and link; any
            // other mode opens PK mode and passes the game's smallImg as the image.
            last7Adapter!!.setListener(object : PlayGameInLast7Adapter.ItemClickListener {
                override fun OnItemClickListener(bean: OftenPlayBean) {
                    if (modeListener != null) {
                        if (TextUtils.equals(bean.gameMode, "0")) {
                            modeListener!!.singleModeClickListener(bean.code, bean.link)
                        } else {
                            modeListener!!.pkModeClickListener(bean.code, bean.smallImg, bean.link)
                        }
                    }
                }
            })
            gameListAdapter = GameListAdapter()
            rvGame.adapter = gameListAdapter
            // Both callbacks ignore a null bean and do nothing if no mode listener is set; PK mode
            // passes the game's mainImg here, unlike the recent list.
            gameListAdapter!!.setListener(object : GameListAdapter.ChallengeClickListener {
                override fun OnSingleClickListener(bean: GameListBean?) {
                    if (bean != null) {
                        if (modeListener != null) {
                            modeListener!!.singleModeClickListener(bean.code, bean.link)
                        }
                    }
                }

                override fun OnChallengeClickListener(bean: GameListBean?) {
                    if (bean != null) {
                        if (modeListener != null) {
                            modeListener!!.pkModeClickListener(bean.code, bean.mainImg, bean.link)
                        }
                    }
                }
            })
            // On a full change notification, the empty-state text is shown when the recent list
            // has no items and the list itself otherwise. The observer is registered after the
            // adapter is created, so it only reacts to data that getGameLast7Data sets later.
            last7Adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    if (last7Adapter!!.itemCount == 0) {
                        tvNoPlayGameInLast7.visibility = View.VISIBLE
                        rvPlayGameInLast7.visibility = View.GONE
                    } else {
                        tvNoPlayGameInLast7.visibility = View.GONE
                        rvPlayGameInLast7.visibility = View.VISIBLE
                    }
                }
            })
            // When the airdrop can be claimed, getAirdropInfo later sets its own click listener
            // directly on this same view.
            helper.addOnClickListener(R.id.tv_receive_status)
            initGameData()
        } else {
            helper.setGone(com.didi.message.R.id.ll_game, false)
        }
    }

    /**
     * When this is null, clicks on both game lists are ignored.
     */
    var modeListener: OnModeClickListener? = null
    fun setOnModeClickListener(tempModeListener: OnModeClickListener) {
        modeListener = tempModeListener
    }

    /**
     * These views are taken from the type-2 row in convert and written by the countdown handler
     * and the airdrop callbacks; they stay null until that row is bound.
     */
    private var llToken: LinearLayout? = null
    private var tvBenefitsDescription: TextView? = null
    private var tvCountdownToBenefits: TextView? = null
    private var tvReceiveStatus: TextView? = null

    /**
     * Handler() with no looper argument binds to the looper of the thread that builds the adapter,
     * and the countdown updates the row's TextViews from that looper.
     */
    @SuppressLint("HandlerLeak")
    val myHandler = MyHandler()
    /**
     * The three requests are independent, and each one updates its own part of the row when it
     * returns.
     */
    fun initGameData() {
        getAirdropInfo()
        getGameLast7Data()
        getGameList()
    }

    /**
     * Each what = 0 message carries the remaining seconds and queues the next tick with one second
     * less, so only one chain should be pending at a time. getAirdropInfo clears the queue before
     * starting a new chain.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            val data = msg.data
            if (data != null) {
                when (msg.what) {
                    0 -> {
                        val countdown = data.getLong("countdown", 0)
                        val bd = Bundle()
                        bd.putLong("countdown", countdown - 1)
                        val message = Message()
                        message.what = 0
                        message.data = bd
                        // A positive value ticks again after 1000 ms, and zero waits only 500 ms.
                        // The next message then carries -1, which takes the negative branch, shows
                        // "0:00:00", asks the server for fresh status and stops the chain.
                        if (countdown > 0) {
                            myHandler.sendMessageDelayed(message, 1000)
                        } else if (countdown == 0L) {
                            myHandler.sendMessageDelayed(message, 500)
                        } else if (countdown < 0) {
                            tvCountdownToBenefits!!.text = "0:00:00"
                            getAirdropInfo()
                            removeMessages(0)
                            return
                        }
                        // Worked example: countdown 3725 gives hour = 1, fen = 3725 / 60 % 60 = 2
                        // and miao = 5, so the text is "1:02:05". Hours are not padded and can go
                        // past 24.
                        val miao = countdown % 60
                        val hour = countdown / 3600

                        val fen = countdown / 60 % 60
                        val fenS = if (fen < 10) "0$fen" else fen.toString()
                        val miaoS = if (miao < 10) "0$miao" else miao.toString()
                        tvCountdownToBenefits!!.text = "$hour:$fenS:$miaoS"
                    }
                }
            }
        }
    }

    /**
     * The status drives the token panel: isAirdropOpen 0 hides it, and the other values show it
     * and choose the label, the description and whether the claim button responds.
     */
    internal fun getAirdropInfo() {
        val gameApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        gameApiService.getAirdropInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<AirdropInfoBean>() {
                    override fun onSuccess(data: AirdropInfoBean?) {
                        if (data != null) {
                            // Any countdown chain still pending is cleared first, so a refresh
                            // never leaves two chains updating the same text.
                            myHandler.removeMessages(0)
                            if (data.isAirdropOpen == 0) {
                                llToken!!.visibility = View.GONE
                            } else {
                                llToken!!.visibility = View.VISIBLE
                                // Label and clickability are reset before the status branches, so
                                // a status other than 0, 1 or 2 leaves a blank and unclickable
                                // button.
                                tvCountdownToBenefits!!.text = ""
                                tvReceiveStatus!!.isClickable = false
                                if (data.isHaveReceived == 0) {
                                    tvReceiveStatus!!.text = ""
                                    tvBenefitsDescription!!.text = mContext.getString(R.string.game_countdown_to_benefits)
                                    // A countdown is started if either a next time is present or
                                    // the countdown is nonzero. With nextTime set and countdown 0,
                                    // the handler gets 0, waits 500 ms, gets -1 and then requests
                                    // the status again.
                                    if (data.nextTime != null || data.countdown != 0L) {
                                        //计算时间 设置为0时，要手动刷新接口，重新获取收益资格
                                        val msg = Message()
                                        msg.what = 0
                                        val bd = Bundle()
                                        bd.putLong("countdown", data.countdown)
                                        msg.data = bd
                                        myHandler.sendMessage(msg)
                                    }
                                } else if (data.isHaveReceived == 1) {
                                    //已领取
                                    tvReceiveStatus!!.text = mContext.getString(R.string.game_benefit_received)
                                    tvBenefitsDescription!!.text = mContext.getString(R.string.game_countdown_to_benefits)
                                    if (data.nextTime != null || data.countdown != 0L) {
                                        //计算时间 设置为0时，要手动刷新接口，重新获取收益资格
                                        val msg = Message()
                                        msg.what = 0
                                        val bd = Bundle()
                                        bd.putLong("countdown", data.countdown)
                                        msg.data = bd
                                        myHandler.sendMessage(msg)
                                    }
                                } else if (data.isHaveReceived == 2) {
                                    //可领取
                                    tvReceiveStatus!!.text = mContext.getString(R.string.game_token_receive)
                                    tvBenefitsDescription!!.text = mContext.getString(R.string.game_token_receiveing_tag)
                                    tvReceiveStatus!!.isClickable = true
                                    // A direct listener replaces the adapter's child-click
                                    // handling on this view. It ignores quick repeated taps,
                                    // starts the eligibility check and sends a GAME_BENEFITS event
                                    // through Tracker only when the SDK type is "KA".
                                    tvReceiveStatus!!.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(p0: View?) {
                                            if (!ViewUtil.fastDoubleClick()) {
                                                getAirdropCheck()
                                                if ("AF" == SpUtil.getSdkType()) {
                                                } else if ("KA" == SpUtil.getSdkType()) {
                                                    Tracker.sendEvent(AppEventType.GAME_BENEFITS, AppEventType.GAME_BENEFITS)
                                                }
                                            }
                                        }
                                    })

                                }

                            }
                        }
                    }
                })
    }

    /**
     * 查询AP空投领取权限检查
     */
    internal fun getAirdropCheck() {
        // The loading dialog is shown before the request and dismissed in onNext when a response
        // arrives, or in onError.
        fragment.showLoadingDialog()
        val gameApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        gameApiService.getAirdropCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onNext(response: BaseResponse<Any>) {
                        fragment.dismissLoadingDialog()
                        super.onNext(response)
                    }

                    override fun onSuccess(data: Any?) {
                        // When the check succeeds, a GetTokenDialog is opened, and its confirm
                        // button calls getAirdropReceive to make the actual claim.
                        GetTokenDialog(mContext, 0,
                                object : GetTokenDialog.ConfirmListener {
                                    override fun onClickListener() {
                                        getAirdropReceive()
                                    }
                                }).show()

                    }

                    override fun onError(e: Throwable) {
                        fragment.dismissLoadingDialog()
                        if (e is ApiException) {
                            // Every API error first refreshes the airdrop status, so the panel
                            // reflects the server's current state before any error dialog appears.
                            getAirdropInfo()
                            // 210101不在白名单中；
                            // 210110当前token不支持AP空投配置；
                            // 210111目前无可领取的token；
                            // 210112token可领取数量不足，无法领取；
                            // 210108已达该token领取上限，无法领取；
                            // 210109目前不在领取时段，请稍后重试；
                            if (e.errCode == "210101" || e.errCode == "210110" ||
                                    e.errCode == "210111" || e.errCode == "210112"
                                    || e.errCode == "210108" || e.errCode == "210109") {
                                var dialog = GetTokenDialog(mContext, 2, null)
                                dialog.setErrorTip(e.errMsg)
                                dialog.show()
                                return
                            }

                            // 210102谷歌认证未开启，请开启后重试；
                            // 210103谷歌验证失效,请重新开启谷歌后再试；
                            // 210106谷歌认证未通过，请开启后重试；
                            // 210105身份认证未通过，请实名认证后重试；
                            // 210107邮箱认证未通过，请绑定邮箱后重试；
                            if (e.errCode == "210102" || e.errCode == "210103" || e.errCode == "210106"
                                    || e.errCode == GameErrorCode.PLEASE_FIRST_BIND_PHONE || e.errCode == GameErrorCode.PLEASE_FIRST_BIND_EMAIL) {
                                //需要先进行校验，各个校验通过后才能进行
                                var dialog = AuthenticateDialog(mContext, true, e.errCode, e.errMsg,
                                        object : AuthenticateDialog.ConfirmListener {
                                            override fun onClickListener(code: String?) {
                                                if (code != null) {
                                                    when (code) {
                                                        GameErrorCode.PLEASE_FIRST_BIND_PHONE -> {
                                                            mContext.startActivity(Intent(mContext, BindMobileActivity::class.java))
                                                        }
                                                        "210106" -> {
                                                            mContext.startActivity(Intent(mContext, GoogleVerActivity::class.java))
                                                        }
                                                        GameErrorCode.PLEASE_FIRST_BIND_EMAIL -> {
                                                            mContext.startActivity(Intent(mContext, BindEmailActivity::class.java))
                                                        }
                                                        "210102", "210103" -> {
                                                            //都统一到安全Activity
                                                            mContext.startActivity(Intent(mContext, SafeSetActivity::class.java))
                                                        }
                                                    }
                                                }
                                            }
                                        })
                                dialog.show()
                                return
                            }
                        }

                        // Errors not handled above, including errors that are not ApiException, go
                        // to the base observer's default handling.
                        super.onError(e)
                    }

                })
    }

    /**
     * A null result leaves the recent list as it is; an empty list goes to the adapter, and the
     * data observer then shows the empty-state text.
     */
    private fun getGameLast7Data() {
        val gameApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        gameApiService.getGameOftenPlay()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<List<OftenPlayBean>>() {
                    override fun onSuccess(data: List<OftenPlayBean>?) {
                        if (data != null) {
                            last7Adapter!!.setData(data)
                        }
                    }
                })
    }

    /**
     * As with the recent list, a null result is ignored and a non-null list replaces the game
     * adapter's data.
     */
    private fun getGameList() {
        val gameApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        gameApiService.getGameList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<List<GameListBean>>() {
                    override fun onSuccess(data: List<GameListBean>?) {
                        if (data != null) {
                            gameListAdapter!!.setData(data)
                        }
                    }
                })
    }

    /**
     * Claims the airdrop; on success the status is refreshed and the claimed amount is shown, and
     * on a listed failure code an error dialog is shown.
     */
    internal fun getAirdropReceive() {
        fragment.showLoadingDialog()
        val gameApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        gameApiService.getAirdropReceive()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        // The status refresh runs before the amount dialog is built, so the panel
                        // moves on from the claimable state even if the dialog step fails.
                        getAirdropInfo()
                        // The payload is read as JSON text, and a missing amount or currency
                        // becomes an empty string through optString.
                        val json = JSONObject(data.toString())
                        val amount = json.optString("amount")
                        val currency = json.optString("currency")
                        var dialog = GetTokenDialog(mContext, 1, null)
                        try {
                            // Trailing zeros are removed for display, so "12.500" becomes "12.5"
                            // and "100.00" becomes "100" through toPlainString. Exceptions from
                            // parsing the amount or from showing the dialog are caught here, and
                            // no dialog appears.
                            dialog.setReceivedParameter(if (amount.isNullOrEmpty()) "" else BigDecimal(amount).stripTrailingZeros().toPlainString(), currency)
                            dialog.show()
                        } catch (e: Exception) {
                        }
                    }

                    override fun onError(e: Throwable) {
                        fragment.dismissLoadingDialog()
                        if (e is ApiException) {
                            // Unlike the check, a failed claim only handles the availability codes
                            // with an error dialog; the verification codes go to the base
                            // handling.
                            getAirdropInfo()
                            // 210101不在白名单中；
                            // 210110当前token不支持AP空投配置；
                            // 210111目前无可领取的token；
                            // 210112token可领取数量不足，无法领取；
                            // 210108已达该token领取上限，无法领取；
                            // 210109目前不在领取时段，请稍后重试；
                            if (e.errCode == "210101" || e.errCode == "210110" ||
                                    e.errCode == "210111" || e.errCode == "210112"
                                    || e.errCode == "210108" || e.errCode == "210109") {
                                var dialog = GetTokenDialog(mContext, 2, null)
                                dialog.setErrorTip(e.errMsg)
                                dialog.show()
                                return
                            }
                        }
                        super.onError(e)
                    }

                    // The base observer gets the response first, and the loading dialog is
                    // dismissed after it, the reverse order from getAirdropCheck.
                    override fun onNext(response: BaseResponse<Any>) {
                        super.onNext(response)
                        fragment.dismissLoadingDialog()
                    }
                })
    }

    /**
     * The host implements this to open a game: single mode gets the game code and link, and PK
     * mode also gets an image URL, which is smallImg from the recent list or mainImg from the game
     * list.
     */
    interface OnModeClickListener {
        fun singleModeClickListener(gameCode: String, link: String)
        fun pkModeClickListener(gameCode: String, mainImg: String, link: String)
    }
}
