/*
 * Lists paged transaction records for one currency. The intent's type picks both the title and the
 * transaction type sent to the server: 0 maps to "2", 1 to "1" and 2 to "4". initView reads the
 * extras and binds the adapter to mList, then initData sets the row click handler and loads the
 * first page. Refresh resets pageNo and load-more advances it before calling getRecordList.
 * Successful responses replace or append rows, while a null body or an error goes through
 * onRecordPageFailed.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.RecordPageList
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *  资金划转详情中的列表
 */

class AssetsTransferRecordListActivity : BaseActivity(), OnRefreshLoadMoreListener {

    private var mAdapter: AssetsTransferRecordAdapter? = null
    /**
     * Screen type from the intent, defaulting to 0. Any value other than 0, 1 or 2 keeps the
     * default title and makes getRecordList send no request.
     */
    private var mType: Int = 0
    private var mList = ArrayList<RecordPageList.RowsBean>()
    private var mCurrency = ""
    /**
     * Page most recently requested; onRecordPageFailed compares it with the failed page so a stale
     * failure cannot roll back a newer request.
     */
    private var pageNo = 1


    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_transfer_record_list
    }

    override fun initView() {
        mType = intent.getIntExtra("type", 0)
        mCurrency = intent.getStringExtra("currency") ?: ""
        // Type 0's title is set first so any unrecognised type still gets a title.
        var title = mContext.resources.getString(R.string.wallet_send_0022)
        when (mType) {
            0 -> {
                title = mContext.resources.getString(R.string.wallet_send_0022)
            }
            1 -> {
                title = mContext.resources.getString(R.string.wallet_receive_0009)
            }
            2 -> {
                title = mContext.resources.getString(R.string.wallet_transfer_0005)
            }
        }
        // The back icon comes from the theme's ic_back_white attribute, falling back to
        // R.drawable.ic_back when the theme does not set it.
        initToolbar(
            false, title
            , theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )

        findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshLoadMoreListener(this)
        // The adapter also receives mType and shares mList, so after setData it renders the rows
        // the callbacks have cleared or appended.
        mAdapter = AssetsTransferRecordAdapter(mContext, mType, mList)
        findViewById<ListView>(R.id.listview)?.adapter = mAdapter


    }

    override fun initData() {
        super.initData()
        findViewById<ListView>(R.id.listview).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(mContext, AssetsDealDetailActivity1::class.java)
                // The row id goes under the key waterId and paymentType under the key type.
                intent.putExtra("waterId", mList[position].id)
                intent.putExtra("currency", mList[position].currency)
                intent.putExtra("type", mList[position].paymentType)
                startActivity(intent)
            }
        }
        getRecordList(mType)
    }

    /**
     * 流水记录分页
     */
    private fun getAppRecordPageList(currency: String, transactionType: String, pageNo: Int) {
        // The second argument is a fixed single space. Inside the observer, pageNo refers to this
        // parameter, the page this request asked for.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getAppRecordPageList(currency, " ", transactionType, pageNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<RecordPageList>() {
                override fun onSuccess(orderListBean: RecordPageList?) {
                    if (orderListBean != null) {

                        // This check reads the field, not the parameter: a page-1 response with
                        // rows replaces the list, an empty one only shows the empty view, and any
                        // other page appends.
                        if (this@AssetsTransferRecordListActivity.pageNo == 1) {
                            findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
                            if (orderListBean.rows.size == 0) {
                                findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                                mList.clear()
                                mList.addAll(orderListBean.rows)
                                mAdapter?.setData(mList)
                            }
                        } else {
                            mList.addAll(orderListBean.rows)
                            mAdapter?.setData(mList)
                            // Load-more ends here when a non-first page returns data; a null
                            // response or an error is handled by onRecordPageFailed.
                            findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore()
                        }
                    } else {
                        // A null body is treated as a failure of the page this request asked for.
                        onRecordPageFailed(pageNo)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    onRecordPageFailed(pageNo)
                }
            })
    }

    /**
     * A page-1 failure only ends the refresh. For a later page, pageNo is rolled back only if no
     * newer request has changed it: at 4 with page 4 failing it returns to 3, but if a refresh has
     * set it to 1 it stays 1.
     */
    private fun onRecordPageFailed(requestPage: Int) {
        val layout = findViewById<SmartRefreshLayout>(R.id.refreshlayout)
        if (requestPage == 1) {
            layout.finishRefresh()
        } else {
            if (pageNo == requestPage) pageNo--
            layout.finishLoadMore()
        }
    }

    /**
     * 按页面类型查询对应的流水数据
     */
    private fun getRecordList(type: Int) {
        // Maps the screen type to the server's transaction type; any other type sends no request.
        when (type) {
            0 -> {
                getAppRecordPageList(mCurrency, "2", pageNo)
            }
            1 -> {
                getAppRecordPageList(mCurrency, "1", pageNo)
            }
            2 -> {
                getAppRecordPageList(mCurrency, "4", pageNo)
            }
        }
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request and rolled back if the request fails.
        pageNo++
        getRecordList(mType)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting first makes both getRecordList and the success check treat the response as
        // page 1.
        pageNo = 1
        getRecordList(mType)
    }
}
