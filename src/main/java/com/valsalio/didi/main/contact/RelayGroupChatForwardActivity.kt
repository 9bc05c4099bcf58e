/*
 * Lists the signed-in user's group chats from the local database and lets the user pick groups to
 * forward messages to, share an external file with, or invite a bot into. initView starts
 * getGroups4DB, which reads the groups on a background coroutine, fills mlist (grouped by role
 * when groupType is 1, otherwise sorted) and builds the adapter on the UI thread; initData wires
 * up the search box and the item clicks. The chosen groups live in presenter.mAddList, which will
 * not take a tenth entry. In selectMode 1 one click opens the share, forward or invite dialog at
 * once; otherwise the title-bar button returns the selection to the caller. The presenter does the
 * uploading and sending and reports back through the contract and upload-listener methods, which
 * close the loading indicator and shareDialog.
 */
package com.valsalio.didi.main.contact

import android.app.Dialog
import android.database.Cursor
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.valsalio.didi.R
import com.valsalio.didi.app.MainAppBase
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.GroupMemberPermissionDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.MyDataBase
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.relaymvp.RelayRecentlyContract
import com.valsalio.didi.main.contact.relaymvp.RelayRecentlyPresenter
import com.valsalio.didi.main.im.message.ImageMessageContent
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.im.message.TextMessageContent
import com.valsalio.didi.main.im.message.UploadFileListener
import com.valsalio.didi.main.im.message.UploadImageView
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.utils.BuilderMessageHelper
import com.valsalio.didi.utils.InviteBotJoinGroupDialogUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToForwardDialogUtils
import com.valsalio.didi.utils.ToShareDialogUtils
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.bot.BotInitEntranceHelper
import java.util.Locale
import kotlinx.android.synthetic.main.activity_group_chat_choose_groups.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * Serves as the MVP view of RelayRecentlyPresenter and also receives image-upload and file-upload
 * results; the presenter holds the selection, the message payloads and the mode flags, while this
 * class holds the group list, the adapter and the dialogs.
 */
class RelayGroupChatForwardActivity :
    BaseMVPActivity<RelayRecentlyContract.View, RelayRecentlyPresenter>(), RelayRecentlyContract.View,
    UploadImageView, UploadFileListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_choose_groups
    }

    override fun createPresenter(): RelayRecentlyPresenter {
        return RelayRecentlyPresenter(this);
    }

    /**
     * Stays null until the UI-thread block at the end of getGroups4DB runs, so until loading
     * finishes the safe calls in the search listener change nothing.
     */
    var mAdapter: RelayGroupChatAdapter? = null

    /**
     * Written on the IO dispatcher by getGroups4DB; when groupType is 1 it ends up in owner,
     * admin, member order so that the adapter's section counts line up with the rows.
     */
    val mlist = java.util.ArrayList<GroupChatListBean.ChatListBean>() //所有的群聊列表

    /**
     * Reused on every keystroke: it is cleared before each refill and holds items that are shared
     * with mlist, so a selection changed during a search also shows in the full list.
     */
    private var searchLists = ArrayList<GroupChatListBean.ChatListBean>() //搜索到的群聊的列表

    /**
     * These three counts grow only in getGroups4DB and only when groupType is 1; for any other
     * group type they stay 0 and are still passed to the adapter.
     */
    var ownerSize = 0 //群主的个数
    var manageSize = 0 //管理员的个数
    var joinSize = 0//普通成员的个数

    private var messageViewModel: MessageViewModel? = null

    var shareDialog: Dialog? = null

    /**
     * Adapter position of the last group selected by a click; the cancel branches of the dialogs
     * use it to unmark that row in selectMode 1.
     */
    var clickIndex: Int? = 0
    /**
     * Defaults to 1 and is replaced by the "groupType" intent extra when that extra exists; its
     * value filters the SQL query, selects the title, and decides role grouping and whether group
     * codes are searched.
     */
    var groupType: Int? = 1//判断是不是过滤群组

    /**
     * Created lazily on first use, which can happen either on the IO coroutine in getGroups4DB or
     * in a click handler on the main thread.
     */
    val messageDBDao by lazy { MessageDBDao() }

    override fun initView() {
        if (intent.hasExtra("groupType")) {
            groupType = intent.getIntExtra("groupType", 0)
        }
        // A groupType of 0 selects the chat_select_chat_0004 title and any other value the
        // chat_comm_manage_0042 title; both take the back icon from the theme's ic_back_white
        // attribute, with ic_back as the fallback.
        if (groupType != null && groupType == 0) {
            initToolbar(
                false,
                R.string.chat_select_chat_0004,
                theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                    .getResourceId(0, R.drawable.ic_back)
            )
        } else {
            initToolbar(
                false,
                R.string.chat_comm_manage_0042,
                theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                    .getResourceId(0, R.drawable.ic_back)
            )
        }

        // Loading starts before messageViewModel is assigned; getGroups4DB does not read that
        // field.
        getGroups4DB()

        /**
         * 优先复用会话中的 MessageViewModel
         */
        messageViewModel = MessageViewModel.getConversationMessageViewModel()
        // With no conversation-level model available, an activity-scoped MessageViewModel is used
        // instead; initData hands this field to the presenter, so it must be set before initData
        // runs.
        if (null == messageViewModel) {
            messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        }
    }

    override fun initData() {
        super.initData()
        // The presenter reads the intent extras first, so selectMode, mAddList and the payload
        // fields read below reflect the caller's request.
        presenter.getIntentPassValue(intent)
        presenter.assignmentMessageViewModel(messageViewModel)
        tv_title_right.visibility = View.VISIBLE
        tv_title_right.setText(R.string.Universal_0060)
        val selectMode = presenter.selectMode
        // In selectMode 1 a click already leads to a dialog, so the confirm button is hidden;
        // every other mode, null included, shows it.
        if (selectMode == null || selectMode != 1) {
            tv_title_right.visibility = View.VISIBLE
        } else {
            tv_title_right.visibility = View.GONE
        }
        tv_title_right.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        tv_title_right.setOnClickListener {
            // Confirming needs at least one chosen group; onBackPressed then puts mAddList into
            // the result intent.
            if (presenter.mAddList == null || presenter.mAddList.isEmpty()) {
                ToastUtil.showToast(mContext.resources.getString(R.string.chat_0063))
            } else {
                onBackPressed()
            }
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var codeLower: String
                var code: String
                // Trimming with it <= ' ' removes spaces and control characters at both ends, so
                // an input made only of spaces takes the empty-query branch.
                val search_content = s.toString().trim { it <= ' ' }
                // A group is tested first on its lower-cased name, then on its group code (only
                // when groupType is 1), then on its upper-cased name, and each continue stops one
                // group from being added twice; e.g. the query "ab" matches the name "Team AB" at
                // the first test.
                if (search_content.isNotEmpty()) {
                    searchLists.clear()
                    for (i in mlist.indices) {
                        codeLower = if (null != mlist[i].groupName) {
                            mlist[i].groupName.lowercase(Locale.getDefault())
                        } else {
                            ""
                        }
                        if (codeLower.contains(search_content.lowercase(Locale.getDefault()))) {
                            searchLists.add(mlist[i])
                            continue
                        } else if (groupType == 1) {
                            code = if (null != mlist[i].groupCode) {
                                mlist[i].groupCode.lowercase(Locale.getDefault())
                            } else {
                                ""
                            }
                        } else {
                            code = ""
                        }
                        if (code.contains(search_content.lowercase(Locale.getDefault()))) {
                            searchLists.add(mlist[i])
                            continue
                        }
                        if (null == mlist[i].groupName) {
                            continue
                        }
                        val groupVal = mlist[i].groupName.uppercase(Locale.getDefault())
                        if (groupVal!!.contains(search_content.lowercase(Locale.getDefault()))
                        ) {
                            searchLists.add(mlist[i])
                        }
                    }
                    // The no-result label shows only for a non-empty query that matched nothing.
                    if (searchLists.size == 0) {
                        tv_no_search_result.visibility = View.VISIBLE
                    } else {
                        tv_no_search_result.visibility = View.GONE
                    }
                    // Section counts are recomputed for the filtered rows and passed back as a
                    // comma-joined string; e.g. two owners, no admins and five members give
                    // "2,0,5", which is split into 2, 0 and 5.
                    val sortStr = sortGroup(searchLists)
                    val groupSort = sortStr.split(",").toTypedArray()
                    mAdapter?.setDataWithSectionCounts(
                        searchLists,
                        groupSort[0].toInt(),
                        groupSort[1].toInt(),
                        groupSort[2].toInt()
                    )
                } else {
                    // An empty query restores the full list together with the counts stored during
                    // loading.
                    searchLists.clear()
                    tv_no_search_result.visibility = View.GONE
                    mAdapter?.setDataWithSectionCounts(mlist, ownerSize, manageSize, joinSize)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        listview.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Clicking a selected row unselects it, except in bot-invite mode for a group
                    // that already has the bot; getGroups4DB pre-selects those rows and they stay
                    // selected.
                    val item = mAdapter?.getItem(position)
                    if (item != null) {
                        if (item.isSelect) {
                            if (!presenter.isInviteRobotJoinGroup || !item.isExistRobot) {
                                item.isSelect = false
                                // Besides this remove call, the loop below drops entries whose
                                // groupId equals item.id; the i < size check keeps the index in
                                // range while removeAt shortens the list.
                                presenter.mAddList.remove(AddFriendGroupBean("", item.id))
                                Logger.d("分享", "toAppShareImg分享进来-1")
                                for (i in presenter.mAddList.indices) {
                                    if (i < presenter.mAddList.size) {
                                        val addFriendGroupBean: AddFriendGroupBean =
                                            presenter.mAddList[i]
                                        if (addFriendGroupBean.groupId == item.id) {
                                            presenter.mAddList.removeAt(i)
                                        }
                                    }
                                }
                            }
                        } else run select@{
                            Logger.d("分享", "toAppShareImg分享进来-1")
                            // When Limit.limitGroup reports the group as limited, the whole click
                            // ends and nothing is selected or redrawn.
                            if (Limit.limitGroup(mContext, item.id)) {
                                return
                            }
                            // In bot-invite mode the presenter checks the group's robot count and
                            // whether the bot is already a member; either check returning true
                            // ends the click.
                            if (presenter.isInviteRobotJoinGroup) {
                                if (presenter.checkGroupExistNumber(
                                        this@RelayGroupChatForwardActivity,
                                        item.existRobotNumber, item.groupName
                                    )
                                ) {
                                    return
                                }
                                if (presenter.checkGroupExistRobot(
                                        this@RelayGroupChatForwardActivity,
                                        item.id.toString()
                                    )
                                ) {
                                    return
                                }
                            } else {
                                // Outside bot-invite mode the cached group info and the user's
                                // member permission are loaded; when both exist and authStatus is
                                // 3, a group forbiddenWordsStatus of 0 or a member
                                // forbiddenWordsStatus of 1 shows the book_friend_0017 toast and
                                // skips the selection.
                                val chatInfo: GroupDataBean =
                                    messageDBDao.loadGroupInfo4DB(item.id)
                                val info: GroupMemberPermissionDB? =
                                    messageDBDao.loadGroupMemberPermission(item.id)
                                if (!TextUtils.isEmpty(chatInfo.groupName) && info != null) {
                                    if (chatInfo.authStatus == 3) {
                                        if (chatInfo.forbiddenWordsStatus == 0 ||
                                            info.forbiddenWordsStatus == 1
                                        ) {
                                            MyToast.showToast(getResourcesString(R.string.book_friend_0017))
                                            return@select
                                        }
                                    }
                                }
                            }
                            Logger.d("分享", "toAppShareImg分享进来-1")
                            // With nine groups already chosen the Universal_0232 toast is shown
                            // and nothing is added.
                            if (presenter.mAddList.size == 9) {
                                MyToast.showToast(getResourcesString(R.string.Universal_0232))
                            } else {
                                // The new entry carries the group's id, avatar and name, with
                                // empty strings for the remaining fields.
                                item.isSelect = true
                                clickIndex = position
                                Logger.d("分享", "toAppShareImg分享进来-1")
                                presenter.mAddList.add(
                                    AddFriendGroupBean(
                                        "",
                                        item.id, item.groupAvatar, item.groupName, "", ""
                                    )
                                )
                            }
                        }
                    }
                    // The redraw shows both selections and unselections, and it also runs after
                    // return@select.
                    mAdapter?.notifyDataSetChanged()
                    val selectMode = presenter.selectMode
                    // Only selectMode 1 goes on from a click to sending;
                    // ViewUtil.fastDoubleClick(1500) returning true ends the click before any
                    // dialog opens.
                    if (selectMode != null && selectMode == 1) {
                        if (ViewUtil.fastDoubleClick(1500)) {
                            return
                        }
                        // The checks are repeated here with a nullable item, and each failing
                        // check hides the loading indicator before it returns; when the block
                        // above ended with return@select, the same permission check fails again
                        // and the click ends with no dialog.
                        showLoadingDialog()
                        if (Limit.limitGroup(mContext, item?.id)) {
                            dismissLoadingDialog()
                            return
                        }
                        val chatInfo: GroupDataBean =
                            messageDBDao.loadGroupInfo4DB(item?.id.toString())
                        if (presenter.isInviteRobotJoinGroup) {
                            if (presenter.checkGroupExistNumber(
                                    this@RelayGroupChatForwardActivity,
                                    item?.existRobotNumber ?: 0, item?.groupName
                                )
                            ) {
                                dismissLoadingDialog()
                                return
                            }
                            if (presenter.checkGroupExistRobot(
                                    this@RelayGroupChatForwardActivity,
                                    (item?.id ?: null).toString()
                                )
                            ) {
                                dismissLoadingDialog()
                                return
                            }
                        } else {
                            val info: GroupMemberPermissionDB? =
                                messageDBDao.loadGroupMemberPermission(item?.id.toString())
                            if (!TextUtils.isEmpty(chatInfo.groupName) && info != null) {
                                if (chatInfo.authStatus == 3) {
                                    if (chatInfo.forbiddenWordsStatus == 0 ||
                                        info.forbiddenWordsStatus == 1
                                    ) {
                                        dismissLoadingDialog()
                                        return
                                    }
                                }
                            }
                        }
                        dismissLoadingDialog()

                        //根据邀请机器人
                        if (presenter.isInviteRobotJoinGroup) {
                            inviteBotJoinGroup()
                        } else {
                            //根据本地的链接和本地的文件处理分享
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
                                            noteText: String,
                                            confirm: Boolean,
                                            dialog: Dialog
                                        ) {
                                            // On confirm the dialog is kept so the upload
                                            // callbacks can close it, a non-empty note is added to
                                            // presenter.stringList, and the upload result comes
                                            // back through uploadFileSuccess or uploadFileFailure.
                                            if (confirm) {
                                                shareDialog = dialog
                                                if (noteText.isNotEmpty()) {
                                                    presenter.stringList.add(noteText)
                                                }
                                                showLoadingDialog()
                                                presenter.uploadShareTypeFile(uri, noteText)
                                            } else {
                                                // Cancelling in selectMode 1 undoes the one-click
                                                // selection, unmarking the clicked row and clearing
                                                // mAddList so the next click starts from nothing.
                                                if (presenter.selectMode != null && presenter.selectMode == 1) {
                                                    clickIndex?.let {
                                                        mAdapter?.getItem(it)?.isSelect = false
                                                    }
                                                    presenter.mAddList.clear()
                                                }
                                            }
                                        }
                                    })
                            } else {
                                // When the presenter builds messages from values, those built from
                                // the intent are added to createMessageList before showDialog
                                // reads it.
                                if (presenter.isBuildByValueMessage()) {
                                    presenter.createMessageList.addAll(
                                        presenter.createShareMessage(
                                            this@RelayGroupChatForwardActivity,
                                            intent
                                        )
                                    )
                                }
                                showDialog()
                            }
                        }
                    }
                }
            }
    }

    /**
     * Picks the forward payload: a non-empty messageList wins; otherwise createMessageList is used
     * when it has entries, and presenter._message, if present, is added both to the chosen list
     * and to messageList.
     */
    fun showDialog() {
        // When createMessageList is non-empty and messageList is empty, list becomes
        // createMessageList itself, so the _message added below is appended to createMessageList
        // as well.
        var list: java.util.ArrayList<Message> = java.util.ArrayList()
        if (presenter.createMessageList.size > 0) {
            list = presenter.createMessageList
        }
        if (presenter.messageList.size > 0) {
            list = presenter.messageList
        } else {
            presenter._message?.let { list.add(it) }
            presenter._message?.let { presenter.messageList.add(it) }
        }
        ToForwardDialogUtils.showForwardDialog(
            presenter.transmitType,
            presenter.mergeSendTitle,
            mContext,
            presenter.mAddList,
            list,
            object : ToForwardDialogUtils.toForwardOnClickListener {
                override fun onClick(noteText: String, confirm: Boolean) {
                    // On confirm a non-empty note goes to stringList when createMessageList has
                    // entries; otherwise it becomes a TextMessageContent message at the end of
                    // messageList. The presenter then sends everything to the groups in mAddList.
                    if (confirm) {
                        if (noteText.isNotEmpty()) {
                            if (presenter.createMessageList.size > 0) {
                                presenter.stringList.add(noteText)
                            } else {
                                val message = Message()
                                message.content = TextMessageContent(noteText)
                                presenter.messageList.add(message)
                            }
                        }
                        presenter.sendMessages(this@RelayGroupChatForwardActivity, intent)
                    } else {
                        // Cancelling in selectMode 1 unmarks the row at the stored clickIndex and
                        // clears mAddList, as the share and invite dialogs also do.
                        if (presenter.selectMode != null && presenter.selectMode == 1) {
                            mAdapter!!.getItem(clickIndex!!).isSelect = false
                            presenter.mAddList.clear()
                        }
                    }
                }
            })
    }

    /**
     * 统计群主、管理员、成员的数量
     */
    private fun sortGroup(list: ArrayList<GroupChatListBean.ChatListBean>): String {
        // Counts rows by tag and returns them as "owner,admin,member"; e.g. tags 1, 3, 3, 2 give
        // "1,1,2". These locals hide the activity's fields of the same names, so the stored counts
        // are not changed.
        var ownerSize = 0
        var manageSize = 0
        var memberSize = 0
        for (i in list.indices) { //角色 1:群主 2:管理员 其他:成员
            when (list[i].tag) {
                1 -> {
                    ownerSize++
                }
                2 -> {
                    manageSize++
                }
                else -> {
                    memberSize++
                }
            }
        }
        return "$ownerSize,$manageSize,$memberSize" //群主 管理员 成员的数量
    }

    private fun getGroups4DB() {
        // Without a stored user id the method returns before showing the loading indicator, so no
        // adapter is created and the list stays empty.
        if (StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
            return
        }
        // These role buckets are filled only when groupType is 1 and are appended to mlist in
        // owner, admin, member order once all rows are read.
        var ownerList = java.util.ArrayList<GroupChatListBean.ChatListBean>() //群主
        var manageList = java.util.ArrayList<GroupChatListBean.ChatListBean>() //管理员
        var joinList = java.util.ArrayList<GroupChatListBean.ChatListBean>() //普通成员

        // Shown on the calling thread and dismissed inside the runOnUiThread block once the rows
        // are loaded.
        showLoadingDialog()

        // The query and the per-row lookups run on the IO dispatcher, and views are touched only
        // through runOnUiThread.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                Log.d("time111", System.currentTimeMillis().toString())
                val cbList = java.util.ArrayList<GroupDataBean?>()

                // Selects only rows whose grouptype column equals the current groupType as text;
                // e.g. groupType 1 gives grouptype='1'.
                val sql = String.format("select * from groupchatdb where grouptype='%s'", groupType.toString())
                val db = MyDataBase.open(MainAppBase.getContext()).getDb(false) //拿到数据库操作对象
                val cursor: Cursor = db.rawQuery(sql, null)

                // Cleared before the rows are read so that mlist holds only this query's results.
                mlist.clear()

                //拿到所有群组
                cursor.use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            val dataBean =
                                GroupChatListBean.ChatListBean()
                            dataBean.id = cursor.getString(cursor.getColumnIndex("ids"))
                            dataBean.groupName = cursor.getString(cursor.getColumnIndex("groupname"))
                            dataBean.groupStatus = cursor.getInt(cursor.getColumnIndex("groupstatus"))
                            dataBean.groupAvatar= cursor.getString(cursor.getColumnIndex("groupavatar"))
                            dataBean.groupCode = cursor.getString(cursor.getColumnIndex("groupcode"))
                            var groupTypeDb = cursor.getInt(cursor.getColumnIndex("grouptype"))
                            // In bot-invite mode the GroupMemberDB rows for this user, this group
                            // and presenter.robotId with t other than 4 are counted; a non-zero
                            // count marks the group as holding the bot and pre-selects it, and
                            // existRobotNumber is what checkGroupExistNumber later tests.
                            if (presenter.isInviteRobotJoinGroup) {
                                // 判断机器人是否已在该群里面
                                val litePal =
                                    LitePal.where("userId=? and groupId=? and t!=4 and ids=?", SpUtil.getUserId(), dataBean.id , presenter.robotId)
                                val isExistRobot = litePal.count(GroupMemberDB::class.java)
                                if (isExistRobot != 0) {
                                    dataBean.isExistRobot = true
                                    dataBean.isSelect = true
                                }
                                dataBean.existRobotNumber =
                                    BotInitEntranceHelper.getGroupMemberRobotsCount(dataBean.id)
                            }
                            dataBean.groupType = groupTypeDb
                            dataBean.groupTab =cursor.getInt(cursor.getColumnIndex("grouptab"))
                            dataBean.people = cursor.getString(cursor.getColumnIndex("people"))
                            //设置当前用户在群里的角色
                            dataBean.tag = messageDBDao.getGroupAuthStatus(dataBean.id)
                            // For any groupType other than 1 every row goes straight into mlist
                            // and the role counters are not touched.
                            if (groupType == null || groupType != 1) {
                                mlist.add(dataBean)
                            } else {
                                when(dataBean.tag){
                                    1->{//群主
                                        ownerList.add(dataBean)
                                        ownerSize += 1
                                    }
                                    2->{//管理员
                                        manageList.add(dataBean)
                                        manageSize += 1
                                    }
                                    else->{//普通成员
                                        joinList.add(dataBean)
                                        joinSize += 1
                                    }
                                }
                            }

                        } while (cursor.moveToNext())
                    }
                }

                if (groupType == null || groupType != 1) {
                    // sort() uses the bean's own compareTo; the role order of the other branch
                    // comes only from the order in which the buckets are appended.
                    mlist.sort()
                } else {
                    mlist.addAll(ownerList)
                    mlist.addAll(manageList)
                    mlist.addAll(joinList)
                }

                // Rows whose id matches a groupId already in mAddList are marked selected so that
                // they show as chosen.
                if (presenter.mAddList.isNotEmpty()) {
                    presenter.mAddList.forEach { data ->
                        mlist.forEach { list ->
                            if (data.groupId == list.id) {
                                list.isSelect = true
                            }
                        }
                    }
                }
                Log.d("time112", System.currentTimeMillis().toString())
                Log.d("time113", System.currentTimeMillis().toString())

                // The adapter is built on the main thread with the full list and the role counts;
                // its last argument is true only when selectMode is 2.
                runOnUiThread {
                    dismissLoadingDialog()
                    mAdapter = RelayGroupChatAdapter(
                        mContext, mlist, ownerSize, manageSize, joinSize, presenter.selectMode != null && presenter.selectMode == 2
                    )
                    listview?.adapter = mAdapter
                }

            }
        }
    }

    /**
     * A finished image upload is handed to the presenter for sending, and then the confirmed share
     * dialog is closed.
     */
    override fun loadSuccess(imageMessageContent: ImageMessageContent) {
        presenter.sendMessages(this, intent, imageMessageContent)
        dismissShareDialog()
    }

    /**
     * After a successful bot invite both indicators are closed, a toast is shown, and the
     * presenter finishes the relay-recent activity and this one.
     */
    override fun inviteSuccess() {
        dismissLoadingDialog()
        dismissShareDialog()
        ToastUtil.showToast(SpannableUtil.getLocalString(this, R.string.Universal_0106))
        presenter.finishRelayRecentlyChatActivity(this)
        presenter.finishActivity(this)
    }

    /**
     * Only the loading indicator is hidden, so the confirmed invite dialog stays open after a
     * failure.
     */
    override fun inviteError() {
        dismissLoadingDialog()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Every back press, confirmed or not, returns RESULT_OK with the current mAddList under
     * "select_data".
     */
    override fun onBackPressed() {
        intent.putParcelableArrayListExtra("select_data", presenter.mAddList)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Builds and sends the uploaded content, with the note text, to all groups in mAddList through
     * the shared MessageViewModel, then closes the share dialog.
     */
    override fun uploadFileSuccess(messageContent: MessageContent, noteText: String) {
        Logger.d("UpLoadFileHelper", "上传文件成功!")
        dismissLoadingDialog()
        BuilderMessageHelper.builderSendMessage(
            presenter.mAddList,
            messageContent,
            noteText,
            messageViewModel,
            this
        )
        dismissShareDialog()
    }

    /**
     * On a failed upload both the indicator and the share dialog are closed and the error text is
     * shown as a toast.
     */
    override fun uploadFileFailure(error: String?) {
        dismissLoadingDialog()
        dismissShareDialog()
        ToastUtil.showToast(error)
        Logger.d("UpLoadFileHelper", "上传文件失败!")
    }

    /**
     * On confirm the dialog is kept and the presenter sends the invite, whose result arrives in
     * inviteSuccess or inviteError; on cancel in selectMode 1 the one-click selection is undone.
     */
    fun inviteBotJoinGroup() {
        InviteBotJoinGroupDialogUtils.showShareDialog(
            this@RelayGroupChatForwardActivity,
            presenter.mAddList,
            object : InviteBotJoinGroupDialogUtils.toShareOnClickListener {
                override fun onClick(confirm: Boolean, dialog: Dialog) {
                    if (confirm) {
                        shareDialog = dialog
                        showLoading()
                        presenter.inviteRobotJoinGroup()
                    } else {
                        if (presenter.selectMode != null && presenter.selectMode == 1) {
                            clickIndex?.let {
                                mAdapter?.getItem(it)?.isSelect = false
                            }
                            presenter.mAddList.clear()
                        }
                    }
                }
            })
    }

    /**
     * shareDialog is set only when a share or invite dialog is confirmed, so before that this call
     * does nothing.
     */
    fun dismissShareDialog() {
        shareDialog?.dismiss()
    }
}
