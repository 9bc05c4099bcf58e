/*
 * Shows a list of coins and returns the one the user taps to the caller through setResult,
 * together with an icon URL looked up from stored data, and posts an EventMap carrying the coin's
 * chain label on EventBus before finishing. Intent extras set the mode flags. In balance mode (OTC
 * without right, or opened from the pay page), initData loads coins with a balance, the IME search
 * action queries balance coins, and clearing the text restores the loaded list. Each request shows
 * a loading dialog and hands its list to a single adapter, which renders whatever list it was
 * given last.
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
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.event.EventMap
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_select_balance_coin.*

import org.greenrobot.eventbus.EventBus

class AssetsSelectBalanceCoinActivity : BaseActivity() {
    /**
     * Created in initData. Until then it is null, which is why every call on it uses ?.
     */
    private var mAdapter: MyAdapter? = null
    /**
     * Currency-to-icon URL map copied from the "assets_maps" data. It is only read when an item is
     * picked; rows load their own icons through ViewUtil.
     */
    private val iconMaps = HashMap<String, String>()
    /**
     * Replaced by reference, not copied, when the balance list loads. It is handed back to the
     * adapter when the query is cleared.
     */
    private var myWalletCapitalList = ArrayList<AssetsListBean>()
    /**
     * Cleared and refilled in place by both search calls, so the adapter can keep the same list
     * object.
     */
    private var mSearchLists = ArrayList<AssetsListBean>()
    private var isOtc = false //是否是otc卖出币种选择
    /**
     * Coin already chosen on the caller's side. In OTC mode, tapping a row with the same symbol is
     * refused with a toast.
     */
    private var preCurrency = ""
    private var isRight = false //此字段也就是是否右侧弹出的意思
    /**
     * Also selects the withdraw-balance endpoint in getWithBalanceCurrencyList.
     */
    private var isFromPayPage = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_select_balance_coin
    }

    override fun initView() {
        initToolbar(
            false, R.string.Universal_0200,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )

        // A caller that passes isOTC must also pass PRE_CURRENCY. If getStringExtra returns null,
        // the !! throws here.
        if (intent.hasExtra("isOTC")) {
            isOtc = intent.getBooleanExtra("isOTC", false)
            preCurrency = intent.getStringExtra(Constants.PRE_CURRENCY)!!
        }
        if (intent.hasExtra("right")) {
            isRight = intent.getBooleanExtra("right", false)
        }
        isFromPayPage = intent.getBooleanExtra(Constants.PAARMS_FROM, false)

        val data: Map<String, String> = MyAppUtil.getHashMapData(mContext, "assets_maps")
        iconMaps.clear()
        iconMaps.putAll(data)

        // Rows with an empty currency are ignored. Otherwise the result extras are written onto
        // the intent that started this activity, and that same intent is returned.
        lv_assets.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            val item = mAdapter?.getItem(i)
            val bean = item as AssetsListBean
            if (!TextUtils.isEmpty(item.currency)) {
                if (isOtc && preCurrency == bean.symbol) {
                    ToastUtil.showToast(resources.getString(R.string.oct_create_0038))
                } else {
                    // This can be null when the stored map has no entry for the currency; the null
                    // is then put into the result as is.
                    val currencyUrl = iconMaps[item.currency]
                    intent.putExtra("currencyUrl", currencyUrl)
                    intent.putExtra("currency", bean)
                    EventBus.getDefault().post(EventMap(bean.chainLabel))
                    setResult(Activity.RESULT_OK, intent)
                    this.finish()
                }
            }
        }
        // Returning true consumes the search action even when the mode skips the search, so the
        // keyboard action does nothing further.
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val text = et_search.text.toString()
                    val keyWords = text.trim()
                    // 只在余额币种列表下搜索
                    if ((isOtc && !isRight) || isFromPayPage) {
                        searchMyBalanceCurrencyList(keyWords)
                    }
                    return true
                }
                return false
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val contentstr = s.toString()
                // A blank query empties the shared search list. In balance mode the balance list
                // loaded in initData is shown again; otherwise the empty search list is shown.
                if (contentstr.trim().isEmpty()) {
                    mSearchLists.clear()
                    mAdapter?.setData(if ((isOtc && !isRight) || isFromPayPage) myWalletCapitalList else mSearchLists)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Creates the adapter before any request can call setData. In modes other than balance mode,
     * nothing is loaded here and the list starts empty.
     */
    override fun initData() {
        super.initData()
        mAdapter = MyAdapter()
        lv_assets.adapter = mAdapter
        // The same condition decides search behaviour, the blank-query reset and the balance
        // column, so all four places must change together.
        if ((isOtc && !isRight) || isFromPayPage) {
            hint_text.visibility = View.VISIBLE
            getWithBalanceCurrencyList()
        }
    }

    /**
     * Replaces the search list's contents with the result; a null result shows an empty list. On
     * error, the previous list stays and only the dialog is dismissed.
     */
    private fun searchCurrencyList(currency: String) {
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java).searchCurrencyList(currency)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                    dismissLoadingDialog()
                    if (data != null) {
                        mSearchLists.clear()
                        mSearchLists.addAll(data)
                        mAdapter?.setData(mSearchLists)
                    } else {
                        mSearchLists.clear()
                        mAdapter?.setData(mSearchLists)
                    }
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**获取有余额的币种*/
    private fun getWithBalanceCurrencyList() {
        // Null data leaves the current list unchanged. On error, only the loading dialog is
        // closed.
        showLoadingDialog()
        // Opened from the pay page, the withdraw-balance endpoint is used; otherwise the general
        // balance list is used.
        val call = if (!isFromPayPage) {
            RetrofitClient.get().retrofit.create(ApiService::class.java).getMyBalanceCurrencyList()
        } else {
            RetrofitClient.get().retrofit.create(ApiService::class.java).getWithdrawBalanceCurrencyList()
        }
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                    dismissLoadingDialog()
                    if (data != null) {
                        myWalletCapitalList = data
                        mAdapter?.setData(myWalletCapitalList)
                    }
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Runs from the IME search action. Like searchCurrencyList, it refills mSearchLists in place,
     * and a null result shows an empty list.
     */
    private fun searchMyBalanceCurrencyList(symbol: String) {
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java).searchMyBalanceCurrencyList(symbol)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                    dismissLoadingDialog()
                    if (data != null) {
                        mSearchLists.clear()
                        mSearchLists.addAll(data)
                        mAdapter?.setData(mSearchLists)
                    } else {
                        mSearchLists.clear()
                        mAdapter?.setData(mSearchLists)
                    }
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Renders whichever list setData last received. It keeps the reference, so the in-place edits
     * to mSearchLists show up after notifyDataSetChanged.
     */
    private inner class MyAdapter : BaseAdapter() {
        var assetsBeanList = ArrayList<AssetsListBean>()
        /**
         * Must be called on the main thread. Both observers deliver there through
         * observeOn(AndroidSchedulers.mainThread()).
         */
        fun setData(dataLsit: ArrayList<AssetsListBean>) {
            this.assetsBeanList = dataLsit
            notifyDataSetChanged()
        }

        /**
         * The click listener casts this back to AssetsListBean.
         */
        override fun getItem(position: Int): Any {
            return assetsBeanList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return assetsBeanList.size
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the view tag, so findViewById only runs
         * when a row is first inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(parent.context)
            val view: View
            val viewHolder: ViewHolder
            view = if (convertView == null) {
                val itemView = inflater.inflate(R.layout.layout_listview_select_balance_coin, null)
                viewHolder = ViewHolder(itemView)
                itemView.tag = viewHolder
                itemView
            } else {
                viewHolder = convertView.tag as ViewHolder
                convertView
            }
            val bean = assetsBeanList[position]
            // Assumes mContext is an Activity; otherwise the cast throws.
            ViewUtil.loadCurrencyIcon(mContext as Activity, viewHolder.iv_coin, bean.currency)
            viewHolder.tv_coin_name.text = bean.symbol
            viewHolder.tv_coin_all_name.text = bean.currencyName
            // Balance is only shown in balance mode. On recycled rows outside that mode, the
            // visibility set in the layout is left as is.
            if ((isOtc && !isRight) || isFromPayPage) {
                viewHolder.tvBalance.visibility = View.VISIBLE
                // The value is rounded down to the scale MyAppUtil.getScale derives from
                // bean.scale, and then written back into the bean. The bean returned on selection
                // therefore carries the rounded balance, and later renders round the
                // already-rounded value again.
                val setBalance = BigDecimalUtl.roundScaleDown(bean.balance, MyAppUtil.getScale(bean.scale))
                viewHolder.tvBalance.text = BigDecimalUtl.roundScaleDown(bean.balance, MyAppUtil.getScale(bean.scale))
                bean.balance = setBalance
            }

            return view
        }

        /**
         * Holds the four row views found once per inflated row.
         */
        inner class ViewHolder(rootView: View) {
            var iv_coin: ImageView = rootView.findViewById(R.id.iv_coin)
            var tv_coin_name: TextView = rootView.findViewById(R.id.tv_coin_name)
            var tv_coin_all_name: TextView = rootView.findViewById(R.id.tv_coin_all_name)
            var tvBalance: TextView = rootView.findViewById(R.id.tv_balance)
        }

    }

}
