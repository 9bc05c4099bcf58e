/*
 * Lets the user filter a group's member list as they type, then open a member's profile page by
 * tapping a result. Members reach mList in one of two ways. One is a sticky EventGroupListSearch
 * event, delivered when initView registers with EventBus. The other applies when the "size" extra
 * is 0: the activity reads the local database on an IO thread. Each text change rebuilds
 * searchList from mList and passes it to the adapter, and the click listener looks up the tapped
 * member by position in that same searchList. EventBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.event.EventGroupListSearch
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.android.synthetic.main.activity_loacl_search_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群成员搜索列表
 */
class GroupMembersSearchListActivity : BaseActivity() {

    /**
     * The full member set. Only onGetMembers and realLoadGroup replace its contents; filtering
     * reads it but never changes it.
     */
    private var mList = ArrayList<GroupMembersBean>()
    /**
     * Comes from the "authStatus" extra, defaulting to 1. A value of 3 narrows which fields are
     * searched and can block opening profiles.
     */
    var authStatus = 1//权限 非群主群成员权限不同
    private var mAdapter: GroupMembersSearchAdapter? = null
    private val messageDBDao: MessageDBDao by lazy {
        MessageDBDao()
    }
    /**
     * The filtered subset shown in the list. Click positions index into this list.
     */
    private var searchList = ArrayList<GroupMembersBean>()
    var groupType = 1//群类型
    override fun initView() {
        EventBus.getDefault().register(this)
        val ta = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val imgBack = ta.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, R.string.chat_comm_member_0002, imgBack)
        authStatus = intent.getIntExtra("authStatus", 1)
        groupType = intent.getIntExtra("groupType", 1)
        val groupId = intent.getStringExtra("groupId")
        // A size of 0 makes the activity load members from the database itself; any other value
        // leaves mList to the sticky event.
        val size = intent.getIntExtra("size", 0)
        if (size == 0) {
            // Throws if "groupId" is missing while size is 0.
            loadGroupMember(groupId!!)
        }
        if(groupType==0){
            setTextStr(R.string.book_group_0004)
        }else {
            setTextStr(R.string.chat_comm_member_0002)
        }
        //填充数据
        mAdapter = GroupMembersSearchAdapter(mContext, searchList, authStatus, groupType)
        listview.adapter = mAdapter
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimmed, so a whitespace-only query is treated as empty and clears the results.
                val content = sequence.toString().trim()
                if (content.isNotEmpty()) {
                    searchList.clear()
                    for (groupMember in mList) {
                        // Case-insensitive substring match on nickname, friend notes or member
                        // notes, and null fields never match. For example, the query "Ann" matches
                        // the nickname "Joanne" because "joanne" contains "ann".
                        val isMatched = if (authStatus != 3) {//非普通群成员根据群备注  好友备注 昵称搜索
                                (groupMember.nickName?.lowercase(Locale.getDefault())
                                    ?.contains(content.lowercase(Locale.getDefault())) == true
                                        || groupMember.friendNotes?.lowercase(Locale.getDefault())
                                    ?.contains(content.lowercase(Locale.getDefault())) == true
                                        || groupMember.memberNotes?.lowercase(Locale.getDefault())
                                    ?.contains(content.lowercase(Locale.getDefault())) == true)
                            } else {//普通群成员  根据好友备注  昵称搜索
                                // With authStatus 3, memberNotes is not searched, so only nickname
                                // and friend notes can match.
                                groupMember.nickName?.lowercase(Locale.getDefault())
                                    ?.contains(content.lowercase(Locale.getDefault())) == true
                                        || groupMember.friendNotes?.lowercase(Locale.getDefault())
                                    ?.contains(content.lowercase(Locale.getDefault())) == true
                                        || groupMember.nickName?.contains(content.lowercase(Locale.getDefault())) == true
                                        || groupMember.friendNotes?.contains(content.lowercase(Locale.getDefault())) == true
                            }
                        if (isMatched) {
                            searchList.add(groupMember)
                        }
                    }
                    // The adapter is handed the same list object it was built with, keeping rows
                    // and click positions in step.
                    mAdapter?.setData(searchList)
                    // The no-result hint is updated only for a non-empty query.
                    if (searchList.size == 0) {
                        tv_no_search_data.visibility = View.VISIBLE
                    } else {
                        tv_no_search_data.visibility = View.GONE
                    }
                }else {
                    // An empty query shows no members at all, not the whole list.
                    searchList.clear()
                    mAdapter?.setData(searchList)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        listview.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                // The same userId is sent under several keys ("friendId", "userId",
                // "extra_user_id").
                intent.putExtra("friendId",searchList[position].userId)
                intent.putExtra("id",searchList[position].id)
                intent.putExtra("userId",searchList[position].userId)
                intent.putExtra("extra_user_id",searchList[position].userId)
                intent.putExtra("type",authStatus)
                intent.putExtra("groupId",groupId)
                intent.putExtra("groupType",groupType)
                // The profile opens when SpUtil.getMemberSingleChat() returns 1 or the viewer's
                // authStatus is not 3; otherwise a toast is shown instead.
                if(SpUtil.getMemberSingleChat() == 1){//可以跳转
                    startActivity(intent)
                } else if(authStatus != 3){
                    startActivity(intent)
                } else {
                    ToastUtil.showToast(mContext.resources.getString(R.string.chat_comm_manage_0035))
                }

            }

        })
    }

    private fun loadGroupMember( groupId: String) {
        showLoadingDialog()
        // The database read runs on an IO thread. Emitting 1 only signals completion, so the
        // loading dialog is dismissed on the main thread.
        Observable.create<Any> { mObservableEmitter ->
            realLoadGroup(groupId)
            mObservableEmitter.onNext(1)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs only on success; the error callback just logs.
                    dismissLoadingDialog()
                }, { e ->
                    Logger.d("loadGroupMember", "error->" + e.message)
                })
    }
    /**
     * 从数据库中读取群成员数据
     */
    private fun realLoadGroup(groupId: String) {
        val data = messageDBDao.loadGroupMemberBeanListWithContact(groupId, Int.MAX_VALUE)
        // Cleared first so a reload replaces members instead of appending; a null result leaves
        // mList empty.
        mList.clear()
        if (data != null) {
            mList.addAll(data)
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGetMembers(event: EventGroupListSearch) {
        // Removing the sticky event stops it from being delivered again to a later registration.
        EventBus.getDefault().removeStickyEvent(event)
        //填充数据
        mList.clear()
        val data = event.array
        if (data != null) {
            mList.addAll(data)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_loacl_search_list
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
