/*
 * Shows one OTC exchange order, chosen by the order id in the intent, and lets the user act on it:
 * trade against it, open a follow-up order, or refund it. Each onResume, pull-to-refresh and
 * load-more calls getHeadDetail, which fetches the order header and lays it out through
 * setHeadDetailData. It then fetches the paged participant list through getRecord, whose result
 * drives judgeEmptyData. setHeadDetailData also starts several independent requests (fee rate,
 * balance, friend or group info, trading check); their callbacks fill the shared JSON objects
 * openOtcParams and otcTradeParams, which the confirm button sends later. tradeType and isSingle
 * from the intent, together with the order status held in otcStatus, decide which views, texts and
 * button actions apply, and every typed amount is quoted by the server, with isResetPayAmount
 * keeping the server's corrected amount from starting a second quote.
 */
package com.valsalio.didi.main.exchange

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.me.assets.AssetsListBean
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity
import com.valsalio.didi.model.AccountByVersionBean
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.OtcDetailBean
import com.valsalio.didi.model.OtcDetailListBean
import com.valsalio.didi.model.OtcGetAmountBean
import com.valsalio.didi.model.OtcOpenBean
import com.valsalio.didi.utils.AndroidDes3Util
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DecimalDigitsInputFilter
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.HttpReqAddSignUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.CircleImageView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_detail_exchange.*

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * otc订单 挂单的详情
 */



class DetailExchangeActivity : BaseActivity() {

    /**
     * Read from the intent in initView; 0 and 1 select two separate flows for the layout, the
     * confirm action and which params object gets filled, and any other value skips most of those
     * branches.
     */
    var tradeType = 0
    /**
     * Also picks type 1 (single) or 2 (group) for the open-order body and the trading check.
     */
    var isSingle = false //是否为单聊订单
    /**
     * Read by initOpenOrder's success handler only after isRefund: when true, a successful call
     * opens the payment-success screen instead of finishing.
     */
    var isTrade = false

    /**
     * Countdown for an open order; setHeadDetailData cancels the previous one before it may start
     * another, and onDestroy cancels it so it does not outlive the screen.
     */
    private var timer: CountDownTimer? = null
    private var mAdapter: TradeDetailListAdapter? = null
    /**
     * Stays empty unless the intent carries an id; onResume loads nothing while it is empty.
     */
    private var orderId: String = ""

    private val iconMaps: HashMap<String, String> = HashMap()

    /**
     * 1-based page of the participant list; refresh and onResume reset it to 1, and load-more
     * advances it only while it is below totalPage.
     */
    private var page: Int = 1
    private var pageSize: Int = 10
    private var totalPage: Int = 1
    /**
     * Set by refundOrder's success so that the initOpenOrder success that follows reloads the
     * order instead of finishing; cleared there.
     */
    private var isRefund = false

    /**
     * Built as "name(code)" from group or friend info, formatted into otc_details_0005 and shown
     * in tv_no_data while the order is open.
     */
    private var waitOtc = "" //等待XXX进行换汇

    /**
     * -1 means no detail has loaded yet, and judgeStatus does nothing then; otherwise it is the
     * server status, except that setHeadDetailData forces 2 when progress reaches 1.
     */
    var otcStatus = -1  //otc交易状态

    /**
     * Body for opening a new order. getHeadDetail replaces it with an empty object on every load,
     * so every field must be filled again by setHeadDetailData and its callbacks before confirm
     * sends it.
     */
    var openOtcParams = JsonObject()

    var saleAmount = "0"
    var saleCurrency = ""
    var tradeCurrency = ""
    /**
     * Percentage string without the "%" sign; it stays "0.2" until getFeeRate replaces it with the
     * currency's rate times 100.
     */
    var feeRate = "0.2"

    private var isJoin = 0 //是否已经参与该张订单数据 0否 1是

    /**
     * Body for doTrade on the taking side: getMark, payMark and orderId come from the detail,
     * avatar, nickName and feeRate come from callbacks, and payAmount and getAmount are added
     * last.
     */
    private var otcTradeParams = JsonObject()

    /**
     * Spendable balance of the currency being paid, as a plain string rounded down by getBalance;
     * it is "0" until that response arrives, and tv_all uses it as the upper bound.
     */
    private var balance = "0"

    private val mHandler = Handler()
    /**
     * "nickname(inviteCode)" of the order's creator, filled by getTraderInviteCode and handed to
     * the success screen as otc_trader.
     */
    var traderNameCode = ""
    /**
     * Remaining payable amount from the detail response; tv_all caps the input at it when the
     * balance is larger.
     */
    private var resideAmount = ""

    /**
     * Set just before the code itself writes a server amount into et_need_pay, so the text watcher
     * skips one quote request instead of looping.
     */
    private var isResetPayAmount = false


    /**
     * Overwritten from the detail response after setHeadDetailData has already run; the default of
     * 8 applies only before the first load.
     */
    var receiveScale = 8 //接收币的精度
    var sendScale = 8 //支付币种精度

    /**
     * Maps a currency code to its scale, loaded from the cache in initView and passed through
     * MyAppUtil.getScale whenever an amount is rounded down.
     */
    var scalMaps = HashMap<String,String>()

    override fun getLayoutResId(): Int = R.layout.activity_detail_exchange

    /**
     * Rows of all loaded pages: a page-1 response replaces them, later pages append, and the
     * adapter is reset with this list after each response.
     */
    private var mList : MutableList<OtcDetailListBean.RowsBean> = mutableListOf()

    /**
     * Each taking-side path checks its input before any dialog opens. A trade needs a positive
     * amount in et_need_pay, and opening needs minAmount and timeLimit as strings in
     * openOtcParams. A single-chat open also needs a positive amount, so "" or "0" stops with a
     * toast.
     */
    private inner class ConfirmClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            // The taking side (tradeType 1): status 1 means trade on the open order, any other
            // status means open a new order. The seller's tap (refund, change) goes to TradeClickListener.
            if (0 == tradeType) {
                TradeClickListener(this@DetailExchangeActivity).onClick(v)
            } else if (1 == tradeType) {
                if (1 == otcStatus) {  //确认交易
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_need_pay).text.toString()) || StringUtil.stringToDouble(
                            findViewById<EditText>(R.id.et_need_pay).text.toString()
                        ).compareTo(
                            0
                        ) <= 0
                    ) {
                        ToastUtil.showToast(getString(R.string.Universal_0112))
                        return
                    } else {
                        showDoTradeDialog()
                    }
                } else {
                    if (TextUtils.isEmpty(openOtcParams.get("minAmount").asString) || TextUtils.isEmpty(StringUtil.stringToDouble(openOtcParams.get("minAmount").asString).toString())) {
                        ToastUtil.showToast(getString(R.string.Universal_0110))
                        return
                    }
                    if (TextUtils.isEmpty(openOtcParams.get("timeLimit").asString) || TextUtils.isEmpty(StringUtil.stringToDouble(openOtcParams.get("timeLimit").asString).toString())) {
                        ToastUtil.showToast(getString(R.string.Universal_0111))
                        return
                    }
                    // Single chat accepts through initOpenOrder with the raw params; group chat
                    // confirms first and then posts through openOtc.
                    if (isSingle) {
                        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_need_pay).text.toString()) || StringUtil.stringToDouble(
                                findViewById<EditText>(R.id.et_need_pay).text.toString()
                            ).compareTo(
                                0
                            ) <= 0
                        ) {
                            ToastUtil.showToast(getString(R.string.Universal_0113))
                            return
                        } else {
                            showAcceptDialog()
                        }

                    } else {
                        showConfirmOpenOrderDialog()
                    }
                }
            }
        }
    }

    /**
     * On confirm, sends openOtcParams as plain JSON; the isRefund and isTrade flags then decide
     * what initOpenOrder's success does.
     */
    private fun showAcceptDialog(){
        AssetsConfirmDialog(object : AssetsConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                initOpenOrder(openOtcParams.toString())
            }
        }, this).builder().setMsg("msg", getString(R.string.Otc_tips_0022)).show()
    }


    /**
     * doTrade reads et_need_pay and tv_get at confirm time, so the quote shown then is what gets
     * sent.
     */
    private fun showDoTradeDialog(){
        AssetsConfirmDialog(object : AssetsConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                doTrade()
            }
        }, this).builder().setMsg("msg",getString(R.string.Otc_tips_0023)).show()
    }
    
    /**
     * feeRate is added only on confirm, so the latest value from getFeeRate is used; otcStatus is
     * checked again at that point, where 1 refunds and anything else opens an order from
     * openOtcParams.
     */
    private fun showConfirmOpenOrderDialog(){
        AssetsConfirmDialog(object : AssetsConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                openOtcParams.addProperty("feeRate", feeRate)
                if (1 == otcStatus) {
                    refundOrder()
                } else {
                    openOtc(DataUtil.creatRequestBody(openOtcParams))
                }
            }
        }, this).builder().setMsg("msg", getString(R.string.Otc_tips_0018)).show()
    }


    /**
     * Reads the intent flags before any view depends on them, then sets up the header, list,
     * cached maps, refresh listeners and input handling; the data itself loads later in onResume.
     */
    override fun initView() {
        tradeType = intent.getIntExtra(Constants.TYPE, 0)
        if (intent.hasExtra(Constants.IS_SINGLE)) {
            isSingle = intent.getBooleanExtra(Constants.IS_SINGLE, false)
        }
        if (intent.hasExtra(Constants.ORDER_ID)) {
            orderId = intent.getStringExtra(Constants.ORDER_ID)!!
        }
        initToolbar(
            false,
            String.format(mContext.resources.getString(R.string.otc_details_0001)),
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0,R.drawable.ic_back))

        toolbar?.setBackgroundColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_090D17_FEFFFE)).getColor(0,getResources().getColor(R.color.main_bg_color)))

        // The bar shows 0 until setHeadDetailData sets a maximum of 100 and the real progress.
        progress.setProgressColor(100)
        progress.progress = 0f
        progress.setProgressColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_5279F1_white)).getColor(0,getResources().getColor(R.color.color_5279F1)))
        tv_ratio.text = MainApp.context.getString(R.string.oct_create_0015) + "- -"
        // Blocking focus in the list's children and turning off its nested scrolling stop the list
        // from taking focus or scrolling on its own inside the page.
        rv_list.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        rv_list.isNestedScrollingEnabled = false
        mAdapter = TradeDetailListAdapter()
        rv_list.adapter = mAdapter
        mAdapter?.resetItems(mList)
        // Only the taking side sees the amount input area.
        if (0 == tradeType) {
            layout_process.visibility = View.GONE
        } else if (1 == tradeType) {
            layout_process.visibility = View.VISIBLE
        }
        // The rate row is hidden for single-chat orders.
        if (isSingle) {
            rl_rate.visibility = View.GONE
        } else {
            rl_rate.visibility = View.VISIBLE
        }

        //获取缓存的数据
        val data = MyAppUtil.getHashMapData(mContext, "assets_maps")
        // Cleared first so a reload replaces the cached entries instead of merging them with old
        // ones.
        iconMaps.clear()
        iconMaps.putAll(data)

        scalMaps.clear()
        scalMaps.putAll(MyAppUtil.getHashMapData(mContext, Constants.COIN_SCALE_MAP))

        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1; getHeadDetail then reloads page 1 of the list
                // through getRecord.
                page = 1
                getHeadDetail()
            }
        })
        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more also goes through getHeadDetail, so the header is reloaded and the
                // input cleared before the next page is fetched; at the last page it only stops
                // the indicator.
                if (page < totalPage) {
                    page++
                    getHeadDetail()
                } else {
                    refresh.finishLoadMore()
                }
            }
        })
        tv_info.text = mContext.getString(R.string.otc_details_0020, "- -")
        initListener()
        initEditListener()
        tv_use.text = mContext.getString(R.string.wallet_list_0046,"- -")
    }

    /**
     * getBalance later replaces this filter with one built from the scale of the currency being
     * paid.
     */
    private fun initEditListener(){
        et_need_pay.filters = arrayOf(
            DecimalDigitsInputFilter(
                100,
                8
            )
        )
         et_need_pay.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A lone "." becomes "0." with the cursor at the end; that setText runs this
                // watcher again with "0.".
                if (et_need_pay.text.toString().equals(".")) {
                    et_need_pay.setText("0.")
                    et_need_pay.setSelection(et_need_pay.text.toString().length)
                } else {
                    // Quotes are requested only on the taking side of an open order (status 1); an
                    // empty or non-positive amount clears the receive field instead.
                    if (1 == tradeType && 1 == otcStatus) {
                        if (!TextUtils.isEmpty(et_need_pay.text.toString())
                            && StringUtil.stringToDouble(et_need_pay.text.toString()).compareTo(
                                0
                            ) > 0
                        ) {
                            var params: JsonObject = JsonObject()
                            // This flag is consumed here when the text came from getAmount, so the
                            // server's own amount is not quoted again.
                            if (isResetPayAmount) {
                                isResetPayAmount = false
                                return
                            }
                            params.addProperty("orderId", orderId)
                            params.addProperty("payAmount", et_need_pay.text.toString())
                            getAmount(params)
                        } else {
                            tv_get.text = ""
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initListener(){
        btn_confirm.setOnClickListener(ConfirmClickListener())
        tv_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleared so the amount set below always starts a quote.
                isResetPayAmount = false
                if (!TextUtils.isEmpty(resideAmount)) {
                    // Fills in the smaller of balance and resideAmount. Example: balance 50 and
                    // resideAmount 30 give 30, rounded down to the scale that scalMaps holds for
                    // the currency in tv_unit; balance 20 instead gives 20 as it is. An empty
                    // resideAmount falls back to balance.
                    if (balance.toDouble() > resideAmount.toDouble()) {
                        et_need_pay.setText(
                            BigDecimalUtl.roundScaleDown(
                                resideAmount,
                                MyAppUtil.getScale(scalMaps.get(tv_unit.text.toString()))
                            )
                        )
                    } else {
                        et_need_pay.setText(balance)
                    }
                } else {
                    et_need_pay.setText(balance)
                }
            }
        })
    }

    private fun setEmpty() {
        judgeEmptyData()
    }

    /**
     * judgeEmptyData calls this only for single-chat orders whose tradeType is not 0. Status 2
     * shows the list and hides the process area and button even when the list is empty.
     */
    private fun judgeStatus() {
        if (-1 != otcStatus) {
            if (2 == otcStatus) {
                //交易完成
                layout_list.visibility = View.VISIBLE
                layout_empty.visibility = View.GONE
                layout_process.visibility = View.GONE
                btn_confirm.visibility = View.GONE
            } else if (1 == tradeType) {
                // Reached here with status 3: the taker gets the empty layout with the
                // otc_details_0007 message.
                if (2 == otcStatus || 3 == otcStatus) {
                    layout_empty.visibility = View.VISIBLE
                    layout_list.visibility = View.GONE
                    val drawable = theme.obtainStyledAttributes(intArrayOf(R.attr.icon_exchange_nodata_white)).getDrawable(0)
                    tv_no_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
                    tv_no_data.text = MainApp.context.getString(R.string.otc_details_0007)
                }
            } else {
                // For the seller side the button text follows the status: 1 and 3 get their own
                // texts, and any other status just keeps the button visible.
                tv_info.visibility = View.GONE
                if (1 == otcStatus) {
                    btn_confirm.text = getString(R.string.otc_details_0010)
                    tv_info.visibility = View.GONE
                    btn_confirm.visibility = View.VISIBLE
                } else if (3 == otcStatus) {
                    btn_confirm.text = getString(R.string.otc_details_0011)
                    btn_confirm.visibility = View.VISIBLE
                } else {
                    btn_confirm.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs after every list response or failure. With no rows it picks the empty layout, message
     * and button from isSingle, tradeType and otcStatus; with rows it shows the list and only
     * adjusts the button. Example: a group order on the taking side with status 1 and no rows
     * hides both layouts, so only the input area shows.
     */
    private fun judgeEmptyData() {
        if (mList!!.size == 0) {
            // On the taking side of an open order the empty placeholder stays hidden in both chat
            // types, so the input area stands alone.
            if (isSingle && 1 == otcStatus && 1 == tradeType) {
                findViewById<View>(R.id.layout_empty).visibility = View.GONE
            } else if (!isSingle && 1 == tradeType && 1 == otcStatus) {
                findViewById<View>(R.id.layout_empty).visibility = View.GONE
            } else {
                findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
            }

            findViewById<View>(R.id.layout_list).visibility = View.GONE
            // Single chat: the seller side gets a message and button for status 3 or 1, and the
            // taking side is left to judgeStatus.
            if (isSingle) {
                if (0 == tradeType) {
                    if (3 == otcStatus) {
                        val drawable = theme.obtainStyledAttributes(intArrayOf(R.attr.icon_exchange_nodata_white)).getDrawable(0)
                        tv_no_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
                        tv_no_data.text = MainApp.context.getString(R.string.otc_details_0006)
                        btn_confirm.text = getString(R.string.otc_details_0011)
                        btn_confirm.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_info).visibility = View.GONE
                    } else if (1 == otcStatus) {
                        val drawable = theme.obtainStyledAttributes(intArrayOf(R.attr.icon_exchange_end_white)).getDrawable(0)
                        tv_no_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
                        tv_no_data.text = waitOtc
                        tv_no_data.text = waitOtc
                        btn_confirm.text = getString(R.string.otc_details_0010)
                        btn_confirm.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_info).visibility = View.GONE
                    }
                } else {
                    judgeStatus()
                }
            } else {
                // Group chat: the seller side handles status 1 and 3, and the taking side shows
                // the empty message only for status 2 or 3.
                if (0 == tradeType) {
                    if (1 == otcStatus) {
                        val drawable = theme.obtainStyledAttributes(intArrayOf(R.attr.icon_exchange_end_white)).getDrawable(0)
                        tv_no_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
                        tv_no_data.text = waitOtc
                        btn_confirm.visibility = View.VISIBLE
                        btn_confirm.text = getString(R.string.otc_details_0010)
                        findViewById<TextView>(R.id.tv_info).visibility = View.GONE
                    } else if (3 == otcStatus) {
                        val drawable = theme.obtainStyledAttributes(intArrayOf(R.attr.icon_exchange_nodata_white)).getDrawable(0)
                        tv_no_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
                        tv_no_data.text = MainApp.context.getString(R.string.otc_details_0006)
                        btn_confirm.visibility = View.VISIBLE
                        btn_confirm.text = getString(R.string.otc_details_0011)
                    }
                } else {
                    if (2 == otcStatus || 3 == otcStatus) {
                        findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
                        findViewById<View>(R.id.layout_list).visibility = View.GONE
                        val drawable = theme.obtainStyledAttributes(intArrayOf(R.attr.icon_exchange_nodata_white)).getDrawable(0)
                        tv_no_data.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
                        tv_no_data.text = MainApp.context.getString(R.string.otc_details_0007)
                    }
                }
            }
        } else {
            // With rows, a completed order hides the process area and button; the seller keeps the
            // button only while the order is open.
            if (2 == otcStatus) {
                layout_process.visibility = View.GONE
                btn_confirm.visibility = View.GONE
            } else if (0 == tradeType) {
                if (1 == otcStatus) {
                    btn_confirm.visibility = View.VISIBLE
                    btn_confirm.text = getString(R.string.otc_details_0010)
                    tv_info.visibility = View.GONE
                } else {
                    btn_confirm.visibility = View.GONE
                    tv_info.visibility = View.GONE
                }
            }
            layout_empty.visibility = View.GONE
            layout_list.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the app-wide trading flag, then reloads from page 1 every time the screen comes back,
     * for example from the success screen.
     */
    override fun onResume() {
        super.onResume()
        MainApp.instance.setIsTrading(false)
        if (!TextUtils.isEmpty(orderId)) {
            page = 1
            getHeadDetail()
        }
    }

    //获取头部数据
    fun getHeadDetail() {
        // Fresh objects on every load keep values from the previous response out of the next
        // request; callbacks write into whichever object the field holds when they complete.
        openOtcParams = JsonObject()
        otcTradeParams = JsonObject()
        val params = JsonObject()
        params.addProperty("orderId", orderId)
        val requestBody = DataUtil.creatRequestBody(params)
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getOtcDetail(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<OtcDetailBean>() {
                override fun onSuccess(result: OtcDetailBean?) {
                    // The input and quote are cleared on success, then the header is laid out,
                    // then the list is fetched for the current page; the scales are copied only
                    // after that.
                    et_need_pay.setText("")
                    tv_get.text = ""
                    refresh.finishRefresh()
                    if (result != null) {
                        setHeadDetailData(result)
                        getRecord()
                        sendScale = result.payCurrencyScale
                        receiveScale = result.getCurrencyScale
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refresh.finishRefresh()
                }
            })
    }


    /**
     * Posts page, pageSize and orderId; page 1 replaces mList and later pages append to it.
     */
    private fun getRecord() {
        val params = JsonObject()
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", pageSize)
        params.addProperty("orderId",orderId)
        val requestBody = DataUtil.creatRequestBody(params)
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getOtcDetailList(requestBody).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribeWith(object : BaseObserver<OtcDetailListBean>() {
            override fun onSuccess(result: OtcDetailListBean?) {
                refresh.finishRefresh()
                refresh.finishLoadMore()
                if (null != result) {
                    // totalPage from the response decides whether load-more fetches another page.
                    totalPage = result.totalPage
                    if (null != result.rows) {
                        if (1 == page) {
                            mList!!.clear()
                            if(result.rows.size > 0){
                                mList!!.addAll(result.rows)
                            }
                        } else {
                            if(result.rows.size > 0){
                                mList!!.addAll(result.rows)
                            }
                        }
                        mAdapter?.resetItems(mList!!)
                    }
                }
                // Runs even when the result or its rows are null, so the layout always reflects
                // the current mList.
                judgeEmptyData()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                judgeEmptyData()
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }
        })
    }

    /**
     * Group-chat counterpart of getFriendsInfo. For an open order it builds waitOtc from the group
     * name and code (name A and code 7 give "A(7)"), and on the seller side it stores the group
     * avatar and name as the receiver in openOtcParams.
     */
    private fun queryGroupByGroupId(roomId: String) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.queryGroupByGroupId(roomId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :
                BaseObserver<GroupDataBean>() {
                public override fun onSuccess(result: GroupDataBean?) {
                    if (result != null) {
                        if (1 == otcStatus) {
                            waitOtc = result.groupName + "(" + result.groupCode + ")"
                            waitOtc = mContext.getString(R.string.otc_details_0005,waitOtc)
                            // The null check leaves the text alone when the layout has no
                            // tv_no_data.
                            if (findViewById<View>(R.id.tv_no_data) != null) {
                                (findViewById<View>(R.id.tv_no_data) as TextView).text = waitOtc
                            }
                        }
                        if (tradeType == 0) {
                            openOtcParams.addProperty("receiverAvatar", result.groupAvatar)
                            openOtcParams.addProperty("receiverNickName", result.groupName)
                        }
                    }
                }
            })
    }

    /**
     * An empty tag uses the user's identity for the params objects or waitOtc; a non-empty tag
     * only updates the tv_name label.
     */
    private fun getFriendsInfo(otherUser: String, groupId: String, tag: String) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getFriendInfo(otherUser, groupId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                public override fun onSuccess(result: FriendInfoBean?) {
                    if (result != null) {
                        if (TextUtils.isEmpty(tag)) {
                            // otcStatus is already set when this response arrives: for a
                            // single-chat taker with status 3, the user's own info becomes the
                            // starter of the reverse order that setHeadDetailData builds.
                            if (1 == tradeType && isSingle && 3 == otcStatus) {
                                openOtcParams.addProperty("starterAvatar", result.userHeadImg)
                                openOtcParams.addProperty("starterNickName", result.userNickName)
                            } else {
                                waitOtc = mContext.getString(R.string.otc_details_0005,result.userNickName + "(" + result.inviteCode + ")")
                                if (findViewById<View>(R.id.tv_no_data) != null) {
                                    (findViewById<View>(R.id.tv_no_data) as TextView).text = waitOtc
                                }
                                // The seller stores this user as the order's receiver; the taker
                                // stores it as its own avatar and nickName in the trade body.
                                if (tradeType == 0) {
                                    openOtcParams.addProperty("receiverAvatar", result.userHeadImg)
                                    openOtcParams.addProperty("receiverNickName", result.userNickName)
                                } else {
                                    otcTradeParams.addProperty("avatar", result.userHeadImg)
                                    otcTradeParams.addProperty("nickName", result.userNickName)
                                }
                            }
                        } else {
                            // A friend note, when present, is shown instead of the nickname.
                            if (TextUtils.isEmpty(result.friendNotes)) {
                                (findViewById<View>(R.id.tv_name) as TextView).text = result.userNickName
                            } else {
                                (findViewById<View>(R.id.tv_name) as TextView).text = result.friendNotes
                            }
                        }
                    }
                }

                public override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * Only fills traderNameCode; nothing is shown until a trade succeeds.
     */
    private fun getTraderInviteCode(otherUser: String, groupId: String) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getFriendInfo(otherUser, groupId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                public override fun onSuccess(result: FriendInfoBean?) {
                    if (result != null) {
                        traderNameCode = result.userNickName + "(" + result.inviteCode + ")"
                    }
                }

                public override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * Shows the loading dialog; OpenOtcObserver handles the result.
     */
    private fun openOtc(param: RequestBody) {
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java).openOtc(param)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(OpenOtcObserver(this))
    }

    /**
     * Takes a ready JSON string: the raw openOtcParams when accepting, or the wrapper with
     * encrypted data from refundOrder. On success isRefund is checked first, then isTrade, and
     * otherwise the screen finishes.
     */
    fun initOpenOrder(json: String){
        showLoadingDialog()
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json)
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.initOpenOtcNew(requestBody).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribeWith(object : BaseObserver<Any>() {
            public override fun onSuccess(result: Any?) {
                dismissLoadingDialog()
                if (isRefund) {
                    isRefund = false
                    ToastUtil.showToast(getString(R.string.Universal_0115))
                    getHeadDetail()
                } else if (isTrade) {
                    ToastUtil.showToast(getString(R.string.Universal_0113))
                    // The success screen gets the values still on screen, and the input is cleared
                    // afterwards.
                    val intent = Intent(mContext,AssetsPaySuccessActivity::class.java)
                    intent.putExtra(Constants.IS_OTC, true)
                    intent.putExtra("pay_money", et_need_pay.text.toString())
                    intent.putExtra("currency", tv_unit.text.toString())
                    intent.putExtra("otc_trader", traderNameCode)
                    intent.putExtra("otc_fee_rate", feeRate + "%")
                    startActivity(intent)
                    et_need_pay.setText("")
                    tv_get.text = ""
                } else {
                    ToastUtil.showToast(getString(R.string.Universal_0114))
                    finish()
                }
            }

            public override fun onError(e: Throwable) {
                super.onError(e)
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Refunding takes two steps: refundOtc returns payment data, which is signed, encrypted and
     * sent through initOpenOrder.
     */
    fun refundOrder() {
        showLoadingDialog()
        val params = JsonObject()
        params.addProperty("ordersId", orderId)
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.refundOtc(DataUtil.creatRequestBody(params)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :
                BaseObserver<OtcOpenBean>() {
                public override fun onSuccess(openOtcBean: OtcOpenBean?) {
                    dismissLoadingDialog()
                    if (openOtcBean != null) {
                        // Set before initOpenOrder runs so that its success reloads the order
                        // instead of finishing.
                        isRefund = true
                        val map = HashMap<String, Any>()
                        map["bizType"] = openOtcBean.bizType
                        map["businessCode"] = openOtcBean.businessCode
                        // The same timestamp and random number go into both the signing map and
                        // the bean, so the signed values equal the sent ones.
                        val currentTimeMillis: Long = System.currentTimeMillis()
                        map["orderExpireTime"] = currentTimeMillis
                        map["payBody"] = Gson().toJson(openOtcBean.payBody)
                        // Uniform in 0 to 999999999.
                        val random: Int = SecureRandom().nextInt(1000000000)
                        map["random"] = random
                        val openBean = OtcOpenBean()
                        openBean.bizType = openOtcBean.bizType
                        openBean.businessCode = openOtcBean.businessCode
                        openBean.orderExpireTime = currentTimeMillis
                        openBean.random = random
                        openBean.sign = HttpReqAddSignUtil.getPaySign(map)
                        openBean.setPayBody(openOtcBean.payBody)
                        // The whole signed bean is serialized, encoded with AndroidDes3Util into
                        // encryptedData, and only that wrapper's JSON is posted.
                        val otcOpen = Gson().toJson(openBean)

                        val bean = AccountByVersionBean()
                        bean.encryptedData = AndroidDes3Util.encode(otcOpen)
                        initOpenOrder(Gson().toJson(bean))
                    }
                }

                public override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Adds the current input and the quote shown in tv_get to otcTradeParams just before posting;
     * DoTradeObserver handles the result.
     */
    fun doTrade() {
        showLoadingDialog()
        otcTradeParams.addProperty("payAmount", et_need_pay.text.toString())
        otcTradeParams.addProperty("getAmount", tv_get.text.toString())

        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.doOtcTrade(DataUtil.creatRequestBody(otcTradeParams)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribeWith(DoTradeObserver(this))
    }

    /**
     * Scans the returned list and uses the first entry whose currency matches. Example: a rate of
     * 0.01 times 100 gives "1.0" before DataUtil.subZeroAndDot, and the info line shows it with
     * "%".
     */
    private fun getFeeRate(currency: String) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getAllCurrencyList2(currency)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                public override fun onSuccess(result: ArrayList<AssetsListBean>?) {
                    if (null != result) {
                        var i: Int = 0
                        val size: Int = result.size
                        while (i < size) {
                            if (currency.equals(result[i].currency)) {
                                feeRate = result[i].getOtcExchangeFeeRate()
                                feeRate = (feeRate.toDouble() * 100).toString()
                                feeRate = DataUtil.subZeroAndDot(feeRate)
                                // The taker's trade body picks up the new rate at once; the
                                // seller's openOtcParams gets it only on confirm.
                                if (1 == tradeType) {
                                    otcTradeParams.addProperty("feeRate", feeRate)
                                }
                                val tvInfo = (findViewById<View>(R.id.tv_info)) as TextView
                                tvInfo.text = mContext.getString(R.string.otc_details_0020,feeRate + "%")
                                break
                            }
                            i++
                        }
                    }
                }
            })
    }

    /**
     * Uses the first matching currency. It rounds the balance down to that currency's scale, shows
     * it in tv_use, and replaces the input filter with one using the same scale.
     */
    private fun getBalance(currency: String) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getMyBalanceCurrencyList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                public override fun onSuccess(result: ArrayList<AssetsListBean>?) {
                    if (null != result) {
                        var i                = 0
                        val size = result.size
                        while (i < size) {
                            if (currency.equals(result[i].currency)) {
                                balance = result[i].getBalance()
                                // Example: "12.3456789" with scale 4 becomes "12.3456"; dividing
                                // by 1.0 leaves the value unchanged.
                                balance = BigDecimal.valueOf(balance.toDouble())
                                    .divide(BigDecimal.valueOf(1.0)).setScale(MyAppUtil.getScale(result[i].scale), RoundingMode.DOWN).toPlainString()   //进行二次处理
                                (findViewById<View>(R.id.tv_use) as TextView).text = mContext.getString(R.string.wallet_list_0046,balance) + " " + currency
                                et_need_pay.filters = arrayOf(
                                    DecimalDigitsInputFilter(
                                        100,
                                        result[i].scale
                                    )
                                )
                                LogUtils.d("=1111====" + result[i].currency + "====" + result[i].scale)
                                break
                            }
                            i++
                        }
                    }
                }
            })
    }

    /**
     * Asks the server what a pay amount yields, and may send back a corrected pay amount that
     * replaces the input.
     */
    private fun getAmount(params: JsonObject) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getOtcAmount(DataUtil.creatRequestBody(params)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribeWith(object : BaseObserver<OtcGetAmountBean>() {
            public override fun onSuccess(result: OtcGetAmountBean?) {
                if (result != null) {
                    // When the input is disabled (single-chat taker), the server's pay amount is
                    // always written in.
                    if (!et_need_pay.isEnabled) {
                        isResetPayAmount = true
                        et_need_pay.setText(result.payAmount)
                    }
                    tv_get.text = result.getAmount
                    //判断金额是否被改变
                    if (!TextUtils.isEmpty(result.payAmount)
                        && !TextUtils.isEmpty(et_need_pay.text.toString())
                    ) {
                        // The comparison is numeric, so "1.50" against "1.5" is left alone; a
                        // different amount replaces the input, and the cursor moves to its end.
                        if (result.payAmount.toDouble() != StringUtil.stringToDouble(
                                et_need_pay.text.toString()
                            )
                        ) {
                            isResetPayAmount = true
                            et_need_pay.setText(result.payAmount)
                            // setSelection throws when the index passes the end of the text; the
                            // catch absorbs that.
                            try {
                                et_need_pay.setSelection(result.payAmount.length)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // doTrade writes getAmount again from tv_get, which holds this same value
                    // after a quote.
                    otcTradeParams.addProperty("getAmount", result.getAmount)
                }
            }

            public override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    //下面就是设置头部的详情
    private fun setHeadDetailData(result: OtcDetailBean) {
        // Lays out the header, fills both params objects and starts the side requests. The hint
        // shows only on the taking side of an open order.
        if (1 == result.status && 1 == tradeType) {
            otc_hint_tv.visibility = View.VISIBLE
        } else {
            otc_hint_tv.visibility = View.GONE
        }
        resideAmount = result.getPayResideAmount()
        btn_confirm.isEnabled = true
        btn_confirm.setBackgroundColor(resources.getColor(R.color.color_2f54eb))
        //如果进度条是100 直接让他完成
        if (result.getProgress().toDouble() == 1.0) {
            result.setStatus(2)
        }
        tv_name.text = result.nickName
        if (1 == tradeType) {
            getTraderInviteCode(result.userId, "")
        }
        //查询订单是否正在交易
        getIsTradingProcess(result.receiveId)
        // Responses of the requests started below arrive later on the main thread, so their
        // callbacks see this status.
        otcStatus = result.getStatus()
        if (null != timer) {
            timer!!.cancel()
            timer = null
        }

        getFeeRate(result.payCurrency)
        if (1 == tradeType) {
            // Until the new getBalance response arrives, this shows the balance from the previous
            // response.
            tv_use.text = mContext.getString(R.string.wallet_list_0046,balance) + " " + result.getCurrency
            if (1 == result.getStatus()) {
                getBalance(result.getCurrency)
            }
            tv_unit.setText(result.getCurrency)
            tv_get_unit.text = result.payCurrency
        }
        tradeCurrency = result.getCurrency
        saleAmount = result.payAmount
        saleCurrency = result.payCurrency
        isJoin = result.getIsJoin()
        // The seller's openOtcParams describes a new order with the same amounts: buy is what the
        // order receives and sale is what it pays. The receiver is added by callbacks only when
        // the order is open.
        if (tradeType == 0) {
            openOtcParams.addProperty("buyAmount", result.getAmount)
            openOtcParams.addProperty("buyCurrency", result.getCurrency)
            openOtcParams.addProperty("receiveId", result.receiveId)
            openOtcParams.addProperty("saleAmount", result.payAmount)
            openOtcParams.addProperty("saleCurrency", result.payCurrency)
            openOtcParams.addProperty("starterAvatar", result.avatar)
            openOtcParams.addProperty("starterNickName", result.nickName)
            openOtcParams.addProperty("minAmount", result.getMinAmount())
            openOtcParams.addProperty("timeLimit", result.timeLimit)
            if (isSingle) {
                openOtcParams.addProperty("type", 1)
                if (1 == result.getStatus()) {
                    getFriendsInfo(result.receiveId, "", "")
                }
            } else {
                if (1 == result.getStatus()) {
                    queryGroupByGroupId(result.receiveId)
                }
                openOtcParams.addProperty("type", 2)
            }
        } else {
            // The currencies cross over: the taker receives the order's pay currency (getMark) and
            // pays its get currency (payMark).
            otcTradeParams.addProperty("getMark", result.payCurrency)
            otcTradeParams.addProperty("orderId", orderId)
            otcTradeParams.addProperty("payMark", result.getCurrency)
            otcTradeParams.addProperty("feeRate", feeRate)

            // Single chat: the name label uses the creator's friend note, and for an open order
            // the creator's info becomes the counterpart.
            if (isSingle) {
                openOtcParams.addProperty("type", 1)
                getFriendsInfo(result.userId, "", "friendNote")
                if (1 == result.getStatus()) {
                    getFriendsInfo(result.receiveId, "", "")
                }
            } else {
                // Group chat: for an open order, the user's own info goes into the trade body.
                if (1 == result.getStatus() && !isSingle) {
                    val userId = SpUtil.getUserId()
                    getFriendsInfo(userId, "", "")
                }
            }
        }

        // The guard skips image loading when the response arrives after the activity has been
        // destroyed.
        if (!isDestroyed) {
            GlideUtils.load(findViewById<View>(R.id.iv_avart) as CircleImageView?, result.avatar, R.drawable.ic_def_currency)
        }
        // An open order with a positive countDown gets a HeadDetailTimer; a non-positive
        // countdown, or any other status, shows the ended deadline text and hides the process
        // area, button and info.
        if (1 == result.getStatus()) {
            val countDown                             = result.countDown
            val time                                  = countDown.toLong()
            if (time > 0) {
                timer = HeadDetailTimer(this, time, time, 1000).start()
            } else {
                tv_deadLine.text = getString(R.string.Universal_0153)
                tv_deadLine.setTextColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_ADB6CA_808080)).getColor(0,getResources().getColor(R.color.color_ADB6CA)))
                layout_process.visibility = View.GONE
                btn_confirm.visibility = View.GONE
                findViewById<TextView>(R.id.tv_info).visibility = View.GONE
            }
        } else {
            tv_deadLine.text = getString(R.string.Universal_0153)
            tv_deadLine.setTextColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_ADB6CA_808080)).getColor(0,getResources().getColor(R.color.color_ADB6CA)))
            layout_process.visibility = View.GONE
            btn_confirm.visibility = View.GONE
            findViewById<TextView>(R.id.tv_info).visibility = View.GONE
        }
        tv_from_num.text = result.payAmount
        tv_from_currency.text = result.payCurrency
        tv_to_num.text = result.getAmount
        tv_to_num_currency.text = result.getCurrency
        ViewUtil.loadCurrencyIcon(this,iv_from,result.payCurrency)
        ViewUtil.loadCurrencyIcon(this,iv_to,result.getCurrency)
        // Ratio and progress need both amounts and a positive payAmount. Example: pay 2 and get 3
        // give 1.50000000, rounded down to 8 places, shown as "1 <pay> = ... <get>".
        if (!TextUtils.isEmpty(result.payAmount) && !TextUtils.isEmpty(result.getAmount)) {
            if(result.payAmount.toDouble() > 0){
                var ratio                                : String          = BigDecimal.valueOf(result.getAmount.toDouble().toDouble()).divide(
                    BigDecimal.valueOf(result.payAmount.toDouble()),
                    8,
                    RoundingMode.DOWN
                ).toPlainString()
                ratio = DataUtil.subZeroAndDot(ratio)
                ratio = "1 " + result.payCurrency + " = " + ratio + " " + result.getCurrency
                // Example: progress 0.25 times 100.0 gives "25.000", which sets the bar to 25f.
                val progressNum = BigDecimal.valueOf(result.progress.toDouble()).multiply(BigDecimal.valueOf("100".toDouble())).toPlainString()
                (findViewById<View>(R.id.tv_progress) as TextView).text = DataUtil.subZeroAndDot(progressNum) + "%"
                progress.maxProgress = 100f
                progress.progress = progressNum.toFloat()
                (findViewById<View>(R.id.tv_ratio) as TextView).text = MainApp.context.getString(R.string.oct_create_0015) + ratio
                // A single-chat taker must take the whole order: the input is prefilled and
                // disabled, and "all" is hidden.
                if (1 == tradeType && isSingle) {
                    btn_confirm.text = getString(R.string.Universal_0062)
                    if(otcStatus == 1){
                        // The input gets the order's getAmount and tv_get gets its payAmount, each
                        // rounded down to its currency's scale.
                        et_need_pay.setText(BigDecimalUtl.roundScaleDown(result.getAmount,MyAppUtil.getScale(scalMaps.get(result.getCurrency))))
                        tv_get.text = BigDecimalUtl.roundScaleDown(result.payAmount,MyAppUtil.getScale(scalMaps.get(result.payCurrency)))
                    }
                    et_need_pay.isEnabled = false
                    findViewById<TextView>(R.id.tv_all).visibility = View.GONE

                    // Status 3 builds the reverse order: buy and sale are swapped, the receiver is
                    // the creator, and the starter is filled by getFriendsInfo with the user's own
                    // id.
                    if (3 == result.status) {
                        btn_confirm.visibility = View.VISIBLE
                        val userId = SpUtil.getUserId()
                        getFriendsInfo(userId, "", "")
                        //这里是发起人给接单人创建订单
                        openOtcParams.addProperty("buyAmount", result.payAmount)
                        openOtcParams.addProperty("buyCurrency", result.payCurrency)
                        openOtcParams.addProperty("receiveId", result.userId)
                        openOtcParams.addProperty("saleAmount", result.getAmount)
                        openOtcParams.addProperty("saleCurrency", result.getCurrency)
                        openOtcParams.addProperty("minAmount", result.minAmount)
                        openOtcParams.addProperty("timeLimit", result.timeLimit)
                        openOtcParams.addProperty("type", 1)
                        openOtcParams.addProperty("receiverAvatar", result.avatar)
                        openOtcParams.addProperty("receiverNickName", result.nickName)

                        btn_confirm.text = getString(R.string.otc_details_0008)
                    }
                } else if (!isSingle) {
                    // For group orders the button text depends on whether this user has already
                    // joined.
                    if (0 == result.getIsJoin()) {
                        btn_confirm.text = getString(R.string.Universal_0062)
                    } else {
                        btn_confirm.text = getString(R.string.otc_details_0009)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 201 returning result 100 closes this screen as well.
        if (100 == resultCode && 201 == requestCode) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending handler messages and cancels the countdown so neither runs after the
        // screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        if (null != timer) {
            timer!!.cancel()
            timer = null
        }
    }

    //判断是不是在交易
    private fun getIsTradingProcess(receivedId: String) {
        // Type 1 for single chat and 2 for group chat, as in openOtcParams;
        // IsTradingProcessObserver handles the result.
        val params = JsonObject()
        params.addProperty("receivedId", receivedId)
        params.addProperty("type", if (isSingle) 1 else 2)
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getIsOtcTrading(DataUtil.creatRequestBody(params)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribeWith(IsTradingProcessObserver())
    }
}
