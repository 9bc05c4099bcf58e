/*
 * Shows a group's members, read from the local message database, with members of authStatus 1 and
 * then 2 placed above everyone else. initView reads the group from the intent and wires the
 * toolbar, search, invite and list listeners; onResume fills mList through loadGroupMember when it
 * is empty. Member changes made here (role updates, removals) post EventBusBean(100), and
 * onUpdateMembers reloads the list 500 ms after that event. mList is shared state: list positions,
 * the search screen and the invite screens all index or receive it, so it must stay in the same
 * order as the adapter's data.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.GroupMembersSearchListActivity
import com.valsalio.didi.main.contact.InviteIntoGroupActivity
import com.valsalio.didi.main.im.FriendsInfoActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.event.EventGroupListSearch
import com.valsalio.didi.model.event.EventGroupMember
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.ShowNewRobotChooseDialog
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.itemOnClickListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_group_chat_friends_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class GroupChatContactFriendsListActivity : BaseActivity() {


    /**
     * Filled only by getFriendsList from the server response; the visible list after a local load
     * is mList.
     */
    private var mFriendsList: ArrayList<GroupMembersBean> = ArrayList()
    private var mAdapter: GroupChatContactFriendsAdapter? = null
    /**
     * Count of leading members with authStatus 1 or 2, set as a side effect of compareList and
     * passed to the adapter.
     */
    private var topNum: Int = 0

    var groupId: String = ""
    var groupName: String = ""
    var groupMembers: ArrayList<GroupMembersBean> = ArrayList()
    var authStatus = 1  // 1管理员 2 学员和讲师 3游客
    var groupType = 1
    /**
     * Backs the list view after a local load; listener positions index straight into it, so it is
     * replaced in the same sorted order that the adapter receives.
     */
    private var mList: ArrayList<GroupMembersBean> = arrayListOf()

    private val messageDBDao by lazy { MessageDBDao() }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_friends_list
    }

    override fun initView() {
        EventBusUtil.register(this)
        // The !! throws if the intent has no groupId extra, so callers must always supply it; a
        // missing type extra falls back to 3.
        groupId = intent.getStringExtra("groupId")!!    //群id
        groupName = intent.getStringExtra("groupName") ?: ""   //群名称
        authStatus = intent.getIntExtra("type", 3)   // 1管理员 2 学员和讲师 3游客
        groupType = intent.getIntExtra("groupType", 1)  //群类型  0 小组,1 群组
        val addCheck = intent.getIntExtra("addCheck", 0)  //是否需要验证
        if (groupType == 0) {  //0 小组
            // The back icon is resolved from the theme attribute, falling back to
            // R.drawable.ic_back when the theme does not define it.
            initToolbar(false, R.string.book_group_0002, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        } else {  //1 群组
            initToolbar(false, R.string.chat_comm_member_0003, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        }
        iv_title_right.visibility = View.VISIBLE
        iv_title_right.setImageResource(theme.obtainStyledAttributes(intArrayOf(R.attr.ic_into_group_white)).getResourceId(0, R.mipmap.ic_into_group))
        //搜索
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            // The sticky post lets GroupMembersSearchListActivity pick up the current member list
            // after it starts, so it is posted before startActivity.
            EventBus.getDefault().postSticky(EventGroupListSearch(mList));
            startActivity(Intent(mContext, GroupMembersSearchListActivity::class.java).apply {
                putExtra("groupId", groupId)
                putExtra("groupType", groupType)    //群类型  0 小组,1 群组
                putExtra("authStatus", authStatus)        // 1管理员 2 学员和讲师 3游客
                putExtra("size", mList.size)
            })
        }

        iv_title_right.setOnClickListener {
            //加入群
            if (groupType == 0) {    //0为小组
                // Small groups hand the member list to the add screen as a sticky event and open
                // it with isAdd 0; other group types go to InviteIntoGroupActivity with only ids
                // and flags.
                EventBus.getDefault().postSticky(EventGroupMember(mList));
                startActivity(Intent(mContext, GroupChatAddContactFriendsActivity::class.java).apply {
                    putExtra("groupId", groupId)
                    putExtra("groupName", groupName)
                    putExtra("authStatus", authStatus)        // 1管理员 2 学员和讲师 3游客
                    putExtra("addCheck", addCheck)        // 是否需要审核入群 0不需要 1 需要
                    putExtra("groupType", 0)        //0为小组
                    putExtra("isAdd", 0)        // 1为加入 0为邀请
                })
            } else {
                val intent = Intent(mContext, InviteIntoGroupActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("authStatus", authStatus)        // 1管理员 2 学员和讲师 3游客
                intent.putExtra("addCheck", addCheck)        // 是否需要审核入群 0不需要 1 需要
                intent.putExtra("from", 1)
                startActivity(intent)
            }
        }
        my_quick_index_bar.visibility = View.GONE
        tv_text.visibility = View.GONE

        // Only viewers with authStatus 1 or 2 get a menu, and only for targets whose authStatus is
        // 2 or 3; a viewer with 2 cannot act on another 2. Every path returns true, which consumes
        // the long press so the item click does not fire as well.
        listview.setOnItemLongClickListener { parent, view, position, id ->
            if (authStatus == 1 || authStatus == 2) {
                //只对身份为2或3的成员弹出操作
                if (mList[position].authStatus != 2 && mList[position].authStatus != 3) {
                    return@setOnItemLongClickListener true
                }
                //学员和讲师当前学员不可删除
                if (authStatus == 2) {
                    if (mList[position].authStatus == 2) {
                        return@setOnItemLongClickListener true
                    }
                }

                // Menu choice: a viewer with 1 in a groupType 1 group keeps DEFAULT, which is then
                // narrowed by the target's role; every other permitted case only offers removal
                // (REMOVEGROUP).
                var type = ShowNewRobotChooseDialog.RobotChooseType.DEFAULT
                //当前是管理员
                if (authStatus == 1) {
                    if (groupType == 1) {
                        type = ShowNewRobotChooseDialog.RobotChooseType.DEFAULT
                    } else {
                        type = ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP
                    }
                } else {

                    type = ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP

                }
                // Example: an authStatus 1 viewer in a groupType 1 group long-presses a member
                // with authStatus 2, so the type becomes REMOVEGROUP_AND_CANCERADMIN; for a member
                // with 3 it becomes REMOVEGROUP_AND_SETADMIN.
                if (type == ShowNewRobotChooseDialog.RobotChooseType.DEFAULT)
                    type =
                        if (mList[position].authStatus.toString() == "2") ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP_AND_CANCERADMIN
                        else ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP_AND_SETADMIN

                // For an authStatus 1 viewer, option 0 removes the member when the menu is
                // REMOVEGROUP and otherwise toggles the role (2 becomes "3", anything else becomes
                // "2"); any other option, and any choice by a non-1 viewer, removes the member.
                ShowNewRobotChooseDialog.showBottomDialog(mContext, type, groupType, itemOnClickListener { option ->
                    if (authStatus == 1) {
                        if (option == 0) {
                            if (type == ShowNewRobotChooseDialog.RobotChooseType.REMOVEGROUP) {
                                quitPersonGroup(groupId, mList[position].id, position, view)
                            } else {
                                if (mList[position].authStatus.toString() == "2") {
                                    updateGroupPersonalauthStatus(mList[position].id!!, groupId!!, "3")
                                } else {
                                    updateGroupPersonalauthStatus(mList[position].id!!, groupId!!, "2")
                                }
                            }
                        } else {
                            quitPersonGroup(groupId, mList[position].id, position, view)
                        }
                    } else {
                        quitPersonGroup(groupId, mList[position].id, position, view)
                    }
                })
            }

            true
        }

        // Opens the member's profile; the same userId is sent under several extra keys.
        listview.setOnItemClickListener { parent, view, position, id ->
            var intent = Intent(mContext, PersonalHomePageActivity::class.java)
            intent.putExtra("friendId", mList[position].userId)
            intent.putExtra("id", mList[position].id)
            intent.putExtra("userId", mList[position].userId)
            intent.putExtra("extra_user_id", mList[position].userId)
            intent.putExtra("type", authStatus)        // 1管理员 2 学员和讲师 3游客
            intent.putExtra("groupId", groupId)        // id
            intent.putExtra("groupType", groupType)    //群类型  0 小组,1 群组
            // When the member single-chat setting is not 1, visitors (authStatus 3) get a toast
            // instead of the profile.
            if (SpUtil.getMemberSingleChat() == 1) {   /*1可以单聊 0不可以单聊*/
                startActivity(intent)
            } else {
                if (authStatus != 3) {
                    startActivity(intent)
                } else {
                    ToastUtil.showToast(mContext.resources.getString(R.string.chat_comm_manage_0035))
                }
            }
        }
    }

    /**
     * Changes one member's role on the server; the list is not edited here but reloaded through
     * the EventBusBean(100) that onUpdateMembers receives.
     */
    fun updateGroupPersonalauthStatus(id: String, groupId: String, authStatus: String) {
        RetrofitClient.get().getRetrofit()
            .create(ApiService::class.java)
            .updateGroupPersonalauthStatus(id, groupId, authStatus)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                // A null payload is treated as no change, so nothing is posted and the list stays
                // as it is.
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        EventBus.getDefault().post(EventBusBean(100))
                    }
                }
            })

    }


    /**
     * The loading dialog is dismissed in loadGroupMemberOnView, which runs only on the success
     * path.
     */
    private fun loadGroupMember(groupId: String) {
        showLoadingDialog()
        // The database read runs on the io scheduler; an exception thrown inside create, such as
        // the !! in realLoadGroup, goes to the error callback and is only logged.
        Observable.create<Any> { emitter ->
            realLoadGroup(groupId)
            emitter.onNext(1)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadGroupMemberOnView()
            }, { throwable ->
                Logger.d("loadGroupMember", "error->${throwable.message}")
            })
    }

    /**
     * Runs off the main thread and replaces the contents of mList with the group's members from
     * MessageDBDao, still unsorted.
     */
    private fun realLoadGroup(groupId: String) {

        Log.e("MeYang", "------新的群成员查询开始---")
        // The current viewer's authStatus is passed through to the query together with the fixed
        // arguments shown.
        var list = messageDBDao.loadGroupMemberBeanListWithContact(groupId, authStatus, Int.MAX_VALUE, 0, true)
        Log.e("MeYang", "--旧的查询开始----新的群成员查询结束---数量---" + list!!.size)
        mList.clear()
        mList.addAll(list)
        Log.e("MeYang", "------旧的查询和组装结束---数量---" + list.size)
    }

    private fun loadGroupMemberOnView() {
        //群主和管理员排在前面
        var list = compareList(mList)
        // compareList returns a new list, so mList is refilled from it to keep listener positions
        // in step with the adapter's order.
        mList.clear()
        mList.addAll(list)
        Log.e("MeYang", "------旧的查询和拼音组装结束---数量-size---" + mList.size)
        // compareList must run before this line because it sets topNum, which the adapter
        // receives.
        mAdapter = GroupChatContactFriendsAdapter(mContext, list, topNum, authStatus, groupType)
        listview?.adapter = mAdapter
        dismissLoadingDialog()
    }

    /**
     * Server-side load: names are chosen by setPinYin, the list is sorted by GroupMembersBean's
     * own ordering, then split by compareList so roles 1 and 2 stay on top.
     */
    private fun getFriendsList(groupId: String) {
        RetrofitClient.get().getRetrofit()
            .create(ApiService::class.java)
            .queryGroupMembers(
                groupId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<GroupMembersBean>>() {
                override fun onSuccess(data: ArrayList<GroupMembersBean>?) {
                    // A null or empty response leaves the current adapter and lists untouched.
                    if (data != null && data.size != 0) {
                        //设置排序用的名称
                        mFriendsList.clear()
                        setPinYin(data)
                        //对ArrayList数组进行排序
                        data.sort()

                        //将数据放入集合中
                        mFriendsList = compareList(data)

                        mAdapter = GroupChatContactFriendsAdapter(mContext, mFriendsList, topNum)
                        listview?.adapter = mAdapter
                        groupMembers = data
                    }
                }
            })

    }

    /**
     * 保存群成员到数据库
     */
    private fun saveDbGroupMembers(list: ArrayList<GroupMembersBean>) {
        // Writes each member as a GroupMemberDB row; saveOrUpdate matches on userId, so one row
        // per userId exists and a later save overwrites it. An empty list gives the range 0..-1
        // and saves nothing.
        val size = list.size

        for (i in 0..(size - 1)) {
            val groupMemberDB = GroupMemberDB()
            groupMemberDB.ids = list[i].id
            groupMemberDB.userId = list[i].userId
            groupMemberDB.groupId = list[i].groupId
            groupMemberDB.authStatus = list[i].authStatus
            groupMemberDB.nickName = list[i].nickName
            groupMemberDB.userHeadImg = list[i].userHeadImg
            groupMemberDB.saveOrUpdate("userId=?", groupMemberDB.userId)
        }
        //LitePal: 验证添加数据
        val groupMembers = LitePal.findAll(GroupMemberDB::class.java)
        Log.d("==LitePal==", "=GroupMemberDB===" + groupMembers.size)
    }

    /**
     * 设置用于排序的pinYin（备注或昵称）
     */
    private fun setPinYin(list: ArrayList<GroupMembersBean>) {
        Log.e("MeYang1", "---bean.pinYin--start--")
        // Sets each member's sort name: non-visitor viewers prefer memberNotes, then friendNotes,
        // then nickName; visitors (authStatus 3) skip memberNotes and use friendNotes, then
        // nickName.
        for (bean in list) {
            //设置备注
            if (authStatus != 3) {
                if (!TextUtils.isEmpty(bean.memberNotes)) {
                    bean.pinYin = bean.memberNotes
                } else if (TextUtils.isEmpty(bean.memberNotes) && !TextUtils.isEmpty(bean.friendNotes)) {
                    bean.pinYin = bean.friendNotes
                } else if (TextUtils.isEmpty(bean.memberNotes) && TextUtils.isEmpty(bean.friendNotes)) {
                    bean.pinYin = bean.nickName
                } else {
                    bean.pinYin = bean.nickName
                }

            } else {
                if (!TextUtils.isEmpty(bean.friendNotes)) {
                    bean.pinYin = bean.friendNotes
                } else {
                    bean.pinYin = bean.nickName
                }
            }
        }
        Log.e("MeYang1", "---bean.pinYin--over--")
    }

    /**
     * Stable partition by authStatus into roles 1 and 2 followed by everyone else; this also
     * records topNum as the size of the first part.
     */
    private fun compareList(list: ArrayList<GroupMembersBean>): ArrayList<GroupMembersBean> {
        val afterList = ArrayList<GroupMembersBean>()
        val paramGroupList = ArrayList<GroupMembersBean>()
        val otherGroupList = ArrayList<GroupMembersBean>()

        for (i in list.indices) {
            //将群主和管理员显示在列表的前面
            if (list[i].authStatus == 1) {
                // authStatus 1 members are inserted at the front, so their relative order
                // reverses. Example: [A(3), B(1), C(2), D(1)] gives [D, B, C] then [A], which is
                // [D, B, C, A] with topNum 3.
                paramGroupList.add(0, list[i])
            } else if (list[i].authStatus == 2) {
                paramGroupList.add(list[i])
            } else {
                otherGroupList.add(list[i])
            }
        }

        afterList.addAll(paramGroupList)
        afterList.addAll(otherGroupList)

        topNum = paramGroupList.size

        return afterList
    }


    /**
     * Asks for confirmation, then removes the member at list position i from the group on the
     * server.
     */
    fun quitPersonGroup(groupid: String, uersid: String, i: Int, view: View) {
        val nickName = mList[i].nickName
        // The dialog names the member by friendNotes, falling back to nickName, formatted into a
        // message that depends on groupType.
        val memberNotes =
            if (!TextUtils.isEmpty(mList[i].friendNotes))
                mList[i].friendNotes
            else
                mList[i].nickName
        var messageResId: Int
        if (groupType == 0)
            messageResId = R.string.book_group_0015
        else
            messageResId = R.string.chat_0054
        DialogUtil.showDialog(
            mContext,
            getResourcesString(R.string.Universal_0059),
            String.format(mContext.resources.getString(messageResId), memberNotes),
            true,
            getResourcesString(R.string.Universal_0063),
            getResourcesString(R.string.Universal_0062),
            false,
            object : DialogUtil.OnBtnListener {
                override fun onBtnConfirm(value: Any?) {
                    RetrofitClient.get().getRetrofit()
                        .create(ApiService::class.java)
                        .quitPersonGroup(groupid, uersid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<Any>() {
                            override fun onSuccess(data: Any?) {
                                // On a non-null result this posts the reload event, shows a toast,
                                // then closes any open search screen, the registered list screen,
                                // the registered FriendsInfoActivity and this activity itself.
                                if (data != null) {
                                    EventBus.getDefault().post(EventBusBean(100))
                                    if (groupType == 1) {
                                        ToastUtil.showToast(mContext.resources.getString(R.string.book_friend_0020))
                                    } else {
                                        ToastUtil.showToast(mContext.resources.getString(R.string.book_group_0025))
                                    }
                                    val friendsInfoActivity = ActivityUtil.getInstance().getActivity(FriendsInfoActivity::class.java)
                                    val groupMembersSearchListActivity = ActivityUtil.getInstance().getActivity(GroupMembersSearchListActivity::class.java)
                                    val groupChatContactFriendsListActivity = ActivityUtil.getInstance().getActivity(GroupChatContactFriendsListActivity::class.java)
                                    if (groupMembersSearchListActivity != null) ActivityUtil.getInstance().finishActivity(groupMembersSearchListActivity)
                                    if (groupChatContactFriendsListActivity != null) ActivityUtil.getInstance().finishActivity(groupChatContactFriendsListActivity)
                                    ActivityUtil.getInstance().finishActivity(friendsInfoActivity)
                                    finish()
                                }
                            }
                        })
                }

                override fun onBtnCancel(value: Any?) {

                }
            }
        )
    }


    /**
     * Loads only while mList is empty, so coming back to this screen does not reload; later
     * changes arrive through onUpdateMembers.
     */
    override fun onResume() {
        super.onResume()
        if (TextUtils.isEmpty(groupId)) return   //没有群id，return

        if (mList.isEmpty()) {
            loadGroupMember(groupId)
        }
    }

    /**
     * Runs on the main thread for code 100, which is posted by this screen's role and removal
     * calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        if (message.code == 100 && !TextUtils.isEmpty(groupId)) {

            // The Handler is created on the main thread here, so the reload starts there 500 ms
            // later and loadGroupMember can show its dialog.
            Handler().postDelayed({

                loadGroupMember(groupId)
            }, 500)
        }

    }

    /**
     * Matches the register call in initView, so this activity stops receiving events once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

}
