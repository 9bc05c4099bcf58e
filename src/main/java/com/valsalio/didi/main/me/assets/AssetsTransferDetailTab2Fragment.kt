/*
 * Shows a paged list of asset transfer records for the currency given in the "currency" argument,
 * with every request also carrying a fixed accountType value. After initView registers with
 * EventBus and sets the refresh listener, initData binds an adapter to mList, handles item taps
 * and asks for page 1. Pull-to-refresh, load-more and an EventBus event with code 8 each call
 * getTransferFundRecordList. The response handlers use the _pageNo field to pick between replacing
 * and appending rows and between finishing a refresh or a load-more. Attaching to a context that
 * does not implement onFragmentListener throws.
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

class AssetsTransferDetailTab2Fragment : BaseFragment(), OnRefreshLoadMoreListener {

    private var listView: ListView? = null
    private var ll_empty: LinearLayout? = null
    /**
     * Same list object the adapter was built with; rows are replaced on page 1 and appended after
     * that.
     */
    private var mList = ArrayList<AssetsDetailListBean.RowsBean>()
    private lateinit var refreshlayout: SmartRefreshLayout
    private var mAdapter: AssetsDetailAdapter? = null
    private var mListener: onFragmentListener? = null
    private var currency = ""
    /**
     * Current page; onError and onSuccess branch on this field, not on the pageNo passed to the
     * request.
     */
    private var _pageNo = 1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        if (event.code == 8) { //刷新列表
            // Back to page 1 so the reply replaces the list instead of appending.
            _pageNo = 1
            getTransferFundRecordList(currency, 1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initView.
        EventBusUtil.unregister(this)
    }

    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.fragment_assets_coin_detail
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        EventBusUtil.register(this)
        // Each cast throws if the layout lacks the view or it has another type.
        ll_empty = rootView?.findViewById<View>(R.id.ll_empty) as LinearLayout
        listView = rootView?.findViewById<View>(R.id.listview) as ListView
        refreshlayout = rootView!!.findViewById<View>(R.id.refreshlayout) as SmartRefreshLayout
        refreshlayout.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // A null result becomes the text "null" through Kotlin's toString on a nullable value.
        currency = arguments?.getString("currency").toString()
        mAdapter = AssetsDetailAdapter(mContext, mList)
        listView?.adapter = mAdapter

        listView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(mContext, AssetsTransferDealDetailActivity::class.java)
                // Every extra is taken from mList at the tapped position, the same rows the
                // adapter displays.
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
        // Host callback with the currency, made after the page 1 request starts.
        mListener?.onFragmentListener(currency)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before requesting; a failure lowers it again, e.g. 4 back to 3.
        _pageNo++
        getTransferFundRecordList(currency, _pageNo)
    }

    /*
    * 获取资产明细
    * */
    private fun getTransferFundRecordList(coinType: String, pageNo: Int) {
        val hashMap = HashMap<String, Any>()
        hashMap["currency"] = coinType
        // Fixed accountType added to the query; otherwise the request matches
        // AssetsTransferDetailTab1Fragment's.
        hashMap["accountType"] = "1001"
        hashMap["pageNo"] = "" + pageNo
        // Ten rows are asked for per page.
        hashMap["pageSize"] = "10"
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getTransferFundRecordList(hashMap)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<AssetsDetailListBean>() {
                override fun onError(e: Throwable) {
                    // A failed load-more (page above 1) undoes the increment and ends the
                    // load-more spinner; a failed page 1 ends the refresh spinner.
                    if (_pageNo > 1) {
                        _pageNo--
                        refreshlayout.finishLoadMore()
                    } else {
                        refreshlayout.finishRefresh()
                    }
                    // BaseObserver's error handling runs after the spinner is stopped.
                    super.onError(e)
                }

                override fun onSuccess(listBean: AssetsDetailListBean?) {
                    if (listBean != null) {
                        if (_pageNo == 1) {
                            // No rows on page 1 shows the empty view without clearing mList.
                            if (listBean.rows.size == 0) {
                                ll_empty?.visibility = View.VISIBLE
                                refreshlayout.finishRefresh()
                            } else {
                                ll_empty?.visibility = View.GONE
                                // Replacing keeps repeated refreshes from stacking copies of the
                                // same rows.
                                mList.clear()
                                mList.addAll(listBean.rows)
                                mAdapter?.setData(mList)
                                refreshlayout.finishRefresh()
                            }
                        } else {
                            // Appends the new page, e.g. page 2 puts up to 10 rows after the first
                            // 10.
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
        // The host must implement onFragmentListener; any other context fails here.
        if (context is onFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the host so the fragment holds no reference to it after detach.
        mListener = null
    }

}
