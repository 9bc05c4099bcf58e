/*
 * Shows a paged list of saved withdrawal addresses fetched through getPickupMoneyAddressBookList,
 * with a search box whose text is sent as the currency filter. getAddressBookList sends the page
 * number and an optional filter, then on the main thread either replaces or extends mList for the
 * unfiltered view or mSearchLists for a search, and hands that list to MyAdapter. The two modes
 * share _pageNo, and mListPageNo holds the unfiltered page while a search runs so that clearing
 * the box restores it without a new request. Pull-to-refresh and load-more move _pageNo, and an OK
 * result from AddAssetsAddressActivity triggers a fresh reload.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ViewUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssetsAddressManageActivity : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * The add button and row taps both use this code, so onActivityResult reloads the list after
     * either an add or an edit returns RESULT_OK.
     */
    private val SELECT_REQUEST_CODE = 1002
    private var mAdapter: MyAdapter? = null
    private var mSearch = ""
    /**
     * Accumulates every unfiltered page loaded so far; mSearchLists does the same for the current
     * search term. The adapter holds a reference to one of these lists rather than a copy.
     */
    private val mList = ArrayList<AddressBookBean.RowsBean>()
    private val mSearchLists = ArrayList<AddressBookBean.RowsBean>()
    private var chainName: ArrayList<String>? = null
    /**
     * Maps a currency key to an icon URL read from the stored "assets_maps" data. It is only used
     * to pass currencyUrl to the edit screen, because rows load their icons through ViewUtil.
     */
    private val iconMaps = HashMap<String, String>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_address_manage
    }

    override fun initView() {
        initToolbar(
            false,
            R.string.wallet_send_0023,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_right).setImageResource(R.drawable.ic_add_white_24dp)
        findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshLoadMoreListener(this@AssetsAddressManageActivity)
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener {
            startActivityForResult(AddAssetsAddressActivity::class.java, SELECT_REQUEST_CODE)
        }
        //币种图标等处理
        val assetsMaps = MyAppUtil.getHashMapData(mContext, "assets_maps")
        iconMaps.clear()
        iconMaps.putAll(assetsMaps)
        mAdapter = MyAdapter()
        findViewById<ListView>(R.id.listview)?.adapter = mAdapter
        // Reads the row from the adapter's current list, so while a search is active the position
        // indexes into mSearchLists, not mList.
        findViewById<ListView>(R.id.listview)?.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(mContext, AddAssetsAddressActivity::class.java)
            intent.putExtra("address", mAdapter!!.mList[position].address)
            intent.putExtra("addressName", mAdapter!!.mList[position].address)
            intent.putExtra("remark", mAdapter!!.mList[position].remark)
            intent.putExtra("addressName", mAdapter!!.mList[position].addressName)
            intent.putExtra("addressId", mAdapter!!.mList[position].addressId)
            intent.putExtra("currency", mAdapter!!.mList[position].currency)
            intent.putExtra("symbol", mAdapter!!.mList[position].symbol)
            intent.putExtra("linkType", mAdapter!!.mList[position].linkType)
            intent.putExtra("currencyUrl", iconMaps[mAdapter!!.mList[position].currency])
            intent.putExtra("labelAddress", mAdapter!!.mList[position].labelAddress)
            startActivityForResult(intent, SELECT_REQUEST_CODE)
        }
        //输入框监听
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Example: with three unfiltered pages loaded, _pageNo is 3. Typing "E" saves 3 into
            // mListPageNo, and the search request resets _pageNo to 1. Clearing the box restores 3
            // and shows mList again without a request.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val text = p0.toString()
                if (mSearch.isEmpty()) {
                    mListPageNo = _pageNo
                }
                // Trimming makes whitespace-only input count as empty, which returns the screen to
                // the unfiltered list.
                mSearch = text.trim()
                if (mSearch.isNotEmpty()) {
                    mSearchLists.clear()
                    getAddressBookList(mSearch, true)
                } else {
                    mSearchLists.clear()
                    _pageNo = mListPageNo
                    mAdapter?.setData(mList)
                }


            }
        })
        //网络请求
        getAddressBookList("")
    }

    /**
     * An empty currency requests the unfiltered list, and a non-empty one is the search term. When
     * isSearch is true the request always starts at page 1. The request runs on the io scheduler
     * and delivers on the main thread, so onSuccess can update views directly.
     */
    private fun getAddressBookList(currency: String, isSearch: Boolean = false) {
        val map = HashMap<String, Any>()
        if (currency.isNotEmpty()) {
            map["currency"] = currency
        }
        if (isSearch) {
            _pageNo = 1
        }
        map["pageNo"] = _pageNo
        map["pageSize"] = 10
        RetrofitClient.get().retrofit.create(ApiService::class.java).getPickupMoneyAddressBookList(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :
                BaseObserver<AddressBookBean>() {
                // A null response is ignored. The currency captured here decides which list the
                // rows go into, not the current state of the search box.
                override fun onSuccess(data: AddressBookBean?) {
                    if (data != null) {
                        if (TextUtils.isEmpty(currency)) {
                            // Page 1 replaces the list and sets the empty view. Later pages only
                            // append, so the empty view reflects the first page alone.
                            if (_pageNo == 1) {
                                if (data.rows.size == 0) {
                                    findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                                } else {
                                    findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                                }
                                //刷新
                                findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
                                //刷新adapter
                                mList.clear()
                                mList.addAll(data.rows)
                                mAdapter?.setData(mList)
                            } else {
                                mList.addAll(data.rows)
                                mAdapter?.setData(mList)
                                //加载更多
                                findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore()
                            }
                        } else {
                            // Drops replies for an outdated term. For example, a request for "E"
                            // that returns after the box reads "ET" is discarded, and only the
                            // refresh and load indicators are stopped.
                            if (currency != mSearch) {
                                findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
                                findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore()
                                return
                            }
                            if (_pageNo == 1) {
                                if (data.rows.size == 0) {
                                    findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                                } else {
                                    findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                                }
                                //刷新
                                findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
                                //刷新adapter
                                mSearchLists.clear()
                                mSearchLists.addAll(data.rows)
                                mAdapter?.setData(mSearchLists)
                            } else {
                                //加载更多
                                mSearchLists.addAll(data.rows)
                                mAdapter?.setData(mSearchLists)
                                findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore()
                            }
                        }
                    }
                }
            })
    }

    /**
     * The last requested page, shared by both modes. mListPageNo keeps the unfiltered page while a
     * search is active.
     */
    private var _pageNo = 1
    private var mListPageNo = 1
    /**
     * Uses the current mSearch, so pulling to refresh during a search reloads page 1 of that
     * search, not the unfiltered list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        _pageNo = 1
        getAddressBookList(mSearch)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number goes up before the request is sent, and onSuccess appends the result
        // because _pageNo is then greater than 1.
        _pageNo++
        getAddressBookList(mSearch)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hides the empty view and scrolls to the top. autoRefresh then runs onRefresh, which
        // reloads page 1 with the current search term.
        if (resultCode == RESULT_OK && requestCode == SELECT_REQUEST_CODE) {
            findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
            findViewById<ListView>(R.id.listview).setSelection(0)
            findViewById<SmartRefreshLayout>(R.id.refreshlayout).autoRefresh()
        }
    }

    private inner class MyAdapter : BaseAdapter() {
        /**
         * This starts as an empty list and is then swapped for mList or mSearchLists by setData.
         * Later clear or addAll calls on those lists only show up after notifyDataSetChanged.
         */
        var mList = ArrayList<AddressBookBean.RowsBean>()

        /**
         * Stores the reference it is given, so passing the same list again just re-notifies the
         * ListView.
         */
        fun setData(dataList: ArrayList<AddressBookBean.RowsBean>) {
            mList = dataList
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any {
            return mList.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mList.size
        }

        /**
         * Recycles rows through the ViewHolder stored in the view tag, so findViewById runs once
         * per inflated row. Rows are inflated without a parent.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context = parent.context
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_listview_select_asstes_address, null)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            val bean = mList[position]
            ViewUtil.loadCurrencyIcon(this@AssetsAddressManageActivity, holder.iv_assets_icon, bean.currency)

            // Builds the title as the name with the remark in parentheses when there is one. For
            // example, addressName "Main" and remark "cold" give "Main (cold)".
            if (TextUtils.isEmpty(bean.remark)) {
                holder.tv_asstes_type.text = bean.addressName
            } else {
                holder.tv_asstes_type.text = bean.addressName + " (" + bean.remark + ")"
            }

            // The label address is shown in parentheses. The view is hidden when the value is
            // empty, which also clears what a recycled row showed before.
            if (TextUtils.isEmpty(bean.labelAddress)) {
                holder.tv_assets_address_label.visibility = View.GONE
            } else {
                holder.tv_assets_address_label.text = "(" + bean.labelAddress + ")"
                holder.tv_assets_address_label.visibility = View.VISIBLE
            }

            // Shows symbol and address, so symbol "ETH" with address "0x12" displays "ETH: 0x12".
            holder.tv_asstes_address.text = bean.symbol + ": " + bean.address
            return view
        }

        /**
         * Holds the four child views of one row so that getView can rebind recycled rows without
         * looking them up again.
         */
        inner class ViewHolder(view: View) {
            var iv_assets_icon: ImageView
            var tv_asstes_type: TextView
            var tv_asstes_address: TextView
            var tv_assets_address_label: TextView

            init {
                this.tv_assets_address_label =
                    view.findViewById<View>(R.id.tv_assets_address_label) as TextView
                // This id comes from the com.didi.message R class, unlike the other ids, which
                // come from com.valsalio.didi.R.
                this.iv_assets_icon = view.findViewById<View>(com.didi.message.R.id.iv_assets_icon) as ImageView
                this.tv_asstes_type = view.findViewById<View>(R.id.tv_asstes_type) as TextView
                this.tv_asstes_address = view.findViewById<View>(R.id.tv_asstes_address) as TextView
            }
        }
    }
}
