/*
 * Shows a paged list of account capital-flow records from the getAccCapitalWaterByType endpoint,
 * with pull-to-refresh and load-more. The activity is its own SmartRefreshLayout listener: a
 * refresh resets _pageNo to 1, a load-more increments it, and both call the same request method.
 * Results go into mList, which the adapter shares; the first page replaces it and later pages
 * append to it.
 */
package com.valsalio.didi.main.exchange

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.AssetsDetailListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExchangeRecordActivity : BaseActivity(), OnRefreshLoadMoreListener {
    private var mAdapter: ExchangeRecordListAdapter? = null
    /**
     * Shared with mAdapter from initData onward; each change is followed by setData so the list
     * redraws.
     */
    private var mList: ArrayList<AssetsDetailListBean.RowsBean> = ArrayList()
    /**
     * Page to request next, starting at 1; the value 1 marks a refresh and anything higher marks a
     * load-more.
     */
    private var _pageNo = 1

    override fun getLayoutResId(): Int {
        return R.layout.activity_exchange_record
    }

    override fun initView() {

        // The back icon and toolbar color come from theme attributes, falling back to ic_back and
        // main_bg_color when the theme does not set them.
        initToolbar(false, String.format(mContext.resources.getString(R.string.otc_details_0021)), theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        toolbar?.setBackgroundColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_090D17_FEFFFE)).getColor(0, resources.getColor(R.color.main_bg_color)))

        findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        super.initData()
        findViewById<RecyclerView>(R.id.rv_record)
            .descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        findViewById<RecyclerView>(R.id.rv_record).isNestedScrollingEnabled=false


        mAdapter = ExchangeRecordListAdapter(this, mList)
        findViewById<RecyclerView>(R.id.rv_record).adapter = mAdapter
        getAccCapitalWaterByType()
    }

    private fun getAccCapitalWaterByType() {
        val map = HashMap<String, Any>()
        // Filter and paging values are sent as strings; pageSize fixes each page at ten rows.
        map["transactionType"] = "2"
        map["pageNo"] = "" + _pageNo
        map["pageSize"] = "10"

        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getAccCapitalWaterByType(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<AssetsDetailListBean>() {
                override fun onError(e: Throwable) {
                    // A failed load-more rolls the page back, for example from 3 to 2, so the next
                    // load-more asks for page 3 again.
                    if (_pageNo > 1) {
                        _pageNo--
                        findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
                    }
                    super.onError(e)
                }

                override fun onSuccess(data: AssetsDetailListBean?) {
                    data?.let { assetsDetailListBean ->
                        if (_pageNo == 1) {//第一页
                            // An empty first page only reveals the empty view; otherwise the list
                            // is replaced and the empty view is hidden.
                            if (assetsDetailListBean.rows.size == 0) {//无数据
                                findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
                                findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
                            } else {
                                findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                                mList.clear()
                                mList.addAll(assetsDetailListBean.rows)
                                mAdapter?.setData(mList)
                                findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
                            }
                        } else {//不是第一页
                            // Later pages are appended; an empty page adds nothing and just ends
                            // the load-more.
                            mList.addAll(assetsDetailListBean.rows)

                            mAdapter?.setData(mList)
                            findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore()
                        }
                    }
                }
            })
    }

    /**
     * The page advances before the request is sent; onError undoes the step if the request fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        _pageNo++
        getAccCapitalWaterByType()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reset to 1 so the response replaces the list instead of appending to it.
        _pageNo = 1
        getAccCapitalWaterByType()
    }
}
