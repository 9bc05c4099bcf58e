/*
 * Lets the user search locally stored contacts and pick people to add to a group, start a
 * discussion group with, or forward a message to. Each keystroke queries the message database and
 * copies the hits into the shown list; before display, hits that are group members or already
 * picked are flagged. A sticky EventBus event supplies the current members and any contacts picked
 * earlier. Taps toggle entries in one running selection list, mAddList, which the title button
 * then returns to the caller, sends as a batch invite, hands on for a further step, or uses to
 * forward a message. In OTC mode a single tap returns that contact and closes the screen.
 */
package com.valsalio.didi.main.contact

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.groupchat.CreateGroupChatActivity
import com.valsalio.didi.main.im.groupchat.GroupChatAddContactFriendsActivity
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBeanGroupMemberPost
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FreeGroupLimitBean
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mAddList is the one selection shared by every path: the tap handler, the sticky-event handler
 * and the intent extra all fill it, and the title button reads it. mlist is only what the list
 * view shows for the current query.
 */
class GroupChatAddFriendsSearchListActivity : BaseActivity() {
    /**
     * Filled from intent extras in initView; until then these defaults apply, and the defaults
     * also stand when an extra is absent.
     */
    var groupId = ""
    var authStatus = 1
    var addCheck = 0
    var groupType = 1
    var groupName = ""
    var groupAvatar = ""
    var isAdd = 0
    /**
     * Read only by canShowMaxPeopleDialog, together with people and the size of mAddList.
     */
    private var maxPeople = 0 //最大人数
    private var people = 0//人数
    /**
     * When 1, a successful batch invite also opens the group's conversation, as long as the name,
     * id and avatar are all non-empty.
     */
    var groupCreate = 0 // 群聊创建首次加人
    /**
     * Replaced by the sticky event. Search hits whose friendId equals a member id are flagged
     * isInGroup, and for groupType 0 with isAdd 0 its size counts toward the 20-person cap.
     */
    var groupMembers = ArrayList<GroupMembersBean>() //群成员
    /**
     * The sticky event sets this to a copy of its contact list, but each non-blank search clears
     * it and refills it with database hits.
     */
    var matchGroupMembers = ArrayList<ContactFriendsDB>()
    private var isOtc: Boolean = false
    private var mAdapter: GroupAddFriendsSeacrhAdapter? = null
    /**
     * Items carry the contact's id in userId, matched against ContactFriendsDB.friendId elsewhere
     * in this class.
     */
    private var mAddList: ArrayList<AddFriendGroupBean> = ArrayList()
    /**
     * The adapter is built on this same list, so it is refilled in place rather than reassigned.
     */
    private val mlist = ArrayList<ContactFriendsDB>()
    private var message: Message? = null
    /**
     * The message handed in by the caller; only its content is copied into each forwarded message.
     */
    private var _message: Message? = null
    private var messageViewModel: MessageViewModel? = null
    /**
     * Built on first use, which is the first non-blank search.
     */
    private val messageDBDao: MessageDBDao by lazy {
        MessageDBDao()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_loacl_search_list
    }


    override fun initView() {
        initToolbar(
            false,
            R.string.chat_select_chat_0002,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        )
        // The right title button is only made visible here when OTC mode is off; its text and
        // colour are set in both modes.
        isOtc = intent.getBooleanExtra("isOTC", false)
        if (!isOtc){
            val viewById = findViewById<TextView>(R.id.tv_title_right)
            viewById.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_title_right).setText(R.string.Universal_0060)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.btn_login_blue
            )
        )
        // Callers must pass groupId; the !! throws a NullPointerException when the extra is
        // missing.
        groupId = intent.getStringExtra("groupId")!!
        authStatus = intent.getIntExtra("authStatus", 1)
        addCheck = intent.getIntExtra("addCheck", 0)
        groupType = intent.getIntExtra("groupType", 1)
        groupName = intent.getStringExtra("groupName") ?: ""
        isAdd = intent.getIntExtra("isAdd", 0)
        maxPeople = intent.getIntExtra("maxPeople", 0)
        people = intent.getIntExtra("people", 0)
        groupCreate = intent.getIntExtra("groupCreate", 0)
        groupAvatar = intent.getStringExtra("groupAvatar") ?: ""
        // The check keeps a second register call from hitting EventBus's already-registered error.
        // Registering also delivers any pending sticky EventBeanGroupMemberPost to
        // onUpdateMembers.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Returns true and shows an alert when current members plus picks exceed maxPeople. Example:
     * people 45 with 6 picks gives 51 > 50, so true; with 5 picks it gives 50, so false and the
     * caller goes on.
     */
    private fun canShowMaxPeopleDialog(): Boolean {
        if (people + mAddList.size > maxPeople) {
            val format = String.format(
                getResourcesString(R.string.chat_comm_member_0007),
                maxPeople
            )
            DialogUtil.showDialog(
                mContext,
                getResourcesString(R.string.Universal_0059),
                format,
                true,
                "",
                getResourcesString(R.string.book_group_0019),
                true, object : DialogUtil.OnBtnListener {
                    override fun onBtnConfirm(`object`: Any?) {

                    }

                    override fun onBtnCancel(`object`: Any?) {
                    }
                }
            )
            return true
        }
        return false
    }

    /**
     * Wires the adapter, the title button, the search box and the list taps. All three handlers
     * read and change the same mList and mAddList.
     */
    override fun initData() {
        super.initData()
        // The cast assumes the extra is an ArrayList of AddFriendGroupBean. For groupType 1, picks
        // come from the sticky event instead.
        if (groupType == 0) {
            if (intent.hasExtra("mAddList"))
                mAddList = (intent.getSerializableExtra("mAddList")) as ArrayList<AddFriendGroupBean>

        }
        // 1 means add-to-group mode; any other value means forward mode.
        val fromType = intent.getIntExtra("fromType", 1)
        if (intent.hasExtra("message")) {
            _message = intent.getParcelableExtra("message")
        }

        mAdapter = GroupAddFriendsSeacrhAdapter(mContext, mlist, isOtc)
        findViewById<ListView>(R.id.listview).adapter = mAdapter
        // With nothing picked, only a toast is shown and no branch runs.
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            if (mAddList.size == 0) {
                ToastUtil.showToast(mContext.resources.getString(R.string.chat_0064))
            } else {
                if (fromType == 1) {
                    // Discussion-group mode makes no request here; the picks go back to the caller
                    // under "selectList" with RESULT_OK.
                    if (groupType == 0) {
                        Log.d("创建讨论组-", "选择返回大小：" + mAddList.size)
                        val intent = Intent()
                        intent.putExtra("selectList", mAddList)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        // The two branches differ only in that authStatus 3 with addCheck 1 hands
                        // the picks to AddContactFriendsActivity. Every other case passes the
                        // member-cap check and then posts the batch invite directly.
                        if (authStatus == 3) {
                            if (canShowMaxPeopleDialog()) {
                                return@setOnClickListener
                            }
                            if (addCheck == 1) {
                                // The JSON array of picks is passed on with the group id as
                                // friendId and type 2. This screen then closes without calling the
                                // server.
                                val toJson = Gson().toJson(mAddList)
                                val addContactIntent = Intent(
                                    getMContext(),
                                    AddContactFriendsActivity::class.java
                                )
                                addContactIntent.putExtra("friendId", groupId)
                                addContactIntent.putExtra("type", 2)
                                addContactIntent.putExtra("list", toJson)
                                startActivity(addContactIntent)
                                finish()
                            } else {
                                showLoadingDialog(getResourcesString(R.string.Universal_0025))
                                // The request body is the Gson JSON array of every
                                // AddFriendGroupBean in mAddList. The loading dialog is dismissed
                                // in both observer callbacks.
                                val toJson = Gson().toJson(mAddList)
                                val body = RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"), toJson
                                )
                                batchInviteAddGroup(body)
                            }
                        } else {
                            if (canShowMaxPeopleDialog()) {
                                return@setOnClickListener
                            }
                            showLoadingDialog(getResourcesString(R.string.Universal_0025))
                            val toJson = Gson().toJson(mAddList)
                            val body = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"), toJson
                            )
                            batchInviteAddGroup(body)
                        }
                    }

                } else {
                    // Any fromType other than 1 forwards _message to each picked target: a
                    // non-empty userId makes a single chat, otherwise a non-empty groupId makes a
                    // group chat, and an entry with neither gets no conversation. The open chat's
                    // view model sends when there is one, otherwise one scoped to this screen.
                    messageViewModel = MessageViewModel.getConversationMessageViewModel()
                        ?: ViewModelProvider(this).get(MessageViewModel::class.java)
                    // One Message is built per picked entry, in pick order, and all of them are
                    // forwarded in a single call.
                    val lists = ArrayList<Message>()
                    mAddList.let {
                        for (item in it) {
                            val message = Message()
                            val userId = item.userId
                            val groupId = item.groupId
                            if (!TextUtils.isEmpty(userId)) {
                                val type = Conversation.ConversationType.Single
                                // Ids are parsed from their string form into the Long the
                                // Conversation needs.
                                val id: Long? = userId.toLong()
                                val conversation: Conversation =
                                    Conversation(type, "", id!!, null)
                                message.conversation = conversation
                            } else if (!TextUtils.isEmpty(groupId)) {
                                val type = Conversation.ConversationType.Group
                                val id: Long? = groupId.toLong()
                                val conversation =
                                    Conversation(type, "", id!!, null, groupType)
                                message.conversation = conversation
                            }
                            // When the caller gave no "message" extra, _message is null and every
                            // forwarded message gets null content.
                            message.content = _message?.content
                            lists.add(message)
                        }
                        // This screen finishes right after handing off the list; it does not wait
                        // for the sends.
                        messageViewModel?.forward(lists)
                        finish()
                    }

                }
            }
        }
        // Only onTextChanged acts; each change reruns the whole search.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                val searchCont = p0.toString()
                val trim = searchCont.trim()
                // Leading and trailing spaces are trimmed, so a query of only spaces acts like an
                // empty one and clears the list.
                val searchStr = trim

                if (searchStr.length > 0) {
                    mlist.clear()
                    matchGroupMembers.clear()
                    // The database hits replace matchGroupMembers, which matchGroupMembers() then
                    // flags in place before they are copied into mlist.
                    val data = messageDBDao.searchFriend(searchStr, true)
                    data?.let {
                        matchGroupMembers.addAll(it)
                    }
                    // Passing mAddList flags results that were picked in an earlier search as
                    // selected, so picks survive a change of query.
                    mlist.addAll(
                        matchGroupMembers(
                            matchGroupMembers,
                            groupMembers,
                            mAddList
                        )
                    )
                    mAdapter?.setData(mlist)
                } else {
                    mlist.clear()
                    mAdapter?.setData(mlist)
                }
                // The empty-state view shows only when a non-blank query found nothing; a cleared
                // box hides it.
                if (mlist.isEmpty() && searchStr.isNotEmpty()) {
                    findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
                }
            }
        })
        // In OTC mode a tap returns one contact; otherwise it toggles the contact in mAddList.
        findViewById<ListView>(R.id.listview).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                if (isOtc) {
                    val kolSelectEntity = mlist[position]
                    val intent = Intent()
                    // Result code 103 with the contact as JSON under Constants.TRADER tells the
                    // caller which contact was chosen.
                    intent.putExtra(Constants.TRADER, Gson().toJson(kolSelectEntity))
                    setResult(103, intent)
                    finish()
                } else {

                    // Deselecting removes every mAddList entry whose userId equals the contact's
                    // friendId.
                    if (mlist[position].isSelect) {
                        mlist[position].isSelect = false
                        // The range runs up to mAddList.size inclusive, and the inner check skips
                        // any index past the list's current end as entries are removed.
                        for (s in 0..mAddList.size) {
                            if (s < mAddList.size) {
                                if (mAddList[s].userId == mlist[position].friendId) {
                                    mAddList.removeAt(s)
                                }
                            }
                        }
                    } else {
                        // For groupType 0 with isAdd 1 only the picks count; with isAdd 0 the
                        // existing members count too. In other modes this cap is never checked.
                        var count = mAddList.size
                        if (groupType == 0 && isAdd == 1) {
                            count = mAddList.size
                        } else if (groupType == 0 && isAdd == 0) {
                            count = groupMembers.size + mAddList.size
                        }
                        // The count is taken before the new pick is added. Example: 12 members
                        // plus 7 picks gives 19, which is allowed and makes 20; the next pick
                        // gives 20 > 19 and is refused.
                        if (groupType == 0 && count > 19) {
                            val format = String.format(
                                getResourcesString(R.string.book_group_0006),
                                count.toString()
                            )
                            // With isAdd 1 the alert has one button and the pick is refused.
                            if (isAdd == 1) {
                                DialogUtil.showDialog(
                                    mContext,
                                    getResourcesString(R.string.Universal_0059),
                                    getResourcesString(R.string.book_group_0034),
                                    true,
                                    "",
                                    getResourcesString(R.string.book_group_0019),
                                    true, object : DialogUtil.OnBtnListener {
                                        override fun onBtnConfirm(`object`: Any?) {

                                        }

                                        override fun onBtnCancel(`object`: Any?) {
                                        }
                                    }
                                )
                            } else {
                                // With authStatus 1 the alert's confirm button goes on to
                                // checkFreeGroupLimit. Other authStatus values get an alert
                                // showing the fixed limit of 20.
                                if (authStatus == 1) {
                                    DialogUtil.showDialog(
                                        mContext,
                                        getResourcesString(R.string.Universal_0059),
                                        getResourcesString(R.string.book_group_0034),
                                        true,
                                        getResourcesString(R.string.Universal_0063),
                                        getResourcesString(R.string.book_group_0033),
                                        false, object : DialogUtil.OnBtnListener {
                                            override fun onBtnConfirm(`object`: Any?) {
                                                checkFreeGroupLimit()
                                            }

                                            override fun onBtnCancel(`object`: Any?) {

                                            }
                                        }
                                    )
                                } else {
                                    val format = String.format(
                                        getResourcesString(R.string.book_group_0006),
                                        20.toString()
                                    )
                                    DialogUtil.showDialog(
                                        mContext,
                                        getResourcesString(R.string.Universal_0059),
                                        format,
                                        true,
                                        "",
                                        getResourcesString(R.string.book_group_0019),
                                        true, object : DialogUtil.OnBtnListener {
                                            override fun onBtnConfirm(`object`: Any?) {

                                            }

                                            override fun onBtnCancel(`object`: Any?) {
                                            }
                                        }
                                    )
                                }
                            }
                        } else {
                            // The new entry records the contact's friendId, this group's id, an
                            // empty third field, and the contact's nickname and head image.
                            mlist[position].isSelect = true
                            mAddList.add(
                                AddFriendGroupBean(
                                    mlist[position].friendId,
                                    groupId,
                                    "",
                                    mlist[position].friendNickName,
                                    mlist[position].friendHeadImg
                                )
                            )
                        }
                    }
                    // Refreshes the rows so the changed isSelect flag is redrawn; it also runs
                    // when a limit alert blocked the pick.
                    mAdapter?.notifyDataSetChanged()
                }
            }

    }

    /**
     * Because the event is sticky, a post made before this screen registers is still delivered
     * when initView registers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun onUpdateMembers(message: EventBeanGroupMemberPost) {
        // The cast needs the event to carry ArrayList instances; a different List type would throw
        // ClassCastException.
        groupMembers = message.groupMembers as ArrayList<GroupMembersBean>
        // clone() copies the list but not its items, so later flag changes through either list
        // touch the same ContactFriendsDB objects.
        matchGroupMembers =
            (message.contactFriendsDB as ArrayList<ContactFriendsDB>).clone() as ArrayList<ContactFriendsDB>
        // Only for groupType 1 do contacts already marked isSelect in the event join mAddList.
        // Those entries carry just the friend id and the group id.
        for (dbItem in matchGroupMembers) {
            if (groupType == 1) {
                if (dbItem.isSelect && groupType == 1) {
                    mAddList.add(
                        AddFriendGroupBean(
                            dbItem.friendId,
                            groupId
                        )
                    )
                }
            }
        }
        // Removing the event stops a later registration from getting the same members and picks
        // again.
        EventBus.getDefault().removeStickyEvent(message)
    }

    /**
     * Flags the given list in place and returns that same list. isInGroup is set where friendId
     * equals a member id, and isSelect where it equals a pick's userId. Flags are only ever set
     * here, never cleared.
     */
    private fun matchGroupMembers(
        list: ArrayList<ContactFriendsDB>,
        membersList: ArrayList<GroupMembersBean>?,
        selectList: ArrayList<AddFriendGroupBean>?
    ): ArrayList<ContactFriendsDB> {
        // A null or empty member list skips this pass, so no hit is flagged isInGroup.
        if (membersList != null && membersList.size > 0) {
            for (index in list.indices) {
                for (innerIndex in 0 until membersList.size) {
                    if (list[index].friendId == membersList[innerIndex].id) {
                        list[index].isInGroup = true
                    }
                }
            }
        }
        if (selectList != null && selectList.size > 0) {
            for (index in list.indices) {
                for (innerIndex in 0 until selectList.size) {
                    if (list[index].friendId == selectList[innerIndex].userId) {
                        // When a discussion group is made from a chat (groupType 0, isAdd 1), the
                        // entry at index 1 is the chat partner the caller put after the user, so it
                        // is shown as already in the group and unselected; every other match is
                        // marked selected.
                        if (groupType == 0 && isAdd == 1 && selectList.size > 1 && selectList[1].userId == list[index].friendId) {
                            list[index].isInGroup = true
                            list[index].isSelect = false
                        } else {
                            list[index].isSelect = true
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Sends the invite request on the IO scheduler and handles the result on the main thread.
     */
    private fun batchInviteAddGroup(body: RequestBody) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .batchInviteAddGroup(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {

                override fun onSuccess(data: Any?) {
                    dismissLoadingDialog()
                    // A null body dismisses the loading dialog but leaves the screen open with no
                    // message shown.
                    if (data != null) {
                        ToastUtil.showToast(mContext.resources.getString(R.string.Universal_0110))
                        // Posts code 100 to other subscribers, then closes
                        // GroupChatAddContactFriendsActivity and InviteIntoGroupActivity if either
                        // is still open.
                        EventBus.getDefault().post(EventBusBean(100))
                        val activity =
                            ActivityUtil.getInstance()
                                .getActivity(GroupChatAddContactFriendsActivity::class.java)
                        if (activity != null)
                            ActivityUtil.getInstance().finishActivity(
                                activity
                            )
                        val inviteIntoGroupActivity =
                            ActivityUtil.getInstance()
                                .getActivity(InviteIntoGroupActivity::class.java)
                        if (inviteIntoGroupActivity != null)
                            ActivityUtil.getInstance()
                                .finishActivity(inviteIntoGroupActivity)
                        Logger.d("创建群---", "-search-：$groupCreate")
                        // Only when this screen is the first add after creating a group, and all
                        // three group fields are set, does it open the group chat before
                        // finishing.
                        if (groupCreate == 1 && !TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(
                                groupId
                            ) && !TextUtils.isEmpty(groupAvatar)
                        ) {
                            val intent = ConversationActivity.buildConversationIntent(
                                this@GroupChatAddFriendsSearchListActivity,
                                Conversation.ConversationType.Group,
                                groupName,
                                groupId.toLong(),
                                groupAvatar
                            )
                            startActivity(intent)
                        }
                        finish()
                    }
                }

                // Shows the error's message text; a Throwable without one shows the string "null".
                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    ToastUtil.showToast(e.message.toString())
                }

            })
    }

    /**
     * Shown by checkFreeGroupLimit when the user already owns groupLimit free groups; the limit is
     * put into the message.
     */
    private fun showMaxPeople(groupLimit: Int) {
        // 自己拥有的自由群组数量达到上限
        DialogUtil.showDialog(
            mContext,
            getResourcesString(R.string.Universal_0059),
            getString(R.string.chat_createcommunity_0036, groupLimit.toString()),
            true,
            "",
            getResourcesString(R.string.book_group_0019),
            true, object : DialogUtil.OnBtnListener {
                override fun onBtnConfirm(`object`: Any?) {

                }

                override fun onBtnCancel(`object`: Any?) {
                }
            }
        )
    }

    /**
     * Asks the server how many free groups this user owns and their limit, for the current user id
     * from SpUtil.
     */
    fun checkFreeGroupLimit() {
        showLoadingDialog()
        val jb = JsonObject()
        jb.addProperty("userId", SpUtil.getUserId())
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .checkFreeGroupLimit(DataUtil.creatRequestBody(jb))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FreeGroupLimitBean>() {

                override fun onSuccess(data: FreeGroupLimitBean?) {
                    dismissLoadingDialog()
                    // Example: groupNowNum 3 with groupLimit 3 shows the limit alert with "3".
                    // With 1 of 3, CreateGroupChatActivity opens and receives the bean and this
                    // group's id, type and name.
                    if (data?.groupNowNum!! >= data.groupLimit) {
                        // 自己拥有的自由群组数量达到上限
                        showMaxPeople(data.groupLimit)
                        return
                    } else {
                        val intent = Intent(mContext, CreateGroupChatActivity::class.java)
                        intent.putExtra("FreeGroupLimitBean", data as Serializable)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("groupType", groupType)
                        intent.putExtra("groupName", groupName)
                        if (data.groupNowNum >= data.groupLimit)
                            intent.putExtra("pay", false)
                        startActivity(intent)
                    }
                }

                // Unlike batchInviteAddGroup, no toast is shown here beyond what
                // BaseObserver.onError itself does.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Balances the registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
