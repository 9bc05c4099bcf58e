/*
 * Lets the user search currencies by keyword and open a result's detail, collect, pay or transfer
 * screen. Pressing the keyboard's search action sends the trimmed keyword with searchType through
 * searchTreaty, whose main-thread callback copies the results into the activity's mList and hands
 * that list to MyAdapter. After the first setData, the adapter holds a reference to that same list
 * object, so clearing or refilling mList changes what the adapter shows once it is notified. The
 * tips and empty panels are switched by both the clear-text path and the search result path.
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
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.CurrencyListBean
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.ClearEditText
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssetsSearchTreatyActivity : BaseActivity() {

    private var selectPosition = 0
    /**
     * Holds the current results; MyAdapter.setData stores this reference rather than a copy.
     */
    private val mList = ArrayList<CurrencyListBean>()
    private var mAdapter: MyAdapter? = null
    /**
     * Sent as the string "2" with every search request.
     */
    private var searchType = 2

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_treaty_search
    }

    override fun initView() {

        findViewById<ClearEditText>(R.id.et_search).hint = getResourcesString(R.string.wallet_search_0013)

        //取消搜索
        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            finish()
        }
        ImmersionBar.with(this).titleBar(findViewById<View>(R.id.status_bar_view)).keyboardEnable(true,
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()

        // Opens the soft keyboard on the search field as soon as the screen is built.
        MyAppUtil.showSoftInputFromWindow(this, findViewById<ClearEditText>(R.id.et_search))

        mAdapter = MyAdapter()

        findViewById<ListView>(R.id.listview)?.adapter = mAdapter

        findViewById<ListView>(R.id.listview)?.onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        // getItem returns Any, so the row at position p2 is cast back to its bean.
                        val item = mAdapter?.getItem(p2) as CurrencyListBean
                        // Each field goes in as an extra under its own key name, and the detail
                        // screen must read the same keys.
                        val intent = Intent(mContext, AssetsDetailActivity1::class.java)
                        intent.putExtra("balance", item.balance)
                        intent.putExtra("freeze", item.freeze)
                        intent.putExtra("scale", item.scale)
                        intent.putExtra("symbol", item.symbol)
                        intent.putExtra("currency", item.currency)
                        intent.putExtra("currencyName", item.currencyName)
                        startActivity(intent)

                    }
                }

        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                p0: CharSequence?, p1: Int, p2: Int, p3: Int
            ) {

                val s = p0.toString()

                // Only an empty or all-whitespace field resets the screen; typing new text does
                // not search. For example, typing "b" leaves the earlier results listed until the
                // search key is pressed.
                if (s.trim().isEmpty()) {//搜索字段为空情况
                    mList.clear()
                    mAdapter?.setData(mList)
                    findViewById<LinearLayout>(R.id.ll_assets_empty).visibility = View.GONE//无结果
                    findViewById<LinearLayout>(R.id.ll_assets_tips).visibility = View.VISIBLE//搜索提示
                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        // Returning true consumes the search action, and returning false leaves other IME actions
        // to default handling.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            //监听键盘
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索
                val keyword = findViewById<ClearEditText>(R.id.et_search).text.toString().trim()

                // The keyword is trimmed first, so input of only spaces shows the hint as a toast
                // instead of sending a request.
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showToast(getResourcesString(R.string.wallet_search_0013))
                } else {
                    searchTreaty(keyword, searchType.toString())
                }
                true
            } else {
                false
            }
        }

    }


    private fun searchTreaty(keyword: String, searchType: String) {

        // The request runs on the io scheduler and is observed on the main thread, which lets
        // onSuccess change views directly; only onSuccess is overridden here.
        RetrofitClient.get().retrofit.create(ApiService::class.java).getCurrencyList(
            keyword, searchType
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
            object : BaseObserver<List<CurrencyListBean>>() {
                override fun onSuccess(data: List<CurrencyListBean>?) {
                    if (data == null || data.isEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_assets_tips).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_assets_empty).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_assets_empty).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_assets_tips).visibility = View.GONE
                        // The list is cleared and refilled in place rather than replaced, so the
                        // adapter's reference stays on the same object; setData then calls
                        // notifyDataSetChanged to redraw it.
                        this@AssetsSearchTreatyActivity.mList.clear()
                        this@AssetsSearchTreatyActivity.mList.addAll(data)
                        mAdapter?.setData(mList)
                    }

                }
            })
    }


    /**
     * Declared inner so rows can use the activity's mContext and startActivity.
     */
    inner class MyAdapter : BaseAdapter() {
        var mList: ArrayList<CurrencyListBean> = ArrayList()

        /**
         * Keeps the passed reference, so later changes to that list appear after the next notify.
         */
        fun setData(dataList: ArrayList<CurrencyListBean>) {
            this.mList = dataList
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): Any {
            return mList[position]
        }

        /**
         * Ids are just positions, so they change whenever the list is refilled.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val context = parent.context
            val holder: ViewHolder
            val view: View
            // A new row is inflated only when there is no recycled view; its ViewHolder is cached
            // in the tag, so a recycled view's tag must hold a ViewHolder.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_search_assets_currency, null)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            val item = mList[position]
            ViewUtil.loadCurrencyIcon(mContext as Activity, holder.iv_assets_icon, item.currency)
            holder.tv_asstes_type.text = item.symbol
            holder.tv_asstes_address.text = item.currencyName

            // Listeners are set again on every bind, so a recycled row opens the screen for its
            // current item, not the item it first showed.
            holder.tv_assets_collect.setOnClickListener {
                val intent = Intent(mContext, AssetsCollectionActivity1::class.java)
                intent.putExtra("currency", item.currency)
                startActivity(intent)
            }

            holder.tv_assets_pay.setOnClickListener {
                val intent = Intent(mContext, AssetsPayToAddressActivity::class.java)
                intent.putExtra("currency", item.currency)
                startActivity(intent)
            }

            // Transfer receives both currency and symbol, while collect and pay receive only
            // currency.
            holder.tv_assets_transfer.setOnClickListener {
                val intent = Intent(mContext, AssetsTransferActivity::class.java)
                intent.putExtra("currency", item.currency)
                intent.putExtra("symbol", item.symbol)
                startActivity(intent)
            }

            return view

        }

        inner class ViewHolder(view: View) {
            /**
             * This one id is resolved through com.didi.message.R, while the other views use the
             * app's own R.
             */
            var iv_assets_icon: ImageView = view.findViewById(com.didi.message.R.id.iv_assets_icon)
            var iv_assets_statue: ImageView = view.findViewById(R.id.iv_assets_statue)
            var tv_asstes_type: TextView = view.findViewById(R.id.tv_asstes_type)
            var tv_asstes_address: TextView = view.findViewById(R.id.tv_asstes_address)
            var tv_assets_collect: TextView = view.findViewById(R.id.tv_assets_collect)
            var tv_assets_pay: TextView = view.findViewById(R.id.tv_assets_pay)
            var tv_assets_transfer: TextView = view.findViewById(R.id.tv_assets_transfer)
        }
    }


}
