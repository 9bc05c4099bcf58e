/*
 * Shows the groups stored in the local message database as a list with a count footer, or an
 * empty-state view when there are none. The first visible resume and several EventBus events all
 * call refresh(). refresh() debounces through a Handler, so a burst of triggers causes a single
 * getGroups4DB pass. That pass rebuilds mlist, then installs a new adapter and updates the empty
 * view and footer on the UI thread. Tapping a group row opens its conversation screen.
 */
package com.valsalio.didi.main.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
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
import com.valsalio.didi.model.GroupChatListBean.ChatListBean
import com.valsalio.didi.model.event.EventDiscussion
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.SortUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscussionGroupFragment : BaseFragment() {

    private var mAdapter: GroupChatAdapter? = null
    private val mlist = ArrayList<ChatListBean>()
    private var mListView: ListView? = null
    private val messageDBDao by lazy {
        MessageDBDao()
    }
    private var contactCount: TextView? = null
    private var rl_no_data: RelativeLayout? = null

    override fun onResume() {
        super.onResume()
        // isLazyLoad makes this first load happen once, and zeroing delayMillis lets that first
        // refresh run at once instead of after the usual 400 ms.
        if (isVisible&& isLazyLoad) {
            isLazyLoad = false
            showLoadingDialog()//加载对话框
            delayMillis = 0
            refresh()
        }
    }

    override fun getLayoutResId() = R.layout.activity_group_chat_list
    override fun initData() = Unit

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        rootView?.findViewById<View>(R.id.toolbar)?.visibility = View.GONE
        rootView?.findViewById<View>(R.id.search_ll)?.visibility = View.GONE
        mListView = rootView?.findViewById(com.didi.message.R.id.listview)
        rl_no_data = rootView?.findViewById(com.didi.message.R.id.rl_no_data)
        EventBusUtil.register(this)
        mListView?.apply {
            onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
                if (mlist.size == i) {//防止点击到footer
                    return@OnItemClickListener
                }
                mlist[i].apply {
                    startActivity(ConversationActivity.buildConversationIntent(
                            lifecycleActivity,
                            Conversation.ConversationType.Group,
                            groupName,
                            id.toLong(),
                            groupAvatar,
                            groupType
                    ).also {
                        // The also block runs on the built intent before startActivity receives
                        // it.
                        ConversationActivity.parseIntent(it, 1)
                    })
                }
            }
        }
        val footer = LayoutInflater.from(lifecycleActivity).inflate(R.layout.contact_footer, null)
        contactCount = footer.findViewById(R.id.contact_count_tx)
        mListView?.addFooterView(footer)
    }

    private fun getGroups4DB() {
        val ownerGroups = ArrayList<ChatListBean>()
        val managerGroups = ArrayList<ChatListBean>()
        val memberGroups = ArrayList<ChatListBean>()
        mlist.clear()
        // If this returns null, nothing is added, mlist stays empty and the empty-state branch
        // runs.
        val mainGroupList = messageDBDao.loadGroupListNew(0.toString())
        var ownerCount = 0
        var managerCount = 0
        var memberCount = 0

        mainGroupList?.forEach {
            // Tag 1 and tag 2 go to their own lists, and every other tag, unknown values included,
            // counts as a member. Each count always equals its list's size.
            when (it.tag) {
                1 -> {//群主
                    ownerGroups.add(it)
                    ownerCount += 1
                }
                2 -> {//管理
                    managerGroups.add(it)
                    managerCount += 1
                }
                else -> {//成员
                    memberGroups.add(it)
                    memberCount += 1
                }
            }
        }
        mlist.apply {
            clear()
            addAll(ownerGroups)
            addAll(managerGroups)
            addAll(memberGroups)
        }
        // The per-tag counts passed to the adapter were taken before this sort and do not change
        // with it.
        SortUtils.sortByUserSizeAndTime(mlist) //按群成员人数和时间排序
        Logger.d("讨论组成员", "mlist--->${mlist.size}")
        lifecycleActivity?.apply {
            // This skips the UI update once the host activity is closing.
            if(isFinishing){
                return
            }
            runOnUiThread {
                // Each refresh builds a fresh adapter rather than updating the old one.
                mAdapter = GroupChatAdapter(mContext, mlist, ownerCount, managerCount, memberCount,0)
                mListView?.adapter = mAdapter
                if (mlist.size == 0) {
                    rl_no_data?.visibility = View.VISIBLE
                    context?.apply {
                        contactCount?.text = ""
                    }
                } else {
                    rl_no_data?.visibility = View.GONE
                    context?.run {
                        // This branch needs mlist to be non-empty, which can only happen when
                        // mainGroupList was non-null. Its size equals mlist's size.
                        contactCount?.text = String.format(getString(R.string.book_group_0001), mainGroupList!!.size)
                    }
                }
                dismissLoadingDialog()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateList(message:EventBusBean){
        // Only these four codes reload the list; any other code just logs.
        if (message.code == 901||message.code == 104||message.code==103||message.code==100) {
            refresh()
        }
        Logger.d("讨论组相关","刷新  添加群人员")
    }

    private var delayMillis = 0
    private val mHandler: Handler = object : Handler() {
        // The handler only ever delays refreshRunnable, so it adds no message handling of its own.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
    private val refreshRunnable = Runnable {
        getGroups4DB()
    }

    private fun refresh() {
        //不频繁刷新
        mHandler.removeCallbacks(refreshRunnable)
        // Each call drops any pending run and reschedules it. Events at 0, 100 and 300 ms
        // therefore give one database read, at 700 ms.
        mHandler.postDelayed(refreshRunnable, delayMillis.toLong())
        // After the first call, every later refresh waits 400 ms, because nothing here resets this
        // value except the first-resume path.
        delayMillis = 400
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: EventDiscussion) {
        // Only events with a null or empty name trigger a reload.
        if (TextUtils.isEmpty(event.name)) {
            refresh()
            Logger.d("讨论组相关","讨论组刷新")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView.
        EventBusUtil.unregister(this)
    }
}
