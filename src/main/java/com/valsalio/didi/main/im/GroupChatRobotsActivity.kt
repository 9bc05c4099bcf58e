/*
 * Shows the robot members of one group, read from the local message database, next to a list of
 * robots fetched from the server that are not yet in that group, and lets the viewer search, open
 * robot details, invite a robot or manage members. Each member reload, started by onResume, a
 * search-text change or an EventGroup event, runs realLoadGroup on an io thread. That step sorts
 * members into owner, admins and others and refills mList on the main thread. Then
 * loadGroupMemberOnView rebuilds the member adapter, and parseRobot drops robots that have already
 * joined from mRobotList. queryBotByNetwork fills mRobotList on its own and also ends in
 * parseRobot, so the suggestions are filtered against whichever member list is current when either
 * path finishes. Long-press member actions call the server and report success only by posting an
 * EventBusBean; a successful removal also sets isfinish.
 */
package com.valsalio.didi.main.im

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.BotApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.adapter.GroupRobotListAdapter
import com.valsalio.didi.main.im.groupchat.GroupChatContactRobotsAdapter
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.bot.BatchAddMoreGroupModel
import com.valsalio.didi.model.bot.SearchBotInfoModel
import com.valsalio.didi.model.event.EventGroup
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ShowNewRobotChooseDialog
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.itemOnClickListener
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_group_chat_robots.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupChatRobotsActivity : BaseActivity() {

    private var mAdapter: GroupChatContactRobotsAdapter? = null
    private var mNetRobotAdapter: GroupRobotListAdapter? = null
    private var tRecycleView: RecyclerView? = null
    /**
     * Number of owner and admin entries at the head of mList, set by compareList and passed to
     * GroupChatContactRobotsAdapter; for example, statuses 1,2,3,3 give 2.
     */
    private var topNum = 0
    /**
     * Set by a successful quitPersonGroup and read by the next loadGroupMemberOnView, which closes
     * the screen if the reloaded list is empty and then clears the flag.
     */
    var isfinish = false
    private var mFriendsList = ArrayList<GroupMemberDB>()
    var groupId = ""
    var groupAvatar = ""
    var groupMembers = ArrayList<GroupMemberDB>()
    var authStatus = 1//1群主2管理员3成员
    var groupType = 1//1单群    2环信群
    var groupName = ""
    /**
     * Members shown in listview, in owner, admin, member order; click and long-click positions
     * index into it, and during a search it holds only the matches, so positions still line up
     * with the rows.
     */
    var mList =  ArrayList<GroupMemberDB>()
    private val messageDBDao by lazy { MessageDBDao() }
    /**
     * Robots from the server, pruned by parseRobot of any already in mList; mNetRobotAdapter
     * callbacks look robots up in it by position.
     */
    var mRobotList: ArrayList<SearchBotInfoModel> = ArrayList<SearchBotInfoModel>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_robots
    }

    override fun initView() {
        // Paired with the unregister in onDestroy, so refresh receives EventGroup events for the
        // whole life of the screen.
        EventBusUtil.register(this)

        mNetRobotAdapter = GroupRobotListAdapter()
        tRecycleView = findViewById<RecyclerView>(R.id.t_recycleView)
        tRecycleView?.layoutManager = LinearLayoutManager(this)
        tRecycleView?.adapter = mNetRobotAdapter

        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.status_bar_view)).init()
        // The viewer's own role; the default of 3 leaves the long-press menu disabled, because
        // that menu needs 1 or 2.
        authStatus = intent.getIntExtra("type", 3)
        // groupId, groupName and groupAvatar must be in the intent, because the !! throws if any
        // is missing; groupId must also parse as a Long once a robot invite succeeds.
        groupId = intent.getStringExtra("groupId")!!
        groupType = intent.getIntExtra("groupType", 1)
        groupName = intent.getStringExtra("groupName")!!
        groupAvatar = intent.getStringExtra("groupAvatar")!!

        MyAppUtil.showSoftInputFromWindow(this, search_tv)
        cancel.setOnClickListener { finish() }
        search_tv.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The trimmed text picks the query: a blank box reloads every robot member, and
                // anything else is passed to the database as a filter.
                val key = s?.trim().toString()
                if (StringUtil.isNotEmptyOrNull(key)) {
                    loadGroupMember(groupId, key)
                } else {
                    loadGroupMember(groupId)
                }
            }
        })
        listview.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { parent, view, position, id ->
                if (search_tv.text.toString().length == 0 && mList.size > 0) {
                    // Only the owner (1) or an admin (2) may act, and only on a target whose role
                    // is 2 or 3, never on the owner; an admin can therefore act on another admin.
                    if (authStatus == 1 || authStatus == 2) {
                        if (mList[position].authStatus == 2||mList[position].authStatus == 3) {
                            // An owner in groupType 1 gets DEFAULT, which is narrowed below to
                            // remove-plus-cancel-admin for an admin target or
                            // remove-plus-set-admin otherwise; an owner in any other group type,
                            // and every admin, get REMOVEGROUP.
                            var type =
                                if (authStatus == 1) {
                                    if (groupType == 1) {
                                        ShowNewRobotChooseDialog.RobotChooseType.DEFAULT
                                    } else {
                                        ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP
                                    }
                                } else {
                                    ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP
                                }
                            if (type == ShowNewRobotChooseDialog.RobotChooseType.DEFAULT) {
                                type =
                                    if (mList[position].authStatus.toString() == "2") {
                                        ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP_AND_CANCERADMIN
                                    } else {
                                        ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP_AND_SETADMIN
                                    }
                            }
                            // Compared against the plain nickname text and also passed to the
                            // dialog; when it is false, the owner's option 0 removes the member
                            // instead of changing the role.
                            val isNotDelete =
                                (StringUtil.parse(mList[position].nickName) != "Account deleted")
                            // Index 0 is the first option: for an owner with a live target it
                            // either removes the member (REMOVEGROUP) or flips the role, 2 to 3 or
                            // 3 to 2. Any other index, and any choice made by an admin, removes
                            // the member.
                            ShowNewRobotChooseDialog.showBottomDialog(mContext, type, groupType,   itemOnClickListener {
                                if (authStatus == 1) {
                                    if (it == 0 && isNotDelete) {
                                        if (type == ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP) {
                                            quitPersonGroup(
                                                groupId,
                                                mList[position].ids
                                            )
                                        } else {
                                            if (mList[position].authStatus.toString() == "2") {
                                                updateGroupPersonalauthStatus(
                                                    mList[position].ids,
                                                    groupId,
                                                    "3"
                                                )
                                            } else {
                                                updateGroupPersonalauthStatus(
                                                    mList[position].ids,
                                                    groupId,
                                                    "2"
                                                )
                                            }
                                        }
                                    } else {
                                        quitPersonGroup(
                                            groupId,
                                            mList[position].ids
                                        )
                                    }

                                } else {
                                    quitPersonGroup(
                                        groupId,
                                        mList[position].ids
                                    )
                                }


                            },isNotDelete)
                        }
                    }
                }
                true
            }


        // ids is used as the robot's user id for the detail screen.
        listview.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                BlogRobotDetailActivity.start(mContext,mList[position].ids)
            }
        })
        mNetRobotAdapter?.setOnItemClickListener(object : GroupRobotListAdapter.OnItemClickListener {
            override fun onItemCLick(position: Int) {
                BlogRobotDetailActivity.start(mContext, mRobotList[position].userId)
            }

            // The robot is read from mRobotList when the dialog is confirmed, not when it opens,
            // so a list refreshed in between decides which robot is invited.
            override fun addRobot(position: Int) {
                //识别助理，并进行相关的弹窗；
                val title = getResourcesString(R.string.tip)
                val content = String.format(getResourcesString(R.string.bot_0012), groupName)

                val confirm = getString(R.string.Universal_0063)
                val cancel = getString(R.string.Universal_0062)
                DialogUtil.showDialog(
                    mContext, title, content, true, confirm, cancel, false,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnConfirm(obj: Any?) {
                            if (mRobotList.size > 0) {
                                inviteRobotJoinGroup(mRobotList[position].userId)
                            }
                        }

                        override fun onBtnCancel(obj: Any?) {


                        }
                    },
                )
            }


        })
    }

    /**
     * Adds one robot to this group through the batch endpoint by sending a one-element group id
     * list. On success it posts EventBusBean(1002), opens the group conversation and closes this
     * screen; errors are left to BaseObserver.
     */
    fun inviteRobotJoinGroup(robotId: String) {
        val groupIdList:ArrayList<String> = ArrayList<String>()
        groupIdList.add(groupId)
        val body = BatchAddMoreGroupModel()
        body.robotUserId = robotId
        body.groupIdList = groupIdList
        val stringBody = JSON.toJSONString(body)
        // The fastjson text is sent as the request body with a JSON media type and UTF-8 charset.
        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), stringBody)
        val service = RetrofitClient.get().retrofit.create(BotApiService::class.java).apply {
            batchAddMoreGroup(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        EventBus.getDefault().post(EventBusBean(1002))
                        val intent = ConversationActivity.buildConversationIntent(
                            this@GroupChatRobotsActivity,
                            Conversation.ConversationType.Group,
                            groupName,
                            groupId.toLong(),
                            groupAvatar
                        )
                        startActivity(intent)
                        // Finishing after startActivity means pressing back in the conversation
                        // does not return to this list.
                        finish()

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
        }
    }

    /**
     * Changes one member's role in this group on the server; the long-press handler passes "2" to
     * make the member an admin or "3" to demote them. A non-null result posts EventBusBean(100);
     * the list here reloads only on EventGroup, onResume or a search change.
     */
    fun updateGroupPersonalauthStatus(
        personalId: String,
        groupId: String,
        auth: String
    ) {
        val service =
            RetrofitClient.get().retrofit.create(ApiService::class.java).apply {
                updateGroupPersonalauthStatus(personalId, groupId, auth)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Any>() {
                        override fun onSuccess(data: Any?) {
                            if (data != null) {
                                EventBus.getDefault().post(EventBusBean(100))
                            }
                        }
                    })
            }

    }

    /**
     * Reloads with the current search text, so an EventGroup refresh keeps any active filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: EventGroup) {
        if (search_tv.text.toString().length > 0) {
            loadGroupMember(groupId, search_tv.text.toString())
        } else {
            loadGroupMember(groupId)
        }
    }

    /**
     * 加载群成员列表
     * @param groupId String
     */
    private fun loadGroupMember(groupId: String) {
        // onNext is emitted only after realLoadGroup has posted its mList refill to the main
        // thread. The view update is therefore queued behind that refill, and any throw inside
        // realLoadGroup reaches the error handler and is only logged.
        Observable.create<Any> {
            realLoadGroup(groupId)
            it.onNext(1)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { loadGroupMemberOnView() }//成功
                , {
                    Logger.d("loadGroupMember", "error->" + it.message)
                }//错误处理
            )
    }

    /**
     * 加载群成员列表，指定搜索内容
     * @param groupId String
     * @param trim String
     */
    private fun loadGroupMember(groupId: String, trim: String?) {
        // Same flow as the overload above, with trim handed to the database query as the search
        // term.
        Observable.create<Any> {
            realLoadGroup(groupId, trim)
            it.onNext(1)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { loadGroupMemberOnView() }
                , {
                    Logger.d("loadGroupMember", "error->" + it.message)
                }
            )
    }

    /**
     * 从数据库取群成员数据
     * @param groupId String
     */
    private fun realLoadGroup(groupId: String) {
        Log.e("MeYang", "------新的群成员查询开始---")
        // A null result from getAllRobotGroupMembers makes the !! throw, so the load ends in the
        // logged error and mList stays as it was.
        val userList: ArrayList<GroupMemberDB> = ArrayList(messageDBDao.getAllRobotGroupMembers(groupId)!!)
        Log.e("MeYang", "--旧的查询开始----新的群成员查询结束---数量---" + userList.size)
        // mList is cleared and refilled on the main thread after the list is built here on the io
        // thread. The adapter is rebuilt on the main thread afterwards.
        val list = compareList(userList)

        runOnUiThread {
            mList.clear()
            mList.addAll(list)
        }
        Log.e("MeYang", "------旧的查询和组装结束---数量---" + userList.size)
    }

    /**
     * 从数据库取群成员数据，指定搜索内容
     * @param groupId String
     * @param trim String
     */
    private fun realLoadGroup(groupId: String, trim: String?) {
        Log.e("MeYang", "------新的群成员查询开始---")
        val userList: ArrayList<GroupMemberDB> = ArrayList(messageDBDao.getAllRobotGroupMembers(groupId, trim)!!)
        Log.e("MeYang", "--旧的查询开始----新的群成员查询结束---数量---" + userList.size)

        val list = compareList(userList)

        runOnUiThread {
            mList.clear()
            mList.addAll(list)
        }
        Log.e("MeYang", "------旧的查询和组装结束---数量---" + userList.size)
    }

    /**
     * Orders members by role: authStatus 1 first, then 2, then any other value, with topNum
     * recording how many leading entries are owner or admin. Owners are inserted at index 0, so
     * several owners come out in reverse order. Example: statuses 3,1,2,3 yield 1,2,3,3 and topNum
     * 2.
     */
    private fun compareList(userList: ArrayList<GroupMemberDB>): java.util.ArrayList<GroupMemberDB> {
        val data = java.util.ArrayList<GroupMemberDB>()
        val host = java.util.ArrayList<GroupMemberDB>() //群主
        val guard = java.util.ArrayList<GroupMemberDB>() //管理
        val mem = java.util.ArrayList<GroupMemberDB>() //成员
        for (i in userList.indices) {
            val bean = userList[i]
            if (bean.authStatus == 1) {
                host.add(0, bean)
            } else if (bean.authStatus == 2) {
                guard.add(bean)
            } else {
                mem.add(bean)
            }
        }
        data.addAll(host)
        data.addAll(guard)
        data.addAll(mem)
        topNum = host.size + guard.size
        return data
    }

    /**
     * Runs on the main thread after each reload. A pending isfinish with an empty list finishes
     * the screen, and the flag is cleared either way, so only the first reload after a removal can
     * close it.
     */
    private fun loadGroupMemberOnView() {
        Log.e("MeYang", "------旧的查询和拼音组装结束---数量-size---" + mList.size)
        if (isfinish) {
            if (mList.size == 0) {
                finish()
            }
        }
        isfinish = false
        if (mList.size > 0) {
            listview.visibility = View.VISIBLE
            rl_no_data.visibility = View.GONE
            // A new adapter is built on every reload with the current topNum and roles, instead of
            // notifying the old one.
            mAdapter = GroupChatContactRobotsAdapter(mContext, mList, authStatus, topNum,groupType)
            listview?.adapter = mAdapter
        } else {
            //没数据需要更新ui
            mAdapter?.notifyDataSetChanged()
            if (search_tv.text.toString().length > 0) {
                listview.visibility = View.VISIBLE
                rl_no_data.visibility = View.VISIBLE
            } else {
                listview.visibility = View.GONE
                rl_no_data.visibility = View.VISIBLE
                if (mRobotList.size > 0) {
                    robot_linear.visibility = View.VISIBLE
                }
            }
        }
        parseRobot()
    }

    /**
     * Removes from mRobotList every robot whose userId equals some member's ids, so only robots
     * not yet in the group are offered; for example, robots A,B,C with member B leave A,C. The
     * suggestion block is then shown only when robots remain and the search box is empty,
     * overriding what the callers set.
     */
    private fun parseRobot() {


        var iterator = mRobotList.iterator()
        while (iterator.hasNext()) {
            var model = iterator.next()
            for (dbItem in mList) {
                if (dbItem.ids == model.userId) {
                    iterator.remove()
                }
            }
        }

        mNetRobotAdapter?.resetItems(mRobotList)
        robot_linear.visibility = if (mRobotList.isNotEmpty() && search_tv.text.toString().length == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }


    }


    //退出群聊
    fun quitPersonGroup(groupid: String, uersid: String) {
        // Removes uersid from the group on the server; both owners and admins reach it from the
        // long-press menu. On a non-null result it sets isfinish, posts EventBusBean(100) and
        // shows a toast whose text depends on groupType.
        val service =
            RetrofitClient.get().retrofit.create(ApiService::class.java).apply {
                quitPersonGroup(
                    groupid,
                    uersid
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Any>() {
                        override fun onSuccess(data: Any?) {
                            if (data != null) {
                                isfinish = true
                                EventBus.getDefault().post(EventBusBean(100))
                                if (groupType == 1) {
                                    ToastUtil.showToast(mContext.resources.getString(R.string.book_friend_0020))
                                } else {
                                    ToastUtil.showToast(mContext.resources.getString(R.string.book_group_0025))
                                }
                                isfinish = true
                            }
                        }
                    })
            }

    }

    /**
     * Each return to the screen refetches the robot catalogue and reloads members with any search
     * text still in the box; both paths end in parseRobot, so the one that finishes last decides
     * the suggestions.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(groupId)) {
            queryBotByNetwork()
            if (search_tv.text.toString().length > 0) {
                loadGroupMember(groupId, search_tv.text.toString())
            } else {
                loadGroupMember(groupId)
            }
        }
    }


    /**
     * Fetches all robots; a null or empty response leaves the previous mRobotList untouched.
     * Otherwise the list is replaced, the suggestion block is shown if there are no members and no
     * search, and parseRobot prunes robots already in the group.
     */
    fun queryBotByNetwork() {
        val service =
            RetrofitClient.get().retrofit.create(BotApiService::class.java).apply {
                getAllRobotInfoList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {

                        override fun onSuccess(data: ArrayList<SearchBotInfoModel>?) {
                            if (data != null && data.size != 0) {
                                mRobotList.clear()
                                mRobotList.addAll(data)
                                if (mRobotList.size > 0 && mList.size == 0 && search_tv.text.toString().length == 0) {
                                    robot_linear.visibility = View.VISIBLE
                                }
                                parseRobot()
                            }
                        }
                    })
            }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches the register in initView, so no EventGroup reaches refresh after the screen is
        // destroyed.
        EventBusUtil.unregister(this)
    }
}
