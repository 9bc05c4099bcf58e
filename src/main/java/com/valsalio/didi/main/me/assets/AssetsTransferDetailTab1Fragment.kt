/*
 * Shows a paged list of asset transfer records for the currency passed in the fragment's
 * "currency" argument, with pull-to-refresh and load-more. initView registers with EventBus and
 * wires the refresh layout, then initData builds the adapter over mList, sets item clicks and
 * requests page 1. Refresh, load-more and an event with code 8 all go through
 * getTransferFundRecordList. Its observer reads the shared _pageNo field to decide whether to
 * replace or append rows and which spinner to stop. The host context must implement
 * onFragmentListener, which is given the currency on each pull-to-refresh.
 */
package com.valsalio.didi.main.me.assets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView

import com.didi.message.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.AssetsDetailListBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.view.listener.onFragmentListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AssetsTransferDetailTab1Fragment : BaseFragment(), OnRefreshLoadMoreListener {

    private var listView: ListView? = null
    private var ll_empty: LinearLayout? = null
    /**
     * Backing list shared with the adapter; page 1 replaces its contents and later pages append to
     * it.
     */
    private var mList = ArrayList<AssetsDetailListBean.RowsBean>()
    private lateinit var refreshlayout: SmartRefreshLayout
    private var mAdapter: AssetsDetailAdapter? = null
    private var mListener: onFragmentListener? = null
    private var currency = ""
    /**
     * Page last requested; the response callbacks read this field rather than their pageNo
     * argument, so it must be set before each request.
     */
    private var _pageNo = 1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        // Resets to the first page so onSuccess takes its replace branch.
        if (event.code == 8) { //刷新列表
            _pageNo = 1
            getTransferFundRecordList(currency, 1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in initView so the bus keeps no reference to a destroyed
        // fragment.
        EventBusUtil.unregister(this)
    }

    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.fragment_assets_coin_detail
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        EventBusUtil.register(this)
        // The casts need these views to exist in the layout with these types, or they throw.
        ll_empty = rootView?.findViewById<View>(R.id.ll_empty) as LinearLayout
        listView = rootView?.findViewById<View>(R.id.listview) as ListView
        refreshlayout = rootView!!.findViewById<View>(R.id.refreshlayout) as SmartRefreshLayout
        refreshlayout.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // Kotlin's toString on a null String gives "null", so a missing argument is sent as that
        // text.
        currency = arguments?.getString("currency").toString()
        mAdapter = AssetsDetailAdapter(mContext, mList)
        listView?.adapter = mAdapter

        listView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(mContext, AssetsTransferDealDetailActivity::class.java)
                // Copies each field of the tapped row into the detail screen's extras; position
                // indexes mList, which holds the adapter's rows.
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
        }
        getTransferFundRecordList(currency, _pageNo)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        _pageNo = 1
        getTransferFundRecordList(currency, 1)
        // Tells the host the currency after page 1 has been requested.
        mListener?.onFragmentListener(currency)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Increments before the request; e.g. from page 2 this asks for page 3, and onError steps
        // it back to 2.
        _pageNo++
        getTransferFundRecordList(currency, _pageNo)
    }

    /*
    * 获取资产明细
    * */
    private fun getTransferFundRecordList(coinType: String, pageNo: Int) {

        val hashMap = HashMap<String, Any>()
        hashMap["currency"] = coinType
        // Page number and a fixed page size of 10 are sent as strings.
        hashMap["pageNo"] = "" + pageNo
        hashMap["pageSize"] = "10"
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getTransferFundRecordList(hashMap)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<AssetsDetailListBean>() {
                override fun onError(e: Throwable) {
                    // Above 1 the failed call was a load-more, so the counter rolls back and the
                    // load-more spinner stops; otherwise the refresh spinner stops.
                    if (_pageNo > 1) {
                        _pageNo--
                        refreshlayout.finishLoadMore()
                    } else {
                        refreshlayout.finishRefresh()
                    }
                    // Passes the error on to BaseObserver once the spinners are settled.
                    super.onError(e)
                }

                override fun onSuccess(listBean: AssetsDetailListBean?) {
                    if (listBean != null) {
                        if (_pageNo == 1) {
                            // An empty first page shows the empty view and leaves mList as it was.
                            if (listBean.rows.size == 0) {
                                ll_empty?.visibility = View.VISIBLE
                                refreshlayout.finishRefresh()
                            } else {
                                ll_empty?.visibility = View.GONE
                                // Clearing first keeps a refresh from duplicating rows already
                                // shown.
                                mList.clear()
                                mList.addAll(listBean.rows)
                                mAdapter?.setData(mList)
                                refreshlayout.finishRefresh()
                            }
                        } else {
                            // Later pages append; e.g. page 3 of size 10 adds up to 10 rows after
                            // the existing 20.
                            mList.addAll(listBean.rows)
                            mAdapter?.setData(mList)
                            refreshlayout.finishLoadMore()
                        }
                    }
                }
            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Precondition: the host must implement onFragmentListener, or attaching throws.
        if (context is onFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference makes later onRefresh calls notify no one.
        mListener = null
    }

}
