/*
 * An Android screen for searching the local database for friends, robots, groups and discussion
 * groups, and for picking the targets of a forward, an external share or a robot group invite.
 * Typing in the search box is debounced through a main-thread Handler. searchInfo then rebuilds
 * the four result lists and refreshData hands them to the adapter, re-marking entries already held
 * in the presenter's mAddList. Taps toggle entries in mAddList, which is capped at 9. The title
 * button, or a tap when selectMode is 1, opens the confirm dialog for the current flow. Back
 * navigation returns mAddList to the caller.
 */
package com.valsalio.didi.main.contact

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.main.contact.relaymvp.RelayRecentlyContract
import com.valsalio.didi.main.contact.relaymvp.RelayRecentlyPresenter
import com.valsalio.didi.main.im.message.ImageMessageContent
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.im.message.TextMessageContent
import com.valsalio.didi.main.im.message.UploadFileListener
import com.valsalio.didi.main.im.message.UploadImageView
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.utils.BuilderMessageHelper
import com.valsalio.didi.utils.DbListUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.InviteBotJoinGroupDialogUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToForwardDialogUtils
import com.valsalio.didi.utils.ToShareDialogUtils
import com.valsalio.didi.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_group_chat_choose_groups.*

class RelaySearchChatActivity : BaseMVPActivity<RelayRecentlyContract.View, RelayRecentlyPresenter>(), UploadImageView, UploadFileListener, RelayRecentlyContract.View {
    override fun createPresenter(): RelayRecentlyPresenter {
        return RelayRecentlyPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_choose_groups
    }

    var mAdapter: RelaySearchChatAdapter? = null
    private var mDisposable: Disposable? = null
    private var messageViewModel: MessageViewModel? = null

    var shareDialog: Dialog? = null

    var searchFriendsLists = ArrayList<FriendsLsitBean.RowsBean>()
    var searchGroupLists = ArrayList<GroupChatListBean.ChatListBean>()
    var searchGroupDicussLists = ArrayList<GroupChatListBean.ChatListBean>()
    var searchRobotLists = ArrayList<FriendsLsitBean.RowsBean>()
    //记录点击的位置
    var clickIndex: Int? = 0
    val messageDBDao: MessageDBDao by lazy {
        MessageDBDao()
    }
    override fun initView() {
        // The back icon is read from the theme's ic_back_white attribute, with R.drawable.ic_back
        // used when the attribute is not set.
        initToolbar(false, R.string.Universal_0195, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        // The conversation's shared MessageViewModel is reused when one exists, so sends go
        // through it; otherwise an instance scoped to this activity is created.
        messageViewModel = MessageViewModel.getConversationMessageViewModel()
        if (messageViewModel == null) {
            messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        }
    }

    override fun initData() {
        super.initData()
        // This must run first, because selectMode, mAddList, imgUrl and the flow flags read below
        // are all filled from the intent by the presenter.
        presenter.getIntentPassValue(intent)
        presenter.assignmentMessageViewModel(messageViewModel)
        tv_title_right.setText(R.string.Universal_0060)
        // With selectMode 1, a tap on a row opens the confirm dialog directly (see the end of
        // onItemClick), so the confirm button in the title bar is hidden.
        if (presenter.selectMode != null && presenter.selectMode == 1) {
            tv_title_right.visibility = View.GONE//多选模式不可见
        }
        tv_title_right.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        // The button refuses an empty selection. It then picks the flow: robot invite first, then
        // image upload when an image URL was passed in, else the forward dialog.
        tv_title_right.setOnClickListener {
            if (presenter.mAddList == null || presenter.mAddList.isEmpty()) {
                ToastUtil.showToast(mContext.resources.getString(R.string.chat_0063))
            } else if (presenter.isInviteRobotJoinGroup) {
                inviteBotJoinGroup()
            } else
                if (presenter.imgUrl != null) {
                    val path = FileUtils.getPath(this, presenter.imgUrl)
                    // This activity is passed as the upload listener; loadSuccess below sends the
                    // uploaded image content to the selection.
                    messageViewModel?.uploadImg2(null, path, this)
                } else {
                    showDialog()
                }
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Debounce: each edit cancels the pending search and schedules a new one 400 ms
                // later. Typing "a" at 0 ms and "b" at 100 ms gives a single search for "ab" at
                // 500 ms. If no Looper existed when the activity was built, handler is null and
                // typing starts no search.
                inputString = et_search.text.toString().trim()
                handler?.run {
                    removeCallbacks(runnable)
                    postDelayed(runnable, 400)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        MyAppUtil.showSoftInputFromWindow(this, et_search)//点击调出键盘
        listview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                // Rapid repeat taps are dropped, so one selection is not toggled twice.
                if (ViewUtil.fastDoubleClick()) {
                    return
                }
                et_search.clearFocus()
                hideInputMethod()
                // The item is fetched before the branches because the mode-1 checks at the end
                // also use it. Rows below the friend count are taken as friends; past them, a
                // non-null group item is a group or discussion, and anything else is treated as a
                // robot.
                var item: GroupChatListBean.ChatListBean? = mAdapter?.getItem(position)
                if (position < searchFriendsLists.size) {
                    val friendsLsitBean = searchFriendsLists[position]
                    //对它状态取反
                    if (friendsLsitBean.isSelect) {
                        friendsLsitBean.isSelect = false
                        // The loop removes every mAddList entry whose userId is this friend's id.
                        // Since removeAt shrinks the list while the range was fixed at the start,
                        // the i < size check keeps the index in bounds.
                        for (i in 0 until presenter.mAddList.size) {
                            if (i < presenter.mAddList.size) {
                                val addFriendGroupBean = presenter.mAddList[i]
                                //移除已经选择为选中的
                                if (addFriendGroupBean.userId == friendsLsitBean.friendId) {
                                    presenter.mAddList.removeAt(i)
                                }
                            }
                        }
                    } else {
                        //判断邀请人数是否为9个
                        if (presenter.mAddList.size == 9) {
                            MyToast.showToast(getResourcesString(R.string.Universal_0232))
                        } else {
                            friendsLsitBean.isSelect = true
                            presenter.mAddList.add(
                                    AddFriendGroupBean(
                                            friendsLsitBean.friendId,
                                            "",
                                            friendsLsitBean.friendHeadImg,
                                            friendsLsitBean.friendNickName,
                                            "",
                                            ""
                                    )
                            )
                        }
                    }
                } else {
                    if (item != null) {
                        // return@groupClick leaves only this block. clickIndex, the adapter
                        // refresh and the mode-1 handling below still run after a refused group
                        // tap.
                        run groupClick@{
                        if (item.isSelect) {
                            if (presenter.isInviteRobotJoinGroup) {
                                // In the invite-robot flow, a group that already has the robot
                                // cannot be deselected.
                                if (item.isExistRobot) {//取消点击了。
                                    return@groupClick
                                }
                            }
                            item.isSelect = false
                            val friendGroupBean =
                                AddFriendGroupBean("", item.id, item.groupAvatar, item.groupName, "", "")
                            // The loop after this removes any entry with a matching groupId,
                            // whatever equality AddFriendGroupBean defines. The bean built here
                            // carries only the group id, avatar and name.
                            presenter.mAddList.remove(friendGroupBean)
                            for (i in 0 until presenter.mAddList.size) {//遍历集合中是否有含有地址id=
                                if (i < presenter.mAddList.size) {
                                    if (presenter.mAddList[i].groupId == item.id) {
                                        presenter.mAddList.removeAt(i)
                                    }
                                }
                            }
                        } else {
                            if (presenter.isInviteRobotJoinGroup) {
                                // When inviting a robot, a group is refused if either presenter
                                // check reports a problem with its robot count or with the robot
                                // already being present. The presenter handles any message shown.
                                if (presenter.checkGroupExistNumber(
                                        this@RelaySearchChatActivity,
                                        item.existRobotNumber,
                                        item.groupName
                                    ) || presenter.checkGroupExistRobot(
                                        this@RelaySearchChatActivity,
                                        item.id.toString()
                                    )
                                ) {
                                    return@groupClick
                                }
                            } else {
                                /**
                                 * 验证群实名信息和禁言信息。
                                 */
                                val loadGroupInfo4DB = messageDBDao.loadGroupInfo4DB(item.id)
                                val loadGroupMemberPermission =
                                    messageDBDao.loadGroupMemberPermission(item.id)
                                // The checks apply only when both stored records load (the group
                                // has a non-empty name and the member permission exists). A group
                                // with authStatus 3 is refused when either its group
                                // forbiddenWordsStatus is 0 or the member forbiddenWordsStatus is
                                // 1.
                                if (!TextUtils.isEmpty(loadGroupInfo4DB.groupName) && loadGroupMemberPermission != null) {//查询成功
                                    if (loadGroupInfo4DB.authStatus == 3 && (loadGroupInfo4DB.forbiddenWordsStatus == 0 || loadGroupMemberPermission.forbiddenWordsStatus == 1)) {
                                        MyToast.showToast(getResourcesString(R.string.book_friend_0017))
                                        return@groupClick
                                    }
                                }
                            }
                            if (presenter.mAddList.size == 9) {        //判断邀请人数是否为9个
                                MyToast.showToast(getResourcesString(R.string.Universal_0232))
                            } else {
                                item.isSelect = true
                                presenter.mAddList.add(
                                    AddFriendGroupBean("", item.id, item.groupAvatar, item.groupName, "", "")
                                )
                            }
                        }
                        }
                    } else {
                        // The robot index is the row position minus the friend count. With 2
                        // friends and 1 robot, position 2 maps to searchRobotLists[0].
                        if (searchRobotLists.size > 0 && searchRobotLists.size >= position - searchFriendsLists.size) {
                            val robots = searchRobotLists[position - searchFriendsLists.size]
                            if (robots.isSelect) {
                                robots.isSelect = false
                                //移除已经选择为选中的
                                for (i in 0 until presenter.mAddList.size) {
                                    if (i < presenter.mAddList.size) {
                                        val addFriendGroupBean = presenter.mAddList[i]
                                        //移除已经选择为选中的
                                        if (addFriendGroupBean.userId == robots.friendId) {
                                            presenter.mAddList.removeAt(i)
                                        }
                                    }
                                }
                            } else {
                                //判断邀请人数是否为9个
                                if (presenter.mAddList.size == 9) {
                                    MyToast.showToast(getResourcesString(R.string.Universal_0232))
                                    // Unlike the group branch, this return leaves onItemClick
                                    // entirely, so clickIndex is not updated and the list is not
                                    // refreshed.
                                    return
                                }
                                robots.isSelect = true
                                presenter.mAddList.add(
                                    AddFriendGroupBean(
                                        robots.friendId,
                                        "",
                                        robots.friendHeadImg,
                                        robots.friendNickName,
                                        "",
                                        ""
                                    )
                                )
                            }
                        }
                    }
                }
                // clickIndex records the last tapped row so that removeClickedSelection can clear
                // it when a dialog is cancelled.
                clickIndex = position
                mAdapter?.notifyDataSetChanged()
                //如果是多选模式
                if (presenter.selectMode != null && presenter.selectMode == 1) {
                    //判断邀请机器人加入的群是否存在
                    if (presenter.isInviteRobotJoinGroup) {
                        if (presenter.checkGroupExistNumber(
                                this@RelaySearchChatActivity,
                                item?.existRobotNumber ?: 0,
                                item?.groupName
                            ) || presenter.checkGroupExistRobot(this@RelaySearchChatActivity, item?.id.toString())
                        ) {
                            return
                        }
                    } else {
                        /**
                         * 验证群实名信息和禁言信息。
                         */
                        val loadGroupInfo4DB = messageDBDao.loadGroupInfo4DB(item?.id.toString())
                        val loadGroupMemberPermission =
                            messageDBDao.loadGroupMemberPermission(item?.id.toString())//获取禁言信息
                        if (!TextUtils.isEmpty(loadGroupInfo4DB.groupName) && loadGroupMemberPermission != null) {//查询成功
                            if (loadGroupInfo4DB.authStatus == 3 && (loadGroupInfo4DB.forbiddenWordsStatus == 0 || loadGroupMemberPermission.forbiddenWordsStatus == 1)) {
                                return
                            }
                        }
                    }
                            // The flow order is the same as the title button's: robot invite, then
                            // external file share when the presenter yields a URI, else forwarding
                            // messages.
                            if (presenter.isInviteRobotJoinGroup) {
                                inviteBotJoinGroup()
                            } else {
                                val uri = presenter.externalShareFile()
                            if (uri != null) {
                                ToShareDialogUtils.showShareDialog(
                                    mContext,
                                    presenter.toAppExtra,
                                    presenter.toAppType,
                                    uri,
                                    presenter.mAddList,
                                    object : ToShareDialogUtils.toShareOnClickListener {
                                        override fun onClick(
                                            info: String,//留言
                                        b: Boolean,
                                        dialog: Dialog
                                        ) {
                                            // On confirm, the dialog is kept so an upload callback
                                            // can dismiss it, and a non-empty note is queued in
                                            // stringList before the upload starts.
                                            if (b) {
                                                shareDialog = dialog
                                                if (!TextUtils.isEmpty(info)) {
                                                    presenter.stringList.add(info)
                                                }
                                                showLoadingDialog()
                                                presenter.uploadShareTypeFile(uri, info)
                                            } else {
                                                // On cancel in mode 1, the tapped row and the whole
                                                // selection are cleared, so the next tap starts from
                                                // nothing.
                                                if (presenter.selectMode != null && presenter.selectMode == 1) {
                                                    //清除以前所选中的数据
                                                    if (clickIndex != null) {
                                                        //清除以前点击的那一个item
                                                        removeClickedSelection()
                                                        //清除所有选中的人和群
                                                        presenter.mAddList.clear()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                )
                            } else {
                                // Messages built from the intent's shared content are appended to
                                // createMessageList, which showDialog then prefers unless
                                // messageList already has entries.
                                if (presenter.isBuildByValueMessage()) {//更新信息和创建消息
                                    presenter.createMessageList.addAll(
                                        presenter.createShareMessage(
                                            this@RelaySearchChatActivity,
                                            intent
                                        )
                                    )
                                }
                                showDialog()
                            }
                        }
                    } else {
                        onBackPressed()
                    }
                }
        }
        // The adapter is created only when the presenter has a selectMode. Otherwise mAdapter
        // stays null, every mAdapter?. call is a no-op, and the list shows nothing.
        if (presenter.selectMode != null) {
            mAdapter = RelaySearchChatAdapter(
                mContext, searchGroupLists, searchGroupDicussLists,
                searchFriendsLists, searchRobotLists,
                presenter.selectMode!!
            )
        }
        listview?.adapter = mAdapter
    }

    /**
     * 取消上次点击的那一项的选中状态，位置依次落在好友、机器人、群、讨论组里
     */
    private fun removeClickedSelection() {
        // The flat index is read in the order friends, robots, groups, discussions. With 2
        // friends, 1 robot and 3 groups, index 5 clears searchGroupLists[2] and index 6 clears
        // searchGroupDicussLists[0]. clickIndex starts at 0, so the !! does not throw here.
        val index = clickIndex!!
        if (index >= searchFriendsLists.size + searchRobotLists.size + searchGroupLists.size) {
            searchGroupDicussLists[index - searchFriendsLists.size - searchRobotLists.size - searchGroupLists.size].isSelect = false
        } else if (index >= searchFriendsLists.size + searchRobotLists.size) {
            searchGroupLists[index - searchFriendsLists.size - searchRobotLists.size].isSelect = false
        } else if (index >= searchFriendsLists.size) {
            searchRobotLists[index - searchFriendsLists.size].isSelect = false
        } else {
            searchFriendsLists[index].isSelect = false
        }
    }

    /**
     * 初始化选中的好友集合
     * @param list
     */
    private fun initSelectFriendsList(
        list: ArrayList<FriendsLsitBean.RowsBean>,
        selectList: ArrayList<AddFriendGroupBean>
    ): ArrayList<FriendsLsitBean.RowsBean> {
        // Only ever sets isSelect to true, so the flags show entries already in the selection
        // across searches. Entries with an empty userId, which are group entries, are skipped. The
        // work is list size times selection size, at most 9 per row.
        for (i in 0 until list.size) {
            for (j in 0 until selectList.size) {
                if (!TextUtils.isEmpty(selectList[j].userId)) {
                    if (list[i].friendId == selectList[j].userId) {
                        list[i].isSelect = true
                    }
                }
            }
        }
        return list
    }

    /**
     * 初始化选中的群集合
     * @param list
     */
    private fun initSelectGroupList(
        list: ArrayList<GroupChatListBean.ChatListBean>,
        selectList: ArrayList<AddFriendGroupBean>
    ): ArrayList<GroupChatListBean.ChatListBean> {
        // Works like initSelectFriendsList but matches group ids, skipping selection entries with
        // an empty groupId, which are person entries.
        for (i in 0 until list.size) {
            for (j in 0 until selectList.size) {
                if (!TextUtils.isEmpty(selectList[j].groupId)) {
                    if (list[i].id == selectList[j].groupId) {
                        list[i].isSelect = true
                    }
                }
            }
        }
        return list
    }

    // Clears all four result lists, then refills and sorts them. This runs on the main thread
    // inside searchInfo's subscriber, so the lists are rebuilt on the same thread the adapter
    // reads them from, right before refreshData hands them to the adapter.
    private fun realSearch(trim: String) {
        searchFriendsLists.clear()
        searchGroupLists.clear()
        searchRobotLists.clear()
        searchGroupDicussLists.clear()
        // selectFromDbByName also clears the lists, so the clears above only matter if it throws.
        // Robots are left in query order, while the other three lists are keyed and sorted.
        selectFromDbByName(trim)
        setPinYin(searchFriendsLists)
        searchFriendsLists.sort()
    setGroupPinYin(searchGroupLists)
        searchGroupLists.sort()
        setGroupPinYin(searchGroupDicussLists)
        searchGroupDicussLists.sort()
    }

    private fun refreshData() {
        // An empty result still calls setAllList with the cleared lists so the adapter drops
        // earlier rows, then shows the no-result text.
        if (searchFriendsLists.size == 0 && searchGroupLists.size == 0 && searchGroupDicussLists.size == 0 && searchRobotLists.size == 0) {
            searchGroupLists.clear()
            searchFriendsLists.clear()
            searchRobotLists.clear()
            searchGroupDicussLists.clear()
            mAdapter?.setAllList(searchFriendsLists, searchRobotLists, searchGroupLists, searchGroupDicussLists)
            tv_no_search_result.visibility = View.VISIBLE
            Logger.e("最终搜索", "完成无数据")
        } else {
            tv_no_search_result.visibility = View.GONE
            // Robots go through the friend marker because they are the same row type and match on
            // userId.
            mAdapter?.setAllList(
                    initSelectFriendsList(searchFriendsLists,presenter.mAddList), initSelectFriendsList(searchRobotLists,presenter.mAddList),
                    initSelectGroupList(searchGroupLists,presenter.mAddList), initSelectGroupList(searchGroupDicussLists,presenter.mAddList))
            Logger.e("最终搜索", "完成有数据")
        }
    }

    private var inputString: String = ""
    // Created during construction on the thread that builds the activity, normally the main
    // thread, so the search Runnable runs where the views and lists are touched.
    private val handler= Looper.myLooper()?.let { Handler(it) }
    private val runnable=Runnable {
        searchInfo(inputString)
    }

    private fun searchInfo(trim: String) {

        // An earlier search still waiting for its main-thread delivery is disposed, so only the
        // latest query's results reach the lists.
        mDisposable?.run {
            if (!isDisposed) {
                dispose()
                Logger.e("最终搜索", "取消")
            }
        }

        // For a non-empty query, the lists are emptied and the adapter refreshed at once, so stale
        // rows vanish while the new search waits for its main-thread turn.
        if (trim.isNotEmpty()) {
            searchGroupLists.clear()
            searchFriendsLists.clear()
            searchRobotLists.clear()
            searchGroupDicussLists.clear()
            mAdapter?.notifyDataSetChanged()
            // The emitted value carries no data; it only signals that realSearch and refreshData
            // may run on the main thread.
            mDisposable = Observable.create(object : ObservableOnSubscribe<Any> {
                override fun subscribe(e: ObservableEmitter<Any>) {
                    e.onNext(1)
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                realSearch(trim)
                refreshData()
            }
        } else {
            // For an empty query no database search runs, and refreshData shows the no-result
            // state.
            searchGroupLists.clear()
            searchFriendsLists.clear()
            searchRobotLists.clear()
            searchGroupDicussLists.clear()
            refreshData()
        }

    }

    private fun setPinYin(list: ArrayList<FriendsLsitBean.RowsBean>) {
        for (i in list) {
            // The sort key falls back from the friend note to the nickname to the friend id, so
            // every row has a non-empty-or-id key before sorting.
            i.pinYin = if (!TextUtils.isEmpty(i.friendNotes)) {
                i.friendNotes
            } else if (!TextUtils.isEmpty(i.friendNickName)) {
                i.friendNickName
            } else {
                i.friendId
            }
        }
    }

    private fun setGroupPinYin(list: ArrayList<GroupChatListBean.ChatListBean>) {
        for (i in list) {
            // Groups are keyed by group name, then by nickName, then by id.
            i.pinYin = if (!TextUtils.isEmpty(i.groupName)) {
                i.groupName
            } else if (!TextUtils.isEmpty(i.nickName)) {
                i.nickName
            } else {
                i.id
            }

        }
    }

    /**
     * 展示分享的dialg
     */
    fun showDialog() {
        // Which list is shown: createMessageList when it has entries, replaced by messageList when
        // that has entries. When messageList is empty, the presenter's _message is added to the
        // shown list and to messageList. If createMessageList was picked, the add on list also
        // appends _message to createMessageList, since both names refer to the same list.
        var list: ArrayList<Message> = ArrayList<Message>()
        if (presenter.createMessageList.size > 0) {
            list = presenter.createMessageList
        }
        if (presenter.messageList.size > 0) {
            list = presenter.messageList
        } else {
            val message = presenter._message
            if (message != null) {
                list.add(message)
            }
            val get_message: Message? = presenter._message
            if (get_message != null) {
                presenter.messageList.add(get_message)
            }
        }
        ToForwardDialogUtils.showForwardDialog(
            presenter.transmitType,
            presenter.mergeSendTitle,
            mContext,
            presenter.mAddList,
            list,
            object : ToForwardDialogUtils.toForwardOnClickListener {
                override fun onClick(s: String, b: Boolean) {
                    if (b) {
                        // A non-empty note is handled in one of two ways. When built messages
                        // exist it joins stringList; otherwise it becomes an extra text Message
                        // appended to messageList and sent with the rest.
                        if (s.isNotEmpty()) {
                            if (presenter.createMessageList.size > 0) {
                                presenter.stringList.add(s)
                            } else {
                                val messageFirst: Message? = Message()
                                messageFirst?.content = TextMessageContent(s)
                                presenter.messageList.add(messageFirst!!)
                            }
                        }
                        presenter.sendMessages(this@RelaySearchChatActivity, intent)
                    } else {
                        // Cancelling in mode 1 clears the tapped row and the selection, just as
                        // the share and invite dialogs do.
                        if (presenter.selectMode != null && presenter.selectMode == 1) {
                            //清除以前点击的那一个item
                            removeClickedSelection()
                            //清除所有选中的人和群
                            presenter.mAddList.clear()
                        }
                    }
                }
            }
        )
    }

    private fun selectFromDbByName(key: String) {
        // The group, discussion and friend queries always run. The friend results are discarded in
        // the robot-invite flow, and the robot query runs only outside it.
        val groupList = messageDBDao.selectGroupByName(key)
        val discussList = messageDBDao.selectDiscussByName(key)
        val friendsList = messageDBDao.searchFriend(key, true)
        searchGroupLists.clear()
        searchFriendsLists.clear()
        searchGroupDicussLists.clear()
        searchRobotLists.clear()
        if (groupList != null && !groupList.isEmpty()) {
            // Group and discussion rows are parsed with the robot id and the invite flag.
            searchGroupLists.addAll(
                DbListUtil.parseGroupDb(
                    groupList,
                    presenter.robotId,
                    presenter.isInviteRobotJoinGroup
                )
            )
        }
        if (discussList != null && !discussList.isEmpty()) {
            searchGroupDicussLists.addAll(
                DbListUtil.parseGroupDb(
                    discussList,
                    presenter.robotId,
                    presenter.isInviteRobotJoinGroup
                )
            )
        }
        // In the robot-invite flow only groups and discussions are listed, so friend and robot
        // rows never appear and the tap branches for them are not reached.
        if (!presenter.isInviteRobotJoinGroup) {//添加机器人不需要添加好友和推荐机器人数据。
            if (friendsList != null && !friendsList.isEmpty()) {
                searchFriendsLists.addAll(DbListUtil.parseFriendDb(friendsList))
            }
            val searchRobot = messageDBDao.searchRobot(key)

            if (searchRobot != null && !searchRobot.isEmpty()) {
                searchRobotLists.addAll(DbListUtil.parseFriendDb(searchRobot))
            }
        }
    }

    override fun loadSuccess(imageMessageContent: ImageMessageContent) {
        // The uploaded image content is sent to the current selection, then the share dialog is
        // closed if one was kept.
        presenter.sendMessages(this, intent, imageMessageContent)
        dismissShareDialog()
    }

    // After a successful invite, the spinner and dialog are closed, a toast is shown, and the
    // presenter finishes this screen and the one named by finishRelayRecentlyChatActivity.
    override fun inviteSuccess() {
        dismissLoadingDialog()
        dismissShareDialog()
        ToastUtil.showToast(SpannableUtil.getLocalString(this, R.string.Universal_0106))
        presenter.finishRelayRecentlyChatActivity(this)
        presenter.finishActivity(this)
    }

    override fun inviteError() {
        dismissLoadingDialog()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun onBackPressed() {
        // Every back press, system or programmatic, returns RESULT_OK with the current selection
        // under "select_data", even an empty one.
        intent.putParcelableArrayListExtra("select_data", presenter.mAddList)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun uploadFileSuccess(messageContent: MessageContent, noteText: String) {
        Logger.d("UpLoadFileHelper", "上传文件成功!")
        dismissLoadingDialog()
        dismissShareDialog()
        // The uploaded file content, note and selection go to BuilderMessageHelper, which sends
        // through this screen's MessageViewModel.
        BuilderMessageHelper.builderSendMessage(presenter.mAddList, messageContent, noteText, messageViewModel, this)
    }

    override fun uploadFileFailure(error: String?) {
        dismissLoadingDialog()
        ToastUtil.showToast(error)
        Logger.d("UpLoadFileHelper", "上传文件失败!")
    }

    /**
     * 显示邀请机器人入群的dialog
     */
    fun inviteBotJoinGroup() {
        InviteBotJoinGroupDialogUtils.showShareDialog(this, presenter.mAddList, object : InviteBotJoinGroupDialogUtils.toShareOnClickListener {
            override fun onClick(b: Boolean, dialog: Dialog?) {
                if (b) {
                    // On confirm, the dialog is kept so that inviteSuccess can dismiss it, and the
                    // spinner stays up until inviteSuccess or inviteError closes it.
                    shareDialog = dialog
                    showLoading()
                    presenter.inviteRobotJoinGroup()
                } else {
                    if (presenter.selectMode != null && presenter.selectMode == 1) {
                        //清除以前所选中的数据
                        if (clickIndex != null) {
                            //清除以前点击的那一个item
                            removeClickedSelection()
                            //清除所有选中的人和群
                            presenter.mAddList.clear()
                        }
                    }
                }
            }
        })
    }

    private fun dismissShareDialog() {
        // shareDialog is set only by the confirm callbacks of the share and invite dialogs. Before
        // that this does nothing, and a dialog that was already dismissed is dismissed again.
        if (shareDialog != null) {
            shareDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A search still pending in the 400 ms delay is dropped, so it cannot touch the views
        // after the activity is destroyed.
        handler?.removeCallbacks(runnable)
        LoggerW.d("removeCallbacks","onDestroy()->removeCallbacks")
    }
}
