/*
 * Shows the coins that can be moved between two account types, lets the user filter them by
 * symbol, and returns the tapped coin to the caller. initData creates the adapter and requests the
 * list using the fromType and toType extras. onSuccess sorts the result and hands it to the
 * adapter. The text watcher switches the adapter between the full list mList and the filtered
 * mSearchLists, and the click handler reads beans from whichever list the adapter holds at that
 * moment. Tapping a row puts the chosen bean in the "currency" extra of the activity's own intent
 * and finishes with RESULT_OK.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.TransferSelectCoinBean
import com.valsalio.didi.utils.SortTransferComparator
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.ClearEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.Locale

/**
 * 划转 币种选择页面
 */
class AssetsTransferSelectCoinActivity : BaseActivity() {
    /**
     * Created in initData. Item clicks dereference it with !!, while text changes skip the update
     * while it is still null.
     */
    private var mAdapter: MyAdapter? = null
    /**
     * Full sorted list from the server, replaced as a whole in onSuccess. It starts empty, so
     * filtering before the response arrives finds nothing.
     */
    private var mList: ArrayList<TransferSelectCoinBean> = ArrayList()
    /**
     * Filter results, cleared and refilled on each text change. The adapter receives this list by
     * reference, so it sees later clears.
     */
    private var mSearchLists: ArrayList<TransferSelectCoinBean> = ArrayList()


    override fun initView() {
        initToolbar(false, R.string.Universal_0200,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        val tv_all = findViewById<TextView>(R.id.tv_all)
        tv_all.visibility = View.VISIBLE
        findViewById<ListView>(R.id.lv_assets).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the list the adapter currently holds, full or filtered, so
                // the bean comes from the adapter rather than from mList.
                val bean: TransferSelectCoinBean = mAdapter!!.getItem(position) as TransferSelectCoinBean
                // Rows with a null or empty currency are ignored, and the page stays open.
                if (!TextUtils.isEmpty(bean.currency)) {
                    // The bean goes into the intent that started this activity, and that same
                    // intent is returned as the result.
                    intent.putExtra("currency", bean)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            }

        }
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The search key only consumes the action. Filtering happens live in onTextChanged
                // below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchKeyWord = findViewById<ClearEditText>(R.id.et_search).text.toString()
                    searchKeyWord.trim()
                    return true
                }
                return false
            }
        })

        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Filters on every keystroke. For example, typing " eth " trims to "eth", which
            // matches the symbols "ETH" and "ETHW" case-insensitively in the default locale. Beans
            // with a null symbol never match.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val searchKeyWord = text.toString()
                val key = searchKeyWord.trim()
                if (key.isNotEmpty()) {
                    mSearchLists.clear()
                    for (bean: TransferSelectCoinBean in mList) {
                        if (bean.symbol?.lowercase(Locale.getDefault())?.contains(key.lowercase(Locale.getDefault())) == true) {
                            mSearchLists.add(bean)
                        }
                    }
                    mAdapter?.setData(mSearchLists)
                } else {
                    mSearchLists.clear()
                    mAdapter?.setData(mList)
                }
            }

        })


    }


    override fun initData() {
        super.initData()
        mAdapter = MyAdapter()

        val mListLv = findViewById<ListView>(R.id.lv_assets)
        mListLv.setAdapter(mAdapter)
        // 1001 and 1004 are used when the caller omits these extras.
        getTransferCurrencyList(intent.getIntExtra("fromType", 1001), intent.getIntExtra("toType", 1004))
    }

    private fun getTransferCurrencyList(fromType: Int, toType: Int) {
        showLoadingDialog()
        // The request runs on the io scheduler and delivers its callbacks on the main thread, so
        // adapter updates happen on the UI thread.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getTransferCurrecyList("", fromType, toType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<TransferSelectCoinBean>>() {
                override fun onSuccess(data: ArrayList<TransferSelectCoinBean>?) {
                    dismissLoadingDialog()
                    // Null data closes the dialog but leaves the list shown before.
                    if (data != null) {
                        mList = data
                        // The list is sorted in place before display, so filter results built from
                        // it keep the comparator's order.
                        Collections.sort(mList, SortTransferComparator())
                        mAdapter?.setData(mList)
                    }
                }

                // On failure the list stays as it was, which is empty on the first load. Only the
                // loading dialog is closed after the base handling.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_select_balance_coin
    }


    /**
     * Holds a reference to a list rather than a copy. setData swaps that reference and redraws.
     */
    private inner class MyAdapter : BaseAdapter() {

        var assetsBeanList: ArrayList<TransferSelectCoinBean> = ArrayList()
        fun setData(dataList: ArrayList<TransferSelectCoinBean>) {
            assetsBeanList = dataList
            notifyDataSetChanged()
        }


        override fun getItem(position: Int): Any {
            return assetsBeanList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return assetsBeanList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val context = parent.context
            val holder: ViewHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_listview_select_balance_coin, null)
                holder = ViewHolder(convertView!!)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            val assetsBean = assetsBeanList[position]

            // Every bean must have a non-null currency, because the !! throws on null.
            ViewUtil.loadCurrencyIcon(mContext as Activity, holder.iv_coin, assetsBean.currency!!)
            holder.tv_coin_name.text = assetsBean.symbol
            holder.tv_coin_all_name.text = assetsBean.currencyName
            return convertView
        }


        /**
         * Caches a row's views so findViewById runs once per inflated row.
         */
        internal inner class ViewHolder(rootView: View) {
            var iv_coin: ImageView = rootView.findViewById(R.id.iv_coin)
            var tv_coin_name: TextView = rootView.findViewById(R.id.tv_coin_name)
            var tv_coin_all_name: TextView = rootView.findViewById(R.id.tv_coin_all_name)
            var tvBalance: TextView = rootView.findViewById(com.didi.message.R.id.tv_balance)

        }
    }
}
