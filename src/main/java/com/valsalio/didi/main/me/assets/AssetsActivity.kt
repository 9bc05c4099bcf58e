/*
 * Shows the user's wallet: totals at the top, a per-currency list below, and a switch between the
 * asset account and the mining account. The presenter fetches and sums the data, then calls back
 * through the View methods. The activity keeps the display state: the current account type,
 * whether amounts are masked, whether zero-balance coins are hidden, and the search text. Whenever
 * that state or the data changes, the list is rebuilt from getSearchInfoItems. Registration with
 * the event bus starts in initView and ends in onDestroy.
 */
package com.valsalio.didi.main.me.assets

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AssetsActivity : BaseMVPActivity<AssetsContract.View, AssetsPresenter>(), AssetsContract.View {

    /**
     * When false, every amount, both the totals and each row's usable and frozen figures, is
     * replaced by hideStr.
     */
    private var isShowMoney = true
    private val hideStr = "***"
    private var isHideBalance = false
    /**
     * Holds the selected account tab. Incoming list data is applied only when its type matches
     * this value, and it is sent as the type query parameter to detail pages.
     */
    private var type = ASSET_TYPE

    private lateinit var  tvSearchCurrency: EditText
    private lateinit var  tvHideBalance0: TextView
    private lateinit var  tvBtc: TextView
    private lateinit var  tvRmb: TextView
    private lateinit var  tvAssetAccountValue: TextView
    private lateinit var  tvMiningAccountValue: TextView

    private lateinit var lvAssets: ListView
    private lateinit var adapter: MyAdapter

    private val iconMaps = HashMap<String, String>()

    /**
     * Delivered on the main thread. Event code 8 triggers a full reload through sendData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        if (event.code == 8) {
            sendData()
        }
    }

    override fun success() {

    }
    companion object {
        const val ASSET_TYPE = "1001"   //资产账户
        const val MINING_TYPE = "1002"  //矿机账户
    }

    override fun failure(msg: String) {
        MyToast.showToast(msg)
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun showLoading() {
    }
    override fun notifyAccountCapitalValBtc() {
        notifyTextBTCAndCNY()
    }

    override fun notifyAccountCapitalData(paramType: String) {
        // Results for the tab that is not showing are ignored here, so a late response cannot
        // replace the visible list.
        if (this@AssetsActivity.type == paramType) {
            //更新数据
            adapter.setData(presenter.getSearchInfoItems(isHideBalance, tvSearchCurrency.text.toString()) as ArrayList<AssetsBean>)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets
    }

    override fun createPresenter(): AssetsPresenter = AssetsPresenter()

    override fun initView() {
        // Starts the icon request before the views are bound. Its callback runs later on the main
        // thread and refreshes the adapter if it already has rows.
        getCurrencyIcon()
        // Paired with the unregister call in onDestroy.
        EventBusUtil.register(this)
        tvSearchCurrency = findViewById(com.didi.message.R.id.tv_search_currency)
        tvHideBalance0 = findViewById(R.id.tv_hide_balance_0)
        lvAssets = findViewById(com.didi.message.R.id.lv_assets)
        tvBtc = findViewById(com.didi.message.R.id.tv_btc)
        tvRmb = findViewById(com.didi.message.R.id.tv_rmb)
        tvAssetAccountValue = findViewById(com.didi.message.R.id.tv_asset_account_value)
        tvMiningAccountValue = findViewById(com.didi.message.R.id.tv_mining_account_value)
        initEvent()
    }

    private fun jumpWebActivity(type: String) {
        val bundle = Bundle().apply {
            // Yields the asset-details page URL with a single query parameter, for example
            // "?type=1002" for the mining account.
            putString("url", "${HttpUrl.htmlAssetDetailsUrl()}${"?type=$type"}")
        }
        startActivity(MyWebViewActivity::class.java, bundle)
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_show_or_hide_money).setOnClickListener {
            isShowMoney = !isShowMoney
            // Flips the eye icon and then rewrites the totals and rows, so masking applies
            // everywhere at once.
            findViewById<ImageView>(R.id.iv_show_or_hide_money).setImageResource(if (isShowMoney) {
                R.drawable.ic_asset_show_money
            } else {
                R.drawable.ic_asset_hide_money
            })
            notifyTextBTCAndCNY()
        }
        //切换到资产账户
        findViewById<LinearLayout>(R.id.ll_asset_account).setOnClickListener {
            findViewById<TextView>(R.id.tv_asset_account).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.tv_mining_account).setTextColor(ContextCompat.getColor(this,R.color.btn_login_gray))
            type = ASSET_TYPE
            // Switching tabs requests only that account's list with false as the first argument,
            // whereas sendData passes true and clears the presenter first.
            presenter.getAccountCapitalList(false, type)
        }
        //切换到矿机账户
        findViewById<LinearLayout>(R.id.ll_mining_account).setOnClickListener {
            findViewById<TextView>(R.id.tv_mining_account).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.tv_asset_account).setTextColor(ContextCompat.getColor(this,R.color.btn_login_gray))
            type = MINING_TYPE
            presenter.getMiningAccountCapitalList(false, type)
        }
        //资产账户详情-跳转网页
        findViewById<ImageButton>(R.id.ib_asset_account_right).setOnClickListener {
            jumpWebActivity(ASSET_TYPE)
        }
        //矿机账户详情-跳转网页
        findViewById<ImageButton>(R.id.ib_mining_account_right).setOnClickListener {
            jumpWebActivity(MINING_TYPE)
        }
        //是否隐藏 不是余额的币名
        tvHideBalance0.setOnClickListener {
            isHideBalance = !isHideBalance
            tvHideBalance0.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, if (isHideBalance) {
                R.drawable.ic_check_box_sel
            } else {
                R.drawable.ic_check_box_no_sel
            }), null, null, null)
            //更新
            adapter.setData(presenter.getSearchInfoItems(isHideBalance, tvSearchCurrency.text.toString()) as ArrayList<AssetsBean>)
        }
        //搜索币种名称
        tvSearchCurrency.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Called on every keystroke. The text is read back from the field instead of from
            // searchText, and gives the same value.
            override fun onTextChanged(searchText: CharSequence, start: Int, before: Int, count: Int) {
                adapter.setData(presenter.getSearchInfoItems(isHideBalance, tvSearchCurrency.text.toString()) as ArrayList<AssetsBean>)
            }
        })
        //币种详情
        lvAssets.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val item = adapter.getItem(position) as AssetsBean
            val bundle = Bundle().apply {
                // The detail URL carries the tab type, the currency code and the row's freeze and
                // balance strings as query parameters, in the form
                // "?type=1001&code=BTC&freeze=0&balance=1.5".
                putString("url", "${HttpUrl.htmlCoinDetailsUrl()}${"?type=${type}"}${"&code=${item.currency}"}${"&freeze=${item.freeze}"}${"&balance=${item.balance}"}")
                putBoolean("share", false)
                putString("webViewTitle", "${item.currency}${resources.getString(R.string.wallet_list_0039)}")
                putString("currency", item.currency)
                putBoolean("detailed", true)
                putString("type", type)
            }
            startActivity(MyWebViewActivity::class.java, bundle)
        }
    }

    private fun getCurrencyIcon() {
        // Cleared before the request, so a repeated call does not keep stale entries.
        iconMaps.clear()
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getCurrencyIcon()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<HashMap<String, String>>() {
                override fun onSuccess(data: HashMap<String, String>?) {
                    if (null != data) {
                        iconMaps.putAll(data)
                        // The redraw is skipped when the list is still empty, because there are no
                        // visible rows to update.
                        if (adapter.count != 0) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

            })
    }

    override fun initData() {
        super.initData()
        adapter = MyAdapter()
        lvAssets.adapter = adapter
        // The adapter must exist before sendData, because the presenter's callbacks call
        // adapter.setData.
        sendData()
    }

    private fun sendData() {
        // Shows the loading dialog, clears the presenter's data and then requests both accounts.
        // Both lists are needed for the combined total in notifyTextBTCAndCNY, and dismissLoading
        // later closes the dialog.
        showLoadingDialog()
        presenter.clearData()
        presenter.getAccountCapitalList(true, type)
        presenter.getMiningAccountCapitalList(true, type)
    }

    private fun notifyTextBTCAndCNY() {
        if (isShowMoney) {
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
            // The BTC total shows eight decimals.
            tvBtc.text = String.format(Locale.ENGLISH, "%.8f", presenter.myWalletToBTCSum)
            // The top figure is the sum of both account totals rounded to two decimals. For
            // example, 12.3456 plus 0.5 gives "≈$12.85".
            tvRmb.text = "≈\$" + String.format(Locale.ENGLISH, "%.2f", presenter.accountListSumMoney + presenter.miningListSumMoney)
            tvAssetAccountValue.text = "≈\$" + String.format(Locale.ENGLISH, "%.2f", presenter.accountListSumMoney)
            tvMiningAccountValue.text = "≈\$" + String.format(Locale.ENGLISH, "%.2f", presenter.miningListSumMoney)
        } else {
            tvBtc.text = hideStr
            tvRmb.text = hideStr
            tvAssetAccountValue.text = hideStr
            tvMiningAccountValue.text = hideStr
        }
        // The rows are rebuilt as well, because each row also depends on isShowMoney.
        adapter.setData(presenter.getSearchInfoItems(isHideBalance, tvSearchCurrency.text.toString()) as ArrayList<AssetsBean>)
    }

    /**
     * An inner class, so getView can read the activity's isShowMoney and hideStr directly.
     */
    private inner class MyAdapter : BaseAdapter() {

        var assetsBeanList = ArrayList<AssetsBean>()

        fun setData(dataList: ArrayList<AssetsBean>) {
            // Replaces the list reference instead of copying it. The adapter then shows whatever
            // list the presenter returned.
            this.assetsBeanList = dataList
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any = assetsBeanList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = assetsBeanList.size

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context = parent.context
            val view: View
            val viewHolder: ViewHolder
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. The holder is
                // stored in the tag, so later reuse skips the findViewById lookups.
                view = LayoutInflater.from(context).inflate(R.layout.item_assets, null)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }
            val info = (getItem(position)) as AssetsBean
            //加载币种图标
            ViewUtil.loadCurrencyIcon(this@AssetsActivity, viewHolder.ivCurrencyIcon, info.currency)
            //币种名称
            viewHolder.tvCurrencyName.text = info.currency
            //可用
            val usableNumber = if (info.currency == "BTC") info.balance else String.format(Locale.ENGLISH, "%.4f", info.balance.toDouble())
            // The resource string acts as a format pattern, and the formatted number fills its
            // placeholder.
            viewHolder.tvUsableMoney.text =  if (isShowMoney) String.format(context.getString(R.string.wallet_list_0017), usableNumber) else hideStr
            //冻结
            val freezeNumber = if (info.currency == "BTC") info.freeze else String.format(Locale.ENGLISH, "%.4f", info.freeze.toDouble())
            viewHolder.tvFrozenMoney.text =  if (isShowMoney) String.format(context.getString(R.string.wallet_list_0019), freezeNumber) else hideStr
            return view
        }

        /**
         * Caches the four child views of a row so that recycled rows do not look them up again.
         */
        inner class ViewHolder(rootView: View) {
            var ivCurrencyIcon: ImageView = rootView.findViewById(com.didi.message.R.id.iv_currency_icon)
            var tvCurrencyName: TextView = rootView.findViewById(R.id.tv_currency_name)
            var tvUsableMoney: TextView = rootView.findViewById(R.id.tv_usable_money)
            var tvFrozenMoney: TextView = rootView.findViewById(R.id.tv_frozen_money)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery to this activity after it is destroyed.
        EventBusUtil.unregister(this)
    }
}
