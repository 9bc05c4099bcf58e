/*
 * Lets the user pick one currency from a list passed in by the caller and returns it as the
 * activity result. initData binds the adapter to the full list. The search box's watcher then
 * swaps the adapter's data between that list and a filtered copy, and a tap sends the tapped bean
 * back and closes the screen.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.im.adapter.RedPacketCurrencySelectAdapter
import com.valsalio.didi.model.MyBalanceBean

import java.util.Locale

import kotlinx.android.synthetic.main.activity_red_packet_currency_select.*

class RedPacketCurrencySelectActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {
    private var redAdapter: RedPacketCurrencySelectAdapter? = null
    // Full unfiltered list. The search watcher always filters from this rather than from what the
    // adapter shows, so deleting characters widens the results again.
    private var list: List<MyBalanceBean> = arrayListOf()
    private var selectItem: MyBalanceBean? = null

    override fun getLayoutResId(): Int = R.layout.activity_red_packet_currency_select

    override fun initView() {
        setTitle(getString(R.string.Universal_0200))
        tv_title_right.visibility = View.GONE
        et_msg_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val searchText = s?.toString() ?: ""
                val currencyList: MutableList<MyBalanceBean> = mutableListOf()
                if (searchText.isEmpty()) {
                    redAdapter?.setNewData(list)
                } else {
                    // Case-insensitive substring match in the default locale: typing "dt" keeps a
                    // bean whose currency is "USDT". A null currency is compared as an empty
                    // string and so never matches a non-empty search.
                    list.map { bean ->
                        //忽略大小写
                        if ((bean.currency?.toLowerCase(Locale.getDefault()) ?: "").contains(searchText.toLowerCase(Locale.getDefault()))) {
                            currencyList.add(bean)
                        }
                    }
                    redAdapter?.setNewData(currencyList)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initData() {
        super.initData()
        // Without this extra no adapter is created, so the list stays empty and the search
        // watcher's calls on redAdapter do nothing.
        if (intent.hasExtra("extra_support_currency")) {
            list = intent.getParcelableArrayListExtra("extra_support_currency")!!
            selectItem = intent.getParcelableExtra("extra_select_currency")
            redAdapter = RedPacketCurrencySelectAdapter(list)
            redAdapter?.bindToRecyclerView(recyclerView)
            redAdapter?.onItemClickListener = this
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The chosen bean goes back under the same key "extra_support_currency", with result code
        // 200, which is not the value of RESULT_OK (-1).
        selectItem = redAdapter?.getItem(position)
        val i = Intent()
        i.putExtra("extra_support_currency", selectItem)
        setResult(200, i)
        finish()
    }

}
