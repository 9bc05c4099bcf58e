/*
 * Searches the locally stored friends as the user types and lists them sorted. Every text change
 * goes to searchInfo, which cancels the previous subscription and, for a non-empty key, runs
 * realSearch on an io thread; realSearch queries MessageDBDao, fills in pinyin, sorts, and hands
 * the list to the main thread, where notify rebuilds the adapter and toggles the empty-result
 * view. Tapping a row opens that friend's home page. A search key passed in the intent is put into
 * the box at start, which fires the same watcher.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SortUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_loacl_search_list.*

class ContactFriendsSearchListActivity : BaseActivity() {

    private var mDisposable: Disposable? = null

    private val messageDBDao: MessageDBDao = MessageDBDao()
    // Backs the adapter and the item click positions; it is changed only on the main thread.
    private val mlist = ArrayList<ContactFriendsDB>()

    private var mAdapter: ContactFriendsSearchAdapter? = null

    override fun initView() {

      initToolbar(false, R.string.chat_search_0001,    theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val key = et_search.text.toString().trim()
                searchInfo(key)
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })

        MyAppUtil.showSoftInputFromWindow(this, et_search)
        listview.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(getMContext(),PersonalHomePageActivity::class.java)
            // The friend's id is sent under three keys, and the owning user's id is sent as
            // userId.
            intent.putExtra("friendId",mlist[position].friendId)
            intent.putExtra("id",mlist[position].friendId)
            intent.putExtra("userId",mlist[position].userId)
            intent.putExtra("extra_user_id",mlist[position].friendId)
            startActivity(intent)

        }

        // Called after the watcher is attached, so the setText in parseSearch starts a search.
        parseSearch()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_loacl_search_list
    }

    // Runs on an io thread. It builds its results in a local list, and mlist is replaced on the
    // main thread only.
    private fun realSearch(trim: String) {

        val result = ArrayList<ContactFriendsDB>()
        val res:List<ContactFriendsDB>? = messageDBDao.searchFriend(trim)
        // A null result from searchFriend is treated as no matches.
        res?.let {
            result.addAll(it)
        }
        SortUtils.setPinYin(result)//存入拼音

        // The order comes from ContactFriendsDB's own comparison, applied after setPinYin has
        // filled in the pinyin values.
        result.sort()
        runOnUiThread {
            if (trim == et_search.text.toString().trim()) {
                mlist.clear()
                mlist.addAll(result)
                notify(trim)
            }
        }

    }

    private fun notify(trim: String) {
        // A new adapter is built for each result and carries the search text, so the rows reflect
        // the latest key.
        mAdapter = ContactFriendsSearchAdapter(getMContext(), mlist)
        mAdapter?.mSearchText = trim
        listview.adapter = mAdapter



        // The empty view also appears when the key is cleared, because that path empties mlist
        // too.
        if (mlist.size == 0) {
            tv_no_search_data.visibility = View.VISIBLE
        } else {
            tv_no_search_data.visibility = View.GONE
        }
    }

    private fun searchInfo(trim: String)  {
        // Cancelling stops only the result callback. A realSearch that is already running still
        // finishes, but shows its results only if the text has not changed.
        if (!(null==mDisposable)){
            if (!mDisposable!!.isDisposed){
                mDisposable?.dispose()
                Logger.e("\u6700\u7ec8\u641c\u7d22", "\u53d6\u6d88")
            }
        }
        if (trim.isNotEmpty()) {
            // The emitted value only triggers a log line; results reach the list through
            // runOnUiThread in realSearch. An exception thrown inside realSearch goes to the error
            // consumer.
            mDisposable = Observable.create(ObservableOnSubscribe<Any> {
                realSearch(trim)
                it.onNext(1)
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any>
                { Logger.e("\u6700\u7ec8\u641c\u7d22", "\u5b8c\u6210") }, Consumer<Throwable>
                { Logger.e("\u6700\u7ec8\u641c\u7d22", "\u5931\u8d25: " + it) })


        } else {
            // An empty key clears the list at once, without a database query.
            mlist.clear()
            notify(trim)
        }
    }

    private fun parseSearch() {
        val key = intent.getStringExtra("search_key")
        if (!TextUtils.isEmpty(key)) {
            // setText triggers afterTextChanged, and the cursor is then moved to the end of the
            // key.
            et_search.setText(key)
            et_search.setSelection(key!!.length)
        }
    }
}
