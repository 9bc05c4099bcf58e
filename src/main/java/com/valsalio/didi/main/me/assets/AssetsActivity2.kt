/*
 * Shows the user's asset accounts: a header with the total amount and a BTC estimate, and a list
 * of balances per currency, with a toggle that masks every amount. getRateList loads exchange
 * rates into the shared Constants.currencyPriceMap and then calls sendData. sendData asks the
 * presenter to reload the capital list for the current type. The presenter answers through
 * notifyAccountCapitalData for the list and notifyAccountCapitalValBtc for the totals. Each of
 * these pulls items from presenter.getSearchInfoItems. Rows read the rate map and isShowMoney when
 * they are bound. A MessageEvent with code 8 or a pull-to-refresh also calls sendData.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.exchange.ExchangeTradeActivity
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.RateBean
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ViewUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.android.synthetic.main.activity_assets2.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 你的资产页面
 */
class AssetsActivity2 : BaseMVPActivity<AssetsContract.View, AssetsPresenter>(), AssetsContract.View, OnRefreshLoadMoreListener {
    /**
     * Assigned in initData; as a lateinit property, any access before that assignment throws.
     */
    private lateinit var adapter: MyAdapter
    /**
     * Passed as the first argument to presenter.getSearchInfoItems; nothing in this class changes
     * it, so it stays false.
     */
    private var isHideBalance = false
    private var mPopWindow: PopupWindow? = null
    /**
     * Read when the header is drawn and when each row is bound, so flipping it only shows on
     * screen after notifyTextBTCAndCNY resets the adapter data.
     */
    private var isShowMoney = true//显示金额为true,隐藏金额为false
    private val hideStr = "***"

    /**
     * Sent to the presenter with each request and compared in notifyAccountCapitalData; nothing
     * here reassigns it, so it stays ASSET_TYPE.
     */
    private var type = ASSET_TYPE //账户资产类型

    /**
     * Filled by getCurrencyIcon and persisted; getView does not read it, since row icons are
     * loaded by currency code.
     */
    private val iconMaps = HashMap<String,String>()  //vendor，代币图标

    /**
     * Only code 8 triggers a reload and other codes are ignored; it runs on the main thread, so
     * sendData may touch views. It is registered in initView and unregistered in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        if (event.code == 8) {
            sendData()
        }
    }

    override fun createPresenter(): AssetsPresenter {
        return AssetsPresenter()
    }


    override fun initView() {
        // The back icon comes from the theme attribute ic_back_white, with R.drawable.ic_back used
        // when the attribute does not resolve.
        initToolbar(false, R.string.wallet_search_0019, getTheme().obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0,R.drawable.ic_back))
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).text = getResourcesString(R.string.wallet_list_0013)
        // The popup is built once here; the title click below only shows or dismisses that same
        // instance.
        showPopupWindow()
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (mPopWindow?.isShowing!!) {
                    mPopWindow?.dismiss()
                } else {
                    mPopWindow?.showAsDropDown(tv_title_right)
                }
            }
        })
        // The first list load waits for the rates: sendData runs only inside the rate request's
        // success callback.
        getRateList()
        EventBusUtil.register(this)
        // SpUtil.getTheme picks the background and the white or dark eye icons; the toggle handler
        // repeats this branch so the icon matches the theme.
        if (SpUtil.getTheme()){
            assets_top_ll.setBackgroundResource(R.drawable.assets_title_bg)
            iv_show_or_hide_money.setImageResource(if (isShowMoney) R.drawable.ic_asset_show_money_white else R.drawable.ic_asset_hide_money_white)
        }else{
            assets_top_ll.setBackgroundResource(R.mipmap.bg_assets_top_big)
            iv_show_or_hide_money.setImageResource(if (isShowMoney) R.drawable.ic_asset_show_money else R.drawable.ic_asset_hide_money)
        }
        refreshlayout.setOnRefreshLoadMoreListener(this)
        // Only pull-to-refresh (onRefresh) is active; the load-more gesture is switched off.
        refreshlayout.setEnableLoadMore(false)
        initEvent()
    }




    /**
     * Appends the type as a query, so type "1001" gives the details URL followed by "?type=1001";
     * the base URL must not already carry a query.
     */
    private fun jumpWebActivity(type:String){
        val bundle = Bundle()
        bundle.putString("url", HttpUrl.htmlAssetDetailsUrl().plus("?type=${type}"))
        startActivity(MyWebViewActivity::class.java, bundle)
    }

    /**
     * 初始化点击事件
     */
    private fun initEvent() {
        iv_show_or_hide_money.setOnClickListener {
            //切换现在是不是显示金额
            isShowMoney = !isShowMoney
            if (SpUtil.getTheme()){
                iv_show_or_hide_money.setImageResource(if (isShowMoney) R.drawable.ic_asset_show_money_white else R.drawable.ic_asset_hide_money_white)
            }else{
                iv_show_or_hide_money.setImageResource(if (isShowMoney) R.drawable.ic_asset_show_money else R.drawable.ic_asset_hide_money)
            }
            // Redraws the header and hands the adapter a fresh list, which rebinds visible rows
            // with masked or plain amounts.
            notifyTextBTCAndCNY()
        }
        iv_assets_note.setOnClickListener { startActivity(AssetsAddressManageActivity::class.java) }
        iv_assets_add.setOnClickListener { startActivity(AssetsSearchCoinActivity::class.java) }
        tv_asset_account_value.setOnClickListener { startActivity(AssetsCollectionActivity::class.java) }
        tv_mining_account_value.setOnClickListener { startActivity(AssetsPayToAddressActivity::class.java) }
        tv_exchange.setOnClickListener {
            startActivity(ExchangeTradeActivity::class.java)
        }

        // Copies the row's fields into extras; chainName must be an ArrayList or null, or the cast
        // throws.
        lv_assets.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val assets = adapter.getItem(position) as AssetsBean
                val intent = Intent(mContext, AssetsDetailActivity::class.java)
                intent.putExtra("balance",assets.balance)
                intent.putExtra("freeze",assets.freeze)
                intent.putExtra("scale",assets.scale)
                intent.putExtra("symbol",assets.symbol)
                intent.putExtra("currency",assets.currency)
                intent.putExtra("currencyName",assets.currencyName)
                intent.putStringArrayListExtra("chainName",assets.chainName as ArrayList<String>?)
                startActivity(intent)
            }

        })
    }

    //获取货币vendor图标
    private fun getCurrencyIcon() {
        // The map is emptied before the request, so it stays empty unless onSuccess delivers data.
        iconMaps.clear()
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getCurrencyIcon()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<HashMap<String,String>>() {
                    override fun onSuccess(data: HashMap<String,String>?) {
                        if (data != null) {
                            iconMaps.putAll(data)
                            // Rows are redrawn only if some exist; the map is then saved under
                            // "assets_maps".
                            if (adapter.getCount() != 0) {
                                adapter.notifyDataSetChanged()
                            }
                            MyAppUtil.putHashMapData(mContext, "assets_maps", iconMaps)
                        }
                    }
                })
    }


    //查询汇率列表
    private fun getRateList() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getRate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<RateBean>>() {
                    override fun onSuccess(data: ArrayList<RateBean>?) {
                        if (data != null) {
                            // Each rate is keyed by its `to` field, so a later entry with the same
                            // key overwrites an earlier one. Rows look rates up by currency, so
                            // `to` must match those codes. Entries are never removed here.
                            for (i in 0..(data.size-1)){
                                Constants.currencyPriceMap.put(data.get(i).to,data.get(i))
                            }
                            // Reloads the list after the rates arrive so row values use the new
                            // rates.
                            sendData()
                        }
                    }
                })
    }

    override fun initData() {
        super.initData()
        adapter = MyAdapter()
        lv_assets.setAdapter(adapter)
    }

    /**
     * 替换类型，刷新列表
     */
    private fun sendData() {
        // Clears the presenter's held results first, then requests the list for the current type.
        presenter.clearData()
        presenter.getAccountCapitalList(true,type)
    }

    /**
     * 刷新资产总额显示和列表
     */
    private fun notifyTextBTCAndCNY() {
        // tv_btc holds the sum of both totals at 2 decimals, and tv_rmb holds the BTC estimate at
        // 8 decimals. For example, 120.5 + 30 gives "150.50", and 0.0031 gives "≈0.00310000 BTC".
        // Locale.ENGLISH keeps '.' as the decimal point.
        if (isShowMoney) {
            tv_btc.text = String.format(Locale.ENGLISH, "%.2f",presenter.accountListSumMoney+presenter.miningListSumMoney)
            tv_rmb.text = ("≈" +String.format(Locale.ENGLISH, "%.8f",presenter.myWalletToBTCSum))+" BTC"
        } else {
            tv_btc.text = hideStr
            tv_rmb.text = hideStr
        }
        // setData then redraws the list, so the masking change reaches every row.
        val items = presenter.getSearchInfoItems(isHideBalance,"") as ArrayList<AssetsBean>
        adapter.setData(items)
    }

    override fun showLoading() {

    }

    /**
     * Stops the pull-to-refresh animation once the presenter finishes; showLoading above does
     * nothing.
     */
    override fun dismissLoading() {
        refreshlayout.finishRefresh()
    }

    /**
     * Always switches from the empty view to the list, but replaces the items only when the
     * result's type matches the current type.
     */
    override fun notifyAccountCapitalData(paramType: String) {
        ll_assets_empty.visibility = View.GONE
        lv_assets.visibility = View.VISIBLE
        if (type == paramType) {
            val items = presenter.getSearchInfoItems(isHideBalance,"") as ArrayList<AssetsBean>
            adapter.setData(items)
        }
    }

    override fun notifyAccountCapitalValBtc() {
        notifyTextBTCAndCNY()
    }

    override fun success() {
    }

    /**
     * The message is ignored; the empty view replaces the list.
     */
    override fun failure(msg: String?) {
        ll_assets_empty.visibility = View.VISIBLE
        lv_assets.visibility = View.GONE
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets2
    }


    /**
     * 显示PopupWindow
     */
    private fun showPopupWindow() {
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the popup dismiss it.
        val view = LayoutInflater.from(this).inflate(R.layout.add_popup_assets, null)
        //利用layoutInflater获得View
        mPopWindow = PopupWindow(view)
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT //设置弹框窗口的大小 w h
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.isFocusable = true //设置弹框为可获取焦点
        mPopWindow?.isOutsideTouchable = true //设置点击窗口外边窗口消失
        mPopWindow?.setBackgroundDrawable(ColorDrawable(0x00000000)) //设置透明背景

        val tab1LinearLayout = view.findViewById<View>(R.id.ll_tab_1) as LinearLayout
        val tab2LinearLayout = view.findViewById<View>(R.id.ll_tab_2) as LinearLayout
        val listener = MenuClickListener()
        tab1LinearLayout.setOnClickListener(listener)
        tab2LinearLayout.setOnClickListener(listener)
    }


    /**
     * Both entries start their screen and then dismiss the popup; a tap on any other view id only
     * dismisses it.
     */
    private inner class MenuClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            when (view.id) {
                R.id.ll_tab_1 -> {
                    //银行流水充值
                    val bundle = Bundle()
                    bundle.putString("url", HttpUrl.iccbankUrl)
                    startActivity(MyWebViewActivity::class.java, bundle)
                }

                R.id.ll_tab_2 ->//交易
                    startActivity(Intent(mContext, ExchangeTradeActivity::class.java))
            }
            mPopWindow?.dismiss()
        }

    }


    /**
     * Balances the EventBus registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        TODO("Not yet implemented")
    }

    /**
     * Reloads only the list; rates stay as last fetched.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        sendData()
    }

    /**
     * Holds the list handed over by setData; getItem, getCount and getView all read that same
     * reference.
     */
    private inner class MyAdapter : BaseAdapter() {
        var assetsBeanList = ArrayList<AssetsBean>()

        fun setData(dataList:ArrayList<AssetsBean>){
            // Keeps the caller's list without copying it, so later changes to that list show after
            // the next notify.
            assetsBeanList = dataList
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context = parent.context
            var convertView = convertView
            val holder: ViewHolder
            // A new row is inflated only when there is no view to recycle; recycled views reuse
            // the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_assets_list, null)
                holder = ViewHolder(convertView!!)
                convertView!!.setTag(holder)
            } else {
                holder = convertView.getTag() as ViewHolder
            }
            val assetsBean = assetsBeanList.get(position)

            ViewUtil.loadCurrencyIcon(mContext as Activity,holder.ivCurrencyIcon,assetsBean.currency)

            val rateBean = Constants.currencyPriceMap.get(assetsBean.currency)

            holder.tvCurrencyName.text = assetsBean.symbol

            // No rate for this currency shows the "- -" placeholder instead of a value.
            if (TextUtils.isEmpty(rateBean?.rate)){
                holder.tvCurrencyMoney.text = if (isShowMoney) "- -" else hideStr

            }else {
                // The value is (balance + freeze) × rate at 2 decimals. For example, balance "10",
                // freeze "2.5" and rate "0.5" give 6.25, shown as "≈$6.25".
                val money  = BigDecimalUtl.mul(BigDecimalUtl.add(assetsBean.balance,assetsBean.freeze).toString(),rateBean?.rate,2)
                holder.tvCurrencyMoney.text = if (isShowMoney) "≈$".plus(money) else hideStr
            }


            // The format strings wrap the raw balance and freeze values; both become "***" when
            // masked.
            holder.tvUsableMoney.text = if (isShowMoney) String.format(context.getString(R.string.wallet_list_0017), assetsBean.balance) else hideStr
            holder.tvFrozenMoney.text = if (isShowMoney) String.format(context.getString(R.string.wallet_list_0019), assetsBean.freeze) else hideStr

            return convertView!!
        }

        override fun getItem(position: Int): Any {
            return assetsBeanList.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return assetsBeanList.size
        }

        /**
         * Caches the row's child views so a recycled row skips the findViewById calls.
         */
        internal inner class ViewHolder(rootView: View) {
            var ivCurrencyIcon: ImageView   //货币图标
            var tvCurrencyName: TextView    //货币名称
            var tvUsableMoney: TextView     //可用余额
            var tvFrozenMoney: TextView     //冻结余额
            var tvCurrencyMoney: TextView
            var item_ll: LinearLayout

            init {
                // The icon's id comes from a different module's R class than the other ids.
                ivCurrencyIcon = rootView.findViewById<View>(com.didi.message.R.id.iv_currency_icon) as ImageView
                tvCurrencyName = rootView.findViewById<View>(R.id.tv_currency_name) as TextView
                tvUsableMoney = rootView.findViewById<View>(R.id.tv_usable_money) as TextView
                tvFrozenMoney = rootView.findViewById<View>(R.id.tv_frozen_money) as TextView
                tvCurrencyMoney = rootView.findViewById<View>(R.id.tv_currency_money) as TextView
                item_ll = rootView.findViewById<View>(R.id.item_ll) as LinearLayout
            }
        }

    }


    /**
     * Account types sent to the presenter; only ASSET_TYPE is used in this class.
     */
    companion object {
        const val ASSET_TYPE = "1001"  //账户资产类型
        const val MINING_TYPE = "1002" //挖矿类型
    }
}
