/*
 * Shows a paged list of OTC orders in a RecyclerView with pull-to-refresh and load-more, fetched
 * through ApiService.getOtcList. The companion get packs the filter values into the fragment's
 * arguments, and initData reads them back into fields that every request sends. onResume and
 * pull-to-refresh start again at page 1 and replace the list, while load-more moves to the next
 * page and appends until totalPage is reached. After each response mList is rebuilt and handed to
 * the adapter's resetItems, and setEmpty shows or hides the no-data text. When mType is 1 the
 * fragment also posts count events on EventBus.
 */
package com.valsalio.didi.main.exchange

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.base.BaseRecyclerAdapter
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.OtcListBean
import com.valsalio.didi.utils.DataUtil
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class TradeListFragemt : BaseFragment() {
    private lateinit var listview: RecyclerView

    /**
     * List kind taken from the arguments; it is passed to the adapter and the detail screen, and
     * it is sent to the server one higher.
     */
    var mType = 0
    private lateinit var refreshlayout: SmartRefreshLayout
    private var mAdapter: TradeListAdapter? = null
    private var mList: MutableList<OtcListBean.OrderListBosBean.RowsBean>? =
        ArrayList()
    /**
     * page is the 1-based page to request next; totalPage is replaced from each successful
     * response and caps load-more.
     */
    private var page = 1
    private var totalPage = 1
    private var pageSize = 10
    private var mPerOrGroupId = ""
    private var mTransferType = ""
    private var state = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_i_init
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        if (rootView != null) {
            listview = rootView.findViewById<RecyclerView>(R.id.trade_list)
            refreshlayout = rootView.findViewById<SmartRefreshLayout>(com.didi.message.R.id.refreshlayout)
            // The adapter gets whatever mType holds at this moment.
            mAdapter = TradeListAdapter(context, mType)
            listview.adapter = mAdapter
            // Any timers still running in the adapter are cancelled before the items are reset.
            mAdapter?.cancelAllTimers()
            mAdapter?.resetItems(mList)
            mAdapter?.setOnItemOnListener(object : BaseRecyclerAdapter.OnItemClickedListener {
                override fun onItemClicked(code: Int, position: Int) {
                    val intent = Intent(mContext, DetailExchangeActivity::class.java)
                    intent.putExtra(Constants.ORDER_ID, mList!![position].orderId)
                        intent.putExtra(Constants.TYPE, mType)
                        // IS_SINGLE is true only when the clicked row's type is 1.
                        intent.putExtra(Constants.IS_SINGLE, 1 == mList!![position].type)
                        startActivity(intent)
                }
            })
            refreshlayout.setOnRefreshListener { refreshLayout: RefreshLayout? ->
                page = 1
                getList()
            }
            refreshlayout.setOnLoadMoreListener { refreshLayout: RefreshLayout? ->
                if (page < totalPage) {
                    page++
                    getList()
                } else {
                    refreshlayout.finishLoadMore()
                }
            }
        }
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            // Missing keys keep the current mType and empty strings, so a fragment built without
            // get still queries.
            mType = bundle.getInt("type", mType)
            mTransferType = bundle.getString("transferType", "")
            mPerOrGroupId = bundle.getString("perOrGroupId", "")
            state = bundle.getString("state", "")
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, it reloads from the first page and drops any pages
        // loaded before.
        page = 1
        getList()
    }

    private fun getList() {
        showLoadingDialog()
        val params = JsonObject()
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", pageSize)
        // The server's type is offset by one, so an mType of 0 is sent as 1.
        params.addProperty("type", mType + 1)
        params.addProperty("perOrGroupId", mPerOrGroupId)
        params.addProperty("transferType", mTransferType)
        params.addProperty("state", state)
        val service = RetrofitClient.get().retrofit.create(
            ApiService::class.java
        )
        val body = DataUtil.creatRequestBody(params)
        service.getOtcList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<OtcListBean>() {
                override fun onSuccess(data: OtcListBean?) {
                    // Both spinners are closed whichever gesture started the request, and closing
                    // one that is not running does nothing.
                    refreshlayout.finishRefresh()
                    refreshlayout.finishLoadMore()
                    dismissLoadingDialog()
                    if (data != null && data.orderListBos != null) {
                        if (1 == mType) {
                            // posts the order count as the Double ExchangeTradeActivity reads
                            EventBus.getDefault().post(
                                EventBusBean(
                                    EventBusBean.OTC_COUNT,
                                    data.count.toDouble()
                                )
                            )
                        }
                        totalPage = data.orderListBos.totalPage
                        // Page 1 replaces the list; later pages are appended to the rows already
                        // shown.
                        if (1 == page) {
                            mList!!.clear()
                            mList!!.addAll(data.orderListBos.rows)
                        } else {
                            mList!!.addAll(data.orderListBos.rows)
                        }
                        mAdapter?.resetItems(mList)
                    } else {
                        // A null body on page 1 empties the list; on a later page the rows already
                        // shown stay.
                        if (1 == page) {
                            mList!!.clear()
                            mAdapter?.resetItems(mList)
                        }
                    }
                    setEmpty()
                }

                // On failure the list is left as it was, and page keeps any increment that
                // load-more made.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshlayout.finishRefresh()
                    refreshlayout.finishLoadMore()
                    dismissLoadingDialog()
                    setEmpty()
                }
            })
    }


    private fun setEmpty() {
        // The check is skipped while the fragment is not added, because requireView throws when
        // there is no view.
        if (isAdded)
            if (mList.isNullOrEmpty()) {
                // For type 1 an empty list also posts OTC_COUNT_CLEAR alongside the OTC_COUNT event.
                if (1 == mType)
                    EventBus.getDefault().post(EventBusBean(EventBusBean.OTC_COUNT_CLEAR))
                requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter's timers so they do not keep running after the fragment is gone.
        mAdapter?.cancelAllTimers()
    }

    companion object {
        /**
         * As an operator it is called as TradeListFragemt[type, transferType, perOrGroupId,
         * state]. The bundle keys must match the ones initData reads.
         */
        operator fun get(
            type: Int, transferType: String, perOrGroupId: String,
            state: String
        ): TradeListFragemt {
            val fragemt = TradeListFragemt()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("transferType", transferType)
            bundle.putString("perOrGroupId", perOrGroupId)
            bundle.putString("state", state)
            fragemt.arguments = bundle
            return fragemt
        }
    }
}
