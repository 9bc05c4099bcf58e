/*
 * Shows a paged list of one currency's fund transfer records, ten rows per request under account
 * type 1004, and opens a detail screen for a tapped row. initData reads the currency from the
 * fragment arguments and loads page 1. Pull-to-refresh, an EventBus event with code 8 and
 * load-more all set the pageNo field and then call getTransferFundRecordList. The response
 * callbacks read that field to choose between replacing mList and appending to it, so mList, the
 * adapter and pageNo are one shared state updated on the main thread. The host context must
 * implement onFragmentListener, which is told the currency on each pull-to-refresh.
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

class AssetsTransferDetailTab3Fragment : BaseFragment(), OnRefreshLoadMoreListener {


    private var mAdapter: AssetsDetailAdapter? = null
    private var mListener: onFragmentListener? = null
    private var ll_empty: LinearLayout? = null
    private var listView: ListView? = null
    private lateinit var refreshlayout: SmartRefreshLayout
    /**
     * Backing list shared with the adapter: page 1 replaces its contents, later pages append to
     * it, and row clicks index into it by position.
     */
    private var mList = ArrayList<AssetsDetailListBean.RowsBean>()
    private var currency: String = ""
    /**
     * Page most recently requested. It starts at 1, load-more advances it, and the response
     * callbacks read it to tell a first page from an appended one.
     */
    private var pageNo = 1


    /**
     * Delivered on the main thread. Only code 8 is handled: it restarts from page 1 like a
     * pull-to-refresh but does not notify the host, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        when (event.code) {
            8 -> {
                pageNo = 1
                getTransferFundRecordList(currency, 1)
            }
        }
    }


    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.fragment_assets_coin_detail
    }


    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in initView so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBusUtil.unregister(this)
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        EventBusUtil.register(this)
        // Each nullable lookup is cast to a non-null type, so a null rootView or a missing view
        // makes these casts throw.
        ll_empty = rootView?.findViewById<View>(R.id.ll_empty) as LinearLayout
        listView = rootView?.findViewById<View>(R.id.listview) as ListView


        refreshlayout = rootView?.findViewById<View>(R.id.refreshlayout) as SmartRefreshLayout
        refreshlayout.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // If the argument is absent, toString on the null result gives the text "null", and that
        // text becomes the requested currency.
        currency = arguments?.getString("currency").toString()

        mAdapter = AssetsDetailAdapter(mContext, mList)
        listView?.adapter = mAdapter
        /**************** 条目点击事件 ****************/
        listView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            // Passes the tapped row's fields as extras; position indexes mList, which is the same
            // list the adapter shows.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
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
        }

        //首次进入页面时调用接口
        getTransferFundRecordList(currency, pageNo)


    }

    /**
     * Resets paging before the request so the callback treats the response as page 1, then tells
     * the host which currency is being refreshed.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        getTransferFundRecordList(currency, 1)
        mListener?.onFragmentListener(currency)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; onError steps it back on failure, so the next load-more
        // asks for the same page again. An empty later page leaves it advanced.
        pageNo++
        getTransferFundRecordList(currency, pageNo)
    }

    /**
     * 币种转账记录列表
     */
    private fun getTransferFundRecordList(curr: String, pageNo: Int) {
        // Values other than the currency go out as strings: page 3 is sent as "3", and pageSize is
        // always "10".
        val queryMap: HashMap<String, Any> = HashMap()
        queryMap["currency"] = curr
        queryMap["accountType"] = "1004"
        queryMap["pageNo"] = "" + pageNo
        queryMap["pageSize"] = "10"

        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                .getTransferFundRecordList(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<AssetsDetailListBean>() {
                    override fun onError(e: Throwable) {
                        // The parameter pageNo shadows the field, so the qualified name reads the
                        // field as it stands when the response arrives. A failed load-more (field
                        // above 1) steps the page back and ends load-more; a failed first page
                        // ends the refresh.
                        if (this@AssetsTransferDetailTab3Fragment.pageNo > 1) {
                            this@AssetsTransferDetailTab3Fragment.pageNo--
                            refreshlayout.finishLoadMore()
                        } else {
                            refreshlayout.finishRefresh()
                        }
                        super.onError(e)
                    }

                    override fun onSuccess(data: AssetsDetailListBean?) {
                        if (data != null) {
                            // A page-1 response with rows replaces the list; an empty first page
                            // only shows the empty view.
                            if (this@AssetsTransferDetailTab3Fragment.pageNo == 1) {
                                refreshlayout.finishRefresh()
                                //判断是否有数据
                                if (data.rows.size == 0) {
                                    ll_empty?.visibility = View.VISIBLE
                                } else {
                                    ll_empty?.visibility = View.GONE
                                    mList.clear()
                                    mList.addAll(data.rows)
                                    mAdapter?.setData(mList)
                                }
                            } else {
                                // Later pages append; an empty page adds nothing but still ends
                                // the load-more animation.
                                mList.addAll(data.rows)
                                mAdapter?.setData(mList)
                                refreshlayout.finishLoadMore()
                            }
                        }

                    }
                })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement onFragmentListener fails at attach time with a
        // RuntimeException, before any refresh can call it.
        if (context is onFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach; onRefresh calls it with a safe call, so a refresh after detach skips
        // the notification.
        mListener = null
    }
}
