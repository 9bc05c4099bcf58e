/*
 * Shows a paged, searchable list of address-book entries fetched from the server. Tapping an entry
 * posts its currency, address, label and link type on EventBus and closes
 * AssetsFriendOrAddressActivity. Typed search text is sent as the "currency" parameter, and its
 * results go into a separate buffer. Clearing the box brings back the unfiltered list and the page
 * it had reached. Pull-to-refresh and load-more both call getAddressBookList with the current
 * search text, after resetting or advancing the shared pageIndex.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.didi.message.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.EventBusFriendBean
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.ViewUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

//地址簿
class AssetsSelectAddressFragment : BaseFragment(), OnRefreshLoadMoreListener {

    private var listView: ListView? = null
    private var mAdapter: MyAdapter? = null
    private var tv_empty: TextView? = null

    private var et_search: EditText? = null

    private var chainName: ArrayList<String>? = null

    /**
     * Trimmed text of the search box. Empty means the unfiltered list is shown; onRefresh and
     * onLoadMore pass it on, and onSuccess compares it to drop outdated search responses.
     */
    private var mSearch = ""

    private lateinit var refreshlayout: SmartRefreshLayout

    /**
     * mList holds the unfiltered pages and mSearchLists holds pages for the current search. The
     * adapter keeps a reference to whichever one is active.
     */
    private val mList = arrayListOf<AddressBookBean.RowsBean>()
    private val mSearchLists = arrayListOf<AddressBookBean.RowsBean>()

    /**
     * pageIndex is the last page requested, shared by both modes, and listPageIndex keeps the
     * unfiltered page during a search. For example, after loading pages 1 to 3 the first keystroke
     * saves 3, the search resets pageIndex to 1, and clearing the box sets it back to 3.
     */
    private var pageIndex = 1
    private var listPageIndex = 1

    override fun getLayoutResId() = com.valsalio.didi.R.layout.fragment_assets_select_friends

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        tv_empty = rootView?.findViewById(R.id.tv_empty) as TextView
        et_search = rootView?.findViewById(R.id.et_search) as EditText
        listView = rootView?.findViewById(R.id.listview) as ListView

        // onSuccess ends refresh and load-more animations on this lateinit layout, so it must be
        // assigned before any response arrives.
        refreshlayout = rootView!!.findViewById(R.id.refreshlayout) as SmartRefreshLayout
        refreshlayout.setOnRefreshLoadMoreListener(this)

        et_search?.hint = mContext.resources.getString(com.valsalio.didi.R.string.wallet_address_0001)
        et_search?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The page is saved only on the change from an empty box to text; later keystrokes
                // in the same search leave the saved page alone.
                if (mSearch.isEmpty()) {
                    listPageIndex = pageIndex
                }
                mSearch = s.toString().trim()
                if (mSearch.isNotEmpty()) {
                    // Each keystroke clears the search buffer and fires a new request. Responses
                    // are not cancelled; one whose query no longer matches the box is ignored.
                    mSearchLists.clear()
                    mAdapter?.notifyDataSetChanged()
                    getAddressBookList(mSearch, true)
                } else {
                    // Clearing the box shows mList again without a new request, so load-more
                    // resumes the unfiltered list from its restored page.
                    tv_empty?.visibility = View.GONE
                    mSearchLists.clear()
                    pageIndex = listPageIndex
                    mAdapter?.setData(mList)
                }
            }
        })
    }

    override fun initData() {
        mAdapter = MyAdapter()
        listView?.adapter = mAdapter
        // The position indexes the adapter's current list, so the tapped row comes from search
        // results or the full list, whichever is shown.
        listView?.setOnItemClickListener { _, _, position, _ ->
            EventBus.getDefault().post(
                EventBusFriendBean(
                    "",
                    mAdapter!!.mList[position].currency,
                    mAdapter!!.mList[position].address,
                    mAdapter!!.mList[position].labelAddress,
                    mAdapter!!.mList[position].linkType
                )
            )
            ActivityUtil.getInstance().finishActivity(AssetsFriendOrAddressActivity::class.java)
        }
        // With no filter and pageIndex still 1, this first request fills mList.
        getAddressBookList("")
    }

    /**
     * Builds the query map: "currency" only when non-empty, then "pageNo" and a fixed "pageSize"
     * of 10, with isSearch forcing page 1. The request runs on the IO scheduler and its result is
     * handled on the main thread. For example, a load-more during a search for "abc" at page 2
     * sends currency=abc, pageNo=3, pageSize=10.
     */
    private fun getAddressBookList(currency: String?, isSearch: Boolean = false) {
        val map: HashMap<String, Any> = hashMapOf()
        if (!currency.isNullOrEmpty()) {
            map.put("currency", currency)
        }
        if (isSearch) {
            pageIndex = 1
        }
        map.put("pageNo", pageIndex)
        map.put("pageSize", 10)

        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getPickupMoneyAddressBookList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<AddressBookBean>() {
                // If data is null, nothing in the block runs.
                override fun onSuccess(data: AddressBookBean?) {
                    data?.let {
                        // A dropped response ends both animations, since it cannot tell whether a
                        // refresh or a load-more started it.
                        if (!TextUtils.isEmpty(currency) && currency != mSearch) {
                            refreshlayout.finishRefresh()
                            refreshlayout.finishLoadMore()
                            return@let
                        }
                        if (TextUtils.isEmpty(currency)) {
                            // A search resets pageIndex to 1 and clearing it restores the list's
                            // page. Searches with text take the other branch.
                            if (pageIndex == 1) {
                                // On an empty first page the empty hint is shown and the list
                                // is cleared.
                                if (data.rows.size == 0) {
                                    tv_empty?.visibility = View.VISIBLE
                                    mList.clear()
                                    mAdapter?.setData(mList)
                                    refreshlayout.finishRefresh()
                                } else {
                                    tv_empty?.visibility = View.GONE
                                    mList.clear()
                                    mList.addAll(data.rows)
                                    mAdapter?.setData(mList)
                                    refreshlayout.finishRefresh()
                                }
                            } else {
                                // A later page is appended. An empty later page adds nothing and
                                // leaves the empty hint as it was.
                                mList.addAll(data.rows)
                                mAdapter?.setData(mList)
                                refreshlayout.finishLoadMore()
                            }
                        } else {
                            // isSearch is captured per request, so a keystroke's response replaces
                            // the buffer even if a load-more has moved pageIndex since then. Other
                            // later pages are appended.
                            if(isSearch || pageIndex == 1) {
                                if(data.rows.size == 0) {
                                    tv_empty?.visibility = View.VISIBLE
                                    mSearchLists.clear()
                                    mAdapter?.setData(mSearchLists)
                                    refreshlayout.finishRefresh()
                                } else {
                                    tv_empty?.visibility = View.GONE
                                    mSearchLists.clear()
                                    mSearchLists.addAll(data.rows)
                                    mAdapter?.setData(mSearchLists)
                                    refreshlayout.finishRefresh()
                                }
                            } else {
                                mSearchLists.addAll(data.rows)
                                mAdapter?.setData(mSearchLists)
                                refreshlayout.finishLoadMore()
                            }
                        }
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The response replaces whichever list is active, because page 1 takes the replacing
        // branch in both modes.
        pageIndex = 1
        getAddressBookList(mSearch)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is advanced before the request, so it asks for the page after the last
        // one loaded.
        pageIndex++
        getAddressBookList(mSearch)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Renders the list last passed to setData. It holds that reference rather than a copy, which
     * is why the watcher's notifyDataSetChanged after clearing mSearchLists empties the view at
     * once.
     */
    private inner class MyAdapter : BaseAdapter() {

        var mList = arrayListOf<AddressBookBean.RowsBean>()

        fun setData(dataList: ArrayList<AddressBookBean.RowsBean>) {
            mList = dataList
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any = mList[position]

        /**
         * Ids are row positions, so they do not stay the same for an entry across reloads.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = mList.size

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context = parent.context
            lateinit var view: View
            lateinit var holder: ViewHolder
            // A recycled convertView reuses the ViewHolder stored in its tag, so the view lookups
            // happen only once per inflated row.
            if (convertView == null) {
                view = LayoutInflater.from(context)
                    .inflate(com.valsalio.didi.R.layout.layout_listview_select_asstes_address, null)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val bean = mList[position]
            ViewUtil.loadCurrencyIcon(mContext as Activity,holder.iv_assets_icon,bean.currency)
            // Visibility is set in both branches because a recycled row may still show the
            // previous entry's label.
            if (TextUtils.isEmpty(bean.labelAddress)) {
                holder.tv_assets_address_label.visibility = View.GONE
            } else {
                holder.tv_assets_address_label.text = "(" + bean.labelAddress + ")"
                holder.tv_assets_address_label.visibility = View.VISIBLE
            }
            // For example, addressName "Main" with remark "cold" shows "Main (cold)"; without a
            // remark it shows just "Main".
            if (TextUtils.isEmpty(bean.remark)) {
                holder.tv_asstes_type.text = bean.addressName
            } else {
                holder.tv_asstes_type.text =
                    bean.addressName + " (" + bean.remark + ")"
            }
            // Shows the symbol, a colon and the address, for example "X: abc" for symbol "X" and
            // address "abc".
            holder.tv_asstes_address.text = bean.symbol + ": " + bean.address

            return view
        }

        /**
         * Finds the icon and the three text views of one row once, when the row is inflated.
         */
        inner class ViewHolder(view: View) {
            var iv_assets_icon: ImageView
            var tv_asstes_type: TextView
            var tv_asstes_address: TextView
            var tv_assets_address_label: TextView

            init {
                iv_assets_icon = view.findViewById(R.id.iv_assets_icon)
                tv_asstes_type = view.findViewById(com.valsalio.didi.R.id.tv_asstes_type)
                tv_asstes_address = view.findViewById(com.valsalio.didi.R.id.tv_asstes_address)
                tv_assets_address_label = view.findViewById(com.valsalio.didi.R.id.tv_assets_address_label)
            }
        }
    }
}
