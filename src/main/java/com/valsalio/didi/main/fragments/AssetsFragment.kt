/*
 * Shows the user's coin balances in a pull-to-refresh list with a header of totals, two tabs (zc
 * and bb), a shortcut grid, and buttons that open related screens. AssetsPresenter holds the data:
 * sendData clears it and requests the account list, and the presenter answers through the
 * AssetsContract.View methods below, which recompute the header totals in notifyTextBTCAndCNY and
 * pass the active tab's list to the inner MyAdapter. Two flags are shared by the header, the tabs
 * and the rows: isShowMoney masks amounts with "***", and mHasBiBi picks which presenter list is
 * shown and which detail screen a row opens. initView must run before initData, because initData
 * reads lv_assets and iconNameMy, which initView sets.
 */
package com.valsalio.didi.main.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.adapter.GridAssetsAdapter
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.me.assets.AssetsAddressManageActivity
import com.valsalio.didi.main.me.assets.AssetsBean
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.assets.AssetsContract
import com.valsalio.didi.main.me.assets.AssetsDetailActivity1
import com.valsalio.didi.main.me.assets.AssetsPayToAddressActivity
import com.valsalio.didi.main.me.assets.AssetsPresenter
import com.valsalio.didi.main.me.assets.AssetsSearchCoinActivity
import com.valsalio.didi.main.me.assets.AssetsTransferActivity
import com.valsalio.didi.main.me.assets.AssetsTransferDetailActivity1
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.CustomGridView
import com.valsalio.didi.view.TabBarView
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AssetsFragment : BaseLazyFragment<AssetsContract.View, AssetsPresenter>(), AssetsContract.View, View.OnClickListener, OnRefreshLoadMoreListener {
    /**
     * EventBus subscriber, delivered on the main thread. Code 8 triggers a full reload. Code 13
     * re-reads the unread count of the pay-assistant conversation so the tab bar badge stays
     * current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        when {
            // The first branch converts the code with toInt() and the second compares it directly;
            // both match plain integer codes such as 8 and 13.
            event.code.toInt() == 8 -> {
                sendData()
            }
            event.code == 13 -> {
                if (assets_bar != null) {
                    val messageDB = LastMessageTable.getInstance(MainApp.getContext())
                    // Looks up the last stored message of the conversation with ChatManager's
                    // payAssistant. A null result means no such conversation exists, so the badge
                    // is left unchanged.
                    val conversation = messageDB.findLastMessage(ChatManager.Instance().payAssistant)
                    if (conversation != null) {
                        assets_bar!!.setMessageUnread(conversation.unreadCount.unread)
                    }
                }
            }
        }
    }

    /**
     * Passed to every presenter list query as its first argument. It is never reassigned in this
     * class, so it stays false.
     */
    private var isHideBalance: Boolean = false

    /**
     * Compared with the paramType that the presenter passes back in notifyAccountCapitalData and
     * sent with each list request. It starts as ASSET_TYPE and nothing in this class changes it.
     */
    private var type: String = ASSET_TYPE

    /**
     * Header views that are nullable because they come from the inflated header in initData. Every
     * use goes through ?. so a missing id is skipped instead of throwing.
     */
    private var iv_show_or_hide_money: ImageView?=null
    private var tv_us: TextView?=null
    private var tv_btc: TextView?=null
    private var iv_assets_add: ImageView?=null

    /**
     * The lateinit views are set in initView. Touching any of them before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var refreshlayout: SmartRefreshLayout
    private lateinit var assets_bar: TabBarView
    private var tv_assets_empty: TextView?=null
    private lateinit var lv_assets: ListView
    private lateinit var meGridCommon: CustomGridView
    private lateinit var msAdapter: GridAssetsAdapter
    private lateinit var adapter: MyAdapter
    /**
     * false selects the zc tab (getSearchInfoItems, AssetsDetailActivity1) and true selects the bb
     * tab (getBiBiList, AssetsTransferDetailActivity1). It is flipped only by the ll_zc and ll_bb
     * clicks.
     */
    private var mHasBiBi = false

    private var tv_zc: TextView? = null
    private var tv_bb: TextView? = null
    private var view_zc: View? = null
    private var view_bb: View? = null
    private var tv_zc_us: TextView? = null
    private var tv_zc_btc: TextView? = null
    private var tv_bb_us: TextView? = null
    private var tv_bb_btc: TextView? = null
    private var ll_assets_zc: LinearLayout? = null
    private var ll_assets_bb: LinearLayout? = null

    /**
     * Binds the root layout: it registers for EventBus, attaches click listeners, configures the
     * refresh layout and the status bar, and shows the initial unread badge. The same ids are
     * bound again on the header in initData, and the ?. calls skip any id that a layout lacks.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        EventBusUtil.register(this)
        if (rootView != null) {
            rootView.findViewById<ImageView>(R.id.iv_show_or_hide_money)?.setOnClickListener(this)
            rootView.findViewById<ImageView>(R.id.iv_assets_note)?.setOnClickListener(this)
            rootView.findViewById<ImageView>(R.id.iv_assets_add)?.setOnClickListener(this)
            rootView.findViewById<TextView>(R.id.tv_asset_account_value)
                    ?.setOnClickListener(this)
            rootView.findViewById<TextView>(R.id.tv_mining_account_value)?.setOnClickListener(this)
            rootView.findViewById<TextView>(R.id.tv_assets_empty_tips2)?.setOnClickListener(this)
            rootView.findViewById<TextView>(R.id.tv_contact)?.setOnClickListener(this)
            rootView.findViewById<TextView>(R.id.tv_asset_account_scan)?.setOnClickListener(this)


            assets_bar = rootView.findViewById(R.id.assets_bar)
            lv_assets = rootView.findViewById(R.id.lv_assets)
            ll_assets_empty = rootView.findViewById(R.id.ll_assets_empty)
            refreshlayout = rootView.findViewById(R.id.refreshlayout)
            refreshlayout.setOnRefreshLoadMoreListener(this)
            // Only pull-down refresh is used. onLoadMore is empty, so load-more is switched off
            // here.
            refreshlayout.setEnableLoadMore(false)

            // With the theme flag set, the status bar icons are drawn dark. Otherwise ImmersionBar
            // keeps its default light icons.
            if (SpUtil.getTheme()) {
                ImmersionBar.with(this)
                        .statusBarView(rootView.findViewById(R.id.status_bar_view))
                        .statusBarDarkFont(true)
                        .init()
            } else {
                ImmersionBar.with(this)
                        .statusBarView(rootView.findViewById(R.id.status_bar_view))
                        .init()
            }

            //设置消息数量
            if (assets_bar != null) {
                val messageDB = LastMessageTable.getInstance(MainApp.getContext())
                val conversation = messageDB.findLastMessage(ChatManager.Instance().payAssistant)
                if (conversation != null) {
                    assets_bar!!.setMessageUnread(conversation.unreadCount.unread)
                }
            }

        }

        // The four labels pair by index with the four drawables in iconMy, and both lists go to
        // GridAssetsAdapter in initData. Adding a grid entry means changing both lists in the same
        // order.
        iconNameMy = mutableListOf(resources.getString(R.string.popup_iccswap), resources.getString(R.string.assets_jk), resources.getString(R.string.otc_list_0001), resources.getString(R.string.red_all_0001))

    }

    /**
     * The adapter is created here and the header is added in initData. Either way, list row 0 is
     * the header, and adapter rows begin at list position 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MyAdapter()
        lv_assets.adapter = adapter
        lv_assets.setOnItemClickListener { parent, view, position, id ->
            if (position != 0) {
                val assetsBean = adapter.getItem(position - 1) as AssetsBean
                // Both branches send the same extras, including the mHasBiBi value as "type". Only
                // the destination activity differs between the two tabs.
                if (!mHasBiBi) {
                    val intent = Intent(mContext, AssetsDetailActivity1::class.java)
                    intent.putExtra("balance", assetsBean.balance)
                    intent.putExtra("freeze", assetsBean.freeze)
                    intent.putExtra("scale", assetsBean.scale)
                    intent.putExtra("symbol", assetsBean.symbol)
                    intent.putExtra("currency", assetsBean.currency)
                    intent.putExtra("currencyName", assetsBean.currencyName)
                    intent.putExtra("type", mHasBiBi)
                    // The cast fails with ClassCastException if chainName is some other List
                    // implementation, because putStringArrayListExtra requires an ArrayList.
                    intent.putStringArrayListExtra("chainName", assetsBean.chainName as ArrayList<String>)

                    startActivity(intent)

                } else {
                    val intent = Intent(mContext, AssetsTransferDetailActivity1::class.java)
                    intent.putExtra("balance", assetsBean.balance)
                    intent.putExtra("freeze", assetsBean.freeze)
                    intent.putExtra("scale", assetsBean.scale)
                    intent.putExtra("symbol", assetsBean.symbol)
                    intent.putExtra("currency", assetsBean.currency)
                    intent.putExtra("currencyName", assetsBean.currencyName)
                    intent.putExtra("type", mHasBiBi)
                    intent.putStringArrayListExtra("chainName", assetsBean.chainName as ArrayList<String>)

                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Maps a currency key to an icon value, filled from the server by getCurrencyIcon.
     */
    private val iconMaps = HashMap<String,String>()

    /**
     * Clears the map, fetches the icon map on the io scheduler, and handles the result on the main
     * thread. The result is merged in, shown rows are redrawn, and the map is stored under the
     * "assets_maps" key through MyAppUtil. A null response leaves the map empty.
     */
    private fun getCurrencyIcon(){
        iconMaps.clear()
        RetrofitClient.get().retrofit.create(ApiService::class.java).getCurrencyIcon().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :BaseObserver<HashMap<String,String>>(){
            override fun onSuccess(data: HashMap<String, String>?) {
                data?.let {
                    iconMaps.putAll(it)
                    // A redraw is skipped when the list has no rows, because there is nothing to
                    // repaint.
                    if (adapter.count!=0){
                        adapter.notifyDataSetChanged()
                    }
                    MyAppUtil.putHashMapData(mContext,"assets_maps", iconMaps)
                }

            }

        })
    }

    /**
     * Shown as the empty container of the root layout. It is assigned in initView but never read
     * in this class.
     */
    private var ll_assets_empty: LinearLayout?=null
    /**
     * Builds the list header from assets_header_new: the totals, the tab labels and underlines,
     * the hide toggle, the add button and the shortcut grid. It wires their clicks to onClick and
     * attaches the header to lv_assets.
     */
    override fun initData() {
        super.initData()
        // Inflated with a null parent because ListView takes ownership of the header through
        // addHeaderView below.
        val view = layoutInflater.inflate(R.layout.assets_header_new, null)
        meGridCommon = view.findViewById(R.id.me_grid_common)
        tv_assets_empty = view.findViewById(R.id.tv_assets_empty)
        tv_us = view.findViewById(R.id.rtv_us)
        tv_btc = view.findViewById(R.id.tv_btc)
        tv_zc = view.findViewById(R.id.tv_zc)
        tv_bb = view.findViewById(R.id.tv_bb)
        tv_zc_us = view.findViewById(R.id.tv_zc_us)
        tv_zc_btc = view.findViewById(R.id.tv_zc_btc)
        tv_bb_us = view.findViewById(R.id.tv_bb_us)
        tv_bb_btc = view.findViewById(R.id.tv_bb_btc)
        view_zc = view.findViewById(R.id.view_zc)
        view_bb = view.findViewById(R.id.view_bb)
        // These assignments replace any matching views found in the root layout. The fields now
        // point at the header copies, which onClick and notifyTextBTCAndCNY update.
        iv_show_or_hide_money = view.findViewById(R.id.iv_show_or_hide_money)
        ll_assets_zc = view.findViewById(R.id.ll_assets_zc)
        ll_assets_bb = view.findViewById(R.id.ll_assets_bb)
        iv_assets_add = view.findViewById(R.id.iv_assets_add)

        view.findViewById<ImageView>(R.id.iv_show_or_hide_money)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_asset_account_value)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_mining_account_value)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_contact)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_asset_account_scan)?.setOnClickListener(this)


        view.findViewById<ImageView>(R.id.iv_assets_add)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_assets_add)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_zc)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_bb)?.setOnClickListener(this)

        view.findViewById<TextView>(R.id.tv_deal)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_transfer)?.setOnClickListener(this)
        // The header becomes list position 0, which is why the item click listener subtracts one.
        lv_assets.addHeaderView(view)
        //宫格
        msAdapter = GridAssetsAdapter(context, iconMy, iconNameMy, 4, false)
        meGridCommon.adapter = msAdapter

        // The update red dot starts from the stored SpUtil flag. onUpdateMembers applies the same
        // rule when event 133 arrives.
        assets_bar.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)
    }

    /**
     * Set at the end of initView from string resources, because resources are not available when
     * the fragment is constructed.
     */
    lateinit var iconNameMy: List<String>
    private val iconMy = intArrayOf(R.mipmap.icon_iccw, R.mipmap.icon_e2q, R.mipmap.icon_otc, R.mipmap.icon_di_redpa)

    /**
     * Subscriber on the picture library's rxbus2 bus, which is separate from the greenrobot
     * EventBus above. It only reacts to code 133 and refreshes the update dot from SpUtil.
     */
    @com.luck.picture.lib.rxbus2.Subscribe(code = 133, threadMode = com.luck.picture.lib.rxbus2.ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        if (message.code == 133) {
            assets_bar.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Renders the active tab's AssetsBean list. setData stores the caller's list reference as-is
     * and redraws. getItem indexes that list directly, so callers must convert list positions,
     * which include the header, to adapter positions.
     */
    private inner class MyAdapter : BaseAdapter() {
        internal var assetsBeanList = ArrayList<AssetsBean>()
        fun setData(dataList: ArrayList<AssetsBean>) {
            assetsBeanList = dataList
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return assetsBeanList.size
        }

        override fun getItem(position: Int): Any {
            return assetsBeanList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Standard view-holder recycling. A new row is inflated and tagged with its ViewHolder
         * only when no recycled view is offered; otherwise the tag is reused, which saves repeated
         * findViewById calls.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val viewHolder: ViewHolder
            val context = parent.context
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_assets_list, null)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }

            val assetsBean = assetsBeanList[position]
            ViewUtil.loadCurrencyIcon(mContext as Activity,viewHolder.ivCurrencyIcon,assetsBean.currency)
            // The price entry is looked up in the shared Constants.currencyPriceMap by currency.
            // If it is missing or its rate is empty, the row shows "- -" instead of a dollar
            // value.
            val mCoinPriceBean = Constants.currencyPriceMap[assetsBean.currency]

            // A row whose currency is empty gets a blank name, and none of its amounts are
            // written.
            if (!TextUtils.isEmpty(assetsBean.currency)) {
                viewHolder.tvCurrencyName.text = assetsBean.symbol
                viewHolder.tvCurrencyAllName.text = assetsBean.currencyName
                if (TextUtils.isEmpty(if (mCoinPriceBean != null) mCoinPriceBean.rate else null)) {
                    viewHolder.tvCurrencyMoney.text = if (isShowMoney) "- -" else hideStr
                } else {
                    // The value is (balance + freeze) × rate, with 2 passed as the scale. For
                    // example, balance 1.5 and freeze 0.5 at rate 2 give 2 × 2 = 4, which is shown
                    // after the "≈$" prefix.
                    val currencyValue = BigDecimalUtl.mul(BigDecimalUtl.add(assetsBean.balance, assetsBean.freeze).toString(), if (mCoinPriceBean != null) mCoinPriceBean.rate else null, 2)
                    viewHolder.tvCurrencyMoney.text = if (isShowMoney) "\u2248$$currencyValue" else hideStr
                }
                // The available and frozen amounts are formatted through string resources that
                // take the raw balance or freeze string. When amounts are hidden, both become
                // "***".
                viewHolder.tvUsableMoney.text = if (isShowMoney) String.format(context.getString(R.string.wallet_list_0017), assetsBean.balance) else hideStr
                viewHolder.tvFrozenMoney.text = if (isShowMoney) String.format(context.getString(R.string.wallet_list_0019), assetsBean.freeze) else hideStr
            } else {
                viewHolder.tvCurrencyName.text = ""
            }
            return view
        }

        /**
         * Holds the six row views found once per inflated row. It is reused through the view tag.
         */
        inner class ViewHolder(rootView: View) {
            var ivCurrencyIcon: ImageView = rootView.findViewById(R.id.iv_currency_icon)
            var tvCurrencyName: TextView = rootView.findViewById(R.id.tv_currency_name)
            var tvCurrencyAllName: TextView = rootView.findViewById(R.id.tv_currency_all_name)
            var tvUsableMoney: TextView = rootView.findViewById(R.id.tv_usable_money)
            var tvFrozenMoney: TextView = rootView.findViewById(R.id.tv_frozen_money)
            var tvCurrencyMoney: TextView = rootView.findViewById(R.id.tv_currency_money)

        }
    }


    /**
     * true shows real amounts. false replaces every header total and every row amount with
     * hideStr.
     */
    private var isShowMoney = true
    private val hideStr = "***"
    /**
     * Routes every click registered in initView and initData. Most ids open a screen. The hide
     * toggle and the two tabs also change the state this fragment uses for drawing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_show_or_hide_money -> {
                // Flips the mask, swaps the eye icon, then recomputes the header.
                // notifyTextBTCAndCNY also resets the adapter data, so the rows redraw with the
                // new mask.
                isShowMoney = !isShowMoney
                iv_show_or_hide_money?.setImageResource(if (isShowMoney) R.drawable.ic_asset_show_money_white else R.drawable.ic_asset_hide_money_white)
                notifyTextBTCAndCNY()


            }
            R.id.iv_assets_note ->//收款地址
                startActivity(AssetsAddressManageActivity::class.java)

            R.id.iv_assets_add,
            R.id.ll_assets_add -> {
                startActivity(AssetsSearchCoinActivity::class.java)
            }

            R.id.tv_asset_account_value ->//收款
                startActivity(AssetsCollectionActivity1::class.java)

            R.id.tv_mining_account_value ->              //转账地址
                startActivity(AssetsPayToAddressActivity::class.java)

            R.id.tv_assets_empty_tips2 -> startActivity(AssetsSearchCoinActivity::class.java)


            R.id.tv_transfer,
            R.id.tv_contact -> startActivity(AssetsTransferActivity::class.java)

            // The scan entry first asks for permissions. The scanner opens only after
            // checkPermisson's onTrue callback.
            R.id.tv_asset_account_scan -> checkPermisson(mContext)

            // Posts code 2 on the default EventBus for another screen to handle. This fragment
            // does not react to code 2 itself.
            R.id.tv_deal -> EventBus.getDefault().post(EventBusBean(2))

            // Switches to the zc tab: it highlights the zc label and underline, shows the add
            // button and the zc totals block, and loads the search list with an empty query. The
            // empty-state text is shown when that list has no items.
            R.id.ll_zc -> {
                assets_bar.setAssetsType(0)
                iv_assets_add?.visibility = View.VISIBLE
                tv_zc?.setTextColor(mContext.resources.getColor(R.color.color_2f54eb))
                view_zc?.setBackgroundColor(mContext.resources.getColor(R.color.color_2f54eb))
                tv_bb?.setTextColor(mContext.resources.getColor(R.color.gray1))
                view_bb?.setBackgroundColor(mContext.resources.getColor(R.color.transparent))
                iv_assets_add?.visibility = View.VISIBLE
                ll_assets_zc?.visibility = View.VISIBLE
                ll_assets_bb?.visibility = View.GONE
                mHasBiBi = false
                // The cast requires the presenter to return an ArrayList, because
                // MyAdapter.setData only accepts one.
                adapter.setData(presenter.getSearchInfoItems(isHideBalance, "") as java.util.ArrayList<AssetsBean>)
                if (presenter.getSearchInfoItems(isHideBalance, "").size != 0) {
                    tv_assets_empty?.visibility = View.GONE
                } else {
                    tv_assets_empty?.visibility = View.VISIBLE

                }
            }
            // Mirrors the zc branch for the bb tab. It hides the add button, shows the bb totals
            // block, sets mHasBiBi so row taps open the transfer-detail screen, and loads
            // getBiBiList.
            R.id.ll_bb -> {
                assets_bar.setAssetsType(1)
                iv_assets_add?.visibility = View.GONE
                tv_zc?.setTextColor(mContext.resources.getColor(R.color.gray1))
                view_zc?.setBackgroundColor(mContext.resources.getColor(R.color.transparent))
                tv_bb?.setTextColor(mContext.resources.getColor(R.color.color_2f54eb))
                view_bb?.setBackgroundColor(mContext.resources.getColor(R.color.color_2f54eb))
                iv_assets_add?.visibility = View.GONE
                ll_assets_zc?.visibility = View.GONE
                ll_assets_bb?.visibility = View.VISIBLE
                mHasBiBi = true
                adapter.setData(presenter.getBiBiList(isHideBalance) as java.util.ArrayList<AssetsBean>)
                if (presenter.getBiBiList(isHideBalance).size != 0) {
                    tv_assets_empty?.visibility = View.GONE
                } else {
                    tv_assets_empty?.visibility = View.VISIBLE

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters in onDestroy to match the EventBusUtil registration in initView.
        EventBusUtil.unregister(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_assets
    }

    /**
     * The base class obtains this fragment's presenter from here.
     */
    override fun createPresenter(): AssetsPresenter = AssetsPresenter()

    /**
     * Fills the header totals and then redraws the active tab. The zc and bb blocks show their own
     * USD and BTC sums, and the top line shows their combined sum. Numbers are formatted with
     * Locale.ENGLISH so the decimal mark is always a dot. For example, 1234.5 shows as "1234.50",
     * and a BTC sum of 0.0001 shows as "0.00010000".
     */
    private fun notifyTextBTCAndCNY() {
        /**
         * 钱包余额
         */
        var balance: Double = 0.toDouble()
        /**
         * 币币余额
         */
        var bibiMoney: Double = 0.toDouble()
        /**
         * 钱包余额btc
         */
        var balanceBtc: Double = 0.toDouble()
        /**
         * 币币余额btc
         */
        var bibiToBTCSum: Double = 0.toDouble()
        if (isShowMoney) {
            tv_zc_us?.text = "%.2f".format(Locale.ENGLISH, presenter.getAccountListSumMoney())
            tv_zc_btc?.text = "≈" + "%.8f".format(Locale.ENGLISH, presenter.getMyWalletToBTCSum()) + " BTC"
            tv_bb_us?.text = "%.2f".format(Locale.ENGLISH, presenter.getBibiListSumMoney())
            tv_bb_btc?.text = "≈" + "%.8f".format(Locale.ENGLISH, presenter.getMyBIBIToBTCSum()) + " BTC"

            // The same presenter sums are fetched again for the combined total. With zc 10.25 and
            // bb 4.75, the top line shows "15.00".
            balance = presenter.getAccountListSumMoney()
            bibiMoney = presenter.getBibiListSumMoney()
            balanceBtc = presenter.getMyWalletToBTCSum()
            bibiToBTCSum = presenter.getMyBIBIToBTCSum()
            // The combined total is shown when either list has items. If both lists are
            // empty, the total falls back to "0.00".
            if (presenter.getSearchInfoItems(isHideBalance, "").size != 0 || presenter.getBiBiList(isHideBalance).size != 0) {
                tv_us?.text = "%.2f".format(Locale.ENGLISH, balance + bibiMoney)
                tv_btc?.text = "≈" + "%.8f".format(Locale.ENGLISH, balanceBtc + bibiToBTCSum) + " BTC"


            } else {
                tv_us?.text = "0.00"
                tv_btc?.text = "≈" + "0.00" + " BTC"
            }
        } else {
            // When hidden, all six totals show "***" regardless of whether the lists are empty.
            tv_us?.text = hideStr
            tv_btc?.text = hideStr
            tv_zc_us?.text = hideStr
            tv_zc_btc?.text = hideStr
            tv_bb_us?.text = hideStr
            tv_bb_btc?.text = hideStr
        }
        // The rows are reloaded at the end in every case, so row amounts follow the isShowMoney
        // mask that the header uses.
        if (mHasBiBi) {
            adapter.setData(presenter.getBiBiList(isHideBalance) as java.util.ArrayList<AssetsBean>)
        } else {
            adapter.setData(presenter.getSearchInfoItems(isHideBalance, "") as java.util.ArrayList<AssetsBean>)
        }
    }


    /**
     * Called by the presenter when a list arrives. If both tab lists already have items, it only
     * hides the empty text and returns without touching the adapter. Otherwise it shows the active
     * tab's list, but only when paramType equals this fragment's type.
     */
    override fun notifyAccountCapitalData(paramType: String?) {
        if (presenter.getSearchInfoItems(isHideBalance, "").size != 0 && presenter.getBiBiList(isHideBalance).size != 0) {
            tv_assets_empty?.visibility = View.GONE
            return
        }
        if (type == paramType)
            adapter.setData((if (mHasBiBi) presenter.getBiBiList(isHideBalance) else presenter.getSearchInfoItems(isHideBalance, "")) as java.util.ArrayList<AssetsBean>)
    }

    override fun dismissLoading() {
        // Stops the pull-to-refresh spinner started by onRefresh.
        refreshlayout.finishRefresh()
    }

    /**
     * Called when BTC values are ready. It hides the empty text only when both lists have items
     * and always recomputes the totals, which also reloads the rows.
     */
    override fun notifyAccountCapitalValBtc() {
        if (presenter.getSearchInfoItems(isHideBalance, "").size != 0 && presenter.getBiBiList(isHideBalance).size != 0) {
            tv_assets_empty?.visibility = View.GONE
        }
        notifyTextBTCAndCNY()
    }

    override fun success() {
        tv_assets_empty?.visibility = View.GONE
    }

    /**
     * The message is not displayed. The empty text is shown only when both lists are empty, and
     * the totals are recomputed from whatever data the presenter still holds.
     */
    override fun failure(msg: String?) {
        if (presenter.getSearchInfoItems(isHideBalance, "").size == 0 && presenter.getBiBiList(isHideBalance).size == 0) {
            tv_assets_empty?.visibility = View.VISIBLE
        } else {
            tv_assets_empty?.visibility = View.GONE

        }
        notifyTextBTCAndCNY()
    }


    /**
     * Pulling down reloads everything through sendData. dismissLoading then ends the spinner.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        sendData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }


    override fun showLoading() {
    }

    override fun loadData() {

    }

    /**
     * Lazy loading runs when the fragment is visible and its lazy flag is set. The flag is cleared
     * first, so repeated resumes do nothing until the base class sets it again. Data is fetched
     * only on the first load, while the unread badge is refreshed on every lazy pass.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible()) //执行懒加载操作
        {
            if (isLazyLoad()) {
                setLazyLoad(false)
                if (isFirstLoad()) {
                    sendData()
                    setFirstLoad(false)
                }
                //设置消息数量
                if (assets_bar != null) {
                    val messageDB = LastMessageTable.getInstance(MainApp.getContext())
                    val conversation = messageDB.findLastMessage(ChatManager.Instance().payAssistant)
                    if (conversation != null) {
                        assets_bar!!.setMessageUnread(conversation.unreadCount.unread)
                    }
                }

            }
        }
    }

    /**
     * Requests camera, external storage read and phone state permissions. If all are granted, it
     * starts the HMS scanner with request code 50, so the scan result comes back to the host
     * Activity's onActivityResult under that code. If any are refused, it opens this app's system
     * settings page.
     */
    private fun checkPermisson(context: Context) {
        // Creating the anonymous UsesPermission starts the request. Nothing keeps a reference to
        // it, and results arrive only through the overridden callbacks.
        object : UsesPermission(context as Activity,
                Permission.CAMERA,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.READ_PHONE_STATE) {
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                super.onTrue(lowerPermissions)
                ScanUtil.startScan(context as Activity, 50, HmsScanAnalyzerOptions.Creator().create())
            }

            override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions)
                AppGoSettingUtil.toSelfSetting(context)
            }

            override fun onComplete(resolvePermissions: ArrayList<String>, lowerPermissions: ArrayList<String>, rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                super.onComplete(resolvePermissions, lowerPermissions, rejectFinalPermissions, rejectPermissions, invalidPermissions)
            }

        }
    }

    /**
     * The shared reload path for pull-to-refresh, event code 8 and the first lazy load. It empties
     * the presenter's held data before asking for the account capital list of the current type,
     * passing true as the first argument.
     */
    private fun sendData() {
        presenter.clearData()
        presenter.getAccountCapitalList(true, type)
    }


    /**
     * Type codes sent with each list request and checked against paramType in
     * notifyAccountCapitalData.
     */
    companion object {
        const val ASSET_TYPE = "1001"
        const val MINING_TYPE = "1002"
    }
}
