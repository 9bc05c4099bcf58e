/*
 * Shows the user's group chats read from the local message database, split into owned, managed and
 * other groups. Each set is sorted and then joined in that order. Loading starts on the first
 * visible resume and again whenever certain EventBus events arrive. Every refresh goes through a
 * 400 ms debounce on a Handler, so bursts of events cause one reload. UI changes from a reload are
 * posted with runOnUiThread.
 */
package com.valsalio.didi.main.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.GroupChatAdapter
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.event.EventGroup
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.SortUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupChatListFragment : BaseFragment() {

    private var contactCount: TextView? = null
    private var delayMillis = 0
    private var mAdapter: GroupChatAdapter? = null
    private var mListView: ListView? = null
    private var rl_no_data: RelativeLayout? = null
    /**
     * Backing list shared by the adapter and the click listener. Its index must match the list
     * view position, which is why the footer's position equals its size.
     */
    private val mlist = ArrayList<GroupChatListBean.ChatListBean>()
    private val messageDBDao by lazy { MessageDBDao() }
    /**
     * Posts and removes the debounced refreshRunnable. It runs it on the looper of the thread that
     * created the fragment.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    private val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            getGroups4DB()
        }
    }

    override fun initData() {

    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        view?.findViewById<View>(R.id.toolbar)?.visibility = View.GONE
        view?.findViewById<View>(R.id.search_ll)?.visibility = View.GONE
        mListView = view?.findViewById(com.didi.message.R.id.listview)
        rl_no_data = view?.findViewById(com.didi.message.R.id.rl_no_data)
        // Registered here and unregistered in onDestroy. Both event handlers below are only
        // reached while the fragment is registered.
        EventBusUtil.register(this)
        mListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The footer view sits one past the last group
                if (mlist.size == position) {
                    return
                }
                val bean = mlist[position]
                val intent: Intent = ConversationActivity.buildConversationIntent(lifecycleActivity, Conversation.ConversationType.Group, bean.getGroupName(), bean.getId().toLong(), bean.getGroupAvatar(), bean.getGroupType())
                ConversationActivity.parseIntent(intent, 1)
                startActivity(intent)
            }
        }
        // The footer shows the total group count. Its position is one past the last group, which
        // the click listener skips.
        val contactFootView = LayoutInflater.from(lifecycleActivity).inflate(R.layout.contact_footer, null)
        contactCount = contactFootView.findViewById(R.id.contact_count_tx)
        mListView?.addFooterView(contactFootView)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_list
    }

    override fun onResume() {
        super.onResume()
        // Loads only once per lazy-load cycle. The flag is cleared first so later resumes do not
        // reload, and the loading dialog is dismissed at the end of getGroups4DB.
        if (isVisible() && isLazyLoad()) {
            setLazyLoad(false)
            showLoadingDialog()
            delayMillis = 0
            refresh()
        }
    }


    /**
     * Rebuilds mlist from the database. Tag 1 goes to owned, tag 2 to manager, and any other tag
     * to joined. The three sorted groups are joined in that order, and the adapter gets each
     * group's size so it can mark where each section starts.
     */
    private fun getGroups4DB() {
        val owned = ArrayList<GroupChatListBean.ChatListBean>()
        val manager = ArrayList<GroupChatListBean.ChatListBean>()
        val joined = ArrayList<GroupChatListBean.ChatListBean>()
        var ownedSize = 0
        var managerSize = 0
        var joinedSize = 0
        mlist.clear()
        Logger.d("查询群组列表", "start")
        // A null result leaves all three lists empty, which leads to the empty state below.
        val loadDBList = messageDBDao.loadGroupListNew(1.toString())
        loadDBList?.forEach {
            when (it.tag) {
                1 -> {
                    owned.add(it)
                    ownedSize++
                }
                2 -> {
                    manager.add(it)
                    managerSize++
                }
                else -> {
                    joined.add(it)
                    joinedSize++
                }
            }
        }

        Logger.d("查询群组列表", "end")

        mlist.clear()

        mlist.addAll(SortUtils.sortByUserSizeAndTime(owned))
        mlist.addAll(SortUtils.sortByUserSizeAndTime(manager))
        mlist.addAll(SortUtils.sortByUserSizeAndTime(joined))

        // Skips the UI update when the activity is gone or finishing. In that case the loading
        // dialog is also left as is.
        lifecycleActivity?.takeIf { !it.isFinishing }?.runOnUiThread {
            // A new adapter is built on each reload rather than notifying the old one. The three
            // sizes must match the order in which mlist was filled.
            mAdapter = GroupChatAdapter(mContext, mlist, ownedSize, managerSize, joinedSize, 1)
            mListView?.adapter = mAdapter
            Logger.e("刷新--->", "${mlist.size}---${this.mListView?.count}")
            if (mlist.size == 0) {
                rl_no_data?.visibility = View.VISIBLE
                mListView?.visibility = View.GONE
                if (context != null) {
                    contactCount?.text = ""
                }

            } else {
                rl_no_data?.visibility = View.GONE
                mListView?.visibility = View.VISIBLE
                if (context != null && contactCount != null) {
                    // Shows the number of rows loaded from the database. This equals mlist.size,
                    // since every loaded row lands in one of the three groups.
                    contactCount?.text = String.format(getString(R.string.book_community_0004), loadDBList!!.size)
                }
            }

            dismissLoadingDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateList(message: EventBusBean) {
        // Only these event codes trigger a reload. Any other EventBusBean is ignored.
        if (message.code == 901
                || message.code == 104
                || message.code == 103
                || message.code == 100
                || message.code == 19) {
            refresh()
        }
    }


    /**
     * Debounces reloads. Removing the pending runnable before reposting means three events within
     * 400 ms give one reload, 400 ms after the last event.
     */
    private fun refresh() {
        delayMillis = 400
        mHandler.removeCallbacks(refreshRunnable)
        mHandler.postDelayed(refreshRunnable, delayMillis.toLong())
    }

    /**
     * Any EventGroup event reloads the list through the same debounce.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(message: EventGroup) {
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
}
