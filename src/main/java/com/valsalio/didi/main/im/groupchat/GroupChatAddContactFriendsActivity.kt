/*
 * Lets the user pick contacts for a group chat, then invites them into an existing group, returns
 * them to the caller, or creates a new discussion group from them. Contacts come from the local
 * message database on a background coroutine, or from the friends API when the database has none.
 * In both cases one system entry is removed, each contact gets a pinyin sort key, and the list is
 * sorted, marked against the current group members and shown through GroupChatAddFriendsAdapter.
 * Group members arrive either as a sticky EventGroupMember event or, when the intent has
 * fromInvite, from the database; in that second path the contact load starts only after the
 * members are read. mAddList holds the current selection and is refreshed from the search screen
 * in onActivityResult. The title-right button joins it into a comma-separated id string for the
 * chosen request.
 */
package com.valsalio.didi.main.im.groupchat

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.GroupChatAddFriendsSearchListActivity
import com.valsalio.didi.main.contact.InviteIntoGroupActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.FriendsInfoActivity
import com.valsalio.didi.main.im.NewFriendsInfoActivity
import com.valsalio.didi.main.im.SingleConversationSettingActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBeanGroupMemberPost
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FreeGroupLimitBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.SuccessResultBean
import com.valsalio.didi.model.event.EventGroupMember
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.MyQuickIndexBar
import com.google.gson.JsonObject
import com.luck.picture.lib.rxbus2.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择通讯录好友界面
 */
class GroupChatAddContactFriendsActivity : BaseActivity() {

    /**
     * True while the letter overlay is visible, so showCurrentWord only switches visibility on the
     * first call of a run.
     */
    private var isScale: Boolean = false
    /**
     * When 1, the confirm button invites mAddList into groupId; together with groupType 0 it also
     * makes parseGroupMember seed the selection.
     */
    var isAdd = 0
    /**
     * In OTC mode the confirm button is not made visible here, picks are returned as an activity
     * result instead of creating a group, and search is opened with request code 103.
     */
    var isOtc: Boolean = false
    /**
     * maxPeople and people are only read from the intent and forwarded to the search screen.
     */
    var maxPeople: Int = 0
    var people: Int = 0
    /**
     * When 1, a successful batch invite also opens the group's conversation, provided name, id and
     * avatar are all non-empty.
     */
    var groupCreate: Int = 0
    internal var mAdapter: GroupChatAddFriendsAdapter? = null
    internal val mFriendsList: ArrayList<FriendsLsitBean.RowsBean> = ArrayList()
    /**
     * After loading, matchGroupMembers points at this same list instance because
     * matchGroupMembers() returns its argument, so the adapter, the index bar and selection
     * updates all work on one list.
     */
    internal val mContactList: ArrayList<ContactFriendsDB> = ArrayList()
    /**
     * Current selection. The confirm button needs at least 2 entries; in the seeded case entry 0
     * is the current user and entry 1 is the first group member.
     */
    internal val mAddList: ArrayList<AddFriendGroupBean> = ArrayList()

    var groupId = ""
    /**
     * Filled by the sticky event or by loadGroupMember(groupId), and used to flag contacts already
     * in the group.
     */
    var groupMembers: ArrayList<GroupMembersBean> = ArrayList()
    var matchGroupMembers:ArrayList<ContactFriendsDB> = ArrayList()
    /**
     * authStatus and addCheck are only forwarded to the search screen.
     */
    var authStatus = 1
    var addCheck = 0
    var groupType = 1
    var groupName = ""
    var groupAvatar = ""

    internal val messageDBDao: MessageDBDao by lazy {
        MessageDBDao()
    }

    /**
     * Handler() binds to the Looper of the thread that creates the activity, so the delayed hide
     * in showCurrentWord runs on the UI thread.
     */
    private val handler = Handler()

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_add_friends
    }

    override fun initView() {
        // Missing string extras become empty strings, which the later isEmpty checks on name, id
        // and avatar rely on.
        groupId = intent.getStringExtra("groupId") ?: ""
        groupName = intent.getStringExtra("groupName") ?: ""
        groupAvatar = intent.getStringExtra("groupAvatar") ?: ""
        authStatus = intent.getIntExtra("authStatus", 1)
        addCheck = intent.getIntExtra("addCheck", 0)
        groupType = intent.getIntExtra("groupType", 1)
        isAdd = intent.getIntExtra("isAdd", 0)
        maxPeople = intent.getIntExtra("maxPeople", 0)
        people = intent.getIntExtra("people", 0)
        groupCreate = intent.getIntExtra("groupCreate", 0)
        // With fromInvite the members are read from the database first, and loadGroupMember then
        // triggers loadLocalData; initData skips its own loadLocalData in that case, so contacts
        // load once.
        if(intent.getBooleanExtra("fromInvite",false)){
            loadGroupMember()
        }
        // Registering delivers any pending sticky EventGroupMember to onUpdateMembers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        intent.getSerializableExtra("groupMembers")
    }


    /**
     * Each call builds a fresh adapter over the current matchGroupMembers list, so every reload
     * calls it again instead of notifying the old adapter.
     */
    private fun initAdapter() {
        mAdapter = GroupChatAddFriendsAdapter(mContext, matchGroupMembers, isOtc)
        findViewById<ListView>(R.id.listview)?.adapter = mAdapter

        findViewById<ListView>(R.id.listview).onItemClickListener = AddFriendsItemClickListener(this)
    }

    /**
     * Reading, filtering and pinyin setup run off the main thread; sorting and adapter work run on
     * the UI thread. When the database yields nothing it falls back to getFriendsList, and the
     * loading dialog stays up until that request succeeds.
     */
    private fun loadLocalData() {
        Logger.d("loadLocalData", "start")
        showLoadingDialog()
        GlobalScope.launch {
            val list = messageDBDao.loadContactFriendsList(100000)
            // Both lists are cleared before refilling, so a repeat call does not duplicate
            // contacts.
            matchGroupMembers.clear()
            mContactList.clear()
            if (list != null && !list.isEmpty()) {
                mContactList.addAll(list)
            }
            removeDiDi(mFriendsList)
            removeDiDi(mContactList)
            setPinYin(mFriendsList)
            setPinYin(mContactList)
            runOnUiThread {
                if (mContactList.isNotEmpty()) {
                    // Sorting by the pinyin key keeps contacts with the same first letter
                    // together, which the quick index bar's first-match jump depends on.
                    mContactList.sortWith(Comparator { lhs, rhs ->
                        lhs.pinYin.compareTo(rhs.pinYin)
                    })
                    dismissLoadingDialog()
                    // Returns mContactList itself with inGroup flags set, so from here on
                    // matchGroupMembers and mContactList are the same list.
                    matchGroupMembers = matchGroupMembers(mContactList, groupMembers)
                    initAdapter()
                    // Re-applies the preselection of the seeded group member (mAddList[1]) to the
                    // newly built adapter.
                    if (isAdd == 1 && mAdapter != null) {
                        if(mAddList.size > 1){
                            mAdapter?.updataSelected(mAddList[1].userId)
                        }
                    }
                } else {
                    getFriendsList()
                }
            }
        }
        Logger.d("loadLocalData", "end")
    }

    /**
     * Shows the touched letter in the overlay. Every call cancels the pending hide and schedules a
     * new one, so the overlay disappears 500 ms after the last touch.
     */
    private fun showCurrentWord(text: String) {
        val tvText = findViewById<TextView>(R.id.tv_text)
        tvText.text = text
        if (!isScale) {
            isScale = true
            findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
        }

        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(Runnable {
            findViewById<TextView>(R.id.tv_text).visibility = View.GONE
            isScale = false
        }, 500)

    }

    /**
     * Network fallback used when the local contact table is empty. Rows get the same filtering and
     * sort as local contacts and are then copied into mContactList; a null or empty result builds
     * no adapter.
     */
    private fun getFriendsList() {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        val userId = SpUtil.getUserId()
        apiService.getFriendsList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<FriendsLsitBean>() {
                    override fun onSuccess(bean: FriendsLsitBean?) {
                        if (bean != null) {
                            val rows: ArrayList<FriendsLsitBean.RowsBean>? = bean.rows
                            if (rows != null && rows.size != 0) {
                                removeDiDi(rows)
                                setPinYin(rows)
                                rows.sortWith(Comparator { lhs, rhs ->
                                    lhs.pinYin.compareTo(rhs.pinYin)
                                })
                                // The rows become the contact list, in the same order, with the
                                // fields the contacts tab stores for them.
                                rows.mapTo(mContactList) {
                                    ContactFriendsDB().apply {
                                        this.userId = it.userId
                                        friendId = it.friendId
                                        friendNickName = it.friendNickName
                                        friendHeadImg = it.friendHeadImg
                                        userType = it.userType
                                        friendType = it.friendType
                                        friendNotes = it.friendNotes
                                    }
                                }
                                // The new ContactFriendsDB objects have no pinyin yet, so the key
                                // is computed again for them.
                                setPinYin(mContactList)
                                matchGroupMembers = matchGroupMembers(mContactList, groupMembers)
                                initAdapter()
                            }
                            // The dialog is dismissed only when the bean is non-null.
                            dismissLoadingDialog()
                        }
                    }
                })
    }


    /**
     * The sort key comes from friend notes first, then the nickname, then the raw friendId.
     * Example: empty notes and nickname "Li" give setPinYin("Li"); if both are empty, pinYin is
     * set to friendId as it is.
     */
    fun setPinYin(list: ArrayList<FriendsLsitBean.RowsBean>) {
        for (bean in list) {
            if (!TextUtils.isEmpty(bean.friendNotes)) {
                bean.setPinYin(bean.friendNotes)
            } else if (!TextUtils.isEmpty(bean.friendNickName)) {
                bean.setPinYin(bean.friendNickName)
            } else {
                bean.pinYin = bean.friendId
            }
        }
    }

    /**
     * Uses the same key order as the row version, but the friendId fallback also goes through
     * setPinYin.
     */
    fun setPinYin(list: List<ContactFriendsDB>) {
        for (db in list) {
            if (!TextUtils.isEmpty(db.friendNotes)) {
                db.setPinYin(db.friendNotes)
            } else if (!TextUtils.isEmpty(db.friendNickName)) {
                db.setPinYin(db.friendNickName)
            } else {
                db.setPinYin(db.friendId)
            }
        }
    }

    /**
     * Removes only the first row whose friendType is 6; later matches stay. The loop breaks before
     * removing, so no index being read is shifted.
     */
    fun removeDiDi(list: ArrayList<FriendsLsitBean.RowsBean>) {
        var mDiDiPosition = -1

        var mPosition = 0
        var size = list.size
        while (mPosition < size) {
            if (list[mPosition].friendType == 6) {
                mDiDiPosition = mPosition
                break
            }
            mPosition++
        }
        if (mDiDiPosition != -1) {
            list.removeAt(mDiDiPosition)
        }

    }


    /**
     * Removes only the first contact whose friendId, read as a Long, equals ChatManager's
     * superAdmin id.
     */
    fun removeDiDi(list: MutableList<ContactFriendsDB>) {

        var mDiDiPosition = -1
        var mPosition = 0
        var size = list.size
        while (mPosition < size) {
            if (list[mPosition].friendId.toLong() == ChatManager.Instance().superAdmin) {
                mDiDiPosition = mPosition
                break
            }
            mPosition++
        }
        if (mDiDiPosition != -1) {
            list.removeAt(mDiDiPosition)
        }
    }

    /**
     * On a non-null success it shows a toast, posts EventBusBean(100), closes
     * InviteIntoGroupActivity if it is open and finishes this screen.
     */
    internal fun batchInviteAddGroup(body: RequestBody) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .batchInviteAddGroup(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        if (data != null) {
                            ToastUtil.showToast(mContext.resources.getString(R.string.Universal_0110))
                            dismissLoadingDialog()
                            EventBus.getDefault().post(EventBusBean(100))
                            var activity : Activity ? = ActivityUtil.getInstance().getActivity(InviteIntoGroupActivity::class.java)
                            if(null != activity){
                                ActivityUtil.getInstance().finishActivity(activity)
                            }
                            Logger.d("创建群---","--："+groupCreate)
                            // Example: groupCreate 1, name "Team", id "42" and a set avatar open
                            // the group conversation for id 42; if any value is empty the screen
                            // just finishes.
                            if(groupCreate == 1 && !TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupAvatar)){
                                val intent = ConversationActivity.buildConversationIntent(
                                        this@GroupChatAddContactFriendsActivity,
                                        Conversation.ConversationType.Group,
                                        groupName,
                                        groupId.toLong(),
                                        groupAvatar)
                                startActivity(intent)
                            }
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Only ApiException is acted on here: its message is shown, the dialog
                        // dismissed and the screen finished.
                        if (e is ApiException) {
                            ToastUtil.showToast(e.errMsg)
                            dismissLoadingDialog()
                            finish()
                        }

                    }
                })
    }

    /**
     * Creates the group on the server and stores the returned group, members and permissions
     * locally. It then closes the single-chat screens and opens the new group's conversation.
     */
    internal fun createDiscussionGroup(groupType: Int, groupOwnerUserId: String, createUserUid: String, groupName: String, groupUserId: String) {
        Log.d("创建讨论组---", "groupName:$groupName")
        Log.d("创建讨论组---", "groupUserId:$groupUserId")
        showLoadingDialog(getResourcesString(R.string.Universal_0025))
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .createDiscussionGroup(groupType, groupOwnerUserId, createUserUid, groupName, groupUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<SuccessResultBean>() {
                    override fun onSuccess(data: SuccessResultBean?) {
                        if (data != null) {
                            dismissLoadingDialog()
                            val userId = SpUtil.getUserId()
                            val messageDBDao = MessageDBDao()
                            // The first group entry's groupType is set to 0 before it is saved and
                            // before it goes into the conversation intent.
                            data.getGroupBase()[0].groupType = 0
                            messageDBDao.saveGroupInfo(userId, data.getGtn(), data.getGroupBase())
                            messageDBDao.saveGroupMember(userId, null, data.getGroupMember())
                            messageDBDao.saveGroupMemberPermission(userId, null, data.getMemberAuth())

                            // Friend-info and single-conversation screens are closed if present,
                            // so back navigation does not return to them.
                            val friendsInfoActivity: Activity? = ActivityUtil.getInstance().getActivity(FriendsInfoActivity::class.java)
                            if (friendsInfoActivity != null) {
                                ActivityUtil.getInstance().finishActivity(friendsInfoActivity)
                            }
                            val newfriendsInfoActivity: Activity? = ActivityUtil.getInstance().getActivity(NewFriendsInfoActivity::class.java)
                            if (newfriendsInfoActivity != null) {
                                ActivityUtil.getInstance().finishActivity(newfriendsInfoActivity)
                            }
                            val conversationActivity: Activity? = ActivityUtil.getInstance().getActivity(ConversationActivity::class.java)
                            if (conversationActivity != null) {
                                ActivityUtil.getInstance().finishActivity(conversationActivity)
                            }
                            val singleConversationSettingActivity: Activity? = ActivityUtil.getInstance().getActivity(SingleConversationSettingActivity::class.java)
                            if (singleConversationSettingActivity != null) {
                                ActivityUtil.getInstance().finishActivity(singleConversationSettingActivity)
                            }
                            val intent = ConversationActivity.buildConversationIntent(mContext, Conversation.ConversationType.Group, groupName,
                                    data.getGroupBase()[0].id?.toLong()!!
                                    , data.getGroupBase()[0].id, data.getGroupBase()[0].groupType, data.getGroupBase()[0].people, data.getGroupBase()[0].maxPeople.toString())
                            startActivity(intent)
                            // RxBus event 104 is sent after the conversation is started and before
                            // this screen finishes.
                            RxBus.getDefault().send(104)
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
    }

    /**
     * Sticky, so a member list posted before this activity registered is still received. It is
     * removed after handling so it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateMembers(message: EventGroupMember) {
        parseGroupMember(message)
        EventBus.getDefault().removeStickyEvent(message)
    }

    /**
     * Replaces groupMembers with the event's list. For groupType 0 with isAdd 1 and a non-empty
     * list, it seeds mAddList with the current user and then the first member, both with groupId,
     * which meets the confirm button's two-entry minimum. Nothing is seeded if the stored user
     * bean is null.
     */
    internal fun parseGroupMember(message: EventGroupMember) {
        groupMembers = message.mList
        val list = groupMembers
        if (groupType == 0 && isAdd == 1) {
            if (list.size > 0) {
                val userBean = SpUtil.readUserBean()
                if (userBean != null) {
                    mAddList.add(AddFriendGroupBean(SpUtil.getUserId(), groupId, userBean.nickName, 0))
                    mAddList.add(AddFriendGroupBean(groupMembers[0].id, groupId, groupMembers[0].nickName, 0))
                }
            }
        }
    }

    /**
     * Nested scan of n contacts by m members that sets inGroup on each contact whose friendId
     * equals a member id. Flags are only set, never cleared, and the same list is returned.
     */
    internal fun matchGroupMembers(list: ArrayList<ContactFriendsDB>, membersList: ArrayList<GroupMembersBean>): ArrayList<ContactFriendsDB> {
        for (i in list.indices) {
            for (memberIndex in membersList.indices) {
                if (list[i].friendId == membersList[memberIndex].id) {
                    list[i].setInGroup(true)
                }
            }

        }
        return list
    }

    /**
     * Request 1000 carries the selection back from the search screen. Otherwise, a result code of
     * 103 forwards the TRADER extra to this activity's caller and finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (data != null && data.hasExtra("selectList")) {
                val selectList = data.getSerializableExtra("selectList") as ArrayList<AddFriendGroupBean>
                if (selectList != null && selectList.size > 0) {
                    // The returned list replaces the selection instead of merging with it.
                    mAddList.clear()

                    val selectSize = selectList.size
                    var mPosition = 0
                    var nextPosition = 0
                    // Removes later duplicates by userId and keeps the first. For each position
                    // the inner loop walks from the end down to the next position, so removals
                    // never shift indices still to be read. Example: A,B,A,C,B loses index 2 and
                    // then the last B, giving A,B,C.
                    while (mPosition < selectSize) {
                        // selectSize stays fixed while the list shrinks. Past the end, laterIndex
                        // falls below nextPosition and the inner loop is skipped, so no
                        // out-of-range entry is read.
                        var laterIndex = selectList.size - 1
                        nextPosition = mPosition + 1
                        if (laterIndex >= nextPosition) {
                            do {
                                val userId = selectList[mPosition].userId
                                if (userId.equals(selectList[laterIndex].userId)) {
                                    selectList.removeAt(laterIndex)
                                }

                            } while (laterIndex-- != nextPosition)
                        }


                        mPosition = nextPosition
                    }

                    // All flags are cleared first, so a contact dropped in search shows as
                    // unselected here.
                    for (db in matchGroupMembers) {
                        db.setSelect(false)
                    }

                    for (addFriendGroupBean in selectList) {
                        mAddList.add(addFriendGroupBean)
                        matchGroupMembers.let {

                            for (bean in it) {
                                if (addFriendGroupBean.userId.equals(bean.friendId)) {
                                    bean.setSelect(true)
                                }
                            }
                        }
                    }
                    // Same colour rule as in initData: gray below three entries in the seeded
                    // case, blue otherwise.
                    if (groupType == 0 && isAdd == 1) {
                        if (mAddList.size < 3) {
                            findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this@GroupChatAddContactFriendsActivity, R.color.btn_login_gray))
                        } else {
                            findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this@GroupChatAddContactFriendsActivity, R.color.btn_login_blue))
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this@GroupChatAddContactFriendsActivity, R.color.btn_login_blue))
                    }

                    if (mAdapter != null) {
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        }else if(103 == resultCode){
            val intent = Intent()
            intent.putExtra(Constants.TRADER, data?.getStringExtra(Constants.TRADER))
            this@GroupChatAddContactFriendsActivity.setResult(103, intent)
            this@GroupChatAddContactFriendsActivity.finish()
        }
    }

    /**
     * Asks the server for the user's free group count. At or above the limit a dialog shows the
     * limit; otherwise CreateGroupChatActivity opens with the result and this group's id, type and
     * name.
     */
    fun checkFreeGroupLimit() {
        showLoadingDialog()
        val params = JsonObject()
        params.addProperty("userId", SpUtil.getUserId())
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        val requestBody = DataUtil.creatRequestBody(params)
        apiService.checkFreeGroupLimit(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<FreeGroupLimitBean>() {
                    override fun onSuccess(t: FreeGroupLimitBean?) {
                        dismissLoadingDialog()
                        if (t?.getGroupNowNum()!! >= t!!.groupLimit) {
                            showMaxPeople(t.groupLimit)
                        } else {
                            val intent = Intent(mContext, CreateGroupChatActivity::class.java)
                            intent.putExtra("FreeGroupLimitBean", t as Serializable)
                            intent.putExtra("groupId", groupId)
                            intent.putExtra("groupType", groupType)
                            intent.putExtra("groupName", groupName)
                            if (t.getGroupNowNum()!! >= t.groupLimit) {
                                intent.putExtra("pay", false)
                            }
                            startActivity(intent)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
    }

    /**
     * Informational dialog whose confirm handler does nothing.
     */
    private fun showMaxPeople(groupLimit: Int) {
        DialogUtil.showDialog(mContext, getResourcesString(R.string.Universal_0059),
                getString(R.string.chat_createcommunity_0036, groupLimit.toString()), true, "",
                getResourcesString(R.string.book_group_0019), true, object : DialogUtil.OnBtnListener {
                    override fun onBtnConfirm(obj: Any?) {
                    }
                })
    }

    /**
     * Pairs with the EventBus registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        super.initData()
        // isOtc keeps its false default unless the extra is present.
        if (intent.hasExtra("isOTC")) {
            isOtc = intent.getBooleanExtra("isOTC", false)
        }
        initToolbar(false, R.string.chat_select_chat_0002, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        if (!isOtc) {
            findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        }
        if (groupType == 0 && isAdd == 1) {
            if (mAddList.size < 3) {
                findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this, R.color.btn_login_gray))
            } else {
                findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
            }
        } else {
            findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        }
        findViewById<TextView>(R.id.tv_title_right).setText(R.string.Universal_0060)
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener(View.OnClickListener {
            // At least two entries are needed. Ids are joined with commas and the trailing comma
            // is cut: ids 12 and 34 give "12,34," and then "12,34".
            if (mAddList.size < 2) {
                ToastUtil.showToast(resources.getString(R.string.Universal_0230))
                return@OnClickListener
            }
            var userIdsStr = ""
            for (addFriendGroupBean in mAddList) {
                userIdsStr = "${userIdsStr}${addFriendGroupBean.userId},"
            }
            userIdsStr = userIdsStr.substring(0, userIdsStr.length - 1)
            // isAdd 1 takes priority over OTC. Only when neither holds is a new discussion group
            // created, named after the current user's nickname, with that user as both owner and
            // creator.
            if (isAdd == 1) {
                // The invite sends the current user as both friendId and userId, with groupCreate
                // set to "0".
                val parms = JsonObject()
                parms.addProperty("friendId", SpUtil.getUserId())
                parms.addProperty("groupCreate", "0")
                parms.addProperty("userIds", userIdsStr)
                parms.addProperty("userId", SpUtil.getUserId())
                parms.addProperty("groupId", groupId)
                showLoadingDialog()
                batchInviteAddGroup(DataUtil.creatRequestBody(parms))
            } else if (isOtc) {
                val intent = Intent()
                intent.putExtra("userId", userIdsStr)
                intent.putExtra("creatOrAdd", 0)
                intent.putExtra("add", 0)
                intent.putExtra("mAddList", mAddList as Serializable)
                intent.putExtra("selectContactList", matchGroupMembers as Serializable)
                intent.putExtra("groupType", 0)
                setResult(1000, intent)
                finish()
            } else {
                createDiscussionGroup(0, SpUtil.getUserId(), SpUtil.getUserId(), SpUtil.readUserBean()?.nickName ?: "", userIdsStr)
            }
        })

        // The contact and member lists go to the search screen as a sticky event and the rest as
        // extras. OTC uses request code 103 and every other case uses 1000, which onActivityResult
        // handles.
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val eventBeanGroupMember = EventBeanGroupMemberPost()
            eventBeanGroupMember.contactFriendsDB = matchGroupMembers
            eventBeanGroupMember.groupMembers = groupMembers
            EventBus.getDefault().postSticky(eventBeanGroupMember)
            val intent = Intent(mContext, GroupChatAddFriendsSearchListActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("authStatus", authStatus)
            intent.putExtra("addCheck", addCheck)
            intent.putExtra("mAddList", mAddList as Serializable)
            intent.putExtra("groupType", groupType)
            intent.putExtra("isAdd", isAdd)
            intent.putExtra("groupName", groupName)
            intent.putExtra("isOTC", isOtc)
            intent.putExtra("maxPeople", maxPeople)
            intent.putExtra("people", people)
            intent.putExtra("groupCreate", groupCreate)
            intent.putExtra("groupAvatar",groupAvatar)
            if(isOtc){
                startActivityForResult(intent,103)
            }else {
                startActivityForResult(intent, 1000)
            }
        }

        // Jumps to the first contact whose firstLetter matches the touched letter, ignoring case,
        // indexing mContactList, which is the adapter's list after loading. If nothing matches,
        // the list stays put but the letter is still shown.
        findViewById<MyQuickIndexBar>(R.id.my_quick_index_bar).setOnTouchIndexListener(MyQuickIndexBar.onTouchIndexListener { s ->
            for (i in mContactList.indices) {
                if (s.equals(mContactList[i].firstLetter, ignoreCase = true)) {
                    findViewById<ListView>(R.id.listview)!!.setSelection(i)
                    break
                }
            }
            showCurrentWord(s)
        })

        findViewById<TextView>(R.id.tv_text).visibility = View.GONE
        // Skipped with fromInvite because loadGroupMember starts loadLocalData itself.
        if (!intent.getBooleanExtra("fromInvite", false)) {
            loadLocalData()
        }
        // Builds an adapter right away over the current list; loadLocalData later replaces it.
        initAdapter()
        Log.d("创建群聊默认带入好友:","："+isAdd)
        if (isAdd == 1 && mAdapter != null) {
            if(mAddList.size > 1){
                mAdapter?.updataSelected(mAddList[1].userId)
            }
        }
    }

    /**
     * Reads the members on a background coroutine, then on the UI thread dismisses the dialog and
     * starts the contact load. This ordering means contacts are matched against members that are
     * already loaded.
     */
    fun loadGroupMember() {
        showLoadingDialog()
        GlobalScope.launch {
            loadGroupMember(groupId)
            runOnUiThread {
                dismissLoadingDialog()
                loadLocalData()
            }
        }
    }

    /**
     * Copies database rows into GroupMembersBean. Numeric fields stored as strings are parsed with
     * toInt; null or empty values default to 0 for vipType and inviteCodeType and to 1 for
     * userRank.
     */
    private fun loadGroupMember(groupId: String) {
        val list = messageDBDao.loadGroupMember(groupId, Int.MAX_VALUE)
        // Clearing first keeps a repeat load from duplicating members.
        groupMembers.clear()
        if (list != null) {
            for (db in list) {
                val bean = GroupMembersBean()
                bean.id = db.ids
                bean.userId = db.userId
                bean.groupId = db.groupId
                bean.authStatus = db.authStatus
                bean.nickName = db.nickName
                bean.userHeadImg = db.userHeadImg
                bean.memberNotes = db.memberNotes
                if (!StringUtil.isEmptyOrNull(db.vipType)) {
                    bean.vipType = db.vipType.toInt()
                } else {
                    bean.vipType = 0
                }
                if (!StringUtil.isEmptyOrNull(db.inviteCodeType)) {
                    bean.inviteCodeType = db.inviteCodeType.toInt()
                } else {
                    bean.inviteCodeType = 0
                }
                if (!StringUtil.isEmptyOrNull(db.userRank)) {
                    bean.userRank = db.userRank.toInt()
                } else {
                    bean.userRank = 1
                }
                bean.inviteCode = db.inviteCode
                groupMembers.add(bean)
            }
        }
    }

}
