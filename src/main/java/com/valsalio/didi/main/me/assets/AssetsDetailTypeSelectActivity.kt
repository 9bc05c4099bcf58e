/*
 * Shows the currencies that can be moved between two account types and hands the one the user taps
 * back to the calling screen. initData attaches an empty adapter and then requests the list for
 * the fromType/toType pair taken from the launching intent. On success the list is sorted with
 * SortTransferComparator and given to the adapter, which redraws the ListView. The click listener
 * set in initView reads rows back through mAdapter. Until data arrives the adapter reports zero
 * rows, so there is nothing to tap.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

class AssetsDetailTypeSelectActivity : BaseActivity() {
    private var mAdapter: MyAdapter? = null
    /**
     * Replaced by the list from the response rather than filled in place; after setData the
     * adapter holds this same object.
     */
    private var mList: ArrayList<TransferSelectCoinBean> = ArrayList()
    private val mSearchLists = ArrayList<TransferSelectCoinBean>()
    override fun initView() {
        initToolbar(false, R.string.Universal_0200, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        findViewById<TextView>(R.id.tv_all).visibility = View.VISIBLE
        // A row whose currency is null or empty is ignored, and the screen stays open.
        findViewById<ListView>(R.id.lv_assets).onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            var assets = mAdapter?.getItem(i) as TransferSelectCoinBean
            if (!TextUtils.isEmpty((assets.currency))) {
                // The launching intent is reused as the result, so the caller also gets back the
                // fromType and toType extras it sent.
                intent.putExtra("currency", assets as Parcelable)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        mAdapter = MyAdapter()
        findViewById<ListView>(R.id.lv_assets).adapter = mAdapter
        // Missing extras fall back to 1001 and 1004.
        getTransferCurrencyList(intent.getIntExtra("fromType", 1001), intent.getIntExtra("toType", 1004))
    }


    private fun getTransferCurrencyList(fromType: Int, toType: Int) {
        showLoadingDialog()
        // The request runs on the io scheduler and its callbacks on the main thread, so the dialog
        // and adapter are only touched from the UI thread.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getTransferCurrecyList("", fromType, toType)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<ArrayList<TransferSelectCoinBean>>() {
                override fun onSuccess(data: ArrayList<TransferSelectCoinBean>?) {
                    dismissLoadingDialog()
                    // A null body keeps whatever list was shown before; the loading dialog is
                    // dismissed either way.
                    if (null != data) {
                        mList = data
                        // Sorting happens in place before setData, so the adapter gets the already
                        // ordered list.
                        Collections.sort(mList, SortTransferComparator())
                        mAdapter?.setData(mList)
                    }


                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_select_balance_coin
    }

    private inner class MyAdapter : BaseAdapter() {
        var assetsBeanList: ArrayList<TransferSelectCoinBean> = ArrayList()
        fun setData(dataList: ArrayList<TransferSelectCoinBean>) {
            // Keeps the caller's reference without copying, then notifies the ListView to call
            // getCount and getView again.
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

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            val context = parent.context
            val viewHolder: ViewHolder
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_listview_select_balance_coin, null)
                viewHolder = ViewHolder(convertView!!)
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            val bean = assetsBeanList[position]
            // The !! means every row must have a non-null currency, or drawing that row throws a
            // NullPointerException.
            ViewUtil.loadCurrencyIcon((mContext as Activity), viewHolder.iv_coin, bean.currency!!)
            viewHolder.tv_coin_name.text = bean.symbol
            viewHolder.tv_coin_all_name.text = bean.currencyName
            return convertView
        }

        inner class ViewHolder(rootView: View) {
            var iv_coin: ImageView = rootView.findViewById(R.id.iv_coin)
            var tv_coin_name: TextView = rootView.findViewById(R.id.tv_coin_name)
            var tv_coin_all_name: TextView = rootView.findViewById(R.id.tv_coin_all_name)
            var tvBalance: TextView = rootView.findViewById(com.didi.message.R.id.tv_balance)
        }
    }
}
