/*
 * Searches for bots through BotApiService and lists the matches; tapping a row hands that bot to
 * BotInitEntranceHelper. parseSearch runs the first query from the "search_key" extra. After that,
 * the text watcher queries on every non-empty edit. Both paths clear mlist first, and
 * queryBotByNetwork refills it on the main thread and attaches the adapter. isFirst decides when
 * typing may start a query.
 */
package com.valsalio.didi.main.contact

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.BotApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.bot.SearchBotInfoModel
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.bot.BotInitEntranceHelper
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 搜索添加机器人页面
 * */

class SearchAddRobotsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in initView but only set on the ListView after a non-empty response, so the list
     * shows nothing until the first match arrives.
     */
    private var mAdapter: SearchAddRobotAdapter? = null
    /**
     * Given to the adapter at construction and always refilled in place rather than reassigned, so
     * the adapter and the click handler index the same rows.
     */
    private val mlist = ArrayList<SearchBotInfoModel>()

    /**
     * Without a passed-in keyword it starts true; otherwise it stays false until the first search
     * response arrives, so text changes before then, including the setText of the passed-in
     * keyword, never start a second query.
     */
    private var isFirst = false

    // 读取传入的搜索关键字并搜索
    private fun parseSearch() {
        val searchW = intent.getStringExtra("search_key");

        // A missing extra (null) and an empty string both take the else branch, so typing becomes
        // enabled straight away.
        if (!TextUtils.isEmpty(searchW)) {
            // This setText fires afterTextChanged, but isFirst is still false here, so only the
            // explicit query below runs.
            findViewById<EditText>(R.id.et_search).setText(searchW)
            // The non-null assertion cannot fail because TextUtils.isEmpty already rejected null;
            // this moves the cursor to the end of the prefilled keyword.
            findViewById<EditText>(R.id.et_search).setSelection(searchW!!.length)
            mlist.clear()

            // 执行搜索网络请求
            queryBotByNetwork(searchW)

        } else {
            isFirst = true
        }
    }


    override fun initView() {
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.status_bar_view)).init()
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Trimming means input made only of spaces never queries; clearing the field
                // leaves the previous results on screen.
                val searchW = findViewById<EditText>(R.id.et_search).text
                val searchStr = searchW.toString().trim()
                if (isFirst && searchStr.isNotEmpty()) {
                    // Stale rows are cleared before the request so they do not stay visible while
                    // it is in flight.
                    mlist.clear()
                    mAdapter?.notifyDataSetChanged()
                    // 执行搜索网络请求
                    queryBotByNetwork(searchStr);
                }
            }
        })
        // 展示输入键盘
        MyAppUtil.showSoftInputFromWindow(this, findViewById(R.id.et_search))

        mAdapter = SearchAddRobotAdapter(mContext, mlist)
        findViewById<ListView>(R.id.listview)?.onItemClickListener =object :AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Guards against a tap arriving after the list was cleared by a new search.
                if (mlist.size>0&& position>=0){
                    var model=mlist[position]
                    BotInitEntranceHelper.judgeBotExistSessionList(model.userId.toLong(),model.nickName,model.headImg, model.inviteCode,this@SearchAddRobotsActivity)
                }
            }

        }
        findViewById<TextView>(R.id.cancel1).setOnClickListener {
            finish();
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_search_add_robots
    }

    override fun initData() {
        parseSearch();
    }

    override fun onClick(v: View?) {

    }

    /*
    * 机器人搜索*/
    fun queryBotByNetwork(friendName: String) {
        // When StringUtil.isEmptyOrNull accepts the name, the overload without an argument is
        // called instead.
        val observable = if (StringUtil.isEmptyOrNull(friendName)) {
            RetrofitClient.get().retrofit.create(BotApiService::class.java).queryBotByCode()
        } else {
            RetrofitClient.get().retrofit.create(BotApiService::class.java).queryBotByCode(friendName)
        }
        // The request runs on the IO scheduler, and the callbacks come back on the main thread
        // because they change views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {
                    override fun onError(e: Throwable) {
                        // Enabling typing again on failure lets the user retry by editing the
                        // text.
                        isFirst = true
                        super.onError(e)
                    }

                    override fun onSuccess(data: ArrayList<SearchBotInfoModel>?) {
                        // A null body changes nothing on screen; it only enables typing.
                        if (data ==null) {
                            isFirst=true
                            return
                        }
                        if (data.size == 0) {
                            // The list is not cleared here; callers in this file clear mlist
                            // before querying, so an empty result shows only the no-data hint.
                            findViewById<LinearLayout>(R.id.data_linear).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_no_search_data1).visibility = View.VISIBLE
                            isFirst=true
                        } else {
                            findViewById<LinearLayout>(R.id.data_linear).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_no_search_data1).visibility = View.GONE
                            mlist.clear()
                            mlist.addAll(data)
                            // Passes the query that produced these rows to the adapter, not
                            // whatever is in the field now.
                            mAdapter?.mSearchText = friendName;
                            findViewById<ListView>(R.id.listview).adapter = mAdapter
                            mAdapter?.notifyDataSetChanged()
                            isFirst=true
                        }

                    }
                })
    }
}
