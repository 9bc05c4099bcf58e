/*
 * Searches locally stored robot conversation rows as the user types and lists the matches. Each
 * text change calls searchInfo, which disposes any pending search and runs realSearch on an IO
 * thread. realSearch swaps the results into mlist on the UI thread, and notify then rebuilds the
 * adapter. parseSearch runs last in initView and fills the box from the "search_key" extra, which
 * fires the watcher and starts the first search.
 */
package com.valsalio.didi.main.contact

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.bot.BotInitEntranceHelper
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_contact_robots_search_list.*

class ContactRobotsSearchListActivity : BaseActivity() {


    private val messageDBDao = MessageDBDao()
    // Backs the adapter and is only changed on the UI thread; item clicks index into it by
    // position.
    private val mlist = ArrayList<ContactFriendsDB>()
    private var mAdapter: ContactFriendsSearchAdapter? = null


    override fun getLayoutResId(): Int {
        return R.layout.activity_contact_robots_search_list
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.status_bar_view))
            .init()
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so input of only spaces counts as empty and clears the
                // results.
                val key = et_search.text.toString().trim()
                searchInfo(key)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        MyAppUtil.showSoftInputFromWindow(this, et_search)
        listview.setOnItemClickListener { parent, view, position, id ->
            if (mlist.size > 0 && position >= 0) {
                // Rows with an empty friendId are ignored, and toLong then requires the id to be
                // numeric.
                if (!TextUtils.isEmpty(mlist[position].friendId)) {
                    BotInitEntranceHelper.judgeBotExistSessionList(mlist[position].friendId.toLong(), mlist[position].friendNickName, mlist[position].friendHeadImg, mlist[position].inviteCode,this)
                }
            }
        }
        cancel.setOnClickListener {
            finish()
        }
        parseSearch()
    }


    private fun realSearch(key: String) {
        val result = ArrayList<ContactFriendsDB>()
            val sessionList =
                    LastMessageTable.getInstance(MainApp.context).findAllRobotLast(key)
            if (sessionList != null && sessionList.size > 0) {
                result.addAll(sessionList)
            }
        // The sort uses ContactFriendsDB's natural ordering.
        result.sort()

        this.runOnUiThread {
            // Drops stale results: if "a" finishes after the user has typed "ab", the key no
            // longer matches and the list stays as it is.
            if (key == et_search.text.toString().trim()) {
                mlist.clear()
                mlist.addAll(result)
                notify(key)
            }
        }
    }

    private fun notify(value: String?) {
        // Builds a new adapter on every call, passing the same mlist and the current key.
        mAdapter = ContactFriendsSearchAdapter(mContext, mlist)
        mAdapter?.mSearchText=value
        listview.adapter = mAdapter
        if (mlist.size==0){
            data_linear.visibility = View.GONE
            tv_no_search_data.visibility = View.VISIBLE
        }else{
            data_linear.visibility = View.VISIBLE
            tv_no_search_data.visibility = View.GONE
        }
    }

    private var mDisposable: Disposable? = null
    private fun searchInfo(key: String) {
        // Disposing only drops the subscriber; a realSearch already running still finishes, and
        // the check at 83 filters its result.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
            Logger.e("最终搜索", "取消")
        }
        if (key.isNotEmpty()) {
            mDisposable = Observable.create<Any?> {
                realSearch(key)
                // Emits one value only so that the completion log runs; it never calls onComplete.
                it.onNext(1)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.e("最终搜索", "完成")
                }, {
                    Logger.e("最终搜索", "失败: " + it)
                })
        } else {
            mlist.clear()
            notify(key)
        }
    }


    /**
     * 读取传入的搜索关键字并填入搜索框
     */
    private fun parseSearch() {
        val editKey = intent.getStringExtra("search_key")
        if (!TextUtils.isEmpty(editKey)) {
            et_search.setText(editKey)
            // Puts the cursor at the end of the text; the setText above has already triggered a
            // search.
            et_search.setSelection(editKey!!.length)
        }
    }
}
