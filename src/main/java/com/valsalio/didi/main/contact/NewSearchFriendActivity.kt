/*
 * Searches local groups, discussion groups, robots and friends as the user types, and shows at
 * most five hits per section plus links to fuller lists and to the add-friend, add-group and
 * add-robot screens. Each text change goes from the text watcher to searchInfo, which cancels the
 * pending query and runs realSearch on the io scheduler. realSearch builds local result lists and
 * then, on the main thread, copies them into the four list fields the adapter was built with. It
 * also sets the adapter's show-more flags, appends marker rows and calls refreshData. The click
 * callback turns taps into screens that receive mSearchText as their search key.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.adapter.NewSearchAdapter
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.utils.DbListUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.bot.BotInitEntranceHelper
import com.valsalio.didi.view.ClearEditText
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 新搜索界面
 */
class NewSearchFriendActivity : BaseActivity() {

    private var mAdapter: NewSearchAdapter? = null
    /**
     * Handle of the running search. searchInfo disposes it before starting the next query, which
     * drops that query's completion callback; realSearch's own UI update is guarded separately by
     * comparing its text with mSearchText.
     */
    private var mDisposable: Disposable? = null

    /**
     * These four lists are handed to the adapter in initView and are only cleared and refilled in
     * place by searchInfo and realSearch, never reassigned, so every update goes through the same
     * list objects.
     */
    private var searchFriendsLists: ArrayList<ContactFriendsDB> = arrayListOf()
    private var searchGroupLists: ArrayList<GroupChatListBean.ChatListBean> = arrayListOf()
    private var searchRobotsLists: ArrayList<ContactFriendsDB> = arrayListOf()
    private var searchGroupDicussLists: ArrayList<GroupChatListBean.ChatListBean> = arrayListOf()
    private val mFriendsList: MutableList<ContactFriendsDB> = mutableListOf()
    private val mGroupList: MutableList<GroupChatListBean.ChatListBean> = mutableListOf()
    private val mGroupDiscussList: MutableList<GroupChatListBean.ChatListBean> = mutableListOf()
    private val messageDBDao by lazy { MessageDBDao() }
    /**
     * Latest trimmed query, set in afterTextChanged before each search. It becomes the search_key
     * extra for every "more" and server-search screen, and realSearch drops results whose text no
     * longer matches it.
     */
    private var mSearchText = ""

    override fun getLayoutResId(): Int = R.layout.activity_new_search_contact_layout

    /**
     * Wires the cancel button, builds the adapter over the list fields, shows the initial hint,
     * attaches the text watcher, opens the soft keyboard on the search field, and finally
     * registers the click callback on the adapter.
     */
    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.status_bar_view))
                .init()
        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            finish()
        }
        this.mAdapter = NewSearchAdapter(this, searchGroupLists, searchGroupDicussLists, searchFriendsLists, searchRobotsLists).apply {
            findViewById<ListView>(R.id.listview).adapter = this
        }
        // The hint starts visible; refreshData hides it once any search fills the friend, group or
        // discussion list.
        findViewById<TextView>(R.id.search_hint).run {
            this.visibility = View.VISIBLE
            this@NewSearchFriendActivity.findViewById<TextView>(R.id.search_hint).setHint(R.string.chat_search_0002)
        }
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(textWatcher)
        MyAppUtil.showSoftInputFromWindow(this, findViewById<ClearEditText>(R.id.et_search))

        this.mAdapter?.setOnClickCallBack(mAdapterClickCallBack)
    }

    override fun initData() {}

    /**
     * Row taps open a conversation and finish this screen, while the "more" and server entries
     * open another screen and leave this one on the back stack.
     */
    private val mAdapterClickCallBack = object : NewSearchAdapter.onClickCallBack {
        override fun onClickDiscussionMore() {
            // Discussion "more" opens the same list screen as groups but adds groupType 0; the
            // group variant passes no groupType.
            startActivity(Intent(mContext, GroupChatSearchListActivity::class.java)
                    .putExtra("search_key", mSearchText)
                    .putExtra("groupType", 0))
        }

        override fun onClickFriendMore() {
            startActivity(Intent(mContext, ContactFriendsSearchListActivity::class.java).putExtra("search_key", mSearchText))
        }

        override fun onClickGroupMore() {
            startActivity(Intent(mContext, GroupChatSearchListActivity::class.java).putExtra("search_key", mSearchText))
        }

        override fun onClickFriendByServer() {
            startActivity(Intent(mContext, SearchAddFriendsActivity::class.java).putExtra("search_key", mSearchText))
        }

        override fun onClickGroup(group: GroupChatListBean.ChatListBean) {
            // group.id must be numeric text, because toLong throws NumberFormatException
            // otherwise; group and discussion rows both open a Group conversation with the row's
            // own groupType.
            startActivity(ConversationActivity.buildConversationIntent(this@NewSearchFriendActivity, Conversation.ConversationType.Group, group.groupName, group.id.toLong(), group.groupAvatar, group.groupType))
            finish()
        }

        override fun onClickDiscussion(group: GroupChatListBean.ChatListBean) {
            startActivity(ConversationActivity.buildConversationIntent(this@NewSearchFriendActivity, Conversation.ConversationType.Group, group.groupName, group.id.toLong(), group.groupAvatar, group.groupType))
            finish()
        }

        override fun onClickGroupByServer() {
            startActivity(Intent(mContext, SearchAddGroupActivity::class.java).putExtra("search_key", mSearchText))
        }

        override fun onClickFriend(friend: ContactFriendsDB) {
            // The conversation title prefers the note over the nickname. For example, a note of ""
            // and a nickname of "Ann" give "Ann".
            val name: String = if (TextUtils.isEmpty(friend.friendNotes)) friend.friendNickName else friend.friendNotes
            startActivity(ConversationActivity.buildConversationIntent(this@NewSearchFriendActivity, Conversation.ConversationType.Single, name, friend.friendId.toLong(), friend.friendHeadImg))
            finish()
        }

        override fun onClickRobot(friend: ContactFriendsDB?) {
            // A null robot, or one with an empty friendId, is ignored; otherwise the bot helper
            // decides how to open it from its id, name, avatar and invite code.
            friend?.run {
                if (!TextUtils.isEmpty(friend.friendId)) {
                    BotInitEntranceHelper.judgeBotExistSessionList(friendId.toLong(), friendNickName, friendHeadImg, inviteCode, this@NewSearchFriendActivity)
                }
            }
        }

        override fun onClickRobotMore() {
            startActivity(Intent(mContext, ContactRobotsSearchListActivity::class.java).putExtra("search_key", mSearchText))
        }

        override fun onClickRobotByServer() {
            startActivity(Intent(mContext, SearchAddRobotsActivity::class.java).putExtra("search_key", mSearchText))
        }

    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // The text is read back from the field and trimmed, so edits that only add or remove
            // surrounding spaces still trigger a new search with the same text.
            val searchText = findViewById<ClearEditText>(R.id.et_search).text.toString().trim()
            mSearchText = searchText
            searchInfo(searchText)
        }
    }

    /**
     * Rows shown per section before the section's show-more flag is set.
     */
    private val maxSize = 5

    /**
     * Runs on the io scheduler from searchInfo; it builds local lists and flags and hands them to the
     * main thread, where the adapter's lists are refilled.
     */
    private fun realSearch(trim: String) {
        val searchGroupLists = ArrayList<GroupChatListBean.ChatListBean>()
        val searchFriendsLists = ArrayList<ContactFriendsDB>()
        val searchGroupDicussLists = ArrayList<GroupChatListBean.ChatListBean>()
        val searchRobotsLists = ArrayList<ContactFriendsDB>()
        var showMoreGroup = false
        var showMoreDiscussion = false
        var showMoreRobot = false
        var showMoreFriend = false
        Logger.e("最终搜索", "trim-" + trim)
        // For groups and discussions: 8 matches keep the first 5 and set the flag to true; exactly
        // 5 keep all 5 and leave the flag false.
        val searchGroupResult = messageDBDao.selectGroupByName(trim)
        val groupList: List<GroupChatListBean.ChatListBean> = DbListUtil.parseGroupDb(searchGroupResult, "")
        showMoreGroup = groupList.size > maxSize
        if (groupList.size > maxSize) {
            val subList = groupList.subList(0, maxSize)
            searchGroupLists.clear()
            for (bean in subList) {
                searchGroupLists.add(bean)
            }
        } else {
            searchGroupLists.clear()
            searchGroupLists.addAll(groupList)
        }

        val searchDiscussByName = messageDBDao.selectDiscussByName(trim)
        val discussList: List<GroupChatListBean.ChatListBean> = DbListUtil.parseGroupDb(searchDiscussByName, "")
        showMoreDiscussion = discussList.size > maxSize
        if (discussList.size > maxSize) {
            val subList = discussList.subList(0, maxSize)
            searchGroupDicussLists.clear()
            for (bean in subList) {
                searchGroupDicussLists.add(bean)
            }
        } else {
            searchGroupDicussLists.clear()
            searchGroupDicussLists.addAll(discussList)
        }

        //机器人 list
        val findAllRobotLast = LastMessageTable.getInstance(MainApp.context).findAllRobotLast(trim)
        showMoreRobot = findAllRobotLast.size > maxSize
        // The branch uses >= while the flag uses >. At exactly 5 results, subList(0, 5) is the
        // whole list, so both branches keep the same rows and the flag stays false.
        if (findAllRobotLast.size >= maxSize) {
            val subList = findAllRobotLast.subList(0, maxSize)
            searchRobotsLists.clear()
            for (bean in subList) {
                searchRobotsLists.add(bean)
            }
        } else {
            searchRobotsLists.clear()
            searchRobotsLists.addAll(findAllRobotLast)
        }

        //好友
        var searchFriends: List<ContactFriendsDB>? = messageDBDao.searchFriend(trim, 6)
        // A null friend result is treated as an empty list, so the friend section simply ends up
        // with no rows.
        if (searchFriends == null) searchFriends = mutableListOf()
        showMoreFriend = searchFriends.size > maxSize
        if (searchFriends.size >= maxSize) {
            val subList = searchFriends.subList(0, maxSize)
            searchFriendsLists.clear()
            for (db in subList) {
                searchFriendsLists.add(db)
            }
        } else {
            searchFriendsLists.clear()
            searchFriendsLists.addAll(searchFriends)
        }
        runOnUiThread {
            // Results for text that is no longer current leave the shown rows alone.
            if (trim != mSearchText) return@runOnUiThread
            // Copies the locally built results into the shared fields the adapter holds, replacing
            // the rows cleared in searchInfo.
            this@NewSearchFriendActivity.searchGroupLists.clear()
            this@NewSearchFriendActivity.searchGroupLists.addAll(searchGroupLists)
            this@NewSearchFriendActivity.searchFriendsLists.clear()
            this@NewSearchFriendActivity.searchFriendsLists.addAll(searchFriendsLists)
            this@NewSearchFriendActivity.searchGroupDicussLists.clear()
            this@NewSearchFriendActivity.searchGroupDicussLists.addAll(searchGroupDicussLists)
            this@NewSearchFriendActivity.searchRobotsLists.clear()
            this@NewSearchFriendActivity.searchRobotsLists.addAll(searchRobotsLists)
            this@NewSearchFriendActivity.mAdapter?.showMoreGroup = showMoreGroup
            this@NewSearchFriendActivity.mAdapter?.showMoreDiscussion = showMoreDiscussion
            this@NewSearchFriendActivity.mAdapter?.showMoreRobot = showMoreRobot
            this@NewSearchFriendActivity.mAdapter?.showMoreFriend = showMoreFriend
            // Markers are added after truncation, so a full section carries five hits plus one
            // marker row.
            addFlagData()
            refreshData()
        }
    }

    /**
     * Cancels any earlier search, then clears all four sections. Non-empty text starts realSearch
     * on the io scheduler; empty text refreshes right away, which shows the hint because every
     * list is empty.
     */
    private fun searchInfo(trim: String) {
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
            Logger.e("最终搜索", "取消")
        }
        if (trim.isNotEmpty()) {
            searchGroupLists.clear()
            searchFriendsLists.clear()
            searchGroupDicussLists.clear()
            searchRobotsLists.clear()
            mDisposable = Observable.create { it: ObservableEmitter<Any> ->
                realSearch(trim)
                it.onNext(1)
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Any?> {
                        // Runs on the main thread after realSearch has queued its own update, and
                        // calls refreshData a second time. Errors are only logged, so the sections
                        // stay cleared.
                        Logger.e("最终搜索", "完成")
                        refreshData()
                    }, Consumer<Throwable> {
                        Logger.e("最终搜索", "失败: " + it)
                    })
        } else {
            searchGroupLists.clear()
            searchFriendsLists.clear()
            searchGroupDicussLists.clear()
            searchRobotsLists.clear()
            refreshData()
        }
    }

    /**
     * Appends one marker row (userType or tag set to -1) to the friend, group and robot lists; the
     * discussion list gets none. Because of these markers, the friend and group lists are never
     * empty after a finished search, so refreshData then always hides the hint.
     */
    private fun addFlagData() {
        val tagFriend = ContactFriendsDB()
        tagFriend.userType = -1
        searchFriendsLists.add(tagFriend)

        val tagGroup = GroupChatListBean.ChatListBean()
        tagGroup.tag = -1
        searchGroupLists.add(tagGroup)

        val tagRobot = ContactFriendsDB()
        tagRobot.userType = -1
        searchRobotsLists.add(tagRobot)
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread. The hint shows only when the
     * friend, group and discussion lists are all empty (robots are not checked), and the adapter
     * then receives the current text and all four lists.
     */
    private fun refreshData() {
        runOnUiThread {
            if (searchFriendsLists.size == 0 && searchGroupLists.size == 0 && searchGroupDicussLists.size == 0) {
                findViewById<TextView>(R.id.search_hint).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.search_hint).visibility = View.GONE
            }
            this.mAdapter?.setSearchText(mSearchText)
            this.mAdapter?.setFriendData(searchFriendsLists)
            this.mAdapter?.setGroupData(searchGroupLists)
            this.mAdapter?.setRobotsData(searchRobotsLists)
            this.mAdapter?.setGroupDiscussData(searchGroupDicussLists)
        }
    }

    /**
     * Sets each entry's pinYin to the first non-empty of note, nickname and friendId; for example,
     * note "" and nickname "Bo" give "Bo".
     */
    private fun setPinYin(list: MutableList<ContactFriendsDB>) {
        for (db in list) {
            val name: String = if (!TextUtils.isEmpty(db.friendNotes)) {
                db.friendNotes
            } else if (!TextUtils.isEmpty(db.friendNickName)) {
                db.friendNickName
            } else {
                db.friendId
            }
            db.pinYin = name
        }
    }

    /**
     * Group counterpart of setPinYin: groupName first, then nickName, then id.
     */
    private fun setGroupPinYin(list: ArrayList<GroupChatListBean.ChatListBean>) {
        for (chatListBean in list) {
            val name: String = when {
                !TextUtils.isEmpty(chatListBean.groupName) -> {
                    chatListBean.groupName
                }
                !TextUtils.isEmpty(chatListBean.nickName) -> {
                    chatListBean.nickName
                }
                else -> {
                    chatListBean.id
                }
            }
            chatListBean.pinYin = name
        }
    }
}
