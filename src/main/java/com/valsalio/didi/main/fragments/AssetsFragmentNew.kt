package com.valsalio.didi.main.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.AssetsDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.adapter.GridAssetsAdapter
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.me.assets.AssetsAddressManageActivity
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.assets.AssetsContractNew
import com.valsalio.didi.main.me.assets.AssetsDetailActivity1
import com.valsalio.didi.main.me.assets.AssetsPayToAddressActivity
import com.valsalio.didi.main.me.assets.AssetsPresenterNew
import com.valsalio.didi.main.me.assets.AssetsSearchCoinActivity
import com.valsalio.didi.main.me.assets.AssetsTransferActivity
import com.valsalio.didi.main.me.assets.AssetsTransferDetailActivity1
import com.valsalio.didi.model.AssetsMainModel
import com.valsalio.didi.model.CurrencyForAppBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.RateBean
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.CustomGridView
import com.valsalio.didi.view.RunTextView
import com.valsalio.didi.view.TabBarView
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 资产Tab首页
 */
class AssetsFragmentNew : BaseLazyFragment<AssetsContractNew.View, AssetsPresenterNew>(), AssetsContractNew.View, View.OnClickListener, OnRefreshLoadMoreListener {

    private lateinit var assets_bar: TabBarView
    private lateinit var lv_assets: RecyclerView
    private lateinit var refreshlayout: SmartRefreshLayout

    private var headerview: View? = null
    private var adapter: AssetsAdapter? = null
    private var type = ASSET_TYPE
    private var tv_assets_empty: TextView? = null
    private var tv_us: RunTextView? = null
    private var tvUsValue = ""
    private var tvBtcValue = ""
    private var tv_btc: TextView? = null
    private var tv_zc: TextView? = null
    private var tv_bb: TextView? = null
    private var tv_zc_us: TextView? = null
    private var tv_zc_btc: TextView? = null
    private var tv_bb_us: TextView? = null
    private var tv_bb_btc: TextView? = null
    private var ll_assets_zc: LinearLayout? = null
    private var ll_assets_bb: LinearLayout? = null
    private var view_zc: View? = null
    private var view_bb: View? = null
    private lateinit var meGridCommon: CustomGridView
    private var cb_check_1: CheckBox? = null
    private var cb_check_2: CheckBox? = null
    private lateinit var msAdapter: GridAssetsAdapter
    lateinit var iconNameMy: MutableList<String>

    private val iconMy = intArrayOf(R.mipmap.icon_iccw,
            R.mipmap.icon_e2q, R.mipmap.icon_otc,
            R.mipmap.icon_di_redpa)

    private var mHasBiBi = false//是否显示币币列表
    private var iv_show_or_hide_money: ImageView? = null
    private var isShowMoney = true
    private val hideStr = "***"
    private var listHeightOld = 0
    private var listHeightNew = 0
    override fun createPresenter(): AssetsPresenterNew = AssetsPresenterNew()
    private var isHideBalance: Boolean = false    // 是否隐藏余额

    override fun getLayoutResId(): Int {
        return R.layout.fragment_assets
    }

    private val iconMaps = HashMap<String, String>()
    var mList = ArrayList<CurrencyForAppBean>()
    var bList = ArrayList<CurrencyForAppBean>()
    private val mData = ArrayList<CurrencyForAppBean>()

    private var ll_assets_empty: LinearLayout? = null
    private var isRefresh: Boolean = true
    private var mRefreshDisposable: Disposable? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        Log.d("MessageEvent.NOTIFICATION_PAY", "22222")
        // Code 13 refreshes the unread badge from the pay assistant's last message; code 8 is
        // intentionally a no-op.
        if (event.code == 8) {
        } else if (event.code == 13) {
            Log.d("MessageEvent.NOTIFICATION_PAY", "33333")
            val info = LastMessageTable.getInstance(MainApp.getContext()).findLastMessage(ChatManager.Instance().getPayAssistant())//获取聊天信息
            Log.d("MessageEvent.NOTIFICATION_PAY", "44444")
            if (info != null) {
                Log.d("MessageEvent.NOTIFICATION_PAY", "5555  " + info.unreadCount.unread)

                assets_bar.setMessageUnread(info.unreadCount.unread)
            }
        }
    }


    //刷新数据
    private fun sendData() {
        getPresenter().clearData()
        refresh()
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        EventBusUtil.register(this)
        rootView?.apply {
            setOnClickListener {}
            findViewById<View>(R.id.tv_asset_account_value_1).setOnClickListener(this@AssetsFragmentNew)
            findViewById<View>(R.id.tv_mining_account_value_1).setOnClickListener(this@AssetsFragmentNew)
            findViewById<View>(R.id.iv_assets_note).setOnClickListener(this@AssetsFragmentNew)
            meGridCommon = findViewById(R.id.me_grid_common)
            tv_us = findViewById(R.id.rtv_us)
            tv_btc = findViewById(R.id.tv_btc)
            tv_zc = findViewById(R.id.tv_zc)
            tv_bb = findViewById(R.id.tv_bb)
            view_zc = findViewById(R.id.view_zc)
            view_bb = findViewById(R.id.view_bb)
            iv_show_or_hide_money = findViewById(R.id.iv_show_or_hide_money)
            findViewById<ImageView>(R.id.iv_show_or_hide_money)?.setOnClickListener(this@AssetsFragmentNew)
            findViewById<LinearLayout>(R.id.ll_zc)?.setOnClickListener(this@AssetsFragmentNew)
            findViewById<LinearLayout>(R.id.ll_bb)?.setOnClickListener(this@AssetsFragmentNew)


            assets_bar = findViewById(R.id.assets_bar)
            lv_assets = findViewById(R.id.lv_assets)    // 资产列表
            refreshlayout = findViewById(R.id.refreshlayout)
            refreshlayout.setOnRefreshLoadMoreListener(this@AssetsFragmentNew)
            refreshlayout.setEnableLoadMore(false)  //设置不可加载更多数据

            if (SpUtil.getTheme()) {
                ImmersionBar.with(this@AssetsFragmentNew).statusBarView(findViewById<View>(R.id.status_bar_view)).statusBarDarkFont(true).init()
            } else {
                ImmersionBar.with(this@AssetsFragmentNew).statusBarView(findViewById<View>(R.id.status_bar_view)).init()
            }
            val info = LastMessageTable.getInstance(MainApp.getContext()).findLastMessage(ChatManager.Instance().getPayAssistant())//获取聊天信息
            if (info != null) {
                assets_bar.setMessageUnread(info.unreadCount.unread)
            }
        }

        iconNameMy = mutableListOf(resources.getString(R.string.popup_iccswap), resources.getString(R.string.assets_jk),
                resources.getString(R.string.otc_list_0001), resources.getString(R.string.red_all_0001))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header must already be inflated in initData before this runs, otherwise a null
        // header is attached.
        adapter = AssetsAdapter()
        adapter?.setHeaderView(headerview)
        adapter?.apply {
            bindToRecyclerView(lv_assets)

            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val bean = getItem(position)
                if (!mHasBiBi) {
                    startActivity(Intent(this@AssetsFragmentNew.mContext, AssetsDetailActivity1::class.java).apply {
                        // bean is assumed non-null; a click on a position with no item throws
                        // here.
                        putExtra("balance", bean!!.balance)
                        putExtra("freeze", bean.freeze)
                        putExtra("scale", bean.scale)
                        putExtra("symbol", bean.symbol)
                        putExtra("currency", bean.currency)
                        putExtra("currencyName", bean.currencyName)
                        putExtra("type", mHasBiBi)//true为币币
                    })
                } else {
                    startActivity(Intent(this@AssetsFragmentNew.mContext, AssetsTransferDetailActivity1::class.java).apply {
                        putExtra("balance", bean!!.balance)
                        putExtra("freeze", bean.freeze)
                        putExtra("scale", bean.scale)
                        putExtra("symbol", bean.symbol)
                        putExtra("currency", bean.currency)
                        putExtra("currencyName", bean.currencyName)
                        putExtra("type", mHasBiBi)//true为币币
                    })
                }

            }
        }
    }

    override fun initData() {
        super.initData()
        //头部
        headerview = layoutInflater.inflate(R.layout.assets_header_new, null)
        tv_assets_empty = headerview?.findViewById<TextView>(R.id.tv_assets_empty)
        tv_zc_us = headerview?.findViewById<TextView>(R.id.tv_zc_us)
        tv_zc_btc = headerview?.findViewById<TextView>(R.id.tv_zc_btc)
        tv_bb_us = headerview?.findViewById<TextView>(R.id.tv_bb_us)
        tv_bb_btc = headerview?.findViewById<TextView>(R.id.tv_bb_btc)
        ll_assets_zc = headerview?.findViewById<LinearLayout>(R.id.ll_assets_zc)
        ll_assets_bb = headerview?.findViewById<LinearLayout>(R.id.ll_assets_bb)
        cb_check_1 = headerview?.findViewById<CheckBox>(R.id.cb_check_1)
        cb_check_2 = headerview?.findViewById<CheckBox>(R.id.cb_check_2)
        headerview?.findViewById<ImageView>(R.id.iv_show_or_hide_money)?.setOnClickListener(this)
        headerview?.findViewById<TextView>(R.id.tv_asset_account_value)?.setOnClickListener(this)
        headerview?.findViewById<TextView>(R.id.tv_mining_account_value)?.setOnClickListener(this)
        headerview?.findViewById<TextView>(R.id.tv_contact)?.setOnClickListener(this)
        headerview?.findViewById<TextView>(R.id.tv_asset_account_scan)?.setOnClickListener(this)
        headerview?.findViewById<TextView>(R.id.tv_transfer)?.setOnClickListener(this)
        headerview?.findViewById<LinearLayout>(R.id.ll_assets_add)?.setOnClickListener(this)

        cb_check_1?.isChecked = SpUtil.getAssetsHide()
        cb_check_2?.isChecked = SpUtil.getBiBiHide()
        cb_check_1?.setOnCheckedChangeListener { _, b ->
            SpUtil.setAssetsHide(b)
            // Toggling the hide option re-queries the presenter so the filtered list and the empty
            // hint stay in sync with the saved preference.
            adapter?.setNewData(getPresenter().getSearchInfoItems(SpUtil.getAssetsHide()))

            if (getPresenter().getSearchInfoItems(SpUtil.getAssetsHide()).size != 0) tv_assets_empty?.visibility = View.GONE
            else tv_assets_empty?.visibility = View.VISIBLE
        }
        cb_check_2?.setOnCheckedChangeListener { _, b ->
            SpUtil.setBiBiHide(b)
            adapter?.setNewData(getPresenter().getBiBiList(SpUtil.getBiBiHide()))
            if (getPresenter().getBiBiList(SpUtil.getBiBiHide()).size != 0) tv_assets_empty?.visibility = View.GONE
            else tv_assets_empty?.visibility = View.VISIBLE
        }

        // The grid uses the four icons and the four labels built in initView, paired by index, so
        // both arrays must keep the same order and length.
        msAdapter = GridAssetsAdapter(context, iconMy, iconNameMy, 4, false)
        meGridCommon.adapter = msAdapter
        assets_bar.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        if (message.code == 133) {
            assets_bar.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_show_or_hide_money -> {
                // Taps within 1000 ms of the previous one are ignored so the values do not flicker
                // between shown and hidden.
                if (ViewUtil.fastDoubleClick(1000)) return
                isShowMoney = !isShowMoney
                iv_show_or_hide_money?.setImageResource(if (isShowMoney) R.drawable.ic_asset_show_money_white else R.drawable.ic_asset_hide_money_white)
                // Passing true forces the list to rebuild so each row's masked or visible amounts
                // change together with the header.
                notifyTextBTCAndCNY(true)
            }

            R.id.iv_assets_note -> startActivity(AssetsAddressManageActivity::class.java)
            R.id.ll_assets_add -> startActivity(AssetsSearchCoinActivity::class.java)
            R.id.tv_asset_account_scan -> {//扫一扫
                checkPermisson(mContext)

            }
            R.id.tv_asset_account_value_1 -> startActivity(AssetsCollectionActivity1::class.java)
            R.id.tv_mining_account_value_1 -> startActivity(AssetsPayToAddressActivity::class.java)
            R.id.tv_assets_empty_tips2 -> startActivity(AssetsSearchCoinActivity::class.java)
            R.id.tv_contact, R.id.tv_transfer -> startActivity(AssetsTransferActivity::class.java)
            R.id.ll_zc -> {
                assets_bar.setAssetsType(0)
                tv_zc?.setTextColor(mContext.resources.getColor(R.color.color_2f54eb))
                view_zc?.setBackgroundColor(mContext.resources.getColor(R.color.color_2f54eb))
                tv_bb?.setTextColor(mContext.resources.getColor(R.color.gray1))
                view_bb?.setBackgroundColor(mContext.resources.getColor(R.color.transparent))
                ll_assets_zc?.visibility = View.VISIBLE
                cb_check_1?.visibility = View.VISIBLE
                cb_check_2?.visibility = View.GONE
                // mHasBiBi selects both which list the adapter shows and which detail screen a row
                // click opens.
                mHasBiBi = false
                adapter?.setNewData(getPresenter().getSearchInfoItems(SpUtil.getAssetsHide()))
                if (getPresenter().getSearchInfoItems(SpUtil.getAssetsHide()).size == 0) tv_assets_empty?.visibility = View.VISIBLE
                else tv_assets_empty?.visibility = View.GONE
            }
            R.id.ll_bb -> {//币币
                assets_bar.setAssetsType(1)
                tv_zc?.setTextColor(mContext.resources.getColor(R.color.gray1))
                view_zc?.setBackgroundColor(mContext.resources.getColor(R.color.transparent))
                tv_bb?.setTextColor(mContext.resources.getColor(R.color.color_2f54eb))
                view_bb?.setBackgroundColor(mContext.resources.getColor(R.color.color_2f54eb))
                ll_assets_zc?.visibility = View.GONE
                cb_check_1?.visibility = View.GONE
                cb_check_2?.visibility = View.VISIBLE
                mHasBiBi = true
                adapter?.setNewData(getPresenter().getBiBiList(SpUtil.getBiBiHide()))
                if (getPresenter().getBiBiList(SpUtil.getBiBiHide()).size == 0) tv_assets_empty?.visibility = View.VISIBLE
                else tv_assets_empty?.visibility = View.GONE
            }
        }
    }

    /**
     * 获取实时兑换比例
     */
    private fun getRateList() {
        // This zeroing runs in a separate coroutine with no ordering against the rate request, so
        // it can finish after the new balances are written by parseBalance on the IO thread.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                //先把所有币种的余额清零
                val messageDBDao = MessageDBDao()
                messageDBDao.setBalanceToZero()
            }
        }

        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getRate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<RateBean>>() {
                    override fun onSuccess(data: ArrayList<RateBean>?) {
                        Logger.d("getRateList", "成功")
                        if (data != null) {
                            for (i in data.indices) {
                                val bean = data[i]
                                // Rates are keyed by the target currency (bean.to); the adapter
                                // later looks them up by item.currency, so a currency with no
                                // entry shows "- -".
                                Constants.currencyPriceMap.put(bean.to, bean)
                            }

                            //usdt和usdt是一比一的
                            val rateBean = RateBean()
                            rateBean.from = "USDT"
                            rateBean.to = "USDT"
                            rateBean.rate = "1"
                            Constants.currencyPriceMap.put(rateBean.to, rateBean)

                            // Balances are only refreshed when data is non-null; a successful
                            // response with a null body leaves the pull-to-refresh spinner
                            // running.
                            sendData()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.d("getRateList", "onError")
                        // A failed rate request still refreshes balances, so the list is rebuilt
                        // with whatever rates remain in the map from earlier calls.
                        sendData()
                    }
                })
    }

    //取消上一次的刷新
    private fun stopRefresh() {
        if (mRefreshDisposable != null && !mRefreshDisposable!!.isDisposed) {
            mRefreshDisposable?.dispose()
        }
    }

    //刷新资产币种
    private fun refresh() {
        // Disposing the previous outer subscription drops its main-thread callbacks, but the inner
        // balance request it started keeps running and can still call parseBalance or parseError.
        stopRefresh()
        // The outer Observable emits through onNext from both inner callbacks; the inner onError
        // path calls parseError directly and then signals the outer stream, so the loading dialog
        // is dismissed on that path as well.
        mRefreshDisposable = Observable.create(ObservableOnSubscribe<AssetsMainModel> {
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                    .getBalanceForApp()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(object : BaseObserver<ArrayList<CurrencyForAppBean>>() {
                        override fun onSuccess(data: ArrayList<CurrencyForAppBean>?) {
                            val model = AssetsMainModel()
                            if (data != null) {
                                model.balanceList = data
                            }
                            Logger.d("保存币种", "name->" + Thread.currentThread().name)
                            parseBalance(model.balanceList)
                            parseSpotCapitalDetailList(model.balanceList)
                            it.onNext(model)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            parseError()
                            it.onNext(AssetsMainModel())
                        }
                    })
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissLoadingDialog()
                    getPresenter().notifyAccountCapitalValBtc()
                }, {
                    dismissLoadingDialog()
                    parseError()
                })
    }

    /**
     * 主账户币种
     */
    fun parseBalance(data: ArrayList<CurrencyForAppBean>) {
        val messageDBDao = MessageDBDao()
        //保存币种
        messageDBDao.updateCurrencyList(data)


        val allCurrencySize = messageDBDao.allCurrencySize
        Logger.d("保存币种", "getBalanceForApp--->$allCurrencySize")

        var localCurrencyList: List<AssetsDB>? = null
        // A count of zero means the database holds no currencies yet, so the list is taken from
        // MainActivity instead; if the fragment is hosted elsewhere, localCurrencyList stays null
        // and nothing is added.
        if (allCurrencySize == 0) {
            //没有数据
            val activity = lifecycleActivity
            if (activity is MainActivity) {
                //从MainActivity获取币种类型
                localCurrencyList = activity.getMCurrencyList()
            }

        } else {
            Logger.d("保存币种", "loadAllCurrencyList--->start")
            //从本地的数据库获取币种类型
            localCurrencyList = messageDBDao.loadAllCurrencyList()
            Logger.d("保存币种", "loadAllCurrencyList--->end")
        }

        if (localCurrencyList != null) {
            for (db in localCurrencyList) {
                val bean = CurrencyForAppBean()
                bean.currency = db.currency
                bean.symbol = db.symbol
                bean.currencyName = db.currencyName
                bean.balance = db.balance
                bean.freeze = db.freeze
                bean.scale = db.scale
                // mList is never cleared here, so every refresh appends the full local currency
                // list again; the presenter receives the accumulated list, and any de-duplication
                // depends on it.
                mList.add(bean)
            }
        }
        Logger.d("保存币种", "loadAllCurrencyList--->end222")
        if (mList.isNotEmpty()) {
            getPresenter().getAccountCapitalList(mList)
        }
    }


    private fun parseSpotCapitalDetailList(data: ArrayList<CurrencyForAppBean>) {
        val messageDBDao = MessageDBDao()
        //保存币种
        messageDBDao.updateBiBiList(data)

        val localCurrencyList = messageDBDao.loadAllBiBiList()
        if (localCurrencyList != null) {
            for (db in localCurrencyList) {
                val bean = CurrencyForAppBean()
                bean.currency = db.currency
                bean.symbol = db.symbol
                bean.currencyName = db.currencyName
                bean.balance = db.spotBalance
                bean.freeze = db.spotFreeze
                bean.scale = db.scale
                bList.add(bean)//币币账号 余额
            }
        }

        if (bList.isNotEmpty()) {
            getPresenter().getSpotCapitalDetailList(bList)
        }
    }

    /**
     * 请求报错，直接读取本地数据库余额
     */
    fun parseError() {
        //从本地的数据库获取币种类型
        val localCurrencyList = MessageDBDao().loadAllCurrencyList()
        if (localCurrencyList != null) {
            for (db in localCurrencyList) {
                val bean = CurrencyForAppBean()
                bean.currency = db.currency
                bean.symbol = db.symbol
                bean.currencyName = db.currencyName
                bean.balance = db.balance
                bean.freeze = db.freeze
                bean.scale = db.scale
                // Same as parseBalance: rows are appended to mList without clearing, so a failed
                // request after earlier refreshes hands the presenter repeated entries.
                mList.add(bean)//从数据库获得的余额
            }
        }
        if (mList.isNotEmpty()) {
            getPresenter().getAccountCapitalList(mList)
        }

        getPresenter().notifyAccountCapitalValBtc()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in initView, so events still arrive while
        // the view is gone but the fragment lives.
        EventBusUtil.unregister(this)
    }

    /**
     * 更新估值
     * @param needShow Boolean 是否强制显示（如是否眼睛图标）
     */
    private fun notifyTextBTCAndCNY(needShow: Boolean = false) {
        // The combined total is stored per user before the show/hide check, so the saved value is
        // the real sum even while the screen shows "***". For sums 10.005 and 3.2 this stores
        // "13.21" or "13.20" depending on double rounding.
        SpUtil.setKeyUserBalance(SpUtil.getUserId(), String.format(Locale.ENGLISH, "%.2f", getPresenter().accountListSumMoney + getPresenter().bibiListSumMoney))
        // Code 134 is posted to announce the stored balance change; onUpdateMembers here only
        // reacts to 133.
        EventBus.getDefault().post(EventBusBean(134))

        if (isShowMoney) {
            tv_zc_us?.text = String.format(Locale.ENGLISH, "%.2f", getPresenter().accountListSumMoney)
            tv_zc_btc?.text = "≈" + String.format(Locale.ENGLISH, "%.8f", getPresenter().myWalletToBTCSum) + " BTC"

            tv_bb_us?.text = String.format(Locale.ENGLISH, "%.2f", getPresenter().bibiListSumMoney)
            tv_bb_btc?.text = "≈" + String.format(Locale.ENGLISH, "%.8f", getPresenter().myBIBIToBTCSum) + " BTC"

            val tvValue = String.format(Locale.ENGLISH, "%.2f", getPresenter().accountListSumMoney + getPresenter().bibiListSumMoney)
            tv_btc?.text = "≈" + String.format(Locale.ENGLISH, "%.8f", getPresenter().myWalletToBTCSum + getPresenter().myBIBIToBTCSum) + " BTC"
            // The displayed BTC text is cached so the values survive the hidden state, which
            // replaces the views' text with "***".
            tvBtcValue = tv_btc?.text.toString()
            tv_us?.playNumber(tvValue)
            tvUsValue = tvValue

        } else {
            tv_us?.text = hideStr
            tv_btc?.text = hideStr
            tv_zc_us?.text = hideStr
            tv_zc_btc?.text = hideStr
            tv_bb_us?.text = hideStr
            tv_bb_btc?.text = hideStr
        }

        if (mHasBiBi) {
            // The list is only rebuilt on the first update after a pull-to-refresh or when forced
            // by the eye icon, so periodic value updates do not reset scroll position.
            if (isRefresh || needShow) {
                adapter?.setNewData(getPresenter().getBiBiList(SpUtil.getBiBiHide()))
                isRefresh = false

                // adapter is created in onViewCreated; this line would throw if reached before
                // that.
                tv_assets_empty?.visibility = if (adapter!!.data.size != 0) View.GONE else View.VISIBLE
            }
        } else {
            if (isRefresh || needShow) {
                adapter?.setNewData(getPresenter().getSearchInfoItems(SpUtil.getAssetsHide()))
                isRefresh = false

                tv_assets_empty?.visibility = if (adapter!!.data.size != 0) View.GONE else View.VISIBLE
            }
        }
    }

    override fun notifyAccountCapitalData(paramType: String?) {
        // When both lists have items the empty hint is hidden and the list is not rebuilt here;
        // notifyTextBTCAndCNY rebuilds it instead.
        if (getPresenter().getSearchInfoItems(SpUtil.getAssetsHide()).size != 0 && getPresenter().getBiBiList(SpUtil.getBiBiHide()).size != 0) {
            tv_assets_empty?.visibility = View.GONE
            return
        }
        // Only the asset-type list is pushed to the adapter, even if the coin-to-coin tab is
        // currently shown.
        if (type == paramType) {
            adapter?.setNewData(getPresenter().getSearchInfoItems(SpUtil.getAssetsHide()))
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    override fun dismissLoading() {
        refreshlayout.finishRefresh()
    }

    override fun loadData() {
    }

    override fun notifyAccountCapitalValBtc() {
        val activity = lifecycleActivity
        // Presenter callbacks may arrive on a background thread, so view updates are posted to the
        // UI thread; if the fragment is detached the activity is null and the update is skipped.
        activity?.runOnUiThread(Runnable {
            refreshlayout.finishRefresh()
            notifyTextBTCAndCNY(false)
        })
    }

    override fun showLoading() {

    }

    override fun success() {
        tv_assets_empty?.visibility = View.GONE
    }

    override fun failure(msg: String?) {
        val activity = lifecycleActivity
        activity?.runOnUiThread(Runnable {
            // The empty hint shows only when both the asset list and the coin-to-coin list are
            // empty, regardless of which tab is active.
            if (getPresenter().getSearchInfoItems(SpUtil.getAssetsHide()).size == 0 && getPresenter().getBiBiList(SpUtil.getBiBiHide()).size == 0)
                tv_assets_empty?.visibility = View.VISIBLE
            else tv_assets_empty?.visibility = View.GONE
            notifyTextBTCAndCNY(false)
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        getRateList()
    }

    override fun onResume() {
        super.onResume()
        // The first data load is deferred until the fragment is visible and still flagged lazy;
        // later resumes only refresh the unread badge.
        if (isVisible && isLazyLoad()) {
            setLazyLoad(false)
            if (isFirstLoad()) {
                showLoadingDialog()
                getRateList()
                setFirstLoad(false)
            }

            val info = LastMessageTable.getInstance(MainApp.getContext()).findLastMessage(ChatManager.Instance().getPayAssistant())//获取聊天信息
            if (info != null) {

                assets_bar.setMessageUnread(info.unreadCount.unread)
            }
        }
    }

    //扫描二维码请求权限
    private fun checkPermisson(permissionContext: Context?) {

        // The fragment context is cast to Activity; a non-Activity context throws
        // ClassCastException.
        object : UsesPermission(permissionContext as Activity, Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.READ_PHONE_STATE) {
            override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions)
                // Any denied permission sends the user to the app's system settings page.
                AppGoSettingUtil.toSelfSetting(permissionContext)
            }

            override fun onTrue(lowerPermissions: ArrayList<String>) {
                super.onTrue(lowerPermissions)
                // Request code 50 identifies the scan result when it returns to the host activity.
                ScanUtil.startScan(permissionContext as Activity, 50, HmsScanAnalyzerOptions.Creator().create())

            }

            override fun onComplete(resolvePermissions: ArrayList<String>, lowerPermissions: ArrayList<String>, rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                super.onComplete(resolvePermissions, lowerPermissions, rejectFinalPermissions, rejectPermissions, invalidPermissions)

            }
        }
    }

    companion object {
        /**
         * 资产类型
         */
        const val ASSET_TYPE = "1001"
        const val MINING_TYPE = "1002"
    }

    private inner class AssetsAdapter : BaseQuickAdapter<CurrencyForAppBean, BaseViewHolder>(R.layout.item_assets_list) {
        override fun convert(helper: BaseViewHolder?, item: CurrencyForAppBean?) {
            if (helper == null || item == null) return
            //币种logo
            com.valsalio.didi.utils.ViewUtil.loadCurrencyIcon(mContext as Activity, helper.getView(R.id.iv_currency_icon),
                    item.currency)
            //币种名字、全名
            if (TextUtils.isEmpty(item.currency)) {
                // Rows without a currency code show an empty name and leave the other fields as
                // they were on the recycled view.
                helper.setText(R.id.tv_currency_name, "")
            } else {
                helper.setText(R.id.tv_currency_name, item.symbol)
                helper.setText(R.id.tv_currency_all_name, item.currencyName)
                val currencyMap = Constants.currencyPriceMap

                if (currencyMap == null || currencyMap.isEmpty()) {
                    helper.setText(R.id.tv_currency_money, if (isShowMoney) "- -" else hideStr)
                } else {
                    val rateBean = currencyMap[item.currency]
                    if (TextUtils.isEmpty(rateBean?.rate)) {
                        helper.setText(R.id.tv_currency_money, if (isShowMoney) "- -" else hideStr)
                    } else {
                        // Value in USDT is (balance + freeze) × rate rounded to 2 places; balance
                        // 1.5, freeze 0.5 and rate 3 give ≈$6.00.
                        val usdtCountMoney = BigDecimalUtl.mul(BigDecimalUtl.add(item.balance, item.freeze).toString(), rateBean?.rate, 2)
                        helper.setText(R.id.tv_currency_money, if (isShowMoney) "≈$$usdtCountMoney" else hideStr)
                    }
                }
                //可用金额、冻结金额
                helper.setText(R.id.tv_usable_money, if (isShowMoney) String.format(context!!.getString(R.string.wallet_list_0017),
                        BigDecimalUtl.roundScaleDown(item.balance, item.scale)) else hideStr)
                helper.setText(R.id.tv_frozen_money, if (isShowMoney) String.format(context!!.getString(R.string.wallet_list_0019),
                        BigDecimalUtl.roundScaleDown(item.freeze, item.scale)) else hideStr)
            }

        }
    }
}
