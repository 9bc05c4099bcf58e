/*
 * Lists one coin's records page by page from getAppRecordPageList. Each request sends the currency
 * from the arguments, the subclass's paymentType and a fixed "0", and each page is appended to
 * mList for the adapter. initView binds the views and the refresh listener; initData then reads
 * the currency, attaches the adapter and loads page 1, so it relies on initView having run.
 * Refresh reloads page 1 and replaces the list, while load-more asks for pageNo + 1, and pageNo
 * moves only when that page arrives. Tapping a row asks the server which detail screen applies
 * before opening it.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.DataStringBean
import com.valsalio.didi.model.RecordPageList
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A tab of the coin detail screen: the coin's records, 10 to a page, with pull-to-refresh and
 * load-more. This first tab lists every record; the other two narrow it to one payment type.
 * The coin comes in the "currency" argument.
 */
open class AssetsDetailTab1Fragment : BaseFragment(), OnRefreshLoadMoreListener {

    /** The payment type sent with each request: " " for all, "0" incoming, "1" outgoing. */
    protected open val paymentType: String = " "

    private var listView: ListView? = null
    private var llEmpty: LinearLayout? = null
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Every loaded page is appended to this list, and setData passes it to the adapter again after
     * each change.
     */
    private val mList = ArrayList<RecordPageList.RowsBean>()
    private var mAdapter: RecordPageListAdapter? = null
    /**
     * Empty until initData reads the argument; if the argument is absent, requests send an empty
     * currency.
     */
    private var currency = ""
    /**
     * The last page that loaded. It starts at 1 and changes only in onSuccess, so a failed
     * load-more retries the same next page.
     */
    private var pageNo = 1

    override fun getLayoutResId(): Int = R.layout.fragment_assets_coin_detail

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // With a null root nothing is bound and the method returns.
        val root = rootView ?: return
        llEmpty = root.findViewById(R.id.ll_empty)
        listView = root.findViewById(R.id.listview)
        refreshLayout = root.findViewById(R.id.refreshlayout)
        refreshLayout.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        currency = arguments?.getString("currency") ?: ""
        mAdapter = RecordPageListAdapter(mContext, mList)
        listView?.adapter = mAdapter
        // The tapped row's id and currency are read from mList at the clicked position.
        listView?.setOnItemClickListener { _, _, position, _ ->
            openRecord(mList[position].id, mList[position].currency)
        }
        getRecordList(1)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getRecordList(1)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks for the page after the last one loaded: once pages 1 and 2 have arrived, this
        // requests 3.
        getRecordList(pageNo + 1)
    }

    private fun getRecordList(page: Int) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getAppRecordPageList(currency, paymentType, "0", page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<RecordPageList>() {
                override fun onSuccess(data: RecordPageList?) {
                    // A null body changes nothing: pageNo stays the same, and neither the refresh
                    // nor the load-more indicator is finished here.
                    if (data == null) return
                    // Set to the page that arrived, so the next load-more follows on from it.
                    pageNo = page
                    if (page == 1) {
                        refreshLayout.finishRefresh()
                        // Page 1 clears the list first, so refresh replaces the rows rather than
                        // appending; only page 1's rows decide whether the empty view shows.
                        mList.clear()
                        llEmpty?.visibility = if (data.rows.isEmpty()) View.VISIBLE else View.GONE
                    } else {
                        // A later page leaves the empty view as page 1 set it, even when that page
                        // has no rows.
                        refreshLayout.finishLoadMore()
                    }
                    mList.addAll(data.rows)
                    mAdapter?.setData(mList)
                }

                // On failure both indicators are finished, since the failed call may have been
                // either one; mList and pageNo stay as they were.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            })
    }

    /**
     * The server tells whether a record is kept in the old or the new form; each has its own
     * detail screen.
     */
    private fun openRecord(waterId: String, coin: String) {
        // Fetches the record's status by its id before opening anything.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getRecordStatus(waterId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ o ->
                val json = GsonUtils.buildGson().toJson(o)
                // A response that JsonUtil does not count as a success is dropped with no message
                // to the user.
                if (!JsonUtil.isSuccessString(json)) return@subscribe
                val bean = JsonUtil.fromJson(json, DataStringBean::class.java)
                // "OLD" opens AssetsDealDetailActivity and "NEW" opens AssetsDealDetailActivity1;
                // any other value, including null, shows a toast instead.
                val target = when (bean.data) {
                    "OLD" -> AssetsDealDetailActivity::class.java
                    "NEW" -> AssetsDealDetailActivity1::class.java
                    else -> null
                }
                if (target == null) {
                    ToastUtil.showToast(mContext.resources.getString(R.string.wallet_list_0028))
                } else {
                    val intent = Intent(mContext, target)
                    // Both detail screens receive the record id as waterId and the coin as
                    // currency.
                    intent.putExtra("waterId", waterId)
                    intent.putExtra("currency", coin)
                    startActivity(intent)
                }
            }, { it.printStackTrace() })
    }
}
