/*
 * Lets the user pick a coin and hands it back to the calling screen as an activity result. A
 * header grid shows recommended coins from the server. The main list shows coins read from the
 * local database through MessageDBDao, and the search box filters it as the user types. A grid tap
 * returns the tapped bean at once. A list tap first asks the server for that currency's details
 * and returns the first item it gets, with an icon URL taken from iconMaps. Both paths post an
 * EventMap with the chain label on EventBus, then set RESULT_OK and finish.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.AssetsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.adapter.GridSelectCoinAdapter
import com.valsalio.didi.main.me.assets.NewAssetsListBean.AssetsListBean
import com.valsalio.didi.model.event.EventMap
import com.valsalio.didi.utils.AssetsDBHelper
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_select_coin.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * 我的钱包-币种列表 -选择币种
 */
class AssetsSelectCoinActivity : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Adapter for the header grid of recommended coins; it is set in initView before the grid's
     * click listener can use it.
     */
    private lateinit var msAdapter: GridSelectCoinAdapter//最近
    private lateinit var gridview: GridView//最近
    private var ll_recommend: LinearLayout? = null//最近

    /**
     * getRecommendList appends server results here and hands this same list to msAdapter.
     */
    private var mRecommendedList: ArrayList<AssetsListBean> = arrayListOf()//最近

    /**
     * Maps a currency to its icon URL; getCurrencyTypeInfo reads the chosen currency's entry from
     * here and returns it as "currencyUrl".
     */
    private val iconMaps: HashMap<String, String> = hashMapOf()
    /**
     * Backing list for MyAdapter; loading and searching clear it and refill it in place.
     */
    private var myWalletCapitalList: ArrayList<AssetsListBean> = arrayListOf()
    private var mSearchLists: ArrayList<AssetsListBean> = arrayListOf()
    private var mAdapter: MyAdapter? = null

    /**
     * Symbol the caller passes in OTC mode; picking a coin with this same symbol shows a toast
     * instead of returning it.
     */
    private var preCurrency = ""
    /**
     * isOtc and isRight come from the "isOTC" and "right" extras. Together they decide whether the
     * lists load at all and whether list rows show balances.
     */
    private var isOtc = false
    private var isRight = false

    /**
     * onRefresh resets this and onLoadMore increments it, but getCurrencyDiDiPageList loads the
     * full local list whatever page it receives.
     */
    private var mPageNo = 1
    private var mSearchText = ""


    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_select_coin
    }


    override fun initView() {
        initToolbar(
            false,
            R.string.Universal_0200,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )
        if (intent.hasExtra("isOTC")) {
            isOtc = intent.getBooleanExtra("isOTC", false)
            // An intent that carries "isOTC" must also carry Constants.PRE_CURRENCY, because the
            // !! throws when it is absent.
            preCurrency = intent.getStringExtra(Constants.PRE_CURRENCY)!!

        }
        if (intent.hasExtra("right")) {
            isRight = intent.getBooleanExtra("right", false)
        }
        // Clearing first means the map holds only the entries stored under "assets_maps".
        iconMaps.clear()
        iconMaps.putAll(MyAppUtil.getHashMapData(mContext, "assets_maps"))
        // Pull-to-refresh and load-more are both switched off, so the gestures that would call
        // onRefresh and onLoadMore stay disabled while these flags remain false.
        refreshlayout.setEnableRefresh(false)
        refreshlayout.setEnableLoadMore(false)
        refreshlayout.setOnRefreshLoadMoreListener(this)
        var headView = layoutInflater.inflate(R.layout.select_coin_header, null)
        gridview = headView.findViewById(com.didi.message.R.id.gridview)
        ll_recommend = headView.findViewById(R.id.ll_recommend)
        // The header takes list position 0, which shifts every coin row down by one; the list
        // click listener allows for this.
        lv_assets.addHeaderView(headView)

        msAdapter = GridSelectCoinAdapter(mContext, mRecommendedList)
        gridview.adapter = msAdapter

        // Grid taps skip the server lookup, so the result carries no "currencyUrl" extra.
        gridview.setOnItemClickListener { parent, view, position, id ->
            var assetsListBean: AssetsListBean = msAdapter.getItem(position) as AssetsListBean
            // For example, if preCurrency is "ABC" and the tapped coin's symbol is "ABC", only the
            // toast appears; any other symbol is returned.
            if (isOtc && preCurrency.equals(assetsListBean.symbol)) {
                ToastUtil.showToast(resources.getString(R.string.oct_create_0038))
            } else {
                EventBus.getDefault().post(
                    EventMap(
                        assetsListBean.chainLabel
                    )
                )

                // The result reuses this activity's own launch intent, so the caller also gets
                // back its original extras.
                intent.putExtra("currency", assetsListBean)

                setResult(Activity.RESULT_OK, intent);
                finish()
            }
        }
        lv_assets.setOnItemClickListener { parent, view, position, id ->
            try {
                // position 0 is the header view
                val i = position - 1
                // Tapping the header gives position 0 and i = -1, so the listener returns; the
                // first coin row is position 1, which maps to index 0.
                if (i < 0) {
                    return@setOnItemClickListener
                }
                val bean: AssetsListBean = mAdapter?.getItem(i) as AssetsListBean

                // Rows with an empty currency cannot be looked up, so taps on them are ignored.
                if (TextUtils.isEmpty(bean.currency)) return@setOnItemClickListener
                if (isOtc && preCurrency.equals(bean.symbol)) {
                    ToastUtil.showToast(resources.getString(R.string.oct_create_0038))
                } else {
                    getCurrencyTypeInfo(bean.currency)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var key = s.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each edit triggers a query. Empty text reloads the full list from the cache in
            // tempAllList, and any other text runs a database search.
            override fun afterTextChanged(s: Editable?) {
                mSearchText = et_search.text.toString().trim()
                if (mSearchText.isEmpty()) {
                    getCurrencyDiDiPageList(mSearchText, 1)
                } else {
                    searchCurrencyByName(mSearchText)
                }
            }
        })
    }

    override fun initData() {
        super.initData()
        mAdapter = MyAdapter()
        lv_assets.adapter = mAdapter
        // In this mode neither list is loaded, so coin rows can only appear through the search
        // box.
        if (isOtc && !isRight) {
            hint_text.visibility = View.VISIBLE
        } else {
            getCurrencyDiDiPageList("", mPageNo)
            getRecommendList()
        }

    }

    /**
     * 加载币种图标
     */
    private fun getCurrencyIcon() {
        // Replaces the stored icon map with the server's map. Since notifyDataSetChanged is a
        // no-op on a null adapter, the list is redrawn only when it already has rows.
        iconMaps.clear()
        RetrofitClient.get().getRetrofit()!!.create(ApiService::class.java).getCurrencyIcon()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<HashMap<String, String>>() {
                override fun onSuccess(data: HashMap<String, String>?) {
                    data?.let {
                        iconMaps.putAll(it)
                        if (mAdapter == null || mAdapter!!.count != 0) {
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    /**
     * 获取币种列表
     */
    private fun getCurrencyDiDiPageList(currency: String, pageNo: Int) {
        //本地库查询
        loadAllCurrencyList()
    }

    /**
     * Database access for the local coin table; loadAllCurrencyList calls it on an IO thread and
     * searchCurrencyByName on the caller's thread.
     */
    val messageDBDao = MessageDBDao()

    /**
     * 查询本地币种列表
     */
    private fun loadAllCurrencyList() {
        // The dialog opened here is closed at the end of the runOnUiThread block once the rows are
        // shown.
        showLoadingDialog()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // The adapter holds this same list object after setData, so its contents change
                // only in runOnUiThread below, where the list view is told about the change.
                // The database is read only on the first load. Later loads copy the cached rows
                // from tempAllList, so an empty search restores the full list without another
                // query. The cache is cleared in onDestroy.
                var assetsList: List<AssetsDB>? = null
                if(tempAllList.isEmpty()){
                    Logger.d("查询本地库所有币种", "start")
                    assetsList = messageDBDao.loadAllCurrencyList()
                    Logger.d("查询本地库所有币种", "end")
                }
                runOnUiThread {
                    myWalletCapitalList.clear()
                    // When the database was read above, its parsed rows are also copied into the
                    // cache. Later clears of myWalletCapitalList therefore leave tempAllList
                    // intact.
                    if(tempAllList.isEmpty()){
                        parseCurrency(assetsList)
                        tempAllList.addAll(myWalletCapitalList)
                    }else{
                        myWalletCapitalList.addAll(tempAllList)
                    }
                    refreshlayout.finishRefresh()
                    mAdapter?.setData(myWalletCapitalList)
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Appends to myWalletCapitalList without clearing it, so callers clear it first; a null list
     * adds nothing. Only currency, symbol, name, balance and scale are copied into each bean.
     */
    internal fun parseCurrency(assetsList: List<AssetsDB>?) {
        assetsList?.let {
            for (assetsDB in it) {
                var bean = AssetsListBean()
                bean.currency = assetsDB.currency
                bean.symbol = assetsDB.symbol
                bean.currencyName = assetsDB.currencyName
                bean.balance = assetsDB.balance
                bean.scale = assetsDB.scale
                myWalletCapitalList.add(bean)
            }
        }

    }

    /**
     * Cache of every local coin bean, filled on the first load and reused for later loads and for
     * empty searches.
     */
    private val tempAllList = arrayListOf<AssetsListBean>()

    /**
     * 按搜索关键词 查询本地币种列表
     */
    private fun searchCurrencyByName(key: String) {
        // The helper-parsed list is used only to test whether the search found anything; the rows
        // shown come from parseCurrency. When the DAO returns null, the list keeps its previous
        // rows.
        var assetsList = messageDBDao.searchCurrencyByName(key)
        if (assetsList != null) {
            var mySearchList = AssetsDBHelper.parse(assetsList)
            if (mySearchList != null && mySearchList.size > 0) {
                myWalletCapitalList.clear()
                parseCurrency(assetsList)
                mAdapter?.setData(myWalletCapitalList)
            } else {
                myWalletCapitalList.clear()
                mAdapter?.setData(myWalletCapitalList)
            }

        }
    }


    /**
     * List adapter for coin rows; it renders whichever list object setData last received.
     */
    inner class MyAdapter : BaseAdapter() {

        var assetsBeanList: ArrayList<AssetsListBean> = arrayListOf()

        /**
         * Stores the given reference rather than a copy, so later edits to that list appear on the
         * next notify.
         */
        fun setData(dataList: ArrayList<AssetsListBean>) {
            assetsBeanList = dataList
            notifyDataSetChanged()
        }


        override fun getCount(): Int {
            return assetsBeanList!!.size
        }

        override fun getItem(position: Int): Any {
            return assetsBeanList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses recycled row views and their ViewHolder from the tag, so views are inflated only
         * for new rows.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context: Context = parent.context
            var view: View? = null
            var holder: ViewHolder? = null
            if (convertView == null) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_listview_select_coin, null)
                holder = ViewHolder(view)
                view.tag = holder

            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            val bean: AssetsListBean = assetsBeanList!![position]
            ViewUtil.loadCurrencyIcon(mContext as Activity, holder.iv_coin, bean.currency)
            holder.tv_coin_name.text = bean.symbol
            holder.tv_coin_all_name.text = bean.currencyName
            // Balances appear only in OTC mode without "right", rounded down to the scale that
            // MyAppUtil.getScale returns.
            if (isOtc && !isRight) {
                holder.tvBalance.visibility = View.VISIBLE
                val balance: String = BigDecimalUtl.roundScaleDown(
                    bean.balance,
                    MyAppUtil.getScale(bean.scale)
                )
                holder.tvBalance.text = BigDecimalUtl.roundScaleDown(
                    bean.balance,
                    MyAppUtil.getScale(bean.scale)
                )
                // The rounded text replaces the bean's balance, so every later rebind rounds a
                // value that is already rounded.
                bean.balance = balance
            }
            return view!!

        }

        /**
         * Keeps the row's child views so that recycled rows need no further findViewById lookups.
         */
        inner class ViewHolder(rootView: View) {
            var iv_coin: ImageView = rootView.findViewById(R.id.iv_coin)
            var tv_coin_name: TextView = rootView.findViewById(R.id.tv_coin_name)
            var tv_coin_all_name: TextView = rootView.findViewById(R.id.tv_coin_all_name)
            var tvBalance: TextView = rootView.findViewById(com.didi.message.R.id.tv_balance)
        }

    }

    /**
     * Uses only the first item the server returns. A null or empty reply, or an error, closes the
     * dialog and leaves the screen open.
     */
    private fun getCurrencyTypeInfo(currency: String) {
        showLoadingDialog()
        RetrofitClient.get().getRetrofit()!!.create(ApiService::class.java)
            .getCurrencyTypeInfo2(currency)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                    dismissLoadingDialog()
                    if (data != null && data.isNotEmpty()) {
                        var bean = data[0]
                        // When the currency has no icon entry, the url is null and the
                        // "currencyUrl" extra is null too.
                        val url = iconMaps[bean.currency]
                        intent.putExtra("currencyUrl", url)
                        intent.putExtra("currency", bean)

                        EventBus.getDefault().post(
                            EventMap(
                                bean.chainLabel
                            )
                        )

                        setResult(Activity.RESULT_OK, intent);
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * 最近的记录
     */
    private fun getRecommendList() {
        // Results are appended to mRecommendedList without clearing it first.
        RetrofitClient.get().getRetrofit()!!.create(ApiService::class.java)
            .getRecommendList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                    data?.let {
                        // The recommended section is shown only for a non-empty reply; a null
                        // reply, an empty one or an error hides it.
                        if (data?.size != 0) {
                            ll_recommend?.visibility = View.VISIBLE
                            mRecommendedList!!.addAll(it);
                            msAdapter.setData(mRecommendedList);
                        } else {
                            ll_recommend?.visibility = View.GONE
                        }
                    }?:let {
                        ll_recommend?.visibility = View.GONE
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ll_recommend?.visibility = View.GONE
                }
            })
    }

    /**
     * Resets to the first page and reloads the list for the current search text.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPageNo = 1
        getCurrencyDiDiPageList(mSearchText, mPageNo)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPageNo++
        getCurrencyDiDiPageList(mSearchText, mPageNo)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emptying the cache means another instance of this screen reads the database again on its
        // first load.
        tempAllList.clear()
    }
}
