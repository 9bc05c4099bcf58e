/*
 * Loads the currency options for a group chat from the server and lists them. initView sets up the
 * toolbar with a themed back icon and shows a white right-hand title, then starts the query. The
 * request runs on an IO thread, and its result is delivered on the main thread. There the items
 * are appended to mlist, and a GroupChatCurrencySelectAdapter over that list is set on the
 * ListView.
 */
package com.valsalio.didi.main.im.groupchat

import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.GroupCurrencyBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * 群聊货币选择
 */
class GroupChatCurrencySecletActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter; results are appended with addAll, not replaced, so each
     * successful query adds to whatever is already here.
     */
    private val mlist = ArrayList<GroupCurrencyBean>()

    override fun initView() {
        // Resolves the theme attribute ic_back_white; getResourceId falls back to
        // R.drawable.ic_back when the current theme does not define it.
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))

        initToolbar(false, R.string.Universal_0200, typedArray.getResourceId(0, R.drawable.ic_back))

        findViewById<TextView>(R.id.tv_title_right).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_title_right).setText(R.string.Universal_0060)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this, R.color.white))

        queryCurrencyList()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_currency_select
    }

    private fun queryCurrencyList() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .queryCurrencyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<GroupCurrencyBean>>() {

                    override fun onSuccess(t: ArrayList<GroupCurrencyBean>?) {
                        // A null response leaves mlist empty and the ListView without an adapter.
                        t?.let {
                            mlist.addAll(t)
                            val adapter = GroupChatCurrencySelectAdapter(mContext, mlist)
                            findViewById<ListView>(R.id.listview).adapter = adapter
                        }
                    }
                })
    }
}
