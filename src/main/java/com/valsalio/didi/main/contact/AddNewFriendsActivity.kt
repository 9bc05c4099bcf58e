/*
 * Shows incoming friend applications, reading rows from the local LitePal table newest
 * applyTimeStamp first and fetching from the server only when that table is empty, then saving
 * what arrives. The list reloads on every onResume and on each RxBus event with code 105, so the
 * register call in initView and the unregister call in onDestroy bracket that event path. Tapping
 * a row whose applyStatus is -1 asks the bot service about the applicant's userId, then opens
 * either the bot detail screen or the personal home page. mlist is the one list shared by the
 * adapter, the click handler and the network callbacks.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.BotApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.FriendsLsitBean_NewFriend
import com.valsalio.didi.model.RowsBean
import com.valsalio.didi.model.bot.SearchBotInfoModel
import com.valsalio.didi.utils.SpUtil
import com.luck.picture.lib.rxbus2.RxBus
import com.luck.picture.lib.rxbus2.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 通知页-新的朋友
 */
class AddNewFriendsActivity : BaseActivity() {
    private var listView: ListView? = null
    /**
     * Handed to NewFriendAdapter by reference and refilled in place with clear and addAll, so the
     * adapter sees new rows once notified.
     */
    private val mlist = ArrayList<RowsBean>()
    private var mAdapter: NewFriendAdapter? = null
    private var ll_empty: LinearLayout? = null

    /**
     * Position of the row whose home page was last opened; -1 until a row is tapped.
     */
    private var pos = -1

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_new_friend
    }

    override fun initView() {
        initToolbar(
            false, R.string.opinions_0027,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )

        // 注册RxBus
        RxBus.getDefault().register(this)

        // Posts EventBusBean code 106 to EventBus subscribers each time the views are set up,
        // before the list is loaded.
        EventBus.getDefault().post(EventBusBean(106))
        listView = findViewById<View>(com.didi.message.R.id.listview) as ListView
        ll_empty = findViewById<View>(com.didi.message.R.id.ll_empty) as LinearLayout

        // Only rows with applyStatus -1 react to taps; other statuses do nothing. The position
        // indexes mlist directly, which lines up with the rows because the adapter was built on
        // this same list.
        listView?.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (mlist[position].applyStatus == -1) {
                var id = mlist[position].userId
                queryBotByNetwork(id, position)

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a profile or bot screen re-reads the list.
        getFriendsList()
    }

    // 通过网络去查询机器人
    fun queryBotByNetwork(id: String, position: Int) {
        // The result list decides the target. Null data opens nothing, an empty list opens the
        // person's home page, and a non-empty list opens the bot detail screen.
        RetrofitClient.get().retrofit.create(BotApiService::class.java).queryBotById(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {
                override fun onSuccess(data: ArrayList<SearchBotInfoModel>?) {
                    if (data != null) {
                        if (data.isEmpty()) {
                            val intent = Intent()
                            intent.setClass(mContext, PersonalHomePageActivity::class.java)
                            intent.putExtra("id", mlist[position].__id.toString())
                            // groupId is passed only when the row has one and applyType is 1. For
                            // example, applyType 2 with a groupId sends no groupId extra.
                            if (!mlist[position].groupId.isNullOrEmpty()) {
                                if (mlist[position].applyType == 1) {
                                    intent.putExtra("groupId", mlist[position].groupId)
                                }
                            }
                            // friendId and extra_user_id both carry the row's userId, while the
                            // userId extra carries the row's friendId, so the applicant arrives as
                            // the friend.
                            intent.putExtra("friendId", mlist[position].userId)
                            intent.putExtra("userId", mlist[position].friendId)
                            intent.putExtra("extra_user_id", mlist[position].userId)
                            intent.putExtra("applyType", mlist[position].applyType)
                            if (!mlist[position].groupName.isNullOrEmpty()) {
                                intent.putExtra("groupName", mlist[position].groupName)
                            }
                            pos = position
                            startActivity(intent)
                        } else {
                            // Passes true along with the row's userId, its group id and name, and
                            // its local __id as a string.
                            BlogRobotDetailActivity.start(
                                mContext,
                                mlist[position].userId,
                                true,
                                mlist[position].groupId,
                                mlist[position].groupName,
                                mlist[position].__id.toString()
                            )
                        }
                    }
                }

                // Any error from the bot query, after BaseObserver's own handling, falls back to
                // the same home page intent as the empty result.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    val intent = Intent()
                    intent.setClass(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("id", mlist[position].__id.toString())
                    if (!mlist[position].groupId.isNullOrEmpty()) {
                        if (mlist[position].applyType == 1) {
                            intent.putExtra("groupId", mlist[position].groupId)
                        }
                    }

                    intent.putExtra("friendId", mlist[position].userId)
                    intent.putExtra("userId", mlist[position].friendId)
                    intent.putExtra("extra_user_id", mlist[position].userId)
                    intent.putExtra("applyType", mlist[position].applyType)

                    if (!mlist[position].groupName.isNullOrEmpty()) {
                        intent.putExtra("groupName", mlist[position].groupName)
                    }

                    pos = position
                    startActivity(intent)
                }
            })
    }

    // 新朋友列表
    private fun getFriendsList() {
        try {
            // The network branch runs only when this table has no rows, so after one successful
            // fetch is saved, later loads are served locally.
            val localContacts =
                LitePal.where().order("applyTimeStamp desc").find(RowsBean::class.java)
            if (localContacts != null && localContacts.size > 0) {
                mlist.clear()
                mlist.addAll(localContacts)
                setData()
            } else {
                RetrofitClient.get().retrofit.create(ApiService::class.java)
                    .getNewFriendsList(SpUtil.getUserId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<FriendsLsitBean_NewFriend>() {
                        override fun onSuccess(data: FriendsLsitBean_NewFriend?) {
                            if (data != null) {
                                if (data.rows != null && data.rows.size > 0) {
                                    mlist.clear()
                                    mlist.addAll(data.rows)
                                    val rows = data.rows
                                    // Saves the fetched rows so the next load takes the local
                                    // branch.
                                    LitePal.saveAll(rows)
                                    setData()
                                } else {
                                    // An empty or missing rows list only shows the empty view and
                                    // leaves mlist as it was. This is the only place the empty
                                    // view's visibility is set.
                                    ll_empty?.visibility = View.VISIBLE
                                }
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            // Catches only synchronous failures such as the LitePal query. Errors from the network
            // observable go to BaseObserver instead.
            e.printStackTrace()
        }
    }

    private fun setData() {
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
            // A second refresh is deferred 500 ms on the list view; if the view is gone by then the
            // runnable never runs, and mAdapter is non-null here because it is only ever assigned,
            // never cleared.
            listView?.postDelayed(Runnable { mAdapter!!.notifyDataSetChanged() }, 500)
        } else {
            // Created once, on the first load. Later loads only notify it, since it already holds
            // mlist.
            mAdapter = NewFriendAdapter(mContext, mlist, 0, 0, 0)
            listView?.adapter = mAdapter
        }
    }

    /**
     * Sets each row's pinYin to its friendNickName as is, with no conversion.
     */
    private fun setPinYin(list: ArrayList<FriendsLsitBean.RowsBean>) {
        var size = list.size
        for (i in 0 until size) {
            val rowsBean = list[i]
            rowsBean.pinYin = list[i].friendNickName
        }
    }

    private fun applyAddFriend(rowsBean: FriendsLsitBean.RowsBean) {
        // Sends the row's id, userId and friendId with the arguments 1 and an empty string. A null
        // response does nothing.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .applyAddFriend(rowsBean.id, rowsBean.userId, rowsBean.friendId, 1, "")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(o: Any?) {
                    if (o != null) {
                        // On a non-null response, posts EventBus code 101, opens a single chat
                        // with the row's friendId, nickname and head image, then closes this
                        // screen.
                        EventBus.getDefault().post(EventBusBean(101))
                        val conversationIntent = ConversationActivity.buildConversationIntent(
                            mContext,
                            Conversation.ConversationType.Single,
                            rowsBean.userNickName,
                            rowsBean.friendId.toLong(),
                            rowsBean.userHeadImgPath
                        )
                        startActivity(conversationIntent)
                        finish()
                    }
                }
            })
    }

    /**
     * RxBus delivers code 105 here only while this activity is registered, between initView and
     * onDestroy, and each event reloads the list.
     */
    @Subscribe(code = 105)
    fun onEvent() {
        getFriendsList()
    }


    override fun onDestroy() {
        // Unregistering matches the register call in initView, so code 105 events stop reaching
        // this destroyed activity.
        super.onDestroy()
        // 注销RxBus
        RxBus.getDefault().unregister(this)
    }
}
