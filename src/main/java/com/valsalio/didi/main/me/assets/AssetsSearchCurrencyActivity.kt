/*
 * Lets the user search locally stored assets by currency name, then open detail, collect, pay or
 * transfer screens for a match. Each edit in the search box trims the text and, if anything is
 * left, queries MessageDBDao and converts the rows with AssetsDBHelper. The results fill the
 * activity's mList, and setData copies them into the adapter's own list. Item taps read from that
 * adapter copy. Both treaty links open the treaty search and close this screen.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.AssetsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.utils.AssetsDBHelper
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.ClearEditText
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_assets_currency_search.*

class AssetsSearchCurrencyActivity : BaseActivity(), OnRefreshLoadMoreListener {

    private var mAdapter: MyAdapter? = null
    private var mType: Int = 0
    // Holds the latest non-empty result set; the adapter never keeps a reference to it, only a
    // copy made in setData.
    private val mList: ArrayList<NewAssetsListBean.AssetsListBean> = ArrayList()
    private var mInputSearch: String = ""
    // Reset to 1 on every text change and on refresh, and increased only by onLoadMore.
    private var pageNo: Int = 1
    private val messageDBDao = MessageDBDao()

    override fun getLayoutResId(): Int = R.layout.activity_assets_currency_search

    override fun initView() {
        findViewById<ClearEditText>(R.id.et_search).hint = getResourcesString(R.string.wallet_search_0004)

        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            finish()
        }

        ImmersionBar.with(this)
            .titleBar(status_bar_view)
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            .init()

        MyAppUtil.showSoftInputFromWindow(this, et_search)

        mType = intent.getIntExtra("type", 0)

        // Both gestures are switched off right after the listener is attached, and the empty-input
        // branch switches them off again, so onRefresh and onLoadMore run only if something turns
        // a gesture back on.
        refreshlayout.setOnRefreshLoadMoreListener(this)
        refreshlayout.setEnableLoadMore(false)
        refreshlayout.setEnableRefresh(false)

        mAdapter = MyAdapter()
        listview?.adapter = mAdapter
        // The cast item comes from the adapter's own list, so the position matches the row on
        // screen; its balance, freeze, scale and naming fields travel as extras under the keys
        // below.
        listview?.setOnItemClickListener { parent, view, position, id ->
            val item = mAdapter?.getItem(position) as NewAssetsListBean.AssetsListBean
            val intent = Intent(mContext, AssetsDetailActivity1::class.java)
            intent.putExtra("balance", item.balance)
            intent.putExtra("freeze", item.freeze)
            intent.putExtra("scale", item.scale)
            intent.putExtra("symbol", item.symbol)
            intent.putExtra("currency", item.currency)
            intent.putExtra("currencyName", item.currencyName)
            startActivity(intent)
        }

        tv_goto_treaty.setOnClickListener {
            // finish() runs after the launch, so going back from the treaty search skips this
            // screen.
            startActivity(AssetsSearchTreatyActivity::class.java)
            finish()
        }

        tv_assets_empty_goto_treaty.setOnClickListener {
            startActivity(AssetsSearchTreatyActivity::class.java)
            finish()
        }

        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs on every character change; typing " btc " searches for "btc", while
            // whitespace-only input takes the empty branch.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val name: String = p0.toString()
                val trim: String = name.trim()
                pageNo = 1
                if (trim.isEmpty()) {
                    // Passing the cleared list empties the adapter, and hiding both the treaty
                    // link and the empty-state panel returns the screen to its initial blank
                    // state.
                    mList.clear()
                    mAdapter?.setData(mList)
                    refreshlayout?.setEnableLoadMore(false)
                    refreshlayout?.setEnableRefresh(false)
                    tv_goto_treaty?.visibility = View.GONE
                    ll_assets_empty?.visibility = View.GONE
                } else {
                    searchCurrencyByName(trim)
                }
            }

        })
    }

    // The page number is not passed on, so refresh and load more rerun the same full name query.
    private fun searchCurrency(currency: String, pageNo: Int) {
        searchCurrencyByName(currency)
    }

    private fun searchCurrencyByName(currency: String) {
        // When the DAO returns null, neither the list nor any visibility on screen changes.
        val list: List<AssetsDB>? = messageDBDao.searchCurrencyByName(currency)
        if (list != null) {
            val parse: List<NewAssetsListBean.AssetsListBean>? = AssetsDBHelper.parse(list)
            // An empty or null parse result shows the empty-state panel and hides the treaty link,
            // while any match hides the panel, shows the link and replaces the rows.
            if (parse.isNullOrEmpty()) {
                ll_assets_empty?.visibility = View.VISIBLE
                tv_goto_treaty?.visibility = View.GONE
            } else {
                ll_assets_empty?.visibility = View.GONE
                tv_goto_treaty?.visibility = View.VISIBLE
                mList.clear()
                mList.addAll(parse)
                mAdapter?.setData(mList)
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page counter rises before the empty-input check, so it increases even when no search
        // runs.
        pageNo++
        if (TextUtils.isEmpty(mInputSearch)) return
        searchCurrency(mInputSearch, pageNo)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        if (TextUtils.isEmpty(mInputSearch)) return
        searchCurrency(mInputSearch, pageNo)
    }

    inner class MyAdapter : BaseAdapter() {
        /**
         * The adapter's own copy, which shadows the activity's mList inside this class; getItem,
         * getCount and getView all read from it.
         */
        var mList = ArrayList<NewAssetsListBean.AssetsListBean>()

        fun setData(dataList: ArrayList<NewAssetsListBean.AssetsListBean>) {
            // Clearing first makes each call replace the rows rather than append to them, and
            // notifyDataSetChanged then redraws the list.
            mList.clear()
            mList.addAll(dataList)
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any {
            return mList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context = parent.context
            lateinit var holder: ViewHolder
            var view: View?
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_search_assets_currency, null)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            val item = mList[position]
            ViewUtil.loadCurrencyIcon(mContext as Activity, holder.iv_assets_icon, item.currency)
            holder.tv_asstes_type.text = item.symbol
            holder.tv_asstes_address.text = item.currencyName
            // Listeners are set again on every bind, so a recycled row acts on the item now at its
            // position rather than the one it showed before.
            holder.tv_assets_collect.setOnClickListener {
                val intent = Intent(mContext, AssetsCollectionActivity1::class.java)
                intent.putExtra("currency", item.currency)
                // The cast requires chainName to be an ArrayList at runtime; any other list type
                // throws ClassCastException when the button is tapped.
                intent.putStringArrayListExtra("chainName", item.chainName as ArrayList<String>)
                startActivity(intent)
            }
            holder.tv_assets_pay.setOnClickListener {
                val intent = Intent(mContext, AssetsPayToAddressActivity::class.java)
                intent.putExtra("currency", item.currency)
                intent.putStringArrayListExtra("chainName", item.chainName as ArrayList<String>)
                startActivity(intent)
            }
            holder.tv_assets_transfer.setOnClickListener {
                val intent = Intent(mContext, AssetsTransferActivity::class.java)
                intent.putExtra("currency", item.currency)
                intent.putExtra("symbol", item.symbol)
                startActivity(intent)
            }
            return view!!

        }

        /**
         * Finds each subview once when a row is inflated and keeps it for later binds of that row.
         */
        inner class ViewHolder(view: View) {
            var iv_assets_icon = view.findViewById(com.didi.message.R.id.iv_assets_icon) as ImageView
            var tv_asstes_type = view.findViewById(R.id.tv_asstes_type) as TextView
            var tv_asstes_address = view.findViewById(R.id.tv_asstes_address) as TextView
            var tv_assets_collect = view.findViewById(R.id.tv_assets_collect) as TextView
            var tv_assets_pay = view.findViewById(R.id.tv_assets_pay) as TextView
            var tv_assets_transfer = view.findViewById(R.id.tv_assets_transfer) as TextView
        }
    }
}
