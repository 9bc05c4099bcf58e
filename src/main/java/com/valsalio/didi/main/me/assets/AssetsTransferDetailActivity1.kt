/*
 * Shows one currency's available, frozen and combined balances with an estimated dollar value,
 * plus a paged list of its transfer fund records. initData reads the launch extras, fills the
 * header, wires the click handlers and asks for page 1. Pull-to-refresh resets the page to 1 and
 * load-more advances it. The shared _pageNo and mList decide whether a response replaces the list
 * or extends it. The screen registers on the event bus in initView and unregisters in onDestroy,
 * and an event with code 8 reloads it from page 1.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.AssetsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.AssetsDetailListBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ViewUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_assets_bibi_record.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class AssetsTransferDetailActivity1 :BaseActivity(),OnRefreshLoadMoreListener{

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_bibi_record
    }

    private var mAdapter: AssetsBiBiListAdapter? = null
    /**
     * Decimal scale for the combined balance, read from the "scale" extra and left at 8 when the
     * extra is absent.
     */
    private var mScale = 8
    private var mCurrency = ""
    /**
     * Backs both the adapter and the row click handler, so a tapped position indexes the same row
     * that is displayed.
     */
    private var mList : ArrayList<AssetsDetailListBean.RowsBean> = ArrayList()

    /**
     * One-based page number sent with each record request and read again in onSuccess to choose
     * between replacing and appending.
     */
    private var _pageNo = 1

    override fun initView() {
        EventBusUtil.register(this)
    }

    override fun initData() {
        super.initData()

        mScale = intent.getIntExtra("scale", 8)
        val balance = intent.getStringExtra("balance") ?: "0.00"
        val freezeBalance = intent.getStringExtra("freeze") ?: "0.00"
        mCurrency = intent.getStringExtra("currency") ?: ""
        val symbol = intent.getStringExtra("symbol") ?: ""
        val name = intent.getStringExtra("currencyName") ?: ""
        mType = intent.getBooleanExtra("type",false)
        //链名称
        val chainName = intent.getStringArrayListExtra("chainName")
        val title = String.format(mContext.resources.getString(R.string.wallet_list_0020), symbol)
        initToolbar(false,title,theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))

        refreshlayout.setOnRefreshLoadMoreListener(this)

        getSpotCapitalDetailByCurrency(mCurrency)

        iv_assets_name.text = symbol
        iv_assets_full_name.text = "( $name )"
        iv_assets_used.text = balance

        iv_assets_freezee.text = freezeBalance

        // When both strings are equal and zero, the raw text is shown unchanged, e.g. "0.00" and
        // "0.00" display "0.00".
        if (balance == freezeBalance && balance.toDouble() == 0.00) {
            tv_btc.text = balance
        } else {
            // Otherwise the two are summed and rounded down, e.g. "1.5" plus "0.25" gives 1.75
            // before rounding to the scale that MyAppUtil derives from mScale.
            tv_btc.text = BigDecimalUtl.roundScaleDown(BigDecimalUtl.add(balance, freezeBalance).toString(), MyAppUtil.getScale(mScale))
        }

        ViewUtil.loadCurrencyIcon(mContext as Activity, iv_assets_icon, mCurrency)
        val item = Constants.currencyPriceMap[mCurrency]
        // Without a cached rate for this currency the estimate is left blank.
        if (TextUtils.isEmpty(item?.rate)) {
            tv_rmb.text = ""
        } else {
            // Multiplies the combined balance by the cached rate, e.g. 1.75 at rate 2 gives 3.5,
            // with 2 also passed to the multiply call.
            val rmb = BigDecimalUtl.mul(BigDecimalUtl.add(balance,freezeBalance).toString(), item?.rate, 2)
            tv_rmb.text = "≈\$" + rmb
        }

        tv_payfor.setOnClickListener {
        }

        tv_transfer.setOnClickListener {
            val intent = Intent(mContext, AssetsTransferActivity::class.java)
            intent.putExtra("currency", mCurrency)
            intent.putExtra("symbol", symbol)
            startActivity(intent)
        }


        // Copies the tapped record's fields into extras so the detail screen can render it without
        // another lookup.
        listview.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(mContext, AssetsTransferDealDetailActivity::class.java)
            intent.putExtra("id", mList[position].id)
            intent.putExtra("currency", mList[position].currency)
            intent.putExtra("amount", mList[position].amount)
            intent.putExtra("type", mList[position].type)
            intent.putExtra("status", mList[position].status)
            intent.putExtra("description", mList[position].description)
            intent.putExtra("transactionType", mList[position].transactionType)
            intent.putExtra("createTime", mList[position].createTime)
            startActivity(intent)
        }

        mAdapter = AssetsBiBiListAdapter(mContext, mList)
        listview?.adapter = mAdapter
        getBiBiFundRecordList(mCurrency,_pageNo)

        // Fetch the currency info when it is not cached locally yet
        var currencyBean = LitePal.where("currency =?",mCurrency).findFirst(AssetsDB::class.java)
        // Only requests the currency info when no AssetsDB row exists for this currency.
        if(currencyBean == null){
            MessageDBDao().getCurrencyForApp(mCurrency)
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {

        if (event.code == 8) {
            getSpotCapitalDetailByCurrency(mCurrency)
            // Reset before the request so the response takes the first-page path and replaces the
            // list.
            _pageNo = 1
            getBiBiFundRecordList(mCurrency,_pageNo)
        }

    }



    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    private var mType = false

    private fun getSpotCapitalDetailByCurrency(currency: String) {
    }

    private fun getBiBiFundRecordList(currency: String, pageno: Int){
        val map = HashMap<String, Any>()
        map["currency"] = currency
        // Page number and the fixed page size of 10 are sent as strings.
        map["pageNo"] = "" + pageno
        map["pageSize"] = "10"
        val observable = RetrofitClient.get().retrofit.create(ApiService::class.java).getTransferFundRecordList(map)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<AssetsDetailListBean>() {
            override fun onSuccess(data: AssetsDetailListBean?) {
                if (data != null) {
                    // Checks the current _pageNo when the response arrives, not the page that was
                    // requested.
                    if(_pageNo == 1 ) {
                        refreshlayout.finishRefresh()
                        // An empty first page shows the empty view and hides the refresh layout
                        // instead of the list.
                        if(data.rows.size == 0) {
                            ll_empty?.visibility = View.VISIBLE
                            refreshlayout?.visibility = View.GONE
                        } else {
                            ll_empty?.visibility = View.GONE
                            refreshlayout?.visibility = View.VISIBLE
                            // Cleared before refilling so a refresh does not duplicate rows
                            // already shown.
                            mList.clear()
                            mList.addAll(data.rows)
                            mAdapter?.setData(mList)
                        }
                    } else {
                        // Later pages are appended without checking for rows already in the list.
                        mList.addAll(data.rows)
                        mAdapter?.setData(mList)
                        refreshlayout.finishLoadMore()
                    }

                }


            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Increments before the request, so each load-more asks for the next page.
        ++_pageNo
        getBiBiFundRecordList(mCurrency,_pageNo)

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        _pageNo = 1
        getBiBiFundRecordList(mCurrency,_pageNo)
    }


}
