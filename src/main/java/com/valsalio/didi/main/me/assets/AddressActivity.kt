/*
 * Shows the withdrawal address book for one currency as a paged list fetched from the address-book
 * API. initData loads the first page with pageNo 0, which replaces the adapter contents; scrolling
 * to the end while idle increments pageIndex, attaches a loading footer and appends the next
 * 15-row page. Whether the footer is attached serves as the flag that stops repeated load-more
 * requests. The add button opens AddAddressActivity for result; a successful add reloads the first
 * page and sets isAddData, so leaving by the title-bar back button or the back key posts
 * MessageEvent(9). Each row's delete button removes its address through the API and then from the
 * adapter.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent
import android.database.DataSetObserver
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.view.TitleBarView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList

/**
 * 用途：提币地址簿
 */
class AddressActivity : BaseActivity() {
    private var currency = ""//币种简称
    /**
     * Page number sent as pageNo. Each fresh load resets it to 0 and each scroll-triggered
     * load-more increments it, so the first request never sends the initial 1.
     */
    private var pageIndex = 1
    /**
     * One past the index of the last visible row (firstVisibleItem + visibleItemCount), updated on
     * every scroll callback; it is -1 before the first callback.
     */
    private var lastVisibleItem = -1
    /**
     * Total row count reported by the list, including the footer while it is attached; compared
     * with lastVisibleItem to detect the end of the list.
     */
    private var totalItemCounts = -1
    /**
     * Set once an address has been added from this screen; on exit it decides whether
     * MessageEvent(9) is posted.
     */
    private var isAddData = false
    private lateinit var tbvAddress: TitleBarView
    private lateinit var listview: ListView
    /**
     * Loading footer inflated in initView. While it is attached to the list, a load-more counts as
     * pending and no further one starts.
     */
    private var footview: TextView? = null
    private lateinit var refreshlayout: SwipeRefreshLayout
    private var mAdapter: NewsListAdapter? = null
    /**
     * Chain names read from the launching intent; the value may be null and is passed unchanged to
     * AddAddressActivity.
     */
    private var chainName: ArrayList<String>? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_address
    }

    override fun initView() {
        tbvAddress=findViewById(R.id.tbv_address)
        listview = findViewById(R.id.listview)
        refreshlayout = findViewById(R.id.refreshlayout)
        tbvAddress.setTitle(this, true, currency + getString(R.string.wallet_send_0038), null)
        tbvAddress.ivRight.setImageDrawable(resources.getDrawable(R.drawable.ic_add_white_24dp))
        tbvAddress.ivRight.visibility = View.VISIBLE

        mAdapter = NewsListAdapter()
        listview.adapter = mAdapter
        footview = LayoutInflater.from(this).inflate(R.layout.footview_newspage, null) as TextView
        mAdapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                setIsShowData(mAdapter!!.count != 0)

            }

            override fun onInvalidated() {
                setIsShowData(mAdapter!!.count != 0)
            }
        })
        initEvent()
    }

    override fun initData() {
        // Throws if the launching intent has no currency extra, because the value is asserted
        // non-null.
        currency = intent.getStringExtra("currency")!!
        val intent = intent
        val extras = intent.extras
        chainName = extras?.getStringArrayList("chainName")
        loadData(false)

    }

    /**
     * 获取数据
     */
    protected fun loadData(isLoadMore: Boolean) {
        // A fresh load restarts at page 0; a load-more keeps the pageIndex that the scroll
        // listener already incremented.
        pageIndex = if (isLoadMore) pageIndex else 0
        val maps = HashMap<String, Any>()
        maps["currency"] = currency
        maps["pageSize"] = 15
        maps["pageNo"] = pageIndex

        RetrofitClient.get().retrofit.create(ApiService::class.java).getPickupMoneyAddressBookList(maps)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<AddressBookBean>() {
                    // A null body leaves the list and the footer untouched. Only a non-null
                    // load-more response detaches the footer, which lets scrolling trigger the
                    // next page.
                    override fun onSuccess(be: AddressBookBean?) {
                        if (be != null) {
                            if (isLoadMore) {
                                mAdapter!!.addList(be.rows)
                                listview.removeFooterView(footview)
                            } else {
                                // Replaces the adapter contents with the fresh page and drops any
                                // appended pages.
                                mAdapter!!.setList(be.rows)
                            }
                        }
                    }
                })
    }

    private fun initEvent() {
        // The title-bar back button behaves like the back key: it notifies listeners of an added
        // address before finishing.
        tbvAddress.imgBtnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isAddData) {
                    EventBusUtil.sendEvent(MessageEvent(9))
                }
                finish()
            }
        })
        tbvAddress.ivRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@AddressActivity, AddAddressActivity::class.java)
                intent.putExtra("currency", currency)
                intent.putStringArrayListExtra("chainName", chainName)
                startActivityForResult(intent, 200)
            }
        })
        listview.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // With first=5, visible=10 and total=15, lastVisibleItem is 15 and matches the
                // total, so the last row is on screen. The request fires only once scrolling has
                // stopped.
                if (totalItemCounts == lastVisibleItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // An attached footer means the previous load-more has not finished, so the
                    // page is neither incremented nor requested again.
                    if (footview!!.parent == null) {
                        pageIndex++
                        requestMore()
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                lastVisibleItem = firstVisibleItem + visibleItemCount
                totalItemCounts = totalItemCount
            }
        })
    }

    /**
     * Attaches the loading footer with clicks disabled, then requests the page in pageIndex. The
     * footer stays attached until a non-null response arrives.
     */
    fun requestMore() {
        footview!!.setOnClickListener(null)
        if (footview!!.parent == null) {
            listview.addFooterView(footview)
        }
        footview!!.setText(R.string.Universal_0026)
        loadData(true)
    }

    private fun setIsShowData(isShowData: Boolean) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 matches the request code used when opening AddAddressActivity, and
        // AddAddressActivity.RESULT_CODE is the result it returns after an address is added. The
        // first page is reloaded and isAddData is set, so leaving this screen sends
        // MessageEvent(9).
        if (requestCode == 200 && resultCode == AddAddressActivity.RESULT_CODE) {
            loadData(false)
            isAddData = true
        }
    }

    /**
     * 手机返回键返回界面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Posts the event before super handles the key, which finishes the activity for the back
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAddData) {
            EventBusUtil.sendEvent(MessageEvent(9))
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Adapter over the address rows. It holds the list reference, which setList, addList and row
     * deletes change.
     */
    internal inner class NewsListAdapter : BaseAdapter() {
        @JvmField
        var list: MutableList<AddressBookBean.RowsBean>? = null

        /**
         * Uses the response list itself as the backing list, so later appends and deletes change
         * that same object.
         */
        fun setList(list: MutableList<AddressBookBean.RowsBean>) {
            this.list = list
            notifyDataSetInvalidated()
        }

        /**
         * Appends a page to the current backing list and notifies observers; setList must have set
         * that list first. A null page only triggers the notify.
         */
        fun addList(list: List<AddressBookBean.RowsBean>?) {
            var list = list

            if (this.list == null) {
                list = LinkedList()
            }
            if (list != null) {
                this.list!!.addAll(list)
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return list?.size ?: 0
        }

        override fun getItem(position: Int): AddressBookBean.RowsBean {
            return list!![position]
        }

        /**
         * Ids are positions, so they shift when rows are deleted.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ViewHolder
            // Recycled rows carry their ViewHolder in the tag, so child views are looked up once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_address, null)
                holder = ViewHolder(convertView)
                convertView!!.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }


            val item = getItem(position)
            holder.mTvName.text = item.currency
            holder.mTvAddress.text = item.address
            // Empty optional lines are set to GONE, so a recycled row does not show the previous
            // item's label or chain.
            if (!TextUtils.isEmpty(item.labelAddress)) {
                holder.mTvLabelAddress.text = getString(R.string.wallet_send_0018) + "  " + item.labelAddress
                holder.mTvLabelAddress.visibility = View.VISIBLE
            } else {
                holder.mTvLabelAddress.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(item.linkType)) {
                holder.mTvLinkType.text = getString(R.string.wallet_list_0044) + "  " + item.linkType
                holder.mTvLinkType.visibility = View.VISIBLE
            } else {
                holder.mTvLinkType.visibility = View.GONE
            }


            // The listener is replaced on every bind and captures this position's item, so a
            // recycled row deletes the address it currently shows.
            holder.ibDel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    RetrofitClient.get().retrofit.create(ApiService::class.java).sendDelWithdrawAddress(item.addressId)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : BaseObserver<Any>() {
                                override fun onSuccess(be: Any?) {
                                    // Only in onSuccess is the row removed, by equality, from the
                                    // backing list, after which the list redraws and a toast is
                                    // shown.
                                    list?.remove(item)
                                    notifyDataSetChanged()
                                    MyToast.showToast(R.string.Universal_0107)
                                }
                            })
                }
            })

            return convertView
        }

        /**
         * Caches the five child views of an item_address row.
         */
        private inner class ViewHolder(rootView: View) {
            val mTvName: TextView = rootView.findViewById(R.id.tv_name)
            val mTvAddress: TextView = rootView.findViewById(R.id.tv_address)
            val mTvLabelAddress: TextView = rootView.findViewById(R.id.tv_label_address)
            val mTvLinkType: TextView = rootView.findViewById(R.id.tv_link_type)
            val ibDel: ImageButton = rootView.findViewById(R.id.ib_del)
        }
    }
}
