/*
 * Loads the coin list of one currency type into a ListView and lets each row add or remove its
 * coin. initView wires the list, the empty view and pull-to-refresh, and initData makes the first
 * request; each pull repeats that same request. mList is shared by the list request, CoinAdapter
 * and switchCurrency. switchCurrency flips a row's isCurrencyFlag in place once the server accepts
 * the change, then redraws. A subclass changes only currencyType, which both the list request and
 * the add or remove request send.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.os.Bundle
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
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.CurrencyListBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.ViewUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The token tab of the coin search screen: every token, each with a button that adds it to the
 * wallet's list or removes it. The contract tab is the same list for contracts.
 */
open class SearchCoinFragment : BaseFragment() {

    /** The currency type sent with each request: "1" tokens, "2" contracts. */
    protected open val currencyType: String = "1"

    /**
     * The one backing list CoinAdapter reads. Its contents are replaced but the list is never
     * reassigned, so the adapter always sees the current rows.
     */
    private val mList = ArrayList<CurrencyListBean>()
    private val mAdapter = CoinAdapter()
    /**
     * Read only with a safe call, so a layout without ll_empty simply shows no empty state.
     */
    private var llEmpty: LinearLayout? = null
    /**
     * Assigned in initView. Any callback that touches it before initView has run would throw.
     */
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun getLayoutResId(): Int = R.layout.fragment_assets_coin_detail

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // A null root view returns before anything is assigned, which leaves refreshLayout
        // uninitialised.
        val root = rootView ?: return
        llEmpty = root.findViewById(R.id.ll_empty)
        root.findViewById<ListView>(R.id.listview).adapter = mAdapter
        refreshLayout = root.findViewById(R.id.refreshlayout)
        // Only pull-to-refresh is on, because each request fetches the whole list at once with no
        // paging.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { getCurrencyList() }
    }

    override fun initData() {
        getCurrencyList()
    }

    private fun getCurrencyList() {
        // The first argument is sent as an empty string, together with the type. Results come back
        // on the main thread, so the callbacks can touch views directly.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getCurrencyList("", currencyType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<CurrencyListBean>>() {
                override fun onSuccess(data: List<CurrencyListBean>?) {
                    refreshLayout.finishRefresh()
                    // Cleared before adding, so a refresh replaces the rows rather than appending
                    // to them. A null result leaves the list empty, which shows the empty view.
                    mList.clear()
                    if (data != null) mList.addAll(data)
                    llEmpty?.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                    mAdapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    // Stops the refresh spinner on failure but keeps the rows from the previous
                    // load.
                    super.onError(e)
                    refreshLayout.finishRefresh()
                }
            })
    }

    /**
     * Adds the coin to the wallet's list, or removes it when it is already there; other screens
     * refresh their asset list on event 8.
     */
    private fun switchCurrency(bean: CurrencyListBean) {
        val api = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        // The request follows the current flag. A coin already in the list (flag true) is deleted;
        // any other coin is added.
        val add = !bean.isCurrencyFlag
        // The loading dialog is dismissed in both the success and the error callback.
        showLoadingDialog()
        (if (add) api.addCurrency(bean.currency, currencyType) else api.delCurrency(bean.currency, currencyType))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    dismissLoadingDialog()
                    // The flag changes only after success, so a failed request leaves the row's
                    // icon as it was.
                    bean.isCurrencyFlag = add
                    mAdapter.notifyDataSetChanged()
                    EventBusUtil.sendEvent(MessageEvent(8))
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    inner class CoinAdapter : BaseAdapter() {
        override fun getCount(): Int = mList.size

        override fun getItem(position: Int): Any = mList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled view is reused as is; every field below is set again for the new
            // position.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.layout_assets_currency_list, null)
            val bean = mList[position]
            // mContext is cast to Activity for the icon loader, so this fragment must be attached
            // to an Activity.
            ViewUtil.loadCurrencyIcon(mContext as Activity, view.findViewById(R.id.iv_assets_icon), bean.currency)
            view.findViewById<TextView>(R.id.tv_asstes_type).text = bean.currency
            view.findViewById<TextView>(R.id.tv_asstes_address).text = bean.currencyName
            val ivStatus = view.findViewById<ImageView>(R.id.iv_assets_statue)
            // Shows the delete icon when the coin is already in the list and the add icon
            // otherwise.
            ivStatus.setImageResource(if (bean.isCurrencyFlag) R.mipmap.icon_assets_del_cion else R.mipmap.icon_assets_add_cion)
            // The listener is replaced on every bind, so a recycled row toggles the bean it now
            // shows, not the one it showed before.
            ivStatus.setOnClickListener { switchCurrency(bean) }
            return view
        }
    }
}
