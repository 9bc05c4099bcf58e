/*
 * Shows the user's contacts from the local database in a ListView, with an alphabet index bar for
 * jumping to a letter and a footer that shows the count. initView finds the views and calls
 * refresh. refresh posts loadLocalData through mHandler. loadLocalData reads the database on a
 * worker thread, then on the UI thread refills mContactList, sorts it and passes it to the
 * adapter. EventBus code 101, EventFriend events and RxBus code 120 all lead back to refresh.
 * getFriendsList and getAllGroupList fetch friends and groups from the server, store them with
 * saveOrUpdate and fill ChatManager caches. Both buses are registered in initView and unregistered
 * in onDestroyView.
 */
package com.valsalio.didi.main.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.message.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.contact.ContactFriendsSearchListActivity
import com.valsalio.didi.main.contact.Contacts
import com.valsalio.didi.main.contact.MyAdapter
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.event.EventFriend
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.view.MyQuickIndexBar
import com.valsalio.didi.jpush.Logger
import com.luck.picture.lib.rxbus2.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("unchecked_cast")
class ContactListFragment : BaseFragment() {


    /**
     * Footer label that loadLocalData fills with the formatted contact count, or clears when there
     * are no contacts.
     */
    var contactCount: TextView? = null
    private var listView: ListView? = null
    private var my_quick_index_bar: MyQuickIndexBar? = null
    private var tv_text: TextView? = null
    var rl_no_data: RelativeLayout? = null
    var mAdapter: MyAdapter? =null

    /**
     * True while the centred index letter is visible. showCurrentWord sets it, and its delayed
     * runnable resets it after hiding the letter.
     */
    private var isScale = false//判断QuickIndexBar有没有执行放大效果
    var unread = 0
    private val contactsArrayList = ArrayList<Contacts>()
    /**
     * Holds only the rows of the latest first-page friends response; getFriendsList replaces it on
     * each success.
     */
    private val mFriendsList = ArrayList<FriendsLsitBean.RowsBean>()//接口里好友列表
    /**
     * Backing list for the adapter, so a list position is an index into it. It is cleared and
     * refilled only in main-thread callbacks.
     */
    val mContactList = ArrayList<ContactFriendsDB>()//本地数据库里好友列表
    private val messageDBDao by lazy { MessageDBDao() }

    /**
     * Used only to hide the index letter. Refreshes use mHandler, so clearing this handler's queue
     * never cancels a pending refresh.
     */
    private val handler = Handler()

    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.fragment_contact_list
    }

    /**
     * Casting a null lookup to these non-null view types throws, so a null rootView fails here
     * rather than later.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        RxBus.getDefault().register(this)
        EventBus.getDefault().register(this)

        my_quick_index_bar = rootView?.findViewById<View>(R.id.my_quick_index_bar) as MyQuickIndexBar
        listView = rootView?.findViewById<View>(R.id.listview) as ListView
        tv_text = rootView?.findViewById<View>(R.id.tv_text) as TextView
        rl_no_data = rootView?.findViewById(R.id.rl_no_data)

        rootView?.findViewById<View>(R.id.tv_msg_search)?.setOnClickListener {
            val intent = Intent(context, ContactFriendsSearchListActivity::class.java)
            startActivity(intent)
        }
        // The footer is added to the list, so it takes the position just after the last contact.
        val footerView = LayoutInflater.from(activity).inflate(com.valsalio.didi.R.layout.contact_footer, null)
        contactCount = footerView.findViewById(com.valsalio.didi.R.id.contact_count_tx)

        listView?.addFooterView(footerView)

        // refresh only schedules loadLocalData, so the list is still empty when this method
        // returns.
        refresh()
    }

    override fun initData() {

        mAdapter = MyAdapter(mContext, mContactList)


        listView?.adapter = mAdapter
        listView?.setOnItemClickListener { adapterView, view, i, l ->
            if (mContactList.size == i) return@setOnItemClickListener
            val intent = Intent(mContext, PersonalHomePageActivity::class.java)
            // The same friendId is sent under three extra keys, alongside userId and friendType.
            intent.putExtra("friendId", mContactList[i].friendId)
            intent.putExtra("id", mContactList[i].friendId)
            intent.putExtra("userId", mContactList[i].userId)
            intent.putExtra("extra_user_id", mContactList[i].friendId)
            intent.putExtra("type", 3)
            intent.putExtra("from", 1)
            intent.putExtra("friendType", mContactList[i].friendType)

            startActivity(intent)
        }

        // A linear scan jumps to the first contact whose firstLetter matches the touched letter,
        // ignoring case. If no contact matches, the list stays put but the letter is still shown.
        my_quick_index_bar!!.setOnTouchIndexListener { currentWord ->
            // 1.把当前的字母显示在屏幕中间
            // 2.listview跳转到当前首字母的位置
            var i = 0
            while (i < mContactList.size) {
                if (currentWord.equals(mContactList[i].firstLetter, ignoreCase = true)) {
                    listView!!.setSelection(i) // 跳转到指定索引位置
                    break
                }
                i++
            }
            showCurrentWord(currentWord)
        }

        tv_text!!.visibility = View.GONE
    }

    /**
     * Delay used by refresh. It is reset to 0 on resume and not changed elsewhere here, so a
     * refresh runs on the next pass of the main looper.
     */
    private var delayMillis = 0

    override fun onResume() {
        super.onResume()
        delayMillis = 0
    }

    // 显示当前的索引字母
    private fun showCurrentWord(currentWord: String) {
        tv_text!!.text = currentWord
        // 如果还没有显示，则显示
        if (!isScale) {
            isScale = true
            tv_text!!.visibility = View.VISIBLE
        }
        // Dropping the pending hide restarts the 500 ms timer, so while the user keeps sliding the
        // letter stays up until 500 ms after the last touch.
        handler.removeCallbacksAndMessages(null)  //把消息队列中所有回调以及消息都移除
        handler.postDelayed({
            tv_text!!.visibility = View.GONE
            isScale = false
        }, 500)
    }


    private fun getFriendsList() {
        RetrofitClient.get().retrofit.create(ApiService::class.java).getFriendsList(SpUtil.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FriendsLsitBean>() {
                override fun onSuccess(data: FriendsLsitBean?) {
                    // Only a response with pageNo 1 is handled; any other page leaves the list and
                    // caches untouched.
                    if (data != null && data.pageNo == 1) {
                        mFriendsList.clear()
                        mFriendsList.addAll(data.rows)

                        // 好友写入本地数据库
                        saveDbContactFriends(mFriendsList)
                        // 读取本地数据库
                        mContactList.clear()
                        messageDBDao.getLocalContact4DB()?.let { mContactList.addAll(it) }

                        // This path sorts by ContactFriendsDB's natural order and builds a new
                        // adapter. It does not use loadLocalData's comparator and does not update
                        // the footer count or the empty view.
                        setPinYin(mContactList)

                        // 排序
                        mContactList.sort()

                        mAdapter = MyAdapter(mContext, mContactList)
                        listView?.adapter = mAdapter
                        data.rows?.let {
                            for (row in it) {
                                ChatManager.Instance().friendListCache.put(row.getFriendId(), row)//这里缓存了 好友-名字-头像

                                // A null friend id or key is stored in the public-key cache as an
                                // empty string.
                                ChatManager.Instance().friendPubKeyCache.put(row.getFriendId() ?: "", row.getPubKey()
                                        ?: "")//这里缓存了  好友-公钥
                            }
                        }
                    }
                }
            })
    }


    /**
     * Rows are upserted by friendId, so a friend who is already stored is updated, not duplicated.
     * When a user id is stored, a row whose friendId equals it is skipped; with no stored id,
     * every row is saved.
     */
    private fun saveDbContactFriends(mchatlist: ArrayList<FriendsLsitBean.RowsBean>) {
        for (i in mchatlist.indices) {
            val contactFriendsDB = ContactFriendsDB()
            contactFriendsDB.userId = mchatlist[i].userId
            contactFriendsDB.friendId = mchatlist[i].friendId
            contactFriendsDB.friendNickName = mchatlist[i].friendNickName
            contactFriendsDB.friendHeadImg = mchatlist[i].friendHeadImg
            contactFriendsDB.userType = mchatlist[i].userType
            contactFriendsDB.friendType = mchatlist[i].friendType
            contactFriendsDB.friendNotes = mchatlist[i].friendNotes
            contactFriendsDB.robot = ChatManager.Instance().checkFriendIsRobot(mchatlist[i].friendId)

            if (StringUtil.isNotEmptyOrNull(SpUtil.getUserId())) {
                if (!contactFriendsDB.friendId.equals(SpUtil.getUserId())) {
                    contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.friendId)
                }
            } else {
                contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.friendId)
            }
        }
    }

    /**
     * Picks each contact's sort key: notes first, then nickname, then friendId. For example, empty
     * notes and nickname "Bob" give "Bob". It locks on the fragment, so calls from the worker
     * thread and the main thread never interleave.
     */
    @Synchronized
    internal fun setPinYin(list: List<ContactFriendsDB>) {
                for (i in list.indices) {
                    list[i].pinYin = if (!TextUtils.isEmpty(list[i].friendNotes)) {
                        list[i].friendNotes
                    } else if (!TextUtils.isEmpty(list[i].friendNickName)) {
                        list[i].friendNickName
                    } else {
                        list[i].friendId
                    }
                }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendsListEvent(message: EventBusBean) {
        // Events with any other code are ignored.
        if (message.code == 101) {
            refresh()
        }
    }

    @com.luck.picture.lib.rxbus2.Subscribe(
        code = 120
    )
    fun modifyFriendAlias() {
        refresh()
    }

    private fun loadLocalData() {
        // Database reads run off the main thread. mContactList, which the adapter reads, is only
        // refilled, sorted and handed to the adapter inside runOnUiThread.
        Thread {
            // Any throwable is caught and printed, so a failed database read leaves the list and
            // footer as they were.
            try {
                Logger.e("刷新好友列表", "thread-->" + Thread.currentThread().name)
                val result: List<ContactFriendsDB>? = messageDBDao.getLocalContact4DB()
                Log.d("fdsafdsafdsafda", "${result?.size}")
                result?.let { setPinYin(it) }
                // Both blocks are posted to the main thread in order, so the second sees the list
                // the first refilled. If the fragment has no activity, both are skipped.
                activity?.runOnUiThread {
                    Logger.e("刷新好友列表", "thread111-->" + Thread.currentThread().name)
                    mContactList.clear()
                    if (result != null) {
                        mContactList.addAll(result)
                    }
                    // Sort order: entries with no firstLetter go first, then those with no pinYin,
                    // "#" entries go after all lettered ones, and the rest compare by pinYin ignoring
                    // case. For example, "bob" < "Carl" < "#1".
                    Collections.sort(mContactList, Comparator<ContactFriendsDB?> { o1, o2 ->

                        if (o1 == null || TextUtils.isEmpty(o1.firstLetter)) {
                            // Two entries without firstLetter compare as equal.
                            return@Comparator if (o2 == null || TextUtils.isEmpty(o2.firstLetter)) 0 else -1  // o1为空，它就小，前面
                        } else if (o2 == null) {
                            throw NullPointerException()
                        }
                        when {
                            TextUtils.isEmpty(o2.firstLetter)
                            -> return@Comparator 1
                            // Boolean false sorts before true. If o1 lacks pinYin, this is
                            // false.compareTo(true) = -1, so o1 goes first; if both lack it, the
                            // result is 0.
                            TextUtils.isEmpty(o1.pinYin) || TextUtils.isEmpty(o2.pinYin)
                            -> return@Comparator TextUtils.isEmpty(o2.pinYin).compareTo(TextUtils.isEmpty(o1.pinYin))
                            else -> return@Comparator if (o1.firstLetter == "#"
                                && o2.firstLetter == "#"
                            ) { 0
                            } else if (o1.firstLetter == "#" && o2.firstLetter != "#") {
                                1// # 往后放
                            } else if (o1.firstLetter != "#" && o2.firstLetter == "#") {
                                -1
                            } else {
                                // Both pinYin values are non-empty here, because the earlier
                                // branch catches an empty one.
                                o1.pinYin!!.compareTo(o2.pinYin!!, true)
                            }
                        }




                    })

                    // The adapter gets the same list instance it already holds, refreshed in
                    // place.
                    mAdapter?.setData(mContactList)
                }
                activity?.runOnUiThread {
                    Logger.e("刷新好友列表", "thread222-->" + Thread.currentThread().name)
                    if (mContactList.size == 0) {
                        rl_no_data?.visibility = View.VISIBLE
                        context?.let {
                            contactCount?.text = ""
                        }
                    } else {
                        rl_no_data?.visibility = View.GONE
                        context?.let {
                            // The count is inserted into the book_friend_0001 format string.
                            contactCount?.text = String.format(this.getString(com.valsalio.didi.R.string.book_friend_0001), mContactList.size)
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }.start()

    }


    //群聊列表
    private val mlist = ArrayList<GroupChatListBean.ChatListBean>()
    /**
     * Returns the live list, which getAllGroupList clears and refills.
     */
    fun getMlist(): ArrayList<GroupChatListBean.ChatListBean> {
        return mlist
    }

    /**
     * Rebuilds mlist in the order owner, managed, then joined groups, and stores them with
     * ownerType 1, 2 and 3. Each later list is added only if the list before it is an ArrayList;
     * otherwise the chain stops after that list.
     */
    private fun getAllGroupList() {
        RetrofitClient.get().retrofit.create(ApiService::class.java).getGroupList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GroupChatListBean>() {
                override fun onSuccess(allGroups: GroupChatListBean?) {
                    allGroups?.let {
                        mlist.clear()
                        mlist.addAll(allGroups.ownerList)
                        (allGroups.ownerList as? ArrayList<GroupChatListBean.ChatListBean>)?.let {
                            (saveDbChatGroups(it, 1))
                            mlist.addAll(allGroups.manageList)


                            (allGroups.manageList as? ArrayList<GroupChatListBean.ChatListBean>)?.let {
                                (saveDbChatGroups(it, 2))
                                mlist.addAll(allGroups.joinList)
                                (allGroups.joinList as? ArrayList<GroupChatListBean.ChatListBean>)?.let {
                                    (saveDbChatGroups(it, 3))
                                }
                            }
                        }
                    }
                }
            }
            )

    }

    // 保存群信息数据库
    private fun saveDbChatGroups(chatlist: ArrayList<GroupChatListBean.ChatListBean>, ownerType: Int) {
        // The user id is read once and stamped on every group row.
        val userId = SpUtil.getUserId()
        for (i in chatlist.indices) {
            val groupChatDB = GroupChatDB()
            groupChatDB.ids = chatlist[i].getId()
            groupChatDB.groupName = chatlist[i].getGroupName()
            groupChatDB.groupStatus = chatlist[i].getGroupStatus()
            groupChatDB.groupAvatar = chatlist[i].getGroupAvatar()
            groupChatDB.groupCode = chatlist[i].getGroupCode()
            groupChatDB.people = chatlist[i].getPeople()
            groupChatDB.groupOwnerType = ownerType
            groupChatDB.userId = userId

            // Rows are upserted by groupCode, so fetching again updates existing groups instead of
            // adding copies.
            groupChatDB.saveOrUpdate("groupcode=?",  groupChatDB.groupCode)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshContact(event: EventFriend) {
        refresh()
    }

    private val mHandler = Handler()
    private val refreshRunnable: Runnable = Runnable { loadLocalData() }
    private fun refresh() {
        com.valsalio.didi.services.logging.Log.d("", "")
        // Removing the pending runnable first means several refresh calls before it runs lead to a
        // single loadLocalData.
        mHandler.removeCallbacks(refreshRunnable)
        mHandler.postDelayed(refreshRunnable, delayMillis.toLong())
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registrations in initView, so events stop reaching the fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this)
        RxBus.getDefault().unregister(this)
    }

    @com.luck.picture.lib.rxbus2.Subscribe(code = 104)
    fun onAllGroupListEvent() {
    }

}
